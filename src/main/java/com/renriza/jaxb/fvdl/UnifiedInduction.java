/*
 * Maps an Induction element: an id attribute, an optional TraceRef child and an optional Text
 * child. JAXB fills the fields directly, and the getters only read them.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An induction: a text and the trace it stands for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedInduction
{
    /**
     * Primitive, so an Induction with no id attribute reads as 0.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlElement(name = "TraceRef")
    protected UnifiedTraceRef traceRef;

    @XmlElement(name = "Text")
    protected String text;

    public int getId()
    {
        return id;
    }

    public UnifiedTraceRef getTraceRef()
    {
        return traceRef;
    }

    public String getText()
    {
        return text;
    }
}
