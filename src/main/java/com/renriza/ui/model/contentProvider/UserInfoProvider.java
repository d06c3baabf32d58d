/*
 * Supplies the current user's name and preferences, such as whether removed, suppressed or hidden
 * issues are included, whether to use short filenames, and whether comments appear in history.
 */
package com.renriza.ui.model.contentProvider;

public interface UserInfoProvider
{
    public boolean includeRemoved();
    
    public boolean includeSuppressed();
    
    public boolean includeHidden();
    
    public String getUserName();
    
    public boolean collapseIssues();
    
    public boolean isUsingShortFilenames();

    public boolean isShowingCategory();

    public boolean restrictToUsersIssues();

    /**
     * Does the user want comments included in the history.
     */
    public boolean includeCommentsInHistory();
}
