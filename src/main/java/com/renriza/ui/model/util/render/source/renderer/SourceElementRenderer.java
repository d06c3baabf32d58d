/*
 * Subclasses write opening markup in startElement and closing markup in endElement through the
 * given WriterWrapper; each start needs its matching end for the written markup to stay balanced.
 */
package com.renriza.ui.model.util.render.source.renderer;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.WriterWrapper;

import java.io.IOException;

/**
 * Writes the markup that opens and closes one source element. The text of the element is written
 * by the caller between the two calls. The line and file renderers get a null element.
 */
public abstract class SourceElementRenderer {

	public abstract void startElement(SourceElement el, WriterWrapper writerWrapper) throws IOException;

	public abstract void endElement(SourceElement el, WriterWrapper writerWrapper) throws IOException;
}
