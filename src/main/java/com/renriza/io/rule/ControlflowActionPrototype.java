/*
 * Holds only the base rule fields; its class is what lets RuleDefinitions list it separately.
 */
package com.renriza.io.rule;

/**
 * A controlflow rule piece that defines an action shared by controlflow rules.
 */
public class ControlflowActionPrototype extends Rule {
    private static final long serialVersionUID = 1L;

    public ControlflowActionPrototype(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
