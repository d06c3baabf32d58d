/*
 * Binds one audit trail entry, which wraps the Tag that was set with the edit time, the earlier
 * value and the user. JAXB fills the fields through field access and writes them in the order tag,
 * editTime, oldValue, username. The setters let code build an entry before marshalling. Only the
 * Tag element is marked required, and every other member stays null when its element or attribute
 * is absent.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One audit trail entry: the tag with its new value, when and by whom it was set, and the value
 * it replaced. The resolve attribute marks entries written by conflict resolution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagHistory", propOrder = {
    "tag",
    "editTime",
    "oldValue",
    "username"
})
public class TagHistory {

    // Carries both the tag id and the value set by this entry.
    @XmlElement(name = "Tag", required = true)
    protected Tag tag;
    @XmlElement(name = "EditTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar editTime;
    // Null both when the tag had no earlier value and when the element is missing; the binding
    // cannot tell these cases apart.
    @XmlElement(name = "OldValue")
    protected String oldValue;
    @XmlElement(name = "Username")
    protected String username;
    // Null when the attribute is absent.
    @XmlAttribute(name = "resolve")
    protected Boolean resolve;

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag value) {
        this.tag = value;
    }

    public XMLGregorianCalendar getEditTime() {
        return editTime;
    }

    public void setEditTime(XMLGregorianCalendar value) {
        this.editTime = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String value) {
        this.oldValue = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    // Returns the boxed value, so if (isResolve()) throws NullPointerException for an entry
    // without the attribute; Boolean.TRUE.equals(isResolve()) reads that case as false.
    public Boolean isResolve() {
        return resolve;
    }

    public void setResolve(Boolean value) {
        this.resolve = value;
    }

}
