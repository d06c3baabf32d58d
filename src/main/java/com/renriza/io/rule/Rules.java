/*
 * Immutable wrapper linking a rules section to its rule definitions. The constructor makes no null
 * check, so a null passed in is returned as is by getRuleDefinitions.
 */
package com.renriza.io.rule;

import com.renriza.io.FortifyCastorBase;

/**
 * The rules section of a rule file.
 */
public class Rules extends FortifyCastorBase {
    private static final long serialVersionUID = 1L;

    private final RuleDefinitions ruleDefinitions;

    public Rules(RuleDefinitions ruleDefinitions) {
        this.ruleDefinitions = ruleDefinitions;
    }

    public RuleDefinitions getRuleDefinitions() {
        return ruleDefinitions;
    }
}
