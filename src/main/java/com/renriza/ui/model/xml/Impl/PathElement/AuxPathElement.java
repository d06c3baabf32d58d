/*
 * Turns one auxiliary field into a path element whose additional tag joins the field's name and
 * value; nothing else of the element is set here.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.AuxiliaryData;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One field of an issue's auxiliary data. PathElementFactory puts these after a label element
 * that names the content type.
 */
public class AuxPathElement extends PathElementBase {
	static final long serialVersionUID = 1L;

	/**
	 * The tag is the field name and value, e.g. "n" and "v" give "n: v". An empty name gives just
	 * the value, and the tag is left unset when both are empty.
	 */
	public AuxPathElement(AuxiliaryData.AuxField auxField,
							FVDLInfoConstructor fvdlInfo){
		StringBuilder additionalInfo = new StringBuilder();
		String name = auxField.getName();
		if (!StringUtil.isEmpty(name)) {
			additionalInfo.append(name);
		}
		String value = auxField.getValue();
		if (!StringUtil.isEmpty(value)) {
			// The separator is written only between a name and a value, so a name without a value
			// gives just "n", with no trailing colon.
			if (additionalInfo.length() > 0) {
				additionalInfo.append(": ");
			}
			additionalInfo.append(value);
		}
		if (additionalInfo.length() > 0) {
			this.setAdditionalTag(additionalInfo.toString());
		}
	}

	/**
	 * Double dispatch: the visitor's overload for this type handles the element.
	 */
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}

    /**
     * Default serialization, with no extra fields written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
       out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }
}
