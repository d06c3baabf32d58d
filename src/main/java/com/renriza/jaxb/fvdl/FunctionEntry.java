/*
 * Pairs a SourceLocation with the Function entered there; both are child elements, and each getter
 * returns null when its child is absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The entry of a function at a source location.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FunctionEntry
{
    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "Function")
    protected Function function;

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    public Function getFunction()
    {
        return function;
    }
}
