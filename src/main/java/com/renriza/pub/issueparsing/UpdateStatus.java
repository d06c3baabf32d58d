package com.renriza.pub.issueparsing;

/**
 * How an issue of a parsed scan relates to the issues already loaded.
 */
public enum UpdateStatus {
    /** Not loaded before, found in the current scan. */
    NEW("new"),
    /** Loaded before and found again in the current scan. */
    UPDATED("updated"),
    /** Not found in the current scan. */
    REMOVED("removed"),
    /** Found again in the current scan after it had been removed. */
    REINTRODUCED("reintroduced"),
    /** Found in an older scan while already loaded; left as it is. */
    IGNORED("ignored");

    private final String status;

    private UpdateStatus(String status) {
        this.status = status;
    }

    /**
     * The lower-case status string stored as the diff status of an issue.
     */
    public String getStatus() {
        return status;
    }
}
