/*
 * Accessors only, with no setters, so each implementation decides how the four values are stored
 * and exposes them read-only.
 */
package com.renriza.io.rule;

/**
 * A rule that reports vulnerabilities: it names their kingdom, category and subcategory, and
 * gives their default severity.
 */
public interface VulnRule {
    String getVulnKingdom();

    String getVulnCategory();

    String getVulnSubcategory();

    float getDefaultSeverity();
}
