package com.renriza.pub.issueparsing;

/**
 * Receives the issues a parser reads. Each issue is opened with {@link #startIssue(String)},
 * filled through the setters and closed with {@link #endIssue(String)} on the same thread.
 */
public interface IssueHandler {

    /**
     * Opens the issue with this instance id and tells how it relates to the issues already
     * loaded. An IGNORED issue should only be closed again.
     */
    UpdateStatus startIssue(String iid);

    /**
     * Closes the issue opened by {@link #startIssue(String)}.
     */
    void endIssue(String iid);

    void setCategoryTypeAndSubType(String vulnType, String vulnSubType);

    void setCategoryTypeAndSubType(ParsedVulnerability parsedVulnType);

    void setKingdom(String kingdom);

    void setAnalyzerName(String analyzerName);

    void setProduct(String product);

    void setPrimaryRuleID(String classID);

    void setIssueSpecificDescription(String description);

    /**
     * A severity of -1 means none was given.
     */
    void setSeverity(float severity);

    /**
     * A confidence of -1 means none was given.
     */
    void setConfidence(float confidence);

    void setMinVirtualCallConfidence(float minVirtualCallConfidence);

    void setAccuracy(float accuracy);

    void setImpact(float impact);

    void setProbability(float probability);

    void setLikelihood(float likelihood);

    void setRemediationConstant(float remediationConstant);

    void setPriority(PriorityValues priority);

    void setFileName(String path);

    void setLineNumber(int line);

    void setPackageName(String packageName);

    void setClassName(String className);

    void setFunctionName(String functionName);

    void setSource(String source);

    void setSourceFile(String sourceFile);

    void setSourceLine(int sourceLine);

    void setSink(String sink);

    void setURL(String url);

    void setPrimaryRequest(Request request);
}
