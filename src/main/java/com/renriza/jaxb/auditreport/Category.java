/*
 * JAXB binding for one Category element. Its repeated Issue children are unmarshalled into the
 * list in document order, and a category with no issues leaves the field null, which the getter
 * turns into an empty list.
 */
package com.renriza.jaxb.auditreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The audited issues of one category.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "issue"
})
@XmlRootElement(name = "Category")
public class Category {

    // Holds every Issue child; nothing here checks instance IDs for duplicates.
    @XmlElement(name = "Issue")
    protected List<Issue> issue;

    // Created on first call and returned live, never null.
    public List<Issue> getIssue() {
        if (issue == null) {
            issue = new ArrayList<Issue>();
        }
        return this.issue;
    }

}
