/*
 * Binds a TaintFlags element as a list of named flags, where each TaintFlag carries only a name
 * attribute. The outer getter creates the list lazily. Flags are kept in document order,
 * duplicates included.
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
 * Taint flags carried by a value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TaintFlags
{
    @XmlElement(name = "TaintFlag")
    protected List<TaintFlags.TaintFlag> taintFlag;

    /**
     * Live list of the TaintFlag children; changes to it change this object.
     */
    public List<TaintFlags.TaintFlag> getTaintFlag()
    {
        if (taintFlag == null)
        {
            taintFlag = new ArrayList<TaintFlags.TaintFlag>();
        }
        return taintFlag;
    }

    /**
     * One taint flag.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TaintFlag
    {
        /**
         * Null when the name attribute is missing. Testing for a flag means scanning the list and
         * comparing names, since nothing here builds a set.
         */
        @XmlAttribute(name = "name")
        protected String name;

        public String getName()
        {
            return name;
        }
    }
}
