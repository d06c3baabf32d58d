/*
 * Maps the IssueListing element of a subsection: the refinement text and an optional Chart as
 * child elements, then limit, listing and externalCategoryType as attributes. The Chart held here
 * is the same type that can also be written alone as a Chart root, so setting one nests its whole
 * element, axes and grouping sections included, under IssueListing.
 */
package com.renriza.jaxb.reportdefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Selects the issues of a subsection: a refinement query, a limit per group (-1 for all) and
 * whether they are listed (true) or only charted (false).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "refinement",
    "chart"
})
@XmlRootElement(name = "IssueListing")
public class IssueListing {

    // Null when the Refinement element is absent.
    @XmlElement(name = "Refinement")
    protected String refinement;
    @XmlElement(name = "Chart")
    protected Chart chart;
    // Primitive, so a missing limit attribute reads as 0 and a missing listing as false.
    @XmlAttribute(name = "limit")
    protected int limit;
    @XmlAttribute(name = "listing")
    protected boolean listing;
    // Null when absent, and then left off the written element.
    @XmlAttribute(name = "externalCategoryType")
    protected String externalCategoryType;

    public String getRefinement() {
        return refinement;
    }

    public void setRefinement(String value) {
        this.refinement = value;
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart value) {
        this.chart = value;
    }

    // Primitive, so the attribute can never be cleared; a written listing always carries limit, as
    // 0 if it was never set.
    public int getLimit() {
        return limit;
    }

    public void setLimit(int value) {
        this.limit = value;
    }

    public boolean isListing() {
        return listing;
    }

    public void setListing(boolean value) {
        this.listing = value;
    }

    public String getExternalCategoryType() {
        return externalCategoryType;
    }

    public void setExternalCategoryType(String value) {
        this.externalCategoryType = value;
    }

}
