/*
 * Maps a trace node; both inline trace nodes and pooled nodes extend this class. Attributes and
 * child elements are bound straight to fields, the getters only read them, and the three nested
 * types give the Action, Knowledge and Reason children their shape. Reason can hold whole
 * UnifiedTrace objects, whose entries hold nodes again, so nodes and traces can nest to any depth
 * and a reader walking them must recurse through Reason. An absent child leaves its field null, so
 * each getter here may return null.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A node of a unified trace: its locations, action, label, the facts known there and the
 * reasons (nested traces, references, rules) that explain it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UnifiedNode
{
    /**
     * Null when the node has no label attribute.
     */
    @XmlAttribute(name = "label")
    protected String label;

    /**
     * Primitive, so a node without detailsOnly reads as false.
     */
    @XmlAttribute(name = "detailsOnly")
    protected boolean detailsOnly;

    /**
     * Both locations share one type, and each is null when its element is absent; a missing
     * SourceLocation is not filled from the secondary one.
     */
    @XmlElement(name = "SourceLocation")
    protected SourceLocationType sourceLocation;

    @XmlElement(name = "SecondaryLocation")
    protected SourceLocationType secondaryLocation;

    @XmlElement(name = "Action")
    protected UnifiedNode.Action action;

    @XmlElement(name = "Reason")
    protected UnifiedNode.Reason reason;

    @XmlElement(name = "Knowledge")
    protected UnifiedNode.Knowledge knowledge;

    public String getLabel()
    {
        return label;
    }

    public boolean isDetailsOnly()
    {
        return detailsOnly;
    }

    public SourceLocationType getSourceLocation()
    {
        return sourceLocation;
    }

    public SourceLocationType getSecondaryLocation()
    {
        return secondaryLocation;
    }

    public UnifiedNode.Action getAction()
    {
        return action;
    }

    public UnifiedNode.Reason getReason()
    {
        return reason;
    }

    public UnifiedNode.Knowledge getKnowledge()
    {
        return knowledge;
    }

    /**
     * What happens at the node, as text with a type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Action
    {
        /**
         * Null when the Action has no type attribute; the element's text goes to value instead.
         */
        @XmlAttribute(name = "type")
        protected String type;

        @XmlValue
        protected String value;

        public String getType()
        {
            return type;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Facts known at the node.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Knowledge
    {
        /**
         * Primary and other facts share this one list in document order, so a reader that shows
         * primary facts first must filter or sort on isPrimary itself.
         */
        @XmlElement(name = "Fact")
        protected List<UnifiedNode.Knowledge.Fact> fact;

        /**
         * Live list of the Fact children; changes to it change this object.
         */
        public List<UnifiedNode.Knowledge.Fact> getFact()
        {
            // The field is null after reading a Knowledge with no Fact child; the getter creates
            // an empty list in that case.
            if (fact == null)
            {
                fact = new ArrayList<UnifiedNode.Knowledge.Fact>();
            }
            return fact;
        }

        /**
         * One fact, typed, as text; primary facts are shown first.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Fact
        {
            @XmlAttribute(name = "type")
            protected String type;

            /**
             * Primitive, so a Fact without a primary attribute reads as false.
             */
            @XmlAttribute(name = "primary")
            protected boolean primary;

            @XmlValue
            protected String value;

            public String getType()
            {
                return type;
            }

            public boolean isPrimary()
            {
                return primary;
            }

            public String getValue()
            {
                return value;
            }
        }
    }

    /**
     * Why the node is in the trace.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Reason
    {
        @XmlElements({
            @XmlElement(name = "Trace", type = UnifiedTrace.class),
            @XmlElement(name = "TraceRef", type = UnifiedTraceRef.class),
            @XmlElement(name = "InductionRef", type = UnifiedInductionRef.class),
            @XmlElement(name = "Rule", type = Rule.class),
            @XmlElement(name = "Internal", type = Internal.class)
        })
        protected List<Object> traceOrTraceRefOrInductionRef;

        /**
         * Live list of the reason children in document order: UnifiedTrace, UnifiedTraceRef,
         * UnifiedInductionRef, Rule or Internal.
         */
        public List<Object> getTraceOrTraceRefOrInductionRef()
        {
            if (traceOrTraceRefOrInductionRef == null)
            {
                traceOrTraceRefOrInductionRef = new ArrayList<Object>();
            }
            return traceOrTraceRefOrInductionRef;
        }

        /**
         * The rule that caused the node.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Rule
        {
            /**
             * Null when the Rule element has no ruleID attribute.
             */
            @XmlAttribute(name = "ruleID")
            protected String ruleID;

            public String getRuleID()
            {
                return ruleID;
            }
        }

        /**
         * A reason given as text.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Internal
        {
            /**
             * Bound to the Internal element's text content; no attributes are read for it.
             */
            @XmlValue
            protected String text;

            public String getText()
            {
                return text;
            }
        }
    }
}
