/*
 * Extends the public issue handler with setters and getters that the parser needs for internal
 * fields. It covers trace context, defender coverage, rule metadata, replacement store and
 * descriptions, as well as the values the fallback logic reads back: analyzer, category, severity,
 * confidence, accuracy, impact, probability and remediation constant. `processVulnTrace` and
 * `fallbackAllMetaInfo` are the entry points that derive issue data from these.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.pub.issueparsing.IssueHandler;
import com.renriza.ui.model.xml.Impl.CorrelatedIssue;

import java.util.Set;

/**
 * Extends the IssueHandler public API. It allows the parser to set some internal fields
 * on the parsed vulnerability instance which do not belong to the public API.
 */
public interface InternalIssueParseHandler extends IssueHandler {

    void setContextID(int contextID);

    void setSinkContext(String context);

    void setSourceContext(String context);

    void setDefenderCovered(String covered);

    void setReplacementStore(ReplacementStore replacementStore);

    void setDescription(IssueDescription description);

    void setSinkRuleMetaData(RuleMetaData sinkRuleMetaData);

    String getRuleId();

    String getAnalyzer();

    /**
     * The flag selects the category form used for pentest issues.
     */
    String getCategory(boolean isPentestIssue);

    float getSeverity();

    float getConfidence();

    float getMinVirtualCallConfidence();

    void setTaintFlags(String taintFlags);

    VulnTrace getVulnTrace();

    String getFileName();

    String getPackageName();

    String getIssueSpecificDescription();

    void setVulnTrace(VulnTrace vulnTrace);

    String getTaintFlags();

    void setSnippetID(String snippetID);

    void setAudiencesForIssue(Set<String> audiences);

    /**
     * Default does nothing, so handlers that do not track correlations need not override it.
     */
    default void setCorrelatedIssues(Set<CorrelatedIssue> correlatedIssues) {
    }

    void clearPersistenceInfo();

    void restartIssue(String issueInstanceId);

    int getContextID();

    ReplacementStore getReplacementStore();

    void processVulnTrace();

    void fallbackAllMetaInfo();

    float getAccuracy();

    float getImpact();

    float getProbability();

    /**
     * Get remediation constant
     */
    float getRemediationConstant();
}
