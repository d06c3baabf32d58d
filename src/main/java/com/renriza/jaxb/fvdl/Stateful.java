/*
 * Binds the control flow part of an issue: an optional primary index attribute and the ordered
 * Transition children. getPrimary returns null when the attribute is absent, and getTransition
 * always returns a list.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Control flow analysis of an issue: its transitions and the index of the primary
 * one (-1 for the last).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Stateful
{
    /**
     * Per the class note, -1 stands for the last entry. With four transitions, -1 resolves to
     * index 3, so callers convert it before calling get, which would otherwise throw.
     */
    @XmlAttribute(name = "primary")
    protected Integer primary;

    @XmlElement(name = "Transition")
    protected List<Transition> transition;

    public Integer getPrimary()
    {
        return primary;
    }

    /**
     * Live list of the Transition children; changes to it change this object.
     */
    public List<Transition> getTransition()
    {
        if (transition == null)
        {
            transition = new ArrayList<Transition>();
        }
        return transition;
    }
}
