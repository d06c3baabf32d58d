/*
 * JAXB binding for a DefaultFolder element that carries only a folderID attribute, with a getter
 * and a setter and no other state.
 */
package com.renriza.jaxb.filtertemplate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Points by GUID at the folder that issues fall into when no filter moves them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "DefaultFolder")
public class DefaultFolder {

    /**
     * required affects only schema generation; without validation a missing attribute leaves this
     * null.
     */
    @XmlAttribute(name = "folderID", required = true)
    protected String folderID;

    public String getFolderID() {
        return folderID;
    }

    public void setFolderID(String value) {
        this.folderID = value;
    }

}
