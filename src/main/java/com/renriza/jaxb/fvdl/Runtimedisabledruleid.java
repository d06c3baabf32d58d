/*
 * Binds the DisabledRuleIds element as a plain list of rule id strings, one per Id child, in
 * document order.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Rule ids disabled at run time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Runtimedisabledruleid
{
    @XmlElement(name = "Id")
    protected List<String> id;

    /**
     * Live list of the Id children; changes to it change this object.
     */
    public List<String> getId()
    {
        // With no Id children this yields an empty list, never null, and repeated ids are kept as
        // given.
        if (id == null)
        {
            id = new ArrayList<String>();
        }
        return id;
    }
}
