/*
 * One of the issue-reporting kinds: it passes kingdom, category, subcategory and default severity
 * to AbstractVulnRule unchanged and adds nothing of its own.
 */
package com.renriza.io.rule;

/**
 * A dataflow rule that reports tainted data reaching a dangerous function.
 */
public class DataflowSinkRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public DataflowSinkRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
