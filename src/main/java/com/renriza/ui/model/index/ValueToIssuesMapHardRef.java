package com.renriza.ui.model.index;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.persistence.Persistable;
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Adds strong hash of ValueToIssueMap, to prevent GC 
 */
public class ValueToIssuesMapHardRef implements ValueToIssuesMap, Serializable, Persistable {
	static ILogger logger = MessageManager.getLogger(ValueToIssuesMapHardRef.class);
	/**
	 * Each attribute value maps to the ids of the issues that hold it; entries stay in memory
	 * until removed.
	 */
	private HashMap<AttributeValue, IssueSet> index;
	private static final long serialVersionUID = 1L;
	/**
	 * Not serialized, so after deserialization it stays null until setIndexCollections is called,
	 * which also passes it to every IssueSet.
	 */
	private transient IndexCollections indexCollections;
	private final static String tempFileSuffix = "VTIM"; 
	
	public ValueToIssuesMapHardRef(IndexCollections ic) {
		index = new HashMap<AttributeValue, IssueSet>();
		indexCollections = ic;
	}

	
	/**
	 * Creates and stores an empty set for a missing key. After any lookup through here, the key
	 * shows up in getAllAttributeValues.
	 */
	private IssueSet get(AttributeValue key) {
		IssueSet ret = getDontForce(key);
		if (ret == null) {
			ret = new IssueSet(indexCollections);
			index.put(key, ret);
		}
		return ret;
	}
	
	/**
	 * Plain lookup that never adds a key; returns null when the key is absent.
	 */
	private IssueSet getDontForce(AttributeValue key) {
			return index.get(key);
	}

	public void remove(AttributeValue key) {
		index.remove(key);
	}
	
	/**
	 * A null old or new value falls back to the default, then to IndexCollections.defaultDefault.
	 * For example, oldVal null and val "High" removes iid from the default bucket and adds it to
	 * "High". A side still null after both fallbacks is skipped.
	 */
	public void add(final AttributeValue val, final AttributeValue oldVal, final String iid, final AttributeValue DEFAULT_DEFAULT) {
		AttributeValue defaultValue = DEFAULT_DEFAULT;
		if (defaultValue == null) {
			defaultValue = IndexCollections.defaultDefault;
		}
		AttributeValue olv = oldVal;
		if (olv == null) {
			olv = defaultValue;
		}
		AttributeValue v = val;
		if (v == null) {
			v = defaultValue;
		}
		if (olv != null) {
			// The first call to get will add the (empty) value to known values, but
			// thats expected as it would have probably
			// been added as a set.add("") anyway

			get(olv).remove(iid);
		}
		if (v != null) {
			get(v).add(iid);
		}
	}

	public List<AttributeValue> getAllAttributeValues() {
		return new ArrayList<AttributeValue>(index.keySet());
	}


	public Set<String> getIssues(AttributeValue key) {
		// Asking for an unknown key adds an empty entry for it.
		return get(key).getIssues();
	}


	public Set<String> searchFor(SearchComparer searchStringComparer) {
		Set<String> ret = new HashSet<String>();
		// Each key comes from the map, so the get below never creates entries.
		for (AttributeValue indexedValue : this.index.keySet()) {
			if (searchStringComparer.stringMatchesSearch(indexedValue)) {
				ret.addAll(get(indexedValue).getIssues());
			}
		}
		return ret;
	}


	public void setIndexCollections(IndexCollections ic) {
		indexCollections = ic;
		for (IssueSet issueSet : index.values()) {
			issueSet.setIndexCollections(ic);
		}
	}


	/**
	 * Builds a ValueToIssuesMapPersistenceWeakRef for this map and the file, and puts it in place
	 * of this map for the same attribute. Only IOExceptions reach the caller; any other failure is
	 * just logged.
	 */
	public void persistToDisk(File persistedFile) throws IOException {
		try {
			ValueToIssuesMapPersistenceWeakRef weakRef = new ValueToIssuesMapPersistenceWeakRef(this,persistedFile, indexCollections);
			IssueAttribute attribute = indexCollections.getAttributeForVTIM(this);
			indexCollections.setVTIMForAttribute(attribute, weakRef);
		} catch (Exception e) {
			MessageManager.logError("Unable to persist VTIM to disk", e);
			if (e instanceof IOException) {
				throw ((IOException) e);
			}
		}
	}


	public String getTempFileSuffix() {
		return tempFileSuffix;
	}

}
