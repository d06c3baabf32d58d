/*
 * Binds a correlation rule with getters only, so its values come from unmarshalling. Every child
 * element is declared with an empty namespace, so the rule's elements are read and written
 * unqualified, whatever namespace the enclosing document uses.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One correlation rule: the attributes whose values must match, the templates naming the
 * correlated group and its components, an optional search filter and the rule type (a
 * CorrelationRuleType name).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueCorrelationRule", namespace = "", propOrder = {
    "strategyDisplayName",
    "nameTemplate",
    "componentNameTemplate",
    "filter",
    "attribute"
})
public class IssueCorrelationRule {

    // A LocalizedString rather than plain text; null when the element is absent.
    @XmlElement(name = "StrategyDisplayName", namespace = "")
    protected LocalizedString strategyDisplayName;
    @XmlElement(name = "NameTemplate", namespace = "")
    protected String nameTemplate;
    @XmlElement(name = "ComponentNameTemplate", namespace = "")
    protected String componentNameTemplate;
    // Kept as the raw text of the Filter element; null when the rule has no filter.
    @XmlElement(name = "Filter", namespace = "")
    protected String filter;
    @XmlElement(name = "Attribute", namespace = "")
    protected List<String> attribute;
    @XmlAttribute(name = "guid")
    protected String guid;
    // Plain text; matching it to a CorrelationRuleType is left to the caller, and it is null when
    // the attribute is absent.
    @XmlAttribute(name = "ruleType")
    protected String ruleType;

    public LocalizedString getStrategyDisplayName() {
        return strategyDisplayName;
    }

    public String getNameTemplate() {
        return nameTemplate;
    }

    public String getComponentNameTemplate() {
        return componentNameTemplate;
    }

    public String getFilter() {
        return filter;
    }

    // Never null; attribute names in the order they are compared.
    public List<String> getAttribute() {
        // A rule with no Attribute elements yields an empty list, not null.
        if (attribute == null) {
            attribute = new ArrayList<String>();
        }
        return this.attribute;
    }

    public String getGuid() {
        return guid;
    }

    public String getRuleType() {
        return ruleType;
    }

}
