/*
 * Holds the correlation rules read from the root element, in document order. JAXB writes the list
 * field directly through field access. The getter makes the list on first use, so code can also
 * build a specification by adding rules to it. Element names here carry an empty namespace and so
 * stay unqualified, unlike the package's audit elements.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the issue correlation specification: the correlation rules in the order they
 * are tried. The file uses no namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", namespace = "", propOrder = {
    "issueCorrelationRule"
})
@XmlRootElement(name = "IssueCorrelationStrategies", namespace = "")
public class IssueCorrelationStrategies {

    // The empty namespace overrides the package's qualified default, so each rule is matched as a
    // plain IssueCorrelationRule child.
    @XmlElement(name = "IssueCorrelationRule", namespace = "")
    protected List<IssueCorrelationRule> issueCorrelationRule;

    // Never null.
    public List<IssueCorrelationRule> getIssueCorrelationRule() {
        // The field stays null until a rule element is read or this method runs, so a root with no
        // rules still gives an empty list here.
        if (issueCorrelationRule == null) {
            issueCorrelationRule = new ArrayList<IssueCorrelationRule>();
        }
        return this.issueCorrelationRule;
    }

}
