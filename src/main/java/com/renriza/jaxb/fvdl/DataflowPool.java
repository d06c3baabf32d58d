/*
 * Binds the DataflowPool element to a list of Node objects in document order; the list has no
 * index by id, so a lookup means a scan.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Dataflow nodes shared by the issues of a file, referred to by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DataflowPool")
public class DataflowPool
{
    @XmlElement(name = "Node")
    protected List<Node> node;

    /**
     * Live list of the Node children; changes to it change this object.
     */
    public List<Node> getNode()
    {
        // Turns the null left by an empty pool into an empty list.
        if (node == null)
        {
            node = new ArrayList<Node>();
        }
        return node;
    }
}
