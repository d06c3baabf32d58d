/*
 * Turns a source file and its cross-reference data into marked-up output, or replays a cached
 * rendering when one exists. renderSourceFile opens both streams, optionally wraps the destination
 * for caching, and hands everything to performRenderingNew, which walks the SourceElements
 * produced from them. For each element it opens the element's markup, rebuilds the layout from
 * line numbers and offsets (line breaks for skipped lines, spaces for gaps), splits tokens that
 * span lines so markup is closed and reopened at each break, and writes escaped text through a
 * WriterWrapper that frames the file and every line. Exceptions on the uncached path are handed to
 * the destination and logged instead of reaching the caller.
 */
package com.renriza.ui.model.util.render.source;

import com.renriza.frontend.sourcemarkup.SourceElement;
import com.renriza.frontend.sourcemarkup.SourceElementProducer;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.sourcecodeprovider.SourceFileProvider;
import com.renriza.ui.model.util.render.source.local.DefaultRenderedFileManager;
import com.renriza.ui.model.util.render.source.renderer.SourceElementRenderer;
import com.renriza.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.regex.Pattern;

public class SourceFileRenderer {
	static ILogger logger = MessageManager.getLogger(SourceFileRenderer.class);
	/**
	 * Pattern.split drops trailing empty strings, so a token ending in "\n" yields fewer pieces
	 * than its line breaks; the multi-line code guards for that.
	 */
	private static final Pattern SLASH_N_PATTERN = Pattern.compile("\n");

	private SourceFileProvider fileProvider;
	
	private RenderedFileManager renderedFileManager;
	
	private SourceElementRendererProvider sourceRendererProvider;
	
	private XRefProvider xrefProvider;

	/**
	 * Leaves every collaborator null and skips init, so all four setters, the file manager
	 * included, must be called before renderSourceFile; no checks or default apply on this path.
	 */
	public SourceFileRenderer(){
		
	}
	
	public SourceFileRenderer(SourceFileProvider fileProvider,
			RenderedFileManager renderedFileManager,
			SourceElementRendererProvider sourceRendererProvider, 
			XRefProvider xrefProvider) {
		super();
		this.sourceRendererProvider = sourceRendererProvider;
		this.renderedFileManager = renderedFileManager;
		this.fileProvider = fileProvider;
		this.xrefProvider = xrefProvider;
		
		// Runs only after all four fields are assigned, because init reads them.
		init();
	}

	/**
	 * A null fileProvider, xrefProvider or sourceRendererProvider throws RuntimeException from the
	 * constructor; only the file manager is optional and falls back to DefaultRenderedFileManager.
	 */
	private void init() {
		
		if(fileProvider == null){
			throw new RuntimeException("Fileprovider is required parameter");
		}		
		if(xrefProvider == null){
			throw new RuntimeException("MetatableStream is required parameter");
		}
		if(sourceRendererProvider == null){
			throw new RuntimeException("sourceRendererProvider is required parameter");
		}
		if(renderedFileManager == null){
			renderedFileManager = new DefaultRenderedFileManager();
		}
	}

	
	//setters for the case when you set parameters by hand instead of constructor
	
	public void setFileProvider(SourceFileProvider fileProvider) {
        this.fileProvider = fileProvider;
    }

    public void setRenderedFileManager(RenderedFileManager renderedFileManager) {
        this.renderedFileManager = renderedFileManager;
    }

    public void setSourceRendererProvider(SourceElementRendererProvider sourceRendererProvider) {
        this.sourceRendererProvider = sourceRendererProvider;
    }

    public void setXrefProvider(XRefProvider xrefProvider) {
        this.xrefProvider = xrefProvider;
    }


   	/**
   	 * The cached branch sits outside the try, so its exceptions reach the caller; on the render
   	 * branch every Exception is reported through output.setException and logged.
   	 */
   	public void renderSourceFile(SourceFileProvider.Request request, RenderedSourceDestination output){
		if(renderedFileManager.isCached(request.getProjectVersionIdentifier(), request.getRelativePath(),request.getScanIdentifier())){
			renderedFileManager.streamCachedFile(output, request.getProjectVersionIdentifier(), request.getRelativePath(), request.getScanIdentifier());
		}else{
			// Declared before the try so the finally block can close whatever was opened, however
			// far the steps got.
			InputStream rawFile = null;
			InputStream xRef = null;
			try{
				// The xref data is fetched before the source file, so a missing xref fails without
				// opening the source stream.
				xRef = xrefProvider.getXRefData(request.getProjectVersionIdentifier(),request.getScanIdentifier(), request.getRelativePath());
				if(xRef == null){
					throw new SourceRenderException();
				}
				rawFile = fileProvider.retrieveSourceFile(request);
				
				// Wrapping happens only after both inputs are open, so a failed lookup never
				// reaches the caching wrapper; from here on output, including the one given to
				// setException, is the wrapper.
				if(renderedFileManager.isCaching()){
					output = renderedFileManager.wrapDestinationForCaching(output, request.getProjectVersionIdentifier(), request.getRelativePath(),request.getScanIdentifier());
				}
							
				// Stays null unless the provider overrides encoding, and is passed unchanged to
				// SourceElementProducer.create.
				String charsetName = null;
				if (fileProvider.overrideEncoding()) {
				    charsetName = fileProvider.getEncodingForFile(request);
				}
				performRenderingNew(output, rawFile, xRef, request.getRelativePath(), charsetName);					
			}catch(Exception e){
				// The destination learns of the failure before the project, path and scan are
				// logged.
				output.setException(e);
				String message = "Error rendering source file: " + request.getProjectVersionIdentifier() + " : " +  request.getRelativePath() + " : " + request.getScanIdentifier();
				if(e instanceof FileNotFoundException) {
					//Logging as error but not stack trace
					MessageManager.logError(message);
				} else {
					MessageManager.logError(message, e);
				}
			} finally{
				// Runs on every outcome of the render branch; either stream may still be null if
				// its retrieval failed or was never reached.
				FileUtil.close(rawFile);
				FileUtil.close(xRef);
			}
		}
	}
	
	/**
	 * Walks the element stream once, keeping prevEl to rebuild the layout: line breaks come from
	 * the gap between prevEl's end line and el's begin line, leading spaces from begin offsets.
	 * Each element is opened, written raw to the plain channel, padded or split across lines as
	 * needed, written escaped, then closed.
	 */
	private void performRenderingNew(RenderedSourceDestination outs,
            InputStream rawFile, InputStream xRef, String relativePath,
            String charsetName) throws IOException{
	  SourceElementProducer sourceFileMarkupRenderer = SourceElementProducer.create(rawFile, charsetName, xRef);		
	  // Turned into a RuntimeException naming the path, which renderSourceFile catches and
	  // reports.
	  if(sourceFileMarkupRenderer == null){
	    throw new RuntimeException("SourceFileMarkupRenderer failed to be produced: " + relativePath);
	  }
      Iterator<SourceElement> it = sourceFileMarkupRenderer.getSourceElementIterator();
      
      WriterWrapper writerWrapper = sourceRendererProvider.wrapWriter(outs);
      
      // Paired with renderFileEnd after the loop; an empty element stream still gets both file
      // frames but no line start.
      writerWrapper.renderFileStart();
      
      SourceElement prevEl = null;
      while (it.hasNext()) {
        SourceElement el = it.next();
        
        SourceElementRenderer rend = sourceRendererProvider.getElementRenderer(el);
        
        renderStartElement(writerWrapper, el, rend);

        
        String image = el.getImage();
        
        // The raw image reaches the destination's plain channel before any padding, splitting or
        // escaping.
        writerWrapper.writePlainString(image);
        
        int offsetDiff;
        
        // The first element opens the first line and gets no padding, whatever its begin offset.
        if(prevEl == null){
          //it means this is the first line of file
          writerWrapper.renderLineStart();

        }else{
          // After a line change the gap is measured from the line start, so offsetDiff is the
          // begin offset itself; otherwise it is the distance from prevEl's end offset. Example:
          // prevEl ends at 3 and el begins at 6 on the same line, so offsetDiff is 3 and two
          // spaces are added.
          if(newLineAppeared(prevEl, el)){
            renderEmptyLines(writerWrapper, el, prevEl);
            offsetDiff = el.getBeginOffset();
          }else{
            offsetDiff = el.getBeginOffset() - prevEl.getEndOffset();
          }
          // A difference of 1 or less adds no spaces in addSpaces, so padding is skipped.
          if(offsetDiff > 1){
            image = addSpaces(image, offsetDiff);
          }
        }
        
        // For a token spanning lines the padded image is discarded: renderMultylineToken writes
        // every line but the last, with its own padding, and returns the unpadded last line to be
        // written here.
        if (isMultylineToken(el)) {
          image = renderMultylineToken(writerWrapper, el, prevEl, rend);
        }

        writeImage(image, writerWrapper);
        
        renderEndElement(writerWrapper, el, rend);
        
        // Updated last, because the next element's line-change and offset arithmetic read it.
        prevEl = el;
      }
      writerWrapper.renderFileEnd();
	}

  private void renderEmptyLines(WriterWrapper writerWrapper, SourceElement el,
      SourceElement prevEl) throws IOException {
    //add new lines for the empty lines
    int newLineCount = el.getBeginLine() - prevEl.getEndLine();
    for(int i = 0; i < newLineCount; i++){
      writerWrapper.renderLineEnd();
      writerWrapper.renderLineStart();
    }
  }

  private boolean isMultylineToken(SourceElement el) {
    return el.getEndLine() != el.getBeginLine();
  }

  private String renderMultylineToken(WriterWrapper writerWrapper, SourceElement el, SourceElement prevEl, SourceElementRenderer rend) throws IOException {
    String image;
    int otherLinesOffsetDiff;
    int firstLineOffsetDiff;
    String[] lineWithEnding;
    image = el.getImage();
    
    // The first line is padded like any element: from the line start after a line change or for
    // the first element, otherwise from prevEl's end offset.
    if(prevEl == null || newLineAppeared(prevEl, el)){
      firstLineOffsetDiff = el.getBeginOffset();
    }else{
      firstLineOffsetDiff = el.getBeginOffset() - prevEl.getEndOffset();
    }
    // Every continuation line is padded using the token's begin offset as the count.
    otherLinesOffsetDiff = el.getBeginOffset();
    
    lineWithEnding = SLASH_N_PATTERN.split(image);
    int lines;
    if ((lines = el.getEndLine() - el.getBeginLine()) != 0) {
      for(int i = 0; i < lines; i++){
        if(i < lineWithEnding.length){
          int curOffcet = (i == 0? firstLineOffsetDiff : otherLinesOffsetDiff);
          writeImage(curOffcet > 1? addSpaces(lineWithEnding[i], curOffcet): lineWithEnding[i], writerWrapper);
        }
        /*by this moment markup symbols must be inserted, we need to close them
          before the new line, and start before the rest of line is rendered
         */
        renderEndElement(writerWrapper, el, rend);
        writerWrapper.renderLineEnd();
        writerWrapper.renderLineStart();
        renderStartElement(writerWrapper, el, rend);
      }
    }
    //replacing image with rest of the line
    if(lines < lineWithEnding.length && lines > 0){
      image = lineWithEnding[lines];
    }else{
      image = "";
    }
    return image;
  }

  /**
   * A null prevEl counts as no line change; callers handle the first element separately.
   */
  private boolean newLineAppeared(SourceElement prevEl, SourceElement el) {
    return prevEl != null && prevEl.getEndLine() != el.getBeginLine();
  }

  /**
   * Removes at most one trailing "\n", leaving inner ones to the escape definitions, and reports
   * whether it removed one.
   */
  private boolean writeImage(String image, WriterWrapper writerWrapper)
      throws IOException {
    boolean imageEndLine = image.endsWith("\n");
    //dropping the trailing "\n", the caller decides whether to end the line
    if(imageEndLine){
      image = image.substring(0, image.length() - 1);
    }
    writerWrapper.writeEscapedString(image);
    return imageEndLine;
  }

  /**
   * Prepends spacesCount - 1 spaces: 5 gives four, 1 or less gives none.
   */
  private String addSpaces(String image, int spacesCount) {
    StringBuilder tmpStr = new StringBuilder();
    for(int i = 0; i < spacesCount - 1; i++){
      tmpStr.append(" ");
    }
    tmpStr.append(image);
    image = tmpStr.toString();
    return image;
  }

  /**
   * A null renderer means the element has no markup, so both this and renderStartElement skip it
   * and stay paired.
   */
  private void renderEndElement(WriterWrapper writerWrapper, SourceElement el,
      SourceElementRenderer rend) throws IOException {
    if (rend != null) {
      rend.endElement(el, writerWrapper);
    }
  }

  /**
   * Also reopens markup after each line break inside a multi-line token.
   */
  private void renderStartElement(WriterWrapper writerWrapper, SourceElement el,
      SourceElementRenderer rend) throws IOException {
    if (rend != null) {
      rend.startElement(el, writerWrapper);
    }
  }

	private void performRendering(RenderedSourceDestination outs, InputStream rawFile, InputStream xRef, String relativePath, String charsetName) throws IOException{
	  SourceElementProducer sourceFileMarkupRenderer = SourceElementProducer.create(rawFile, charsetName, xRef);		
	  if(sourceFileMarkupRenderer == null){
	    throw new RuntimeException("SourceFileMarkupRenderer failed to be produced: " + relativePath);
	  }
      Iterator<SourceElement> it = sourceFileMarkupRenderer.getSourceElementIterator();
      
      WriterWrapper writerWrapper = sourceRendererProvider.wrapWriter(outs);
      
      writerWrapper.renderFileStart();
      
      boolean newLine = true;
      while (it.hasNext()) {
        SourceElement el = it.next();
        
        if(newLine){writerWrapper.renderLineStart();};
        
        SourceElementRenderer rend = sourceRendererProvider.getElementRenderer(el);
        
        if (rend != null) {
          rend.startElement(el, writerWrapper);
        }
        
        String image = el.getImage();
        writerWrapper.writePlainString(image);
        
        int lines;
        if ((lines = el.getEndLine() - el.getBeginLine()) != 0) {

          String[] lineWithEnding = image.split("\n");
          boolean imageEndsWithBreak = image.endsWith("\n");
          
          for(int i = 0; i < lines; i++){
            if(i < lineWithEnding.length){
              writeImage(lineWithEnding[i], writerWrapper);
            }
            /*by this moment markup symbols must be inserted, we need to close them
              before the new line, and start before the rest of line is rendered
             */
            if (rend != null) {
              rend.endElement(el, writerWrapper);
            }
            writerWrapper.renderLineEnd();
            writerWrapper.renderLineStart();
            if(rend != null){
              rend.startElement(el, writerWrapper);
            }
          }
          //replacing image with rest of the line
          if(lines < lineWithEnding.length && lines > 0){
            image = lineWithEnding[lines];
          }else{
            image = "";
          }
          if(imageEndsWithBreak){
            image = image + "\n";
          }
        }
        
        
        boolean imageEndLine = writeImage(image, writerWrapper);
        
        if (rend != null) {
          rend.endElement(el, writerWrapper);
        }
        
        if(imageEndLine){
          writerWrapper.renderLineEnd();
          newLine = true;
        }else{
          newLine = false;
        }

      }
      
      writerWrapper.renderFileEnd();
	}


}
