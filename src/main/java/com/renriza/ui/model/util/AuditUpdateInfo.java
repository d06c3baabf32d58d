package com.renriza.ui.model.util;

import com.renriza.ui.model.xml.audit.AutoResolveStrategy;

/**
 * Mutable result of an audit merge. Counts start at zero, and the strategy and user stamp stay
 * null until set.
 */
public class AuditUpdateInfo
{
    private AutoResolveStrategy resolutionStrategy;
    private int numberResolvedIssues;
    private int numberModifiedIssues;
    private String resolveUserStamp;
    private boolean migrationOccured;
    private int migratedIssues;

    /**
     * This method returns true if this audit merge operation should result in
     * an updated session file, otherwise is returns false.
     *
     * @return An indication as to whether or not this audit merge operation
     * should result in an updated session file.
     */
    public boolean hasUpdatedAuditInfo() {
        // Only the three counts decide this, and migrationOccured is not consulted. The test is !=
        // 0, so negative counts also give true; resolved 0, modified 0, migrated 2 gives true.
        return numberResolvedIssues != 0 || numberModifiedIssues != 0 || migratedIssues != 0;
    }

    public int getMigratedIssues() {
        return migratedIssues;
    }

    /**
     * Kept apart from migratedIssues, and the setters do not keep the two consistent.
     */
    public boolean isMigrationOccured() {
        return migrationOccured;
    }

    public int getNumberModifiedIssues()
    {
        return numberModifiedIssues;
    }

    public int getNumberResolvedIssues()
    {
        return numberResolvedIssues;
    }

    public AutoResolveStrategy getResolutionStrategy()
    {
        return resolutionStrategy;
    }

    public String getResolveUserStamp()
    {
        return resolveUserStamp;
    }

    public void setResolutionStrategy(AutoResolveStrategy resolutionStrategy)
    {
        this.resolutionStrategy = resolutionStrategy;
    }

    public void setNumberResolvedIssues(int numberResolvedIssues)
    {
        this.numberResolvedIssues = numberResolvedIssues;
    }

    public void setNumberModifiedIssues(int numberModifiedIssues)
    {
        this.numberModifiedIssues = numberModifiedIssues;
    }

    public void setResolveUserStamp(String resolveUserStamp)
    {
        this.resolveUserStamp = resolveUserStamp;
    }

    public void setMigrationOccured(boolean migrationOccured) {
        this.migrationOccured = migrationOccured;
    }

    public void setMigratedIssues(int migratedIssues) {
        this.migratedIssues = migratedIssues;
    }
}
