/*
 * Records each user-made change to an issue as a history entry on that issue. notify ignores
 * system-defined attributes, system-fired events, comments and attachments. For anything else it
 * builds a HistorySubValue from the event's user name and date and the old and new values, and
 * adds it to the issue's HISTORY attribute as a system-fired event. getDefault creates a single
 * instance on first use and returns it.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;

/**
 * Manager for creating the history entries based on any changes to the issue
 */
public class HistoryManager implements IssueChangeListener {
    
    private static HistoryManager defaultManager = null;
    
    private HistoryManager() {
        
    }
 
    /**
     * {@inheritDoc}
     */
	@Override
	public void notify(DisplayableIssue delta, IssueAttribute attribute,
			AttributeValue previousValue, AttributeValue newValue,
			IssueChangeType eventType) { 
		// The history entry added below is tagged SystemFiredEvent, so if that addition reaches
		// this listener again, this check stops it from being recorded as history in turn.
		if(attribute instanceof SystemDefinedAttribute ||
				eventType == IssueChangeType.SystemFiredEvent)
			return;
		if (ModelConstants.ISSUE_COMMENTS == attribute ||
				ModelConstants.ISSUE_ATTACHMENTS == attribute)
			return; //do not record history for comments and attachment entries
		
		// Any attribute that reaches here is cast to MutableAttribute; another attribute type
		// would throw ClassCastException.
		@SuppressWarnings("unchecked")
		HistorySubValue event = new HistorySubValue(eventType.getUserInfoProvider().getUserName(),
				(MutableAttribute)attribute, previousValue, newValue, eventType.getDate(),
				IntegrationUtil.isCollabServer(), false);
		
		delta.addThreadedAttributeValue(ModelConstants.HISTORY, event, IssueChangeType.SystemFiredEvent);
	}
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static HistoryManager getDefault() {
		if(defaultManager==null) 
			defaultManager = new HistoryManager();
		return defaultManager;
	}

}
