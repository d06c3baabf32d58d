/*
 * Turns a $-delimited naming template into an ordered list of literal strings and attribute
 * renderers, then prints an issue by joining each element's text in that order. The first
 * constructor parses the template once, and print and getAttributes walk the same list, so
 * renderer order always matches template order. The list-based constructor skips parsing and
 * leaves the template null.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.ArrayList;
import java.util.List;

public class AttributeBasedFormatter {
	private String template;
	private List<Object> elements = new ArrayList<Object>();
	
	private final static String HASH = "HASH_";
	private final static String COLLAPSE = "COLLAPSE_";
	
	/**
	 * Create an attribute-based formatter.
	 * 
	 * @param template Template string in the format:
	 *   str str $attr str str $attr
	 *   
	 *   - Attributes are start-and-end-demarcated by $
	 *   - You can get the hashcode by setting HASH_ before the attribute name
	 *   - You can get the collapsed string by setting COLLAPSE_ before
	 *     the attribute name
	 *     
	 *      
	 * @param attributes List of attributes
	 */
	public AttributeBasedFormatter(String template, List<IssueAttribute> attributes) {
		this.template = template;
		char[] chars = template.toCharArray();
		boolean inVariable = false;
		StringBuffer buf = new StringBuffer();
	    
		for (int i=0; i<chars.length; i++) {
			char c = chars[i];
			
			// Each $ closes the current run, which is literal text outside a variable and an
			// attribute name inside one; "ID $HASH_x$-" yields "ID ", a hash renderer for x, then
			// "-".
			if(c == '$') {
				// An empty run adds nothing but the $ still toggles, so "$$" prints nothing rather
				// than a literal dollar.
				if(buf.length() != 0) {
					if(inVariable) {
						String variable = buf.toString();
						String varIdentifier;
						AttributeRenderer rend;
						
						// HASH_ is tested before COLLAPSE_, so only one prefix is stripped and the
						// rest is looked up as the attribute name.
						if(variable.startsWith(HASH)) {
							varIdentifier = variable.substring(HASH.length());
							rend = new HashAttributeRenderer();
						} else if(variable.startsWith(COLLAPSE)) {
							varIdentifier = variable.substring(COLLAPSE.length());
							rend = new CollapseRenderer();
						} else {
							varIdentifier = variable;
							rend = new DefaultRenderer();
						}
						
						IssueAttribute attribute = SearchStringParser.getModifier(varIdentifier, attributes);
						
						rend.setAttribute(attribute);
						elements.add(rend);
					} else {
						elements.add(buf.toString());
					}
					
					buf = new StringBuffer();
				}
				
				inVariable = !inVariable; // Toggle it
			} else {
				buf.append(c);
			}
		}
		
		// Only a non-empty unclosed variable throws; a trailing lone $ leaves the buffer empty and
		// passes silently.
		if(buf.length() != 0) {
			if(inVariable) {
				throw new RuntimeException("Mismatched braces in naming template");
			} else {
				elements.add(buf.toString());
			}
		}
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and leaves template null, so getTemplate
	 * returns null.
	 */
	public AttributeBasedFormatter(List<Object> list) {
		elements = list;
	}

	public String print(Issue issue, boolean useShortFilename) {
		StringBuffer buf = new StringBuffer();
		
		for(Object element : elements) {
			if(element instanceof AttributeRenderer) {
				buf.append(((AttributeRenderer) element).print(issue, useShortFilename));
			} else {
				buf.append(element);
			}
		}
		
		return buf.toString();
	}
	
	public String getTemplate() {
		return template;
	}
	
	/**
	 * Collects the attribute of each renderer in template order; literals are skipped and a
	 * repeated attribute appears once per use.
	 */
	public List<IssueAttribute> getAttributes() {
		List<IssueAttribute> ret = new ArrayList<IssueAttribute>();
		
		for(Object element : elements) {
			if(element instanceof AttributeRenderer) {
				ret.add(((AttributeRenderer) element).getAttribute());
			}
		}
		
		return ret;
	}
}
