/*
 * Holds the Induction children of a UnifiedInductionPool root element in document order. JAXB
 * fills the list through the field, and code reads it through the lazy getter.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Inductions shared by the issues of a file, referred to by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UnifiedInductionPool")
public class UnifiedInductionPool
{
    @XmlElement(name = "Induction")
    protected List<UnifiedInduction> induction;

    /**
     * Live list of the Induction children; changes to it change this object.
     */
    public List<UnifiedInduction> getInduction()
    {
        // The field is null after reading a pool with no Induction child; the getter hides that by
        // creating an empty list.
        if (induction == null)
        {
            induction = new ArrayList<UnifiedInduction>();
        }
        return induction;
    }
}
