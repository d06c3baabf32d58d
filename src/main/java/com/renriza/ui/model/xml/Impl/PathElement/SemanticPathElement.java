/*
 * Builds the path element of a semantic result from a Local. The rule ID comes from the caller,
 * while the source ref and the context are each handed to PathElementParser together with this
 * element.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.Local;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The single node of a semantic (local) result: the call or statement that the rule matched.
 */
public class SemanticPathElement extends PathElementBase {
	static final long serialVersionUID = 1L;

	/**
	 * The rule ID is taken from the caller. The source ref gives the location, the called
	 * function and, for a statement, the additional tag; the context gives the enclosing function.
	 */
	public SemanticPathElement(Local local,
								String workingClassID,
								FVDLInfoConstructor fvdlInfo){
		setRuleID(workingClassID);
		// The source ref is processed before the context; both calls receive this same element.
		PathElementParser.processSourceRef(local.getSourceRef(), this, fvdlInfo);
		PathElementParser.processContext(local.getContext(), this);
	}

	/**
	 * Double dispatch to the visitor's overload for this type.
	 */
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}

    /**
     * Default serialization only.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
       out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }
}
