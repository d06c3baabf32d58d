/*
 * When a user changes a hybrid tag on an issue, this listener sets that tag's pin tag on the same
 * issue to HybridTagManager's shared true value. It keeps no state, so the one instance from
 * getDefault serves every caller.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

/**
 * Listens for attribute events and handles any secondary
 * operations, such as updating the 'pin' tag for a
 * changed hybrid tag
 *
 */
public class HybridTagMonitor implements IssueChangeListener
{
    private static IssueChangeListener defaultMonitor = new HybridTagMonitor();
    public static IssueChangeListener getDefault()
    {
        return defaultMonitor;
    }
    public void notify(DisplayableIssue delta, IssueAttribute attribute,
			AttributeValue previousValue, AttributeValue newValue, IssueChangeType eventType) 
    {   
        // Only user-fired changes to a HybridTag count; other attributes and other event types
        // pass through with no effect.
        if (attribute instanceof HybridTag && eventType.isUserFired())
        {  
            // The pin update is marked as a system-fired change rather than a user one.
            delta.setAttribute(((HybridTag)attribute).getPinTag(),
                    HybridTagManager.getTrueValue(), IssueChangeType.SystemFiredEvent);
        }
    }
}
