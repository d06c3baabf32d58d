/*
 * Binds the attachment records of one issue: the Attachment children in the attachments namespace,
 * plus the issueInstanceId and revision attributes. Callers add records through getAttachment(),
 * and the id names the issue that the records belong to.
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
 * The attachment records of one issue in attachments.xml. It is a root element as well, so a
 * streaming parser can bind each one on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", namespace = "xmlns://www.renriza.com/schema/attachments", propOrder = {
    "attachment"
})
@XmlRootElement(name = "IssueAttachments", namespace = "xmlns://www.renriza.com/schema/attachments")
public class IssueAttachments {

    @XmlElement(name = "Attachment", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected List<Attachment> attachment;
    // Required in the schema only; without schema validation, a missing attribute leaves the field
    // null.
    @XmlAttribute(name = "issueInstanceId", required = true)
    protected String issueInstanceId;
    // A missing revision attribute reads as 0.
    @XmlAttribute(name = "revision")
    protected int revision;

    // Never null; the live list is changed in place.
    public List<Attachment> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<Attachment>();
        }
        return this.attachment;
    }

    public String getIssueInstanceId() {
        return issueInstanceId;
    }

    public void setIssueInstanceId(String value) {
        this.issueInstanceId = value;
    }

    // There is no setter, so the revision comes from unmarshalling; a field of 0 is still written
    // back as revision="0".
    public int getRevision() {
        return revision;
    }

}
