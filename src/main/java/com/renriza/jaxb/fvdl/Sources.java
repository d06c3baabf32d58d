/*
 * Binds the Sources element as a list of SourceInstance entries. Each entry holds a rule id, a
 * function call or function entry, and optional taint flags. It carries XmlRootElement, so it can
 * be unmarshalled on its own. The outer list is created lazily.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The taint sources found in the program.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Sources")
public class Sources
{
    @XmlElement(name = "SourceInstance")
    protected List<Sources.SourceInstance> sourceInstance;

    /**
     * Live list of the SourceInstance children; changes to it change this object.
     */
    public List<Sources.SourceInstance> getSourceInstance()
    {
        if (sourceInstance == null)
        {
            sourceInstance = new ArrayList<Sources.SourceInstance>();
        }
        return sourceInstance;
    }

    /**
     * One taint source: the rule, where it is and its taint flags.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SourceInstance
    {
        @XmlAttribute(name = "ruleID")
        protected String ruleID;

        /**
         * Call and entry are separate nullable fields, so a source may report either one, and
         * nothing here prevents both being set or both missing.
         */
        @XmlElement(name = "FunctionCall")
        protected FunctionCall functionCall;

        @XmlElement(name = "FunctionEntry")
        protected FunctionEntry functionEntry;

        /**
         * Null when no TaintFlags element exists, whereas an empty TaintFlags element gives an
         * object whose getTaintFlag returns an empty list.
         */
        @XmlElement(name = "TaintFlags")
        protected TaintFlags taintFlags;

        public String getRuleID()
        {
            return ruleID;
        }

        public FunctionCall getFunctionCall()
        {
            return functionCall;
        }

        public FunctionEntry getFunctionEntry()
        {
            return functionEntry;
        }

        public TaintFlags getTaintFlags()
        {
            return taintFlags;
        }
    }
}
