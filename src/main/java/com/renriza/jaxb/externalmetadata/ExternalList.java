/*
 * JAXB binding for one external list: GUID, name, shortcuts, description, group, ordering,
 * category definitions and mappings in that element order, plus an optional obsolete attribute.
 * The unmarshaller writes the fields directly. List fields stay null until they are filled or
 * until a getter creates an empty live list. Mappings refer to categories only by name string, so
 * nothing here checks that a mapping's external category matches a definition in the same list.
 */
package com.renriza.jaxb.externalmetadata;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One external list (for example a standard's list of weakness categories): its GUID, name,
 * shortcuts, categories and the mappings from internal categories onto them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "externalListID",
    "name",
    "shortcut",
    "description",
    "group",
    "orderingInfo",
    "externalCategoryDefinition",
    "mapping"
})
@XmlRootElement(name = "ExternalList")
public class ExternalList {

    // required is enforced only by a schema; without validation this can be null.
    @XmlElement(name = "ExternalListID", required = true)
    protected String externalListID;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Shortcut may repeat, with one string per element in document order.
    @XmlElement(name = "Shortcut")
    protected List<String> shortcut;
    @XmlElement(name = "Description")
    protected String description;
    @XmlElement(name = "Group")
    protected String group;
    // Null when OrderingInfo is absent; BigInteger, so large values cannot overflow.
    @XmlElement(name = "OrderingInfo")
    protected BigInteger orderingInfo;
    @XmlElement(name = "ExternalCategoryDefinition")
    protected List<ExternalCategoryDefinition> externalCategoryDefinition;
    @XmlElement(name = "Mapping")
    protected List<Mapping> mapping;
    // Null when the obsolete attribute is absent.
    @XmlAttribute(name = "obsolete")
    protected Boolean obsolete;

    public String getExternalListID() {
        return externalListID;
    }

    public String getName() {
        return name;
    }

    // The list getters create their list on first call and return it live, never null.
    public List<String> getShortcut() {
        if (shortcut == null) {
            shortcut = new ArrayList<String>();
        }
        return this.shortcut;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public BigInteger getOrderingInfo() {
        return orderingInfo;
    }

    public List<ExternalCategoryDefinition> getExternalCategoryDefinition() {
        if (externalCategoryDefinition == null) {
            externalCategoryDefinition = new ArrayList<ExternalCategoryDefinition>();
        }
        return this.externalCategoryDefinition;
    }

    public List<Mapping> getMapping() {
        if (mapping == null) {
            mapping = new ArrayList<Mapping>();
        }
        return this.mapping;
    }

    // Returns the Boolean as stored, so a missing attribute yields null, and unboxing that into a
    // boolean would throw NullPointerException.
    public Boolean isObsolete() {
        return obsolete;
    }

}
