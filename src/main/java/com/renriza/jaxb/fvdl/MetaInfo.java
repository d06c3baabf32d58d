/*
 * Binds a MetaInfo element as a list of Group children, each a name attribute with text content.
 * The list keeps document order and duplicate names, so looking up a value by name means scanning
 * it, and two Groups with the same name both stay in the list.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Named metadata values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaInfo
{
    @XmlElement(name = "Group")
    protected List<MetaInfo.Group> group;

    /**
     * Live list of the Group children; changes to it change this object.
     */
    public List<MetaInfo.Group> getGroup()
    {
        // Created on first access so callers never get null.
        if (group == null)
        {
            group = new ArrayList<MetaInfo.Group>();
        }
        return group;
    }

    /**
     * One named value.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Group
    {
        @XmlAttribute(name = "name")
        protected String name;

        /**
         * The element text, kept as a string; a numeric value must be parsed by the caller.
         */
        @XmlValue
        protected String value;

        public String getName()
        {
            return name;
        }

        public String getValue()
        {
            return value;
        }
    }
}
