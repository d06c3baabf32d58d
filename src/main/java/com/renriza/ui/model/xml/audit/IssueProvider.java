package com.renriza.ui.model.xml.audit;

import com.renriza.ui.model.issue.DisplayableIssue;

import java.util.Date;

/**
 * This interface abstracts out necessary functions
 * An example implementation of this interface shall be able to get Database Query, and other types of Get Calls that the MasterIssueDataSource
 * would use.
 */
public interface IssueProvider
{
    /**
     * Get the last revision number of a given iid. Returns -1 if no such issue is found.
     */
    public int getRevision(String instanceId);

    /**
     * Get the DisplayableIssue for a given iid, return null if no such issue is found.
     */
    public DisplayableIssue getIssue(String instanceId);

    /**
     * Helper method to the IssueProvider to create a removed issue, given the iid, vulnid, lastRevision, severity,
     * abs severity n, severity n, probability, impact, confidence, priority and createdDate for the created issue.
     *
     * @return a DisplayableIssue for the removed issue based on data given in this method call.
     * @see DisplayableIssue
     */
    public DisplayableIssue createRemovedIssue(String instanceId, String vulnId, int lastRevision, String severity,
                                               String absSevN
            , float severityN, float probability, float impact, float confidence, float priority, Date createdDate);

    /**
     * Helper method to the IssueProvider to create a custom issue, given the iid, vulnid, lastRevision,
     * category and createdDate for the created issue.
     *
     * @return a DisplayableIssue for the custom issue based on data given in this method call.
     */
    public DisplayableIssue createCustomIssue(String instanceId, String vulnId, int lastRevision, String category,
                                              Date createdDate);
}
