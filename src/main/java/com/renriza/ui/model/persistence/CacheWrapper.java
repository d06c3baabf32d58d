package com.renriza.ui.model.persistence;

import java.util.Collection;
import java.util.Map;

/**
 * A very limited facade over a map implementation that will exhibit
 * "cache-like" behavior.
 *
 * @param <K> Key type
 * @param <V> Value type
 */
public interface CacheWrapper<K, V> {

    /**
     * Put a value into the cache.
     * 
     * @param key
     * @param value
     */
    public void put(K key, V value);

    
    /**
     * Put an item in the cache without delay. Also, force it to not be a candidate for
     * swapping it to disk. If swapping is not applicable, treat this like "put".
     * 
     * @param key
     * @param value
     */
    public void putImmediately(K key, V value);

    /**
     * Get an item from the cache.
     * 
     * @param key
     * @return
     */
    public V get(K key);

    /**
     * Permanently remove an item from the cache.
     * 
     * @param key
     */
    public V remove(K key);

    /**
     * See {@link Map#containsKey(Object)}.
     * 
     * @param key
     * @return
     */
    public boolean containsKey(K key);

    /**
     * Get the key set. While not a commitment, this key set is at least
     * "at least as big" as what is in the cache, because there may be entries
     * that have been swapped to disk.
     * 
     * @return
     */
    public Collection<K> keySet();

    /**
     * Make this into a map, where the details of what is swapped in and out
     * are the concern of the caching implementation (and not the clients).
     * 
     * @return
     */
    public Map<K, V> toMap();
}
