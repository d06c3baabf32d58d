/*
 * Represents a set of correlated issues as one displayable node that also keeps a descriptor of
 * the correlation. The constructor hands the issue list to the group base, which registers this
 * node as listener and parent of each issue and computes the cached counts. Abstract texts and the
 * trace come from the first issue in the list, attribute values are merged across all issues, and
 * equality rests on the descriptor plus the collected children.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.correlation.CorrelatedIssueDescriptor;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.Iterator;
import java.util.List;

public class CollapsedIssues extends GroupDisplayableIssue implements DisplayableIssue {

    private CorrelatedIssueDescriptor descriptor;

    /**
     * Every element must be a DisplayableIssue, or the cast throws ClassCastException; setIssues
     * then keeps this same list object and sets the parent again while registering this node as
     * listener.
     */
    public CollapsedIssues(List<Issue> issues, CorrelatedIssueDescriptor descriptor, UserInfoProvider userInfoProvider) {
        super(userInfoProvider);
        this.descriptor = descriptor;
        for (Iterator i = issues.iterator(); i.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)i.next();
            issue.setParent(this);
        }
        setIssues(issues, userInfoProvider);
    }

    /**
     * Returns the first issue in list order; the list is expected to hold at least one issue,
     * since next is called without a hasNext check.
     */
    public DisplayableIssue getVisibleIssue() {
        return (DisplayableIssue)issues.iterator().next();
    }

    /**
     * Skips null values and values equal to the running result. The first non-null value becomes
     * the result, and each later different value is merged into it by IssueUtil.mergeValues,
     * unless the result is a StringAttributeValue, in which case the first string is kept. For
     * values null, A, A, B the result is A after the second issue, the third is skipped, and B is
     * then merged with A.
     */
    public com.renriza.ui.model.xml.interfaces.AttributeValue getAttribute(IssueAttribute attribute) {
        com.renriza.ui.model.xml.interfaces.AttributeValue ret = null;
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            com.renriza.ui.model.xml.interfaces.AttributeValue temp = issue.getAttribute(attribute);
            if ((temp == null) || (temp.equals(ret))) {
                continue;
            }
            if (ret == null) {
                ret = temp;
            } else if (!(ret instanceof StringAttributeValue)) {
                ret = IssueUtil.mergeValues(ret, temp);
            }
        }
        return ret;
    }

    public String getAbstract() {
        DisplayableIssue issue = getVisibleIssue();
        if (issue != null) {
            return issue.getAbstract();
        }
        return "";
    }

    public String getAbstractCustom() {
        DisplayableIssue issue = getVisibleIssue();
        if (issue != null) {
            return issue.getAbstractCustom();
        } else
            return "";
    }

    public com.renriza.ui.model.xml.interfaces.VulnTrace getTraceElementList() {
        DisplayableIssue issue = getVisibleIssue();
        if (issue != null) {
            return issue.getTraceElementList();
        } else
            return null;
    }

    protected boolean isSpecialVisible(UserInfoProvider userInfoProvider) {
        return IssueVisibilityFilter.isSpecialVisible(this, userInfoProvider);
    }

    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Unlike the group default, which needs all children to agree, one audited issue is enough to
     * report the whole set as audited.
     */
    public boolean isAudited() {
        for (Iterator iterator = issues.iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue)iterator.next();
            if (issue.isAudited()) {
                return true;
            }
        }
        return false;
    }

    public CorrelatedIssueDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Matches on the descriptor first, then on the flattened leaf count from getChildCount, then
     * on this set's direct children containing every direct child of the other set.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof CollapsedIssues))
            return false;
        CollapsedIssues that = (CollapsedIssues)o;
        if (descriptor != null ? !descriptor.equals(that.descriptor) : that.descriptor != null)
            return false;
        if (this.getChildCount() != that.getChildCount()) {
            return false;
        }// need to do a deeper comparison here more likely
        // involves the correlated descriptor equality tests
        if (!getChildren().containsAll(that.getChildren())) {
            return false;
        }
        return true;
    }

    /**
     * Combines the descriptor hash and the children list hash with the usual 31-multiplier scheme,
     * with null counted as 0 for each.
     */
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (descriptor == null ? 0 : descriptor.hashCode());
        hash = 31 * hash + (null == getChildren() ? 0 : getChildren().hashCode());
        return hash;
    }
}
