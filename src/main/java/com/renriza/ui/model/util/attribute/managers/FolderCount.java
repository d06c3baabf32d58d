/*
 * Declares per-folder issue counts: how many issues are hidden, removed, suppressed or visible,
 * where each getter takes a UserInfoProvider that decides which of those issue states the count
 * includes.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.contentProvider.UserInfoProvider;

public interface FolderCount {
    public int getHidden(UserInfoProvider userInfoProvider);
    public void setHidden(int hidden);

	public int getRemoved(UserInfoProvider userInfoProvider);
    public void setRemoved(int removed);

	public int getSuppressed(UserInfoProvider userInfoProvider);
    public void setSuppressed(int suppressed);
	
	public String getFolderGuid();

	public void setSuppressed(boolean suppressed, boolean removed, boolean hidden);

	public void setTotal(int total);
	public int getVisibleCount(UserInfoProvider userInfoProvider);

}
