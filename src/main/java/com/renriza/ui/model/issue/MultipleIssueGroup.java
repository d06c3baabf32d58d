/*
 * Subclass of IssueGroup whose only constructor forwards all its arguments unchanged, adding no
 * state or behavior; TraceNodeCollapseGroup extends it.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.List;

public class MultipleIssueGroup extends IssueGroup {

    public MultipleIssueGroup(AttributeValue name, String nameOverride, GroupingType type, List issuesList,
                              UserInfoProvider userInfoProvider) {
        super(name, nameOverride, type, issuesList, userInfoProvider);
    }
}
