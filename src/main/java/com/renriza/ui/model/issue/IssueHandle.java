package com.renriza.ui.model.issue;

import com.renriza.ui.model.index.IssueIndex;

/**
 * A handle to an issue identified by its instance ID within an IssueIndex.
 */
public class IssueHandle extends DisplayableIssueImpl {

    /**
     * The superclass takes the index first and the instance ID second.
     */
    public IssueHandle(String instanceID, IssueIndex index) {
        super(index, instanceID);
    }

    public String toString() {
        return "[IssueHandle: " + instanceID + "]";
    }
}
