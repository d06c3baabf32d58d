/*
 * Binds one runtime configuration, identified by its id attribute, with child wrappers for
 * disabled rule ids, settings, environment and rule packs. Settings and Environment share the
 * Runtimesetting type, so both are lists of name-value pairs told apart only by which getter
 * returned them. Every getter returns null when its element is absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A runtime configuration: its id, disabled rules, settings, environment and rule
 * packs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RuntimeConfiguration")
public class RuntimeConfiguration
{
    @XmlAttribute(name = "id")
    protected String id;

    @XmlElement(name = "DisabledRuleIds")
    protected Runtimedisabledruleid disabledRuleIds;

    @XmlElement(name = "Settings")
    protected Runtimesetting settings;

    @XmlElement(name = "Environment")
    protected Runtimesetting environment;

    /**
     * The element is named RulePacks while the field and getter use rulepacks, so the element name
     * and the property name differ in case.
     */
    @XmlElement(name = "RulePacks")
    protected RulePackList rulepacks;

    public String getId()
    {
        return id;
    }

    public Runtimedisabledruleid getDisabledRuleIds()
    {
        return disabledRuleIds;
    }

    public Runtimesetting getSettings()
    {
        return settings;
    }

    public Runtimesetting getEnvironment()
    {
        return environment;
    }

    public RulePackList getRulepacks()
    {
        return rulepacks;
    }
}
