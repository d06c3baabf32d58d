/*
 * Binds one control flow transition: a pattern attribute plus optional source location, source
 * reference and context children. Each getter returns null for an absent part. The order of
 * transitions comes from their place in the Stateful list, not from anything in this class.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A state transition of a control flow issue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Transition
{
    @XmlAttribute(name = "pattern")
    protected String pattern;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "SourceRef")
    protected SourceRef sourceRef;

    @XmlElement(name = "Context")
    protected Context context;

    public String getPattern()
    {
        return pattern;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    public SourceRef getSourceRef()
    {
        return sourceRef;
    }

    public Context getContext()
    {
        return context;
    }
}
