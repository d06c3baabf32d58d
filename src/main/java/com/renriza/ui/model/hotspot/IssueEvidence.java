/*
 * Pairs an Issue with an Evidence weight, which is passed unchanged to the base constructor.
 */
package com.renriza.ui.model.hotspot;

import com.renriza.ui.model.issue.Issue;

public class IssueEvidence extends Evidence {
    private Issue issue;

    public IssueEvidence(Issue issue, float weight){
        super(weight);
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
