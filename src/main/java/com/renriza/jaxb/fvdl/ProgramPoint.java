/*
 * Maps a ProgramPoint element onto fields that JAXB reads and writes directly, so the getters only
 * expose what unmarshalling stored and there are no setters. The type and visited values are
 * attributes on the element itself, while the source location and function come from child
 * elements.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A source or sink point of the program and whether the run reached it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ProgramPoint")
public class ProgramPoint
{
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * A primitive, so a missing visited attribute reads as false rather than null.
     */
    @XmlAttribute(name = "visited")
    protected boolean visited;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "Function")
    protected Function function;

    public String getType()
    {
        return type;
    }

    public boolean isVisited()
    {
        return visited;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    public Function getFunction()
    {
        return function;
    }
}
