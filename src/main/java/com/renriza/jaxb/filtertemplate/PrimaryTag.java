/*
 * Binds the PrimaryTag element: a required tag GUID, a neutral weight and two range strings, read
 * and written in the order that propOrder gives.
 */
package com.renriza.jaxb.filtertemplate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Names the primary tag by GUID and holds the ranges of its value indexes that count as open
 * issues and as not-an-issue, e.g. openRange "[2,5]" and naiRange "[0,2)".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "primaryTagGUID",
    "neutralWeight",
    "openRange",
    "naiRange"
})
@XmlRootElement(name = "PrimaryTag")
public class PrimaryTag {

    // Kept as the raw GUID string; nothing here checks that it matches a TagDefinition id.
    @XmlElement(name = "primaryTagGUID", required = true)
    protected String primaryTagGUID;
    // Primitive, so a missing neutralWeight element reads as 0.
    @XmlElement(name = "neutralWeight")
    protected int neutralWeight;
    // Both ranges stay unparsed strings, so bracket forms such as "[2,5]" or "[0,2)" are not
    // checked here, and a missing element leaves null.
    @XmlElement(name = "openRange")
    protected String openRange;
    @XmlElement(name = "naiRange")
    protected String naiRange;

    public String getPrimaryTagGUID() {
        return primaryTagGUID;
    }

    public void setPrimaryTagGUID(String value) {
        this.primaryTagGUID = value;
    }

    // Returns 0 both for a written 0 and for an absent element.
    public int getNeutralWeight() {
        return neutralWeight;
    }

    public void setNeutralWeight(int value) {
        this.neutralWeight = value;
    }

    public String getOpenRange() {
        return openRange;
    }

    public void setOpenRange(String value) {
        this.openRange = value;
    }

    public String getNaiRange() {
        return naiRange;
    }

    public void setNaiRange(String value) {
        this.naiRange = value;
    }

}
