/*
 * Writes a fixed opening string before each source element and a fixed closing string after it.
 * Both go to the writer unescaped, so they appear in the output as markup.
 */
package com.renriza.ui.model.util.render.source.renderer;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.WriterWrapper;

import java.io.IOException;

public class TagSourceElementRenderer extends SourceElementRenderer{

    private String beginTag, endTag;

	public TagSourceElementRenderer(String beginTag, String endTag) {
		this.beginTag = beginTag;
		this.endTag = endTag;
	}
	
	@Override
    public void startElement(SourceElement el, WriterWrapper writerWrapper) throws IOException{
	    writerWrapper.writeUnescapedString(beginTag);
	}

	@Override
    public void endElement(SourceElement el, WriterWrapper writerWrapper) throws IOException{
	    writerWrapper.writeUnescapedString(endTag);
	}
	
	/**
	 * A new tag takes effect on the next call, so changing it between an element's start and end
	 * leaves that pair unmatched.
	 */
	public void setBeginTag(String beginTag) {
		this.beginTag = beginTag;
	}

	public void setEndTag(String endTag) {
		this.endTag = endTag;
	}
	
}
