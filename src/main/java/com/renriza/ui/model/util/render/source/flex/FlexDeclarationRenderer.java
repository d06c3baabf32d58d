/*
 * Wraps source elements that carry a declaration location in an HTML anchor whose event href names
 * the declaring file and start line. The renderer framework calls startElement before the
 * element's text and endElement after it. The helpers that build and write the opening tag are
 * public and static.
 */
package com.renriza.ui.model.util.render.source.flex;

import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.WriterWrapper;
import com.renriza.ui.model.util.render.source.renderer.SourceElementRenderer;

import java.io.IOException;

public class FlexDeclarationRenderer extends SourceElementRenderer {
	
	private static String linkStart = "<a href='event:";
	private static String extLinkStart = "loc=";
	private static String linkEnd = "</a>";
	

	@Override
	public void startElement(SourceElement el, WriterWrapper writerWrapper) throws IOException {
		SourceLocation symbol = el.getDeclarationLocation();
		String linkPayload = null;
		if(!skipRendering(el)) {
			String file = symbol.getFile();
			int lineStart = symbol.getLineStart();
			linkPayload = getInternalLinkPayload(file, lineStart);
		}
		if(linkPayload != null) {
			renderLinkStart(writerWrapper, linkPayload);
		}
	}
	
	/**
	 * True when there is no declaration location or the location has no file. The location is
	 * tested before getFile is called on it.
	 */
	private boolean skipRendering(SourceElement se) {
		return se.getDeclarationLocation()==null || se.getDeclarationLocation().getFile()==null || sameLocation(se, se.getDeclarationLocation());
	}

	private boolean sameLocation(SourceElement se, SourceLocation declarationLocation) {
		return false;
	}

	/**
	 * Written through writeUnescapedString so the tag characters reach the output as markup rather
	 * than passing through the escape rules.
	 */
	public static void renderLinkStart(WriterWrapper writerWrapper, String linkPayload) throws IOException {
		writerWrapper.writeUnescapedString(linkStart);
		writerWrapper.writeUnescapedString(linkPayload);
		writerWrapper.writeUnescapedString("'>");
	}

	public static String getInternalLinkPayload(String file, int lineStart) {
		return "file="+file+"&lineNo=" + lineStart;
	}

	private String getJavaDocForClass(String className) {
		if(className.startsWith("java.")) {
			return "http://java.sun.com/j2se/1.5.0/docs/api/" + className.replace('.', '/')+".html";
		} else if(className.startsWith("javax.")) {
			return "http://java.sun.com/j2ee/1.4/docs/api/" + className.replace('.', '/')+".html";
		}
		return null;
	}

	/**
	 * Closes the anchor whenever the element has a declaration location. It tests only that, not
	 * the file.
	 */
	@Override
	public void endElement(SourceElement el, WriterWrapper writerWrapper) throws IOException {
		if(el.getDeclarationLocation() != null) {
			writerWrapper.writeUnescapedString(linkEnd);
		}
		
	}

}
