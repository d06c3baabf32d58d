package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.DataflowNode;
import com.renriza.jaxb.fvdl.Function;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.Sources;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents a single node in a path
 * see the constructors to specify how it is set
 */
public class DataFlowPathElement extends PathElementBase{
	static final long serialVersionUID = -5868957963500423310L;
	
	/**
	 * This constructor should only be called when the reason
	 * code for the node is a trace node, used to model calls
	 * from one global function to another
	 */
	public DataFlowPathElement(DataflowNode node, FVDLInfoConstructor fvdlInfo){
		setRuleID(node.getRuleID());
		
		PathElementParser.processSourceRef(node.getSourceRef(), this, fvdlInfo);
		PathElementParser.processContext(node.getContext(), this);
		
		// The node type is derived from which of the in/out arguments are present;
		// the arguments themselves are shown after the target function name
		String add = "";
		// Having no arguments also gives IN_OUT_CALL, with an empty list shown.
		if (node.getInArg() != null && node.getOutArg() != null){
			setNodeType(NodeType.IN_OUT_CALL);
			add = node.getInArg() + " : " + node.getOutArg();
		}else if (node.getInArg() != null){
			setNodeType(NodeType.IN_CALL);
			add = node.getInArg();
		}else if (node.getOutArg() != null){
			add = node.getOutArg();
			setNodeType(NodeType.OUT_CALL);
		}else{
			setNodeType(NodeType.IN_OUT_CALL);
		}
		
		String functionName = getTargetFunctionName();
		// Names starting with "http" are kept as they are; others get the arguments, e.g. "foo",
		// in "a", out "b" gives "foo( a : b )".
		if (functionName == null || !functionName.startsWith("http"))
			functionName = functionName + new String("( " + add + " )");

		setAdditionalTag(functionName);
	}
	
	/**
	 * Builds the element from a source instance, using the location
	 * and function of its function call or function entry
	 */
	public DataFlowPathElement(Sources.SourceInstance sourceInstance, FVDLInfoConstructor fvdlInfo){
		
		// A source instance always comprised a source location
		// balancing on the optional subtags
		SourceLocationType sourceLocation = null;
		// If neither the call nor the entry has a location, both stay null and null is passed to
		// the parser.
		Function function = null;
		if (sourceInstance.getFunctionCall () != null &&
				sourceInstance.getFunctionCall().getSourceLocation() != null){
			sourceLocation = sourceInstance.getFunctionCall().getSourceLocation();
			function = sourceInstance.getFunctionCall().getFunction();
		}else if (sourceInstance.getFunctionEntry() != null 
				&& sourceInstance.getFunctionEntry().getSourceLocation() != null){
			sourceLocation = sourceInstance.getFunctionEntry().getSourceLocation();
			function = sourceInstance.getFunctionEntry().getFunction();
		}
		
		// process the source location found above
		PathElementParser.processSourceLocation(sourceLocation, this, fvdlInfo);
		
		// process the function
		PathElementParser.processFunction(function, this);
		
		// there is no reason code here, we go straight to
		// attributed rule ID
		setRuleID(sourceInstance.getRuleID());
		
	}
	
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}
	
    private void writeObject(ObjectOutputStream out) throws IOException { 
       out.defaultWriteObject();
    } 
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
        in.defaultReadObject(); 
    } 
}
