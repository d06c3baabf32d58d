package com.renriza.jaxb.helplinks;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A JAXB context built from this package name finds the bound classes through these create
 * methods.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the HelpLinks class
     *
     * @return HelpLinks mapping the HelpLinks xml definition
     */
    public HelpLinks createHelpLinks() {
        // Each call returns a new, separate instance.
        return new HelpLinks();
    }

    /**
     * This method creates a new instance of the Link class
     *
     * @return Link mapping the Link xml definition
     */
    public Link createLink() {
        return new Link();
    }

}
