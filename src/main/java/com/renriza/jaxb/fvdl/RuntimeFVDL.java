/*
 * Root binding for a runtime analysis document: an optional Runs wrapper, an optional
 * RuntimeConfigurations wrapper and the time stamp of the first event. Its XmlRootElement lets a
 * JAXB Unmarshaller return it directly for a RuntimeFVDL document element. Each wrapper is null
 * when absent, but its inner list getter always returns a list, so walking getRuns().getRun()
 * needs only one null check, on the wrapper.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root of a runtime analysis file, as far as runs, runtime configurations and the
 * first event time are concerned.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RuntimeFVDL")
public class RuntimeFVDL
{
    @XmlElement(name = "Runs")
    protected RuntimeFVDL.Runs runs;

    @XmlElement(name = "RuntimeConfigurations")
    protected RuntimeFVDL.RuntimeConfigurations runtimeConfigurations;

    /**
     * A missing FirstEventTimestamp yields null, and when it is present its date and time parts
     * may each still be null.
     */
    @XmlElement(name = "FirstEventTimestamp")
    protected TimeStamp firstEventTimestamp;

    public RuntimeFVDL.Runs getRuns()
    {
        return runs;
    }

    public RuntimeFVDL.RuntimeConfigurations getRuntimeConfigurations()
    {
        return runtimeConfigurations;
    }

    public TimeStamp getFirstEventTimestamp()
    {
        return firstEventTimestamp;
    }

    /**
     * The runs of the analysis.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Runs
    {
        /**
         * Run children in document order. Run also carries its own XmlRootElement, so it can be
         * unmarshalled alone.
         */
        @XmlElement(name = "Run")
        protected List<Run> run;

        /**
         * Live list of the Run children; changes to it change this object.
         */
        public List<Run> getRun()
        {
            if (run == null)
            {
                run = new ArrayList<Run>();
            }
            return run;
        }
    }

    /**
     * The runtime configurations.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RuntimeConfigurations
    {
        /**
         * Nothing here indexes configurations by their id, so finding one means scanning this
         * list, and duplicate ids are kept.
         */
        @XmlElement(name = "RuntimeConfiguration")
        protected List<RuntimeConfiguration> runtimeConfiguration;

        /**
         * Live list of the RuntimeConfiguration children; changes to it change this object.
         */
        public List<RuntimeConfiguration> getRuntimeConfiguration()
        {
            if (runtimeConfiguration == null)
            {
                runtimeConfiguration = new ArrayList<RuntimeConfiguration>();
            }
            return runtimeConfiguration;
        }
    }
}
