/*
 * Factory registry for the audit report types, including the nested ProjectInfo, which gets its
 * own method because it is a separate bound type. Every method returns a new instance whose fields
 * are null and whose lists are not yet created. The registry keeps no state between calls.
 */
package com.renriza.jaxb.auditreport;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. Each bound class here
 * needs a create method.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Has no fields, so the constructor has nothing to set up.
     */
    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the AuditReport class
     *
     * @return AuditReport mapping the AuditReport xml definition
     */
    public AuditReport createAuditReport() {
        return new AuditReport();
    }

    /**
     * This method creates a new instance of the AuditReport.ProjectInfo class
     *
     * @return AuditReport.ProjectInfo mapping the ProjectInfo xml definition
     */
    public AuditReport.ProjectInfo createAuditReportProjectInfo() {
        // ProjectInfo is a static nested class, so it is built without an enclosing AuditReport,
        // and AuditReport offers no setter to attach it.
        return new AuditReport.ProjectInfo();
    }

    /**
     * This method creates a new instance of the Findings class
     *
     * @return Findings mapping the Findings xml definition
     */
    public Findings createFindings() {
        return new Findings();
    }

    /**
     * This method creates a new instance of the Category class
     *
     * @return Category mapping the Category xml definition
     */
    public Category createCategory() {
        return new Category();
    }

    /**
     * This method creates a new instance of the Issue class
     *
     * @return Issue mapping the Issue xml definition
     */
    public Issue createIssue() {
        // The new Issue has a null instanceID even though that attribute is required, and Issue
        // offers no setter for it, so code building issues by hand has to set the field directly.
        return new Issue();
    }

    /**
     * This method creates a new instance of the Field class
     *
     * @return Field mapping the Field xml definition
     */
    public Field createField() {
        return new Field();
    }

    /**
     * This method creates a new instance of the CustomIssue class
     *
     * @return CustomIssue mapping the CustomIssue xml definition
     */
    public CustomIssue createCustomIssue() {
        return new CustomIssue();
    }

}
