/*
 * A rule kind that adds no state of its own: the constructor hands every value to
 * AbstractVulnRule, and RuleDefinitions picks it out by its class.
 */
package com.renriza.io.rule;

/**
 * A configuration rule that reports an unsafe setting in a configuration file.
 */
public class ConfigurationRule extends AbstractVulnRule {
    private static final long serialVersionUID = 1L;

    public ConfigurationRule(String ruleID, String formatVersion, MetaInfo metaInfo, String vulnKingdom,
            String vulnCategory, String vulnSubcategory, float defaultSeverity) {
        super(ruleID, formatVersion, metaInfo, vulnKingdom, vulnCategory, vulnSubcategory, defaultSeverity);
    }
}
