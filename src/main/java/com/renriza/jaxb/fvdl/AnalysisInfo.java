/*
 * Binds the analysis part of an issue to seven optional fields, one for each kind of analysis
 * element. JAXB fills a field only when its element appears, so a caller finds the kind in use by
 * testing the getters for non-null.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * How an issue was found; one of the analyses is present.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AnalysisInfo
{
    /**
     * JAXB reads and writes these fields directly, so the getters need no matching setters for the
     * fields to be filled.
     */
    @XmlElement(name = "Unified")
    protected Unified unified;

    @XmlElement(name = "Configuration")
    protected Configuration configuration;

    @XmlElement(name = "Structural")
    protected Structural structural;

    @XmlElement(name = "Dataflow")
    protected Dataflow dataflow;

    @XmlElement(name = "Local")
    protected Local local;

    @XmlElement(name = "Stateful")
    protected Stateful stateful;

    /**
     * A Runtime type declared in this package takes precedence here over java.lang.Runtime.
     */
    @XmlElement(name = "Runtime")
    protected Runtime runtime;

    public Unified getUnified()
    {
        return unified;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public Structural getStructural()
    {
        return structural;
    }

    public Dataflow getDataflow()
    {
        return dataflow;
    }

    public Local getLocal()
    {
        return local;
    }

    public Stateful getStateful()
    {
        return stateful;
    }

    public Runtime getRuntime()
    {
        return runtime;
    }
}
