/*
 * Binds an auxiliary data element as a content type attribute plus a list of name/value pairs,
 * each pair being an AuxField read from attributes.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extra data of an issue, typed by content type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AuxiliaryData
{
    /**
     * contentType is a raw string, and nothing here uses it to interpret the fields.
     */
    @XmlAttribute(name = "contentType")
    protected String contentType;

    @XmlElement(name = "AuxField")
    protected List<AuxiliaryData.AuxField> auxField;

    public String getContentType()
    {
        return contentType;
    }

    /**
     * Live list of the AuxField children; changes to it change this object.
     */
    public List<AuxiliaryData.AuxField> getAuxField()
    {
        // A document without AuxField children leaves the field null, which this check turns into
        // an empty list.
        if (auxField == null)
        {
            auxField = new ArrayList<AuxiliaryData.AuxField>();
        }
        return auxField;
    }

    /**
     * One named value of the auxiliary data.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AuxField
    {
        /**
         * Both attributes are optional, so either stays null when absent, and entries with
         * duplicate names are all kept.
         */
        @XmlAttribute(name = "name")
        protected String name;

        @XmlAttribute(name = "value")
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
