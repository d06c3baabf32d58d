/*
 * Keeps a category and subcategory beside the base rule fields but extends Rule directly, so it
 * has no kingdom or default severity and is not one of the AbstractVulnRule kinds.
 */
package com.renriza.io.rule;

/**
 * A rule that characterizes program behaviour; it may name a vulnerability category and
 * subcategory without reporting issues itself.
 */
public class CharacterizationRule extends Rule {
    private static final long serialVersionUID = 1L;

    private final String vulnCategory;
    private final String vulnSubcategory;

    public CharacterizationRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnCategory,
            String vulnSubcategory) {
        super(ruleID, formatVersion, metaInfo);
        this.vulnCategory = vulnCategory;
        this.vulnSubcategory = vulnSubcategory;
    }

    public String getVulnCategory() {
        return vulnCategory;
    }

    public String getVulnSubcategory() {
        return vulnSubcategory;
    }
}
