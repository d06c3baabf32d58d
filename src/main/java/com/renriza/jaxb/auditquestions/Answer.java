/*
 * Maps an XML Answer element onto a JAXB-bound object. Its children are the description, optional
 * help text and any number of AuditGuideFilterSetID strings, written in that order, and the
 * default flag is an attribute. Fields are bound directly, so the getters and setters serve
 * application code rather than the XML binding.
 */
package com.renriza.jaxb.auditquestions;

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
    "description",
    "help",
    "auditGuideFilterSetID"
})
@XmlRootElement(name = "Answer")
public class Answer {

    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "Help")
    protected String help;
    @XmlElement(name = "AuditGuideFilterSetID")
    protected List<String> auditGuideFilterSetID;
    // Null when the default attribute is absent; isDefault passes that null through, so unboxing
    // the result needs a null check.
    @XmlAttribute(name = "default")
    protected Boolean _default;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String value) {
        this.help = value;
    }


    // There is no setter, so callers edit the returned live list; it is created empty and stored
    // on the first call, so later calls get the same instance.
    public List<String> getAuditGuideFilterSetID() {
        List ids = auditGuideFilterSetID;
        if(ids == null){
            ids = new ArrayList();
            auditGuideFilterSetID = ids;
        }
        return ids;
    }

    public Boolean isDefault() {
        return _default;
    }

    public void setDefault(Boolean value) {
        this._default = value;
    }

}
