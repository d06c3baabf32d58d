/*
 * Binds the ContextPool element to a list of Context objects; no lookup by id is done here, so
 * callers must scan the list.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Contexts shared by the issues of a file, referred to by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextPool")
public class ContextPool
{
    @XmlElement(name = "Context")
    protected List<Context> context;

    /**
     * Live list of the Context children; changes to it change this object.
     */
    public List<Context> getContext()
    {
        // An empty pool element leaves the field null, and this check creates the list instead.
        if (context == null)
        {
            context = new ArrayList<Context>();
        }
        return context;
    }
}
