package com.renriza.ui.model.xml.audit;

import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ProjectInfo;
import com.renriza.manager.schema.TagHistory;
import com.renriza.ui.model.util.fpr.AuditHistorySummary;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface abstracts out necessary functions thats related to resolving/applying audits into the backend
 * persistence layer.  An example implementation of this interface shall be able to support the persistence of Database,
 * FPR files, and other types of data sets.
 */
public interface MasterIssueDataSource
{
    /**
     * Get the last revision number of a given iid. Returns -1 if no such issue is found.
     */
    int getLastRevision(String instanceId);

    /**
     * Given the iid and a set of Attributes to be stored, return a map of of attribute values.
     */
    Map<String, String> getStoredValues(final String iid, final Set<String> attrs);

    /**
     * After finished making conflict resolution, this method finishes applying the conflict resolution to the persistence back end.
     *
     * @param iss                     - the issue
     * @param removeConflictHistories - a list of removed conflict Histories
     * @param resolveUser             - the user name whom made the conflict resolve
     * @param summary                 - information regarding the AuditHistorySummary
     */
    void handleResolvedIssue(final IssueBase iss,
                             final List<TagHistory> removeConflictHistories,
                             final String resolveUser,
                             AuditHistorySummary summary);

    /**
     * Once a conflict is resolved and needs to be applied, call this method with the anticipated result of the issue.
     * Through this abstraction this method shall handle the backend of the persistence with different implementations
     * (such as modifying the database, writing to a AuditParsing objects within memory, or writing to the FPR files within disk).
     *
     * @param iss        - the issue
     * @param subIss     - determines if this particular issue is a sub issue
     * @param hisSummary - information regarding the AuditHistorySummary
     */
    void handleModifiedIssue(final IssueBase iss, boolean subIss, AuditHistorySummary hisSummary);

    /**
     * Once the audit parser determines that the incoming representation of the Issue to be applied is unchanged, it calls this method
     * so that we can count the total number of issues unmodified.
     *
     * @param iss - the issue thats unmodified
     */
    void handleUnmodifiedIssue(final IssueBase iss);

    /**
     * Handler to process the ProjectInfo parsed from the Audit files.
     */
    public void handleProjectInfo(ProjectInfo projectInfo);

    /**
     * Given the issue base returns if this represents a subissue.
     */
    boolean isSubIssue(IssueBase iss);

    /**
     * Given the issue base, analyze the issue history, and return the AuditHistorySummary regarding comparison
     * to the master data representation of that same issue.
     */
    AuditHistorySummary analiseIssueHistories(IssueBase iss);

    /**
     * Returns the number of resolved issues; issues with conflicts and thus requires conflict resolution.
     *
     * @return the number of resolved issues; issues with conflicts and thus requires conflict resolution.
     */
    int getNumberResolved();

    /**
     * Returns the number of modified issues; this represents the number of issues thats updated because of incoming audit files.
     *
     * @return the number of modified issues; this represents the number of issues thats updated because of incoming audit files.
     */
    int getNumberModified();

    /**
     * Given the issue, remove any invalid Attributes.
     */
    void cleanInvalidAttribute(IssueBase iss);

    /**
     * get the master issue's audit history information, in a history attribute value bean.
     */
    HistoryAttributeValue getMasterIssueHistory(IssueBase iss);
}
