/*
 * Holds only the base rule fields and no vulnerability data; its class alone marks its kind.
 */
package com.renriza.io.rule;

/**
 * A dataflow rule that marks where tainted data enters the program.
 */
public class DataflowSourceRule extends Rule {
    private static final long serialVersionUID = 1L;

    public DataflowSourceRule(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
