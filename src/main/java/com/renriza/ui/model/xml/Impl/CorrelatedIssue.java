/*
 * Holds the four identifying values of a correlated issue and compares instances by all of them,
 * so two links are the same only when every field matches.
 */
package com.renriza.ui.model.xml.Impl;

import java.util.Date;
import java.util.Objects;

/**
 * Data object to represent a link to an issue that 
 * appeared to relate to the issue that was viewed.
 */
public class CorrelatedIssue {
    private String scanId;
    private Date scanTime;
    private String engineType;
    private String iid;
    
    public CorrelatedIssue(String scanId, Date scanTime, String engineType, String issueInstanceId) {
        this.scanId = scanId;
        this.scanTime = scanTime;
        this.engineType = engineType;
        this.iid = issueInstanceId;
    }
    
    public String getScanId() {
        return scanId;
    }
    
    public Date getScanTime() {
        return scanTime;
    }
    
    public String getEngineType() {
        return engineType;
    }
    
    public String getIssueInstanceId() {
        return iid;
    }

    /**
     * Fields are compared null-safely, so two links with null scan times can still be equal;
     * instanceof also accepts subclasses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj instanceof CorrelatedIssue) {
            CorrelatedIssue ci = (CorrelatedIssue) obj;
            return Objects.equals(scanId, ci.getScanId()) &&
                    Objects.equals(scanTime, ci.getScanTime()) &&
                    Objects.equals(engineType, ci.getEngineType()) &&
                    Objects.equals(iid, ci.getIssueInstanceId());
        }
        return false;
    }
    
    /**
     * Hashes the same four fields that equals compares, so equal links land in the same bucket of
     * hash sets and maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(scanId, scanTime, engineType, iid);
    }
}
