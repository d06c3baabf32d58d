/*
 * JAXB binding for one mapping pair. Both sides are plain strings, read from InternalCategory and
 * then ExternalCategory, and no setters are provided.
 */
package com.renriza.jaxb.externalmetadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps one internal issue category onto a category of the enclosing external list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "internalCategory",
    "externalCategory"
})
@XmlRootElement(name = "Mapping")
public class Mapping {

    // Both elements are required only in a generated schema; without validation a missing one
    // leaves its field null, so lookups keyed on these strings must allow for null.
    @XmlElement(name = "InternalCategory", required = true)
    protected String internalCategory;
    @XmlElement(name = "ExternalCategory", required = true)
    protected String externalCategory;

    public String getInternalCategory() {
        return internalCategory;
    }

    public String getExternalCategory() {
        return externalCategory;
    }

}
