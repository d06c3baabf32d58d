package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.Canceller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Objects that inherit from this class have the ability to index issue
 * attributes and provide fast access to that information.
 */
public abstract class IndexCollections implements ProjectStateListener
{
	/**
	 * Logger object.
	 */
	static ILogger logger = MessageManager.getLogger(IndexCollections.class);

	/**
	 * Default attribute value, labelled with the "none" text.
	 */
	public static final AttributeValue defaultDefault = new DefaultAttributeValue(
			ModelMessages.getRES_NONE());

	/**
	 * true while a project update is running; newly built maps are then
	 * persisted after parsing instead of right away
	 */
	private boolean parsing = false;

	/**
	 * The attributes searched by an all-category search.
	 */
	public static final List<IssueAttribute> masterSearchKeyCollection = new ArrayList<IssueAttribute>()
	{
		{
			// Matches over these attributes are merged into one HashSet, so their order does not
			// change the result.
			add (ImmutableAttributes.KINGDOM);
			add (ImmutableAttributes.PRIMARY_CLASS_ID);
			add (ImmutableAttributes.ANALYZER);
			add (ImmutableAttributes.FILE_NAME);
			add (ImmutableAttributes.CLASS_NAME);
			add (ImmutableAttributes.FUNCTION_NAME);
			add (ImmutableAttributes.INSTANCE_ID);
			add (ImmutableAttributes.PACKAGE);
			add (ImmutableAttributes.TYPE);
			add (ImmutableAttributes.SUBTYPE);
			add (ImmutableAttributes.TAINT_FLAGS);
			add (ImmutableAttributes.CATEGORY);
			add (ImmutableAttributes.SINK);
			add (ImmutableAttributes.SOURCE);
		}
	};
	/**
	 * Abstract method - Returns a collection of the IIDs we have
	 */
	public abstract Collection<String> getAllIds();

	/**
	 * Adds the IID to our collection if it is not already mapped.
	 */
	protected void addIIDToMapping(String iid)
	{
		// The new index is the current size, so indexes stay dense from 0 and allIssues.get(i)
		// inverts issuesByID. Example: adding "a" then "b" to an empty index gives 0 and 1. A
		// repeated IID keeps its first index.
		if (!issuesByID.containsKey(iid))
		{
			issuesByID.put(iid, new Integer(allIssues.size()));
			allIssues.add(iid);
		}
	}
	/**
	 * All known IIDs, in index order.
	 */
	private ArrayList<String> allIssues = new ArrayList<String>();

	/**
	 * a map of issues. String - IID, Integer - index.
	 */
	private Map<String, Integer> issuesByID = new HashMap<String, Integer>();

	/**
	 * The issue index the attribute values are read from.
	 */
	private final IssueIndex issueIndex;

	/**
	 * Get the index for the given issue id
	 */
	int getIndexForIssue(String iid)
	{
		// An unknown IID is registered instead of failing, so this always returns an index.
		Integer integer = issuesByID.get(iid);
		if (integer == null)
		{
			addIIDToMapping(iid);
			integer = issuesByID.get(iid);
		}
		return integer;
	}

	/**
	 * Get the issue id at the given index
	 */
	String getIssueByIndex(int index)
	{
		return allIssues.get(index);
	}

	/**
	 * Return the size of the issue collection
	 */
	int getIssueCount()
	{
		return allIssues.size();
	}

	/**
	 * These are the tags we're collecting.
	 */
	private HashMap<IssueAttribute, ValueToIssuesMap> attributeToValues = new HashMap<IssueAttribute, ValueToIssuesMap>();

	/**
	 * The parent has to be set before we can do anything else.
	 * @param index - the issue index the attribute values are read from.
	 */
	public IndexCollections(IssueIndex index)
	{
		this.issueIndex = index;
	}

	/**
	 * Reset the map for the given issue attribute, forcing it to be
	 * rebuilt on next access
	 * @param key
	 */
	public void reset(Object key)
	{
		attributeToValues.remove(key);
	}

	/**
	 * Remove a single IID from the index
	 * @param instanceId
	 */
	public void remove(String instanceId)
	{
		// Keys are copied first because get() below puts into attributeToValues, and iterating its
		// key set while it changes would throw ConcurrentModificationException.
		Set<IssueAttribute> issueAttributeSet = new HashSet<IssueAttribute>();

		for (IssueAttribute key : attributeToValues.keySet())
		{
			issueAttributeSet.add(key);
		}

		// Clearing makes get() create fresh maps rather than return the cached ones.
		attributeToValues.clear();

		for (IssueAttribute ia : issueAttributeSet)
		{
			get(ia, null);
		}

		allIssues.remove(instanceId);

		// A copy is needed because rebuildIndexes clears allIssues, which would otherwise empty
		// the list it is given.
		List<String> remains = new ArrayList<String>(allIssues);
		rebuildIndexes(remains);
	}

	/**
	 * Remove a list of IIDs from the index
	 * @param instanceIds
	 */
	public void removeAll(List<String> instanceIds)
	{
		// Same steps as remove(String): snapshot keys, recreate maps, then reindex the remaining
		// IIDs.
		Set<IssueAttribute> issueAttributeSet = new HashSet<IssueAttribute>();

		for (IssueAttribute key : attributeToValues.keySet())
		{
			issueAttributeSet.add(key);
		}

		attributeToValues.clear();

		for (IssueAttribute ia : issueAttributeSet)
		{
			get(ia, null);
		}

		allIssues.removeAll(instanceIds);

		List<String> remains = new ArrayList<String>(allIssues);
		rebuildIndexes(remains);
	}

	/**
	 * Rebuild the ID mappings and indexes in their entirety
	 * @param iids
	 */
	private void rebuildIndexes(List<String> iids)
	{
		// The remaining IIDs get new dense indexes from 0, so indexes held from before this call
		// are no longer valid.
		allIssues.clear();
		issuesByID.clear();

		updateIndexes(iids);
	}

	/**
	 * Return the IssueAttribute for the given ValueToIssuesMap
	 * @param vtim
	 */
	public IssueAttribute getAttributeForVTIM(ValueToIssuesMap vtim)
	{
		IssueAttribute attribute = null;

		// Linear scan matching by identity; null is returned and logged when the map is not
		// registered.
		for (Map.Entry<IssueAttribute, ValueToIssuesMap> entry : attributeToValues
				.entrySet())
		{
			if (vtim == entry.getValue())
			{
				attribute = entry.getKey();
				break;
			}
		}

		if (attribute == null)
		{
			MessageManager
					.logInfo("Unable to find attribute for value to issue map");
		}

		return attribute;
	}

	public void setVTIMForAttribute(IssueAttribute attribute,
			ValueToIssuesMap vtim)
	{
		attributeToValues.put(attribute, vtim);
	}

	/**
	 * Gets the ValueToIssuesMap value for the given IssueAttribute
	 * @throws IllegalArgumentException if key is of an unknown attribute type
	 */
	private ValueToIssuesMap get(IssueAttribute key, Canceller canceller)
	{
		// Maps are created on first access. Mutable attributes, and immutable ones while not
		// persisting, get a lazily rebuilt weak-ref map. SHARED_TRACE_NODE, or any immutable
		// attribute while persisting, is built at once.
		ValueToIssuesMap map = attributeToValues.get(key);

		if (map == null)
		{
			if (key instanceof MutableAttribute)
			{
				// mutable attributes are lazily-evaluated.
				map = new ValueToIssuesMapRecalculateWeakRef(key);
				attributeToValues.put(key, map);
			}
			else if (key instanceof ImmutableAttributes)
			{
				if (key != ImmutableAttributes.SHARED_TRACE_NODE
						&& !PersistenceManager.getInstance().persisting())
				{
					// immutable standard attributes are lazily-evaluated by default
					map = new ValueToIssuesMapRecalculateWeakRef(key);
					attributeToValues.put(key, map);
				}
				else
				{
					// calculate the indexes for these attributes immediately
					ValueToIssuesMapHardRef hardRef = createValueToIssuesMapImpl(key, canceller);

					// A cancelled build is not cached; the caller gets an empty map, and the next
					// call starts the build again.
					if (hardRef != null)
					{
						attributeToValues.put(key, hardRef);
						map = hardRef;
					}
					else
						map = new ValueToIssuesMapHardRef(this);

					if (PersistenceManager.getInstance().persisting())
					{
						try
						{
							// parsing is set by notify() between UPDATE_STARTED and OPENED.
							if (parsing)
							{
								PersistenceManager.getInstance()
										.persistAfterParsing(hardRef);
							}
							else
							{
								PersistenceManager.getInstance()
										.persistRightAway(hardRef);
							}
						}
						catch (InterruptedException e)
						{
							MessageManager.logError(
									"Error adding VTIM to queue", e);
						}
					}
				}
			}
			else
			{
				// Thrown for keys that are neither MutableAttribute nor ImmutableAttributes.
				throw new IllegalArgumentException("Unknown IssueAttribute type: "
						+ key.getClass());
			}
		}

		return map;
	}

	/**
	 * @param iids
	 * @param attribute
	 * @param map
	 * @return false if the canceller stopped the build
	 */
	private boolean buildIndex(Collection<String> iids, IssueAttribute attribute,
			ValueToIssuesMap map, Canceller canceller)
	{
		// Cancellation is checked before each issue and after each trace element. A false return
		// leaves the map partly filled.
		for (String issIID : iids)
		{
			if (canceller != null && canceller.isCanceled())
				return false;

			// Every indexed IID is registered, so index lookups cover every issue in the map.
			addIIDToMapping(issIID);
			// Trace node values are read from ANALYSIS_TRACE. Each path element becomes a value,
			// so one issue can appear under many values.
			if (attribute.equals(ImmutableAttributes.SHARED_TRACE_NODE))
			{
				// special case for trace nodes, since they need to be split out
				AttributeValue value = issueIndex.getAttributeForIssue(issIID,
						ImmutableAttributes.ANALYSIS_TRACE);
				if (value instanceof VulnTrace)
				{
					VulnTrace trace = (VulnTrace) value;
					for (int i = 0; i < trace.getNumberOfPaths(); i++)
					{
						for (PathElement element : trace.getPath(i))
						{
							addIssueForValue(issIID, AttributeValueFactory.getTraceNodeAttributeValue(element), null,
									map, attribute.getDefault());
							if (canceller != null && canceller.isCanceled())
								return false;
						}
					}
				}
			}
			else
			{
				// do the normal thing
				addIssueForValue(issIID, issueIndex.getAttributeForIssue(issIID, attribute), null, map, attribute.getDefault());
			}
		}

		if (attribute.equals(ImmutableAttributes.SHARED_TRACE_NODE))
		{
			// getIssues returns distinct IIDs, so a node seen by only one issue is dropped, even
			// if it occurs on several of its paths.
			for (AttributeValue at : map.getAllAttributeValues())
			{
				if (map.getIssues(at).size() < 2)
					map.remove(at); // shared nodes on less than 2 paths
				// are not shared nodes!
			}
		}
		return true;
	}

	/**
	 * called when the issue index has been updated for some issues
	 * @param ids - the IIDs of all the issues you need to index
	 */
	public void updateIndexes(Collection<String> ids)
	{
		// Only weak-ref maps are extended here; hard-ref maps keep the contents they were built
		// with.
		for (Map.Entry<IssueAttribute, ValueToIssuesMap> entry : attributeToValues
				.entrySet())
		{
			if (entry.getValue() != null
					&& entry.getValue() instanceof ValueToIssuesMapRecalculateWeakRef)
			{
				ValueToIssuesMapRecalculateWeakRef map = (ValueToIssuesMapRecalculateWeakRef) entry
						.getValue();
				buildIndex(ids, entry.getKey(), map, null);
			}
		}
	}

	/**
	 * Adds the issue to the map for the attribute, replacing its
	 * previous value.
	 * @param att
	 * @param iid
	 * @param attributeValue
	 * @param previousValue
	 */
	public void addIssueForValue(IssueAttribute att, String iid,
			AttributeValue attributeValue, AttributeValue previousValue)
	{
		// get() may first create the map, building it eagerly for attributes that are not lazily
		// evaluated.
		addIssueForValue(iid, attributeValue, previousValue, get(att, null), att.getDefault());
	}

	public void addIssueForValue(String iid, AttributeValue attributeValue,
			AttributeValue previousValue, ValueToIssuesMap map, AttributeValue defaultValue)
	{
		map.add(attributeValue, previousValue, iid, defaultValue);
	}

	/**
	 * Get all the attribute values that occur within an attribute.
	 * @param attribute
	 */
	public List<AttributeValue> getAllAttributeValues(IssueAttribute attribute,
			Canceller canceller)
	{
		ValueToIssuesMap map = get(attribute, canceller);

		if (map != null)
		{
			return map.getAllAttributeValues();
		}
		else
		{
			return null;
		}
	}

	public List<AttributeValue> getAllAttributeValues(IssueAttribute attribute)
	{
		return getAllAttributeValues(attribute, null);
	}

	/**
	 * Get all issues that match a particular value
	 * @param attribute
	 * @param value
	 */
	public Set<String> getIssuesFor(IssueAttribute attribute,
			AttributeValue value)
	{
		return getIssuesFor(attribute, value, null);
	}

	/**
	 * Get all issues that match a particular value
	 * @param attribute
	 * @param value
	 */
	public Set<String> getIssuesFor(IssueAttribute attribute,
			AttributeValue value, Canceller canceller)
	{
		return get(attribute, canceller).getIssues(value);
	}

	/**
	 * Search for a set of issues!
	 * @param query
	 */
	public Set<String> searchFor(SearchQuery query)
	{
		IssueAttribute attribute = query.getAttribute();
		// Compared by identity with the ALL sentinel, which searches every attribute in
		// masterSearchKeyCollection.
		if (attribute == IssueIndex.ALL)
		{
			return performAllCategorySearch(query.getSearchComparer());
		}

		return searchFor(attribute, query.getSearchComparer());
	}

	/**
	 * run the search on the values of a single attribute
	 */
	private Set<String> searchFor(IssueAttribute attribute,
			SearchComparer searchComparer)
	{
		return get(attribute, null).searchFor(searchComparer);
	}

	/**
	 * Search all categories!
	 * @param comparer
	 */
	private Set<String> performAllCategorySearch(SearchComparer comparer)
	{
		// A set, so an IID matching in several attributes is returned once.
		HashSet<String> returnSet = new HashSet<String>();

		for (IssueAttribute issueAttribute : IndexCollections.masterSearchKeyCollection)
		{
			// get all the IIDs that match the search string for this category
			returnSet.addAll(searchFor(issueAttribute, comparer));
		}

		return returnSet;
	}

	/**
	 * Removes any ValueToIssueMap associated with the IssueAttribute
	 * @param customTag
	 */
	public void removeTag(IssueAttribute customTag)
	{
		attributeToValues.remove(customTag);
	}

	/**
	 * An implementation of ValueToIssuesMap that can be recalculated for
	 * any attribute type.  It stores a WeakReference to a HardRef map and
	 * rebuilds it once the reference has been cleared.
	 */
	public class ValueToIssuesMapRecalculateWeakRef implements ValueToIssuesMap
	{
		private IssueAttribute issueAttribute;

		private WeakReference<ValueToIssuesMapHardRef> weakRef;

		public ValueToIssuesMapRecalculateWeakRef(IssueAttribute issueAttribute)
		{
			this.issueAttribute = issueAttribute;
		}

		private ValueToIssuesMapHardRef getHardRef()
		{
			ValueToIssuesMapHardRef hardRef;

			// The map is rebuilt when never built or already reclaimed by the garbage collector.
			// The local hardRef keeps it reachable while it is in use. With a null canceller the
			// build always completes, so the result is never null.
			if (weakRef == null
					|| (hardRef = weakRef.get()) == null)
			{
				hardRef = createValueToIssuesMapImpl(issueAttribute, null);
				weakRef = new WeakReference<ValueToIssuesMapHardRef>(hardRef);
			}

			return hardRef;
		}

		@Override
		public void add(AttributeValue attributeValue,
				AttributeValue previousValue, String iid, AttributeValue defaultValue)
		{
			getHardRef().add(attributeValue, previousValue, iid, defaultValue);
		}

		@Override
		public void remove(AttributeValue value)
		{
			getHardRef().remove(value);
		}

		@Override
		public List<AttributeValue> getAllAttributeValues()
		{
			return getHardRef().getAllAttributeValues();
		}

		@Override
		public Set<String> getIssues(AttributeValue value)
		{
			return getHardRef().getIssues(value);
		}

		@Override
		public Set<String> searchFor(SearchComparer searchStringComparer)
		{
			return getHardRef().searchFor(searchStringComparer);
		}

	}

	private ValueToIssuesMapHardRef createValueToIssuesMapImpl(
			IssueAttribute issueAttribute, Canceller canceller)
	{
		// create a new HardRef
		ValueToIssuesMapHardRef hardRef = new ValueToIssuesMapHardRef(this);
		// populate it
		if (!buildIndex(getAllIds(), issueAttribute, hardRef, canceller))
			hardRef = null;

		return hardRef;
	}

	@Override
	public void notify(Project project, ProjectChangeEvent pce)
	{
		// On UPDATED, weak-ref maps are dropped so that get() recreates them from the updated
		// data. Hard-ref maps are kept. The iterator's remove avoids
		// ConcurrentModificationException.
		if (pce == ProjectChangeEvent.OPENED)
			parsing = false;
		else if (pce == ProjectChangeEvent.UPDATE_STARTED)
			parsing = true;
		else if (pce == ProjectChangeEvent.UPDATED)
		{
			Iterator<java.util.Map.Entry<IssueAttribute, ValueToIssuesMap>> it = attributeToValues
					.entrySet().iterator();

			while (it.hasNext())
			{
				Map.Entry<IssueAttribute, ValueToIssuesMap> next = it
						.next();

				if (next.getValue() instanceof ValueToIssuesMapRecalculateWeakRef)
					it.remove();
			}
		}
	}
}
