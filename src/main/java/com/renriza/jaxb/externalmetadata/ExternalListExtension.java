/*
 * JAXB binding for an extension block. It names a target list by externalListID and carries extra
 * category definitions and mappings, using the same types as ExternalList. Nothing here resolves
 * the ID or merges these entries into the target list.
 */
package com.renriza.jaxb.externalmetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds categories and mappings to an external list defined elsewhere, named by its GUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "externalListID",
    "externalCategoryDefinition",
    "mapping"
})
@XmlRootElement(name = "ExternalListExtension")
public class ExternalListExtension {

    // required only for schema generation; without validation this may be null, which leaves the
    // extension with no target.
    @XmlElement(name = "ExternalListID", required = true)
    protected String externalListID;
    // Null until read or created by its getter; entries keep document order.
    @XmlElement(name = "ExternalCategoryDefinition")
    protected List<ExternalCategoryDefinition> externalCategoryDefinition;
    @XmlElement(name = "Mapping")
    protected List<Mapping> mapping;

    public String getExternalListID() {
        return externalListID;
    }

    // Both list getters create their list on first call and return it live, never null.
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

}
