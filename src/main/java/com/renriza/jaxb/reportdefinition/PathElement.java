/*
 * Binds one location element of report data to fields through JAXB field access, so the getters
 * and setters serve only Java callers while the XML element names and their order come from the
 * annotations. Unmarshalling fills the fields, and marshalling writes the elements in the
 * propOrder sequence, leaving out any that are null.
 */
package com.renriza.jaxb.reportdefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A source location of a report issue: file name and path, start line (as text), the code
 * snippet with the offset of that line in it, and the function or variable reached there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PathElement", propOrder = {
    "fileName",
    "filePath",
    "lineStart",
    "snippet",
    "snippetLine",
    "targetFunction"
})
public class PathElement {

    @XmlElement(name = "FileName", required = true)
    protected String fileName;
    @XmlElement(name = "FilePath")
    protected String filePath;
    // Kept as text, so ordering by it compares characters: "10" sorts before "9". Parse it first
    // where numeric order matters.
    @XmlElement(name = "LineStart", required = true)
    protected String lineStart;
    @XmlElement(name = "Snippet")
    protected String snippet;
    // Null when the SnippetLine element is absent.
    @XmlElement(name = "SnippetLine")
    protected Integer snippetLine;
    @XmlElement(name = "TargetFunction")
    protected String targetFunction;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String value) {
        this.filePath = value;
    }

    public String getLineStart() {
        return lineStart;
    }

    public void setLineStart(String value) {
        this.lineStart = value;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String value) {
        this.snippet = value;
    }

    // There is no setter for this value, so it is filled by unmarshalling, which writes the field
    // directly, or by code in this package or a subclass.
    public Integer getSnippetLine() {
        return snippetLine;
    }

    public String getTargetFunction() {
        return targetFunction;
    }

    public void setTargetFunction(String value) {
        this.targetFunction = value;
    }

}
