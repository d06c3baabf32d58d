/*
 * Declares the per-filter-set view of the issue index used for USER filter sets. It holds which
 * folder each issue is in and which issues are hidden, and from these it gives the issue set shown
 * for a folder and lazily cached folder counts.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.util.attribute.managers.FolderCounts;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.Set;

public interface FilterSetIssueCache {
	FolderCounts getCachedCount();
	void setFolderId(Issue issue, FolderKey targetFolder);
	void setHidden(Issue issue, boolean booleanActionValue);
	void clearCache();
	/**
	 * The flags of userInfoProvider decide whether removed, suppressed and hidden issues are left
	 * out.
	 */
	Set<IssueHandle> getIssueSet(FolderKey currentBucket, UserInfoProvider userInfoProvider);
	boolean isHidden(Issue issue);
	void notify(IssueAttribute attribute);
	FolderKey getFolder(Issue wrapper);
	
	void setDefaultFolder(FolderKey defaultFolder);
	void setFolderId(Set<? extends Issue> issues, FolderKey targetFolder);
	void setHidden(Set<? extends Issue> issues, boolean booleanActionValue);
}
