package com.renriza.jaxb.recentProjects;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB reads this registry when a context is built from the package name. Each new bound class
 * here needs a create method.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
        // default constructor
    }

    /**
     * This method creates a new instance of the RecentProjects class
     *
     * @return RecentProjects mapping the RecentProjects xml definition
     */
    public RecentProjects createRecentProjects() {
        return new RecentProjects();
    }

    /**
     * This method creates a new instance of the RecentFPR class
     *
     * @return RecentFPR mapping the RecentFPR xml definition
     */
    public RecentFPR createRecentFPR() {
        // Returns a new RecentFPR with every field at its Java default.
        return new RecentFPR();
    }

}
