/*
 * Binds a dataflow node that extends DataflowNode with an id attribute and two lists. The nested
 * Node children make the nodes a tree, and the NodeRef children point to other nodes by id. A
 * caller walks the tree by recursing through getNode() and must resolve each NodeRef by matching
 * its id to a node's id.
 */
package com.renriza.jaxb.fvdl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A dataflow node with an id, its child nodes and references to pooled nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Node extends DataflowNode
{
    /**
     * BigInteger, so ids of any length parse without overflow; null when the attribute is missing.
     */
    @XmlAttribute(name = "id")
    protected BigInteger id;

    @XmlElement(name = "Node")
    protected List<Node> node;

    @XmlElement(name = "NodeRef")
    protected List<NodeRef> nodeRef;

    public BigInteger getId()
    {
        return id;
    }

    /**
     * Live list of the Node children; changes to it change this object.
     */
    public List<Node> getNode()
    {
        if (node == null)
        {
            node = new ArrayList<Node>();
        }
        return node;
    }

    /**
     * Live list of the NodeRef children; changes to it change this object.
     */
    public List<NodeRef> getNodeRef()
    {
        if (nodeRef == null)
        {
            nodeRef = new ArrayList<NodeRef>();
        }
        return nodeRef;
    }
}
