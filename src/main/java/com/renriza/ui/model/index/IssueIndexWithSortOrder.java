/*
 * Declares an IssueIndex that can return issue groups for a query together with an IssueSortOrder,
 * which names one of the IssueSortComparator modes for ordering the result.
 */
package com.renriza.ui.model.index;

import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.util.Canceller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IssueIndexWithSortOrder extends IssueIndex {
	/**
	 * The parameters before sortOrder carry the grouping filters, search tree, folder, user and
	 * content providers, filter locks and a canceller; sortOrder picks which IssueSortOrder, and
	 * so which comparator, the caller wants for the returned list.
	 */
	public List<Issue> getIssueGroups(ArrayList<GroupingType> filters, SearchTree<SearchQuery> query, FolderKey selectedFolder, UserInfoProvider userInfoProvider, boolean groupResults, String approximateMatcherExpectedValue, ContentProvider contentProvider, Map<GroupingType, String> filterLocks, Canceller canceller, IssueSortOrder sortOrder);
}
