/*
 * Supplies each element's markup renderer, null meaning none to SourceFileRenderer, and the
 * WriterWrapper placed before a destination.
 */
package com.renriza.ui.model.util.render.source;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.ui.model.util.render.source.renderer.SourceElementRenderer;

public interface SourceElementRendererProvider {
   public SourceElementRenderer getElementRenderer(SourceElement el);

   public WriterWrapper wrapWriter(RenderedSourceDestination outs);
}
