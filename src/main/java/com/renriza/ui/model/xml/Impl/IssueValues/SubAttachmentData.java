/*
 * Carries one attachment as a value keyed by guid: equality and hashing use only the guid, so the
 * file name and stream play no part in duplicate detection.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import java.io.InputStream;
import java.io.Serializable;

/**
 * The raw data of one attachment (a screenshot, for instance) that is waiting to be written to
 * the FPR: its guid, its file name and the stream that holds its bytes. The stream is neither
 * read nor closed here and is not serialized.
 */
public class SubAttachmentData implements Serializable {
    private static final long serialVersionUID = 1L;

    /* Uniquely identifies the attachment; never null (empty if not given) */
    private final String guid;

    /* Name of the attached file; never null */
    private final String fileName;

    /**
     * Transient, so a deserialized copy has a null stream and only the guid and name survive.
     */
    private final transient InputStream attachmentStream;

    public SubAttachmentData(String guid, String fileName, InputStream attachmentStream) {
        // Null guid and name become empty strings, which keeps equals, hashCode and sizeOf free of
        // null checks; attachments made without a guid are therefore all equal to one another.
        this.guid = guid == null ? "" : guid;
        this.fileName = fileName == null ? "" : fileName;
        this.attachmentStream = attachmentStream;
    }

    public String getGuid() {
        return guid;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getAttachmentStream() {
        return attachmentStream;
    }

    /**
     * Two entries with the same guid are the same attachment, so a set keeps only the first.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof SubAttachmentData && guid.equals(((SubAttachmentData) o).guid));
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    /**
     * A rough size: 8 bytes base, 2 per character of the guid and file name, and 8 for the
     * stream reference.
     */
    public long sizeOf() {
        // Example: a 36-character guid and an 8-character name give 8 + 72 + 16 + 8 = 104.
        return 8 + guid.length() * 2 + fileName.length() * 2 + 8;
    }
}
