/*
 * Extends IssueBase, so JAXB writes the inherited Tag through ThreadedComments elements first,
 * then Category, File, Line and CreationDate. The instanceId and the other attributes come from
 * the base class.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The audit.xml CustomIssue element: a user-created issue, which carries its own category and
 * location because no analysis result holds it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "category",
    "file",
    "line",
    "creationDate"
})
@XmlRootElement(name = "CustomIssue")
public class CustomIssue extends IssueBase {

    @XmlElement(name = "Category", required = true)
    protected String category;
    @XmlElement(name = "File", required = true)
    protected String file;
    // A primitive, so a missing Line element reads as 0 and cannot be told apart from an explicit
    // 0. A value that was never set is also written back as 0.
    @XmlElement(name = "Line")
    protected int line;
    // Mapped as xs:dateTime; null leaves the element out.
    @XmlElement(name = "CreationDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDate;

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int value) {
        this.line = value;
    }

    public XMLGregorianCalendar getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(XMLGregorianCalendar value) {
        this.creationDate = value;
    }

}
