/*
 * JAXB binding for a hand-added issue, read from File and Line child elements in that order. No
 * setters are provided, so instances get their values by unmarshalling.
 */
package com.renriza.jaxb.auditreport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An issue an auditor added by hand, known only by its file and line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "file",
    "line"
})
@XmlRootElement(name = "CustomIssue")
public class CustomIssue {

    // required only shapes a generated schema; unmarshalling without schema validation leaves file
    // null when File is missing.
    @XmlElement(name = "File", required = true)
    protected String file;
    // Null when the Line element is absent.
    @XmlElement(name = "Line")
    protected Integer line;

    public String getFile() {
        return file;
    }

    public Integer getLine() {
        return line;
    }

}
