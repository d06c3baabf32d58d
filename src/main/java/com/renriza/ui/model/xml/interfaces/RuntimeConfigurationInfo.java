/*
 * A read-only runtime configuration: its ID, runtime and environment settings as name/value pairs,
 * disabled rule IDs, and rulepack info.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.xml.util.NVPair;

import java.util.List;

public interface RuntimeConfigurationInfo {

	public abstract String getID();

	public abstract List<NVPair> getRuntimeSettings();

	public abstract List<NVPair> getEnvironmentSettings();

	public abstract List<String> getDisabledRuleIDs();

	public abstract List<EngineDataRulepackInfo> getRulepacks();

}
