/*
 * Implements a single leaf issue on top of IssueBase, reading its state from stored attributes:
 * audited and suppressed flags through IssueUtil, and trace, replacement store and description
 * through typed attribute lookups. Abstract text comes from a stored abstract or is rendered from
 * the description together with the replacement store. A leaf counts as one visible or audited
 * sub-issue unless the visibility filter marks it special, has no children, and is identified by
 * runtime class plus instance ID, which lets the sets used by groups drop repeats of it.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.parsers.IssueBase;
import com.renriza.ui.model.xml.util.ImmutableAttributes;

import java.util.Collection;
import java.util.List;

public abstract class DisplayableIssueImpl extends IssueBase implements DisplayableIssue {
    /**
     * Set by a group when it adopts this issue and cleared when the group releases it; null until
     * then.
     */
    private DisplayableIssue parent;

    public DisplayableIssueImpl(IssueIndex index, String instanceID) {
        super(index, instanceID);
    }

    public boolean isAudited() {
        return IssueUtil.getBooleanAttribute(this, ModelConstants.AUDITED);
    }

    public VulnTrace getTraceElementList() {
        return (VulnTrace)super.getAttribute(ImmutableAttributes.ANALYSIS_TRACE);
    }

    public boolean isSuppressed() {
        return IssueUtil.getBooleanAttribute(this, ModelConstants.SUPPRESSED);
    }

    public CommentAttributeValue getComments() {
        return (CommentAttributeValue) getThreadedValue(ModelConstants.ISSUE_COMMENTS);
    }
    public ReplacementStore getReplacementStore() {
        return (ReplacementStore)getAttribute(ImmutableAttributes.REPLACEMENT_STORE);
    }

    /**
     * A leaf contributes 0 when the filter marks it special-visible, otherwise 1 if audited and 0
     * if not; groups add these values up.
     */
    public int numberOfAuditedSubIssues(UserInfoProvider userInfoProvider) {
        if (IssueVisibilityFilter.isSpecialVisible(this, userInfoProvider)) {
            return 0;
        }
        return isAudited() ? 1 : 0;
    }

    public int numberOfVisibleSubIssues(UserInfoProvider userInfoProvider) {
        return IssueVisibilityFilter.isSpecialVisible(this, userInfoProvider) ? 0 : 1;
    }

    public DisplayableIssue getParent() {
        return parent;
    }

    public void setParent(DisplayableIssue parent) {
        this.parent = parent;
    }

    public void registerListener(IssueChangeListener listener) {
        super.registerListener(listener);
    }

    /**
     * Delegates to IssueBase.removeListener, the counterpart of the registerListener call above.
     */
    public void unregisterListener(IssueChangeListener listener) {
        super.removeListener(listener);
    }

    /**
     * Prefers a stored ABSTRACT attribute; without one it renders the description's abstract with
     * this issue's replacement store, and returns an empty string when there is no description
     * either.
     */
    public String getAbstract() {
        AttributeValue av = getAttribute(ImmutableAttributes.ABSTRACT);
        if (null == av) {
            IssueDescription description = getFullDescription();
            if (description != null) {
                return description.getAbstractText(
                        this, (ReplacementStore)getAttribute(ImmutableAttributes.REPLACEMENT_STORE));
            }
            return "";
        }
        return av.getString();
    }

    /**
     * Collects the abstract of each non-null custom description, one per line, then trims the
     * result. Nothing is collected when the description is itself custom or has no custom list, so
     * the result is empty; with no description at all the result is also empty.
     */
    public String getAbstractCustom() {
        IssueDescription description = getFullDescription();
        StringBuilder customAbstract = new StringBuilder();

        if (description != null) {
            if(!description.isCustomDescription()){
                List<IssueDescription> customDescriptions = description.getCustomDescriptions();
                if (customDescriptions != null) {
                    ReplacementStore store = (ReplacementStore) getAttribute(ImmutableAttributes.REPLACEMENT_STORE);
                    for(IssueDescription currentDescription:customDescriptions){
                        if(currentDescription!=null){
                            customDescriptions.indexOf(currentDescription);
                            customAbstract.append(
                                currentDescription.getAbstractText(this,store))
                                    .append("\n");
                        }
                    }
                }
            }
            return customAbstract.toString().trim();
        }
        return "";
    }

    private IssueDescription getFullDescription() {
        return (IssueDescription)getAttribute(ImmutableAttributes.DESCRIPTION);
    }

    /**
     * A leaf reports no children, and getChildren gives null rather than an empty collection.
     */
    public boolean hasChildren() {
        return false;
    }

    public Collection getChildren() {
        return null;
    }

    public boolean isRemoved() {
        return IssueUtil.isRemoved(this);
    }

    /**
     * Two leaves are equal only with the same runtime class and instance ID, and hashCode uses the
     * same ID, so the HashSet used in group counting treats repeats of one issue as one entry.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return getInstanceID().equals(((IssueBase)o).getInstanceID());

    }

    public int hashCode() {
        return getInstanceID().hashCode();
    }

    public Object accept(ModelObjectVisitor provider) {
        return provider.visit(this);
    }

    public String getIssueId()
    {
        return this.getInstanceID();
    }
}
