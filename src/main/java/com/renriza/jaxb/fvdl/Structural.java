/*
 * Binds the structural part of an issue: one source location, a context and the top-level
 * StructuralMatch entries. Matches nest, because each StructuralMatch holds its own list, so
 * reading all of them means walking the tree recursively from getStructuralMatch. Single fields
 * are null when absent, and the list is created on first use.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Structural analysis of an issue: its location, context and matches.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Structural
{
    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "Context")
    protected Context context;

    @XmlElement(name = "StructuralMatch")
    protected List<StructuralMatch> structuralMatch;

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    public Context getContext()
    {
        return context;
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
