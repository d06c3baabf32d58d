/*
 * A group node in the issue tree, identified by its grouping type, its grouping value and an
 * optional label that replaces that value. The constructor hands the child list to the base class
 * through setIssues. Naming, visibility and visitor dispatch then work on the stored fields.
 * equals and hashCode compare those three fields plus getChildren().
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.List;

/**
 * A node of the issue tree that holds the issues sharing one value of the grouping attribute,
 * for example all issues of one category. The children may be issues or further groups.
 */
public class IssueGroup extends GroupDisplayableIssue implements DisplayableIssue {

    private final AttributeValue valKey;
    private final String nameOverride;
    private final GroupingType groupType;

    /**
     * name is the grouping value the children share and may be null when nameOverride gives the
     * label, as for folder groups and collapsed trace node groups. type may be null when the
     * group does not come from a grouping.
     */
    public IssueGroup(AttributeValue name, String nameOverride, GroupingType type, List issuesList,
                      UserInfoProvider userInfoProvider) {
        super(userInfoProvider);
        this.valKey = name;
        this.nameOverride = nameOverride;
        this.groupType = type;
        // Hands the child list and provider to setIssues of the base class, after the fields that
        // getName and equals read have been assigned.
        setIssues(issuesList, userInfoProvider);
    }

    /**
     * The override when one was given, else the string of the grouping value, else "".
     */
    public String getName() {
        if (nameOverride != null) {
            return nameOverride;
        }
        // Falls through to "" when the value or its string is null, so getName never returns null.
        if (valKey != null && valKey.getString() != null) {
            return valKey.getString();
        }
        return "";
    }

    public AttributeValue getValKey() {
        return valKey;
    }

    public GroupingType getGroupType() {
        return groupType;
    }

    protected boolean isSpecialVisible(UserInfoProvider userInfoProvider) {
        // Delegates the check to IssueVisibilityFilter, passing this group and the provider.
        return IssueVisibilityFilter.isSpecialVisible(this, userInfoProvider);
    }

    public Object accept(ModelObjectVisitor visitor) {
        // Double dispatch: the visitor's overload for IssueGroup decides the result.
        return visitor.visit(this);
    }

    /**
     * Equal when the grouping type, the value, the override and the children are equal.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof IssueGroup))
            return false;
        IssueGroup that = (IssueGroup) o;
        // Each field is compared null-safely: two nulls match, and a single null does not.
        if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
            return false;
        if (valKey != null ? !valKey.equals(that.valKey) : that.valKey != null)
            return false;
        if (nameOverride != null ? !nameOverride.equals(that.nameOverride) : that.nameOverride != null)
            return false;
        // Two groups with equal keys but different children are not equal.
        return getChildren() != null ? getChildren().equals(that.getChildren()) : that.getChildren() == null;
    }

    public int hashCode() {
        // Combines the same four parts as equals, so equal groups hash alike; null parts
        // contribute 0.
        int hash = 7;
        hash = 31 * hash + (groupType == null ? 0 : groupType.hashCode());
        hash = 31 * hash + (valKey == null ? 0 : valKey.hashCode());
        hash = 31 * hash + (nameOverride == null ? 0 : nameOverride.hashCode());
        hash = 31 * hash + (getChildren() == null ? 0 : getChildren().hashCode());
        return hash;
    }
}
