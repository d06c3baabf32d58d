/*
 * Wraps one stack-trace PathElement so it can be stored and shown as an attribute value. Equality
 * and hashing use four fields of the wrapped element: full path, additional info, call type and
 * line number. Searching and size are passed straight to the element, and getString builds a short
 * label from its file name, line and info.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;

import java.util.regex.Pattern;

/**
 * This class represents a single node in a stack trace associated with a snippet
 */
public class TraceNodeAttributeValue implements AttributeValue, Displayable{
	private static final long serialVersionUID = 6963950992973830259L;
	/**
	 * The wrapped element must not be null, because every method dereferences it.
	 */
	private PathElement pathElement;
	
	public TraceNodeAttributeValue(PathElement pathElement){
		this.pathElement = pathElement;
	}
	
	public PathElement getPathElement() {
		return pathElement;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two values are equal when all four fields match, even if other fields such as rule ID or
		// columns differ; null strings match only null.
		if(obj instanceof TraceNodeAttributeValue){
			PathElement other = ((TraceNodeAttributeValue) obj).pathElement;
			String fullPath 	= pathElement.getFullPath();
			String additionalInfo = pathElement.getAdditionalInfo();
			String callType 	= pathElement.getCallType();
			int lineNum 		= pathElement.getLineNumber();
			
			return (fullPath 	!= null ? fullPath.equals(other.getFullPath()) : other.getFullPath() == null)
			&& 	   (additionalInfo 		!= null ? additionalInfo.equals(other.getAdditionalInfo()) : other.getAdditionalInfo() == null)
			&&	   (callType 	!= null ? callType.equals(other.getCallType()) : other.getCallType() == null)
			&&     lineNum == other.getLineNumber();
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		String fullPath 	= pathElement.getFullPath();
		String additionalInfo = pathElement.getAdditionalInfo();
		String callType 	= pathElement.getCallType();
		int lineNum 		= pathElement.getLineNumber();
		
		// The hash uses the same four fields as equals, so equal values hash alike. With all
		// strings null it is 31*(31*(31*(31*17))) + line, which is 15699857 + line.
		int result = 17;
		result = 31 * result + (fullPath != null ? fullPath.hashCode() : 0);
		result = 31 * result + (additionalInfo != null ? additionalInfo.hashCode(): 0);
		result = 31 * result + (callType != null ? callType.hashCode() : 0);
		result = 31 * result + lineNum;
		return result;
	}

	@Override
	public boolean containsString(String match) {
		return pathElement.containsString(match);
	}

	@Override
	public boolean matchesString(String match) {
		return pathElement.matchesString(match);
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		return pathElement.matchesPattern(regex);
	}

	@Override
	public long sizeOf() {
		return pathElement.sizeOf();
	}
	
	@Override
	public String getString(){
		String shortPath = pathElement.getShortFileName();
		String additionalInfo = pathElement.getAdditionalInfo();
		StringBuilder b = new StringBuilder();
		if (shortPath != null)
			b.append(shortPath);
		b.append(pathElement.getLineNumber()).append(" - ");
		if (additionalInfo != null)
			b.append(additionalInfo);
		return b.toString();
	}

	@Override
	public ValueChangeType getValueChangeType() {
		// Trace nodes come from the scan, so they are marked as set by the environment and not by
		// a user.
		return ValueChangeType.SYSTEM;
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		// Delegates to the wrapped path element
		return this.pathElement.accept(visitor);
	}

}
