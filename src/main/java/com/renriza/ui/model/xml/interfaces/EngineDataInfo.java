/*
 * Read-only view of the analysis engine data for a scan: engine version, rulepacks including
 * expired and unlicensed ones, properties, command line, errors, host details, and rule metadata
 * keyed by string.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.util.NVPair;

import java.util.List;
import java.util.Map;

public interface EngineDataInfo {

    public String getEngineVersion();

    public List<EngineDataRulepackInfo> getRulepacks();

    public List<NVPair> getProperties();

    public List<StringRef> getCommandLineArgs();

    public List<NVPair> getErrors();

    public int getErrorCount();

    public String getHostname();

    public String getPlatform();

    public String getUsername();

    public List<EngineDataRulepackInfo> getExpiredRulepacks();

    public boolean hasExpiredResults();

    public List<EngineDataRulepackInfo> getUnlicensedRulepacks();

    public Map<String, RuleMetaData> getRuleMetaData();

}
