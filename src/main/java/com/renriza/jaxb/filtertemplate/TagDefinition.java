/*
 * Binds one TagDefinition element: a required name and id, optional texts, a list of allowed
 * values and several attribute flags. JAXB fills the fields directly, each allowed value collects
 * in the value list as a nested Value object, and propOrder fixes how the child elements are
 * written back. The nested Value class is bound as its own anonymous type, so its value and
 * description children and its id, isDefault and hidden attributes map in the same way. None of
 * the strings are checked against the types they name.
 */
package com.renriza.jaxb.filtertemplate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A tag (custom attribute) definition. type is "user", "hybrid" or "internal"; valueType names a
 * TagDefinitionInfo.ValueType in any case. Values are kept in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description",
    "restriction",
    "source",
    "value"
})
@XmlRootElement(name = "TagDefinition")
public class TagDefinition {

    // required = true only shapes a generated schema; a document missing name or id still reads
    // and leaves the field null.
    @XmlElement(name = "name", required = true)
    protected String name;
    @XmlElement(name = "description")
    protected String description;
    // restriction and source are free text here, and nothing in this class interprets them.
    @XmlElement(name = "restriction")
    protected String restriction;
    @XmlElement(name = "source")
    protected String source;
    // Each Value child element becomes one TagDefinition.Value, appended in document order; the
    // element name is capitalised while the field name is not.
    @XmlElement(name = "Value")
    protected List<TagDefinition.Value> value;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    // type and valueType arrive as raw strings, so a spelling outside the expected names is kept
    // rather than rejected.
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "valueType")
    protected String valueType;
    // The Boolean and Integer attributes stay null when absent; callers choose the default.
    @XmlAttribute(name = "extensible")
    protected Boolean extensible;
    @XmlAttribute(name = "hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "isIconTag")
    protected Boolean isIconTag;
    @XmlAttribute(name = "objectVersion")
    protected Integer objectVersion;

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

    public String getRestriction() {
        return restriction;
    }

    public void setRestriction(String value) {
        this.restriction = value;
    }

    public String getSource() {
        return source;
    }

    // Created on first call and returned live, never null.
    public List<TagDefinition.Value> getValue() {
        // The field is null only until the first call or until JAXB sees a Value element, so a tag
        // without values gets an empty list here.
        if (value == null) {
            value = new ArrayList<TagDefinition.Value>();
        }
        return this.value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String value) {
        this.valueType = value;
    }

    public Boolean isExtensible() {
        return extensible;
    }

    public void setExtensible(Boolean value) {
        this.extensible = value;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    // Returns the stored Boolean, which is null when the isIconTag attribute was absent.
    public Boolean isIsIconTag() {
        return isIconTag;
    }

    public Integer getObjectVersion() {
        return objectVersion;
    }

    public void setObjectVersion(Integer value) {
        this.objectVersion = value;
    }


    /**
     * One allowed value of a tag. id, when present, is a decimal lookup index.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value",
        "description"
    })
    public static class Value {

        @XmlElement(name = "value", required = true)
        protected String value;
        @XmlElement(name = "description")
        protected String description;
        // id stays a string; it is not turned into a lookup index here, and a non-numeric id is
        // kept as read.
        @XmlAttribute(name = "id")
        protected String id;
        // Both flags stay null when absent; callers read null as false.
        @XmlAttribute(name = "isDefault")
        protected Boolean isDefault;
        @XmlAttribute(name = "hidden")
        protected Boolean hidden;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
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

        // Returns the Boolean as stored, so unboxing it without a null check throws when the
        // attribute was absent.
        public Boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(Boolean value) {
            this.isDefault = value;
        }

        public Boolean isHidden() {
            return hidden;
        }

        public void setHidden(Boolean value) {
            this.hidden = value;
        }

    }

}
