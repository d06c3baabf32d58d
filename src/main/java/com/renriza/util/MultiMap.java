/*
 * Groups values by key in a HashMap whose values are ArrayLists, so a key's values keep insertion
 * order and duplicates.
 */
package com.renriza.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map from each key to a list of values.
 */
public class MultiMap<K, V> extends HashMap<K, List<V>>
{
    private static final long serialVersionUID = 1L;

    /**
     * Appends the value to the key's list, creating the list when needed.
     */
    public void putIntoList(K key, V value)
    {
        List<V> list = get(key);
        if (list == null)
        {
            // A list is created only with a key's first value, so this method never leaves a key
            // mapped to an empty list.
            list = new ArrayList<V>();
            put(key, list);
        }
        list.add(value);
    }

    /**
     * The key's live list, or null when the key has none.
     */
    public List<V> getList(K key)
    {
        return get(key);
    }
}
