/*
 * Maps the root element of an issue template to objects that JAXB reads and writes through the
 * annotated fields rather than through the accessors. Child elements become single objects or
 * lists of the other bound classes in this package, and propOrder fixes the order in which they
 * are written back. The root's attributes carry an id, an edit lock flag and two integer version
 * counters. Nothing here checks values, so whatever the XML holds, including a missing part,
 * reaches callers unchanged.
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
 * Root of an issue template (filtertemplate.xml). The version attribute is written on the root
 * element itself, where the loader's line-based version check looks for it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "description",
    "primaryTag",
    "folderDefinition",
    "defaultFolder",
    "tagDefinition",
    "filterSet",
    "auditGuideFilterSet"
})
@XmlRootElement(name = "FilterTemplate")
public class FilterTemplate {

    // Elements missing from the document leave their field null; unmarshalling fills in no
    // defaults.
    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "description")
    protected String description;
    // PrimaryTag is a single optional child and is null when the element is absent.
    @XmlElement(name = "PrimaryTag")
    protected PrimaryTag primaryTag;
    // Repeated FolderDefinition elements collect here in document order, and the other list fields
    // work the same way.
    @XmlElement(name = "FolderDefinition")
    protected List<FolderDefinition> folderDefinition;
    @XmlElement(name = "DefaultFolder")
    protected DefaultFolder defaultFolder;
    @XmlElement(name = "TagDefinition")
    protected List<TagDefinition> tagDefinition;
    @XmlElement(name = "FilterSet")
    protected List<FilterSet> filterSet;
    @XmlElement(name = "AuditGuideFilterSet")
    protected List<AuditGuideFilterSet> auditGuideFilterSet;
    // version and id are kept as raw strings, and nothing here checks their format.
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "id")
    protected String id;
    // The Boolean and Integer attributes stay null when absent; callers choose the default.
    @XmlAttribute(name = "disableEdit")
    protected Boolean disableEdit;
    @XmlAttribute(name = "publishVersion")
    protected Integer publishVersion;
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

    public PrimaryTag getPrimaryTag() {
        return primaryTag;
    }

    public void setPrimaryTag(PrimaryTag value) {
        this.primaryTag = value;
    }

    // The list getters create their list on first call and return the live field, never null.
    public List<FolderDefinition> getFolderDefinition() {
        if (folderDefinition == null) {
            folderDefinition = new ArrayList<FolderDefinition>();
        }
        // Returning the field itself, not a copy, is what lets a caller add folders that are later
        // written out with the template.
        return this.folderDefinition;
    }

    public DefaultFolder getDefaultFolder() {
        return defaultFolder;
    }

    public void setDefaultFolder(DefaultFolder value) {
        this.defaultFolder = value;
    }

    public List<TagDefinition> getTagDefinition() {
        if (tagDefinition == null) {
            tagDefinition = new ArrayList<TagDefinition>();
        }
        return this.tagDefinition;
    }

    public List<FilterSet> getFilterSet() {
        if (filterSet == null) {
            filterSet = new ArrayList<FilterSet>();
        }
        return this.filterSet;
    }

    public List<AuditGuideFilterSet> getAuditGuideFilterSet() {
        if (auditGuideFilterSet == null) {
            auditGuideFilterSet = new ArrayList<AuditGuideFilterSet>();
        }
        return this.auditGuideFilterSet;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    // Returns the Boolean as stored, so unboxing it into a boolean throws NullPointerException
    // when the attribute was absent.
    public Boolean isDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(Boolean value) {
        this.disableEdit = value;
    }

    // Integer keeps an absent publishVersion distinguishable from 0, and the same holds for
    // objectVersion.
    public Integer getPublishVersion() {
        return publishVersion;
    }

    public void setPublishVersion(Integer value) {
        this.publishVersion = value;
    }

    public Integer getObjectVersion() {
        return objectVersion;
    }

    public void setObjectVersion(Integer value) {
        this.objectVersion = value;
    }

}
