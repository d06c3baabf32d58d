/*
 * Binds the History type used for both audit trails of IssueBase. getTagHistory() hands out the
 * one live list, so callers add entries to it in the order they are to be written.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An audit trail (ManagerAuditTrail or ClientAuditTrail): its entries in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "History", propOrder = {
    "tagHistory"
})
public class History {

    @XmlElement(name = "TagHistory")
    protected List<TagHistory> tagHistory;

    // Never null; the live list is changed in place.
    public List<TagHistory> getTagHistory() {
        if (tagHistory == null) {
            tagHistory = new ArrayList<TagHistory>();
        }
        return this.tagHistory;
    }

}
