/*
 * Holds an ordered list of filters and runs them over issues. Each issue's folder and hidden state
 * is written into the filter manager's issue index under this set's id, through setBucketID and
 * setHidden. Registered content providers are reloaded when filters change issues and are told
 * when the set itself is edited. Selected-issue notices re-run the filters either on the changed
 * leaf issues or, for threaded attributes, across the whole index. While suspendUpdate is true,
 * massApply and modification notices are skipped, and clearing it runs one full massApply. For
 * USER sets, reinitCache rebuilds the index's per-set cache from enabledFolders and defaultFolder.
 */
package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedAttributeFactory;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FilterSet implements SelectedIssueChangeListener, FilterManagerListener, Displayable, Cloneable {
	static ILogger logger = MessageManager.getLogger(FilterSet.class);

	/**
	 * Keeps registration order without duplicates, so reloads and modification notices reach
	 * providers in the order they registered.
	 */
	private Set<ContentProvider> contentProviders = new LinkedHashSet<ContentProvider>();
	private FilterSetTypes type;
	private String title = "";
	private String id = "";
	private boolean enabled;
	private String description = "";
	private List<Filter> filters = new ArrayList<Filter>();
	/**
	 * Union of every filter's pertinent attributes; notify uses it to ignore attribute changes no
	 * filter depends on.
	 */
	private Set<IssueAttribute> pertinentAttributes = new HashSet<IssueAttribute>();
	/**
	 * True once any filter reports null pertinent attributes, which makes every attribute
	 * pertinent until refreshFilterInfo resets it.
	 */
	private boolean allAttributes;
	
	/**
	 * Filled only by the JAXB constructor for USER sets, or later by the folder methods; it stays
	 * empty otherwise.
	 */
	private List<FolderKey> enabledFolders = new ArrayList<FolderKey>();
	
	private FolderKey defaultFolder;
	private boolean suspendUpdate;
	private boolean editable;
	private FilterManager filterManager;
	/**
	 * Lets shouldRun proceed for a USER set that has no registered content providers.
	 */
	private boolean alwaysEnabled;
	private boolean builtIn;
	
	/**
	 * Gets a fresh random id and starts disabled, not editable and with no enabled folders or
	 * default folder.
	 */
	public FilterSet(FilterSetTypes filterSetType, FilterManager filterManager) {
		suspendUpdate = false;
		builtIn = false;
		initialize(filterSetType, filterManager, UUID.randomUUID().toString());
		title = "";
		editable = false;
	}
	
	/**
	 * builtIn is assigned after delegation because the delegated constructor always sets it to
	 * false.
	 */
	public FilterSet(com.renriza.jaxb.filtertemplate.FilterSet filterGroup, FilterSetTypes type, FilterManager filterManager, boolean builtIn) {
		this(filterGroup, type, filterManager);
		this.builtIn = builtIn;
	}


	/**
	 * Setting it back to false runs massApply(true), so filter edits made while suspended reach
	 * the index and the providers in one pass.
	 */
	public void setSuspendUpdate(boolean suspendUpdate) {
		this.suspendUpdate = suspendUpdate;
		if(suspendUpdate == false) {
			massApply(true);
		}
	}
	/**
	 * Null Boolean flags from the template count as false, so a missing disable-edit flag leaves
	 * the set editable. Folders are resolved only for USER sets.
	 */
	public FilterSet(com.renriza.jaxb.filtertemplate.FilterSet jaxbFilterSet, FilterSetTypes filterType, FilterManager filterManager) {
		suspendUpdate = false;
		builtIn = false;
		initialize(filterType, filterManager, jaxbFilterSet.getId());
		title = jaxbFilterSet.getTitle();
		description = jaxbFilterSet.getDescription();
		boolean isDisableEdit = jaxbFilterSet.isDisableEdit() != null && jaxbFilterSet.isDisableEdit();
		editable = !isDisableEdit;
		enabled = jaxbFilterSet.isEnabled() != null && jaxbFilterSet.isEnabled();
		List<String> enabledFolders = jaxbFilterSet.getEnabledFolders();
		
		if(filterType == FilterSetTypes.USER) {
			if(!enabledFolders.isEmpty()) {
				
				for (String folderGUID : enabledFolders) {
					// Each GUID is resolved through the bucket manager in template order, which
					// fixes the order of enabledFolders.
					this.enabledFolders.add(filterManager.getBucketManager().getBucketForID(folderGUID));
				}
				
				String defaultFolderGuid = jaxbFilterSet.getDefaultFolder();
				if(defaultFolderGuid != null) {
					defaultFolder = filterManager.getBucketManager().getBucketForID(defaultFolderGuid);
				} else {
					defaultFolder = filterManager.getBucketManager().getDefaultFolder();
				}
			} else {
				// An empty folder list means every bucket is enabled. For example, a USER template
				// with no folders gets all of BUCKETS_KEY and the bucket manager's default folder.
				this.enabledFolders.addAll(Arrays.asList(filterManager.getBucketManager().BUCKETS_KEY));
				defaultFolder = filterManager.getBucketManager().getDefaultFolder();
			}
		}
	}
	/**
	 * Registration here pairs with the removal in dipose; while registered, the set receives
	 * FOLDERS_CHANGED events.
	 */
	private void initialize(FilterSetTypes filterSetType, FilterManager fm, String id) {
		this.type = filterSetType;
		this.id = id;
		filterManager = fm;
		fm.registerFilterManagerListener(this);
	}
	/**
	 * Unregisters and moves every content provider onto the default user filter set. It loops over
	 * a copy, so the loop is unaffected if switching a provider alters contentProviders.
	 */
	public void dipose() {
		
		filterManager.removeFilterManagerListener(this);
		Set<ContentProvider> list = new LinkedHashSet<ContentProvider>(contentProviders);
		for (ContentProvider contentProvider : list) {
			contentProvider.setEnabledFilterSet(this.filterManager.getDefaultUserFilterSet());
		}
	}
	/** Register for changes to the set for mass filter updates */
	public void registerContentProvider(ContentProvider cp) {
		// massApply(false) fills the index for this set without reloading providers.
		contentProviders.add(cp);
		massApply(false);
	}
	
	public void removeContentProvider(ContentProvider cp) {
		contentProviders.remove(cp);
	}
	
	@Override
	public void notify(SelectedIssuesWrapper delta, IssueAttribute attribute, IssueChangeType eventType) {
		
		if (attribute == ModelConstants.SUPPRESSED) {
			// Clear the suppressed overlay so the next set that is requested is good.
			clearCache();
		}
		
		// This is the key of the listener code
		if(isPertinent(attribute)) {
			// Threaded attributes re-run every filter on the whole index and reload providers.
			// Other attributes re-run the filters only on the leaf issues under the delta.
			if(ThreadedAttributeFactory.isThreadedAttribute(attribute)) {
				massApply(true); // notify cps
			} else {
				Set<Issue> children = IssueUtil.getAllChildren(delta.getChildren(), false);
				for (Issue child : children) {
					applyFilters(child);
				}
			}
		}		
	}

	public boolean isPertinent(IssueAttribute attribute) {
		return pertinentAttributes.contains(attribute) || allAttributes;
	}

	private boolean shouldRun() {
		// A USER set runs only if it has a provider or alwaysEnabled is set, while other set types
		// always pass this part. The filter manager's disableMassApply vetoes every case.
		return (!contentProviders.isEmpty() || alwaysEnabled || !type.equals(FilterSetTypes.USER)) && !filterManager.disableMassApply();
	}

	/**
	 * Only applies filters for the single issue to change.  The content providers are reloaded
	 * if any filter changed the issue.
	 * @param issue
	 */
	public void applyFilters(Issue issue) {
		
		// notify collects whether any filter changed the issue; hideFiltersApplied records whether
		// a hide filter was among them.
		boolean notify = false;
		boolean hideFiltersApplied = false;
		boolean hasHideFilters = false;
		for (Filter filter : filters) {
			
			boolean isHide = filter.getType() == FilterTypes.HIDE;
			
			// Records that a hide filter exists whether or not it matches this issue.
			hasHideFilters |= isHide;
			
			boolean notifyThisFilter = filter.apply(issue);
			if(notifyThisFilter) {
				if(isHide) {
					hideFiltersApplied = true;
				}
				notify = true;
			}
		}
		
		// Unhide the issue if no hide filter applies to it any more
		if(hasHideFilters && !hideFiltersApplied && isHidden(issue)) {
			setHidden(issue, false);
			notify = true;
		}
		
		if (notify){
			reloadContentProviders();	
		}
	}
	
	/**
	 * Order matters: providers release parents, the per-set cache is rebuilt, then filters run
	 * against the whole index in list order, and providers are reloaded only when notify is true.
	 */
	public void massApply(boolean notify) {
		if (!suspendUpdate) {
			if( shouldRun()) {
				for (ContentProvider contentProvider : contentProviders) {
					contentProvider.releaseParents();
				}
				
				reinitCache();
				
				for (Filter filter : filters) {
					filter.massApply(filterManager.getIssueIndex());
				}
				
				if (notify) {
					reloadContentProviders();	
				}
			}
		}
	}
	
	private void reloadContentProviders() {
		for (ContentProvider contentProvider : contentProviders) {
			contentProvider.reload();
		}
	}
	
	public void addFilter(Filter filter) {
		// Equality uses Filter.equals. A duplicate throws UnsupportedOperationException before any
		// state changes.
		if(!filters.contains(filter)){
			filters.add(filter);
			filter.setParent(this);
			// Widens the pertinent attributes before massApply, so later notify calls see the new
			// filter's attributes.
			addPertinentAttributes(filter);
			massApply(true);
			notifyFilterSetModified();
		} else {
			throw new UnsupportedOperationException("Filter readded to FilterSet");
		}
	}

	/**
	 * Returns the filter's former position, or -1 if it was absent. Even when absent, the filter
	 * is disposed and the set is re-applied.
	 */
	public int deleteFilter(Filter filter) {
		int ret = this.filters.indexOf(filter);
		filters.remove(filter);
		filter.dispose();
		refreshFilterInfo();
		massApply(true);
		notifyFilterSetModified();
		return ret;
	}

	public void refreshFilterInfo() {
		// Rebuilt from scratch because addPertinentAttributes only ever adds.
		this.pertinentAttributes.clear();
		this.allAttributes = false;
		for (Filter filter : filters) {	
			addPertinentAttributes(filter);
		}
	}
	
	private void addPertinentAttributes(Filter filter) {
		// A null result means the filter depends on any attribute.
		Set<IssueAttribute> attributes = filter.getPertinentAttributes();
		if(attributes != null)
			pertinentAttributes.addAll(attributes);
		else {
			allAttributes = true;
		}
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
		
	public List<Filter> getFilters() {
		// Returns the live list. Edits made through it skip refreshFilterInfo and massApply.
		return filters;
	}

	/**
	 * Gets only 'hide' filters.
	 */
	public List<Filter> getVisibilityFilters() {
		return getFiltersOfType(FilterTypes.HIDE);
	}

	/**
	 * Gets only folder filters.
	 */
	public List<Filter> getFolderFilters(){
		return getFiltersOfType(FilterTypes.FOLDER);
		
	}
	
	/**
	 * Gets a list of <b>displayable</b> filter set filters that
	 * only uses filters of the given type.
	 * @param filterType
	 */
	public List<Filter> getFiltersOfType(FilterTypes filterType) {
		// Builds a new DisplayableFilterList on each call, keeping the set's filter order.
		List<Filter> ret = new DisplayableFilterList(filterType);
		for (Filter filter : filters) {
			if(filter.getType() == filterType) {
				ret.add(filter);
			}
		}
		return ret;
	}
	
	public FilterSetTypes getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public void setTitle(String title) {
		this.title = title;
		
	}
	public void setDescription(String descript) {
		this.description = descript;
		
	}

	/**
	 * Disposes the old filters and then adopts the given list object itself, so the caller's later
	 * edits to that list change this set.
	 */
	public void setFilters(List<Filter> fgFilters) {
		for (Filter filter : filters) {
			filter.dispose();
		}
		filters = fgFilters;
		for (Filter filter : filters) {
			filter.setParent(this);
		}
		refreshFilterInfo();
		massApply(true);
		notifyFilterSetModified();
	}

	public boolean contains(Filter filter) {
		return this.filters.contains(filter);
	}

	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone is shallow, so fields not replaced below, including contentProviders and
		// pertinentAttributes, refer to the same objects as in this set.
		FilterSet newfilterSet = (FilterSet) super.clone();
		
		this.filterManager.registerFilterManagerListener(newfilterSet);
		List<Filter> newfilters = new ArrayList<Filter>();
		// Each filter is cloned and re-parented, so edits to the copy's filters don't reach this
		// set's filters.
		for (Filter o : this.filters) {
			Filter o1 = (Filter) o.clone();
			o1.setParent(newfilterSet);
			newfilters.add(o1);			
		}
		newfilterSet.filters = newfilters;
		
		newfilterSet.enabledFolders = new ArrayList<FolderKey>(enabledFolders);
		
		// The copy gets a new id, so its issue-index entries are kept apart from this set's.
		newfilterSet.id = UUID.randomUUID().toString();
		newfilterSet.title = title + " (Copy)";
		newfilterSet.builtIn = false;
		return newfilterSet;
	}

	/**
	 * Takes the copy's title and its filter list object, not a copy of it. Description and folders
	 * are left unchanged.
	 */
	public void restore(FilterSet cancelRestoreCopy) {
		this.title = cancelRestoreCopy.title;
		this.filters = cancelRestoreCopy.filters;
		for (Filter filter : filters) {
			filter.setParent(this);
		}
		refreshFilterInfo();
		massApply(true);
		notifyFilterSetModified();
	}

	public void notifyFilterChanged(Filter filter) {
		// Only adds attributes; attributes the filter no longer uses stay pertinent until
		// refreshFilterInfo.
		addPertinentAttributes(filter);
		massApply(true);
		notifyFilterSetModified();
	}

	/**
	 * A null target moves the filter to the front. For example, with [A,B,C], moving A after C
	 * removes A to give [B,C]; the index is 1+1=2, which equals the size, so A is appended:
	 * [B,C,A]. If the target is not in the list, indexOf gives -1, so the filter goes to the
	 * front.
	 */
	public void moveFilter(Filter filterToMove, Filter filterToInsertAfter) {
		
		filters.remove(filterToMove);
		
		if(filterToInsertAfter == null){
			filters.add(0, filterToMove);
		} else {
			int index = filters.indexOf(filterToInsertAfter)+1;
			
			if(index == filters.size()){
				filters.add(filterToMove);
			} else {
				filters.add(index, filterToMove);
			}
		}
		massApply(true);
		notifyFilterSetModified();
	}

	/**
	 * The argument is ignored; the id is fixed at construction, or replaced only in clone.
	 */
	public void setID(String guid) {
		// The ID of a filterset may not be changed.
		return;
	}

	public String getID() {
		return id;
	}

	protected void setBucketID(Issue issue, FolderKey targetFolder) {
		filterManager.getIssueIndex().setFolderID(id, issue, targetFolder);
	}

	protected void setHidden(Issue issue, boolean booleanActionValue) {
		filterManager.getIssueIndex().setHidden(id, issue, booleanActionValue);
	}

	/**
	 * Only USER sets keep a per-set cache in the index, so other types do nothing here.
	 */
	private void clearCache() {
		if(type == FilterSetTypes.USER) {
			filterManager.getIssueIndex().clearCache(id);
		}
	}

	public boolean isHidden(Issue issue) {
		
		return filterManager.getIssueIndex().isHidden(id, issue);
	}

	public FolderKey getFolder(Issue wrapper) {
		return filterManager.getIssueIndex().getFolder(id, wrapper);
	}

	public List<FolderKey> getEnabledFolders() {
		return enabledFolders;
	}

	public FolderKey getDefaultFolder() {
		return this.defaultFolder;
	}

	/**
	 * Updates the index before re-applying, so massApply rebuilds the cache with the new default.
	 */
	public void setDefaultFolder(FolderKey folder) {
		this.defaultFolder = folder;
		filterManager.getIssueIndex().setDefaultFolder(id, this.defaultFolder);
		notifyFoldersChanged();
	}

	public void removeFolder(FolderKey bucketForID) {
		
		// At least one folder always stays enabled; a call with one or zero folders does nothing.
		if(this.enabledFolders.size() <= 1){
			return;
		}
		
		boolean remap = this.defaultFolder == bucketForID;
		
		this.enabledFolders.remove(bucketForID);
		
		if(remap) {
			// When the default was removed, the last remaining folder becomes default. For
			// example, [X,Y,Z] with default Y, after removing Y, gives [X,Z] with default Z.
			this.defaultFolder = this.enabledFolders.get(this.enabledFolders.size()-1);
		}
		notifyFoldersChanged();
	}

	public void addEnabledFolder(FolderKey bucketForID) {
		
		// A duplicate folder throws FortifyException and leaves the list unchanged.
		if(!enabledFolders.contains(bucketForID)) {
			enabledFolders.add(bucketForID);
			notifyFoldersChanged();
		} else {
			throw new FortifyException(new Message(8, "Error adding folder to filterset.  Duplicate folders not supported"));
		}
	}

	private void notifyFoldersChanged() {
		// Providers are not reloaded here; they learn of the change only through the notice that
		// follows.
		massApply(false);
				
		notifyFilterSetModified();
	}
	
	private void notifyFilterSetModified() {
		// Skipped while suspended; resuming through setSuspendUpdate runs massApply but sends no
		// modification notice.
		if(this.suspendUpdate) return;
		
		for (ContentProvider contentProvider : this.contentProviders) {
			contentProvider.notifyFilterSetModified();
		}
	}

	/**
	 * Uses the same insert-after rule as moveFilter: a null or missing target puts the folder
	 * first.
	 */
	public void moveFolder(FolderKey folderToMove, FolderKey folderToInsertAfter) {
		enabledFolders.remove(folderToMove);
		
		if(folderToInsertAfter == null){
			enabledFolders.add(0, folderToMove);
		} else {
			int index = enabledFolders.indexOf(folderToInsertAfter)+1;
			
			if(index == enabledFolders.size()){
				enabledFolders.add(folderToMove);
			} else {
				enabledFolders.add(index, folderToMove);
			}
		}
		notifyFoldersChanged();
	}

	public List<Filter> getFiltersForFolder(FolderKey value) {
		
		List<Filter> folderFilters = getFiltersOfType(FilterTypes.FOLDER);
		
		List<Filter> ret = new ArrayList<Filter>();
		// A null folder yields an empty list instead of matching filters that have no target
		// folder.
		if(value != null) {
			for (Filter filter : folderFilters) {
				
				if(value.equals(filter.getTargetFolder())) {
					ret.add(filter);
				}
			}
		}
		
		return ret;
	}

	public void enableAuditGuideFilterSet(AuditGuideFilterSet agFilterSet) {
 		// Suspends so each addFilter skips its own massApply. The finally block resumes, running
 		// one massApply(true), even if addFilter throws on a duplicate.
 		this.setSuspendUpdate(true);
 		try{
	 		for (Filter filter : agFilterSet.getFilters()) {
	 			
	 			try {
	 				Filter filterToUse = (Filter) filter.clone();
					addFilter(filterToUse);
				} catch (CloneNotSupportedException e) {
					// A filter that cannot be cloned is logged and skipped; the others are still
					// added.
					MessageManager.logError("CNSE exception", e);
				}
			}
 		} finally {
 			this.setSuspendUpdate(false);
 		}
	}

	public void clearEnabledAuditGuideFilters() {
		Iterator<Filter> iterator = filters.iterator();
		while (iterator.hasNext()) {
			Filter filter = iterator.next();
			// The iterator's remove is used so filters can be dropped while looping.
			// pertinentAttributes is not rebuilt here.
			if(filter.isAuditGuide()) {
				iterator.remove();
				filter.dispose();
			}
		}		
		massApply(true);
		notifyFilterSetModified();
	}

	public Set<IssueAttribute> getPertinentAttributes() {
		return this.pertinentAttributes;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public Set<Filter> getFiltersForTag(CustomTag tag) {
		Set<Filter> fils = new HashSet<Filter>();
		
		for (Filter filter : filters) {
			Set<IssueAttribute> attributes = filter.getPertinentAttributes();
			// Filters with null pertinent attributes are left out, although isPertinent treats
			// them as depending on every attribute.
			if(attributes != null && attributes.contains(tag)) {
				fils.add(filter);
			}
		}
		
		return fils;
	}

	public String toString(){
		return "[Title: " + title +" filters: " + filters.size() +"]";
	}


	public void reinitCache() {

		if(this.type == FilterSetTypes.USER) {
			filterManager.getIssueIndex().initFilterSetIssueCache(id, enabledFolders, defaultFolder);
		}
	}
	
	@Override
	public void notify(FilterManagerChangeEvent fmce) {
		
		// Only FOLDERS_CHANGED is acted on; other events are ignored.
		if(fmce == FilterManagerChangeEvent.FOLDERS_CHANGED) {
			clearCache();
			
		}
	}
	/**
	 * Sets value for forceForAllFilterSets.
	 *  
	 * @param forceForAllFiltersets
	 */
	public void setApplyWithoutCP(boolean forceForAllFiltersets) {
		// When true, shouldRun lets a USER set apply its filters even with no content providers.
		this.alwaysEnabled = forceForAllFiltersets;
	}

	/**
	 * Returns the current setting for forceForAllFilterSets.
	 */
	public boolean getApplyWithoutCP() {
		return alwaysEnabled;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}

}
