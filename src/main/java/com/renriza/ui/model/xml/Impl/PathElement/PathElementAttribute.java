/*
 * Defines named keys under which path elements store their attribute values. Each instance takes
 * the next number from a shared static counter as its index, read through getIndex. The class does
 * not override equals, so keys compare by identity.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

/**
 * This class represents a single attribute in a node list
 */
public class PathElementAttribute{
	
	// static attributes
	public static final PathElementAttribute LOCATION = new PathElementAttribute("LOCATION");
	/**
	 * Constants are built in declaration order and numbered from 0. LOCATION is 0, this one is 1,
	 * and so on up to STACK_LINE_NUMBER at 20. Inserting or moving a constant shifts the index of
	 * every one after it.
	 */
	public static final PathElementAttribute ADDITIONAL_TAG = new PathElementAttribute("ADDITIONAL_TAG");
	public static final PathElementAttribute TARGET_FUNCTION = new PathElementAttribute("TARGET_FUNCTION");
	public static final PathElementAttribute TARGET_PACKAGE = new PathElementAttribute("TARGET_PACKAGE");
	public static final PathElementAttribute TARGET_CLASS = new PathElementAttribute("TARGET_CLASS");
	
	public static final PathElementAttribute RULE_ID = new PathElementAttribute("RULE_ID");
	
	public static final PathElementAttribute DOMAIN_TYPE = new PathElementAttribute("DOMAIN_TYPE");
	public static final PathElementAttribute FUNCTION_CALL_TYPE = new PathElementAttribute("FUNCTION_CALL_TYPE");
	public static final PathElementAttribute TAINT_FLAG = new PathElementAttribute("TAINT_FLAG");
	public static final PathElementAttribute CONTEXT = new PathElementAttribute("CONTEXT");
	
	public static final PathElementAttribute SOURCE_REF_ID = new PathElementAttribute("SOURCE_REF_ID");
	
	public static final PathElementAttribute FACTS = new PathElementAttribute("FACTS");
	public static final PathElementAttribute SECONDARY_LOCATION = new PathElementAttribute("SECONDARY_LOCATION");
	public static final PathElementAttribute PRIMARY_FACTS = new PathElementAttribute("P_FACTS");
	public static final PathElementAttribute REASON = new PathElementAttribute("REASON");
	
	public static final PathElementAttribute STACK_TRACE = new PathElementAttribute("STACK_TRACE");
	public static final PathElementAttribute RUNTIME_ARG = new PathElementAttribute("RUNTIME_ARG");
	public static final PathElementAttribute REQUEST = new PathElementAttribute("REQUEST");
	public static final PathElementAttribute EVENT_ID = new PathElementAttribute("EVENT_ID");
	public static final PathElementAttribute STACK_LINE_LOCATION = new PathElementAttribute("STACK_LINE_LOCATION");
	public static final PathElementAttribute STACK_LINE_NUMBER = new PathElementAttribute("STACK_LINE_NUMBER");
	
	/**
	 * This counter is shared by every instance, and the constructor increments it without
	 * synchronization.
	 */
	private static int count = 0;
	private int index;
	private String myname;
	
	/**
	 * The constructor is public, so each call takes a fresh index, even when its name matches an
	 * existing constant.
	 */
	public PathElementAttribute(String name){
		myname = name;
		// The index is read before the increment, so the first instance built gets 0.
		index = count;
		count++;
	}

	public int getIndex() {
		return index;
	}
}
