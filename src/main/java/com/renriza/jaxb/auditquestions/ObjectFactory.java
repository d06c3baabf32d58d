/*
 * Registry of factories for the three question-file types; each call returns a new, separate
 * instance, and the registry keeps no state between calls.
 */
package com.renriza.jaxb.auditquestions;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A JAXB context built from this package name finds the bound classes through these create
 * methods.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Has no fields to set up, so one instance can serve any number of create calls in any order.
     */
    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the AuditGuideQuestions class
     *
     * @return AuditGuideQuestions mapping the AuditGuideQuestions xml definition
     */
    public AuditGuideQuestions createAuditGuideQuestions() {
        return new AuditGuideQuestions();
    }

    /**
     * This method creates a new instance of the Question class
     *
     * @return Question mapping the Question xml definition
     */
    public Question createQuestion() {
        return new Question();
    }

    /**
     * This method creates a new instance of the Answer class
     *
     * @return Answer mapping the Answer xml definition
     */
    public Answer createAnswer() {
        return new Answer();
    }

}
