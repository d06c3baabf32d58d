/*
 * Wraps a list of searchable items as one attribute value that searches, merges, displays and
 * sizes across its elements. The constructors keep the list passed in rather than copying it, so
 * addValue and mergeValues also change the caller's list. A merge appends the other list's items
 * without removing duplicates.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.Searchable;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ListAttributeValue implements AttributeValue
{

	private List<Searchable> values;
	private ValueChangeType valueChangeType;
	static final long serialVersionUID = 7296454655808147620L;

	public ListAttributeValue(List<? extends Searchable> facts, boolean preProcessed)
	{
		values = (List<Searchable>)facts;
		valueChangeType = ValueChangeType.MANUAL;
	}

	public ListAttributeValue(List<? extends Searchable> facts, boolean preProcessed, ValueChangeType type)
	{
		values = (List<Searchable>)facts;
		valueChangeType = type;
	}

	public boolean containsString(String match)
	{
		Iterator<Searchable> iterator = values.iterator();
		while(iterator.hasNext()) {
			Searchable val = iterator.next();
			if(val.containsString(match)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Unlike the other searches, an exact match needs every element to match, so an empty list
	 * matches any string.
	 */
	public boolean matchesString(String match)
	{
		for(Searchable val : values)
			if(!val.matchesString(match))
				return false;

		return true;
	}

	public boolean matchesPattern(Pattern regex)
	{
		for(Searchable attributeValue : values)
			if(attributeValue.matchesPattern(regex))
				return true;

		return false;
	}

	public AttributeValue mergeValues(AttributeValue obj)
			throws FortifyException
	{
		if(obj == null) {
			return this;
		}
		if(obj instanceof ListAttributeValue)
		{
			// Merging changes this list in place and returns it rather than building a new value.
			values.addAll(((ListAttributeValue)obj).toList());
			return this;
		} else
		{
			throw new FortifyException(new Message(4, "Incompatible merge"));
		}
	}

	public String getString()
	{
		if(values.isEmpty())
			return "";
		StringBuffer buf = new StringBuffer();
		// Elements are joined with ", " using toString rather than getString, so items a, b and c
		// give "a, b, c".
		buf.append(values.get(0).toString());
		for(int i = 1; i < values.size(); i++)
			buf.append(", ").append(values.get(i).toString());

		return buf.toString();
	}

	public ValueChangeType getValueChangeType()
	{
		return valueChangeType;
	}

	public List<Searchable> toList()
	{
		return values;
	}

	public void addValue(AttributeValue attributeValue){
		// The list given to the constructor must allow adding; an unmodifiable list throws
		// UnsupportedOperationException here.
		values.add(attributeValue);
	}
	
	public long sizeOf() {
		long size = 4; // overhead
		if(values != null) {
			for(Iterator<Searchable> iter = values.iterator(); iter.hasNext();) {
				Searchable next = iter.next();
				// Elements that do not implement HasSize add nothing, so the total is never below
				// the base of 4.
				if(next instanceof HasSize) {
					size += ((HasSize)next).sizeOf();
				}
			}
		}
		return size;
	}

}
