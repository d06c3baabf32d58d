package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

/**
 * This class represents a dummy node, one that is used
 * to access file level information, but doesn't represent
 * actual information about a side effect, or CWE warning found
 * in an FVDL file directly
 */
public class DummyPathElement extends DummyDelegate {
	
	/**
	 * The store containing the location information
	 */
	protected SourceLocationStore st = new SourceLocationStore();
	static final long serialVersionUID = 3915792108569724000L;
	
	/**
	 * The column start and end keep the store's defaults.
	 */
	public DummyPathElement(String relativePath, int lineStart){
		super();
		this.setPath(relativePath);
		this.setLine(lineStart);
		
		// leave the col as the default
	}
	
	public DummyPathElement(String locationString) {
		super();
		// format to parse is the file, line, start column and end column
		// joined by the link separator; all parts after the file are optional
		
		String linkSeparator = ModelConstants.LOCATION_LINK_SEPARATOR.key;
		// Split on the link separator
		String[] elements = locationString.split(linkSeparator);
		try{
			for(int i = 0; i < elements.length; i ++){
				
				String element = elements[i];
				
				if (i == 0){
					setPath(element);
				}else if (i == 1){
					// An empty or non-numeric line, or a bad column, throws here. The handler
					// resets only the path, so a line or column set earlier stays. Example: parts
					// "A.java", "12", "x" keep line 12.
					setLine(Integer.parseInt(element));
				}else if (i == 2 && !"".equals(element)){
					setColStart(Integer.parseInt(element));
				}else if (i == 3 && !"".equals(element)){
					setColEnd(Integer.parseInt(element));
				}
				
			}
		}catch(NumberFormatException e){
			// the number is empty or invalid, so only the path is kept
			setPath(elements[0]);
		}
		
	}
	
	public DummyPathElement(String file, int lineStart, int colStart, int colEnd){
		super();
		this.setPath(file);
		this.setLine(lineStart);
		this.setColStart(colStart);
		this.setColEnd(colEnd);
	}
	
	@Override
	public String getShortFileName() {
		return getPath();
	}

	@Override
	public SourceLocationStore getSourceLocationStore() {
		return st;
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}
	
	@Override
	public int getLineNumber(){
		return getLine();
	}
	
	@Override
	public String getSourceRefID() {
		// Path and line joined by "|", e.g. "A.java|12".
		return (getPath() + "|" + getLine());
	}

	@Override
	public String getFullPath(){
		return this.getPath();
	}
	
	@Override
	public int getColStart(){
		return st.getColStart();
	}
	
	@Override
	public int getColEnd(){
		return st.getColEnd();
	}

	// UI Dedicated methods -------------------------------------------
	/**
	 * Returns the file name held by the location store
	 */
	public String getPath() {
		return st.getFileName();
	}
	public void setPath(String path) {
		// Paths are stored to persist during parsing.
		st.setFileName(path, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}
	public int getLine() {
		return st.getLineNumber();
	}
	public void setLine(int line) {
		st.setLineNumber(line);
	}

	public void setColStart(int colStart) {
		st.setColStart(colStart);
	}
	public void setColEnd(int colEnd) {
		st.setColEnd(colEnd);
	}
}
