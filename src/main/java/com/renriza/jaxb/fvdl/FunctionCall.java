/*
 * Binds a FunctionCall element: the callType attribute, a SourceLocation child, and a Function
 * child that identifies the callee by its attributes.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A call of a function at a source location.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FunctionCall
{
    /**
     * Kept as a raw string; no set of allowed values is checked here.
     */
    @XmlAttribute(name = "callType")
    protected String callType;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "Function")
    protected Function function;

    public String getCallType()
    {
        return callType;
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
