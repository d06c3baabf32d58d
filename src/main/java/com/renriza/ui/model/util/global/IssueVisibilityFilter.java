package com.renriza.ui.model.util.global;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.issue.DisplayableIssue;

public class IssueVisibilityFilter {
    /**
     * Returns true if the issue is suppressed or removed and the user info
     * provider is missing or does not include issues of that kind.
     *
     * @param issue the issue being considered.
     * @param userInfoProvider the user settings, may be null
     * @return true if the issue is a special issue (suppressed or removed)
     *         not included by the user settings.
     */
    public static boolean isSpecialVisible(
            DisplayableIssue issue, UserInfoProvider userInfoProvider) {
        // True means the issue is excluded. A null provider excludes every suppressed or removed
        // issue. An issue that is neither suppressed nor removed always gives false.
        return   ((issue.isSuppressed() && (userInfoProvider == null || !userInfoProvider.includeSuppressed())) ||
                   (issue.isRemoved() && (userInfoProvider == null || ! userInfoProvider.includeRemoved())));
    }
}
