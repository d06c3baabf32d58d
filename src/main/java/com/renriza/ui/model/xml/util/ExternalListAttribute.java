/*
 * Holds an external list attribute built from a name and guid, with an optional group and
 * description, lowercase shortcut names and an ordered list of categories. getSearchStrings
 * combines the shortcuts with the lowercase name into a new sorted set.
 */
package com.renriza.ui.model.xml.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ExternalListAttribute extends MutableAttribute {
	private String group;
	private String listDescription;
	/**
	 * TreeSet keeps shortcuts sorted and merges duplicates after lowercasing: "SQL" and "sql"
	 * become one entry.
	 */
	private Set<String> shortcuts = new TreeSet<String>();
	private List<ExternalCategory> categories;

	public ExternalListAttribute(String myName, String guid, Collection<String> shortcuts) {
		super(myName, guid);
		// A null collection or element throws NullPointerException.
		for (String shortcut : shortcuts) {
			this.shortcuts.add(shortcut.toLowerCase());
		}
		categories = new ArrayList<ExternalCategory>();
	}

	public ExternalListAttribute(String myName, String guid, Collection<String> shortcuts, String group,
			String listDescription) {
		this(myName, guid, shortcuts);
		this.group = group;
		this.listDescription = listDescription;
	}

	/**
	 * Returns the live set, so callers' changes show up here.
	 */
	public Set<String> getShortcuts() {
		return this.shortcuts;
	}

	public String getGroup() {
		return this.group;
	}

	public String getDescription() {
		return this.listDescription;
	}

	public Set<String> getSearchStrings() {
		Set<String> searchStrings = new TreeSet<String>();
		searchStrings.addAll(this.shortcuts);
		searchStrings.add(this.myName.toLowerCase());
		return searchStrings;
	}

	/**
	 * Categories keep insertion order; orderingInfo is stored but not used for ordering here.
	 */
	public void addCategory(String name, String description, BigInteger orderingInfo) {
		this.categories.add(new ExternalCategory(name, description, orderingInfo));
	}

	public List<ExternalCategory> getCategories() {
		return this.categories;
	}

	public static class ExternalCategory {
		private String name;
		private String description;
		private BigInteger orderingInfo;

		public ExternalCategory(String name, String description, BigInteger orderingInfo) {
			this.name = name;
			this.description = description;
			this.orderingInfo = orderingInfo;
		}

		public String getName() {
			return this.name;
		}

		public String getDescription() {
			return this.description;
		}

		public BigInteger getOrderingInfo() {
			return this.orderingInfo;
		}
	}
}
