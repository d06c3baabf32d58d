/*
 * Maps a trace, used both inline under a node's Reason and inside the trace pool. A trace holds
 * one Primary child, whose Entry list gives the steps in order. Each Entry carries either a full
 * node or a NodeRef id into the node pool, so a reader must handle both kinds to rebuild the path.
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
 * A trace of the unified analysis; pooled traces have an id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedTrace
{
    /**
     * Primitive, so an inline trace without an id reads as 0 and cannot be told apart from a
     * pooled trace whose id is 0.
     */
    @XmlAttribute(name = "id")
    protected int id;

    @XmlElement(name = "Primary")
    protected UnifiedTrace.Primary primary;

    public int getId()
    {
        return id;
    }

    public UnifiedTrace.Primary getPrimary()
    {
        return primary;
    }

    /**
     * The entries of the trace in order.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Primary
    {
        @XmlElement(name = "Entry")
        protected List<UnifiedTrace.Primary.Entry> entry;

        /**
         * Live list of the Entry children; changes to it change this object.
         */
        public List<UnifiedTrace.Primary.Entry> getEntry()
        {
            if (entry == null)
            {
                entry = new ArrayList<UnifiedTrace.Primary.Entry>();
            }
            return entry;
        }

        /**
         * One step of the trace: a node, or a reference to a pooled node.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Entry
        {
            /**
             * Both fields are optional, so either getter can return null, and nothing here checks
             * that exactly one of them is set.
             */
            @XmlElement(name = "Node")
            protected UnifiedTrace.Primary.Entry.Node node;

            @XmlElement(name = "NodeRef")
            protected UnifiedRef nodeRef;

            public UnifiedTrace.Primary.Entry.Node getNode()
            {
                return node;
            }

            public UnifiedRef getNodeRef()
            {
                return nodeRef;
            }

            /**
             * A trace node; the default node is the one the issue is reported at.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Node extends UnifiedNode
            {
                /**
                 * Boxed, so a missing isDefault reads as null; unboxing it directly, as in if
                 * (node.isIsDefault()), throws NullPointerException.
                 */
                @XmlAttribute(name = "isDefault")
                protected Boolean isDefault;

                public Boolean isIsDefault()
                {
                    return isDefault;
                }
            }
        }
    }
}
