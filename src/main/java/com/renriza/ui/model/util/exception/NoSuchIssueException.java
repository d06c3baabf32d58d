/*
 * Checked exception that reports, through getInstanceID, the issue instance id that could not be
 * found.
 */
package com.renriza.ui.model.util.exception;

public class NoSuchIssueException extends Exception {
    private final String instanceID;

    public NoSuchIssueException(String iid) {
        instanceID = iid;
    }

    public String getInstanceID() {
        return instanceID;
    }
}
