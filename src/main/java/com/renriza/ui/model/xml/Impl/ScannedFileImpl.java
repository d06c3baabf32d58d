/*
 * Captures one entry of a scanned-file list as serializable values: size, name, timestamp, type,
 * an encoding index and a line count. The constructor does all the work, and the getters only
 * return its results.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.FileList;
import com.renriza.jaxb.fvdl.LOC;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.JAXBElement;

public class ScannedFileImpl implements ScannedFile, Serializable {

    private static final long serialVersionUID = 1L;
    private String size;
    private String name;
    private String time;
    private String type;
    private int encoding;
    /**
     * Stays -1 when no positive line count is found; for example, a loc attribute of 0 leaves it
     * at -1.
     */
    private int loc = -1;

    public ScannedFileImpl(FileList.File fileType) {
        size = fileType.getSize();
        this.name = AttributeValueFactory.getStringAttributeValue(getName(fileType), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING).getString();
        time = fileType.getTimestamp();
        type = fileType.getType();
        // The encoding is kept as the int returned by EncodingTypes.addEncoding, and getEncoding
        // turns it back into text through EncodingTypes.getEncoding.
        encoding = EncodingTypes.addEncoding(fileType.getEncoding());

        int sourceLoc = 0;
        Integer fileLocAttr = fileType.getLoc();
        // A loc attribute takes priority over any content. When scanning, the first matching
        // element ends the search; for example, a "Source Code" LOC of 120 gives loc 120, while
        // LOC elements of other types are passed over.
        if (fileLocAttr == null) {
            List<Object> content = fileType.getContent();
            //without a loc attribute, look for a "Source Code" LOC element
            for (Object next : content) {
                if (next instanceof LOC) {
                    LOC nextLoc = (LOC)next;
                    if ("Source Code".equals(nextLoc.getType())) {
                        sourceLoc = nextLoc.getValue();
                        break;
                    }
                }
            }
        } else {
            sourceLoc = fileLocAttr;
        }
        if (sourceLoc > 0) {
            loc = sourceLoc;
        }
    }

    /**
     * A JAXBElement holding a String wins at once. Plain text entries and the type of a wrapped
     * LOC are kept only as fallbacks, and later entries overwrite them. Returns null when nothing
     * matches.
     */
    private static String getName(FileList.File fileType) {
        String best = null;
        for (Object o : fileType.getContent()) {
            if (o instanceof String) {
                best = (String) o;
            } else if (o instanceof JAXBElement) {
                Object generic = ((JAXBElement<?>) o).getValue();
                if (generic instanceof String) {
                    best = (String) generic;
                    break;
                } else if (generic instanceof LOC) {
                    best = ((LOC) generic).getType();
                }
            }
        }
        return best;
    }

    @Override
    public String getSize() {
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getLOC() {
        return loc;
    }

    @Override
    public String getEncoding() {
        return EncodingTypes.getEncoding(encoding);
    }

}
