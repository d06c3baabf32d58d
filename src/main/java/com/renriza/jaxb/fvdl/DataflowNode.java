/*
 * Binds one dataflow node from a ruleID attribute and optional children, and every field is null
 * when its part is missing.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A node of a dataflow path: the rule that made it, its source reference, context and
 * the arguments the taint enters and leaves by.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataflowNode
{
    @XmlAttribute(name = "ruleID")
    protected String ruleID;

    @XmlElement(name = "SourceRef")
    protected SourceRef sourceRef;

    /**
     * This is an inline Context element holding a full Context, not an id into a ContextPool.
     */
    @XmlElement(name = "Context")
    protected Context context;

    /**
     * InArg and OutArg are kept as raw text, and nothing here parses them as argument numbers.
     */
    @XmlElement(name = "InArg")
    protected String inArg;

    @XmlElement(name = "OutArg")
    protected String outArg;

    public String getRuleID()
    {
        return ruleID;
    }

    public SourceRef getSourceRef()
    {
        return sourceRef;
    }

    public Context getContext()
    {
        return context;
    }

    public String getInArg()
    {
        return inArg;
    }

    public String getOutArg()
    {
        return outArg;
    }
}
