/*
 * One name/value pair from the VarName and VarValue child elements, bound directly to its fields;
 * PredefinedVars collects these.
 */
package com.renriza.jaxb.rules;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "varName",
    "varValue"
})
@XmlRootElement(name = "PredefinedVar")
public class PredefinedVar {
    // Both values are plain strings that are neither trimmed nor checked, and each stays null if
    // its element is missing.
    @XmlElement(name = "VarName", required = true)
    protected String varName;
    @XmlElement(name = "VarValue", required = true)
    protected String varValue;

    public String getVarName() {
        return varName;
    }

    public void setVarName(String value) {
        this.varName = value;
    }

    public String getVarValue() {
        return varValue;
    }

    public void setVarValue(String value) {
        this.varValue = value;
    }

}
