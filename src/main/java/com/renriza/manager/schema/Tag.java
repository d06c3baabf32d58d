/*
 * Binds one tag setting. The required id attribute names which tag is set, and the optional Value
 * child holds the value it was given. TagHistory wraps an instance of this class in each audit
 * trail entry. The setters let code build a Tag for marshalling.
 */
package com.renriza.manager.schema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A tag value set on an issue: {@code <Tag id="..."><Value>...</Value></Tag>}. A null value means
 * the tag is set to empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tag", propOrder = {
    "value"
})
public class Tag {

    // A null value is left out when marshalling, so no Value element appears; this is the empty
    // setting the type's comment describes.
    @XmlElement(name = "Value")
    protected String value;
    // Attributes are unqualified by default, so id is matched in no namespace even though the
    // element itself is qualified.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
