/*
 * Holds only the BigInteger id of the node it refers to; comparing it with Node.getId() needs
 * equals, not ==.
 */
package com.renriza.jaxb.fvdl;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A reference to a pooled dataflow node by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeRef
{
    @XmlAttribute(name = "id")
    protected BigInteger id;

    public BigInteger getId()
    {
        return id;
    }
}
