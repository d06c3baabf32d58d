/*
 * Holds the contents of attachments as SubAttachmentData records, each built from a guid, a file
 * name and an input stream. It never matches a string or pattern and renders as an empty string,
 * so only the set and its size estimate carry information. Changes count as manual.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This is the attachment data.
 *
 */
public class AttachmentDataAttributeValue implements AttributeValue {
    private static final long serialVersionUID = 1L;

    /**
     * This is a HashSet, so iteration does not follow insertion order, and duplicates are decided
     * by SubAttachmentData's equals and hashCode.
     */
    private Set<SubAttachmentData> attachments;

    public AttachmentDataAttributeValue() {
        attachments = new HashSet<SubAttachmentData>();
    }

    public Set<SubAttachmentData> getAttachments() {
        // Returns the live set, so callers can add or remove records directly.
        return attachments;
    }

    public void addAttachment(String guid, String fileName, InputStream attachmentStream) {
        // The stream is handed to the new record as given; this method neither reads nor closes
        // it.
        attachments.add(new SubAttachmentData(guid, fileName, attachmentStream));
    }

    @Override
    public String getString() {
        return "";
    }

    @Override
    public ValueChangeType getValueChangeType() {
        return ValueChangeType.MANUAL;
    }

    @Override
    public boolean containsString(String match) {
        return false;
    }

    @Override
    public boolean matchesString(String match) {
        return false;
    }

    @Override
    public boolean matchesPattern(Pattern regex) {
        return false;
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
        // The estimate is a base of 8 plus each non-null record's estimate, so an empty set gives
        // 8.
        long size = 8; // base size

        if (attachments != null) {
            for (final SubAttachmentData next : attachments) {
                if (next != null) {
                    size += next.sizeOf();
                }
            }
        }
        return size;
    }
}
