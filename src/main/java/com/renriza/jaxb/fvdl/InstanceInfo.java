/*
 * Binds the InstanceInfo element: id and description as strings, severity and confidence as
 * numbers, and a MetaInfo child of named values.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The instance of an issue: id, description, severity, confidence and metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InstanceInfo
{
    @XmlElement(name = "InstanceID")
    protected String instanceID;

    @XmlElement(name = "InstanceDescription")
    protected String instanceDescription;

    /**
     * Float rather than float, so a missing InstanceSeverity or Confidence reads as null; unboxing
     * either without a null check throws NullPointerException.
     */
    @XmlElement(name = "InstanceSeverity")
    protected Float instanceSeverity;

    @XmlElement(name = "Confidence")
    protected Float confidence;

    @XmlElement(name = "MetaInfo")
    protected MetaInfo metaInfo;

    public String getInstanceID()
    {
        return instanceID;
    }

    public String getInstanceDescription()
    {
        return instanceDescription;
    }

    public Float getInstanceSeverity()
    {
        return instanceSeverity;
    }

    public Float getConfidence()
    {
        return confidence;
    }

    public MetaInfo getMetaInfo()
    {
        return metaInfo;
    }
}
