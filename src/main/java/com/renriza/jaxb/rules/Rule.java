/*
 * Binds a Rule element, the top of the rule object graph. It holds a name, a Language wrapper of
 * specifiers, a list of Attribute entries, a description, a PredefinedVars container, a
 * WizardTemplate, a rule template location and a required id attribute. Nested single objects are
 * plain references that stay null until set or unmarshalled, while attributes are reached through
 * a lazily created list. Element order on output follows propOrder.
 */
package com.renriza.jaxb.rules;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "language",
    "attribute",
    "description",
    "predefinedVars",
    "wizardTemplate",
    "ruleTemplateLocation"
})
@XmlRootElement(name = "Rule")
public class Rule {

    @XmlElement(name = "Name", required = true)
    protected String name;
    // A Language object rather than a string; its specifiers are read through
    // getLanguage().getLanguageSpecifier(), which throws NullPointerException if no Language was
    // set.
    @XmlElement(name = "Language", required = true)
    protected Language language;
    @XmlElement(name = "Attribute", required = true)
    protected List<Attribute> attribute;
    @XmlElement(name = "Description", required = true)
    protected String description;
    // Null until set, so for the element to appear a caller must create one and add variables to
    // its list before marshalling.
    @XmlElement(name = "PredefinedVars", required = true)
    protected PredefinedVars predefinedVars;
    @XmlElement(name = "WizardTemplate", required = true)
    protected WizardTemplate wizardTemplate;
    @XmlElement(name = "RuleTemplateLocation", required = true)
    protected String ruleTemplateLocation;
    // Bound as an attribute, not an element; it stays null if the unmarshalled XML omits it.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language value) {
        this.language = value;
    }


    // Lazily creates and stores the list; callers add Attribute objects to it, since there is no
    // setter.
    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public PredefinedVars getPredefinedVars() {
        return predefinedVars;
    }

    public void setPredefinedVars(PredefinedVars value) {
        this.predefinedVars = value;
    }

    public WizardTemplate getWizardTemplate() {
        return wizardTemplate;
    }

    public void setWizardTemplate(WizardTemplate value) {
        this.wizardTemplate = value;
    }

    public String getRuleTemplateLocation() {
        return ruleTemplateLocation;
    }

    public void setRuleTemplateLocation(String value) {
        this.ruleTemplateLocation = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
