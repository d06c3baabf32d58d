/*
 * Binds a PrePopChoiceTextBox element: name and help, an optional rule template location, optional
 * ValueSet entries, required TextBoxValueSet entries and a required validation attribute. The two
 * collections are live lists created on first access. Following propOrder, JAXB writes every
 * ValueSet element before any TextBoxValueSet element.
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
    "help",
    "ruleTemplateLocation",
    "valueSet",
    "textBoxValueSet"
})
@XmlRootElement(name = "PrePopChoiceTextBox")
public class PrePopChoiceTextBox {

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Help", required = true)
    protected String help;
    // Null when absent, in which case no RuleTemplateLocation element is written.
    @XmlElement(name = "RuleTemplateLocation")
    protected String ruleTemplateLocation;
    @XmlElement(name = "ValueSet")
    protected List<ValueSet> valueSet;
    @XmlElement(name = "TextBoxValueSet", required = true)
    protected List<TextBoxValueSet> textBoxValueSet;
    // Kept as a raw string; this class neither interprets nor checks it.
    @XmlAttribute(name = "validation", required = true)
    protected String validation;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String value) {
        this.help = value;
    }

    public String getRuleTemplateLocation() {
        return ruleTemplateLocation;
    }

    public void setRuleTemplateLocation(String value) {
        this.ruleTemplateLocation = value;
    }


    public List<ValueSet> getValueSet() {
        if (valueSet == null) {
            valueSet = new ArrayList<ValueSet>();
        }
        return this.valueSet;
    }


    // Marked required, yet an absent element still yields an empty list here, so callers cannot
    // tell a missing element from an empty one.
    public List<TextBoxValueSet> getTextBoxValueSet() {
        if(textBoxValueSet == null){
            textBoxValueSet = new ArrayList<TextBoxValueSet>();
        }
        return this.textBoxValueSet;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String value) {
        this.validation = value;
    }

}
