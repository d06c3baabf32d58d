/*
 * Base class for the reference types. UnifiedTraceRef and UnifiedInductionRef add nothing to it,
 * so every reference is only this id attribute.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference by id into a pool of the unified analysis.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedRef
{
    @XmlAttribute(name = "id")
    protected int id;

    public int getId()
    {
        return id;
    }
}
