/*
 * Carries the vulnerability fields through AbstractVulnRule and adds nothing else;
 * RuleDefinitions.getControlflowRule finds it among mixed rules by its class.
 */
package com.renriza.io.rule;

/**
 * A controlflow rule that reports an unsafe sequence of operations.
 */
public class ControlflowRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public ControlflowRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
