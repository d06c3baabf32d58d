/*
 * Gives JAXB a no-argument factory method for each class bound as a root element, each returning a
 * new empty instance. The registry holds no state, so its methods can be called in any order and
 * any number of times. A context built from this package finds the classes listed here through
 * this registry.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. It lists the classes
 * bound as root elements; the others are reached through their properties.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB creates the registry reflectively, which needs this public no-argument constructor.
     */
    public ObjectFactory() {
        // default constructor
    }

    public Issue createIssue() {
        return new Issue();
    }

    public CustomIssue createCustomIssue() {
        return new CustomIssue();
    }

    public RemovedIssue createRemovedIssue() {
        return new RemovedIssue();
    }

    public ProjectInfo createProjectInfo() {
        return new ProjectInfo();
    }

    public Attachments createAttachments() {
        return new Attachments();
    }

    public IssueAttachments createIssueAttachments() {
        return new IssueAttachments();
    }

    /**
     * This root declares an empty namespace, so the same context reads both qualified audit
     * elements and unqualified correlation specifications.
     */
    public IssueCorrelationStrategies createIssueCorrelationStrategies() {
        return new IssueCorrelationStrategies();
    }

}
