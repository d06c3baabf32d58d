/*
 * Wraps one string as an attribute value that always reports a manual change, matches other
 * strings only by whole case-insensitive equality, never matches a regex, and serializes with the
 * default field handling.
 */
package com.renriza.ui.model.index;

import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Pattern;

public class DefaultAttributeValue implements AttributeValue
{
	private String localString;

	static final long serialVersionUID = 5885983010580455072L;

	public DefaultAttributeValue()
	{

	}

	public DefaultAttributeValue(String localString)
	{
		this.localString = localString;
	}

	public String getString()
	{
		return localString;
	}

	public ValueChangeType getValueChangeType()
	{
		return ValueChangeType.MANUAL;
	}

	public boolean containsString(String match)
	{
		// Compares the whole string ignoring case, as matchesString does; a null string never
		// matches.
		return localString != null && localString.equalsIgnoreCase(match);
	}

	public boolean matchesString(String match)
	{
		return (localString != null && localString.equalsIgnoreCase(match));
	}

	public boolean matchesPattern(Pattern regex)
	{
		return false;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		in.defaultReadObject();
	}

	public long sizeOf()
	{
		// Estimates bytes as four plus two per character, or eight when null; for example "hello"
		// gives 4 + 5 * 2 = 14.
		return 4+(localString==null?4:localString.length() * 2);
	}
}
