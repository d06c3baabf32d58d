/*
 * Holds user display and filtering preferences in mutable, serializable fields. Each interface
 * getter returns its field, which starts as false until the matching setter changes it.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.ui.model.contentProvider.UserInfoProvider;

import java.io.Serializable;

public class EditableUserInfoProvider implements UserInfoProvider, Serializable {
    private static final long serialVersionUID = 3178142651740524732L;
	/**
	 * Package-private, so code in this package can read or set it directly. It is still null after
	 * the no-arg constructor.
	 */
	String user;
	
	private boolean removed, suppressed, hidden;
    private boolean isUsingShortFilenames;
    private boolean isShowingOnlyMyIssues;
    private boolean includeCommentsInHistory;
    private boolean collapseIssues;

	public EditableUserInfoProvider() {
        super();
    }
	
    public EditableUserInfoProvider(String userName) {
        super();
        // A null name is replaced with "Tester" here only. setUserName stores null as given.
        this.user = userName==null ? "Tester": userName;
    }

    @Override
	public boolean includeRemoved() {
		return removed;
	}

	@Override
	public boolean includeSuppressed() {
		return suppressed;
	}

	@Override
	public boolean includeHidden() {
		return hidden;
	}

	@Override
	public String getUserName() {
		return user;
	}
	
	@Override
	public boolean collapseIssues() {
		return collapseIssues;
	}
	
	@Override
	public boolean isUsingShortFilenames() {
		return isUsingShortFilenames;
	}

	/**
	 * Fixed at false, with no setter, unlike the other display flags.
	 */
	@Override
	public boolean isShowingCategory() {
		return false;
	}

	@Override
	public boolean restrictToUsersIssues() {
		// Backed by the value stored through setShowingOnlyMyIssues.
		return isShowingOnlyMyIssues;
	}

    @Override
    public boolean includeCommentsInHistory() {
        return includeCommentsInHistory;
    }
	
	public void setCollapseIssues(boolean val) {
		collapseIssues = val;
	}

	public void setUserName(String user) {
		this.user = user;
	}

	public void setIncludeRemoved(boolean removed) {
		this.removed = removed;
	}

	public void setIncludeSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void setIncludeHidden(boolean hidden) {
		this.hidden = hidden;
	}

    public void setUsingShortFilenames(boolean usingShortFilenames) {
        this.isUsingShortFilenames = usingShortFilenames;
    }

    public void setShowingOnlyMyIssues(boolean showingOnlyMyIssues) {
        this.isShowingOnlyMyIssues = showingOnlyMyIssues;
    }

    public void setIncludeCommentsInHistory(boolean includeCommentsInHistory) {
        this.includeCommentsInHistory = includeCommentsInHistory;
    }
}
