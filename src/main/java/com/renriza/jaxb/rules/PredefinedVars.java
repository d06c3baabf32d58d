/*
 * A container for zero or more PredefinedVar entries, as referenced from Rule.
 */
package com.renriza.jaxb.rules;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "predefinedVar"
})
@XmlRootElement(name = "PredefinedVars")
public class PredefinedVars {

    @XmlElement(name = "PredefinedVar")
    protected List<PredefinedVar> predefinedVar;

    // Returns the stored list, creating an empty one on the first call; entries are added through
    // it and keep their insertion order when marshalled.
    public List<PredefinedVar> getPredefinedVar() {
        if (predefinedVar == null) {
            predefinedVar = new ArrayList<PredefinedVar>();
        }
        return this.predefinedVar;
    }

}
