/*
 * Collects the repeated Error children of the Errors element into a list of Err objects, in
 * document order.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The errors reported by the engine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrMsg
{
    @XmlElement(name = "Error")
    protected List<Err> error;

    /**
     * Live list of the Error children; changes to it change this object.
     */
    public List<Err> getError()
    {
        // Created lazily so the getter never returns null, even when no Error child was read.
        if (error == null)
        {
            error = new ArrayList<Err>();
        }
        return error;
    }
}
