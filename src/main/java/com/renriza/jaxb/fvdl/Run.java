/*
 * Binds one Run element: strings identifying the project, version, label, build and engine, begin
 * and end time stamps, and repeated MachineInfo entries. JAXB writes the fields directly. The
 * getters are read-only and return null for any absent child, except getMachineInfo, which creates
 * an empty list on first use.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One run of a runtime analysis: project, engine, time span and machines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Run")
public class Run
{
    @XmlElement(name = "Project")
    protected String project;

    @XmlElement(name = "Version")
    protected String version;

    @XmlElement(name = "Label")
    protected String label;

    @XmlElement(name = "BuildID")
    protected String buildID;

    @XmlElement(name = "EngineName")
    protected String engineName;

    @XmlElement(name = "EngineVersion")
    protected String engineVersion;

    /**
     * Each TimeStamp keeps date and time as separate calendars, so measuring the run's length
     * means combining each pair first.
     */
    @XmlElement(name = "BeginTS")
    protected TimeStamp beginTS;

    @XmlElement(name = "EndTS")
    protected TimeStamp endTS;

    /**
     * Each MachineInfo child becomes one Machineinfodetail, in document order.
     */
    @XmlElement(name = "MachineInfo")
    protected List<Machineinfodetail> machineInfo;

    public String getProject()
    {
        return project;
    }

    public String getVersion()
    {
        return version;
    }

    public String getLabel()
    {
        return label;
    }

    public String getBuildID()
    {
        return buildID;
    }

    public String getEngineName()
    {
        return engineName;
    }

    public String getEngineVersion()
    {
        return engineVersion;
    }

    public TimeStamp getBeginTS()
    {
        return beginTS;
    }

    public TimeStamp getEndTS()
    {
        return endTS;
    }

    /**
     * Live list of the MachineInfo children; changes to it change this object.
     */
    public List<Machineinfodetail> getMachineInfo()
    {
        if (machineInfo == null)
        {
            machineInfo = new ArrayList<Machineinfodetail>();
        }
        return machineInfo;
    }
}
