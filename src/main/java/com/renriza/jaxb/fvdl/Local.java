/*
 * Pairs one SourceRef child with one Context child; each getter returns null when its child is
 * absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Semantic analysis of an issue: one source reference in a context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Local
{
    @XmlElement(name = "SourceRef")
    protected SourceRef sourceRef;

    @XmlElement(name = "Context")
    protected Context context;

    public SourceRef getSourceRef()
    {
        return sourceRef;
    }

    public Context getContext()
    {
        return context;
    }
}
