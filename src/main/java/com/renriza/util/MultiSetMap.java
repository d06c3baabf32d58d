/*
 * Groups values by key in a HashMap whose values are LinkedHashSets. Both adders go through
 * getOrCreate under the map's lock, so a value added twice to one key is kept once, and values
 * keep their first insertion order.
 */
package com.renriza.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A map from each key to a set of values.
 */
public class MultiSetMap<K, V> extends HashMap<K, Set<V>>
{
    private static final long serialVersionUID = 1L;

    /**
     * Adds the value to the key's set, creating the set when needed. Synchronized because the
     * parsing threads record their issues' ids into one map at the same time.
     */
    public synchronized void putIntoList(K key, V value)
    {
        getOrCreate(key).add(value);
    }

    /**
     * Adds all values to the key's set, creating the set when needed.
     */
    public synchronized void putAllIntoSet(K key, Collection<? extends V> values)
    {
        getOrCreate(key).addAll(values);
    }

    /**
     * The key's live set, or null when the key has none.
     */
    public Set<V> getSet(K key)
    {
        return get(key);
    }

    /**
     * Must run under the caller's lock: otherwise two threads could each find no set and create
     * one, and the values added to the first set would be lost when the second set replaces it.
     */
    private Set<V> getOrCreate(K key)
    {
        Set<V> set = get(key);
        if (set == null)
        {
            set = new LinkedHashSet<V>();
            put(key, set);
        }
        return set;
    }
}
