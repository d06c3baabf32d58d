/*
 * Maps an XML Question element holding a description, optional help and one or more Answer
 * children, with primary and language as attributes. JAXB reads and writes the fields directly in
 * propOrder sequence. getAnswer is the only way to add answers, since the list has no setter.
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
    "answer"
})
@XmlRootElement(name = "Question")
public class Question {

    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "Help")
    protected String help;
    @XmlElement(name = "Answer", required = true)
    protected List<Answer> answer;
    // Null when the primary attribute is absent; isPrimary returns that null unchanged.
    @XmlAttribute(name = "primary")
    protected Boolean primary;
    @XmlAttribute(name = "language", required = true)
    protected String language;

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

    // Lazily creates and stores an empty list so repeated calls share one live list; whatever is
    // added to it is marshalled as Answer elements.
    public List<Answer> getAnswer() {
        List answs = answer;
        if(answs == null){
            answs = new ArrayList();
            answer = answs;
        }
        return answs;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean value) {
        this.primary = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

}
