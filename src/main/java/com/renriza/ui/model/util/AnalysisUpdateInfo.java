/*
 * Mutable holder that groups an FVDLInfo, a MergeIssueInfo and an updated-analysis flag. The
 * references start as null and the flag as false until the setters are called, and each getter
 * returns what was last set.
 */
package com.renriza.ui.model.util;

import com.renriza.ui.model.xml.interfaces.FVDLInfo;

public class AnalysisUpdateInfo
{
    private FVDLInfo FVDLInfo;
    private MergeIssueInfo mergeIssueInfo;
    private boolean updatedAnalysis;

    public void setFVDLInfo(FVDLInfo FVDLInfo) {
        this.FVDLInfo = FVDLInfo;
    }

    public void setMergeIssueInfo(MergeIssueInfo mergeIssueInfo) {
        this.mergeIssueInfo = mergeIssueInfo;
    }

    public FVDLInfo getFVDLInfo() {
        return FVDLInfo;
    }

    public MergeIssueInfo getMergeIssueInfo() {
        return mergeIssueInfo;
    }

    public void setUpdatedAnalysis(boolean updatedAnalysis) {
        this.updatedAnalysis = updatedAnalysis;
    }

    public boolean updatedAnalysis() {
        return updatedAnalysis;
    }
}
