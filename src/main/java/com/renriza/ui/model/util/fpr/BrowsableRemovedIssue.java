/*
 * Schema RemovedIssue made visitable: accept passes this issue to the visitor for the sorted
 * removed-issue section.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.RemovedIssue;

public class BrowsableRemovedIssue extends RemovedIssue implements Browser<IssueBase> {
    public void accept(Visitor<IssueBase> visitor) {
        visitor.visit(this);
    }
}
