/*
 * Binds one Attachment element within IssueAttachments; its elements are qualified with the
 * attachments namespace. JAXB reads and writes the fields directly, so the accessors serve only
 * Java callers, and null values are left out on output.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One attachment record of an issue. The data itself is a separate FPR entry named from the guid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attachment", namespace = "xmlns://www.renriza.com/schema/attachments", propOrder = {
    "attachmentGuid",
    "attachmentType",
    "filename",
    "description",
    "username",
    "timestamp"
})
public class Attachment {

    // Marked required, but unmarshalling without a schema does not check it, so a record can
    // arrive with a null guid.
    @XmlElement(name = "AttachmentGuid", namespace = "xmlns://www.renriza.com/schema/attachments", required = true)
    protected String attachmentGuid;
    @XmlElement(name = "AttachmentType", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected String attachmentType;
    @XmlElement(name = "Filename", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected String filename;
    @XmlElement(name = "Description", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected String description;
    @XmlElement(name = "Username", namespace = "xmlns://www.renriza.com/schema/attachments")
    protected String username;
    // Written as an xs:dateTime; the calendar keeps the timezone it was read with, if the text had
    // one.
    @XmlElement(name = "Timestamp", namespace = "xmlns://www.renriza.com/schema/attachments")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    // Null when the attribute is absent.
    @XmlAttribute(name = "deleted")
    protected Boolean deleted;

    public String getAttachmentGuid() {
        return attachmentGuid;
    }

    public void setAttachmentGuid(String value) {
        this.attachmentGuid = value;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String value) {
        this.attachmentType = value;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String value) {
        this.filename = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    // Returns the wrapper, so null means the attribute was absent. Unboxing it directly, as in if
    // (isDeleted()), throws NullPointerException, while Boolean.TRUE.equals(isDeleted()) treats
    // null as not deleted.
    public Boolean isDeleted() {
        return deleted;
    }

    // Setting null leaves the deleted attribute out of marshalled output.
    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

}
