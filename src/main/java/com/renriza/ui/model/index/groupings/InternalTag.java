/*
 * Defines a system-defined attribute of the Tag kind that records the class of its values and a
 * creation-order index taken from a static counter shared by all instances.
 */
package com.renriza.ui.model.index.groupings;

import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.util.internalInterfaces.StaticAttribute;
import com.renriza.ui.model.xml.util.internalInterfaces.StaticAttributeKind;

public class InternalTag extends SystemDefinedAttribute implements StaticAttribute {

    // number of tags created before this one
    private  int index = InternalTag.count;
   	/**
   	 * Class of the values the tag holds; IndexMetaGroupingManager creates tags with
   	 * StringAttributeValue.
   	 */
   	Class valueClass; 
   	protected static int count = 0;       

	public Class getValueClass() {
		return valueClass;
	}

	public void setValueClass(Class valueClass) {
		this.valueClass = valueClass;
	}
	public InternalTag(String name, String id, Class valueClass) {
    	super(name, id);
    	// The index initializer runs before this increment, so the first tag gets index 0 and the
    	// second gets index 1.
    	InternalTag.count++;
    	this.valueClass = valueClass;
     }

	public static int getCount() { return InternalTag.count; }

	public int getIndex() { return index; }

    public StaticAttributeKind getKind() { return StaticAttributeKind.Tag; }

    
 
}
