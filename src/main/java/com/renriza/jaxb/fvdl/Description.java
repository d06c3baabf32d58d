/*
 * Binds a rule description: the text fields inherited from DescriptionBaseType, a classID
 * attribute and any number of CustomDescription children. It can be read as a document root, and
 * its custom descriptions carry the same text fields plus their own rule id.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The description of a rule (class id), with its custom descriptions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Description")
public class Description extends DescriptionBaseType
{
    @XmlAttribute(name = "classID")
    protected String classID;

    @XmlElement(name = "CustomDescription")
    protected List<CustomDescription> customDescription;

    public String getClassID()
    {
        return classID;
    }

    /**
     * Live list of the CustomDescription children; changes to it change this object.
     */
    public List<CustomDescription> getCustomDescription()
    {
        // The field is null until a CustomDescription element is read or this getter runs.
        if (customDescription == null)
        {
            customDescription = new ArrayList<CustomDescription>();
        }
        return customDescription;
    }
}
