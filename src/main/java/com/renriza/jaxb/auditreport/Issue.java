/*
 * JAXB binding for one Issue element: the instanceID attribute identifies it, and File, Line,
 * repeated Field and Comments children follow in propOrder. Field entries keep document order with
 * no check for repeated names, so a reader that looks up a field by name meets every match and has
 * to pick one.
 */
package com.renriza.jaxb.auditreport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The audit data of one old-format issue: its instance ID and location, the audit fields
 * (bucketID, Analysis, status, impact) and free comments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "file",
    "line",
    "field",
    "comments"
})
@XmlRootElement(name = "Issue")
public class Issue {

    // Null when File is absent; unlike in CustomIssue, File is not marked required here.
    @XmlElement(name = "File")
    protected String file;
    // Null when the Line element is absent.
    @XmlElement(name = "Line")
    protected Integer line;
    @XmlElement(name = "Field")
    protected List<Field> field;
    // Comments arrive as one text string and are null when the element is absent.
    @XmlElement(name = "Comments")
    protected String comments;
    // required matters only for schema generation; without validation a missing instanceID leaves
    // this null.
    @XmlAttribute(name = "instanceID", required = true)
    protected String instanceID;

    public String getFile() {
        return file;
    }

    public Integer getLine() {
        return line;
    }

    // Created on first call and returned live, never null.
    public List<Field> getField() {
        if (field == null) {
            field = new ArrayList<Field>();
        }
        return this.field;
    }

    public String getComments() {
        return comments;
    }

    public String getInstanceID() {
        return instanceID;
    }

}
