/*
 * Provides the shared machinery of an issue index. Searching and per-issue attribute storage come
 * through searchFor, getAttributeForIssue and setAttributeForIssue, which this abstract class
 * calls but does not define. Attribute changes reach listeners through notifyListeners: first
 * those registered for one issue instance ID, then global ones. Folder membership and hiding are
 * delegated to a single FilterSetIssueCache, which exists only after initFilterSetIssueCache and
 * answers only for the ID given there. A table built in the constructor from diff-status,
 * review-status, audited and runtime queries turns a PreparedSearch name into a search tree.
 */
package com.renriza.ui.model.index;

import com.renriza.DTO.ListResult;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetIssueCache;
import com.renriza.ui.model.filter.FilterSetIssueCacheImpl;
import com.renriza.ui.model.index.groupings.GroupingProfile;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.search.CustomSearchComparer;
import com.renriza.ui.model.search.ExactMatchComparer;
import com.renriza.ui.model.search.IsNotSearchComparer;
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.attribute.managers.FolderCounts;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedAttributeFactory;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.Canceller;
import com.renriza.util.MultiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractIssueIndex implements IssueIndex {

    /**
     * Per-issue listeners keyed by issue instance ID; each ID holds a list, and the key is removed
     * when its list empties.
     */
    private MultiMap<String, IssueChangeListener> listeners = new MultiMap<String, IssueChangeListener>();
    /**
     * Listeners told of every issue's changes; being a set, registering the same listener twice
     * keeps one entry.
     */
    private Set<IssueChangeListener> globalListeners = new HashSet<IssueChangeListener>();

    /**
     * True between the UPDATE_STARTED and UPDATED project events, as set in notify(Project,
     * ProjectChangeEvent).
     */
    protected boolean suspendUpdate;

    /**
     * The one filter-set cache this index holds, paired with cachedFilterSetId; both stay null
     * until initFilterSetIssueCache runs.
     */
    private FilterSetIssueCache cachedFilterSets;
    private String cachedFilterSetId;

    /**
     * The diff-status queries match through UpdateStatusComparer on the update status IssueUtil
     * reads from each issue's DIFF_STATUS value.
     */
    private SearchQuery newIssueSearchQuery =
            new SearchQuery(ModelConstants.DIFF_STATUS,
                    new UpdateStatusComparer(UpdateStatus.NEW));
    /**
     * Built by calling the protected getRemovedIssueComparer during construction, so a subclass
     * override runs before that subclass's own fields are initialised.
     */
    private SearchQuery removedIssueSearchQuery =
            new SearchQuery(ModelConstants.DIFF_STATUS,
                    getRemovedIssueComparer());
    /**
     * Matches any STATUS whose value is not exactly UNREVIEWED's string, such as reviewed or
     * under-review issues.
     */
    private SearchQuery reviewed_or_underreviewed =
            new SearchQuery(ModelConstants.STATUS,
                    new IsNotSearchComparer(new ExactMatchComparer(ModelConstants.UNREVIEWED.getString())));
    /**
     * Any diff status other than REMOVED passes, including both NEW and UPDATED.
     */
    private SearchQuery newOrExistingIssueSearchQuery =
            new SearchQuery(ModelConstants.DIFF_STATUS, new IsNotSearchComparer(getRemovedIssueComparer()));
    private SearchQuery existingIssueQuery =
            new SearchQuery(ModelConstants.DIFF_STATUS,
                    new UpdateStatusComparer(UpdateStatus.UPDATED));

    /**
     * Selects issues whose analysis type IssueUtil.isRuntimeValue accepts.
     */
    private SearchQuery runtimeQuery = new SearchQuery(ImmutableAttributes.ANALYSIS_TYPE, new CustomSearchComparer() {

        public boolean stringMatchesSearch(AttributeValue possibleMatch) {
            return IssueUtil.isRuntimeValue(possibleMatch);
        }

    });

    /**
     * Field initialisers, including preparedSearches itself and the static auditedQuery, have run
     * before this body, so the map and every query exist. Combined entries AND two queries, e.g.
     * NewRuntimeIssues needs diff status NEW and a runtime analysis type.
     */
    public AbstractIssueIndex() {
        //prepopulate
        preparedSearches.put(PreparedSearch.ExistingIssues, SearchTree.singleton(existingIssueQuery));

        preparedSearches.put(PreparedSearch.NewOrExistingIssues,
                SearchTree.singleton(newOrExistingIssueSearchQuery));

        preparedSearches.put(PreparedSearch.RemovedIssues,
                SearchTree.singleton(removedIssueSearchQuery));

        preparedSearches.put(PreparedSearch.NewIssues,
                SearchTree.singleton(newIssueSearchQuery));

        preparedSearches.put(PreparedSearch.NewRuntimeIssues,
                SearchTree.singleton(newIssueSearchQuery).and(runtimeQuery));

        preparedSearches.put(PreparedSearch.NewAuditedIssues,
                SearchTree.singleton(newIssueSearchQuery).and(auditedQuery));

        preparedSearches.put(PreparedSearch.NewOrExistingRuntimeIssues,
                SearchTree.singleton(newOrExistingIssueSearchQuery).and(runtimeQuery));

        preparedSearches.put(PreparedSearch.NewOrExistingAuditedIssues,
                SearchTree.singleton(newOrExistingIssueSearchQuery).and(auditedQuery));

        preparedSearches.put(PreparedSearch.REVIEW_OR_UNDERREVIEWED,
                SearchTree.singleton(reviewed_or_underreviewed));

        preparedSearches.put(PreparedSearch.REVIEW_OR_UNDERREVIEWED_NOT_REMOVED,
                SearchTree.singleton(reviewed_or_underreviewed).and(newOrExistingIssueSearchQuery));
    }

    public int getIssueCount(SearchTree<SearchQuery> searchQueries,
                             UserInfoProvider userInfoProvider, FolderKey folderKey) {
        // Counts whatever searchFor returns for the queries.
        return searchFor(searchQueries).size();
    }

    public void registerIssueListener(String instanceID, IssueChangeListener listener) {
        listeners.putIntoList(instanceID, listener);
    }

    /**
     * Removes one occurrence of the listener; an unknown ID does nothing, and the last removal
     * drops the ID's entry.
     */
    public void removeIssueListener(String instanceID, IssueChangeListener listener) {
        List<IssueChangeListener> list = listeners.getList(instanceID);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty())
                listeners.remove(instanceID);
        }
    }

    public void registerGlobalIssueListener(IssueChangeListener listener) {
        globalListeners.add(listener);
    }

    public void removeGlobalIssueListener(IssueChangeListener listener) {
        globalListeners.remove(listener);
    }

    /**
     * Per-issue listeners are called before global ones, all with one IssueHandle for the
     * instance. The listener's notify takes the old value before the new one, the reverse of this
     * method's parameter order.
     */
    protected void notifyListeners(String instanceID, IssueAttribute key, AttributeValue newValue, AttributeValue oldValue, IssueChangeType issueChangeType) {
        List<IssueChangeListener> listenersForIssue = listeners.getList(instanceID);
        IssueHandle handle = new IssueHandle(instanceID, this);
        if (listenersForIssue != null) {
            for (IssueChangeListener issueChangeListener : listenersForIssue) {
                issueChangeListener.notify(handle, key, oldValue, newValue, issueChangeType);
            }
        }

        for (IssueChangeListener issueChangeListener : globalListeners) {
            issueChangeListener.notify(handle, key, oldValue, newValue, issueChangeType);
        }
    }

    /**
     * A null key yields null rather than an exception.
     */
    protected AttributeValue getDefaultValue(IssueAttribute key) {
        AttributeValue value = null;
        if (key != null)
            value = key.getDefault();
        return value;
    }

    /**
     * Other project events leave suspendUpdate as it was.
     */
    public void notify(Project project, ProjectChangeEvent pce) {
        if (pce == ProjectChangeEvent.UPDATE_STARTED) {
            suspendUpdate = true;
        } else if (pce == ProjectChangeEvent.UPDATED) {
            suspendUpdate = false;
        }
    }

    /**
     * Creates the threaded value on first use and stores it as a system-fired change, so later
     * calls find the stored value instead of making a fresh one.
     */
    public ThreadedValue getThreadedValue(String instanceID, MutableAttribute attribute) {
        ThreadedValue threadedValue = (ThreadedValue) getAttributeForIssue(instanceID, attribute);
        if (threadedValue == null) {
            threadedValue = ThreadedAttributeFactory.getAttributeValue(attribute);
            setAttributeForIssue(instanceID, attribute, threadedValue, IssueChangeType.SystemFiredEvent);
        }
        return threadedValue;
    }

    /**
     * Replaces any previous cache: only one filter set is cached at a time, and lookups under the
     * earlier ID then find nothing.
     */
    public void initFilterSetIssueCache(String id, List<FolderKey> enabledFolders, FolderKey defaultFolder) {
        cachedFilterSetId = id;
        cachedFilterSets = createFilterSetIssueCache(defaultFolder, enabledFolders);
    }

    /**
     * Returns null for a null or different ID; the id-based methods here then return null, false
     * or an empty set, or do nothing.
     */
    protected FilterSetIssueCache getFilterSetIssueCache(String id) {
        if (cachedFilterSetId != null && cachedFilterSetId.equals(id)) {
            return this.cachedFilterSets;
        }
        return null;
    }

    protected String getFilterSetIssueCacheId() {
        return this.cachedFilterSetId;
    }

    public Set<IssueHandle> getIssueSet(String id, FolderKey folder, UserInfoProvider reportInfoProvider) {
        return getIssueSet(id, folder, reportInfoProvider, null);
    }

    /**
     * False when no cache exists for the filter set.
     */
    public boolean isHidden(String filterSetId, Issue wrapper) {
        FilterSetIssueCache cache = getFilterSetIssueCache(filterSetId);
        return cache != null && cache.isHidden(wrapper);
    }

    /**
     * First an optional user restriction is added, then the folder's issues come from the cache,
     * then they are intersected with the searchFor results when there are search terms. Example:
     * the cache gives {A,B,C} and the search finds {B,D}, so {B} is returned. With no cache for
     * the ID an empty set comes back; with no search terms the set from cache.getIssueSet is
     * returned as is.
     */
    public Set<IssueHandle> getIssueSet(String filterSetId, FolderKey bucket, UserInfoProvider userInfoProvider, SearchTree<SearchQuery> searchTerms) {
        Set<IssueHandle> issueToReturn = null;

        // When the provider restricts results to the user's own issues, an exact USER match on the
        // user name is passed to the tree's and, after an empty-rooted tree is created if none was
        // given.
        if (userInfoProvider != null && userInfoProvider.restrictToUsersIssues()) {
            if (searchTerms == null)
                searchTerms = SearchTree.fromRootNode(null);

            SearchQuery userQuery =
                    new SearchQuery(ModelConstants.USER,
                            new ExactMatchComparer(userInfoProvider.getUserName()));
            searchTerms
                    .and(userQuery);
        }

        FilterSetIssueCache cache = getFilterSetIssueCache(filterSetId);
        if (cache == null)
            return new HashSet<IssueHandle>();
        Set<IssueHandle> issueSet = cache.getIssueSet(bucket, userInfoProvider);

        if (searchTerms != null && !searchTerms.isEmpty())
            issueToReturn = searchFor(searchTerms);

        // retainAll changes the set searchFor returned, never the cache's set.
        if (issueToReturn != null)
            issueToReturn.retainAll(issueSet);
        else
            issueToReturn = issueSet;

        return issueToReturn;
    }

    public FolderCounts getCachedFolderCount(String filterSetId, UserInfoProvider userInfoProvider) {
        FilterSetIssueCache cache = getFilterSetIssueCache(filterSetId);
        if (cache != null)
            return cache.getCachedCount();
        return null;
    }

    public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes,
                                      SearchTree<SearchQuery> parsedSearchTerm,
                                      FolderKey currentBucket,
                                      UserInfoProvider userInfoProvider,
                                      boolean filterEmptyGroups,
                                      String filterSetId, ContentProvider contentProvider, Canceller canceller) {
        return getIssueGroups(groupingTypes, parsedSearchTerm, currentBucket, userInfoProvider, filterEmptyGroups, filterSetId, contentProvider, null, canceller);
    }

    public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes, SearchTree<SearchQuery> parsedSearchTerm,
                                      FolderKey currentBucket, UserInfoProvider userInfoProvider, boolean filterEmptyGroups,
                                      String filterSetId, ContentProvider contentProvider, Map<GroupingType, String> filteredGroupsWhiteList, Canceller canceller) {

        // userInfoProvider must be non-null once any issue is found, because the sorter call below
        // dereferences it.
        Set<IssueHandle> issuesInFolder =
                getIssueSet(filterSetId, currentBucket, userInfoProvider, parsedSearchTerm);

        //short circuit
        if (issuesInFolder.isEmpty()) {
            // Returning here skips IssueSorter and never touches userInfoProvider.
            return new ArrayList<Issue>(0);
        }

        return IssueSorter.getIssueGroups(this, groupingTypes, issuesInFolder,
                filteredGroupsWhiteList, userInfoProvider.collapseIssues(), true,
                userInfoProvider.isUsingShortFilenames(), userInfoProvider, canceller);

    }

    public void setHidden(String filterSetId, Issue issue, boolean booleanActionValue) {
        FilterSetIssueCache cache = getFilterSetIssueCache(filterSetId);
        if (cache != null)
            cache.setHidden(issue, booleanActionValue);
    }

    public void setFolderID(String id, Issue issue, FolderKey targetFolder) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null)
            cache.setFolderId(issue, targetFolder);
    }

    public FolderKey getFolder(String id, Issue wrapper) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null) {
            return cache.getFolder(wrapper);
        }

        return null;
    }

    public void clearCache(String id) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null)
            cache.clearCache();
    }

    public void setDefaultFolder(String id, FolderKey defaultFolder) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null)
            cache.setDefaultFolder(defaultFolder);
    }

    /**
     * Applies the folder to every issue searchFor matches, but only if the cache for this ID
     * exists.
     */
    public void setFolderID(SearchTree<SearchQuery> searchQueries, String id, FolderKey targetFolder) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null)
            cache.setFolderId(searchFor(searchQueries), targetFolder);
    }

    /**
     * Hides or shows every issue searchFor matches, again only if the cache for this ID exists.
     */
    public void setHidden(SearchTree<SearchQuery> searchQueries, String id, boolean booleanActionValue) {
        FilterSetIssueCache cache = getFilterSetIssueCache(id);
        if (cache != null)
            cache.setHidden(searchFor(searchQueries), booleanActionValue);
    }

    private FilterSetIssueCache createFilterSetIssueCache(FolderKey defaultFolder, List<FolderKey> enabledFolders) {
        return new FilterSetIssueCacheImpl(this, enabledFolders, defaultFolder);
    }

    public List getGroupingValues(GroupingType groupingType, SearchTree searchQueries, List<String> folders, UserInfoProvider userInfoProvider, boolean filterEmptyGroups, String filterSetId) {
        return null;
    }

    public ListResult getModelIssues(GroupingType groupingType, SearchTree<SearchQuery> searchQueries, List<String> folders, UserInfoProvider userInfoProvider, boolean filterEmptyGroups, List<String> groupValues, String filterSetId, IssueAttribute orderByAttribute, int startIndex, int pageSize, boolean descending, boolean issueDeepLink) {
        return null;
    }

    public List getModelIssues(Long projectVersionId, List<String> issueInstanceIds) {
        return null;
    }

    public void refresh(FilterSet filterSet, FolderKey folderKey, GroupingProfile currentGrouping) {
    }

    /**
     * inefficient way to set an attribute for a selection
     */
    public void setAttributeFromFilter(SearchTree<SearchQuery> searchQueries, MutableAttribute attribute, AttributeValue attributeValue, FilterSet filterSet) {
        // Each matching issue is written separately, and those already equal are skipped, so only
        // changed issues get a system-fired setAttribute; attributeValue must be non-null since
        // equals is called on it.
        Set<IssueHandle> issues = searchFor(searchQueries);
        for (Issue issue : issues) {
            if (!attributeValue.equals(issue.getAttribute(attribute))) {
                issue.setAttribute(attribute, attributeValue, IssueChangeType.SystemFiredEvent);
            }
        }
    }

    public VulnTrace getAnalysisTrace(String issueInstanceId) {
        // The trace is read as the ANALYSIS_TRACE attribute and cast to VulnTrace.
        return (VulnTrace) getAttributeForIssue(issueInstanceId, ImmutableAttributes.ANALYSIS_TRACE);
    }

    public void initNewIssue(String iid) {
    }

    public void cleanCustomTagValues(String issueInstanceId, List<String> tagGuids) {
    }

    /**
     * Matches an attribute value when IssueUtil.getUpdateStatus of it equals the status given at
     * construction; used for NEW, UPDATED and REMOVED.
     */
    private static class UpdateStatusComparer extends CustomSearchComparer implements SearchComparer {

        private UpdateStatus statusMatch;

        public UpdateStatusComparer(UpdateStatus status) {
            statusMatch = status;
        }

        @Override
        public boolean stringMatchesSearch(AttributeValue possibleMatch) {
            return statusMatch.equals(IssueUtil.getUpdateStatus(possibleMatch));
        }
    }

    /**
     * Static, so it exists before any instance's constructor uses it. Only a BooleanAttributeValue
     * holding true matches; null or any other type counts as not audited.
     */
    private static SearchQuery auditedQuery =
            new SearchQuery(ModelConstants.AUDITED, new CustomSearchComparer() {

                public boolean stringMatchesSearch(AttributeValue possibleMatch) {
                    if (possibleMatch instanceof BooleanAttributeValue) {
                        BooleanAttributeValue booleanAttributeValue = (BooleanAttributeValue) possibleMatch;
                        return booleanAttributeValue.booleanValue();
                    }
                    return false;
                }

            });

    /**
     * Shared default returned by getRemovedIssueComparer, which subclasses may override.
     */
    private static SearchComparer removedIssuesSearchComparer =
            new UpdateStatusComparer(
                    UpdateStatus.REMOVED);

    protected SearchComparer getRemovedIssueComparer() {
        return removedIssuesSearchComparer;
    }

    /**
     * Filled once in the constructor; translatePreparedSearch returns null for any PreparedSearch
     * not put there.
     */
    private final Map<PreparedSearch, SearchTree<SearchQuery>> preparedSearches = new HashMap<PreparedSearch, SearchTree<SearchQuery>>();

    protected SearchTree<SearchQuery> translatePreparedSearch(PreparedSearch searchDefinition) {
        return preparedSearches.get(searchDefinition);
    }

}
