/*
 * Mutable holder of two boolean flags, subIssue and latestSuppressed; it has no logic of its own
 * beyond its getters and setters.
 */
package com.renriza.ui.model.util.fpr;

public class AuditHistorySummary {
    private boolean subIssue = false;
    private boolean latestSuppressed = false;
    
    /**
     * Leaves both flags false, as the field initializers set them.
     */
    public AuditHistorySummary() {
        
    }
    
    /**
     * Sets both flags.
     */
    public AuditHistorySummary(boolean subIssue, boolean latestSuppressed) {
        this.subIssue = subIssue;
        this.latestSuppressed = latestSuppressed;
    }
    
    public boolean isSubIssue() {
        return subIssue;
    }
    public void setSubIssue(boolean subIssue) {
        this.subIssue = subIssue;
    }
    public boolean isLatestSuppressed() {
        return latestSuppressed;
    }
    public void setLatestSuppressed(boolean latestSuppressed) {
        this.latestSuppressed = latestSuppressed;
    }
}
