package com.renriza.report;

/**
 * A rule pack the analysis engine used, as listed in the engine data of a result file: its name,
 * id, SKU, version and description. Any value the file does not give is null.
 */
public interface EngineDataRulepackInfo
{
    String getName();

    String getId();

    String getSku();

    String getVersion();

    String getDescription();
}
