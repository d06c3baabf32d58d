/*
 * Callback told which attribute of the selected issues changed and who fired the change.
 */
package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

public interface SelectedIssueChangeListener
{

    void notify(SelectedIssuesWrapper selectedIssue, IssueAttribute attrib, IssueChangeType eventType);

}
