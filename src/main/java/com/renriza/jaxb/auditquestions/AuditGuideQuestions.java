/*
 * JAXB root binding for a question file. Because access is by field, the unmarshaller writes the
 * repeated Question elements straight into the list, and callers read them through the getter.
 */
package com.renriza.jaxb.auditquestions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of an audit guide question file, holding its Question elements in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "question"
})
@XmlRootElement(name = "AuditGuideQuestions")
public class AuditGuideQuestions {

    // Stays null until a Question element is read or getQuestion is called; the getter hides that
    // from callers.
    @XmlElement(name = "Question")
    protected List<Question> question;

    // Never null. The live list is returned, so questions are added through it.
    public List<Question> getQuestion() {
        if (question == null) {
            question = new ArrayList<Question>();
        }
        return this.question;
    }

}
