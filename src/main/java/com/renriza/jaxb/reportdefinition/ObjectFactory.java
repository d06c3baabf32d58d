/*
 * Registry that JAXB reads to learn the report definition classes. Each method builds one empty
 * instance with new, so its fields start as null, 0 or false, and list fields stay null until
 * their getters run. Nested classes get methods whose names join the outer and inner class names,
 * as in createGroupingSectionMajorAttributeSummaryMetaInfo.
 */
package com.renriza.jaxb.reportdefinition;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. Each bound class here
 * needs a create method; nested classes are created through their own methods.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Holds no state, so any instance serves every call the same way.
     */
    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the ReportDefinition class
     *
     * @return ReportDefinition mapping the ReportDefinition xml definition
     */
    public ReportDefinition createReportDefinition() {
        // Returns a new object on every call; nothing is cached or shared between calls.
        return new ReportDefinition();
    }

    /**
     * This method creates a new instance of the ReportSection class
     *
     * @return ReportSection mapping the ReportSection xml definition
     */
    public ReportSection createReportSection() {
        return new ReportSection();
    }

    /**
     * This method creates a new instance of the SubSection class
     *
     * @return SubSection mapping the SubSection xml definition
     */
    public SubSection createSubSection() {
        return new SubSection();
    }

    /**
     * This method creates a new instance of the IssueListing class
     *
     * @return IssueListing mapping the IssueListing xml definition
     */
    public IssueListing createIssueListing() {
        // The new IssueListing starts with limit 0 and listing false, since both fields are
        // primitives.
        return new IssueListing();
    }

    /**
     * This method creates a new instance of the Chart class
     *
     * @return Chart mapping the Chart xml definition
     */
    public Chart createChart() {
        return new Chart();
    }

    /**
     * This method creates a new instance of the GroupingSection class
     *
     * @return GroupingSection mapping the GroupingSection xml definition
     */
    public GroupingSection createGroupingSection() {
        return new GroupingSection();
    }

    /**
     * This method creates a new instance of the GroupingSection.MajorAttributeSummary class
     *
     * @return GroupingSection.MajorAttributeSummary mapping the MajorAttributeSummary xml definition
     */
    public GroupingSection.MajorAttributeSummary createGroupingSectionMajorAttributeSummary() {
        // Nested types are static, so they are created without an outer GroupingSection instance;
        // the new summary belongs to a section only once it is passed to setMajorAttributeSummary.
        return new GroupingSection.MajorAttributeSummary();
    }

    /**
     * This method creates a new instance of the GroupingSection.MajorAttributeSummary.AttributeValue class
     *
     * @return GroupingSection.MajorAttributeSummary.AttributeValue mapping the AttributeValue xml definition
     */
    public GroupingSection.MajorAttributeSummary.AttributeValue createGroupingSectionMajorAttributeSummaryAttributeValue() {
        // The new AttributeValue starts with count 0 and name null, the same state as one read
        // from an element with neither child.
        return new GroupingSection.MajorAttributeSummary.AttributeValue();
    }

    /**
     * This method creates a new instance of the GroupingSection.MajorAttributeSummary.MetaInfo class
     *
     * @return GroupingSection.MajorAttributeSummary.MetaInfo mapping the MetaInfo xml definition
     */
    public GroupingSection.MajorAttributeSummary.MetaInfo createGroupingSectionMajorAttributeSummaryMetaInfo() {
        return new GroupingSection.MajorAttributeSummary.MetaInfo();
    }

    /**
     * This method creates a new instance of the Issue class
     *
     * @return Issue mapping the Issue xml definition
     */
    public Issue createIssue() {
        // The new Issue has no Primary, although that element is marked required; it stays null
        // until setPrimary is called.
        return new Issue();
    }

    /**
     * This method creates a new instance of the Issue.ExternalCategory class
     *
     * @return Issue.ExternalCategory mapping the ExternalCategory xml definition
     */
    public Issue.ExternalCategory createIssueExternalCategory() {
        // Returns an ExternalCategory with both value and type null.
        return new Issue.ExternalCategory();
    }

    /**
     * This method creates a new instance of the Issue.Tag class
     *
     * @return Issue.Tag mapping the Tag xml definition
     */
    public Issue.Tag createIssueTag() {
        return new Issue.Tag();
    }

    /**
     * This method creates a new instance of the Issue.Comment class
     *
     * @return Issue.Comment mapping the Comment xml definition
     */
    public Issue.Comment createIssueComment() {
        // Returns the nested holder type, not a string, and its own comment field starts null.
        return new Issue.Comment();
    }

    /**
     * This method creates a new instance of the PathElement class
     *
     * @return PathElement mapping the PathElement xml definition
     */
    public PathElement createPathElement() {
        return new PathElement();
    }

}
