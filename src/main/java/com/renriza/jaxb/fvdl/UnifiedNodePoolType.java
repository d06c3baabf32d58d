/*
 * Maps the pool of shared nodes: a list of Node children, each a full UnifiedNode plus an id that
 * trace entries name through a NodeRef.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unified nodes shared by the issues of a file, referred to by id. Read as the
 * UnifiedNodePool element (see ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedNodePoolType
{
    /**
     * Document order is kept, and ids are not checked for uniqueness here, so two Nodes with the
     * same id both stay in the list.
     */
    @XmlElement(name = "Node")
    protected List<UnifiedNodePoolType.Node> node;

    /**
     * Live list of the Node children; changes to it change this object.
     */
    public List<UnifiedNodePoolType.Node> getNode()
    {
        if (node == null)
        {
            node = new ArrayList<UnifiedNodePoolType.Node>();
        }
        return node;
    }

    /**
     * A pooled node with its id.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Node extends UnifiedNode
    {
        /**
         * Primitive, so a Node without an id attribute reads as 0.
         */
        @XmlAttribute(name = "id")
        protected int id;

        public int getId()
        {
            return id;
        }
    }
}
