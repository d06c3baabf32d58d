/*
 * Minimal DisplayableIssue for a removed issue. Structural and status queries return null, zero or
 * false, and listener, tag and comment calls do nothing. Attributes set on it are kept in two
 * maps, split by whether the attribute is mutable or immutable. History and issue comments are
 * built lazily as threaded values so sub-values can be appended. getAttribute reads the mutable
 * map first and falls back to those threaded values.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedAttributeFactory;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemovedIssueSham implements DisplayableIssue {
    /**
     * Has no sub-issues, so both counts are zero whatever the user settings.
     */
    public int numberOfVisibleSubIssues(
            UserInfoProvider userInfoProvider) {
        return 0;
    }

    public int numberOfAuditedSubIssues(UserInfoProvider userInfoProvider) {
        return 0;
    }

    public void registerListener(IssueChangeListener listener) {
        // nothing to do
    }

    public void unregisterListener(IssueChangeListener listener) {
        // nothing to do
    }

    public boolean isAudited() {
        return false;
    }

    public VulnTrace getTraceElementList() {
        return null;
    }

    public String getAbstract() {
        return null;
    }

    public String getAbstractCustom() {
        return null;
    }

    public DisplayableIssue getParent() {
        return null;
    }

    public void setParent(DisplayableIssue parent) {
        // intentionally ignoring
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean isRemoved() {
        return false;
    }

    /**
     * Both stay null until the first getThreadedValue call for their attribute.
     */
    private ThreadedValue history;
    private ThreadedValue comments;
    
    /**
     * Matches by identity (==) against the two constants, so only those exact objects get a
     * threaded value. Any other attribute gets null. Once created, each value is reused on every
     * later call.
     */
    public ThreadedValue getThreadedValue(MutableAttribute attribute) {
        if (attribute == ModelConstants.HISTORY) {
            if (history == null)
                history = ThreadedAttributeFactory.getAttributeValue(attribute);
            return history;
        } else if (attribute == ModelConstants.ISSUE_COMMENTS) {
            if (comments == null) 
                comments = 
                        ThreadedAttributeFactory.getAttributeValue(ModelConstants.ISSUE_COMMENTS);
            return comments;
        } 
        return null;
    }
    /**
     * Returned directly by getMutableAttributes, so callers that change the returned map change
     * this issue's state.
     */
    private HashMap<MutableAttribute,AttributeValue> mutableAttributes = 
            new HashMap<MutableAttribute,AttributeValue>();

    public Map<MutableAttribute, AttributeValue> getMutableAttributes() {
        return mutableAttributes;
    }

    public ReplacementStore getReplacementStore() {
        return null;
    }

    public void cleanCustomTagValues(List<String> tagGuids) {
        // intentionally ignoring
    }

    /**
     * changeType is ignored and no listener is told. An attribute that is neither mutable nor
     * immutable is dropped without error.
     */
    public void setAttribute(IssueAttribute attribute,
            AttributeValue attributeValue, IssueChangeType changeType) {
        if (attribute instanceof MutableAttribute) {
            mutableAttributes.put((MutableAttribute) attribute, attributeValue);
        } else if (attribute instanceof ImmutableAttributes) {
            immutableAttributes.put((ImmutableAttributes) attribute, attributeValue);
        }
    }

    public void addThreadedAttributeValue(MutableAttribute threadedAttribute,
            ThreadedSubValue threadedAttributeValue, IssueChangeType eventType) { 
        // Sub-values for attributes other than history and comments are dropped, because
        // getThreadedValue returns null for them.
        ThreadedValue threadedValue = getThreadedValue(threadedAttribute);
        if (threadedValue != null) {
            threadedValue.addSubValue(threadedAttributeValue);
        }
    }
    private HashMap<ImmutableAttributes,AttributeValue> immutableAttributes = 
            new HashMap<ImmutableAttributes,AttributeValue>();

    /**
     * An explicit mutable value wins over the threaded one. Example: after setAttribute(HISTORY,
     * v), this returns v, while addThreadedAttributeValue(HISTORY, ...) still appends to the
     * separate lazily built history, which is then no longer returned here.
     */
    public AttributeValue getAttribute(IssueAttribute att) {
        if (att instanceof MutableAttribute) {
            MutableAttribute mutAtt = (MutableAttribute) att;
            AttributeValue mutAttValue = mutableAttributes.get(mutAtt);
            if (mutAttValue != null) {
                return mutAttValue;
            } else {
                return getThreadedValue(mutAtt);
            }
        } else if (att instanceof ImmutableAttributes) {
            return immutableAttributes.get(att);
        }
        return null;
    }

    public boolean hasChildren() {
        return false;
    }

    public Collection getChildren() {
        return null;
    }

    /**
     * The visitor is never called, so any visit over the model returns null for this issue.
     */
    public Object accept(ModelObjectVisitor visitor) {
        return null;
    }

    public void addRemovedComment(String comments) {
        // intentionally ignoring
    }
    

}
