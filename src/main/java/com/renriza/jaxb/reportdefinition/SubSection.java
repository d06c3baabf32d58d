/*
 * Binds a SubSection element reached through ReportSection.getSubSection(). The fields map one to
 * one onto child elements written in propOrder, and enabled maps onto an attribute.
 */
package com.renriza.jaxb.reportdefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A subsection: a title, a description, text that may hold $NAME$ placeholders, and an optional
 * issue listing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "description",
    "text",
    "issueListing"
})
@XmlRootElement(name = "SubSection")
public class SubSection {

    // Required for the schema, but not checked when unmarshalling without a schema, so the title
    // can be null.
    @XmlElement(name = "Title", required = true)
    protected String title;
    @XmlElement(name = "Description")
    protected String description;
    // Stored as read; nothing here replaces placeholders, so getText() returns them unchanged.
    @XmlElement(name = "Text")
    protected String text;
    // Null when the subsection lists no issues.
    @XmlElement(name = "IssueListing")
    protected IssueListing issueListing;
    // A missing enabled attribute reads as true.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public IssueListing getIssueListing() {
        return issueListing;
    }

    // Passing null removes the IssueListing element from marshalled output.
    public void setIssueListing(IssueListing value) {
        this.issueListing = value;
    }

    public boolean isEnabled() {
        if (enabled == null) {
            return true;
        }
        // Unboxed only once null is ruled out. A subsection is hidden only by an explicit
        // enabled="false", and setEnabled(null) goes back to the default of shown.
        return enabled;
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
