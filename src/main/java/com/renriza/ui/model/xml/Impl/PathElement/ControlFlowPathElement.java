package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.Transition;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class represents a source location found
 * within a ControlFlow node
 * 
 * These differ from standard "Data Flow" nodes in that they do not have
 * reasons for why the given node is included
 */
public class ControlFlowPathElement extends PathElementBase {
	static final long serialVersionUID = 2551397192205228873L;
	
	/**
	 * The rule ID is taken from the caller, not from the transition.
	 */
	public ControlFlowPathElement(Transition transition,
									String workingClassID,
									FVDLInfoConstructor fvdlInfo){
		// set all the primary variables
		this.setRuleID(workingClassID);
		
		// With a source location, the transition pattern becomes the tag. Otherwise the source ref
		// and context are parsed and the node is GENERIC, with no tag set here.
		if (transition.getSourceLocation() != null){
			// Process the source location reference
			PathElementParser.processSourceLocation(transition.getSourceLocation(), this, fvdlInfo);
			this.setAdditionalTag(transition.getPattern());
		}else{
			// we're dealing with a generic file
			PathElementParser.processSourceRef(transition.getSourceRef(), this, fvdlInfo);
			PathElementParser.processContext(transition.getContext(), this);
			this.setNodeType(NodeType.GENERIC);
		}
		
	}
	
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}
	
    /**
     * These only run the default mechanism. Change serialVersionUID if the fields change
     * incompatibly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException { 
       out.defaultWriteObject();
    } 
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
        in.defaultReadObject(); 
    } 
}
