package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Holds a list of SubAttachments. This does not hold the attachment data.
 * 
 * Note: Attachments are manually editable.
 * 
 */
public class AttachmentAttributeValue implements AttributeValue, Cloneable {
    /**
     * Revision used when a caller supplies none.
     */
    public static final int DEFAULT_REVISION = 0;
    private static final long serialVersionUID = 1L;

    /** The attachments held against this attribute */
    private Set<SubAttachment> attachments;

    private int revision;

    public AttachmentAttributeValue() {
        this(DEFAULT_REVISION);
    }

    public AttachmentAttributeValue(int revision) {
        // LinkedHashSet keeps insertion order for display and drops an attachment equal to one
        // already held.
        attachments = new LinkedHashSet<SubAttachment>();
        this.revision = revision;
    }

    private AttachmentAttributeValue(Set<SubAttachment> attachments, int revision) {
        // Copies the set, so adding to or removing from a clone leaves the source untouched. The
        // SubAttachment objects themselves are shared.
        this.attachments = new LinkedHashSet<SubAttachment>(attachments);
        this.revision = revision;
    }

    /**
     * Get the attachments
     * 
     * @return
     */
    public Set<SubAttachment> getAttachments() {
        // Returns the live set; adding through it skips addAttachment.
        return attachments;
    }

    /**
     * Get the current revision.
     * 
     * @return
     */
    public int getRevision() {
        return revision;
    }

    /**
     * Add a new attachment
     * 
     * 
     * @param guid        the GUID identifying this attachment
     * @param attachmentType the type of this subattachment, e.g. a SubAttachment.Type name
     * @param filename    the attached filename
     * @param description the human-readable description
     * @param username    the name of the uploading user
     * @param timestamp   the timestamp e.g. when the attachment was uploaded.
     * @param deleted     true if this attachment should be deleted
     */
    public SubAttachment addAttachment(String guid, String attachmentType, String filename, String description,
            String username, Date timestamp, boolean deleted) {
        final SubAttachment subAttachment = new SubAttachment(guid, attachmentType, filename, description, username, timestamp, deleted);
        // The newly built attachment is returned even if the set already held an equal one and
        // kept that one instead.
        attachments.add(subAttachment);
        return subAttachment;
    }

    public SubAttachment addScreenshotAttachment(String filename, String description, String username) {
        // Screenshots get a fresh random GUID and the current time, and are never created as
        // deleted.
        final SubAttachment subAttachment = new SubAttachment(UUID.randomUUID().toString(),SubAttachment.Type.SCREENSHOT.toString(), filename, description, username, Calendar.getInstance().getTime(), false);
        attachments.add(subAttachment);
        return subAttachment;
    }

    @Override
    public String getString() {
        return "";
    }

    @Override
    public ValueChangeType getValueChangeType() {
        // Manual because users edit attachments.
        return ValueChangeType.MANUAL;
    }

    @Override
    public boolean containsString(String match) {
        // True as soon as one attachment matches; an empty set never matches.
        for (SubAttachment entry : getAttachments()) {
            if (entry.containsString(match)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean matchesString(String match) {
        for (SubAttachment entry : getAttachments()) {
            if (entry.matchesString(match)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        for (SubAttachment entry : getAttachments()) {
            if (entry.matchesPattern(regex)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        // Copies the set and revision but shares the SubAttachment objects with this value.
        return new AttachmentAttributeValue(getAttachments(), getRevision());
    }

    /*
     * writeObject
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    @Override
    public long sizeOf() {
        // be sure to return at least 1
        long size = 8; // base size

        // A null set or null entries leave the base of 8. For example, two attachments of 20 each
        // give 48.
        if (attachments != null) {
            for (final SubAttachment next : attachments) {
                if (next != null) {
                    size += next.sizeOf();
                }
            }
        }
        return size;
    }
}
