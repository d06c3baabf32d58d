/*
 * Binds one Comment element: content, author and time are written as child elements in propOrder,
 * with JAXB accessing the fields directly.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One comment of an issue's comment thread.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Comment", propOrder = {
    "content",
    "username",
    "timestamp"
})
public class Comment {

    // Required only for the schema; unmarshalling without a schema does not check it, so the
    // content may be null.
    @XmlElement(name = "Content", required = true)
    protected String content;
    @XmlElement(name = "Username")
    protected String username;
    // Mapped as xs:dateTime; null leaves the Timestamp element out.
    @XmlElement(name = "Timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

}
