/*
 * Binds a pair whose name and value are child elements rather than attributes, unlike
 * MetaInfo.Group; HttpRequest uses it for headers and query parameters.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A name and a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NameValuePair
{
    @XmlElement(name = "Name")
    protected String name;

    @XmlElement(name = "Value")
    protected String value;

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
