/*
 * Stores the kingdom, category, subcategory and default severity for the rule kinds that report
 * issues. These sit on top of the ID, format version and meta information that Rule keeps, and
 * subclasses only pass the values through.
 */
package com.renriza.io.rule;

/**
 * Holds the vulnerability fields shared by the rule kinds that report issues.
 */
abstract class AbstractVulnRule extends Rule implements VulnRule {
    private static final long serialVersionUID = 1L;

    private final String vulnKingdom;
    private final String vulnCategory;
    private final String vulnSubcategory;
    private final float defaultSeverity;

    /**
     * Package-private, so only rule kinds in this package can extend it; every field is set once
     * here and never changed.
     */
    AbstractVulnRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo);
        this.vulnKingdom = vulnKingdom;
        this.vulnCategory = vulnCategory;
        this.vulnSubcategory = vulnSubcategory;
        this.defaultSeverity = defaultSeverity;
    }

    public String getVulnKingdom() {
        return vulnKingdom;
    }

    public String getVulnCategory() {
        return vulnCategory;
    }

    public String getVulnSubcategory() {
        return vulnSubcategory;
    }

    public float getDefaultSeverity() {
        return defaultSeverity;
    }
}
