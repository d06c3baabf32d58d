/*
 * Binds the classification of an issue from child elements into plain string fields plus one
 * nested Description; absent elements leave null.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The kind of an issue: rule id, kingdom, category and analyzer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ClassInfo
{
    /**
     * Every field is optional here, so even ClassID may be null if its element is missing.
     */
    @XmlElement(name = "ClassID")
    protected String classID;

    @XmlElement(name = "Kingdom")
    protected String kingdom;

    @XmlElement(name = "Type")
    protected String type;

    @XmlElement(name = "Subtype")
    protected String subtype;

    @XmlElement(name = "AnalyzerName")
    protected String analyzerName;

    /**
     * Description is the full bound type, so its texts and custom descriptions come along with it.
     */
    @XmlElement(name = "Description")
    protected Description description;

    public String getClassID()
    {
        return classID;
    }

    public String getKingdom()
    {
        return kingdom;
    }

    public String getType()
    {
        return type;
    }

    public String getSubtype()
    {
        return subtype;
    }

    public String getAnalyzerName()
    {
        return analyzerName;
    }

    public Description getDescription()
    {
        return description;
    }
}
