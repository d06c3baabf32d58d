package com.renriza.ui.model.xml.audit;

import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ProjectInfo;
import com.renriza.manager.schema.TagHistory;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.fpr.AuditHistorySummary;
import com.renriza.util.SystemUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * This class represents a pipeline for resolving an existing Master FPR and an incoming FPR Audit file.
 */
public class AuditResolver
        implements AuditHandler
{
    // reference to the master FPR data
    private MasterIssueDataSource master;
    // reference to a class that helps in resolving conflicts.
    private ResolutionFeedback resolver;

    /**
     * Constructor for an Audit file resolver
     *
     * @param master   the master FPR data to be resolved
     * @param resolver a ResolutionFeedback callback
     */
    public AuditResolver(MasterIssueDataSource master, ResolutionFeedback resolver)
    {
        this.master = master;
        this.resolver = resolver;
    }

    /**
     * Perform the resolution.
     *
     * @param auditToBeImported the FPR Audit file to be resolved with the master.
     * @throws JAXBException if the audit file was not valid, or if there was a problem during parsing.
     */
    public void performResolution(final InputStream auditToBeImported)
            throws JAXBException
    {
        loadAuditFile(auditToBeImported);
    }

    /**
     * handle processing of an incoming IssueBase parsed from an Audit file.
     */
    public void handleIssue(IssueBase iss)
            throws JAXBException
    {
        // clean up null tags and attributes as a result of lax xml parse
        master.cleanInvalidAttribute(iss);

        // analyze that the incoming history is compared to the corresponding
        // Master FPR data either being removed, being a subissue, or that Audit has been modified.
        final AuditHistorySummary historySummary = master.analiseIssueHistories(iss);

        // A master revision that differs from the exported manager revision signals a conflict,
        // unless the issue is a subissue.
        final int masterRevNumber = master.getLastRevision(iss.getInstanceId());
        final int lastManagerRevision = getLastManagerRevision(iss);

        // if the incoming Master FPRs and Audit file revision is different, and is not a subissue, do the following:
        if ((lastManagerRevision != masterRevNumber) && (!historySummary.isSubIssue()))
        {
            // if there is a conflict, resolve that conflict before applying

            List<TagHistory> removedConflictHistory;
            final String resolveUserName;
            try
            {
                // Prompt for conflict resolution, and grab the results
                resolveUserName = resolver.getResolveUserName();
                // The user name is read before resolving, so a cancel in either call leaves the
                // master untouched for this issue.
                removedConflictHistory = resolver.resolveConflict(iss.getInstanceId(),
                        master, iss);
            }
            // handle case where user has canceled the entire operation.
            catch (DoNotMergeException e)
            {
                // Declining the merge skips only this issue; the parse carries on and later issues
                // in the file are still handled.
                return;
            }

            // apply the conflict resolution
            master.handleResolvedIssue(iss, removedConflictHistory, resolveUserName,
                    historySummary);
        } else
        {
            // there was either no conflict or an internal history conflict, just apply to Master data.
            master.handleModifiedIssue(iss, historySummary.isSubIssue(), historySummary);
        }

    }

    /**
     * Get the revision number of the Audit when it was exported from Fortify Manager
     */
    private int getLastManagerRevision(IssueBase iss)
    {
        // An issue with no manager audit trail yields -1, the same value a provider gives for an
        // unknown issue; when both are -1 they compare equal and the issue skips conflict
        // resolution.
        if (iss.getManagerAuditTrail() == null)
        {
            return -1;
        }

        List<TagHistory> managerHistory = iss.getManagerAuditTrail().getTagHistory();
        if ((managerHistory == null) || (managerHistory.isEmpty()))
        {
            return -1;
        }
        // The issue's own revision is used only when the manager trail holds at least one history
        // entry.
        return iss.getRevision();
    }

    /**
     * Parse the audit file with the given stream and resolve with the master representation managed by this class.
     */
    private void loadAuditFile(final InputStream auditToBeImported)
            throws JAXBException
    {
        // drive logs and swallows parse failures, and the element driver logs exceptions thrown by
        // handleIssue, so this call does not raise the declared JAXBException.
        AuditUtil.drive(auditToBeImported, this, AuditUtil.want, getElementCountLimit(),
                getClass().getClassLoader());
    }

    /**
     * Builds the cap on RemovedIssue elements from a system property. An unset, non-numeric or
     * negative value gives null, so no cap map is passed. Zero is kept as a cap. For example,
     * "500" maps [Audit, IssueList, RemovedIssue] to 500.
     */
    private static Map<List<String>, Integer> getElementCountLimit()
    {
        String maxRemovedProp = SystemUtil.getProperty(ModelConstants.PK_REMOVED_ISSUE_READ_LIMIT);
        if( maxRemovedProp != null )
        {
            try
            {
                int maxNumber = Integer.parseInt(maxRemovedProp);
                if( maxNumber < 0 )
                {
                    return null;
                }
                Map<List<String>,Integer> map = new HashMap<>();
                // The key is the same path listed in want, so the filter can match the cap to the
                // RemovedIssue elements.
                map.put(AuditUtil.removedIssueElements, maxNumber);
                return map;
            }
            catch( NumberFormatException nfe )
            {
                return null;
            }
        }

        return null;
    }

    public void handleProjectInfo(ProjectInfo data)
    {
        master.handleProjectInfo(data);
    }
}
