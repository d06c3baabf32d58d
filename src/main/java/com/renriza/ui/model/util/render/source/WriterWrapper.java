/*
 * Sits between the element renderers and a RenderedSourceDestination. Plain strings go to
 * writePlain, unescaped strings straight to write, and escaped strings pass through every escape
 * definition first. The optional file and line renderers are called with a null element, and the
 * end hooks notify the destination only after any closing markup.
 */
package com.renriza.ui.model.util.render.source;

import com.renriza.ui.model.util.render.source.renderer.EscapeDefintion;
import com.renriza.ui.model.util.render.source.renderer.SourceElementRenderer;

import java.io.IOException;
import java.util.List;

public class WriterWrapper {
	private RenderedSourceDestination writer;
	private SourceElementRenderer lineRenderer;
	private SourceElementRenderer fileRenderer;
	private List<EscapeDefintion> escapeDefinitions;

	public WriterWrapper(RenderedSourceDestination outs, List<EscapeDefintion> escapeDefinitions, SourceElementRenderer fileRenderer, SourceElementRenderer lineRenderer){
		this.writer = outs;
		this.escapeDefinitions = escapeDefinitions;
		this.fileRenderer = fileRenderer;
		this.lineRenderer = lineRenderer;
	}
	
	public void writePlainString(String s) throws IOException {
      writer.writePlain(s);
	}

	public void writeUnescapedString(String str) throws IOException{
		writer.write(str); 
	}
	
	public void writeEscapedString(String str) throws IOException{
		writer.write(escapeString(str)); 
	}
	
	/**
	 * Order matters: each definition sees the previous one's output; a null list fails on the
	 * first escaped write.
	 */
	private String escapeString(String str){
		//applies every escape definition in turn
		for(EscapeDefintion escapeDefintion : escapeDefinitions){
			str = escapeDefintion.escape(str);
		}
		return str;
	}
	
	public void renderLineStart() throws IOException{
		//When rendered line is opened, render line start.
  	  if(lineRenderer != null){
        lineRenderer.startElement(null, this);
      }
	}
	
	public void renderLineEnd() throws IOException{
		//When line is closed, end line rendering. 
  	  if(lineRenderer != null){
  	    lineRenderer.endElement(null, this);
      }
      // Follows the line renderer's end, so closing markup lands before the destination's line
      // end.
      writer.endLine();
	}
	
	public void renderFileStart() throws IOException{
		//Render start whole file
  	  if(fileRenderer != null){
        fileRenderer.startElement(null, this);
      }
	}
	
	public void renderFileEnd() throws IOException{
		//End file
  	  if(fileRenderer != null){
        fileRenderer.endElement(null, this);
      }		
      writer.endFile();
	}

}
