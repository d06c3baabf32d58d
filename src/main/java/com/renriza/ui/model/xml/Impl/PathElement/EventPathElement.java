package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.Event;
import com.renriza.jaxb.fvdl.ProgramState;
import com.renriza.jaxb.fvdl.UnifiedNode;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.HttpRequest;
import com.renriza.ui.model.xml.Impl.IssueValues.ListAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.RuntimeArgs;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementFactory;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * This class represents a dynamic scan event.
 * The event location is taken from the primary node,
 * followed by a list of elements describing the call frames
 */
public class EventPathElement extends PathElementBase{
	/**
	 * Prefix prepended to the event type to form the runtime node type
	 */
	private static final String RT_PREFIX = "Runtime";
	
	static final long serialVersionUID = -6857075045977621679L;
	
	/**
	 * The stack trace is stored only when non-empty. Otherwise STACK_TRACE stays unset and
	 * getStackTrace returns null.
	 */
	protected EventPathElement(NodeType type, List<PathElement> trace){
		this.nodeType = type;
		if (trace != null && !trace.isEmpty()) {
			// For now we don't need any type hierarchy management and therefore we hardcode it as a ListAttributeValue.
			ListAttributeValue attribute = new ListAttributeValue(trace, true);
			setValue(PathElementAttribute.STACK_TRACE, attribute);
		}
	}
	
	public EventPathElement(Event eventType, FVDLInfoConstructor fvdlInfo, InternalIssueParseHandler handler) {	
		
		UnifiedNode primaryNode = eventType.getPrimaryNode();
		// The event must have a program state; it is read twice here.
		UnifiedTrace stackTrace = eventType.getProgramState().getTrace();
		ProgramState.RequestData requestData = eventType.getProgramState().getRequestData();
		HttpRequest request = (requestData == null) ? null : new HttpRequest(requestData); 
		// The node type name is "Runtime" plus the event type, e.g. "X" gives "RuntimeX".
		NodeType type = NodeType.parseType(RT_PREFIX + eventType.getType());
		String eventID = eventType.getEventId();
		
		this.initElement(primaryNode, stackTrace, request, type, eventID, fvdlInfo, handler);
	}
	
	public EventPathElement(UnifiedNode primaryNode,
							UnifiedTrace stackTrace,
							HttpRequest request,
							NodeType type,
							String eventID,
							FVDLInfoConstructor fvdlInfo,
							InternalIssueParseHandler handler){
		this.initElement(primaryNode, stackTrace, request, type, eventID, fvdlInfo, handler);
	}
	
	public void initElement(UnifiedNode primaryNode,
						    UnifiedTrace stackTrace,
						    HttpRequest request,
							NodeType type,
							String eventID,
							FVDLInfoConstructor fvdlInfo,
							InternalIssueParseHandler handler){
		UnifiedPathElement element = new UnifiedPathElement(primaryNode, fvdlInfo);
		
		// now that we have the event id, plug it in
		if (!StringUtil.isEmpty(eventID) 
				&& SystemUtil.getBooleanProperty(ModelConstants.PK_DISPLAY_EVENT_ID)){
			element.setEventID(eventID);
		}
		
		// Copy all the attributes of the primary node
		super.copyAttributes(element);
		this.nodeType = type;
		
		// Now set the request value
		if (request != null)
			this.setValue(PathElementAttribute.REQUEST, request);
		
		// Unlike the protected constructor, STACK_TRACE is always set here, even to an empty list.
		List<PathElement> elements = PathElementFactory.createPathElement(stackTrace, fvdlInfo);
		
		// For now we don't need any type hierarchy management and therefore we hardcode it as a ListAttributeValue.
		ListAttributeValue attribute = new ListAttributeValue(elements, true);
		this.setValue(PathElementAttribute.STACK_TRACE, attribute);
	}
	
	/**
	 * Dispatches this event element to the visitor
	 */
	@Override
	public Object accept(ModelObjectVisitor visitor){
		return visitor.visit(this);
	}
	
	/**
	 * Returns the stack trace for the event point
	 */
	public List<Searchable> getStackTrace(){
		// Returns null when no stack trace was stored.
		ListAttributeValue attribute = (ListAttributeValue)getAttribute(PathElementAttribute.STACK_TRACE);
		if (attribute != null) {
			return attribute.toList();
		}
		return null;
	}
	
	/**
	 * Returns the request data for this event
	 */
	public HttpRequest getRequest(){
		return (HttpRequest) getAttribute(PathElementAttribute.REQUEST);
	}
	
	/**
	 * Returns null unless a runtime argument attribute was set elsewhere.
	 */
	public RuntimeArgs getRuntimeArgs(){
		return (RuntimeArgs) getAttribute(PathElementAttribute.RUNTIME_ARG);
	}

    private void writeObject(ObjectOutputStream out) throws IOException { 
       out.defaultWriteObject();
    } 
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
        in.defaultReadObject(); 
    } 

}
