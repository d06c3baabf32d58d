/*
 * Binds one page: name and help, then lists of PrePopInput, StringInput, ScrollablePanel and
 * DropDownList controls, an optional single Choice, and a type attribute. On marshal the elements
 * come out grouped by kind in propOrder sequence, so all PrePopInputs precede all StringInputs
 * whatever order they were added in. The list getters create and keep empty lists, and a caller
 * builds a page by adding to them.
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
    "prePopInput",
    "stringInput",
    "scrollablePanel",
    "dropDownList",
    "choice"
})
@XmlRootElement(name = "Page")
public class Page {

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Help", required = true)
    protected String help;
    @XmlElement(name = "PrePopInput")
    protected List<PrePopInput> prePopInput;
    @XmlElement(name = "StringInput")
    protected List<StringInput> stringInput;
    @XmlElement(name = "ScrollablePanel")
    protected List<ScrollablePanel> scrollablePanel;
    @XmlElement(name = "DropDownList")
    protected List<DropDownList> dropDownList;
    // Holds at most one Choice, unlike the control lists; null means the element is absent and is
    // not written.
    @XmlElement(name = "Choice")
    protected Choice choice;
    // A free-form string; no allowed values are checked here.
    @XmlAttribute(name = "type")
    protected String type;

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


    public List<PrePopInput> getPrePopInput() {
        if (prePopInput == null) {
            prePopInput = new ArrayList<PrePopInput>();
        }
        return this.prePopInput;
    }


    public List<StringInput> getStringInput() {
        if (stringInput == null) {
            stringInput = new ArrayList<StringInput>();
        }
        return this.stringInput;
    }


    public List<ScrollablePanel> getScrollablePanel() {
        if (scrollablePanel == null) {
            scrollablePanel = new ArrayList<ScrollablePanel>();
        }
        return this.scrollablePanel;
    }


    // These are the page-level drop-downs; each ScrollablePanel keeps its own separate
    // DropDownList list.
    public List<DropDownList> getDropDownList() {
        if (dropDownList == null) {
            dropDownList = new ArrayList<DropDownList>();
        }
        return this.dropDownList;
    }

    public Choice getChoice() {
        return choice;
    }

    public void setChoice(Choice value) {
        this.choice = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
