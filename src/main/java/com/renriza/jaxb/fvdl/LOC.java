/*
 * Binds a LOC element whose type attribute names the kind and whose text is the count. The root
 * element annotation lets File's mixed content build it directly.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * A count of lines of a given type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LOC")
public class LOC
{
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * A primitive int, so the count is 0 when never set.
     */
    @XmlValue
    protected int value;

    public String getType()
    {
        return type;
    }

    public int getValue()
    {
        return value;
    }
}
