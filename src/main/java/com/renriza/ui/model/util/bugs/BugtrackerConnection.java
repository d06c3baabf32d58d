/*
 * Identifies a bug tracker by a class name plus its own copy of a parameter map, with value-based
 * equality and hashing so that instances can act as keys in the pool's set and the bug attribute's
 * map.
 */
package com.renriza.ui.model.util.bugs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BugtrackerConnection implements Serializable {

	private static final long serialVersionUID = 5680013101898174622L;
	private String bugtrackerClass;
	private Map<String, String> params = new HashMap<String, String>();

	public BugtrackerConnection(final String bugtracker, final Map<String, String> parameters) {
		bugtrackerClass = bugtracker;
		// The parameters are copied, so later changes to the caller's map do not affect this
		// connection; a null map throws NullPointerException.
		params.putAll(parameters);
	}

	@Override
	public String toString() {
		return bugtrackerClass;
	}
	
	@Override
	public int hashCode() {
		// Only non-null parameter values feed the hash; the class name and the keys do not, so
		// connections differing only in those hash alike.
		int hash = 0;
		for (String val : params.values()) {
			if (val != null) {
				hash = hash * 37 + val.hashCode();
			}
		}
		return hash;
	}
	
	@Override
	public boolean equals(final Object arg0) {
		if (!(arg0 instanceof BugtrackerConnection)) {
			return false;
		}
		final BugtrackerConnection other = (BugtrackerConnection) arg0;
		// Equal when class names match, sizes match, and this map holds all of the other's keys
		// and all of its values.
		return other.bugtrackerClass.equals(bugtrackerClass) && 
		params.size() == other.params.size() &&
		params.keySet().containsAll(other.params.keySet()) &&
		params.values().containsAll(other.params.values());
	}
}
