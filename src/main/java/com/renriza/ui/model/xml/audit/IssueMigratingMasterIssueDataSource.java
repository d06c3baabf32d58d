package com.renriza.ui.model.xml.audit;

import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.util.fpr.ProjectInfoHandler;

import java.util.Properties;

/**
 * An abstract base class for implementation of MasterIssueDataSource, providing iid mapping and IssueProvider helper methods.
 */
public abstract class IssueMigratingMasterIssueDataSource
        implements MasterIssueDataSource
{
    /**
     * iid mapping helper
     */
    protected final Properties iidMapping;
    /**
     * IssueProvider helper to wrap issue retrieval from source of the Master issues
     */
    private IssueProvider issueProvider;

    /**
     * additional data is passed along from the Audit file into the master for further persistence
     */
    protected ProjectInfoHandler projectInfoHandler;

    /**
     * Constructor with given iid mapping, IssueProvider and additional project information handler
     *
     * @param iidMapping         - iid mapping helper
     * @param issueProvider      - IssueProvider helper to wrap issue retrieval from source of the Master issues
     * @param projectInfoHandler additional data is passed along from the Audit file into the master for further persistence
     * @see ProjectInfoHandler
     */
    public IssueMigratingMasterIssueDataSource(Properties iidMapping, IssueProvider issueProvider, ProjectInfoHandler projectInfoHandler)
    {
        // iidMapping is read on every lookup, so it must not be null.
        this.iidMapping = iidMapping;
        this.issueProvider = issueProvider;
        this.projectInfoHandler = projectInfoHandler;
    }

    /**
     * Obtain the mapped iid of the given instance id string
     *
     * @param iid the instance id string
     * @return the migrated iid
     */
    protected String migrateIID(String iid)
    {
        // Ids with no mapping pass through unchanged. Only one lookup is made: with A to B and B
        // to C, "A" becomes "B", not "C".
        String mappedIID = iidMapping.getProperty(iid);
        if (mappedIID == null)
        {
            return iid;
        }
        return mappedIID;
    }

    /**
     * Gets and returns the revision number using the IssueProvider
     */
    public int getLastRevision(String instanceId)
    {
        // Revision lookups go through the same mapping as getIssue, so an incoming id is always
        // looked up under its migrated id.
        return issueProvider.getRevision(migrateIID(instanceId));
    }

    /**
     * retrieve the DisplayableIssue using the mapped iid
     */
    protected DisplayableIssue getIssue(String iid)
    {
        return issueProvider.getIssue(migrateIID(iid));
    }
}
