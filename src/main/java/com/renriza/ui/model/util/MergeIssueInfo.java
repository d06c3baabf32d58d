/*
 * Mutable holder for the counts of removed and new issues and a flag for updated analysis results.
 * The counts start at zero and the flag at false until they are set, and nothing here checks that
 * the counts are non-negative.
 */
package com.renriza.ui.model.util;

public class MergeIssueInfo
{
    private int removedIssueCount;
    private int newIssueCount;
    private boolean updatedAnalysisResults;

    public void setRemovedIssueCount(int removedIssueCount) {
        this.removedIssueCount = removedIssueCount;
    }

    public void setNewIssueCount(int newIssueCount) {
        this.newIssueCount = newIssueCount;
    }

    public int getRemovedIssueCount() {
        return removedIssueCount;
    }

    public int getNewIssueCount() {
        return newIssueCount;
    }

    public void setUpdatedAnalysisInfo(boolean updateAnalysisResults){
        this.updatedAnalysisResults = updateAnalysisResults;
    }
    
    public boolean getUpdatedAnalysisInfo(){
        return this.updatedAnalysisResults;
    }
}
