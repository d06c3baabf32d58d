/*
 * JAXB binding for one audit guide filter set: title, description and repeated Filter children in
 * that order, with id, language, behavior and enabled as attributes. Unlike the report types it
 * has setters, so code can build or change a set and marshal it back out. With field access, JAXB
 * itself bypasses these setters and works on the fields. filter stays null until XML fills it or
 * getFilter creates it.
 */
package com.renriza.jaxb.filtertemplate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The filters behind one audit guide answer, kept in the template while that answer is enabled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "description",
    "filter"
})
@XmlRootElement(name = "AuditGuideFilterSet")
public class AuditGuideFilterSet {

    // These element names are lower case, unlike Filter, and they must match the XML exactly.
    @XmlElement(name = "title")
    protected String title;
    @XmlElement(name = "description")
    protected String description;
    @XmlElement(name = "Filter")
    protected List<Filter> filter;
    // id, language and behavior are free strings; none of them is checked against a fixed set
    // here.
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "language")
    protected String language;
    @XmlAttribute(name = "behavior")
    protected String behavior;
    // Null when absent; callers read null as false.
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

    // Never null; filters are added through the returned live list.
    public List<Filter> getFilter() {
        if (filter == null) {
            filter = new ArrayList<Filter>();
        }
        return this.filter;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String value) {
        this.behavior = value;
    }

    // Returns the raw Boolean, so unboxing the result directly throws NullPointerException when
    // the attribute is missing.
    public Boolean isEnabled() {
        return enabled;
    }

    // Passing null drops the attribute from marshalled output, since JAXB does not write null
    // attributes.
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
