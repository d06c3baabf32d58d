/*
 * Maps the Chart element, which sits inside an IssueListing and can also stand alone as a root.
 * The chart type is an attribute. The axes, major attribute and grouping results are child
 * elements, written in propOrder sequence: every Axis, then MajorAttribute, then every
 * GroupingSection.
 */
package com.renriza.jaxb.reportdefinition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * How issues are grouped and drawn. Each Axis names a grouping (the first one is used);
 * chartType holds "pie", "bar" or "table". A written report also carries the grouped results.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "axis",
    "majorAttribute",
    "groupingSection"
})
@XmlRootElement(name = "Chart")
public class Chart {

    // Document order is kept, so getAxis().get(0) is the first Axis element; calling it on an
    // empty list throws IndexOutOfBoundsException.
    @XmlElement(name = "Axis")
    protected List<String> axis;
    @XmlElement(name = "MajorAttribute")
    protected String majorAttribute;
    @XmlElement(name = "GroupingSection")
    protected List<GroupingSection> groupingSection;
    // Null when the attribute is absent, and setting it to null leaves the attribute out when the
    // chart is written.
    @XmlAttribute(name = "chartType")
    protected String chartType;

    // The list getters create their list on first call and return it live, never null.
    public List<String> getAxis() {
        if (axis == null) {
            axis = new ArrayList<String>();
        }
        return this.axis;
    }

    public String getMajorAttribute() {
        return majorAttribute;
    }

    public void setMajorAttribute(String value) {
        this.majorAttribute = value;
    }

    public List<GroupingSection> getGroupingSection() {
        if (groupingSection == null) {
            groupingSection = new ArrayList<GroupingSection>();
        }
        return this.groupingSection;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String value) {
        this.chartType = value;
    }

}
