/*
 * Binds one folder element: a required name and id, plus an optional description, color and edit
 * lock, each read straight into a field.
 */
package com.renriza.jaxb.filtertemplate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A folder (bucket) that filters can move issues into, identified by its GUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description"
})
@XmlRootElement(name = "FolderDefinition")
public class FolderDefinition {

    // required = true only shapes a generated schema; without schema validation, a document that
    // lacks the element still reads and leaves the field null.
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "description")
    protected String description;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    // color is kept as whatever string the attribute holds, and nothing here parses it.
    @XmlAttribute(name = "color")
    protected String color;
    // Null when absent; callers read null as editable.
    @XmlAttribute(name = "disableEdit")
    protected Boolean disableEdit;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

    // Returns the stored Boolean, so a caller that unboxes it must handle null first.
    public Boolean isDisableEdit() {
        return disableEdit;
    }

}
