/*
 * Registry that JAXB consults when a context is built for this package. Each create method tells
 * JAXB how to build one bound type, and JAXB or callers use these methods to get empty instances
 * that are then filled field by field.
 */
package com.renriza.jaxb.filtertemplate;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. Each bound class here
 * needs a create method.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB instantiates the registry through this public no-argument constructor, so the
     * constructor must stay.
     */
    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the FilterTemplate class
     *
     * @return FilterTemplate mapping the FilterTemplate xml definition
     */
    public FilterTemplate createFilterTemplate() {
        // Returns a new object with every field null and every list unset; nothing is shared
        // between calls.
        return new FilterTemplate();
    }

    /**
     * This method creates a new instance of the FolderDefinition class
     *
     * @return FolderDefinition mapping the FolderDefinition xml definition
     */
    public FolderDefinition createFolderDefinition() {
        return new FolderDefinition();
    }

    /**
     * This method creates a new instance of the DefaultFolder class
     *
     * @return DefaultFolder mapping the DefaultFolder xml definition
     */
    public DefaultFolder createDefaultFolder() {
        return new DefaultFolder();
    }

    /**
     * This method creates a new instance of the PrimaryTag class
     *
     * @return PrimaryTag mapping the PrimaryTag xml definition
     */
    public PrimaryTag createPrimaryTag() {
        return new PrimaryTag();
    }

    /**
     * This method creates a new instance of the TagDefinition class
     *
     * @return TagDefinition mapping the TagDefinition xml definition
     */
    public TagDefinition createTagDefinition() {
        return new TagDefinition();
    }

    /**
     * This method creates a new instance of the TagDefinition.Value class
     *
     * @return TagDefinition.Value mapping the Value xml definition inside a TagDefinition
     */
    public TagDefinition.Value createTagDefinitionValue() {
        // TagDefinition.Value is a separate bound type even though it is nested, so it needs its
        // own create method; because it is static, it is built without an enclosing TagDefinition.
        return new TagDefinition.Value();
    }

    /**
     * This method creates a new instance of the FilterSet class
     *
     * @return FilterSet mapping the FilterSet xml definition
     */
    public FilterSet createFilterSet() {
        return new FilterSet();
    }

    /**
     * This method creates a new instance of the Filter class
     *
     * @return Filter mapping the Filter xml definition
     */
    public Filter createFilter() {
        return new Filter();
    }

    /**
     * This method creates a new instance of the AuditGuideFilterSet class
     *
     * @return AuditGuideFilterSet mapping the AuditGuideFilterSet xml definition
     */
    public AuditGuideFilterSet createAuditGuideFilterSet() {
        // Like the other create methods, this only calls the no-argument constructor, so any
        // required content must be set afterwards.
        return new AuditGuideFilterSet();
    }

}
