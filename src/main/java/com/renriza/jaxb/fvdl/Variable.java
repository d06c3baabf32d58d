/*
 * Maps a variable reference. The name and isGlobal values come from attributes, and each is null
 * when its attribute is absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A variable named in a statement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Variable
{
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Boxed, so a caller must check it for null before unboxing.
     */
    @XmlAttribute(name = "isGlobal")
    protected Boolean isGlobal;

    public String getName()
    {
        return name;
    }

    public Boolean isIsGlobal()
    {
        return isGlobal;
    }
}
