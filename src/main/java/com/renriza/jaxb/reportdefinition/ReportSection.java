/*
 * Binds a ReportSection element, whose sections are read and written through the ReportDefinition
 * root. The two flag attributes keep an absent attribute apart from an explicit value: the Boolean
 * fields stay null when the attribute is absent, and the is-methods turn null into the defaults.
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
 * A titled report section holding its subsections in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "subSection"
})
@XmlRootElement(name = "ReportSection")
public class ReportSection {

    @XmlElement(name = "Title", required = true)
    protected String title;
    @XmlElement(name = "SubSection")
    protected List<SubSection> subSection;
    // A missing enabled attribute reads as true, a missing optionalSubsections as false.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;
    @XmlAttribute(name = "optionalSubsections")
    protected Boolean optionalSubsections;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    // Created on first call and returned live, never null.
    public List<SubSection> getSubSection() {
        if (subSection == null) {
            subSection = new ArrayList<SubSection>();
        }
        return this.subSection;
    }

    public boolean isEnabled() {
        if (enabled == null) {
            return true;
        }
        // Reached only for a non-null value. setEnabled(null) brings back the default of true and
        // leaves the attribute out when written, while setEnabled(false) writes enabled="false".
        return enabled;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    public boolean isOptionalSubsections() {
        if (optionalSubsections == null) {
            return false;
        }
        // Same pattern with the opposite default: null reads as false, so only an explicit true
        // turns the option on.
        return optionalSubsections;
    }

    public void setOptionalSubsections(Boolean value) {
        this.optionalSubsections = value;
    }

}
