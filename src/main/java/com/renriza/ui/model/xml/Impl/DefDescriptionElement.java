package com.renriza.ui.model.xml.Impl;

import java.io.Serializable;

/**
 * 	Class representing a &lt;Def&gt; element, which contains descriptions for types of 
 * 	related sources / sinks that don't represent the element associated with the datapath.
 * 	For example, we would have a def description detailing the source element of a cross site scripting vulnerability.
 *	This is a class to fold auxiliary descriptions into FancyDescriptions.
 */
class DefDescriptionElement extends FancyDescriptionElement implements Serializable{
	// For serializable
	private static final long serialVersionUID = 1L;
	/*
	 * Has the element for which this def is related.
	 * <Def var="var19"><Paragraph>Values passed to getParameter are always tainted.</Paragraph>...</Def>
	 */
	protected String var;

	protected DefDescriptionElement(String aTag) {
		super();
		// The var attribute is read before the attribute section is stripped. Only the remaining
		// body is parsed into Stringables.
		var = parseAttribute( "var", aTag );
		this.Stringables.addAll(processStructured( removeAttributeSection(aTag)));
	}
}
