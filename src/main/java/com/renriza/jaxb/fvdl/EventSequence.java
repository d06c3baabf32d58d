/*
 * Keeps the Event children of a sequence as a list in document order, which is the order the
 * events appear in.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A sequence of runtime events.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EventSequence
{
    @XmlElement(name = "Event")
    protected List<Event> event;

    /**
     * Live list of the Event children; changes to it change this object.
     */
    public List<Event> getEvent()
    {
        // Created on first access so callers never get null; items added to it are marshalled with
        // this object.
        if (event == null)
        {
            event = new ArrayList<Event>();
        }
        return event;
    }
}
