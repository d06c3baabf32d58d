/*
 * Binds a DropDownList element: a name and help text, optional TextBoxValueSet entries, one or
 * more PrePopChoice entries, and an editable attribute. The two lists are reached only through
 * lazily created live lists, so building or changing a drop-down means mutating what the getters
 * return. JAXB fills the same fields directly when reading.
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
    "textBoxValueSet",
    "prePopChoice"
})
@XmlRootElement(name = "DropDownList")
public class DropDownList {

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Help", required = true)
    protected String help;
    @XmlElement(name = "TextBoxValueSet")
    protected List<TextBoxValueSet> textBoxValueSet;
    @XmlElement(name = "PrePopChoice", required = true)
    protected List<PrePopChoice> prePopChoice;
    // Null when the editable attribute is absent, and isEditable returns that null unchanged.
    @XmlAttribute(name = "editable")
    protected Boolean editable;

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


    public List<TextBoxValueSet> getTextBoxValueSet() {
        if (textBoxValueSet == null) {
            textBoxValueSet = new ArrayList<TextBoxValueSet>();
        }
        return this.textBoxValueSet;
    }


    // Follows the same lazy pattern as getTextBoxValueSet: the first call stores an empty list, so
    // an empty result and a missing element look alike.
    public List<PrePopChoice> getPrePopChoice() {
        if(prePopChoice == null){
            prePopChoice = new ArrayList<PrePopChoice>();
        }
        return this.prePopChoice;
    }

    public Boolean isEditable() {
        return editable;
    }

    public void setEditable(Boolean value) {
        this.editable = value;
    }

}
