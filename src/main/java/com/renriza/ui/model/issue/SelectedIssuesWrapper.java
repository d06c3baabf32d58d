/*
 * Presents the current UI selection as a single Issue. Writes fan out to each selected issue and
 * then notify the shared listener set once, while reads report a value only when all selected
 * issues agree. setIssues fills the selection: it clears the old one, drops any parent of another
 * selected issue and records the main issue. The main issue alone drives the trace, suppression
 * and description lookups. For user-fired changes, notification is bracketed by suspending
 * content-provider updates.
 */
package com.renriza.ui.model.issue;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SelectedIssuesWrapper implements Issue {
	static ILogger logger = MessageManager.getLogger(SelectedIssuesWrapper.class);
	private static final boolean DEBUG =  SystemUtil.getBooleanProperty(CommonPropertyKeys.PK_DEBUG);
	/**
	 * The actual selected (sub)issues
	 */
	private Collection<DisplayableIssue> issues = new ArrayList<DisplayableIssue>();
	/**
	 * The issue THAT THE USER SELECTED in the UI. If a single parent (group, collapsed issues) is
	 * in the selected nodes, that is considered the 'main' issue. Groups of issues are also given a
	 * 'main' issue, which is the first selected.
	 */
	private DisplayableIssue theMainIssue;
	
	/**
	 * Listeners notified when the selected issues change.
	 */
	private Set<SelectedIssueChangeListener> listeners = new HashSet<SelectedIssueChangeListener>();
	
	/**
	 * Used to suspend updates during notify and to get the commenting user's name in
	 * appendComment.
	 */
	private ContentProvider contentProvider;
	public SelectedIssuesWrapper(Set<SelectedIssueChangeListener> selectedIssueChangeListeners, ContentProvider contentProvider) {
		// Stores the caller's set itself, replacing the field's initial empty set, so later
		// changes to that set change who is notified.
		listeners = selectedIssueChangeListeners;
		this.contentProvider = contentProvider;
	}
	
	public ContentProvider getContentProvider()
	{
		return contentProvider;
	}

	/**
	 * @param issues
	 *            the set of disjoint subissues
	 * @param theIssue
	 *            the 'main' issue that the user selected in the UI
	 */
	public void setIssues(Collection issues, DisplayableIssue theIssue) {
		// Clearing first means a null main issue leaves an empty selection rather than the
		// previous one.
		clear();
		if (theIssue == null) {
			return;
		}
		
		/*
		 * Drop the parents of selected issues so that no issue is covered twice.
		 */
		Set parents = IssueUtil.getAllParents(issues);
		// Mutates the caller's collection in place.
		issues.removeAll(parents);

		this.issues = (issues == null) ? new ArrayList() : issues;
		this.theMainIssue = theIssue;
	}

	public void setAttribute(IssueAttribute attribute,
                             AttributeValue attributeValue, IssueChangeType changeType) {
		// The same value is written to each selected issue before the listeners are told once.
		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			issue.setAttribute(attribute, attributeValue, changeType);
		}

		notify(attribute, changeType);
	}

	public void addThreadedAttributeValue(MutableAttribute threadedAttribute,
                                          ThreadedSubValue threadedAttributeValue, IssueChangeType eventType) {
		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			issue.addThreadedAttributeValue(threadedAttribute,
					threadedAttributeValue, eventType);
		}

		notify(threadedAttribute, eventType);
	}

	public void notify(IssueAttribute attribute, IssueChangeType eventType) {
		// Updates are suspended only for user-fired events; the finally block lifts the suspension
		// even if iteration fails.
		if (eventType.isUserFired())
			contentProvider.setSuspendUpdate(true);
		try {
			for ( SelectedIssueChangeListener listener : listeners ) {
                // Each listener is isolated: an exception is logged and the remaining listeners
                // are still notified.
                try {
                	listener.notify(this, attribute, eventType);
                } catch( Exception e ) {
					MessageManager.logError("Error notifying SICL", e
							);
                }
            }
		} finally {
			if (eventType.isUserFired())
				contentProvider.setSuspendUpdate(false);
		}
	}

	public AttributeValue getAttribute(IssueAttribute attribute) {
		// First value seeds the result, and any later value that differs returns null. Values X, X
		// give X; X, X, Y give null; an empty selection or a null first value gives null.
		AttributeValue ret = null;
		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			AttributeValue temp = issue.getAttribute(attribute);
			if (ret == null)
				ret = temp;

			if (ret == null || !ret.equals(temp))
				return null;
		}
		return ret;
	}

	public boolean hasChildren() {
		return !isEmpty();
	}

	public Collection<DisplayableIssue> getChildren() {
		return issues;
	}

	public ThreadedValue getThreadedValue(MutableAttribute threadedAttribute) {
		// The accumulator starts null, so the first issue's thread is merged with null, and each
		// later thread is merged into the running result.
		ThreadedValue ret = null;
		Iterator<DisplayableIssue> i = issues.iterator();
		
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			ThreadedValue temp = issue.getThreadedValue(threadedAttribute);
			ret = (ThreadedValue)temp.mergeValues(ret);
		}
		
		
		return ret;
	}

	/**
	 * Callers get null here, not an empty map.
	 */
	public Map getMutableAttributes() {
		return null;
	}

	/**
	 * Only the main issue's trace is shown, whatever else is selected.
	 */
	public VulnTrace getTraceElementList() {
		if (theMainIssue == null) {
			return null;
		}
		return theMainIssue.getTraceElementList();
	}

	/**
	 * If every selected issue has the same title, that title is returned; otherwise the result
	 * becomes "" and the visitor's label for the whole wrapper is used.
	 */
	public String getDescriptionTitle(ModelObjectVisitor displayLabelVisitor) {
		if (issues.isEmpty()) {
			return "";
		}
		String ret = null;

		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			String temp = IssueUtil.getDescriptionTitle(issue );
			if (ret == null)
				ret = temp;
			if (!ret.equals(temp)) {
				ret = "";
				break;
			}
		}

		// Also taken when all titles are themselves "".
		if ("".equals(ret))
			return (String)this.accept(displayLabelVisitor);

		return ret;
	}

	public String getShortDescription() {
		if (issues.isEmpty()) {
			return ""; 
		}
		String ret = null;

		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) {
			DisplayableIssue issue = i.next();
			// Null entries are skipped. Leading null abstracts are also passed over, but once ret
			// is set, a later null or different abstract returns "". For abstracts null, A, A the
			// result is A; for A, null it is ""; if every abstract is null, null is returned.
			if ( issue == null )
				continue;
			String temp = issue.getAbstract();
			if (ret == null)
				ret = temp;
			if (ret != null && !ret.equals(temp)) {
				return "";
			}
		}
		return ret;
	}

	public boolean isSuppressed() {
		// theMainIssue will be null if nothing was selected.
		return theMainIssue != null && theMainIssue.isSuppressed();
	}

	/**
	 * True only if the selection is non-empty and every issue is removed; a mixed or empty
	 * selection gives false.
	 */
	public boolean isRemoved() {
		Iterator<DisplayableIssue> iterator = issues.iterator();
		if (!iterator.hasNext())
			return false;
		boolean ret = iterator.next().isRemoved();

		while (iterator.hasNext()) {
			DisplayableIssue issue = iterator.next();
			boolean temp = issue.isRemoved();
			if (temp != ret)
				return false;
		}
		return ret;
	}

	public String getMoveIssueRootName() {
		// If all entries are groups, display groups. Otherwise, display instances.
		String name;
		// All groups picks the group label, singular for one; otherwise the singular instance
		// label applies only to one selected issue whose main issue is not CollapsedIssues.
		if (isOnlyGroups()) {
			if (issues.size() == 1)
				name = ModelMessages.getRES_MV_GROUP();
			else
				name = ModelMessages.getRES_MV_GROUPS();
		} else {
			if ((issues.size() == 1) && !(theMainIssue instanceof CollapsedIssues))
				name = ModelMessages.getRES_MV_INST();
			else
				name = ModelMessages.getRES_MV_INSTS();
		}
		return name;
	}

	/**
	 * Vacuously true for an empty selection, so the three root-name methods then pick the plural
	 * group label.
	 */
	public boolean isOnlyGroups() {
		Iterator<DisplayableIssue> i = issues.iterator();
		while (i.hasNext()) 
			if (!(i.next() instanceof IssueGroup))
				return false;
		return true;
	}

	/**
	 * Same choice rule as getMoveIssueRootName, using the unsuppress messages.
	 */
	public String getUnsupressIssueRootName() {
		String name;
		if (isOnlyGroups()) {
			if (issues.size() == 1)
				name = ModelMessages.getRES_US_GROUP();
			else
				name = ModelMessages.getRES_US_GROUPS();
		} else {
			if ((issues.size() == 1) && !(theMainIssue instanceof CollapsedIssues))
				name = ModelMessages.getRES_US_INST();
			else
				name = ModelMessages.getRES_US_INSTS();
		}
		return name;
	}

	/**
	 * Same choice rule as getMoveIssueRootName, using the suppress messages.
	 */
	public String getSuppressIssueRootName() {
		String name;
		if (isOnlyGroups()) {
			if (issues.size() == 1)
				name = ModelMessages.getRES_S_GROUP();
			else
				name = ModelMessages.getRES_S_GROUPS();
		} else {
			if ((issues.size() == 1) && !(theMainIssue instanceof CollapsedIssues))
				name = ModelMessages.getRES_S_INST();
			else
				name = ModelMessages.getRES_S_INSTS();
		}
		return name;
	}

	public DisplayableIssue getDescriptableIssue() {
		// CollapsedIssues is checked first and resolves to its visible issue; any other
		// DisplayableIssueImpl is returned as is, and other main issues such as groups give null.
		if (theMainIssue instanceof CollapsedIssues)
			return ((CollapsedIssues) theMainIssue).getVisibleIssue();
		if (theMainIssue instanceof DisplayableIssueImpl)
			return theMainIssue;
		return null;
	}

	/**
	 * @return the DisplayableIssue that the user most recently selected. If the user selected
	 *         multiple issues, this is not guaranteed to be an actual displayable issue. However,
	 *         if the user selected a group, the group may be obtained from this method.
	 */
	public DisplayableIssue getMainIssue() {
		return theMainIssue;
	}

	public boolean isEmpty() {
		// An empty selection is one with no issues or with no main issue.
		return issues == null || issues.isEmpty() || theMainIssue == null;
	}

	public void clear() {
		// A fresh list is assigned rather than clearing the old one, so a collection passed to
		// setIssues earlier is not emptied.
		issues = new ArrayList();
		theMainIssue = null;
	}

	public boolean isGroup() {
		return (issues.size() == 1) && (theMainIssue instanceof IssueGroup);
	}

	public Object accept(ModelObjectVisitor provider) {
		return provider.visit(this);
	}
	
	public void appendComment(String text)
	{
			// The comment carries the provider's user name and the current time, and goes through
			// addThreadedAttributeValue, so each selected issue gets it and listeners hear one
			// user-fired event.
			String username = contentProvider.getUserInfoProvider().getUserName();
			this.addThreadedAttributeValue( ModelConstants.ISSUE_COMMENTS,new SubComment( username, 
					new Date(),text), IssueChangeType.getUserFiredEvent( contentProvider.getUserInfoProvider() ));
	}

}
