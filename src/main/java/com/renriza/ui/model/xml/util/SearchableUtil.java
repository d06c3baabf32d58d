/*
 * Static helpers that report whether any value in a map, or any element in a list, answers a
 * Searchable query, stopping at the first hit. A null or empty collection gives false, and each
 * element is called directly.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.interfaces.Searchable;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchableUtil {

	/**
	 * Only map values are searched and keys are ignored. A map whose key is "Host" but whose value
	 * lacks that text returns false for "Host".
	 */
	public static boolean mapContainsString(String match, Map<String, ? extends Searchable> headers1) {
		if (headers1 == null) return false;
		for (Searchable attributeValue : headers1.values()) {
			if (attributeValue.containsString(match)) return true;
		}
		return false;
	}

	public static boolean mapMatchesString(String match, Map<String, ? extends Searchable> headers1) {
		if (headers1 == null) return false;
		for (Searchable attributeValue : headers1.values()) {
			if (attributeValue.matchesString(match)) return true;
		}
		return false;
	}

	public static boolean mapMatchesPattern(Pattern regex, Map<String, ? extends Searchable> headers1) {
		if (headers1 == null) return false;

		for (Searchable attributeValue : headers1.values()) {
			if (attributeValue.matchesPattern(regex)) return true;
		}
		return false;
	}

	/**
	 * The list helpers take the collection first and the match second, the reverse of the map
	 * helpers.
	 */
	public static boolean listContainsString(List<? extends Searchable> args, String match) {
		if (args == null) return false;

		for (Searchable o : args) {
			if (o.containsString(match)) return true;
		}
		return false;
	}

	public static boolean listMatchesString(List<? extends Searchable> args, String match) {
		if (args == null) return false;

		for (Searchable o : args) {
			if (o.matchesString(match)) return true;
		}
		return false;
	}

	public static boolean listMatchesPattern(List<? extends Searchable> args, Pattern match) {
		if (args == null) return false;

		for (Searchable o : args) {
			if (o.matchesPattern(match)) return true;
		}
		return false;
	}
}
