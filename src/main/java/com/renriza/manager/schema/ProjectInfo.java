/*
 * Unmarshalled form of the ProjectInfo root element, with getters only. JAXB writes the four child
 * values straight into the fields through field access and uses the propOrder sequence when
 * marshalling. None of the elements declares its own namespace, so all of them take the package's
 * qualified audit namespace. Every value stays null when its element is absent.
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
 * The audit.xml ProjectInfo element: the project the audit belongs to and when it was written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "projectVersionName",
    "projectVersionId",
    "writeDate"
})
@XmlRootElement(name = "ProjectInfo")
public class ProjectInfo {

    // Null when Name is absent; the binding marks no element here as required.
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "ProjectVersionName")
    protected String projectVersionName;
    // Null when the element is absent.
    @XmlElement(name = "ProjectVersionId")
    protected Long projectVersionId;
    // Held as an XMLGregorianCalendar, which keeps the xs:dateTime fields, including any zone
    // offset, as parsed; callers convert it if they need a Date.
    @XmlElement(name = "WriteDate")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar writeDate;

    public String getName() {
        return name;
    }

    public String getProjectVersionName() {
        return projectVersionName;
    }

    public Long getProjectVersionId() {
        return projectVersionId;
    }

    public XMLGregorianCalendar getWriteDate() {
        return writeDate;
    }

}
