/*
 * Carries only the ID, format version and meta information kept by Rule; its class marks its kind.
 */
package com.renriza.io.rule;

/**
 * A controlflow rule piece that defines a state transition shared by controlflow rules.
 */
public class ControlflowTransition extends Rule {
    private static final long serialVersionUID = 1L;

    public ControlflowTransition(String ruleID, String formatVersion, MetaInfo metaInfo) {
        super(ruleID, formatVersion, metaInfo);
    }
}
