/*
 * Binds a list of rule packs, where each pack keeps its children as mixed content rather than as
 * typed fields. Reading a pack means walking getContent and matching each JAXBElement by its
 * element name, skipping the String entries that hold text or whitespace between children. Lists
 * are created on first access, so an empty pack or list yields an empty list, never null.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of rule packs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RulePackList
{
    @XmlElement(name = "RulePack")
    protected List<RulePackList.RulePack> rulePack;

    /**
     * Live list of the RulePack children; changes to it change this object.
     */
    public List<RulePackList.RulePack> getRulePack()
    {
        if (rulePack == null)
        {
            rulePack = new ArrayList<RulePackList.RulePack>();
        }
        return rulePack;
    }

    /**
     * A rule pack, described by its RulePackID, SKU, Name and Version children; a signed one also
     * holds its MAC.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RulePack
    {
        /**
         * Naming the five elements lets JAXB store each one as a JAXBElement tagged with its name.
         * Because the content is mixed, document order is preserved, and a repeated child such as
         * a second Version appears as its own entry.
         */
        @XmlElementRefs({
            @XmlElementRef(name = "RulePackID", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "SKU", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "Name", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "Version", type = JAXBElement.class, required = false),
            @XmlElementRef(name = "MAC", type = JAXBElement.class, required = false)
        })
        @XmlMixed
        protected List<Object> content;

        /**
         * Live list of the mixed content: text as String, and the RulePackID, SKU, Name, Version
         * and MAC children as JAXBElement&lt;String&gt;.
         */
        public List<Object> getContent()
        {
            if (content == null)
            {
                content = new ArrayList<Object>();
            }
            return content;
        }
    }
}
