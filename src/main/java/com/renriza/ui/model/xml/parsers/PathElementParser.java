/*
 * Copies details from FVDL source references onto a PathElementBase: function call, function entry
 * or statement data become target class, function and namespace, node type, an additional tag,
 * call type, context and locations. Locations, primary or secondary, are turned into
 * SourceLocationStore values through AttributeValueFactory together with the given fvdlInfo. Most
 * entry points return without change on null input, so callers can pass optional JAXB children
 * straight through.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.jaxb.fvdl.Context;
import com.renriza.jaxb.fvdl.Function;
import com.renriza.jaxb.fvdl.FunctionCall;
import com.renriza.jaxb.fvdl.FunctionEntry;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.SourceRef;
import com.renriza.jaxb.fvdl.Statement;
import com.renriza.jaxb.fvdl.Variable;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.xml.Impl.ContextImpl;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

public class PathElementParser
{
	

	
	 public static void processSourceRef(SourceRef sourceRef, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)
	  {
	 	   if (sourceRef == null)
	 		   return;
	 	   	 	   	   	   
	 	   // Exactly one kind of reference is processed, checked in the order function call,
	 	   // function entry, statement; the source ref id is then set in every case except a null
	 	   // sourceRef, even when none of the three is present.
	 	   if (sourceRef.getFunctionCall() != null)
	 	    	processFunctionCall(sourceRef.getFunctionCall(),pathElementBase,fvdlInfo);    	   
	 	   else if(sourceRef.getFunctionEntry() != null)
	 	    	processFunctionEntry(sourceRef.getFunctionEntry(),pathElementBase,fvdlInfo);
	 	   else if (sourceRef.getStatement()!= null)
	 		    processStatement(sourceRef.getStatement(),pathElementBase,fvdlInfo); 	 	   	    
	 	   	   
	 	   pathElementBase.setSourceRefID(sourceRef.getSourceRefID());
	  }
	 
	  public static void processStatement(Statement statementType, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)
	  {
	 	   if (statementType == null)
	 			return;
	 	    	 	    
	 	    // The type is dereferenced below, so a statement must carry a type to be processed.
	 	    String additionalTag = statementType.getType();

	 	    // Types other than assignment and return leave the node type unchanged.
	 	    if(additionalTag.equals("assignment"))
	 	    	pathElementBase.setNodeType(NodeType.ASSIGN);	    
	 	    else if (additionalTag.equals("return"))
	 	    	pathElementBase.setNodeType(NodeType.RETURN);	    
	 	       	   
	 	    if (statementType.getVariable() != null && !statementType.getVariable().isEmpty())
	 	    {
	 	    	// Only the first variable is used. A global variable sets the node type to
	 	    	// ASSIGN_GLOBAL, replacing ASSIGN or RETURN set just above.
	 	    	Variable variable = statementType.getVariable().get(0);
	 	    	boolean isGlobal = variable.isIsGlobal() != null && variable.isIsGlobal();
	 	    	
	 	    	if(isGlobal)
	 	    		pathElementBase.setNodeType(NodeType.ASSIGN_GLOBAL);	 	    	
	 		    	    	    		    	
	 		    String varName = variable.getName();	 					    	
	 		    // For type "return" with variable x the tag is "[return x]"; an assignment gives
	 		    // the localized assignment word, a space and the name. Without variables the raw
	 		    // type is kept as the tag.
	 		    if (additionalTag.equals("assignment"))
	 		    	additionalTag = ModelMessages.getASSIGNMENT()+" "+varName;
	 		    else
	 	    		additionalTag = "[" + additionalTag + " " + varName + "]";
	 	    	
	 	    }	 	    

	 	    pathElementBase.setAdditionalTag(additionalTag);
	 	    
	 	    processSourceLocation(statementType.getSourceLocation(),pathElementBase,fvdlInfo);
	 	   
	  } // processStatement
	 
	    public static void processFunctionEntry(FunctionEntry functionEntryType, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)
	    {
	 	   if (functionEntryType == null)
	 			return;
	 	   
	 	   // Function and location are copied first; the node type is set to IN_CALL last,
	 	   // replacing any earlier value.
	 	   processFunction(functionEntryType.getFunction(),pathElementBase);    	   
	 	   processSourceLocation(functionEntryType.getSourceLocation(),pathElementBase,fvdlInfo);
	 	   
	 	   pathElementBase.setNodeType(NodeType.IN_CALL);
	 		    
	    }
	    
	    public static void processFunctionCall(FunctionCall functionCallType, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)    
	    {
	 	   if (functionCallType == null)
	 			return;
	 	   	  
	 	   processFunction(functionCallType.getFunction(),pathElementBase);

	       processSourceLocation(functionCallType.getSourceLocation(),pathElementBase,fvdlInfo);
	       
	       // The call type is only set when present, so a missing one leaves the element's
	       // previous value.
	       if(functionCallType.getCallType() != null)
				pathElementBase.setFunctionCallType(functionCallType.getCallType());
	    }

	    public static void processFunction(Function function, PathElementBase pathElementBase)
	    {
	      // The function is dereferenced with no null check, so both callers must supply one.
	      pathElementBase.setTargetClassName(function.getEnclosingClass());
	   	  pathElementBase.setTargetFunctionName(function.getName());
	   	  pathElementBase.setTargetNamespace(function.getNamespace());
	    }

	    public static void processContext(Context context, PathElementBase pathElementBase)
	    {
		   if (context == null)
	 		 return;

		   ContextImpl c = ContextImpl.convert(context,AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);

		   // If conversion yields null, the element's existing context stays in place.
		   if (c != null)
		   {
			  pathElementBase.setContext(c);
		   }
	    }
	    
	/*
	 * Location information is converted here and stored on the path elements.
	 * Primary and secondary locations share the same JAXB class, so they are
	 * handled by separate methods.
	 */

	    public static void processSourceLocation(SourceLocationType sourceLocation, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)
	    {
	 		// A null location leaves the primary location unset rather than clearing it.
	 		if (sourceLocation == null)
	 			return;

	    	pathElementBase.setLocation(processSourceLocation(sourceLocation, fvdlInfo,AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
	    }

	    public static void processSecondaryLocation(SourceLocationType secondaryLocation, PathElementBase pathElementBase, FVDLInfoConstructor fvdlInfo)
	    {
	 		if (secondaryLocation == null)
	 			return;

	    	// Same conversion as the primary location, stored in the secondary slot.
	    	SourceLocationStore loc = processSourceLocation(secondaryLocation, fvdlInfo,AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	    	pathElementBase.setSecondaryLocation(loc);
	    }

	    public static SourceLocationStore processSourceLocation(SourceLocationType sourceLocation, FVDLInfoConstructor fvdlInfo, AttributeValueFactory.AttributeValueType type)
	    {
	 		// Returns null for null input; otherwise the path, line, column range and context id
	 		// go to the attribute factory with the given persistence type, and both element
	 		// overloads pass PERSIST_DURING_PARSING.
	 		if (sourceLocation == null)
	 			return null;

	 		return AttributeValueFactory.getSourceLocationStore(
	 		sourceLocation.getPath(), 
	 		sourceLocation.getLine(), 
	 		sourceLocation.getColStart(),
	 		sourceLocation.getColEnd(),
	 		sourceLocation.getContextId(),
	 		fvdlInfo,
	 		type);
	    	
	    }

} // class
