/*
 * Immutable holder that ties a rule pack document to its single rules section, fixed at
 * construction and only read back afterwards.
 */
package com.renriza.io.rule;

import com.renriza.io.FortifyCastorBase;

/**
 * A rule pack document, which wraps one rules section.
 */
public class RulePack extends FortifyCastorBase {
    private static final long serialVersionUID = 1L;

    private final Rules rules;

    public RulePack(Rules rules) {
        this.rules = rules;
    }

    public Rules getRules() {
        return rules;
    }
}
