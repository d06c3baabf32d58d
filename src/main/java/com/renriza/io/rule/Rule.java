/*
 * Abstract base of every rule kind, holding the three values that all kinds share. Subclasses add
 * their own fields and are told apart by class, which toString also shows. MetaInfo copies its
 * group array in and out, so a rule's groups cannot be changed after construction.
 */
package com.renriza.io.rule;

import com.renriza.io.FortifyCastorBase;

import java.io.Serializable;

/**
 * A rule read from a rule pack: its ID, the rule format version it is written in and its
 * optional meta information groups.
 */
public abstract class Rule extends FortifyCastorBase {
    private static final long serialVersionUID = 1L;

    private final String ruleID;
    private final String formatVersion;
    private final MetaInfo metaInfo;

    protected Rule(String ruleID, String formatVersion, MetaInfo metaInfo) {
        this.ruleID = ruleID;
        this.formatVersion = formatVersion;
        this.metaInfo = metaInfo;
    }

    public String getRuleID() {
        return ruleID;
    }

    public String getFormatVersion() {
        return formatVersion;
    }

    /**
     * @return the meta information of the rule, or null when the rule has none
     */
    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    @Override
    public String toString() {
        // Uses the runtime class name; for example, a ControlflowRule with ID R1 and format
        // version V prints as ControlflowRule[R1, V].
        return getClass().getSimpleName() + "[" + ruleID + ", " + formatVersion + "]";
    }

    /**
     * The named groups of a rule's meta information, in document order.
     */
    public static class MetaInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final Group[] groups;

        public MetaInfo(Group[] groups) {
            // A null array gives an empty one, so getGroup never returns null.
            this.groups = groups == null ? new Group[0] : groups.clone();
        }

        public Group[] getGroup() {
            return groups.clone();
        }
    }
}
