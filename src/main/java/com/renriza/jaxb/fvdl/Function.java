/*
 * Binds a Function element whose three identifying parts are all attributes. As a root element it
 * can be unmarshalled on its own, and FunctionCall, FunctionEntry and ProgramData.CalledWithNoDef
 * reuse the same class.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A function named by its name, namespace and enclosing class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Function")
public class Function
{
    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "namespace")
    protected String namespace;

    @XmlAttribute(name = "enclosingClass")
    protected String enclosingClass;

    public String getName()
    {
        return name;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getEnclosingClass()
    {
        return enclosingClass;
    }
}
