/*
 * Maps the UnifiedTracePool root element: its Trace children in document order, each a
 * UnifiedTrace whose id a TraceRef can name.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Traces shared by the issues of a file, referred to by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UnifiedTracePool")
public class UnifiedTracePool
{
    @XmlElement(name = "Trace")
    protected List<UnifiedTrace> trace;

    /**
     * Live list of the Trace children; changes to it change this object.
     */
    public List<UnifiedTrace> getTrace()
    {
        // The field is null after reading a pool with no Trace child; the getter replaces it with
        // an empty list that keeps later additions.
        if (trace == null)
        {
            trace = new ArrayList<UnifiedTrace>();
        }
        return trace;
    }
}
