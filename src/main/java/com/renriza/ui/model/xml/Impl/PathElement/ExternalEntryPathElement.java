/*
 * Builds a path element from an external entry node. The source location is parsed first, then a
 * display tag is assembled from the entry's name, type, first field name and URL, and the node
 * type is fixed to EXTERNAL_ENTRY.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.jaxb.fvdl.Entry;
import com.renriza.jaxb.fvdl.Fields;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.NodeType;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An external entry node.
 */
public class ExternalEntryPathElement extends PathElementBase {
	static final long serialVersionUID = 2689176204060545578L;
	
	public ExternalEntryPathElement(Entry entry,
									FVDLInfoConstructor fvdlInfo){
		
		PathElementParser.processSourceLocation(entry.getSourceLocation(), this, fvdlInfo);

		// With name "n", type "t", field "f" and URL "u" the tag is "n t - f - u". With no name it
		// is "t - f - u", and with only a URL it is " - u".
		StringBuilder additionalInfo = new StringBuilder();
		String name = entry.getName();
		if (!StringUtil.isEmpty(name)) {
			additionalInfo.append(name);
		}
		
		String type = entry.getType();
		if (!StringUtil.isEmpty(type)) {
			// A space is added only when a name came first, so a type on its own has no leading
			// blank.
			if (additionalInfo.length() > 0) {
				additionalInfo.append(" ");
			}
			additionalInfo.append(type);
		}
		
		Fields fields = entry.getFields();
		if (fields != null && fields.getField() != null && !fields.getField().isEmpty()) {
			// Only the first field is used.
			String field0Name = fields.getField().get(0).getName();
			if (!StringUtil.isEmpty(field0Name)) {
				additionalInfo.append(" - " + field0Name);
			}
		}
		
		String url = entry.getURL();
		if (!StringUtil.isEmpty(url)) {
			additionalInfo.append(" - " + url);
		}
		
		// An empty builder leaves the tag untouched, so an entry with no name, type, field or URL
		// keeps whatever tag the location parsing set.
		if (additionalInfo.length() > 0) {
			this.setAdditionalTag(additionalInfo.toString());
		}
		
		// This is assigned last, so it replaces any node type the parsing step above may have set.
		this.nodeType = NodeType.EXTERNAL_ENTRY;
	}
	
	public Object accept(ModelObjectVisitor translator){
		return translator.visit(this);
	}
	
    /**
     * Only default field serialization is done; no extra state is written or read back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException { 
       out.defaultWriteObject();
    } 
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
        in.defaultReadObject(); 
    } 
}
