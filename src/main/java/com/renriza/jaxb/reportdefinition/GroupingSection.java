/*
 * Maps one GroupingSection of a written report, as held in Chart's list. The title, optional
 * summary and issue list are child elements written in propOrder sequence, and the count is an
 * attribute. MajorAttributeSummary nests two lists: MetaInfo name/value pairs and AttributeValue
 * name/count pairs, each a plain holder with getters and setters. The lists are created lazily and
 * returned live, so filling a section means adding to the returned lists, since there are no list
 * setters.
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
 * One group of a written report: its title and issue count, the count per value of the major
 * attribute with the group's descriptive texts, and the listed issues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "groupTitle",
    "majorAttributeSummary",
    "issue"
})
@XmlRootElement(name = "GroupingSection")
public class GroupingSection {

    // The required flag only marks the element as mandatory in a generated schema; without schema
    // validation, a missing GroupTitle still reads, as null.
    @XmlElement(name = "GroupTitle", required = true)
    protected String groupTitle;
    // Optional: null when the section has no MajorAttributeSummary, and then no such element is
    // written.
    @XmlElement(name = "MajorAttributeSummary")
    protected GroupingSection.MajorAttributeSummary majorAttributeSummary;
    // Each entry is a full Issue, written in list order after the summary.
    @XmlElement(name = "Issue")
    protected List<Issue> issue;
    // Null when the count attribute is absent.
    @XmlAttribute(name = "count")
    protected Integer count;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String value) {
        this.groupTitle = value;
    }

    public GroupingSection.MajorAttributeSummary getMajorAttributeSummary() {
        return majorAttributeSummary;
    }

    public void setMajorAttributeSummary(GroupingSection.MajorAttributeSummary value) {
        this.majorAttributeSummary = value;
    }

    // Created on first call and returned live, never null.
    public List<Issue> getIssue() {
        if (issue == null) {
            issue = new ArrayList<Issue>();
        }
        return this.issue;
    }

    public Integer getCount() {
        return count;
    }

    // Passing null leaves the count attribute off the written element, while passing 0 writes
    // count="0".
    public void setCount(Integer value) {
        this.count = value;
    }


    /**
     * Counts per major attribute value, in the order written, plus name/value meta texts.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "metaInfo",
        "attributeValue"
    })
    public static class MajorAttributeSummary {

        // These are two separate lists, so propOrder writes every MetaInfo before any
        // AttributeValue; adding a value and then a meta text still writes the meta text first.
        @XmlElement(name = "MetaInfo")
        protected List<GroupingSection.MajorAttributeSummary.MetaInfo> metaInfo;
        @XmlElement(name = "AttributeValue")
        protected List<GroupingSection.MajorAttributeSummary.AttributeValue> attributeValue;

        // Both list getters create their list on first call and return it live, never null.
        public List<GroupingSection.MajorAttributeSummary.MetaInfo> getMetaInfo() {
            if (metaInfo == null) {
                metaInfo = new ArrayList<GroupingSection.MajorAttributeSummary.MetaInfo>();
            }
            return this.metaInfo;
        }

        // An empty list writes no AttributeValue element at all.
        public List<GroupingSection.MajorAttributeSummary.AttributeValue> getAttributeValue() {
            if (attributeValue == null) {
                attributeValue = new ArrayList<GroupingSection.MajorAttributeSummary.AttributeValue>();
            }
            return this.attributeValue;
        }


        /**
         * The number of issues of the group that carry one value of the major attribute.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "count"
        })
        public static class AttributeValue {

            // Marked required only for a generated schema; an AttributeValue without a Name
            // element reads with name null.
            @XmlElement(name = "Name", required = true)
            protected String name;
            // Primitive, so a missing Count element reads as 0.
            @XmlElement(name = "Count")
            protected int count;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int value) {
                this.count = value;
            }

        }


        /**
         * One descriptive text of the group, such as its abstract, under its heading.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "name",
            "value"
        })
        public static class MetaInfo {

            // Name is marked required only for a generated schema; Value is optional and null when
            // its element is absent.
            @XmlElement(name = "Name", required = true)
            protected String name;
            @XmlElement(name = "Value")
            protected String value;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }

    }

}
