/*
 * Binds one Entry element: URL, Name and Type children as strings, a nested Fields list and a
 * SourceLocation. The getter of any absent child returns null.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An external entry point of an issue, such as a URL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Entry
{
    /**
     * Bound to the URL child; the getter keeps the upper-case name getURL.
     */
    @XmlElement(name = "URL")
    protected String url;

    @XmlElement(name = "Name")
    protected String name;

    @XmlElement(name = "Type")
    protected String type;

    @XmlElement(name = "Fields")
    protected Fields fields;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    public String getURL()
    {
        return url;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public Fields getFields()
    {
        return fields;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }
}
