/*
 * Binds one Field element, of which only the name attribute is mapped; the getter returns null
 * when that attribute is missing.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A field of an external entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Field
{
    @XmlAttribute(name = "name")
    protected String name;

    public String getName()
    {
        return name;
    }
}
