/*
 * Combines several element renderers into one and calls each of them for every element, so their
 * markup wraps the same source. Opening calls run from the last renderer to the first and closing
 * calls from the first to the last, which keeps the emitted tags properly nested.
 */
package com.renriza.ui.model.util.render.source.renderer;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.WriterWrapper;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

public class MultiSourceElementRenderer extends SourceElementRenderer {

    private List<SourceElementRenderer> renderers = null;
    
    public MultiSourceElementRenderer(List<SourceElementRenderer> renderers){
        this.renderers = renderers;
    }
    
    @Override
    public void startElement(SourceElement el, WriterWrapper writerWrapper) throws IOException {
        // Starting the iterator at size() lets hasPrevious walk backwards, so with [A, B] the
        // output is B open, A open, content, A close, B close.
        ListIterator<SourceElementRenderer> iterator = renderers.listIterator(renderers.size());
        
        while(iterator.hasPrevious())
            iterator.previous().startElement(el, writerWrapper);
    }

    @Override
    public void endElement(SourceElement el, WriterWrapper writerWrapper) throws IOException {
        for(SourceElementRenderer renderer : renderers){
            renderer.endElement(el, writerWrapper);
        }
    }

}
