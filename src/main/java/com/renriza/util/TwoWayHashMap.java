/*
 * Keeps a second map from value to key in step with every put, putAll, remove and clear, so getKey
 * answers with one lookup instead of a scan of the entries.
 */
package com.renriza.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A HashMap that also finds the key of a value. When several keys share a value, the last one
 * put is found.
 */
public class TwoWayHashMap<K, V> extends HashMap<K, V>
{
    private static final long serialVersionUID = 1L;

    private final Map<V, K> reverse = new HashMap<V, K>();

    @Override
    public V put(K key, V value)
    {
        V old = super.put(key, value);
        // The reverse entry of the replaced value is dropped only while it still points to this
        // key; after a→1, b→1 (reverse 1→b), putting a→2 leaves 1→b in place.
        if (old != null && key.equals(reverse.get(old)))
        {
            reverse.remove(old);
        }
        reverse.put(value, key);
        return old;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet())
        {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V remove(Object key)
    {
        boolean had = containsKey(key);
        V old = super.remove(key);
        // Only when the removed key was the one its value pointed to does the reverse entry
        // change: it moves to the first remaining key met in iteration that maps to the same
        // value, or goes away when none does.
        if (had && key != null && key.equals(reverse.get(old)))
        {
            reverse.remove(old);
            for (Map.Entry<K, V> entry : entrySet())
            {
                if (old == null ? entry.getValue() == null : old.equals(entry.getValue()))
                {
                    reverse.put(old, entry.getKey());
                    break;
                }
            }
        }
        return old;
    }

    @Override
    public void clear()
    {
        super.clear();
        reverse.clear();
    }

    /**
     * The key that maps to the value, or null when none does.
     */
    public K getKey(V value)
    {
        return reverse.get(value);
    }
}
