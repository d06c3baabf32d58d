package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.TreeBidiMap;

/**
 * Convenience utility methods pertaining to the reduction and purification
 * of IID maps.
 *
 */
public class IidMappingUtil {

	static ILogger logger = MessageManager.getLogger(IidMappingUtil.class);

	/**
	 * Reduces the specified IID map, and removes invalid keys.  If an IID key is found
	 * to be invalid, the entire chain will be marked as invalid, so as to prevent
	 * spillover.  The method returns the set of invalid keys, if any - the caller may use
	 * that as needed.
	 * 
	 * @param iidMap original map to reduce/purify
	 * @return set of invalid keys, if any
	 */
	public static Set<Object> reduceMap(Properties iidMap) {
		// TreeBidiMap keeps one key per value: when two keys share a value, the earlier mapping is
		// dropped. The "original" count logged below can therefore be smaller than the input, and
		// the walks below see only the surviving mappings.
		BidiMap bidiMap = new TreeBidiMap(iidMap);

		Set<Object> invalidKeys = new HashSet<Object>();
		Set<Object> visitedKeys = new HashSet<Object>();

		for (Object key : bidiMap.keySet()) {
			if (!visitedKeys.contains(key)) {

				// check if the mapping is direct
				if (isDirect(key, bidiMap)) {
					visitedKeys.add(key);
					MessageManager.logInfo("Direct mapping detected:  " + key + "=" + bidiMap.get(key));
					continue;
				} else {
					// The walk starts from the value. For a=b, b=c, c=a, walking from b collects
					// [b, c, a], then meets b again, so all three keys are invalid.
					key = bidiMap.get(key);

					List<Object> chain = new LinkedList<Object>();
					if (isCircular(key, bidiMap, chain)) {

						logger.log(ILoggerMin.Level.DEBUG, 
								ILoggerMin.Marker.WARN_INTERNAL, 
								"Circular mapping detected (" + chain.size() + " keys):  " + chain);

						// Add entire chain, not just last key (which is repeated)
						invalidKeys.addAll(chain);
					}
					// Marking the whole chain visited stops each member of a loop from being
					// walked again.
					visitedKeys.addAll(chain);
				}
			} else {
				logger.log(ILoggerMin.Level.DEBUG, ILoggerMin.Marker.LOG, "Skipping visited key:  " + key);
			}
		}

		// Removal waits until iteration is done and acts on the caller's Properties in place; the
		// bidi copy is not changed.
		for (Object key : invalidKeys) {
			iidMap.remove(key);
		}

		StringBuilder buf = new StringBuilder();
		buf.append("Completed IID map reduction:  ");
		buf.append(iidMap.size()).append(" final keys = ");
		buf.append(bidiMap.size()).append(" (original) - ");
		buf.append(invalidKeys.size()).append(" (invalid) ");
		MessageManager.logInfo(buf.toString());

		return invalidKeys;
	}

	private static boolean isDirect(Object key, BidiMap bidiMap) {
		MessageManager.logInfo("Visiting key:  " + key);
		Object value = bidiMap.get(key);
		return (!bidiMap.containsKey(value) && !bidiMap.containsValue(key));
	}

	/*
	 * Helper method that traverses the map, collecting the visited keys in the chain,
	 * and tells whether the keys form a circular loop.
	 */
	private static boolean isCircular(Object key, BidiMap bidiMap, List<Object> chain) {

		boolean isCircular = false;

		while (true) {
			MessageManager.logInfo("Visiting key:  " + key);
			chain.add(key);
			Object value = bidiMap.get(key);

			// Reached a value that is not a key, so the chain is open and not invalid.
			if (value == null) { // non-circular and terminate
				isCircular = false;
				break;
			}

			// Each step either stops or adds a new key, and keys are finite, so the loop always
			// ends.
			if (chain.contains(value)) { // key already seen, stop loop
				isCircular = true;
				break;
			}

			key = value; // recursive step
		}

		return isCircular;
	}

	/**
	 * Returns a copy of the IID map with the keys that take part in chains removed.
	 * 
	 * @param iidMap original map to reduce
	 * 
	 * @return new IID map
	 */
	public static Properties removeIIDChains( Properties iidMap )
	{
		//make a clone of hash map to work with (so that we don't
		//modify the original reference across the call stack)
		Properties localMap = (Properties) iidMap.clone();

		//LinkedHashMap maintains the order in which the keys were added
		//I don't want to iterate through the properties and modify it at
		//the same time. Idea is to get all the keys to be removed first
		//and then remove them from the map
		LinkedHashMap keysToRemove = new LinkedHashMap();
		// Caps each chain walk at the map size, so a cycle cannot loop forever.
		int watchdog = localMap.size();
		
		class Pair{
			public Pair(Object key_, Object chainEnd_) {
				super();
				this.key_ = key_;
				this.chainEnd_ = chainEnd_;
			}
			public Object key_, chainEnd_;
		};
		List<Pair> auxkeysToRemove = new ArrayList<Pair>(1);

		// Every key whose value is a key, plus the last key of such a chain, is marked. E.g. a=b,
		// b=c, c=d, x=y leaves only x=y.
		for (Iterator iterator = localMap.entrySet().iterator(); iterator
		.hasNext();) {
			Map.Entry<Object,Object> entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			Object nextValue = entry.getValue();
			
			// if already in removal list, then skip
			if (keysToRemove.containsKey( key )){
				continue;
			}
			
			int count = 0;
			// Follow the chain while there is a next key, at most watchdog steps
			while( (nextValue != null) && (count < watchdog) ){
				// If the next key can be mapped to, which may cause
				// a loop back to first key
				if ( localMap.containsKey(nextValue) ){

					auxkeysToRemove.add(new Pair(key, nextValue));

					keysToRemove.put(key, nextValue);

					key = nextValue;

					nextValue = localMap.get(nextValue);

					if (!localMap.containsKey(nextValue)) {
						// the end of a chain whose key has no dest key
						// is also included for removal
						keysToRemove.put(key, nextValue);

						auxkeysToRemove.add(new Pair(key, nextValue));
					}

					// if next key to map to is already in removal list,
					// record this key as well and stop following the chain
					if( keysToRemove.containsKey(nextValue) ){
						keysToRemove.put(key, nextValue);

						auxkeysToRemove.add(new Pair(key, nextValue));

						nextValue = null;	// terminate loop

					} 
				} else { 	// if key does not map to another key in the IID chain, quit
					// The value is not a key here, so get returns null and the walk ends.
					nextValue = localMap.get(nextValue);
				}

				count ++;
			}

		}

		Iterator iterator;
		Object key;

		//Simply remove all the key-value pairs from properties
		iterator = keysToRemove.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			localMap.remove(key);
		}

		return localMap;
	}

}
