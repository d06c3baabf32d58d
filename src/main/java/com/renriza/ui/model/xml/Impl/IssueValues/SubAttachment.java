/*
 * Describes an attachment on an audit value: identifying and descriptive strings, an owner, a
 * timestamp and a soft-delete flag, plus a transient reader that supplies the content.
 * getDataReader returns null until one of the three create methods has run; these read from a zip
 * entry in the FPR archive, from a plain file, or from a stream that is passed in. The zip reader
 * locates its entry through getAttachmentEntryName, which combines the guid with the file name's
 * extension. Searches skip deleted attachments, and setting the file name, description or deleted
 * flag also refreshes the timestamp.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An attachment kept as an audit value.
 */
public class SubAttachment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * In the zip and file readers, each getStream call closes whatever the previous call opened
     * before opening a new one, and dispose releases the last one.
     */
    public static interface DataReader {
        public InputStream getStream();
        
        public void dispose();
    }
    
    public static enum Type {
        SCREENSHOT("Screenshot");

        private final String fName;
        
        Type(String name) {
            fName = name;
        }
        
        @Override
        public String toString() {
            return fName;
        }
    }
    
    /* Uniquely identifies the attachment; never null (empty if not given) */
    private String guid;
    
    /* The type of the attachment e.g. screenshot; never null */
    private String attachmentType;
    
    /* Name of the attached file; never null */
    private String fileName;
    
    /* user description */
    private String description;
    
    /*
     * The owner (creator) of this attachment
     */
    private String username;
    
    /* Time of creation or of the last change */
    private Date timestamp;
    
    /* A deleted attachment is kept but excluded from searches */
    private boolean deleted = false;
    
    /**
     * Transient, so it is not written on serialization and is null after deserializing until a
     * create method runs again.
     */
    private transient DataReader dataReader;
    
    public SubAttachment(String guid, String type, String fileName,
            String description, String username, Date timestamp, boolean deleted) {
        // getSafeString turns null into an empty string, so the search and sizeOf methods can call
        // methods on these fields without null checks.
        this.guid = getSafeString(guid);
        this.attachmentType = getSafeString(type);
        this.fileName = getSafeString(fileName);
        this.description = getSafeString(description);
        this.username = getSafeString(username);
        // A missing timestamp is replaced by the current time.
        this.timestamp = (timestamp == null) ? Calendar.getInstance().getTime()
                : timestamp;
        this.deleted = deleted;
    }
    
    public String getGuid() {
        return guid;
    }
    
    public String getAttachmentType() {
        return attachmentType;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Also updates the timestamp.
     */
    public void setFileName(String fileName) {
        // The name is stored as given, without the null-to-empty substitution the constructor
        // applies.
        this.fileName = fileName;
        this.timestamp = Calendar.getInstance().getTime();
    }
    
    public String getDescription() {
        return description;
    }
    
    /**
     * Also updates the timestamp.
     */
    public void setDescription(String description) {
        this.description = description;
        this.timestamp = Calendar.getInstance().getTime();
    }
    
    public String getUserName() {
        return username;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
    public boolean isDeleted() {
        return deleted;
    }
    
    /**
     * Also updates the timestamp.
     */
    public void setDeleted(boolean isDeleted) {
        this.deleted = isDeleted;
        this.timestamp = Calendar.getInstance().getTime();
    }
    
    public DataReader getDataReader() {
        return dataReader; 
    }
    
    public boolean isScreenshot() {
        // Compares against the enum's display text "Screenshot" case-sensitively, so "screenshot"
        // does not count.
        return Type.SCREENSHOT.toString().equals(getAttachmentType());
    }
        
    /** Search within fileName and description */
    public boolean containsString(String search) {
        // Only the stored fields are lowercased, so the term matches only when it is already
        // lowercase; a deleted attachment never matches.
        return !deleted && (description.toLowerCase().contains(search) || 
                            fileName.toLowerCase().contains(search));
    }
    
    /** Search within fileName and description */
    public boolean matchesString(String match) {
        return !deleted && (description.equalsIgnoreCase(match) ||
                            fileName.equalsIgnoreCase(match));
    }
    
    /** Search within fileName and description */
    public boolean matchesPattern(Pattern regex) {
        return !deleted && (regex.matcher(description).find() ||
                            regex.matcher(fileName).find());
    }
    
    /**
     * The name of the zip entry inside the FPR
     */
    public String getAttachmentEntryName() {
        String attachmentExt = FileUtil.getExtension(getFileName());
        // E.g. guid "AB12" with file "shot.PNG", if the extension comes back as "PNG", gives
        // "attachments/ab12.png"; with no extension the result is "attachments/ab12".
        String entryName = getGuid();
        if (!StringUtil.isEmpty(attachmentExt)) {
            entryName += "." + attachmentExt;
        }
        // The whole name, extension included, is lowercased.
        return "attachments/" + entryName.toLowerCase(); // yes, lowercase
    }
    
    public void createFprDataReader(final String fprFilePath) {
        dataReader = new DataReader() {
            
            ZipFile fZipFile;
            
            @Override
            public InputStream getStream() {
                // Closes any archive opened by an earlier call, so at most one ZipFile handle is
                // open at a time. A stream returned earlier becomes unusable once its ZipFile is
                // closed by this or by dispose.
                dispose();
                try {
                    fZipFile = new ZipFile(fprFilePath);
                    ZipEntry zipEntry = fZipFile
                            .getEntry(getAttachmentEntryName());
                    // If the entry is missing, ZipFile.getInputStream rejects the null entry with
                    // a runtime exception, which is caught below.
                    return fZipFile.getInputStream(zipEntry);
                } catch (IOException e) {
                    // Any failure closes the archive and yields null instead of an exception.
                    dispose();
                } catch (RuntimeException e) {
                    dispose();
                }
                return null;
            }
            @Override
            public void dispose() {
                FileUtil.close(fZipFile);
                fZipFile = null;
            }
        };
    }
    
    public void createFileDataReader(final String filePath) {
        dataReader = new DataReader() {
            
            InputStream fStream;
            
            @Override
            public InputStream getStream() {
                // Closes the previous stream first, so each call opens the file afresh from the
                // beginning.
                dispose();
                try {
                    fStream = new BufferedInputStream(new FileInputStream(
                            filePath));
                    return fStream;
                } catch (IOException e) {
                    dispose();
                } catch (RuntimeException e) {
                    dispose();
                }
                return null;
            }
            @Override
            public void dispose() {
                
                FileUtil.close(fStream);
                fStream = null;
            }
        };
    }

    public void createStreamDataReader(final InputStream stream) {
        dataReader = new DataReader() {
            
            @Override
            public InputStream getStream() {
                // The same object is returned on every call and is never reopened, so once dispose
                // has closed it, later calls return a closed stream.
                return stream;
            }
            @Override
            public void dispose() {
                FileUtil.close(stream);
            }
        };
    }
    
    private String getSafeString(String str) {
        if (str == null)
            return "";
        return str;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream in) throws IOException,
    ClassNotFoundException {
        in.defaultReadObject();
    }
    
    public long sizeOf() {
        // Eight bytes base, two per character across the five strings, plus a fixed 65; e.g.
        // all-empty strings give 73.
        return 8 + guid.length() * 2 + attachmentType.length() * 2
                + fileName.length() * 2 + description.length() * 2
                + username.length() * 2 + 65;
    }
        
}
