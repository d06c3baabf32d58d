/*
 * Holds one correlation key produced by a rule, together with that rule and a default display
 * name. Equality and hashing use only the key and the rule, so identical keys from one rule merge
 * in hash sets such as the one in AttributeBasedIssueCorrelativus.generate. The formatter,
 * comparator and rule-name getters all go through correlationRule, so setCorrelationRule must be
 * called before them. As an AttributeValue it reports a SYSTEM change and never matches text.
 */
package com.renriza.ui.model.correlation;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.render.AttributeBasedFormatter;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Represents a collapsed (correlated) issue.
 */
public class CorrelatedIssueDescriptor implements AttributeValue, Serializable
{
    /**
     * Holds the collapse key written by setCollapseKey, which getCollapseStrategyGUID then
     * returns.
     */
    private String collapseStrategyGUID;
    private String defaultDisplayName;
    private IssueCorrelativus correlationRule;

    static final long serialVersionUID = -4906361125478939781L;
    
    /**
     * Compares by collapse key and correlation rule.
     * 
     * @param otherObj the object to compare with
     * @return boolean
     */
    public boolean equals(Object otherObj)
    {
        if (this == otherObj) return true;
        if (!(otherObj instanceof CorrelatedIssueDescriptor)) return false;

        final CorrelatedIssueDescriptor that = (CorrelatedIssueDescriptor) otherObj;

        // The default display name is ignored, so descriptors with the same key and rule are equal
        // even when their names differ.
        if (collapseStrategyGUID != null ? !collapseStrategyGUID.equals(that.collapseStrategyGUID):that.collapseStrategyGUID != null) return false;
        if (correlationRule != null ? !correlationRule.equals(that.correlationRule):that.correlationRule != null) return false;
        return true;
    }

    public int hashCode()
    {
        // Uses the same two fields as equals, with null counted as 0, so equal descriptors get
        // equal hashes.
        int result = collapseStrategyGUID != null ? collapseStrategyGUID.hashCode():0;
        result = 31 * result + (correlationRule != null ? correlationRule.hashCode():0);
        return result;
    }

    /**
     * 
     * @return the encapsulated GUID
     */
    public String getCollapseStrategyGUID() {
        return collapseStrategyGUID;
    }
    public void setCollapseKey(String collapseKey) {
        this.collapseStrategyGUID = collapseKey;
    }

    /**
     * 
     * @return the display name of the correlation rule
     */
    public String getCollapseStrategyDisplayName() {
        // Needs the rule to be set; the same holds for the formatter and comparator getters below.
        return correlationRule.getDisplayName();
    }
    
    /**
     * 
     * @return the default display name assigned during collapsing 
     */
    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }
    
    public void setDefaultDisplayName(String defaultDisplayName) {
        this.defaultDisplayName = defaultDisplayName;
    }
    
    public AttributeBasedFormatter getComponentFormatter()
    {
        return correlationRule.getComponentFormatter();
    }
    
    public AttributeBasedFormatter getNameFormatter()
    {
        return correlationRule.getNameFormatter();
    }
    
    public Comparator<Issue> getComparator()
    {
        return correlationRule.getComparator();
    }
    
    /**
     * Sets the correlation rule that produced this descriptor.
     */
    public void setCorrelationRule(IssueCorrelativus correlationRule)
    {
        this.correlationRule = correlationRule;
    }

    /* Implement issue attribute value interface */
    
    public String getString() {return null;}
    public ValueChangeType getValueChangeType() {return ValueChangeType.SYSTEM;}
    /**
     * String and pattern matching always fail, so text searches never select a descriptor.
     */
    public boolean containsString(String match) {return false;}
    public boolean matchesString(String match) {return false;}
    public boolean matchesPattern(Pattern regex) {return false;}
    
    /**
     * Prints the collapse key, which is null until setCollapseKey is called.
     */
    public String toString(){ return getCollapseStrategyGUID(); }
    
    // don't do anything special for writeObject and readObject -- default java serialization is fine

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    /* (non-Javadoc)
     * @see com.renriza.ui.model.xml.interfaces.AttributeValue#sizeOf()
     */
    public long sizeOf()
    {
        // Adds the rule's own estimate: a 20-character key with a null name and a null rule gives
        // 4 + 40 + 4 + 4 = 52.
        return
            4 +
            (collapseStrategyGUID==null ? 4 : collapseStrategyGUID.length()*2) +
            (defaultDisplayName==null ? 4 : defaultDisplayName.length()*2) +
            (correlationRule==null ? 4 : correlationRule.sizeOf());
    }
}
