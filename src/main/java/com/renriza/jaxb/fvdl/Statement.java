/*
 * Binds a statement element: a type attribute, its Variable children in document order, and its
 * source location. A missing type or location gives null, while getVariable always returns a list.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A statement of a given type (such as assignment or return) with the variables it
 * names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Statement
{
    /**
     * A raw string rather than an enum, so an unexpected type value is kept as is and callers
     * compare it as text.
     */
    @XmlAttribute(name = "type")
    protected String type;

    @XmlElement(name = "Variable")
    protected List<Variable> variable;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    public String getType()
    {
        return type;
    }

    /**
     * Live list of the Variable children; changes to it change this object.
     */
    public List<Variable> getVariable()
    {
        if (variable == null)
        {
            variable = new ArrayList<Variable>();
        }
        return variable;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }
}
