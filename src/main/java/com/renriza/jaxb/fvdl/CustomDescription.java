/*
 * Adds a rule id attribute and a Header element to the description texts inherited from
 * DescriptionBaseType, and the inherited fields bind within the same element.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A custom description added to a rule description, with its rule id and header.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomDescription extends DescriptionBaseType
{
    @XmlAttribute(name = "ruleID")
    protected String ruleID;

    @XmlElement(name = "Header")
    protected String header;

    public String getRuleID()
    {
        return ruleID;
    }

    public String getHeader()
    {
        return header;
    }
}
