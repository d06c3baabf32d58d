/*
 * Wraps an element in a span tag whose class attribute is the given name, inserted into the markup
 * as is.
 */
package com.renriza.ui.model.util.render.source.renderer;

public class SpanTagSourceElementRenderer extends TagSourceElementRenderer {

    public SpanTagSourceElementRenderer(String spanName){
        super("<span class='"+spanName+"'>", "</span>");
    }
}
