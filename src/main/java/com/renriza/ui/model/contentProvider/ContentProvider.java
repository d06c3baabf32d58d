/*
 * Keeps a project's current issue view, made of the selected folder, grouping profile, search
 * string, sort order and enabled filter set, and builds an issue list from it by querying the
 * project's index. It reports each change to registered state listeners as
 * ContentProviderEventType events. Each setter saves the value it replaces into lastState, applies
 * the new value and usually calls reload, which pre-reload listeners can veto. A veto or
 * cancellation restores the saved values, and each reload that returns normally clears them. While
 * suspendUpdate is true, events are only collected and a reload is only flagged;
 * setSuspendUpdate(false) replays them. The project, filter set and selection are transient, so
 * setProject must be called after deserialization.
 */
package com.renriza.ui.model.contentProvider;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.ContentProviderPreReloadListener;
import com.renriza.ui.model.contentProvider.listeners.ContentProviderStateListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.filter.StatusUpdateMonitor;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.IssueIndexWithSortOrder;
import com.renriza.ui.model.index.IssueSortOrder;
import com.renriza.ui.model.index.IssueSorter;
import com.renriza.ui.model.index.groupings.GroupingProfile;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.search.ExactMatchComparer;
import com.renriza.ui.model.search.IssueSearcher;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.search.SnippetResolver;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.attribute.managers.BucketManager;
import com.renriza.ui.model.util.attribute.managers.FolderCounts;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.util.Canceller;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered as a project state listener in the constructor and added to its own selected-issue
 * listener set, so project close or update events and attribute changes on selected issues reach
 * the notify methods below.
 */
public class ContentProvider implements ProjectStateListener, SelectedIssueChangeListener, Serializable {

	static ILogger logger = MessageManager.getLogger(ContentProvider.class);
	
	private static final boolean DEBUG = SystemUtil.getBooleanProperty(CommonPropertyKeys.PK_DEBUG);

	private static final long serialVersionUID = 1L;
	
    /**
     * Replaced by the first enabled folder of the filter set whenever it is null, or is neither
     * the all folder nor one of the set's enabled folders; see refreshIssueList and
     * setEnabledFilterSet.
     */
    private FolderKey currentBucket; // The currently selected bucket.
    private GroupingProfile currentGrouping; // The currently selected grouping
    private GroupingProfile defaultGrouping; // The default grouping
    /**
     * Filled only by the in-memory path of refreshIssueList and by sort; a cancelled build leaves
     * the previous list in place.
     */
    private List<Issue> currentIssueList; // The current list of issues that are sorted according to grouping

    /** Events that happen when the model is suspended */
    private final Set<ContentProviderEventType> cachedNotificationEvents = new HashSet<ContentProviderEventType>();

    private List restrictedGroupingValues;

    private UserInfoProvider userInfoProvider;
    private String enabledFilterSetId;
    /**
     * The empty string means no search, and getParsedSearchTerm then yields a tree with a null
     * root.
     */
    private String searchString = "";
    /**
     * Set by reload while updates are suspended, so that runCachedEvents rebuilds the list once on
     * resume instead of once per change.
     */
    private boolean reloadBeforeNotification = false;
    /**
     * Starts true so every event raised during construction is queued; the constructor's finally
     * block clears it and replays them.
     */
    private boolean suspendUpdate = true;
	
    /**
     * Transient, like enabledFilterSet and selectedIssues below: after deserialization they are
     * null until setProject rebuilds them from the serialized enabledFilterSetId.
     */
    private transient Project project;
    private transient FilterSet enabledFilterSet;
    /**
     * Field initializers do not run when a Serializable object is deserialized, so this comes back
     * false and hasBeenSerialized then reports true.
     */
    private transient boolean hasNotBeenSerializedFlag = true;
	
    private transient SelectedIssuesWrapper selectedIssues;
    
	private String restrictedUsername;
	/**
	 * Reset to null by each database refresh in refreshIssueList.
	 */
	private Long lastScaScanId;
	
	private String buildLabel;
	
	private IssueAttribute orderByAttribute;
	private boolean descending;

	private String versionLabel;
	private String projectLabel;
	
	private boolean issueDeepLink;
	private Set<Object> previewSelection;
	
	private IssueSortOrder sortOrder;

	/**
	 * Snapshot for undo: setters store the value they replace, restorePreviousState puts back
	 * non-null entries after a veto or cancel, and clearLastState empties it.
	 */
	private final LastState lastState = new LastState();

	/**
     * <code>ContentProvider</code> is the class responsible for combining
     * filters and the system index into a coherent view that can be used to feed
     * rendering clients.
     *
     * @param project  The populated project.
     */
    public ContentProvider(Project project, UserInfoProvider userInfoProvider, List<SelectedIssueChangeListener> selectedIssueChangeListeners, List<ContentProviderStateListener> contentProviderStateListeners) {
    	this( project, userInfoProvider, selectedIssueChangeListeners, contentProviderStateListeners, true);
    }

	public ContentProvider(Project project, UserInfoProvider userInfoProvider, List<SelectedIssueChangeListener> selectedIssueChangeListeners, List<ContentProviderStateListener> contentProviderStateListeners, boolean usingDB) {
		this( project, userInfoProvider, selectedIssueChangeListeners, contentProviderStateListeners, usingDB, IssueSortOrder.ALPHABETHICALLY_AZ);
	}
	
	/**
	 * Because suspendUpdate starts true, setEnabledFilterSet only queues PRE_FILTERSET_CHANGED,
	 * PRE_FOLDER_CHANGED, FILTERSET_CHANGED and SORT_ORDER_CHANGED, and its reload just sets
	 * reloadBeforeNotification. setSuspendUpdate(false) in the finally block then builds the issue
	 * list and fires those events plus ISSUE_LIST_UPDATE_FINISHED.
	 */
	public ContentProvider(Project project, UserInfoProvider userInfoProvider, List<SelectedIssueChangeListener> selectedIssueChangeListeners, List<ContentProviderStateListener> contentProviderStateListeners, boolean usingDB, IssueSortOrder sortOrder) {
        try {
			this.project = project;
			this.userInfoProvider = userInfoProvider;
			// The usingDB field initializer has already run, so this overrides its default of
			// true.
			this.usingDB = usingDB;

			defaultGrouping = project.getFilterManager().getGroupingManager().getDefaultProfile();
			currentGrouping = defaultGrouping;

			// Copied into a HashSet, so duplicates collapse and the caller's list is left as it
			// is; the status monitor and this provider itself are always added.
			this.selectedIssueChangeListeners = selectedIssueChangeListeners == null ? new HashSet<SelectedIssueChangeListener>() : new HashSet<SelectedIssueChangeListener>(selectedIssueChangeListeners);
			this.selectedIssueChangeListeners.add(StatusUpdateMonitor.getDefault());
			this.selectedIssueChangeListeners.add(this);
			this.contentProviderStateListeners = contentProviderStateListeners == null ? new HashSet<ContentProviderStateListener>() : new HashSet<ContentProviderStateListener>(contentProviderStateListeners);

			this.sortOrder = sortOrder;
			// Must come after the listener set is complete, because the wrapper is handed that
			// set.
			selectedIssues = new SelectedIssuesWrapper(this.selectedIssueChangeListeners, this);
			project.registerProjectStateListener(this);
			
        	FilterSet defaultFilterSet = project.getFilterManager().getDefaultUserFilterSet();
            if(usingDB) defaultFilterSet.setSuspendUpdate(true);
            setEnabledFilterSet(defaultFilterSet);

        }
		finally{
        	// Runs even if setup throws, so the provider does not stay suspended.
        	setSuspendUpdate(false);
        }

    }

    public Project getProject() {
        return project;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }
	
	/**
	 * reloads the issue list of the content provider and notifies the listeners
	 *
	 */
	public void reload() {
		reload(null);
	}
    
    public void reload(Canceller canceller) {
		reload(canceller, null);
    }

    /**
     * While suspended, this only flags a pending reload. Otherwise any pre-reload listener
     * returning false vetoes it: the canceller, if given, is marked cancelled and the saved state
     * is restored. A completed refresh fires FOLDER_CHANGED, and a cancelled one restores state
     * instead. Every path then clears lastState and fires ISSUE_LIST_UPDATE_FINISHED. A
     * FortifyException from refreshIssueList propagates and skips these last steps.
     */
    public void reload(Canceller canceller, Map<GroupingType, String> filteredGroupsWhiteList) {
    	if(!suspendUpdate){
    		boolean reload = true;
    		for(ContentProviderPreReloadListener list : contentProviderPreReloadListeners) {
    			if(!list.shouldReload(this)) {
    				reload = false;
    				break;
    			}
    		}
    		if(reload){
    			refreshIssueList(canceller,filteredGroupsWhiteList); 
       			if (canceller != null && canceller.isCanceled()) {
					restorePreviousState();
       			} else {
       				notifyListeners(ContentProviderEventType.FOLDER_CHANGED);
       			}
    		} else {
    			if(canceller != null) {
    				canceller.setCancelled(true);
    			}
    			restorePreviousState();
    		}
			clearLastState();
    		notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_FINISHED);
    	}
    	else{
    		reloadBeforeNotification = true;
    	}
	}

    /**
     * Rebuilds currentIssueList in memory whatever usingDB is. It adds an exact-match condition on
     * the user name when the user info provider restricts to the user's own issues. Unlike reload,
     * it does nothing at all while updates are suspended, sets no pending flag and does not
     * consult pre-reload listeners.
     */
    public void sort(Canceller canceller, Map<GroupingType, String> filteredGroupsWhiteList) {
    	if(!suspendUpdate){
    		try{
    			notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_STARTED);
    			IssueIndex index = project.getIndex();
            	SearchTree<SearchQuery> searchTree = getParsedSearchTerm(searchString);
            	if(userInfoProvider.restrictToUsersIssues()){
            		searchTree.and(getUserSearchCondition());
            	}

            	List<Issue> temp = getSortedIssueList(canceller, filteredGroupsWhiteList, index, searchTree);
				if (canceller != null && canceller.isCanceled()) {
					temp = null;
				} else {
					currentIssueList = temp;
				}

    		}
    		catch(Exception e){
    			notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_FINISHED);
    			if (e instanceof FortifyException) {
    				throw (FortifyException) e;
    			}
    			MessageManager.logError("Exception Refreshing Issue List", e);
    		}
			if (canceller != null && canceller.isCanceled()) {
				restorePreviousState();
			} else {
    			notifyListeners(ContentProviderEventType.FOLDER_CHANGED);
    			notifyListeners(ContentProviderEventType.SORT_ORDER_CHANGED);
			}
			clearLastState();
			
			notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_FINISHED);
    	}
	

	}

	
	/**
	 * Restores only the fields the snapshot holds, since null entries were not changed. Bucket and
	 * grouping are assigned directly, with no PRE event. The filter set goes back through the
	 * no-reload path, which fires FILTERSET_CHANGED and SORT_ORDER_CHANGED without starting
	 * another reload.
	 */
	private void restorePreviousState() {
		if (lastState != null) {
			if (lastState.grouping != null) {
				currentGrouping = lastState.grouping;
			}
			if (lastState.filterSet != null) {
				setEnabledFilterSet(lastState.filterSet, null, false);
			}
			if (lastState.folder != null) {
				currentBucket = lastState.folder;
			}
			if (lastState.sortOrder != null) {
				sortOrder = lastState.sortOrder;
			}
			if (lastState.searchTerm != null) {
				searchString = lastState.searchTerm;
			}
		}
	}

	/**
	 * Called after each reload or sort that returns normally, so a later cancel cannot roll back
	 * to settings from an earlier change.
	 */
	private void clearLastState() {
		if (lastState != null) {
			lastState.grouping = null;
			lastState.filterSet = null;
			lastState.folder = null;
			lastState.sortOrder = null;
			lastState.searchTerm = null;
		}
	}


		
	/**
	 * Fires ISSUE_LIST_UPDATE_STARTED and points the snippet resolver at the project's SCA info
	 * before querying the index.
	 */
	private void refreshIssueList(Canceller canceller, Map<GroupingType, String> filteredGroupsWhiteList){
    	try{
    		notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_STARTED);
    		SnippetResolver.getInstance().initialize(project.getProjectInfo(Product.SCA));
    		
        	// Example: with enabled folders [A, B] and current bucket C, the bucket becomes A; the
        	// all folder is kept even when it is not listed. get(0) needs at least one enabled
        	// folder.
        	if (currentBucket == null || (currentBucket != BucketManager.allFolder && !enabledFilterSet.getEnabledFolders().contains(currentBucket))) {
            	doSetCurrentBucket(enabledFilterSet.getEnabledFolders().get(0));
        	}
            IssueIndex index = project.getIndex();
            // Database mode lets the index recompute from filter set, bucket and grouping and
            // leaves currentIssueList untouched; the search string is not applied on this path.
            if(usingDB){
            	index.refresh(enabledFilterSet, currentBucket, currentGrouping);
            	lastScaScanId = null;
            }
            else{
            	// In-memory mode applies the search string and keeps the old list if the canceller
            	// fired.
            	SearchTree<SearchQuery> searchTree = getParsedSearchTerm(searchString);
            	List<Issue> temp = getSortedIssueList(canceller, filteredGroupsWhiteList, index, searchTree);
				if (canceller != null && canceller.isCanceled()) {
					temp = null;
				} else {
					currentIssueList = temp;
				}
            }
    	}
		catch (Exception e) {
			notifyListeners(ContentProviderEventType.ISSUE_LIST_UPDATE_FINISHED);
			if (e instanceof FortifyException) {
				throw (FortifyException) e;
			}
			MessageManager.logError("Exception Refreshing Issue List", e);
		}
        
        
    }

	
	
	/**
	 * Only an IssueIndexWithSortOrder receives sortOrder; a plain index gets the same arguments
	 * without it, so the chosen order has no effect there.
	 */
	private List<Issue> getSortedIssueList(Canceller canceller, Map<GroupingType, String> filteredGroupsWhiteList, IssueIndex index, SearchTree<SearchQuery> searchTree) {
		List<Issue> temp = null;
        if(index instanceof IssueIndexWithSortOrder) {
        	temp = ((IssueIndexWithSortOrder)index).getIssueGroups(currentGrouping.getGroupingTypes(),searchTree, currentBucket, userInfoProvider, true, getEnabledFiltersetId(), this, filteredGroupsWhiteList, canceller, sortOrder);
        }
        else {
        	temp = index.getIssueGroups(currentGrouping.getGroupingTypes(),searchTree, currentBucket, userInfoProvider, true, getEnabledFiltersetId(), this, filteredGroupsWhiteList, canceller);
        }
		return temp;
	}


	/**
	 * Condition added by sort when only the user's own issues are shown: USER must equal the
	 * current user name exactly.
	 */
	private SearchQuery getUserSearchCondition() {
		return new SearchQuery(ModelConstants.USER,new ExactMatchComparer(userInfoProvider.getUserName()));
	}

    /**
     * Clears each listed issue's parent link. Every element must be a DisplayableIssue or the cast
     * fails; a null list is skipped.
     */
    public void releaseParents(){
        if(currentIssueList!=null)
        for (Iterator iter = currentIssueList.iterator(); iter.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue) iter.next();
            issue.setParent(null);
        }
    }

    /**
     * Queries with the given bucket and term, leaving the provider's current state and listeners
     * untouched.
     */
    public Set<IssueHandle> searchForIssues(FolderKey bucket, String searchTerm) {
        return project.getIndex().getIssueSet(getEnabledFiltersetId(), bucket, userInfoProvider,  getParsedSearchTerm(searchTerm));
    }

	/**
	 * Only the exact empty string bypasses the parser, which is also given the project-specific
	 * attributes.
	 */
	private SearchTree<SearchQuery> getParsedSearchTerm(String searchTerm) {
		if(!"".equals(searchTerm)) {
			return SearchStringParser.parseLogicalSearchString(searchTerm, project.getFilterManager().getProjectSpecificAttributes());
		} else {
			return SearchTree.fromRootNode(null);
		}
	}

	public FolderKey getCurrentBucket() {
        return currentBucket;
    }
	
    public void setCurrentBucket(FolderKey bucket, Canceller canceller) {
    	setCurrentBucket(bucket, canceller, true);
    }
    
    /**
     * Saves the old bucket for restore first. Passing doReload false lets reloadWithCombinedParams
     * set several values and reload once.
     */
    public void setCurrentBucket(FolderKey bucket, Canceller canceller, boolean doReload) {
    	lastState.folder = currentBucket;

    	doSetCurrentBucket(bucket);
		if (doReload) {
	        reload(canceller);
	        
		}
    }
    
    public void setCurrentBucket(FolderKey currentBucket) {
		setCurrentBucket(currentBucket, null);
	}
	/**
	 * PRE_FOLDER_CHANGED goes out before the field changes so listeners still see the old bucket;
	 * FOLDER_CHANGED comes from the reload that follows.
	 */
	private void doSetCurrentBucket(FolderKey currentBucket) {
		notifyListeners(ContentProviderEventType.PRE_FOLDER_CHANGED);


		this.currentBucket = currentBucket;
	}

	public List<Issue> getCurrentFolderIssues() {
        return currentIssueList;
    }
    
    /**
     * Counts come from the index cache for the enabled filter set, not from currentIssueList.
     */
    public FolderCounts getFolderCounts() {
    	return project.getIndex().getCachedFolderCount(getEnabledFiltersetId(), userInfoProvider);
    }
    
    public Set getIssuesForBucket(FolderKey folderKey) {
        return project.getIndex().getIssueSet(getEnabledFiltersetId(), folderKey, userInfoProvider);
    }

    private String getEnabledFiltersetId() {
        return enabledFilterSetId;
    }
    
    public SelectedIssuesWrapper getSelectedIssue() {
        return selectedIssues;
    }
    
    /**
     * Listeners get PRE_SELECTED_ISSUES_CHANGED before the wrapper is updated and
     * SELECTED_ISSUES_CHANGED after.
     */
    public void setSelectedIssues(Collection list, DisplayableIssue theIssue) {
    	notifyListeners(ContentProviderEventType.PRE_SELECTED_ISSUES_CHANGED);
		selectedIssues.setIssues(list, theIssue);
		notifyListeners(ContentProviderEventType.SELECTED_ISSUES_CHANGED);
	}

	public void setGrouping(GroupingProfile grouping){
		setGrouping(grouping, null);
	}

	public void setGrouping(GroupingProfile grouping, Canceller canceller){
		setGrouping(grouping, canceller, true);
	}
	
	/**
	 * A null profile means the default grouping captured at construction.
	 */
	private void setGrouping(GroupingProfile grouping, Canceller canceller, boolean doReload){
		if(grouping == null) {
			grouping = defaultGrouping;
		}
		lastState.grouping = currentGrouping;
		currentGrouping = grouping;
		if (doReload) {
			reload(canceller);
		}
	}

    public GroupingProfile getCurrentGroupingProfile(){
        return currentGrouping;
    }
    
    /**
     * A null order falls back to alphabetical A to Z. Only sort runs, so pre-reload listeners are
     * not asked; while suspended, the new order is stored but nothing is rebuilt.
     */
    public void setSortOrder(IssueSortOrder sorting, Canceller canceller){
    	if(sorting == null){
    		sorting = IssueSortOrder.ALPHABETHICALLY_AZ;
    	}
		lastState.sortOrder = sortOrder;
    	sortOrder = sorting;
    	sort(canceller,null);
    }

	public IssueSortOrder getCurrentSortOrder() {
		return sortOrder;
	}
    public String getSearchTerm(){
        return searchString;
    }
    
	/**
	 * The new term is stored before the reload, so it is reset to empty here before a
	 * FortifyException is passed on.
	 */
	public void search(String currentSearch, Canceller canceller) {
		try {
			search(currentSearch, false, canceller);
		} catch (FortifyException fex) {
			searchString = "";
			throw fex;
		}
	}

    public void search(String currentSearch) {
    	search(currentSearch, null);
	}

    /**
     * Turns the tree back into a search string and switches to the all folder.
     */
    public void search(SearchTree<SearchQuery> queries) {
		search(SearchStringParser.reverseLogicalParse(queries), true);
	}

    public void search(SearchTree<SearchQuery> queries, boolean switchToAll, Canceller canceller) {
		search(SearchStringParser.reverseLogicalParse(queries), switchToAll, canceller);
	}
    
    public void search(SearchTree<SearchQuery> queries, boolean switchToAll, Canceller canceller, boolean doReload) {
		search(SearchStringParser.reverseLogicalParse(queries), switchToAll, canceller, doReload);
	}

	public void search(String currentSearch, boolean switchToAll) {
		search(currentSearch, switchToAll, null);
	}
    
	public void search(String currentSearch, boolean switchToAll, Canceller canceller) {
		search(currentSearch, switchToAll, canceller, true);
	}

    /**
     * Only the previous term is saved for restore. With switchToAll the bucket moves to the all
     * folder without being recorded in lastState. PRE_FOLDER_CHANGED fires even when the bucket
     * stays the same.
     */
    public void search(String currentSearch, boolean switchToAll, Canceller canceller, boolean doReload) {
    	notifyListeners(ContentProviderEventType.PRE_SEARCH_CHANGED);
        doSetCurrentBucket(switchToAll?BucketManager.allFolder:currentBucket);
		lastState.searchTerm = searchString;
		searchString = currentSearch;
		if (doReload) {
	        reload(canceller);
		}
    }
    
    public FilterSet getEnabledFilterSet() {
        return enabledFilterSet;
    }

    public void setEnabledFilterSet(FilterSet filterSet) {
        setEnabledFilterSet(filterSet, null);
    }

    public void setEnabledFilterSet(FilterSet filterSet, Canceller canceller) {
        setEnabledFilterSet(filterSet, canceller, true);
    }

    /**
     * With reload false, as used when restoring, there is no PRE event, no snapshot, no bucket
     * check and no reload. In both cases the provider detaches from the old set and registers with
     * the new one, whose ID is kept for setProject, and SORT_ORDER_CHANGED fires last.
     */
    private void setEnabledFilterSet(FilterSet filterSet, Canceller canceller, boolean reload) {
    	if (reload) {
    		notifyListeners(ContentProviderEventType.PRE_FILTERSET_CHANGED);
        	lastState.filterSet = enabledFilterSet;
    	}
       if (enabledFilterSet != null) {
            enabledFilterSet.removeContentProvider(this);
        }
        enabledFilterSet = filterSet;
        enabledFilterSetId = enabledFilterSet.getID();
        enabledFilterSet.registerContentProvider(this);
       	if (reload) {
			// Same rule as in refreshIssueList: keep the bucket if the new set enables it or it is
			// the all folder, otherwise take the first enabled folder.
			boolean changeBucket = !enabledFilterSet.getEnabledFolders().contains(currentBucket) && currentBucket != BucketManager.allFolder;
	       	doSetCurrentBucket(changeBucket ? enabledFilterSet.getEnabledFolders().get(0) : currentBucket);
	    	notifyListeners(ContentProviderEventType.FILTERSET_CHANGED);
			reload(canceller);
       	} else {
	    	notifyListeners(ContentProviderEventType.FILTERSET_CHANGED);
       	}
    	notifyListeners(ContentProviderEventType.SORT_ORDER_CHANGED);

    }

    public boolean isHidden(Issue wrapper) {
    	return  project.getIndex().isHidden(getEnabledFiltersetId(), wrapper);
    }

	/**
	 * Applies each non-null argument without reloading, each saving its old value, then reloads
	 * once with the white list. A FortifyException is not rethrown: the saved values are restored,
	 * the search is cleared and the highlight event is skipped.
	 */
	public void reloadWithCombinedParams(FolderKey folder, GroupingProfile groupingProfile,
			SearchTree<SearchQuery> query, Map<GroupingType, String> filteredGroupsWhiteList, boolean highlightSearchAsSmartView, Canceller canceller) {
		if (folder != null) {
			setCurrentBucket(folder, canceller, false);
		}

		if (groupingProfile != null) {
			setGrouping(groupingProfile, canceller, false);
		}
		
		if (query != null) {
			search(query, false, canceller, false);
		}
		
		try {
			reload(canceller, filteredGroupsWhiteList);
			if (highlightSearchAsSmartView) {
				notifyListeners(ContentProviderEventType.HIGHLIGH_SEARCH_STRING_AS_SMART_VIEW);
			}
		} catch (FortifyException fex) {
			restorePreviousState();
			searchString = "";
		}
		
	}
	

	/**
	 * CLOSED clears the snippet resolver and disposes this provider, UPDATED and
	 * FILTER_SETS_CHANGED reload, and other events are ignored.
	 */
	public void notify(Project project, ProjectChangeEvent pce) {
		if(pce == ProjectChangeEvent.CLOSED) {
			// Reset the SnippetResolver before disposing object
			SnippetResolver.getInstance().initialize(null);
			dispose();
		} else if(pce == ProjectChangeEvent.UPDATED || pce == ProjectChangeEvent.FILTER_SETS_CHANGED){
			reload();
		}
	}
	
	/**
	 * A change to SUPPRESSED always reloads. A change to a user-defined attribute or internal tag
	 * reloads only when the current grouping uses it; other attribute changes leave the list as it
	 * is.
	 */
	public void notify(SelectedIssuesWrapper delta, IssueAttribute attribute, IssueChangeType eventType) {
		if (attribute == ModelConstants.SUPPRESSED) {
			reload();
		} else if ((attribute instanceof UserDefinedAttribute || attribute instanceof InternalTag) && currentGrouping.containsAttribute(attribute)) {
			reload();
		}
	}
 
	/**
	 * These initializers run before the constructor body, which replaces the first two sets with
	 * copies of its arguments; as sets, they make repeated registration a no-op.
	 */
	private Set<ContentProviderStateListener> contentProviderStateListeners = new HashSet<ContentProviderStateListener>();
	private Set<SelectedIssueChangeListener> selectedIssueChangeListeners = new HashSet<SelectedIssueChangeListener>();
	private Set<ContentProviderPreReloadListener> contentProviderPreReloadListeners = new HashSet<ContentProviderPreReloadListener>();
	
	public void registerContentProviderStateListener(ContentProviderStateListener listener) {
		contentProviderStateListeners .add(listener);
	}

	public void registerContentProviderPreReloadListener(ContentProviderPreReloadListener listener){
		contentProviderPreReloadListeners.add(listener);
	}
	
	public void removeContentProviderStateListener(ContentProviderStateListener bucketDependantView) {
		contentProviderStateListeners.remove(bucketDependantView);
	}

	public void removeContentProviderPreReloadListener(ContentProviderPreReloadListener listener){
		contentProviderPreReloadListeners.remove(listener);
	}
	
	public void registerSelectedIssueChangeListener(SelectedIssueChangeListener listener) {
		selectedIssueChangeListeners.add(listener);
	}

	public void removeSelectedIssueChangeListener(SelectedIssueChangeListener listener) {
		selectedIssueChangeListeners.remove(listener);
	}

	public Set<SelectedIssueChangeListener> getSelectedIssueChangeListeners() {
		return selectedIssueChangeListeners;
	}

	/**
	 * Detaches from the filter set and the project, then fires DISPOSE; the listener sets are kept
	 * as they are.
	 */
	public void dispose() {
		enabledFilterSet.removeContentProvider(this);
		project.removeProjectStateListener(this);
		notifyListeners(ContentProviderEventType.DISPOSE);
	}

	/**
	 * true queues events in cachedNotificationEvents; false replays them at once through
	 * runCachedEvents.
	 */
	public void setSuspendUpdate(boolean suspend) {
		this.suspendUpdate = suspend;
		if(!suspendUpdate) {
			runCachedEvents();
		}
	}

	/**
	 * With a reload pending, ISSUE_LIST_UPDATE_FINISHED is queued, the list is rebuilt, and any
	 * queued FOLDER_CHANGED and SELECTED_ISSUES_CHANGED are dropped. Otherwise a queued
	 * FOLDER_CHANGED fires ahead of the rest. The remaining events fire in HashSet order, so no
	 * order among them is guaranteed. The finally block clears the flag and the queue even on
	 * failure, dropping unsent events.
	 */
	private void runCachedEvents() {
		synchronized (cachedNotificationEvents) {
			if (!cachedNotificationEvents.isEmpty() || reloadBeforeNotification) {
				try {
					if (reloadBeforeNotification) {
						cachedNotificationEvents.add(ContentProviderEventType.ISSUE_LIST_UPDATE_FINISHED);
						refreshIssueList(null, null);
						cachedNotificationEvents.remove(ContentProviderEventType.FOLDER_CHANGED);
						cachedNotificationEvents.remove(ContentProviderEventType.SELECTED_ISSUES_CHANGED);
					} else {
						if (cachedNotificationEvents.remove(ContentProviderEventType.FOLDER_CHANGED)) {
							notifyListeners(ContentProviderEventType.FOLDER_CHANGED);
						}
					}
					// Iterates a copy so an event queued while a listener runs does not disturb
					// the loop.
					for (ContentProviderEventType contentProviderEventType : new HashSet<ContentProviderEventType>(cachedNotificationEvents)) {
						notifyListeners(contentProviderEventType);
					}
				} finally {
					reloadBeforeNotification = false;
					cachedNotificationEvents.clear();
				}
			}
		}
	}

    
	/**
	 * While suspended, the event is only queued, and the set keeps one entry per type, so two
	 * FOLDER_CHANGED calls replay once. Otherwise listeners are notified from a copy, so they may
	 * register or remove listeners during the call. An exception from one listener is logged
	 * without stopping the others.
	 */
	private void notifyListeners(ContentProviderEventType eventType) {
		if (suspendUpdate) {
			synchronized (cachedNotificationEvents) {
				cachedNotificationEvents.add(eventType);
			}
		} else {
			HashSet<ContentProviderStateListener> contentProviderStateListenersCopy = new HashSet<ContentProviderStateListener>(contentProviderStateListeners);
			for (ContentProviderStateListener dependantView : contentProviderStateListenersCopy) {
				try {
					dependantView.notifyEvent(this, eventType);
				} catch (Exception e) {
					MessageManager.logError("Error refreshing cp listener", e);
				}
			}
		}
	}

	/**
	 * Marks the project as needing a save, then announces the change and reloads.
	 */
	public void notifyFilterSetModified() {
		project.setSaveNeeded(true);
		notifyListeners(ContentProviderEventType.ENABLED_FILTERSET_MODIFIED);
		reload();
	}

	/**
	 * Builds a grouped list independent of the current bucket, grouping and search. Example: if
	 * the refinement query matches {a, b, c} and the enabled filter set's all folder holds {b, c,
	 * d}, filterSpecialVisible leaves {b, c}. With neither option, null is passed to the sorter.
	 */
	public List getIssueList(List<GroupingType> groupingTypes,String refinementQuery, boolean filterEmpty, boolean filterSpecialVisible) {
		Set searchIssues = null;
		if(refinementQuery!=null&&!"".equals(refinementQuery)){
			searchIssues = IssueSearcher.performSearch(refinementQuery,project.getIndex(), project.getFilterManager().getProjectSpecificAttributes());
		}
		if(filterSpecialVisible){
			Set bucketSet = project.getIndex().getIssueSet(getEnabledFiltersetId(),BucketManager.allFolder,getUserInfoProvider());
			if(searchIssues!=null){
				searchIssues.retainAll(bucketSet);
			}
			else{
				searchIssues = bucketSet;
			}
		}
		return IssueSorter.getIssueGroups(project.getIndex(), groupingTypes,searchIssues,false,filterEmpty,userInfoProvider.isUsingShortFilenames(),userInfoProvider);
	}

	public void setRestrictedCategoryList(List groupingVals) {
		this.restrictedGroupingValues = groupingVals;
	}

	public List getRestrictedCategoryList() {
		return restrictedGroupingValues;
	}
	
	/**
	 * True only for an instance that came from deserialization.
	 */
	public boolean hasBeenSerialized() {
		return !hasNotBeenSerializedFlag;
	}

	/**
	 * Reattaches a deserialized provider by rebuilding the transient project, selection wrapper
	 * and filter set. The saved enabledFilterSetId picks the matching user filter set, and the
	 * default user set is used if none matches. Either way setEnabledFilterSet triggers a reload.
	 */
	public void setProject(Project project) {
		this.project = project;

		registerSelectedIssueChangeListener(project);
		selectedIssueChangeListeners.add(StatusUpdateMonitor.getDefault());
		selectedIssues = new SelectedIssuesWrapper(selectedIssueChangeListeners, this);
		
		List<FilterSet> fs = project.getFilterManager().getFilterSetList(FilterSetTypes.USER);
		boolean inited = false;
		for(FilterSet  filterSet : fs) {
			if(enabledFilterSetId.equals(filterSet.getID())) {
				setEnabledFilterSet(filterSet);
				inited = true;
				break;
			}
		}
		if(!inited) {
			setEnabledFilterSet(project.getFilterManager().getDefaultUserFilterSet(), null);
		}
		
	}
	
	int startIndex = -1;
	int pageSize = -1;
	
	
	public void setStartAndPage(int startIndex, int pageSize) {
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		
	}


	/**
	 * Chooses the index-refresh path over the in-memory list in refreshIssueList; sort ignores it.
	 */
	public boolean usingDB = true;

	public void setusingDB(boolean usingDB) {
		this.usingDB = usingDB;
		
	}

	public void setRestrictedUsername(String restrictedUsername) {
		this.restrictedUsername = restrictedUsername;
		
	}

	public String getRestrictedUsername() {
		return restrictedUsername;
	}

	public void setLastScaScanId(Long lastScaScanId) {
		this.lastScaScanId = lastScaScanId;
	}
	
	public Long getLastScaScanId(){
		return lastScaScanId;
	}

	public String getBuildLabel() {
		return buildLabel;
	}

	public void setBuildLabel(String buildLabel) {
		this.buildLabel = buildLabel;
	}

	public IssueAttribute getOrderByAttribute() {
		return orderByAttribute;
	}

	public void setOrderByAttribute(IssueAttribute orderByAttribute) {
		this.orderByAttribute = orderByAttribute;
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	public boolean isDescending() {
		return this.descending;
	}

	public String getVersionLabel() {
		return versionLabel;
	}
	
	public String getProjectLabel(){
		return projectLabel;
	}

	public void setVersionLabel(String version) {
		this.versionLabel = version;
	}
	public void setProjectLabel(String project) {
		this.projectLabel = project;
	}

	public boolean isIssueDeepLink() {
		return issueDeepLink;
	}

	public void setIssueDeepLink(boolean issueDeepLink) {
		this.issueDeepLink = issueDeepLink;
	}

	public void setPreviewSelection(Set<Object> selection) {
		this.previewSelection = selection;
	}
	
	public Set<Object> getPreviewSeleciton() {
		return previewSelection;
	}
	
	/**
	 * Values saved just before a change; null means that setting has not changed since the last
	 * clear.
	 */
	class LastState {
		private FilterSet filterSet;
		private FolderKey folder;
		private String searchTerm;
		private GroupingProfile grouping;
		private IssueSortOrder sortOrder;
	}
	
	
}
