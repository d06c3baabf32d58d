/*
 * Binds a property list as name-value pairs, one per Property child, kept in document order.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A list of properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Propertylist
{
    @XmlElement(name = "Property")
    protected List<NameValuePair> property;

    /**
     * Live list of the Property children; changes to it change this object.
     */
    public List<NameValuePair> getProperty()
    {
        // No Property elements leave the field null, so creating the list here means callers
        // always get a list, and items they add stay in this object.
        if (property == null)
        {
            property = new ArrayList<NameValuePair>();
        }
        return property;
    }
}
