/*
 * Binds the ReportDefinition root element, so a JAXB context built for this class can read and
 * write a whole report tree. The definition owns its ReportSection list, each section owns its
 * SubSection list, and each subsection may hold an issue listing. The propOrder fixes the order of
 * child elements on output, while type and ID are written as attributes of the root element.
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
 * Root of a report template, and of a report written as XML. The name, logo and footnote make up
 * the title page; the sections follow in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "templateName",
    "templatePath",
    "logoPath",
    "footnote",
    "userName",
    "reportSection"
})
@XmlRootElement(name = "ReportDefinition")
public class ReportDefinition {

    // Marked required, yet unmarshalling without a schema set on the unmarshaller does not check
    // it, so the field can still be null.
    @XmlElement(name = "TemplateName", required = true)
    protected String templateName;
    @XmlElement(name = "TemplatePath")
    protected String templatePath;
    @XmlElement(name = "LogoPath")
    protected String logoPath;
    @XmlElement(name = "Footnote")
    protected String footnote;
    @XmlElement(name = "UserName")
    protected String userName;
    @XmlElement(name = "ReportSection")
    protected List<ReportSection> reportSection;
    @XmlAttribute(name = "type")
    protected String type;
    // Only a getter exists, so the value comes from the ID attribute when a document is read.
    @XmlAttribute(name = "ID")
    protected String id;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String value) {
        this.templateName = value;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String value) {
        this.templatePath = value;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String value) {
        this.logoPath = value;
    }

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String value) {
        this.footnote = value;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    // Created on first call and returned live, never null.
    public List<ReportSection> getReportSection() {
        // A list that was never requested stays null, and marshalling then writes no ReportSection
        // elements, just as it would for an empty list.
        if (reportSection == null) {
            reportSection = new ArrayList<ReportSection>();
        }
        return this.reportSection;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getID() {
        return id;
    }

}
