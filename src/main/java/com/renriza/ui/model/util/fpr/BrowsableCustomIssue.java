/*
 * Schema CustomIssue made visitable: accept hands this issue to the visitor, which lets
 * AuditInfoWriter stream it.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.CustomIssue;
import com.renriza.manager.schema.IssueBase;

public class BrowsableCustomIssue extends CustomIssue implements Browser<IssueBase> {

    public void accept(Visitor<IssueBase> visitor) {
        visitor.visit(this);
    }

}
