/*
 * Builds a path element from one source location of a configuration result, tagged with the rule
 * ID passed in; reading the location is left to the shared PathElementParser code.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One source location of a configuration result, such as a setting in a configuration file.
 * It carries only the location and the rule ID.
 */
public class ConfigurationPathElement extends PathElementBase {
	static final long serialVersionUID = 1L;

	/**
	 * The rule ID is taken from the caller, not from the location.
	 */
	public ConfigurationPathElement(SourceLocationType sourceLocation,
									String workingClassID,
									FVDLInfoConstructor fvdlInfo){
		setRuleID(workingClassID);
		// Passes this element itself, together with fvdlInfo, to the location processing that the
		// other path element types share.
		PathElementParser.processSourceLocation(sourceLocation, this, fvdlInfo);
	}

	/**
	 * Double dispatch: calls the visitor's overload for this type.
	 */
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}

    /**
     * Default serialization only, like the other path element types.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
       out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }
}
