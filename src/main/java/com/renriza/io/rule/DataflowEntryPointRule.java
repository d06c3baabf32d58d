/*
 * Stores nothing beyond what Rule keeps; the class itself tells RuleDefinitions which array it
 * belongs to.
 */
package com.renriza.io.rule;

/**
 * A dataflow rule that marks a function as an entry point of the program.
 */
public class DataflowEntryPointRule extends Rule {
    private static final long serialVersionUID = 1L;

    public DataflowEntryPointRule(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
