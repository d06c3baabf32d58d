/*
 * Collects the repeated Field children of a Fields element into a list in document order.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The fields of an external entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Fields
{
    @XmlElement(name = "Field")
    protected List<Field> field;

    /**
     * Live list of the Field children; changes to it change this object.
     */
    public List<Field> getField()
    {
        // Created on first access so callers never get null; items added to it are marshalled with
        // this object.
        if (field == null)
        {
            field = new ArrayList<Field>();
        }
        return field;
    }
}
