/*
 * Holds only the base rule fields; RuleDefinitions.getDataflowCleanseRule picks it out by class.
 */
package com.renriza.io.rule;

/**
 * A dataflow rule that removes or changes taint on data.
 */
public class DataflowCleanseRule extends Rule {
    private static final long serialVersionUID = 1L;

    public DataflowCleanseRule(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
