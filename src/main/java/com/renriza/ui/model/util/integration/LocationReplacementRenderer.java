package com.renriza.ui.model.util.integration;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.ReplacementRenderer;

public class LocationReplacementRenderer implements ReplacementRenderer {
	@Override
	public String renderLink(SourceLocationStore sourceLocation, String value) {
		if (sourceLocation != null) {
			return constructAnchor(sourceLocation.getFileName(), sourceLocation.getLineNumber(), sourceLocation.getColStart(), sourceLocation.getColEnd(), value);
		} else {
			// With no location, the value is shown as code without a link.
			return "<code>" + value + "</code>";
		}
	}

	@Override
	public String renderLink(String fileName, int lineNumber, String value) {
		// With no column information, colStart is 0 and colEnd is -1.
		return constructAnchor(fileName, lineNumber, 0, -1, value);
	}

	private String constructAnchor(String fileName, int lineNumber,
			int colStart, int colEnd, String value) {
		String linkSeparator = ModelConstants.LOCATION_LINK_SEPARATOR.key;
		return "<a href=\"location://" + fileName + linkSeparator 
				+ lineNumber + linkSeparator + colStart + linkSeparator + colEnd + "\">" + value + "</a>";
	}

	@Override
	public String renderDummyLink(String text) {
		return "<gul>" + text + "</gul>";
	}

	@Override
	public String renderExternalLink(String source) {
		return "<a href=\"" + source + "\">" + source + "</a>";
	}

	@Override
	public String getBeginCodeTag() {
		return "<code>";
	} 
	
	@Override
	public String getEndCodeTag() {
		return "</code>";
	} 
}
