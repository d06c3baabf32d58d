/*
 * Binds the runtime analysis of one issue: a primary source location, replacement definitions and
 * a wrapper holding the event sequences. Within this package the simple name Runtime means this
 * class, so code here that needs java.lang.Runtime must name it in full.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Runtime analysis of an issue: the primary location, replacements and event sequences.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Runtime
{
    @XmlElement(name = "PrimaryLocation")
    protected SourceLocationType primaryLocation;

    @XmlElement(name = "ReplacementDefinitions")
    protected ReplacementDefinitions replacementDefinitions;

    /**
     * The sequences sit inside an EventSequenceList element, so they are reached through
     * getEventSequenceList().getEventSequence(). The first call returns null when the wrapper is
     * absent, while the second always returns a list.
     */
    @XmlElement(name = "EventSequenceList")
    protected Runtime.EventSequenceList eventSequenceList;

    public SourceLocationType getPrimaryLocation()
    {
        return primaryLocation;
    }

    public ReplacementDefinitions getReplacementDefinitions()
    {
        return replacementDefinitions;
    }

    public Runtime.EventSequenceList getEventSequenceList()
    {
        return eventSequenceList;
    }

    /**
     * The event sequences of the issue.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EventSequenceList
    {
        @XmlElement(name = "EventSequence")
        protected List<EventSequence> eventSequence;

        /**
         * Live list of the EventSequence children; changes to it change this object.
         */
        public List<EventSequence> getEventSequence()
        {
            if (eventSequence == null)
            {
                eventSequence = new ArrayList<EventSequence>();
            }
            return eventSequence;
        }
    }
}
