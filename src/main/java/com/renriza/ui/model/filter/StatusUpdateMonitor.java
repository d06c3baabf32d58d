/*
 * Listens for issue attribute changes and derives an issue's review STATUS, AUDITED flag and
 * ISSUE_STATE from them. Both notify entry points, one for a single issue and one for a selection
 * wrapper, lead into updateStatusForChange. The selection path passes no value, so the current
 * value is read back from the issue. A change to a master attribute sets AUDITED and ISSUE_STATE
 * through setAuditStatus, and when a value is present it also marks the issue REVIEWED. Changes to
 * user-defined attributes otherwise move the issue to UNDER_REVIEW, and most of them are skipped
 * once it is REVIEWED. Every write is a system-fired event, and STATUS and AUDITED are written
 * only when they differ from the current value.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.search.NumberRangeComparer;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.MutableAttribute;

public class StatusUpdateMonitor implements IssueChangeListener, SelectedIssueChangeListener {
    /**
     * Shared instance created when the class loads; getDefault returns it, so range and weight
     * settings made through the setters are seen by every caller that goes through getDefault.
     */
    private static StatusUpdateMonitor aDefault = new StatusUpdateMonitor();

    public static StatusUpdateMonitor getDefault() {
        return aDefault;
    }

    /**
     * A value matching this range sets ISSUE_STATE to OPEN_ISSUE in setAuditStatus; it is checked
     * before NAIRange, so a value matching both ranges counts as open.
     */
    private NumberRangeComparer OIRange = new NumberRangeComparer("[2,10]");
    /**
     * A value matching this range, and not OIRange, sets ISSUE_STATE to NOT_AN_SECURITY_ISSUE;
     * with the defaults "[2,10]" and "[0,2)", a non-null value matching neither leaves ISSUE_STATE
     * as it was.
     */
    private NumberRangeComparer NAIRange = new NumberRangeComparer("[0,2)");
    private int neutralWeight;

    public void notify(DisplayableIssue delta, IssueAttribute att, AttributeValue previousValue, AttributeValue newValue, IssueChangeType eventType) {
        updateStatusForChange(delta, att, eventType, newValue);
    }

    /**
     * Only MutableAttribute changes are handled; any other attribute is ignored. Branch order: a
     * master attribute always updates AUDITED and ISSUE_STATE first, then a master attribute with
     * a value sets REVIEWED, otherwise a user-defined attribute may set UNDER_REVIEW.
     */
    private void updateStatusForChange(Issue delta, IssueAttribute att, IssueChangeType eventType, AttributeValue newValue) {
        if (att instanceof MutableAttribute) {
            MutableAttribute attribute = (MutableAttribute) att;

            // The selection notify passes null, so the value is taken from the issue itself; a
            // null result then means the attribute is cleared.
            if (newValue == null) {
                newValue = delta.getAttribute(att);
            }

            // Audited exactly when the master attribute holds a value, e.g. clearing it sets
            // AUDITED false and ISSUE_STATE NOT_AN_SECURITY_ISSUE.
            if (attribute.isMasterAttribute())
                setAuditStatus(delta, newValue != null, newValue);

            if (attribute.isMasterAttribute() && newValue != null) {
                updateStatus(ModelConstants.REVIEWED, delta);
            } else if (attribute instanceof UserDefinedAttribute) {
                //htags are only passed thru if the change was user fired
                if (attribute instanceof HybridTag) {
                    // A hybrid tag changed by a system-fired event stops here, but only after the
                    // master-attribute audit update above has already run.
                    if (!eventType.isUserFired()) return;
                }

                // Reached only with a null value, since a master attribute with a value took the
                // REVIEWED branch; this moves even a REVIEWED issue back to UNDER_REVIEW.
                if (attribute.isMasterAttribute())
                    updateStatus(ModelConstants.UNDER_REVIEW, delta);
                else if (!ModelConstants.REVIEWED.equals(delta.getAttribute(ModelConstants.STATUS))) {
                    //Only comments follow complex rules
                    if (attribute.equals(ModelConstants.ISSUE_COMMENTS)) {
                        // A selection wrapper goes to UNDER_REVIEW without its comments being
                        // inspected.
                        if (delta instanceof SelectedIssuesWrapper) {
                            updateStatus(ModelConstants.UNDER_REVIEW, delta);
                        } else if (newValue != null && !((CommentAttributeValue) newValue).getSubValues().isEmpty()) {
                            // For a single issue, only a comment value with at least one sub-value
                            // marks it UNDER_REVIEW; an empty or absent comment list leaves the
                            // status alone.
                            updateStatus(ModelConstants.UNDER_REVIEW, delta);
                        }
                    } else
                        updateStatus(ModelConstants.UNDER_REVIEW, delta);
                }
            }
        }
    }

    /**
     * Writes AUDITED only when it differs from IssueUtil.isAudited, then writes ISSUE_STATE unless
     * a non-null value matches neither range.
     */
    private void setAuditStatus(Issue delta, boolean audited, AttributeValue newValue) {
        if (IssueUtil.isAudited(delta) != audited)
            delta.setAttribute(ModelConstants.AUDITED, AttributeValueFactory.getAttributeValue(audited), IssueChangeType.SystemFiredEvent);

        if (newValue != null) {
            if (OIRange.stringMatchesSearch(newValue)) {
                delta.setAttribute(ModelConstants.ISSUE_STATE, ModelConstants.OPEN_ISSUE, IssueChangeType.SystemFiredEvent);
            } else if (NAIRange.stringMatchesSearch(newValue)) {
                delta.setAttribute(ModelConstants.ISSUE_STATE, ModelConstants.NOT_AN_SECURITY_ISSUE, IssueChangeType.SystemFiredEvent);
            }
        } else {
            // A cleared master attribute is always treated as not a security issue.
            delta.setAttribute(ModelConstants.ISSUE_STATE, ModelConstants.NOT_AN_SECURITY_ISSUE, IssueChangeType.SystemFiredEvent);
        }
    }

    /**
     * Skipping an unchanged status avoids a redundant system-fired setAttribute on the issue.
     */
    private void updateStatus(AttributeValue status, Issue delta) {
        if (!status.equals(delta.getAttribute(ModelConstants.STATUS))) {
            delta.setAttribute(ModelConstants.STATUS, status, IssueChangeType.SystemFiredEvent);
        }
    }

    /**
     * Selection entry point; with no value passed, updateStatusForChange rereads the value from
     * the wrapper.
     */
    public void notify(SelectedIssuesWrapper delta, IssueAttribute attribute, IssueChangeType eventType) {
        updateStatusForChange(delta, attribute, eventType, null);
    }

    /**
     * Replaces the comparer, so only later changes use the new range string; issues already
     * processed keep their ISSUE_STATE.
     */
    public void setOIRange(String OIRange) {
        this.OIRange = new NumberRangeComparer(OIRange);
    }

    public void setNAIRange(String NAIRange) {
        this.NAIRange = new NumberRangeComparer(NAIRange);
    }

    public void setNeutralWeight(int neutralWeight) {
        this.neutralWeight = neutralWeight;
    }

    public String getNAIRange() {
        return NAIRange.getSearchTerm();
    }

    public String getOIRange() {
        return OIRange.getSearchTerm();
    }

    public int getNeutralWeight() {
        return neutralWeight;
    }

}
