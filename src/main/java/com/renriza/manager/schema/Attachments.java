/*
 * Binds the attachments.xml root, which owns a list of IssueAttachments, each of which owns its
 * Attachment records. getIssueAttachments() is the only way into that list, and the version
 * attribute is written only once it has been set.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of attachments.xml: the attachment records of every issue, with the file format
 * version as an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", namespace = "xmlns://www.renriza.com/schema/attachments", propOrder = {
    "issueAttachments"
})
@XmlRootElement(name = "Attachments", namespace = "xmlns://www.renriza.com/schema/attachments")
public class Attachments {

    @XmlElement(name = "IssueAttachments", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected List<IssueAttachments> issueAttachments;
    // Only a setter exists; after unmarshalling, the value sits in the field, but this class
    // offers no getter for it.
    @XmlAttribute(name = "version")
    protected String version;

    // Never null; the live list is changed in place.
    public List<IssueAttachments> getIssueAttachments() {
        // A list that was never touched stays null and marshals to no child elements.
        if (issueAttachments == null) {
            issueAttachments = new ArrayList<IssueAttachments>();
        }
        return this.issueAttachments;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
