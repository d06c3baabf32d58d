/*
 * Orders string references by their current string values, compared lexicographically.
 */
package com.renriza.ui.model.persistence;

public abstract class StringRef implements Comparable<StringRef> {
	abstract public String getString();
	
	@Override
	public int compareTo(StringRef o) {
		return getString().compareTo(o.getString());
	}
}
