/*
 * Keeps one attribute store and one issue handle per instance ID in concurrent maps, plus a
 * reverse index from attribute and value to instance IDs that answers every search. Searches
 * resolve queries to ID sets in the reverse index and then turn the IDs into handles. Writes go to
 * the store first, then to the reverse index, then to listeners. During parsing, reverse-index
 * updates can be suspended except for a chosen set of attributes, and that set is rebuilt from
 * user filter sets on project events. Instance-ID remapping flattens chained and circular mappings
 * before moving stores, and removals also reload the filter-set cache.
 */
package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetIssueCache;
import com.renriza.ui.model.filter.FilterSetIssueCacheImpl;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.fpr.IidMappingUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.Canceller;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main implementation of the Issue index.
 */
public class IssueIndexImpl extends AbstractIssueIndex implements IssueIndexWithSortOrder, ProjectStateListener {
	static ILogger logger = MessageManager.getLogger(IssueIndexImpl.class);
	
	/**
	 * Reverse index from attribute to value to instance IDs; it is built in the constructor so
	 * that its ID listing reads the live key set of issueAttributeMap.
	 */
	protected final IndexCollections attributeToValueToIssueMap;
	/**
	 * Attribute store per instance ID; its key set defines which issues exist, and remove()
	 * deletes issues through that key-set view.
	 */
	private Map<String, IssueAttributeStore> issueAttributeMap = new ConcurrentHashMap<String, IssueAttributeStore>();
	/**
	 * Handle per instance ID, created together with the store in getIssueAttributeStore; search
	 * results are turned into handles through this map.
	 */
	private Map<String, IssueHandle> issueHandleMap = new ConcurrentHashMap<String, IssueHandle>();
	/**
	 * Mutable attributes in order of first registration; an attribute's position in this list is
	 * its index, so entries are only ever appended.
	 */
	private ArrayList<MutableAttribute> mattributes = new ArrayList<MutableAttribute>();
	/**
	 * Attributes that still go into the reverse index while updates are suspended during parsing;
	 * it starts with analysis type and category and is replaced in notify.
	 */
	private Set<IssueAttribute> createVtimsDuringParsing = new HashSet<IssueAttribute>() {
		{
			add(ImmutableAttributes.ANALYSIS_TYPE);
			add(ImmutableAttributes.CATEGORY);
		}
	};
		
	public IssueIndexImpl() {
		// The anonymous subclass makes the index ask this object for all IDs, so it always sees
		// the current key set of stored issues.
		attributeToValueToIssueMap = new IndexCollections(this) {
			@Override
			public Collection<String> getAllIds() {
				return IssueIndexImpl.this.getAllIds();
			}
		};
	}
	
	@Override
	public Set<IssueHandle> getIssuesForAttributeAndValue(IssueAttribute attribute, AttributeValue value) {
		return getIssuesForAttributeAndValue(attribute, value, null);
	}
	
	@Override
	public Set<IssueHandle> getIssuesForAttributeAndValue(IssueAttribute attribute, AttributeValue value, Canceller canceller) {
		return convertIIDSetToHandles(attributeToValueToIssueMap.getIssuesFor(attribute, value, canceller));
	}
	
	@Override
	public Set<IssueHandle> searchFor(SearchQuery query) {
		return convertIIDSetToHandles(attributeToValueToIssueMap.searchFor(query));
	}
	
	@Override
	public Set<IssueHandle> searchFor(SearchTree< SearchQuery> searchQueries) {
		Set<String> applicableIssues;
		// Resolves each leaf query of the tree against the reverse index; resultSet then combines
		// the per-leaf ID sets.
		SearchTree.ValueMaker<SearchQuery, String> valueMaker = new SearchTree.ValueMaker<SearchQuery, String>() {
			
			@Override
			public Set<String> valuesFor(SearchQuery criteria) {
				return attributeToValueToIssueMap.searchFor(criteria);
			}
			
		};
		applicableIssues = searchQueries.resultSet(valueMaker);
		return applicableIssues == null ? new HashSet<IssueHandle>(): convertIIDSetToHandles(applicableIssues);
	}
	
	@Override
	public Set<IssueHandle> searchFor(PreparedSearch searchDefinition) {
		return searchFor(translatePreparedSearch(searchDefinition));

	}
	
	@Override
	public void initNewIssue(String iid) {
		// Builds reverse-index entries for just this one ID from its stored attributes.
		attributeToValueToIssueMap.updateIndexes(Arrays.asList(iid));
	}

	@Override
	public void performIIDMapping(Properties iidMapping, Set<String> oldIids, Set<String> newIids) {
		// A null mapping means there is nothing to migrate, and no store is touched.
		if (iidMapping == null)
			return;
		IidMappingUtil.reduceMap(iidMapping);
		
		/*
		 * collect the keys that also appear as mapping values (chained entries)
		 */
		Properties chainedIID = new Properties();
		// A key that also appears as a value marks a chain; since the match is on string equality,
		// each recorded entry maps the key to itself, for example A→B, B→C records B→B.
		for (Object i : iidMapping.keySet()) {
			for (Object newI : iidMapping.values()) {
				if (i.toString().equals(newI.toString())) {
					chainedIID.put(i, newI);
					break;
				}
			}
		}
		
		/*
		 * for any chained entries, link directly from the source to the target
		 */
		for (Object i : chainedIID.keySet()) {
			Object tempValue = chainedIID.get(i);
			Object directTarget = iidMapping.get(i);     // this will be the direct link value for i
			// If a chained key maps to itself, there is no onward target to redirect to, so it is
			// left for the self-mapping removal below.
			if(tempValue.toString().equals(directTarget.toString()))  continue; // entries mapping to themselves are removed in the next step
			
			/*
			 * find the entry that links to i
			 */
			Object tempKey = null;
			for (Map.Entry<Object, Object> entry : iidMapping.entrySet()) {
				Object key = entry.getKey();
				Object value = entry.getValue();
				if(value.toString().equals(i.toString()))
					tempKey = key;
			}
			// For A→B, B→C with i=B: tempKey is A and directTarget is C, so A becomes A→C and B
			// becomes B→B, which the next loop removes.
			if(tempKey != null)  {
				iidMapping.put(tempKey, directTarget);  // that entry now links directly to the target of i
				iidMapping.put(i, chainedIID.get(i));  // i now maps to itself
			}
		}
		
		/*
		 * remove entries that map to themselves
		 */
		for (Object i : chainedIID.keySet()) {
			if(i.toString().equals(iidMapping.get(i).toString()))   
				iidMapping.remove(i);
		}

		/*
		 * chains are now flat (good) but some links may now be identical (bad)
		 * 		e.g. 12-->45 and 45-->12
		 * rename one end of each circular chain to something temp. 
		 */
		String tempSuffix = "TEMP";	
		HashMap<String, String> circularIID = new HashMap<String, String>();
		// For 12→45 and 45→12 both values are also keys, so the mapping becomes 12→45TEMP and
		// 45→12TEMP, and circularIID records 45TEMP→45 and 12TEMP→12; this keeps a store from
		// being overwritten before it has been read.
		for (Map.Entry<Object, Object> entry : iidMapping.entrySet()) {
			if (iidMapping.keySet().contains(entry.getValue())) {
				String newIID = entry.getValue().toString();
				String tempIID = newIID + tempSuffix;
				entry.setValue(tempIID);
				circularIID.put(tempIID, newIID);
			}
		}
		
		// System property that decides whether immutable attributes are copied into a target store
		// that already holds data.
		boolean useOldIIDMigrationAttributes = SystemUtil.getBooleanProperty(ModelConstants.PK_USE_OLD_IID_MIGRATION_ATTRIBUTES);

	    for (Map.Entry entry : iidMapping.entrySet()) {
	    	// These two keys are skipped, so they are never treated as instance IDs to migrate.
	    	if (entry.getKey().equals("MigrationCondition")) {
	    		continue;
	    	} else if (entry.getKey().equals("FVDLGUIDCondition")) {
	    		continue;
	    	}
	    	
	    	boolean bRemoveOldIssueStore = true;
	    	// The old store must survive when its ID is itself a migration target, either as the
	    	// real ID behind a temporary one or as one of the new IDs.
	    	if (circularIID.containsValue(entry.getKey()) || newIids.contains(entry.getKey())) {
	    		bRemoveOldIssueStore = false;	    		
	    	}
			migrateEntry(entry, useOldIIDMigrationAttributes, bRemoveOldIssueStore);
		}

		// Second pass moves each temporary store onto its real ID and removes the temporary store.
		for (Map.Entry entry : circularIID.entrySet()) {
			migrateEntry(entry, useOldIIDMigrationAttributes, true);
		}
		
		/*
		 * put the real IIDs back in place of the temporary ones
		 */
		if (circularIID.size() > 0) {
			for (Map.Entry<Object, Object> entry : iidMapping.entrySet()) {
				if ((entry.getValue() != null) && (entry.getValue().toString().endsWith(tempSuffix))) {
					entry.setValue(circularIID.get(entry.getValue()));
				}
			}
		}
	}
	
	private void migrateEntry(Map.Entry entry, boolean useOldIIDMigrationAttributes, boolean bRemoveOldStore) {
		String oldIID = (String)entry.getKey();
		String newIID = (String)entry.getValue();
		
		// An empty target ID migrates nothing and leaves the old store in place.
		if (!StringUtil.isEmpty(newIID)) {
			IssueAttributeStore oldStore = null;
			if (bRemoveOldStore) { 
				oldStore = issueAttributeMap.remove(oldIID);
			} else {
				oldStore = issueAttributeMap.get(oldIID);
			}				
			// Without an old store there is nothing to copy; this is logged and the entry is
			// skipped.
			if (oldStore == null) {
				MessageManager.logInfo("Could not find attributes for iid migration entry: " + oldIID + "=" + newIID);
				return;
			}
			if (bRemoveOldStore) {
				issueHandleMap.remove(oldIID);
			}
			
			// Tells listeners that the old instance ID is going away: the new value is null and
			// the old value is the old ID.
			notifyListeners(oldIID, ImmutableAttributes.INSTANCE_ID, null, AttributeValueFactory.getStringAttributeValue(oldIID), IssueChangeType.SystemFiredEvent);
			// Creates the target store and its handle if they do not exist yet.
			IssueAttributeStore newStore = getIssueAttributeStore(newIID);
			if (newStore.isEmpty()) {
				// An empty target takes over the old store's attribute data by reference, and only
				// its instance ID is reset to the new ID.
				newStore.attributes = oldStore.attributes;
				StringAttributeValue iidAttributeValue = AttributeValueFactory.getStringAttributeValue(newIID, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
				newStore.setAttribute(ImmutableAttributes.INSTANCE_ID, iidAttributeValue);			
			} else {
				// With the property set, every immutable attribute except the instance ID is
				// copied from the old store, replacing what the target held.
				if (useOldIIDMigrationAttributes) {
					for (IssueAttribute attribute : ImmutableAttributes.attributes) {
						// Skip iid, this shouldn't be getting migrated
						if (ImmutableAttributes.INSTANCE_ID.equals(attribute)) {
							continue;
						}
						AttributeValue oldValue = oldStore.getAttribute(attribute);
						newStore.setAttribute(attribute, oldValue);
					}
				}
			}
			// migrate mutable attributes; threaded values are merged into the new ones
			Map<MutableAttribute, AttributeValue> oldMutableAttributeMap = oldStore.getMutableAttributes();
			for (Map.Entry<MutableAttribute, AttributeValue> oldMutableAttributeEntry : oldMutableAttributeMap.entrySet()) {
				MutableAttribute oldMutableAttribute = oldMutableAttributeEntry.getKey();
				AttributeValue oldMutableAttributeValue = oldMutableAttributeEntry.getValue();
				AttributeValue newMutableAttributeValue = newStore.getAttribute(oldMutableAttribute);
				// When both sides are threaded values, the old sub-values are added to the new
				// thread so neither history is lost; any other old mutable value overwrites the
				// target's value.
				if (newMutableAttributeValue instanceof ThreadedValue && oldMutableAttributeValue instanceof ThreadedValue) {
					ThreadedValue newThreadedValue = (ThreadedValue)newMutableAttributeValue;
					ThreadedValue oldThreadedValue = (ThreadedValue)oldMutableAttributeValue;				
					Set<? extends ThreadedSubValue> oldSubValues = oldThreadedValue.getSubValues();
					for (ThreadedSubValue oldSubValue : oldSubValues) {
						newThreadedValue.addSubValue(oldSubValue);
					}
				} else {
					newStore.setAttribute(oldMutableAttribute, oldMutableAttributeValue);
				}
			}
		}
	}
	
	/**
	 * Each matching ID is looked up in issueHandleMap; the result is a fresh set the caller may
	 * change.
	 */
	private Set<IssueHandle> convertIIDSetToHandles(Set<String> applicableIssues) {
		HashSet<IssueHandle> returnSet = new HashSet<IssueHandle>();
		for (String iid : applicableIssues)
			returnSet.add(issueHandleMap.get(iid));
		return returnSet;
	}
	
	@Override
	public List<AttributeValue> getAttributeValues(IssueAttribute attribute, Canceller canceller) {
		if (attribute == null)
			return new ArrayList<AttributeValue>();
		return attributeToValueToIssueMap.getAllAttributeValues(attribute, canceller);
	}
	
	@Override
	public List<AttributeValue> getAttributeValues(IssueAttribute attribute) {
		return getAttributeValues(attribute, null);
	}
	
	@Override
	public void resetAttribute(IssueAttribute attributeKey) {
		attributeToValueToIssueMap.removeTag(attributeKey);
	}
	
	@Override
	public void resetIndexForTags(Collection<? extends IssueAttribute> dirtyTags) {
		for (IssueAttribute customTag : dirtyTags)
			resetAttribute(customTag);
	}
	
	@Override
	public boolean isStoringIssue(String IID) {
		return issueAttributeMap.containsKey(IID);
	}
	
	@Override
	public AttributeValue getAttributeForIssue(String instanceID, IssueAttribute key) {
		// Reading an unknown ID creates an empty store and handle for it; a missing attribute
		// falls back to getDefaultValue.
		AttributeValue value = getIssueAttributeStore(instanceID).getAttribute(key);
		if (value == null)
			value = getDefaultValue(key);
		return value;
	}
	
	@Override
	public void setAttributeForIssue(String instanceID, IssueAttribute key, AttributeValue newValue, IssueChangeType issueChangeType) {
		// The store returns the value it replaced, which the reverse index needs so it can move
		// the ID from the old value to the new one.
		AttributeValue oldValue = getIssueAttributeStore(instanceID).setAttribute(key, newValue);
		updateAttributeToIIDMap(instanceID, key, newValue, oldValue);
		
		notifyListeners(instanceID, key, newValue, oldValue, issueChangeType);
	}

	/**
	 * Lazily creates the store and adds the handle at the same time, so every stored ID can always
	 * be turned into a handle.
	 */
	private IssueAttributeStore getIssueAttributeStore(String instanceID) {
		IssueAttributeStore ias = issueAttributeMap.get(instanceID);
		if (ias == null) {
			ias = new IssueAttributeStore(this);
			issueAttributeMap.put(instanceID, ias);

			// make sure every stored issue has a handle
			issueHandleMap.put(instanceID, new IssueHandle(instanceID, this));
		}
		return ias;
	}
	
	private void updateAttributeToIIDMap(String instanceID, IssueAttribute key,	AttributeValue newValue, AttributeValue oldValue) {
		// While updates are suspended, only attributes in createVtimsDuringParsing are indexed,
		// and only while the persistence manager is persisting.
		if (!suspendUpdate
				|| (PersistenceManager.getInstance().persisting() && createVtimsDuringParsing != null && createVtimsDuringParsing.contains(key))) {
			attributeToValueToIssueMap.addIssueForValue(key, instanceID, newValue, oldValue);
		}
	}

	@Override
	public Map<MutableAttribute, AttributeValue> getMutableAttributes(String instanceID) {
		return getIssueAttributeStore(instanceID).getMutableAttributes();
	}
	
	@Override
	public Map<String, IssueHandle> getMasterIssueList() {
		// make copy but don't duplicate handles
		return new HashMap<String, IssueHandle>(issueHandleMap);
	}

	@Override
	public void addThreadedAttributeValue(String iid, MutableAttribute att, ThreadedSubValue threadedSubValue, IssueChangeType ict) {
		// Listeners receive the same object as both old and new value, because the threaded value
		// is changed in place.
		ThreadedValue val = getThreadedValue(iid, att);
		val.addSubValue(threadedSubValue);
		notifyListeners(iid, att, val, val, ict);
	}

	/**
	 * Synchronized so that concurrent callers cannot assign the same index to two attributes; for
	 * example, the first new key gets 0, the next distinct key 1, and a repeated key gets its
	 * existing index by equals.
	 */
	public synchronized int getIndexForMutableAttribute(MutableAttribute key) {
		int index = mattributes.indexOf(key);
		if (index == -1) {
			mattributes.add(key);
			index = mattributes.size() - 1;
		}
		return index;
	}

	/**
	 * Returns the live list, so changes made by callers alter the index assignments.
	 */
	public ArrayList<MutableAttribute> getMattributes() {
		return mattributes;
	}	
	
	/**
	 * A live key-set view: removing an ID from it also removes that issue's store.
	 */
	public Collection<String> getAllIds() {
		return issueAttributeMap.keySet();
	}

	@Override
	public IndexCollections getAttributeValuesMap() {
		return attributeToValueToIssueMap;
	}
	
	@Override
	public void notify(Project project, ProjectChangeEvent pce) {
		// On filter initialisation or filter-set changes during persisting, the parse-time indexed
		// attributes become analysis type, category and every attribute that user filter sets
		// depend on; the event is always passed on to the superclass.
		if (PersistenceManager.getInstance().persisting() && (pce == ProjectChangeEvent.FILTERS_INITIALIZED || pce == ProjectChangeEvent.FILTER_SETS_CHANGED)) {
			Set<IssueAttribute> attributes = new HashSet<IssueAttribute>();
			attributes.add(ImmutableAttributes.ANALYSIS_TYPE);
			attributes.add(ImmutableAttributes.CATEGORY);
			List<FilterSet> filterSets = project.getFilterManager().getFilterSetList(FilterSetTypes.USER);
			for (FilterSet filterSet : filterSets) {
				attributes.addAll(filterSet.getPertinentAttributes());
			}
			createVtimsDuringParsing = attributes;
		}
		super.notify(project, pce);
	}

	public void setTemplateName(String templateName) {
		// NOOP
	}

	/**
	 * Removes the store, the handle and the reverse-index entries, then reloads the current
	 * filter-set cache so views drop the issue.
	 */
	public void remove(String iid) {
		getAllIds().remove(iid);
		issueHandleMap.remove(iid);
		getAttributeValuesMap().remove(iid);
		reloadFilterSetCache();
	}

	public void removeAll(List<String> iids) {
		getAllIds().removeAll(iids);
		issueHandleMap.keySet().removeAll(iids);
		getAttributeValuesMap().removeAll(iids);
		reloadFilterSetCache();
	}
	
	/**
	 * Only caches of the FilterSetIssueCacheImpl type are reloaded; a missing cache is ignored.
	 */
	public void reloadFilterSetCache()
	{
		FilterSetIssueCache cache = getFilterSetIssueCache(getFilterSetIssueCacheId());
		if(cache != null && cache instanceof FilterSetIssueCacheImpl)
		{
			((FilterSetIssueCacheImpl)cache).reloadIssues();
		}
	}

	@Override
	public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes, SearchTree< SearchQuery> parsedSearchTerm, FolderKey currentBucket, UserInfoProvider userInfoProvider,
			boolean filterEmptyGroups, String filterSetId, ContentProvider contentProvider, Map<GroupingType, String> filteredGroupsWhiteList, Canceller canceller) {
		// Uses A–Z alphabetical order as the default sort.
		return getIssueGroups(groupingTypes,parsedSearchTerm, currentBucket, userInfoProvider,filterEmptyGroups, filterSetId, contentProvider, filteredGroupsWhiteList, canceller, IssueSortOrder.ALPHABETHICALLY_AZ );
	}
	
	@Override
	public List<Issue> getIssueGroups(ArrayList<GroupingType> groupingTypes, SearchTree< SearchQuery> parsedSearchTerm, FolderKey currentBucket, UserInfoProvider userInfoProvider,
			boolean filterEmptyGroups, String filterSetId, ContentProvider contentProvider, Map<GroupingType, String> filteredGroupsWhiteList, Canceller canceller, IssueSortOrder sorter) {
		// Uses the overload that bypasses the filter-set cache with the parsed search term; an
		// empty result returns an empty list without running the sorter.
		Set<IssueHandle> issuesInFolder = getIssueSet(filterSetId, currentBucket, userInfoProvider, parsedSearchTerm);	
		if (issuesInFolder.isEmpty()) {
			return new ArrayList<Issue>(0);
		}

		boolean collapseSharedNodes = true;
		boolean rootGrouping = true;
		return IssueSorter.getIssueGroups(
				this,
				groupingTypes,
				issuesInFolder,
				filteredGroupsWhiteList,
				userInfoProvider.collapseIssues(),
				true,
				userInfoProvider.isUsingShortFilenames(),
				collapseSharedNodes,
				sorter.getComparator(),
				userInfoProvider,
				rootGrouping,
				canceller);
	}

}
