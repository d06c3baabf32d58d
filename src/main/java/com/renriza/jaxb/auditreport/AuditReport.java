/*
 * JAXB binding for the root of an old-format audit file. With field access the unmarshaller fills
 * these fields directly, and propOrder fixes the order in which the child elements are written.
 * Findings, custom issues, suppressions and masked suppressions may each repeat, while project
 * information appears at most once. Each list stays null until parsed XML fills it or its getter
 * runs, and from then on the getter returns the same live list on every call.
 */
package com.renriza.jaxb.auditreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an old-format audit.xml: project information, audited findings grouped by category,
 * custom issues, and the suppressed instance IDs with those whose suppression is masked.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "projectInfo",
    "findings",
    "customIssue",
    "suppression",
    "maskSuppression"
})
@XmlRootElement(name = "AuditReport")
public class AuditReport {

    // Null when the ProjectInfo element is absent; getProjectInfo returns it unchecked, so callers
    // must test for null before reading the name.
    @XmlElement(name = "ProjectInfo")
    protected AuditReport.ProjectInfo projectInfo;
    @XmlElement(name = "Findings")
    protected List<Findings> findings;
    @XmlElement(name = "CustomIssue")
    protected List<CustomIssue> customIssue;
    // Each Suppression element carries one instance ID as text; duplicates are kept as separate
    // entries because the list does no checking.
    @XmlElement(name = "Suppression")
    protected List<String> suppression;
    // A separate list of instance IDs; nothing here links its entries to those in suppression, so
    // any matching between the two is left to the reader.
    @XmlElement(name = "MaskSuppression")
    protected List<String> maskSuppression;
    // Read from the version attribute of the root element and null when that attribute is missing;
    // no setter is provided.
    @XmlAttribute(name = "version")
    protected String version;

    public AuditReport.ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    // The list getters create their list on first call and return it live, never null.
    public List<Findings> getFindings() {
        if (findings == null) {
            findings = new ArrayList<Findings>();
        }
        return this.findings;
    }

    public List<CustomIssue> getCustomIssue() {
        if (customIssue == null) {
            customIssue = new ArrayList<CustomIssue>();
        }
        return this.customIssue;
    }

    public List<String> getSuppression() {
        if (suppression == null) {
            suppression = new ArrayList<String>();
        }
        return this.suppression;
    }

    public List<String> getMaskSuppression() {
        if (maskSuppression == null) {
            maskSuppression = new ArrayList<String>();
        }
        return this.maskSuppression;
    }

    public String getVersion() {
        return version;
    }


    /**
     * The audited project's name.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "name"
    })
    public static class ProjectInfo {

        // Null when the Name element is absent.
        @XmlElement(name = "Name")
        protected String name;

        public String getName() {
            return name;
        }

    }

}
