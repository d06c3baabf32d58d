/*
 * Names the kinds of filter action as fixed constants, each holding a name string. A static table
 * maps a schema string back to its constant.
 */
package com.renriza.ui.model.filter;

import java.util.Hashtable;

public class FilterTypes {
	public final static FilterTypes FOLDER = new FilterTypes("setFolder");
	public final static FilterTypes HIDE = new FilterTypes("hide");
	public final static FilterTypes SET_ATTRIBUTE = new FilterTypes(
			"setAttribute");
	public final static FilterTypes AUDIT_GUIDE = new FilterTypes("AuditGuide");

	private static Hashtable<String, FilterTypes> typeKey = new Hashtable<String, FilterTypes>();
	static {
		typeKey.put(FOLDER.toString(), FOLDER);
		typeKey.put(HIDE.toString(), HIDE);
		typeKey.put(SET_ATTRIBUTE.toString(), SET_ATTRIBUTE);
	}

	/**
	 * Returns null for any name not put into the table in the static block; matching is exact and
	 * case-sensitive.
	 */
	public static FilterTypes getFilterType(String stringFromSchema) {
		return FilterTypes.typeKey.get(stringFromSchema);
	}

	private final String myName;

	private FilterTypes(String name) {
		myName = name;
	}

	public String toString() {
		return myName;
	}
}
