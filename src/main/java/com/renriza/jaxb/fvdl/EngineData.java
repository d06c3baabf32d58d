/*
 * Binds the EngineData element to Java objects through JAXB. Field access means JAXB reads and
 * writes the annotated fields directly, and there are no setters. A single child lands in a plain
 * field that stays null when the element is absent. Repeated children land in lists, and the
 * nested CommandLine, RuleInfo and InactiveResults classes hold the lists inside their own wrapper
 * elements. The root element annotation lets this element be unmarshalled on its own.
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
 * What the analysis engine reports about itself and the scan: version, rule packs,
 * properties, command line, errors, machine and rule metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EngineData")
public class EngineData
{
    /**
     * Text of the EngineVersion child, kept as a string without parsing; null when the child is
     * absent.
     */
    @XmlElement(name = "EngineVersion")
    protected String engineVersion;

    /**
     * The same RulePackList type backs the RulePacks, ExpiredRulePacks and UnlicensedRulePacks
     * children; each field stays null unless its own element is present.
     */
    @XmlElement(name = "RulePacks")
    protected RulePackList rulePacks;

    @XmlElement(name = "ExpiredRulePacks")
    protected RulePackList expiredRulePacks;

    @XmlElement(name = "UnlicensedRulePacks")
    protected RulePackList unlicensedRulePacks;

    /**
     * Properties has no wrapper element here: each repeated Properties child becomes one entry in
     * document order, so two Properties elements give a list of size two.
     */
    @XmlElement(name = "Properties")
    protected List<Propertylist> properties;

    /**
     * Holds only the wrapper element; the arguments are in CommandLine's own list, so a caller
     * must check this for null before calling getArgument().
     */
    @XmlElement(name = "CommandLine")
    protected EngineData.CommandLine commandLine;

    @XmlElement(name = "Errors")
    protected ErrMsg errors;

    @XmlElement(name = "MachineInfo")
    protected Machineinfodetail machineInfo;

    @XmlElement(name = "RuleInfo")
    protected EngineData.RuleInfo ruleInfo;

    @XmlElement(name = "InactiveResults")
    protected EngineData.InactiveResults inactiveResults;

    public String getEngineVersion()
    {
        return engineVersion;
    }

    public RulePackList getRulePacks()
    {
        return rulePacks;
    }

    public RulePackList getExpiredRulePacks()
    {
        return expiredRulePacks;
    }

    public RulePackList getUnlicensedRulePacks()
    {
        return unlicensedRulePacks;
    }

    /**
     * Live list of the Properties children; changes to it change this object.
     */
    public List<Propertylist> getProperties()
    {
        // Created on first access so callers never get null; the same list is stored in the field,
        // so items added to it are marshalled with this object.
        if (properties == null)
        {
            properties = new ArrayList<Propertylist>();
        }
        return properties;
    }

    public EngineData.CommandLine getCommandLine()
    {
        return commandLine;
    }

    public ErrMsg getErrors()
    {
        return errors;
    }

    public Machineinfodetail getMachineInfo()
    {
        return machineInfo;
    }

    public EngineData.RuleInfo getRuleInfo()
    {
        return ruleInfo;
    }

    public EngineData.InactiveResults getInactiveResults()
    {
        return inactiveResults;
    }

    /**
     * The command line arguments of the analysis.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class CommandLine
    {
        /**
         * One entry per Argument element, kept in document order, which is the order of the
         * arguments.
         */
        @XmlElement(name = "Argument")
        protected List<String> argument;

        /**
         * Live list of the Argument children; changes to it change this object.
         */
        public List<String> getArgument()
        {
            if (argument == null)
            {
                argument = new ArrayList<String>();
            }
            return argument;
        }
    }

    /**
     * Metadata of the rules that matched.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RuleInfo
    {
        /**
         * Rule elements nest inside the RuleInfo wrapper, and each becomes one Rule object in this
         * list.
         */
        @XmlElement(name = "Rule")
        protected List<EngineData.RuleInfo.Rule> rule;

        /**
         * Live list of the Rule children; changes to it change this object.
         */
        public List<EngineData.RuleInfo.Rule> getRule()
        {
            if (rule == null)
            {
                rule = new ArrayList<EngineData.RuleInfo.Rule>();
            }
            return rule;
        }

        /**
         * Metadata of one rule.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Rule
        {
            /**
             * Read from the id attribute of Rule, not from a child element; null when the
             * attribute is missing.
             */
            @XmlAttribute(name = "id")
            protected String id;

            @XmlElement(name = "MetaInfo")
            protected MetaInfo metaInfo;

            public String getId()
            {
                return id;
            }

            public MetaInfo getMetaInfo()
            {
                return metaInfo;
            }
        }
    }

    /**
     * Groupings of results that are no longer active.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InactiveResults
    {
        /**
         * Grouping children are kept as plain strings, one per element, in document order.
         */
        @XmlElement(name = "Grouping")
        protected List<String> grouping;

        /**
         * Live list of the Grouping children; changes to it change this object.
         */
        public List<String> getGrouping()
        {
            if (grouping == null)
            {
                grouping = new ArrayList<String>();
            }
            return grouping;
        }
    }
}
