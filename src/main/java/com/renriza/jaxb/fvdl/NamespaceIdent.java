/*
 * Binds an element naming a namespace through its name attribute only; getName returns null when
 * the attribute is absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A namespace named alone.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NamespaceIdent
{
    @XmlAttribute(name = "name")
    protected String name;

    public String getName()
    {
        return name;
    }
}
