/*
 * Records one attribute change across a list of issues so it can be reverted or replayed. It does
 * this by writing the history entry's old or new value back to each affected issue.
 */
package com.renriza.ui.model.util;

import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.util.Iterator;
import java.util.List;

class StateEvent {
	private HistorySubValue historyEvent;
	private List<Issue> affectedIssues;

	public StateEvent(List<Issue> affectedIssues, HistorySubValue historyEvent) {
		this.affectedIssues = affectedIssues;
		this.historyEvent = historyEvent;
	}

	public void undo() {
		performAction(historyEvent.getOldValue());
	}

	/**
	 * Issues are left unchanged when the history entry has no attribute. Each change is applied as
	 * a system-fired event.
	 */
	private void performAction(AttributeValue val) {
		Issue issue;

		for (Iterator i = affectedIssues.iterator(); i.hasNext(); ) {
			issue = (Issue) i.next();
			MutableAttribute attribute = historyEvent.getAttribute();

			if (attribute != null) {
				issue.setAttribute(attribute, val, IssueChangeType.SystemFiredEvent);
			}
		}
	}

	public void redo() {
		performAction(historyEvent.getNewValue());
	}
}
