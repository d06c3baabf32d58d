/*
 * Rule type with no state or behavior of its own: the constructor forwards each argument unchanged
 * to AbstractVulnRule, which keeps the ID, metadata, classification and default severity.
 */
package com.renriza.io.rule;

/**
 * A structural rule that reports a pattern in the program's structure.
 */
public class StructuralRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public StructuralRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
