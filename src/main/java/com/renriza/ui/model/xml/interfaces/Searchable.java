/*
 * Lets an object be tested against a plain search string, with containsString or matchesString, or
 * against a compiled regex Pattern.
 */
package com.renriza.ui.model.xml.interfaces;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Interface that defines minimal string types searches 
 *
 */
public interface Searchable extends Serializable{
	public abstract boolean containsString(String match);

	public abstract boolean matchesString(String match);

	public abstract boolean matchesPattern(Pattern pattern);

}
