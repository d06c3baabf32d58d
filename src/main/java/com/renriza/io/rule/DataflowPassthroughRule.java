/*
 * Adds no state to Rule, so it carries no category or severity; its class identifies its kind.
 */
package com.renriza.io.rule;

/**
 * A dataflow rule that passes taint from a function's inputs to its outputs.
 */
public class DataflowPassthroughRule extends Rule {
    private static final long serialVersionUID = 1L;

    public DataflowPassthroughRule(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
