package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

/**
 * Is informed about issue changes. I.e if an analyst changed an issue
 * attribute.
 *
 */
public interface IssueChangeListener
{

    /**
     * 
     * @param issue the modified issue
     * @param attrib the IssueAttribute changed
     * @param oldValue the value before the change
     * @param newValue the value after the change
     * @param eventType whether the user or the system fired the change
     */
    void notify(DisplayableIssue issue, IssueAttribute attrib, AttributeValue oldValue, AttributeValue newValue, IssueChangeType eventType);

}
