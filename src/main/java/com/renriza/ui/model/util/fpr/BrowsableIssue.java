/*
 * Schema Issue made visitable, so that AuditInfoWriter's visitor can write it; accept simply
 * passes this along.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.Issue;
import com.renriza.manager.schema.IssueBase;

public class BrowsableIssue extends Issue implements Browser<IssueBase> {

    public void accept(Visitor<IssueBase> visitor) {
        visitor.visit(this);
    }

}
