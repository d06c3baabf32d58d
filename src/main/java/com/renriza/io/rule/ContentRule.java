/*
 * Adds no fields or behaviour; its class alone sets it apart, and RuleDefinitions.getContentRule
 * selects rules by that class.
 */
package com.renriza.io.rule;

/**
 * A content rule that reports a problem found in the text of a file.
 */
public class ContentRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public ContentRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
