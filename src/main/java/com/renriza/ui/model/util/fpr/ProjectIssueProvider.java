/*
 * Looks up issues in the project's master issue list by instance ID. It also builds removed and
 * custom issues and puts them into that same map, so later lookups and other readers of the master
 * list see them. Removed issues with the same removal date share one history entry, held in a
 * per-provider cache.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.audit.IssueProvider;
import com.renriza.ui.model.xml.parsers.CustomIssueParser;
import com.renriza.ui.model.xml.parsers.RemovedIssueParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ProjectIssueProvider implements  IssueProvider {

    /**
     * Epoch date used as the cache key when no removal date is given, so every undated removed
     * issue gets the same entry.
     */
    private static final Date NULL_DATE = new Date(0L);
    /**
     * The map obtained from getMasterIssueList at construction. Every put below writes into it.
     */
    private Map instanceIds;
    private Project project;

    /**
     * @param project the project whose master issue list is used
     */
    public ProjectIssueProvider(Project project) {
        this.project = project;
        this.instanceIds = project.getMasterIssueList();
    }
    /**
     * Returns the revision from the issue's history attribute, or -1 when the ID is unknown or the
     * issue has no history attribute.
     */
    public int getRevision(String instanceId) {
        Issue iss = this.getIssue(instanceId);
        if (iss != null) {
            HistoryAttributeValue his = (HistoryAttributeValue)
            iss.getAttribute(ModelConstants.HISTORY);
            if (his != null)
                return his.getRevision();
        }
        return -1;
    }
    public DisplayableIssue getIssue(String newKey){
        // Each value is cast to DisplayableIssue. A map holding any other kind of object under
        // this key throws ClassCastException here.
        return (DisplayableIssue)instanceIds.get(newKey);
    }

    
    public DisplayableIssue createRemovedIssue(String iid,String fullPath, int linenumber, 
    		String category,String product, float sev,float conf,float probability,float accuracy,float impact,Date removedDate) {
        DisplayableIssue removedIssue = RemovedIssueParser.createRemovedIssue(iid,fullPath,linenumber,category, 
        		project.getIndex(),getRemovedAttribute(removedDate),product,sev,conf,probability, accuracy,impact);
        // Puts the new issue under iid, replacing any issue already stored under that key.
        instanceIds.put(iid,removedIssue);
        return removedIssue;
    }
    
    public DisplayableIssue createCustomIssue(String instanceId,String fullPath,int linenumber,String category,Date d) {
        DisplayableIssue customIssue = CustomIssueParser.createCustomIssue(instanceId,fullPath,linenumber,
        		category,this.project.getIndex(),d);
        instanceIds.put(instanceId,customIssue);
        return customIssue;
    }
    
    /**
     * Keyed by Date, whose equals compares milliseconds, so two removals with the same timestamp
     * reuse one AnalysisHistoryEntry. The cache grows with each distinct date and is never
     * cleared.
     */
    private Map cachedRemoved = new HashMap();
    private AnalysisHistoryEntry getRemovedAttribute(Date removedDate){
        if(removedDate==null)removedDate = NULL_DATE;
        AnalysisHistoryEntry ret = (AnalysisHistoryEntry)cachedRemoved.get(removedDate);
        if(ret==null){
            ret = new AnalysisHistoryEntry(removedDate,UpdateStatus.REMOVED);
            cachedRemoved.put(removedDate,ret);            
        }
        return ret;
    }
}
