/*
 * Holds the text sections shared by Description and CustomDescription, each mapped from a child
 * element into a String field. Tips and references are nested wrappers, so in the XML a Tips
 * element holds Tip elements and a References element holds Reference elements. Subclasses inherit
 * these mappings, so every description type reads the same texts.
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
 * The texts of a description: abstract, explanation, recommendations, details, fix,
 * motivation, tips and references.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DescriptionBaseType
{
    /**
     * contentType is a raw string, and the texts are not converted according to it.
     */
    @XmlAttribute(name = "contentType")
    protected String contentType;

    /**
     * The field is named abstractText because abstract is a Java keyword; getAbstract still
     * exposes it under the element's name.
     */
    @XmlElement(name = "Abstract")
    protected String abstractText;

    @XmlElement(name = "Explanation")
    protected String explanation;

    @XmlElement(name = "Recommendations")
    protected String recommendations;

    @XmlElement(name = "Details")
    protected String details;

    @XmlElement(name = "Fix")
    protected String fix;

    @XmlElement(name = "Motivation")
    protected String motivation;

    /**
     * Tips and References are wrapper objects; each is null when its wrapper element is missing,
     * while an empty wrapper yields an object whose list comes back empty.
     */
    @XmlElement(name = "Tips")
    protected DescriptionBaseType.Tips tips;

    @XmlElement(name = "References")
    protected DescriptionBaseType.References references;

    public String getContentType()
    {
        return contentType;
    }

    public String getAbstract()
    {
        return abstractText;
    }

    public String getExplanation()
    {
        return explanation;
    }

    public String getRecommendations()
    {
        return recommendations;
    }

    public String getDetails()
    {
        return details;
    }

    public String getFix()
    {
        return fix;
    }

    public String getMotivation()
    {
        return motivation;
    }

    public DescriptionBaseType.Tips getTips()
    {
        return tips;
    }

    public DescriptionBaseType.References getReferences()
    {
        return references;
    }

    /**
     * Tips, one text each.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Tips
    {
        @XmlElement(name = "Tip")
        protected List<String> tip;

        /**
         * Live list of the Tip children; changes to it change this object.
         */
        public List<String> getTip()
        {
            // Each Tip child is kept as plain text, in document order.
            if (tip == null)
            {
                tip = new ArrayList<String>();
            }
            return tip;
        }
    }

    /**
     * References.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class References
    {
        @XmlElement(name = "Reference")
        protected List<Reference> reference;

        /**
         * Live list of the Reference children; changes to it change this object.
         */
        public List<Reference> getReference()
        {
            // Uses the same lazy creation as getTip, so a References element with no children
            // yields an empty list.
            if (reference == null)
            {
                reference = new ArrayList<Reference>();
            }
            return reference;
        }
    }
}
