/*
 * Binds the ProgramData element, which can be unmarshalled on its own: a Sources child and a
 * CalledWithNoDef wrapper. The wrapper's nested class collects Function elements in document
 * order, each identified only by its name, namespace and enclosingClass attributes.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Data about the program: its taint sources and the functions called without a
 * definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ProgramData")
public class ProgramData
{
    @XmlElement(name = "Sources")
    protected Sources sources;

    @XmlElement(name = "CalledWithNoDef")
    protected ProgramData.CalledWithNoDef calledWithNoDef;

    /**
     * Null when the CalledWithNoDef wrapper is absent; check it before calling getFunction().
     */
    public ProgramData.CalledWithNoDef getCalledWithNoDef()
    {
        return calledWithNoDef;
    }

    /**
     * Functions called without a definition.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CalledWithNoDef
    {
        @XmlElement(name = "Function")
        protected List<Function> function;

        /**
         * Live list of the Function children; changes to it change this object.
         */
        public List<Function> getFunction()
        {
            // Created lazily so the getter never returns null; functions added to it are
            // marshalled with this object.
            if (function == null)
            {
                function = new ArrayList<Function>();
            }
            return function;
        }
    }
}
