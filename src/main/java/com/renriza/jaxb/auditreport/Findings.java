/*
 * JAXB binding for the Findings wrapper, one level between the report root and its categories.
 * Each Category child becomes one list entry, and a report may hold several Findings elements,
 * each with its own categories.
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
 * Holds the audited findings, grouped by category.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "category"
})
@XmlRootElement(name = "Findings")
public class Findings {

    // Null until a Category element is read or getCategory is called.
    @XmlElement(name = "Category")
    protected List<Category> category;

    // Created on first call and returned live, never null.
    public List<Category> getCategory() {
        if (category == null) {
            category = new ArrayList<Category>();
        }
        return this.category;
    }

}
