/*
 * Aggregates a list of child issues into one node of the display tree. The group listens to every
 * child; its visible and audited counts and its removed and suppressed flags are cached fields,
 * all computed by setIssues and then recalculated from notify when a child reports a change.
 * Attribute and abstract reads return the value shared by all children, or null or empty text when
 * they disagree, while writes such as setAttribute and addThreadedAttributeValue fan out to each
 * child. setIssues must run before the cached counts mean anything, and a suppression written
 * through this group raises a flag so that child notifications arriving during that write skip the
 * recount, which the write does once at its end.
 */
package com.renriza.ui.model.issue;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GroupDisplayableIssue implements IssueChangeListener, DisplayableIssue {


    static ILogger logger = MessageManager.getLogger(GroupDisplayableIssue.class);

    /**
     * Children in display order; setIssues replaces this with the caller's list object itself, and
     * notify removes entries from it.
     */
    protected List<Issue> issues = new ArrayList<Issue>();
    protected DisplayableIssue parent;
    protected boolean removed = false;
    private boolean suppressed = false;
    /**
     * Cached totals returned by the count methods; they are stale until initCounts or the matching
     * calculate method runs.
     */
    private int visible;
    private int audited;
    /**
     * True only while setAttribute is writing SUPPRESSED to the children, so notify leaves
     * recounting to its finally block.
     */
    private boolean suppressing = false;
    private boolean hiding = false;
    /**
     * Kept for setAttribute and notify, which receive no user info of their own.
     */
    private UserInfoProvider userInfoProvider;

    public GroupDisplayableIssue(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    /**
     * Clearing the parent detaches this group from its children: it stops listening to each one
     * and clears their parent links. A non-null parent is only stored.
     */
    public void setParent(DisplayableIssue parent) {
        if (parent == null) {
            for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
                DisplayableIssue issue = (DisplayableIssue)iterator.next();
                issue.unregisterListener(this);
                issue.setParent(null);
            }
        }
        this.parent = parent;
    }

    /**
     * Registers this group as listener and parent on every child before adopting the list, then
     * computes all cached counts; each element must be a DisplayableIssue, or the cast fails.
     */
    protected void setIssues(List<Issue> issues, UserInfoProvider userInfoProvider) {
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            issue.registerListener(this);
            issue.setParent(this);
        }
        this.issues = issues;
        initCounts(userInfoProvider);
    }

    private void initCounts(UserInfoProvider userInfoProvider) {
        calculateAudited(userInfoProvider);
        calculateRemoved();
        calculateSuppressed();
        calculateVisible(userInfoProvider);
    }

    public boolean hasChildren() {
        return true;
    }

    public Collection<Issue> getChildren() {
        return issues;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Folds each child's threaded value into the running result with mergeValues, starting from
     * null; with no children the result is null.
     */
    public ThreadedValue getThreadedValue(MutableAttribute threadedAttribute) {
        ThreadedValue ret = null;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            ThreadedValue temp = issue.getThreadedValue(threadedAttribute);
            ret = (ThreadedValue)temp.mergeValues(ret);
        }
        return ret;
    }

    /**
     * Groups hold no attribute map of their own; the call is logged as an error with a stack trace
     * and an empty map is returned.
     */
    public Map getMutableAttributes() {
        MessageManager.logError("invalid method call getMutableAttributes", new Exception());
        return new HashMap();
    }

    @Override
    public ReplacementStore getReplacementStore() {
        return null;
    }

    public int numberOfVisibleSubIssues(UserInfoProvider userInfoProvider) {
        return visible;
    }

    public int numberOfAuditedSubIssues(UserInfoProvider userInfoProvider) {
        return audited;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Children that are MultipleIssueGroups are not counted directly: their children go into a set
     * that flattens nested CollapsedIssues and IssueGroups into their leaves and drops repeats,
     * and each distinct leaf is counted at the end. If two such children both hold leaves X and Y
     * and one also holds Z, the set is {X, Y, Z} and adds at most 3 rather than 5. Other children
     * add their own count.
     */
    protected void calculateVisible(UserInfoProvider userInfoProvider) {
        visible = 0;
        Set<Issue> childrenIssuesOfMultipleSubgroups = null;
        for (Iterator i = issues.iterator(); i.hasNext();) {

            DisplayableIssue issue = (DisplayableIssue)i.next();

            /* If the issue implements MultipleIssueGroup maintain a set of its children, although only in order to avoid double counting */
            if(issue instanceof MultipleIssueGroup){
                if(childrenIssuesOfMultipleSubgroups==null){ // construct collapsed issue hash set
                    childrenIssuesOfMultipleSubgroups = new CollapsedIssueHashSet();
                }
                childrenIssuesOfMultipleSubgroups.addAll(issue.getChildren());
            }else{ // Function as normal
                visible += issue.numberOfVisibleSubIssues(userInfoProvider);
            }
        }
        // If childrenIssuesOfMultipleSubgroups is not null then we should iterate over its children and increase visible accordingly
        if(childrenIssuesOfMultipleSubgroups!=null){
            // Only DisplayableIssue members add to the count; any other Issue in the set is
            // ignored.
            for(Issue is: childrenIssuesOfMultipleSubgroups){
                if(is instanceof DisplayableIssue)
                    visible += ((DisplayableIssue)is).numberOfVisibleSubIssues(userInfoProvider);
            }
        }
    }

    /**
     * The group is suppressed only when every child is; any disagreement yields false, and an
     * empty list leaves the previous value in place.
     */
    protected void calculateSuppressed() {
        Iterator iterator = issues.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        boolean ret = ((DisplayableIssue)iterator.next()).isSuppressed();
        while (iterator.hasNext()) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            boolean temp = issue.isSuppressed();
            if (temp != ret) {
                ret = false;
                break;
            }
        }
        suppressed = ret;
    }

    /**
     * Same scheme as calculateVisible, applied to the audited counts, so a leaf shared by several
     * MultipleIssueGroup children counts once.
     */
    protected void calculateAudited(UserInfoProvider userInfoProvider) {
        audited = 0;
        Set<Issue> childrenIssuesOfMultipleSubgroups = null;
        for (Iterator i = issues.iterator(); i.hasNext();) {

            DisplayableIssue issue = (DisplayableIssue)i.next();

            /* If the issue implements MultipleIssueGroup maintain a set of its children, although only in order to avoid double counting */
            if(issue instanceof MultipleIssueGroup){
                if(childrenIssuesOfMultipleSubgroups==null){ // construct collapsed issue hash set
                    childrenIssuesOfMultipleSubgroups = new CollapsedIssueHashSet();
                }
                childrenIssuesOfMultipleSubgroups.addAll(issue.getChildren());
            }else{ // Function as normal
                audited += issue.numberOfAuditedSubIssues(userInfoProvider);
            }
        }
        // If childrenIssuesOfMultipleSubgroups is not null then we should iterate over its children and increase audited accordingly
        if(childrenIssuesOfMultipleSubgroups!=null){
            for(Issue is: childrenIssuesOfMultipleSubgroups){
                if(is instanceof DisplayableIssue)
                    audited += ((DisplayableIssue)is).numberOfAuditedSubIssues(userInfoProvider);
            }
        }
    }

    /*
    * Hashset that ignores semantically unique CollapsedIssues and IssueGroups and only adds their children
    * */
    private class CollapsedIssueHashSet extends HashSet<Issue>{
        /**
         * Recurses into CollapsedIssues and IssueGroup members, so only leaves land in the set and
         * HashSet equality drops repeated leaves.
         */
        @Override
        public boolean addAll(Collection<? extends Issue> c) {
            boolean modified = false;
            for (Issue e : c)
                if (e instanceof CollapsedIssues || e instanceof IssueGroup){ // Add issue children
                    addAll(e.getChildren());
                }else
                    if (add(e))
                        modified = true;
            return modified;
        }
    }

    /**
     * Same all-agree rule as calculateSuppressed, applied to isRemoved: true only if every child
     * is removed, and unchanged on an empty list.
     */
    protected void calculateRemoved() {
        Iterator iterator = issues.iterator();
        if (!iterator.hasNext()) {
            return;
        }
        boolean ret = ((DisplayableIssue)iterator.next()).isRemoved();
        while (iterator.hasNext()) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            boolean temp = issue.isRemoved();
            if (temp != ret) {
                ret = false;
                break;
            }
        }
        removed = ret;
    }

    /**
     * Adds the value to every child; the group stores none itself.
     */
    public void addThreadedAttributeValue(MutableAttribute trheadedAttribute,
            ThreadedSubValue threadedAttributeValue, IssueChangeType eventType) {
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            issue.addThreadedAttributeValue(trheadedAttribute, threadedAttributeValue, eventType);
        }
    }


    /**
     * Lets each group type decide whether it is itself special-visible; setAttribute uses the
     * answer to decide whether special-visible children are written too.
     */
    protected abstract boolean isSpecialVisible(UserInfoProvider userInfoProvider);

    /**
     * A change reaches a child that the filter marks special-visible only when the group itself is
     * special-visible as well; every other child receives it.
     */
    public void setAttribute(IssueAttribute attribute, AttributeValue attributeValue, IssueChangeType changeType) {

        // Raising the flag before the loop keeps notify from recounting after each child reacts.
        if (attribute == ModelConstants.SUPPRESSED) {
            suppressing = true;
        }
        try {
            for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
                DisplayableIssue issue = (DisplayableIssue)iterator.next();
                if ((IssueVisibilityFilter.isSpecialVisible(issue, userInfoProvider)) &&
                    (!isSpecialVisible(userInfoProvider))) {
                    continue;
                }
                issue.setAttribute(attribute, attributeValue, changeType);
            }
        } finally {
            // Runs even if a child throws: clears the flag, takes the new suppressed state
            // straight from the value, which must be a BooleanAttributeValue, and recounts visible
            // issues once.
            if (suppressing) {
                suppressing = false;
                suppressed = ((BooleanAttributeValue)attributeValue).booleanValue();
                calculateVisible(userInfoProvider);
            }
        }
    }

    /**
     * Listeners are forwarded to every current child rather than kept by the group; setIssues
     * registers only the group itself on children it adopts later.
     */
    public void registerListener(IssueChangeListener listener) {
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            issue.registerListener(listener);
        }
    }

    public void unregisterListener(IssueChangeListener listener) {
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            issue.unregisterListener(listener);
        }
    }

    public abstract Object accept(ModelObjectVisitor visitor);

    /**
     * True only when every child is audited; an empty list or any disagreement gives false.
     */
    public boolean isAudited() {
        boolean ret;
        Iterator iterator = issues.iterator();
        if (!iterator.hasNext()) {
            return false;
        }

        ret = (((DisplayableIssue)iterator.next())).isAudited();
        while (iterator.hasNext()) {

            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            boolean temp = issue.isAudited();
            if (temp != ret) {
                return false;
            }
        }
        return ret;
    }

    public VulnTrace getTraceElementList() {
        return null;
    }

    /**
     * Returns the value all children share, or null as soon as one differs; a null first value
     * with more children also yields null, while a single child's value passes through. For A, A
     * the result is A; for A, B it is null.
     */
    public com.renriza.ui.model.xml.interfaces.AttributeValue getAttribute(IssueAttribute attribute) {
        com.renriza.ui.model.xml.interfaces.AttributeValue ret = null;
        boolean first = true;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            com.renriza.ui.model.xml.interfaces.AttributeValue temp = issue.getAttribute(attribute);
            if (first) {
                ret = temp;
                first = false;
            } else if ((ret == null) || (!ret.equals(temp))) {
                return null;
            }
        }
        return ret;
    }

    /**
     * Returns the shared abstract, comparing null-safely, and an empty string as soon as two
     * children differ; with no children it returns null.
     */
    public String getAbstract() {
        String ret = null;
        boolean first = true;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            String temp = issue.getAbstract();
            if (first) {
                ret = temp;
                first = false;
            } else if (ret == null ? temp != null : !ret.equals(temp)) {
                return "";
            }
        }
        return ret;
    }

    /**
     * Same agreement rule as getAbstract, applied to the custom abstracts.
     */
    public String getAbstractCustom() {
        String ret = null;
        boolean first = true;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            String temp = issue.getAbstractCustom();
            if (first) {
                ret = temp;
                first = false;
            } else if (ret == null ? temp != null : !ret.equals(temp)) {
                return "";
            }
        }
        return ret;
    }

    /**
     * Reacts to one child's change. When a child's instance ID goes from a value to null, every
     * child with that ID, matched on a handle's own ID or on the ID IssueUtil resolves, is removed
     * and all counts are recomputed. The other checks are independent and each recomputes only the
     * cached value its attribute feeds.
     */
    public void notify(DisplayableIssue delta, IssueAttribute attribute, AttributeValue previousValue,
            AttributeValue newValue, IssueChangeType eventType) {
        if (attribute.equals(ImmutableAttributes.INSTANCE_ID) && previousValue != null && newValue == null) {
            String iid = previousValue.getString();
            for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
                DisplayableIssue issue = (DisplayableIssue)iterator.next();
                if ((issue instanceof IssueHandle && iid.equals(((IssueHandle)issue).getInstanceID())) ||
                    (iid.equals(IssueUtil.getInstanceID(issue)))) { // need to resolve the handle to see if it really is that issue
                    // Removal goes through the iterator so the loop can continue over the same
                    // list.
                    iterator.remove();
                }
            }
            initCounts(userInfoProvider);
        }
        // Skipped while this group's own setAttribute is writing SUPPRESSED, since its finally
        // block sets the state and recounts.
        if (attribute.equals(ModelConstants.SUPPRESSED) && !suppressing) {
            calculateSuppressed();
            calculateVisible(userInfoProvider);
        }
        if (attribute.equals(ModelConstants.DIFF_STATUS)) {
            calculateRemoved();
        }
        if (attribute.equals(ModelConstants.AUDITED)) {
            calculateAudited(userInfoProvider);
        }

    }

    /**
     * Counts leaves, descending into nested groups: children [leaf, group of three leaves] give 4.
     * CollapsedIssues.equals compares this number.
     */
    public int getChildCount() {
        int count = 0;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            if (issue instanceof GroupDisplayableIssue) {
                count += ((GroupDisplayableIssue)issue).getChildCount();
            } else {
                count++;
            }
        }
        return count;
    }

    public DisplayableIssue getParent() {
        return parent;
    }

    @Override
    public void cleanCustomTagValues(List<String> tagGuids) {
        //do nothing
    }

}
