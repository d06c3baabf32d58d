/*
 * Declares what single issues and issue groups share in the display model: counts of visible and
 * audited sub-issues, listener registration, parent links, abstract texts, trace, and suppressed
 * or removed state.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;

import java.util.List;

public interface DisplayableIssue extends Issue {
    /**
     * Both count methods take the user info so the visibility filter can decide;
     * DisplayableIssueImpl answers 0 or 1, while GroupDisplayableIssue returns a cached total.
     */
    public int numberOfVisibleSubIssues(UserInfoProvider userInfoProvider);

    public int numberOfAuditedSubIssues(UserInfoProvider userInfoProvider);

    public void registerListener(IssueChangeListener listener);

    public void unregisterListener(IssueChangeListener listener);

    public boolean isAudited();

    public VulnTrace getTraceElementList();

    public String getAbstract();

    public String getAbstractCustom();

    public DisplayableIssue getParent();

    public void setParent(DisplayableIssue issue);

    public boolean isSuppressed();

    public boolean isRemoved();

    public ReplacementStore getReplacementStore();
    
    public void cleanCustomTagValues(List<String> tagGuids);
}
