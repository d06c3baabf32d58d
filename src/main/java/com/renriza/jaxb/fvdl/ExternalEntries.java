/*
 * Collects the repeated Entry children of an ExternalEntries element into a list, in document
 * order.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The external entry points of an issue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExternalEntries
{
    @XmlElement(name = "Entry")
    protected List<Entry> entry;

    /**
     * Live list of the Entry children; changes to it change this object.
     */
    public List<Entry> getEntry()
    {
        // Created lazily, so the getter never returns null when the element has no Entry children.
        if (entry == null)
        {
            entry = new ArrayList<Entry>();
        }
        return entry;
    }
}
