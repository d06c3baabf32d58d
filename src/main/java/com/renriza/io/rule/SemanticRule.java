/*
 * Rule type that adds no state or behavior of its own: the constructor passes every argument
 * unchanged to AbstractVulnRule, so the ID, metadata, classification and default severity are all
 * kept there.
 */
package com.renriza.io.rule;

/**
 * A semantic rule that reports the use of a dangerous construct.
 */
public class SemanticRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public SemanticRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
