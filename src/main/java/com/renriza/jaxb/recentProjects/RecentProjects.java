/*
 * Root wrapper for the recent-projects XML, holding zero or more RecentFPR entries in document
 * order.
 */
package com.renriza.jaxb.recentProjects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "recentFPR"
})
@XmlRootElement(name = "RecentProjects")
public class RecentProjects {

    @XmlElement(name = "RecentFPR")
    protected List<RecentFPR> recentFPR;

    // Returns the live list, creating it empty on first use; callers add, remove or reorder
    // entries on it directly, since there is no setter.
    public List<RecentFPR> getRecentFPR() {
        if (recentFPR == null) {
            recentFPR = new ArrayList<RecentFPR>();
        }
        return this.recentFPR;
    }

}
