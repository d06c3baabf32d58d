/*
 * JAXB binding for one filter: action, actionParam, actionArg and query child elements in that
 * order, plus an optional enabled attribute. isEnabled turns the nullable attribute into a plain
 * boolean, so callers never see null, while setEnabled still accepts null.
 */
package com.renriza.jaxb.filtertemplate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One filter: an action ("setFolder", "hide" or "setAttribute"), its parameter and optional
 * argument, and the search query selecting the issues it applies to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "action",
    "actionParam",
    "actionArg",
    "query"
})
@XmlRootElement(name = "Filter")
public class Filter {

    // action and query are required only in a generated schema; without validation either of them
    // can be null.
    @XmlElement(name = "action", required = true)
    protected String action;
    @XmlElement(name = "actionParam")
    protected String actionParam;
    @XmlElement(name = "actionArg")
    protected String actionArg;
    @XmlElement(name = "query", required = true)
    protected String query;
    // Left out of the XML when the filter is enabled, so null reads as true.
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String value) {
        this.actionParam = value;
    }

    public String getActionArg() {
        return actionArg;
    }

    public void setActionArg(String value) {
        this.actionArg = value;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String value) {
        this.query = value;
    }

    // Example: with no enabled attribute the field is null and this returns true, while
    // enabled="false" gives false. The null check comes first, so the unboxing cannot throw.
    public boolean isEnabled() {
        if (enabled == null) {
            return true;
        }
        return enabled;
    }

    // Passing null or TRUE gives the same isEnabled result, but null leaves the attribute out of
    // marshalled XML while TRUE writes it.
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
