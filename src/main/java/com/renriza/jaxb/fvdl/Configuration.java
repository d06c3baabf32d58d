/*
 * Collects the SourceLocation children of a configuration analysis into one list, kept in document
 * order so that index 0 is the first location written.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Configuration analysis of an issue: the source locations involved, the first being
 * the primary one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Configuration
{
    @XmlElement(name = "SourceLocation")
    protected List<SourceLocationType> sourceLocation;

    /**
     * Live list of the SourceLocation children; changes to it change this object.
     */
    public List<SourceLocationType> getSourceLocation()
    {
        // Without this check, a result with no SourceLocation element would hand callers null.
        if (sourceLocation == null)
        {
            sourceLocation = new ArrayList<SourceLocationType>();
        }
        return sourceLocation;
    }
}
