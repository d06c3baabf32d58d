/*
 * Binds one dataflow analysis: a source node, any number of paths, a sink and taint flags. Each
 * Path holds its inline Node elements and its NodeRef elements in two separate lists.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Dataflow analysis of an issue: source, sink, the paths between them and the taint
 * flags.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Dataflow
{
    /**
     * Source uses DataflowNode while Sink has its own type, and either is null when its element is
     * missing.
     */
    @XmlElement(name = "Source")
    protected DataflowNode source;

    @XmlElement(name = "Path")
    protected List<Dataflow.Path> path;

    @XmlElement(name = "Sink")
    protected Sink sink;

    @XmlElement(name = "TaintFlags")
    protected TaintFlags taintFlags;

    public DataflowNode getSource()
    {
        return source;
    }

    /**
     * Live list of the Path children; changes to it change this object.
     */
    public List<Dataflow.Path> getPath()
    {
        // The field is null until a Path element is read or this getter runs, so a flow with no
        // paths gets an empty list.
        if (path == null)
        {
            path = new ArrayList<Dataflow.Path>();
        }
        return path;
    }

    public Sink getSink()
    {
        return sink;
    }

    public TaintFlags getTaintFlags()
    {
        return taintFlags;
    }

    /**
     * One path from source to sink.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Path
    {
        /**
         * Node and NodeRef go into separate lists, so the relative order of the two kinds within
         * one Path is not kept; only the order within each list is.
         */
        @XmlElement(name = "Node")
        protected List<Node> node;

        @XmlElement(name = "NodeRef")
        protected List<NodeRef> nodeRef;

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
}
