/*
 * Binds one Event element: the type attribute mapped to the EventType enum, eventId as a string,
 * plus PrimaryNode and ProgramState children.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An event seen at run time, with its primary node and the program state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Event
{
    /**
     * Mapped through EventType's constant names; null when the attribute is absent.
     */
    @XmlAttribute(name = "type")
    protected EventType type;

    @XmlAttribute(name = "eventId")
    protected String eventId;

    /**
     * Null when the PrimaryNode child is absent.
     */
    @XmlElement(name = "PrimaryNode")
    protected UnifiedNode primaryNode;

    @XmlElement(name = "ProgramState")
    protected ProgramState programState;

    public EventType getType()
    {
        return type;
    }

    public String getEventId()
    {
        return eventId;
    }

    public UnifiedNode getPrimaryNode()
    {
        return primaryNode;
    }

    public ProgramState getProgramState()
    {
        return programState;
    }
}
