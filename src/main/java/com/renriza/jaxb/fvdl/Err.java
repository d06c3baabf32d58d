/*
 * Binds one Error element: the code attribute and the element's text content.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * An error reported by the engine: a code and a message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Err
{
    /**
     * Kept as a string, so a numeric code is neither parsed nor range-checked.
     */
    @XmlAttribute(name = "code")
    protected String code;

    @XmlValue
    protected String value;

    public String getCode()
    {
        return code;
    }

    public String getValue()
    {
        return value;
    }
}
