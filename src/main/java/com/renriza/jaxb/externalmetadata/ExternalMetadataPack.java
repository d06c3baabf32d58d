/*
 * JAXB root binding for an external metadata file. As propOrder fixes, all ExternalList elements
 * come before all ExternalListExtension elements, and each kind is unmarshalled into its own list
 * in document order. The pack keeps lists and extensions side by side and does not apply the
 * extensions to the lists. An extension may name a list that is not in this pack.
 */
package com.renriza.jaxb.externalmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of an external metadata file: the external lists it defines, then extensions adding
 * categories and mappings to lists defined here or in other packs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "externalList",
    "externalListExtension"
})
@XmlRootElement(name = "ExternalMetadataPack")
public class ExternalMetadataPack {

    @XmlElement(name = "ExternalList")
    protected List<ExternalList> externalList;
    @XmlElement(name = "ExternalListExtension")
    protected List<ExternalListExtension> externalListExtension;
    // Null when the schemaVersion attribute is absent; it is kept as text and is not parsed or
    // compared here.
    @XmlAttribute(name = "schemaVersion")
    protected String schemaVersion;

    // Both list getters create their list on first call and return it live, never null.
    public List<ExternalList> getExternalList() {
        if (externalList == null) {
            externalList = new ArrayList<ExternalList>();
        }
        return this.externalList;
    }

    public List<ExternalListExtension> getExternalListExtension() {
        if (externalListExtension == null) {
            externalListExtension = new ArrayList<ExternalListExtension>();
        }
        return this.externalListExtension;
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

}
