/*
 * A CacheWrapper backed directly by a Map, a ConcurrentHashMap by default, so no entry is ever
 * deferred. putImmediately is just put. keySet and toMap hand out the backing map itself or its
 * live key view.
 */
package com.renriza.ui.model.persistence;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandardWrapper<K,V> implements CacheWrapper<K, V> {
	private Map<K,V> wrapped;


	public StandardWrapper() {
		// ConcurrentHashMap rejects null keys and values with NullPointerException.
		this(new ConcurrentHashMap<K, V>());
	}
	
	StandardWrapper(Map<K, V> newWrapped) {
		wrapped = newWrapped;
	}
	
	public void put(K hc, V toPersist) {
		wrapped.put(hc, toPersist);
	}
	
	public void putImmediately(K hc, V toPersist) {
		put(hc, toPersist);
	}
	
	public V get(K hc) {
		return wrapped.get(hc);
	}

	@Override
	public V remove(K hc) {
		return wrapped.remove(hc);
	}
	
	public boolean containsKey(K hc) {
		return wrapped.containsKey(hc);
	}
	
	public Collection<K> keySet() {
		return wrapped.keySet();
	}
	
	public Map<K,V> toMap() {
		return wrapped;
	}
}
