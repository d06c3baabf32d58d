/*
 * Factory registry for the external metadata types. Each method returns a new instance whose list
 * fields are still null, and its getters create them on first use. The registry has no state, so
 * any instance and any call order work.
 */
package com.renriza.jaxb.externalmetadata;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. Each bound class here
 * needs a create method.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the ExternalMetadataPack class
     *
     * @return ExternalMetadataPack mapping the ExternalMetadataPack xml definition
     */
    public ExternalMetadataPack createExternalMetadataPack() {
        // A new pack has no schemaVersion, and since there is no setter, it keeps none unless the
        // field is set directly.
        return new ExternalMetadataPack();
    }

    /**
     * This method creates a new instance of the ExternalList class
     *
     * @return ExternalList mapping the ExternalList xml definition
     */
    public ExternalList createExternalList() {
        return new ExternalList();
    }

    /**
     * This method creates a new instance of the ExternalListExtension class
     *
     * @return ExternalListExtension mapping the ExternalListExtension xml definition
     */
    public ExternalListExtension createExternalListExtension() {
        return new ExternalListExtension();
    }

    /**
     * This method creates a new instance of the ExternalCategoryDefinition class
     *
     * @return ExternalCategoryDefinition mapping the ExternalCategoryDefinition xml definition
     */
    public ExternalCategoryDefinition createExternalCategoryDefinition() {
        // The same definition type serves both ExternalList and ExternalListExtension, so this one
        // method covers both.
        return new ExternalCategoryDefinition();
    }

    /**
     * This method creates a new instance of the Mapping class
     *
     * @return Mapping mapping the Mapping xml definition
     */
    public Mapping createMapping() {
        return new Mapping();
    }

}
