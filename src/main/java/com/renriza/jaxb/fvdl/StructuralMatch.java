/*
 * Binds one structural match with its text, its location and child matches of the same type,
 * forming a tree whose leaves return empty lists from getStructuralMatch. The depth is whatever
 * the document nests, so a recursive walk goes one call deeper per level.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A match of a structural rule with its nested matches.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StructuralMatch
{
    @XmlElement(name = "Text")
    protected String text;

    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    /**
     * Holds the children only, with no link back to the parent, so a caller that needs the path
     * from the root has to track it.
     */
    @XmlElement(name = "StructuralMatch")
    protected List<StructuralMatch> structuralMatch;

    public String getText()
    {
        return text;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    /**
     * Live list of the StructuralMatch children; changes to it change this object.
     */
    public List<StructuralMatch> getStructuralMatch()
    {
        if (structuralMatch == null)
        {
            structuralMatch = new ArrayList<StructuralMatch>();
        }
        return structuralMatch;
    }
}
