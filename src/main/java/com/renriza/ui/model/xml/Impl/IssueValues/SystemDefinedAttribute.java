/*
 * Declares the built-in issue attributes as shared constants, each built through the factory
 * method from a name and a fixed id. The static block then gives AUDITED a default value of false.
 * Field initializers run in textual order before that block, so AUDITED already exists when the
 * block runs. The constructor is protected, so other code obtains instances through the factory
 * method.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.MutableAttribute;

public class SystemDefinedAttribute extends MutableAttribute {
    
    public static final MutableAttribute HISTORY = createMutableAttribute("HISTORY","11111111-1111-1111-1111-11111111121");
    public static final MutableAttribute AUDITED = createMutableAttribute("AUDITED","11111111-1111-1111-1111-111111111122");
    public static final MutableAttribute STATUS = createMutableAttribute("STATUS","11111111-1111-1111-1111-111111111123");
    public static final MutableAttribute DYNAMIC_CONFIDENCE = createMutableAttribute("TRUTHINESS","11111111-1111-1111-1111-111111111124");       
    public static final MutableAttribute ISSUE_STATE = createMutableAttribute("ISSUE_STATE","11111111-1111-1111-1111-111111111125");
    public static final MutableAttribute BUG_ID = createMutableAttribute("BUG_ID","11111111-1111-1111-1111-111111111126");
    /**
     * This attribute uses its name as its id as well.
     */
    public static final MutableAttribute FOLDER = createMutableAttribute("FOLDER","FOLDER");
    
    static {
        // Only AUDITED receives a default value here.
        AUDITED.setDefaultValue(AttributeValueFactory.getAttributeValue(false));
    }
    
    protected SystemDefinedAttribute(String attributeName, String id) {
        super(attributeName,id);
    }
    
    public static SystemDefinedAttribute createMutableAttribute(String attributeName,String id)
    {
        return new SystemDefinedAttribute(attributeName,id);
    }
}
