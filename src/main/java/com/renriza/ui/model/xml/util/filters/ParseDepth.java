/*
 * Defines three ordered parse depths, SKIP (10), NO_TRACE (20) and FULL (30), which filters
 * compare by value. parse maps a configuration name to one of the shared constants.
 */
package com.renriza.ui.model.xml.util.filters;

public class ParseDepth implements Comparable<ParseDepth> {

	private static final String FULL_NAME = "FULL";
	private static final String NO_TRACE_NAME = "NO_TRACE";
	private static final String SKIP_NAME = "SKIP";
	public static final ParseDepth FULL = new ParseDepth(FULL_NAME, 30);
	public static final ParseDepth NO_TRACE = new ParseDepth(NO_TRACE_NAME, 20);
	public static final ParseDepth SKIP = new ParseDepth(SKIP_NAME, 10);

	private String myName;
	private int value;

	public ParseDepth(String myName, int value) {
		this.myName = myName;
		this.value = value;
	}
	
	/**
	 * Produces, for example, "ParseDepth{'FULL'}".
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ParseDepth");
		sb.append("{'").append(myName).append('\'');
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Returns null for null or any other spelling, including lowercase "full". Callers treat null
	 * as "no filter configured".
	 */
	public static ParseDepth parse(String categoryParseDepth) {
		if (FULL_NAME.equals(categoryParseDepth)) {
			return FULL;
		} else if (NO_TRACE_NAME.equals(categoryParseDepth)) {
			return NO_TRACE;
		} else if (SKIP_NAME.equals(categoryParseDepth)) {
			return SKIP;
		} else {
			return null;
		}

	}

	public int getValue() {
		return value;
	}

	/**
	 * A lower value means a shallower parse, so SKIP compares below NO_TRACE, and NO_TRACE below
	 * FULL.
	 */
	@Override
	public int compareTo(ParseDepth that) {
		return this.getValue() - that.getValue();
	}

	
}
