/*
 * Binds the unified part of an issue: a context, replacement definitions and any number of traces
 * of type UnifiedTrace. Single children are null when absent, while getTrace creates its list on
 * first call.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Unified analysis of an issue: its context, replacements and traces.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Unified
{
    @XmlElement(name = "Context")
    protected Context context;

    @XmlElement(name = "ReplacementDefinitions")
    protected ReplacementDefinitions replacementDefinitions;

    /**
     * ProgramState uses the same UnifiedTrace type for its single Trace, so code that reads traces
     * works for both.
     */
    @XmlElement(name = "Trace")
    protected List<UnifiedTrace> trace;

    public Context getContext()
    {
        return context;
    }

    public ReplacementDefinitions getReplacementDefinitions()
    {
        return replacementDefinitions;
    }

    /**
     * Live list of the Trace children; changes to it change this object.
     */
    public List<UnifiedTrace> getTrace()
    {
        if (trace == null)
        {
            trace = new ArrayList<UnifiedTrace>();
        }
        return trace;
    }
}
