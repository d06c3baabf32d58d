/*
 * JAXB binding for one category definition: a required Name, an optional Description and an
 * optional OrderingInfo, read as child elements in that order. No setters exist, so values come
 * from unmarshalling.
 */
package com.renriza.jaxb.externalmetadata;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One category of an external list, with its position among the list's categories.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description",
    "orderingInfo"
})
@XmlRootElement(name = "ExternalCategoryDefinition")
public class ExternalCategoryDefinition {

    // required only shapes a generated schema; without validation a missing Name leaves this null.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Description")
    protected String description;
    // Null when the OrderingInfo element is absent.
    @XmlElement(name = "OrderingInfo")
    protected BigInteger orderingInfo;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    // BigInteger holds any whole number the XML gives, with no int range limit; compare values
    // with compareTo, not with ==.
    public BigInteger getOrderingInfo() {
        return orderingInfo;
    }

}
