/*
 * A fixed set of change events sent to FilterManagerListener. The private constructor means only
 * these seven static instances exist, so listeners can compare events by identity. toString
 * returns the name given at creation, and FILTER_SETS_CHANGED prints as FILTERS_CHANGED.
 */
package com.renriza.ui.model.filter;

public class FilterManagerChangeEvent {

	public static final FilterManagerChangeEvent FOLDERS_CHANGED = new FilterManagerChangeEvent("FOLDERS_CHANGED");
	public static final FilterManagerChangeEvent FILTER_SETS_CHANGED = new FilterManagerChangeEvent("FILTERS_CHANGED");

	public static final FilterManagerChangeEvent USER_TAGS_CHANGED = new FilterManagerChangeEvent("USER_TAGS_CHANGED");
	public static final FilterManagerChangeEvent TAG_ADDED = new FilterManagerChangeEvent("TAG_ADDED");
	public static final FilterManagerChangeEvent TAG_REMOVED = new FilterManagerChangeEvent("TAG_REMOVED");

	public static final FilterManagerChangeEvent EXTERNAL_LIST_ADDED = new FilterManagerChangeEvent("EXTERNAL_LIST_ADDED");
	public static final FilterManagerChangeEvent EXTERNAL_LIST_REMOVED = new FilterManagerChangeEvent("EXTERNAL_LIST_REMOVED");

	private final String name;

	private FilterManagerChangeEvent(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
	
}
