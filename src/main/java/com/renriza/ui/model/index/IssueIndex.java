/*
 * Defines the contract for a per-project issue index that stores attribute values for each issue
 * by instance ID and keeps a reverse index from attribute and value to the issues holding them.
 * Callers search by single queries, search trees or prepared searches and get issue handles back.
 * They read and write issue attributes, with per-issue and global listeners told of changes.
 * Filter-set caches track folders and hidden state, from which issue groups and model issue lists
 * are built. Moving stored attributes when instance IDs change is also part of the contract.
 * Because it extends ProjectStateListener, an index also receives project change events.
 */
package com.renriza.ui.model.index;

import com.renriza.DTO.ListResult;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.index.groupings.GroupingProfile;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.attribute.managers.FolderCounts;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.Canceller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public interface IssueIndex extends ProjectStateListener {
	/**
	 * Shared mutable attribute built from the name "ALL" and a fixed id, so every implementation
	 * and caller can refer to it as one constant.
	 */
	public final static IssueAttribute ALL = SystemDefinedAttribute.createMutableAttribute("ALL", "11111111-1111-1111-1111-00000000000");

	/**
	 * True when the index holds an attribute store for the given instance ID; in IssueIndexImpl
	 * this is a plain key check that creates nothing, unlike the attribute getters, which create a
	 * store on first access.
	 */
	public boolean isStoringIssue(String iid);
	
	public List<AttributeValue> getAttributeValues(IssueAttribute attribute);
	/**
	 * The canceller lets a long scan of values stop early; in IssueIndexImpl the overload without
	 * one passes null, and a null attribute yields an empty list.
	 */
	public List<AttributeValue> getAttributeValues(IssueAttribute attribute, Canceller canceller);
	/**
	 * Returns handles, not instance IDs: the implementation looks up the matching IDs in its
	 * reverse index and converts each one to its stored handle.
	 */
	public Set<IssueHandle> getIssuesForAttributeAndValue(IssueAttribute attribute, AttributeValue value, Canceller canceller);
	public Set<IssueHandle> getIssuesForAttributeAndValue(IssueAttribute attribute, AttributeValue value);
	public Set<IssueHandle> searchFor(SearchQuery query);
	/**
	 * Each leaf query of the tree is resolved to a set of instance IDs, and the tree combines
	 * those sets; in IssueIndexImpl a null combined result comes back as an empty set rather than
	 * null.
	 */
	public Set<IssueHandle> searchFor(SearchTree<SearchQuery> searchQueries);
	public int getIssueCount(SearchTree<SearchQuery> searchQueries, UserInfoProvider userInfoProvider, FolderKey folderKey);

	/**
	 * The prepared search is first translated and then run through another searchFor overload, so
	 * it yields the same handle set as the equivalent direct search.
	 */
	public Set<IssueHandle> searchFor(PreparedSearch searchDefinition);
	/**
	 * Drops the attribute from the reverse attribute-to-value index; resetIndexForTags applies
	 * this to each tag in turn.
	 */
	public void resetAttribute(IssueAttribute attributeKey);
	public void resetIndexForTags(Collection<? extends IssueAttribute> dirtyTags);

	public AttributeValue getAttributeForIssue(String instanceID, IssueAttribute key);
	/**
	 * In IssueIndexImpl the value is stored first, then the reverse index is moved from the old
	 * value to the new one, and only then are listeners told, with both values and the change
	 * type.
	 */
	public void setAttributeForIssue(String instanceID, IssueAttribute key, AttributeValue newValue, IssueChangeType issueChangeType);
	public Map<MutableAttribute, AttributeValue> getMutableAttributes(String instanceID);
	
	public void registerIssueListener(String instanceID, IssueChangeListener listener);
	public void removeIssueListener(String instanceID, IssueChangeListener listener);
	public void registerGlobalIssueListener(IssueChangeListener listener);
	public void removeGlobalIssueListener(IssueChangeListener listener);
	/**
	 * IssueIndexImpl returns a new map holding the same handle objects, so callers may change the
	 * map freely while the handles themselves stay shared.
	 */
	public Map<String, IssueHandle> getMasterIssueList();
	/**
	 * The sub-value is added to the existing threaded value in place, and listeners then receive
	 * that same object as both the old and the new value.
	 */
	public void addThreadedAttributeValue(String iid, MutableAttribute att, ThreadedSubValue threadedSubValue, IssueChangeType ict);
	public ThreadedValue getThreadedValue(String iid, MutableAttribute att);

	public void initFilterSetIssueCache(String filterSetId, List<FolderKey> folderKeys, FolderKey defaultFolder);
	public Set<IssueHandle> getIssueSet(String filterSetId, FolderKey currentBucket, UserInfoProvider userInfoProvider);
	/**
	 * This one bypasses the cache and is preferred when an issue needs to be updated after
	 * a "change-to-filter-querying-attribute/value" or a "remove from DB" is done.
	 */
	public Set<IssueHandle> getIssueSet(String filterSetId, FolderKey currentBucket, UserInfoProvider userInfoProvider, SearchTree<SearchQuery> parsedSearchTerm);
	public FolderCounts getCachedFolderCount(String filterSetId, UserInfoProvider userInfoProvider);
	public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes, SearchTree<SearchQuery> parsedSearchTerm, FolderKey currentBucket, UserInfoProvider userInfoProvider, boolean filterEmptyGroups, String filterSetId, ContentProvider contentProvider, Canceller canceller);
	public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes, SearchTree<SearchQuery> parsedSearchTerm, FolderKey currentBucket, UserInfoProvider userInfoProvider, boolean filterEmptyGroups, String filterSetId, ContentProvider contentProvider, Map<GroupingType, String> filteredGroupsWhiteList, Canceller canceller);

	public boolean isHidden(String filterSetId, Issue issue);
	public void setHidden(String filterSetId, Issue issue, boolean hidden);
	public void setFolderID(String filterSetId, Issue issue, FolderKey folderKey);
	public FolderKey getFolder(String filterSetId, Issue issue);
	public void clearCache(String filterSetId);
	public void setDefaultFolder(String filterSetId, FolderKey folderKey);
	public void setFolderID(SearchTree<SearchQuery> searchTree, String filterSetId, FolderKey folderKey);
	public void setHidden(SearchTree<SearchQuery> searchTree, String filterSetId, boolean hidden);
	public List getGroupingValues(GroupingType groupingType, SearchTree parsedSearchTerm, List<String> posFilters, UserInfoProvider viewFilters, boolean isFilteringEmptyGroups, String filterSetId);
	public ListResult getModelIssues(GroupingType groupingType, SearchTree<SearchQuery> parsedSearchTerm, List<String> posFilters, UserInfoProvider viewFilters, boolean isFilteringEmptyGroups, List<String> currentGroups, String filterSetId, IssueAttribute sortBy, int startAt, int count, boolean collapseGroups, boolean suppressPopups);

	public List getModelIssues(Long issueId, List<String> attributeNames);
	public void refresh(FilterSet filterSet, FolderKey folderKey, GroupingProfile groupingProfile);

	public void setAttributeFromFilter(SearchTree<SearchQuery> searchTree, MutableAttribute attribute, AttributeValue value, FilterSet filterSet);
	public VulnTrace getAnalysisTrace(String instanceID);
	
	/**
	 * Moves the stored issue attributes from old instance IDs to new ones according to the given mapping.
	 */
	public void performIIDMapping(Properties iidMapping, Set<String> oldIids, Set<String> newIids);
	
	/**
	 * Initializes all indexes for a new issue. This should NOT be used in case an issue provider
	 * simply wants to add a few attributes.
	 */
	public void initNewIssue(String iid);
	
	/**
	 * Returns the live reverse index object, not a copy, so changes made through it affect every
	 * search.
	 */
	public IndexCollections getAttributeValuesMap();
	
	public void cleanCustomTagValues(String issueInstanceId, List<String> tagGuids);
}
