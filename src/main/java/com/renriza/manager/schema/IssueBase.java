/*
 * Holds the audit data of one issue for the audit.xml issue elements that extend it. JAXB binds
 * the fields directly and writes these elements ahead of any that a subclass adds. Lists are
 * created on demand, single values stay null when absent, and the attributes sit on the subclass
 * element.
 */
package com.renriza.manager.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Audit data shared by the Issue, CustomIssue and RemovedIssue elements of audit.xml: the tags,
 * assigned user, both audit trails and the comment thread, keyed by the instance id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IssueBase", propOrder = {
    "tag",
    "assignedUser",
    "managerAuditTrail",
    "clientAuditTrail",
    "threadedComments"
})
public abstract class IssueBase {

    @XmlElement(name = "Tag")
    protected List<Tag> tag;
    @XmlElement(name = "AssignedUser")
    protected String assignedUser;
    // Both trails share the History type and stay null when their element is absent, so check for
    // null before calling getTagHistory().
    @XmlElement(name = "ManagerAuditTrail")
    protected History managerAuditTrail;
    @XmlElement(name = "ClientAuditTrail")
    protected History clientAuditTrail;
    // Null when the issue has no ThreadedComments element.
    @XmlElement(name = "ThreadedComments")
    protected ThreadedComments threadedComments;
    // Marked required, but unmarshalling without a schema leaves it null when the attribute is
    // missing.
    @XmlAttribute(name = "instanceId", required = true)
    protected String instanceId;
    // The flags stay null when their attribute is absent.
    @XmlAttribute(name = "suppressed")
    protected Boolean suppressed;
    @XmlAttribute(name = "removed")
    protected Boolean removed;
    // A missing revision attribute reads as 0.
    @XmlAttribute(name = "revision")
    protected int revision;

    // Never null; the live list is changed in place.
    public List<Tag> getTag() {
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return this.tag;
    }

    public String getAssignedUser() {
        return assignedUser;
    }

    public void setAssignedUser(String value) {
        this.assignedUser = value;
    }

    public History getManagerAuditTrail() {
        return managerAuditTrail;
    }

    public void setManagerAuditTrail(History value) {
        this.managerAuditTrail = value;
    }

    public History getClientAuditTrail() {
        return clientAuditTrail;
    }

    public void setClientAuditTrail(History value) {
        this.clientAuditTrail = value;
    }

    public ThreadedComments getThreadedComments() {
        return threadedComments;
    }

    public void setThreadedComments(ThreadedComments value) {
        this.threadedComments = value;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String value) {
        this.instanceId = value;
    }

    // Returns the wrapper, so if (isSuppressed()) throws NullPointerException when the attribute
    // was absent; compare with Boolean.TRUE instead. isRemoved() behaves the same way.
    public Boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(Boolean value) {
        this.suppressed = value;
    }

    public Boolean isRemoved() {
        return removed;
    }

    public void setRemoved(Boolean value) {
        this.removed = value;
    }

    // A primitive, so it is always written; a value that was never set is written as revision="0".
    public int getRevision() {
        return revision;
    }

    public void setRevision(int value) {
        this.revision = value;
    }

}
