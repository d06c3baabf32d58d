/*
 * Renders parts of replacement text: links to a source location, given either as a
 * SourceLocationStore or as file and line, placeholder links, external links, and tags around
 * code.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.Impl.SourceLocationStore;

public interface ReplacementRenderer {

	public String renderLink(SourceLocationStore location, String linkText);

	String renderLink(String file, int lineNumber, String linkText);

	public String renderDummyLink(String linkText);
	public String renderExternalLink(String linkURL);
	public String getBeginCodeTag();
	public String getEndCodeTag();
}
