package com.renriza.ui.model.index;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Compact set of issue ids that is more economical for large collections.
 * Internally, this implementation uses a single {@link String}, a {@link HashSet} or a
 * {@link BitSet} backing store depending upon which would take the less space for the specified
 * number of Issues.
 */
public class IssueSet implements Serializable {
	private static final int HASHSET_WORDS_PER_ELEMENT = 8;
	private static final int BITSET_ELEMENTS_PER_WORD = 32;
	private static final int CONVERSION_THRESHOLD = 20;

	private Set<String> hashBacking = null;
	private BitSet bitset = null;
	private String singleton = null;

	/**
	 * Starts near the limit so the first counted change already passes the threshold and triggers
	 * a density check.
	 */
	private transient int nChanges = Integer.MAX_VALUE - 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is null after deserialization until setIndexCollections is called.
	 */
	private transient IndexCollections indexCollections;

	/**
	 * Create a new IssueSet that uses the specified object for IndexCollections lookups
	 * 
	 * @param indexCollections which will be used for lookups when storing Issues in the underlying BitSet
	 */
	public IssueSet(IndexCollections indexCollections) {
		this.indexCollections = indexCollections;
	}

	/**
	 * For thread safety you must synchronize on this object when calling this method
	 * 
	 * @param issue
	 */
	void add(String issue) {
		// At most one of singleton, hashBacking and bitset is non-null; none means empty. The
		// first element is kept as a plain string.
		if (singleton == null && hashBacking == null && bitset == null)
			singleton = issue;
		else {
			convertBackingStore(true);
			if (hashBacking != null) {
				hashBacking.add(issue);
			} else {
				// Bit positions are the indices indexCollections gives for each issue.
				bitset.set(indexCollections.getIndexForIssue(issue));
			}
		}
	}

	/**
	 * For thread safety you must synchronize on this object when calling this method
	 * 
	 * @param issue
	 * @return true if the issue was contained in this set and has been removed
	 */
	boolean remove(String issue) {
		// A removal can only turn a bit set back into a hash set; a hash set never returns to
		// singleton form.
		convertBackingStore(false);
		boolean ret = false;
		if (singleton != null) {
			if (issue.equals(singleton)) {
				singleton = null;
				ret = true;
			}
		} else if (hashBacking != null)
			ret = hashBacking.remove(issue);
		else if (bitset != null) {
			int i = indexCollections.getIndexForIssue(issue);
			ret = bitset.get(i);
			bitset.clear(i);
		}
		return ret;
	}

	/**
	 * This method creates a new HashSet that is the concatenation of all the elements in this object. These operations
	 * are expensive so cache the results of this method if you plan to use it more than once.
	 * 
	 * @return the complete set of Issues in this collection.
	 */
	Set<String> getIssues() {
		if (hashBacking != null || bitset != null) {
			if (hashBacking != null)
				return new HashSet<String>(hashBacking);
			else {
				HashSet<String> ret = new HashSet<String>(bitset.cardinality());
				for (int i = bitset.nextSetBit(0); i >= 0; i = bitset.nextSetBit(i + 1)) {
					ret.add(indexCollections.getIssueByIndex(i));
				}
				return ret;
			}
		} else if (singleton != null) {
			return new HashSet<String>(Arrays.asList(singleton));
		} else
			// Nothing stored at all.
			return Collections.<String> emptySet();
	}

	/**
	 * Suggests type conversions to more appropriate backing store classes. The side effect is that the method may
	 * re-order the backing store. This object should NOT be modified while another thread is iterating over it.
	 * 
	 * @param isAdd true when called before adding an issue, false when called before removing one
	 */
	private void convertBackingStore(boolean isAdd) {
		if (isAdd) {
			if (hashBacking == null && bitset == null) {
				// There is no collection yet, just upgrade the singleton
				hashBacking = new HashSet<String>();
				// Reaching here means the set holds a non-null singleton, which becomes the first
				// hashed element.
				hashBacking.add(singleton);
				singleton = null;
			} else {
				// There is a collection, but can we improve performance?
				if (hashBacking != null) {
					if (isDensityCheckRequired(isAdd) && isDense(hashBacking.size())) {
						// Convert the hash backed store to a bit set.
						bitset = new BitSet(indexCollections.getIssueCount());
						for (String iid : hashBacking)
							bitset.set(indexCollections.getIndexForIssue(iid));
						hashBacking = null;
					}
				}
			}
		} else {
			// Removing - check if this small enough to convert to a hash table again
			if (bitset != null && (isDensityCheckRequired(isAdd) && !isDense(bitset.cardinality()))) {
				// getIssues takes the bit set branch here, so it returns a new mutable HashSet.
				hashBacking = getIssues();
				bitset = null;
			}
		}
	}

	/**
	 * Counts the changes and tells whether the density should be rechecked.
	 * 
	 * @param isAdd true for an addition, false for a removal
	 * @return true once the change counter reaches <code>CONVERSION_THRESHOLD</code>
	 */
	private boolean isDensityCheckRequired(boolean isAdd) {
		// Adds and removes cancel out, so alternating changes never trigger a check. Only adds to
		// a hash set and removes from a bit set reach this counter.
		nChanges += isAdd ? 1 : -1;
		if (Math.abs(nChanges) >= CONVERSION_THRESHOLD) {
			// This is relatively expensive to check so only perform
			// check intermittently.
			nChanges = 0;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param size
	 * @return true if the set is considered dense
	 */
	private boolean isDense(int size) {
		// Rough size in words: 8 per hashed element against one word per 32 issues. With 3200
		// issues bitsize is 100, so 13 or more elements (104 words) count as dense; with fewer
		// than 32 issues any non-empty set is dense.
		int hashsize = HASHSET_WORDS_PER_ELEMENT * size;
		int bitsize = indexCollections.getIssueCount() / BITSET_ELEMENTS_PER_WORD;
		return hashsize > bitsize;

	}

	/**
	 * Must be called after deserialization before the set is used; nChanges is then 0, so the
	 * first density check waits for 20 net changes.
	 */
	public void setIndexCollections(IndexCollections indexCollections) {
		this.indexCollections = indexCollections;
	}
}
