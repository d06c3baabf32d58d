/*
 * Binds a class reference from two optional attributes, name and namespace; either is null when
 * absent, and neither is checked.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A class named by its name and namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ClassIdent
{
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "namespace")
    protected String namespace;

    public String getName()
    {
        return name;
    }

    public String getNamespace()
    {
        return namespace;
    }
}
