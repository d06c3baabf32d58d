/*
 * JAXB binding for one filter set: title, description, repeated enabledFolder, defaultFolder and
 * repeated Filter children in that element order, with type, id, enabled and disableEdit
 * attributes. Setters let sets be built or edited and written back out, though JAXB itself reads
 * and writes the fields directly. Folder references are plain strings. Nothing here checks that
 * they name a real folder or that defaultFolder is among enabledFolders.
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
 * A named group of filters. type is one of the filter set type keys ("user", "internal",
 * "hybrid"); enabledFolder entries and defaultFolder hold folder GUIDs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "description",
    "enabledFolders",
    "defaultFolder",
    "filter"
})
@XmlRootElement(name = "FilterSet")
public class FilterSet {

    @XmlElement(name = "title")
    protected String title;
    @XmlElement(name = "description")
    protected String description;
    // The field name is plural, but each entry comes from one enabledFolder element; the element
    // name, not the field name, decides the XML.
    @XmlElement(name = "enabledFolder")
    protected List<String> enabledFolders;
    // Here the default folder is a plain string element; this class does not use the DefaultFolder
    // type with its folderID attribute.
    @XmlElement(name = "defaultFolder")
    protected String defaultFolder;
    @XmlElement(name = "Filter")
    protected List<Filter> filter;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "id")
    protected String id;
    // Null when absent; callers read null as false.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;
    // Null when absent, and isDisableEdit returns it raw, so unboxing a missing value throws
    // NullPointerException.
    @XmlAttribute(name = "disableEdit")
    protected Boolean disableEdit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    // Created on first call and returned live; an empty list means no folder was listed.
    public List<String> getEnabledFolders() {
        if (enabledFolders == null) {
            enabledFolders = new ArrayList<String>();
        }
        return this.enabledFolders;
    }

    public String getDefaultFolder() {
        return defaultFolder;
    }

    public void setDefaultFolder(String value) {
        this.defaultFolder = value;
    }

    // Returned live and never null; entries keep document order, and adding to the list changes
    // what is marshalled.
    public List<Filter> getFilter() {
        if (filter == null) {
            filter = new ArrayList<Filter>();
        }
        return this.filter;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    // Passing null drops the attribute from marshalled output.
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    public Boolean isDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(Boolean value) {
        this.disableEdit = value;
    }

}
