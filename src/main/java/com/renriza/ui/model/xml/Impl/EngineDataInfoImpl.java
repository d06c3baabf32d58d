/*
 * Holds the engine-data part of a scan result, filled through the constructor-interface setters
 * and read back through the EngineDataInfo getters. Lists start as immutable empty lists and the
 * rule metadata as an empty map, so every collection getter returns non-null before its setter
 * runs. Setters keep the collection they receive rather than a copy. Properties and errors are
 * sorted by name when set. Hostname, platform and username come from the machine info, which may
 * never be set.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.RuleMetaData;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.ui.model.xml.util.internalInterfaces.EngineDataInfoConstructor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the EngineData info
 */
public class EngineDataInfoImpl implements EngineDataInfo, EngineDataInfoConstructor {

	private String engineVersion = "";
	/**
	 * Collections.emptyList is immutable, so adding to a list fetched before its setter runs
	 * throws UnsupportedOperationException.
	 */
	private List<EngineDataRulepackInfo> rulepacks = Collections.emptyList();
	private List<NVPair>  properties = Collections.emptyList();
	private List<StringRef> commandLineArgs = Collections.emptyList();
	private List<NVPair> errors = Collections.emptyList();
	/**
	 * Kept apart from the errors list and set alongside it in setErrors, not derived from the list
	 * size.
	 */
	private int errorCount = 0;
	private List<EngineDataRulepackInfo> expiredRulepacks = Collections.emptyList();
	/**
	 * False until setExpiredResults is called.
	 */
	private boolean expiredResults ;
	private List<EngineDataRulepackInfo> unlicensedRulepacks = Collections.emptyList();
	private Map<String,RuleMetaData> ruleMetaData = new HashMap<String,RuleMetaData>();
	private MachineInfoDetail machineInfo;
	
	public EngineDataInfoImpl() {
	}

	@Override
	public List<EngineDataRulepackInfo> getExpiredRulepacks() {
		return expiredRulepacks;
	}

	@Override
	public boolean hasExpiredResults() {
		return expiredResults;
	}

	@Override
	public List<EngineDataRulepackInfo> getUnlicensedRulepacks() {
		return unlicensedRulepacks;
	}

	@Override
	public Map<String,RuleMetaData> getRuleMetaData(){
		return ruleMetaData;
	}

	@Override
	public void setExpiredResults(boolean expired) {
		expiredResults = expired;
	}

	@Override
	public String getEngineVersion() {
		return engineVersion;
	}

	@Override
	public void setEngineVersion( String engineVersion) {
		this.engineVersion = engineVersion;
	}

	@Override
	public List<EngineDataRulepackInfo> getRulepacks() {
		return rulepacks;
	}
	@Override
	public void setRulepacks(List<EngineDataRulepackInfo> rulepacks) {
		this.rulepacks = rulepacks;
	}

	@Override
	public List<NVPair> getProperties() {
		return properties;
	}

	@Override
	public void setProperties(List<NVPair> properties) {
		// Sorts the caller's list in place, so the list must be modifiable and every name non-null
		// or this throws. String.compareTo orders by character code, so uppercase sorts first,
		// e.g. "Zeta" before "alpha".
		Collections.sort(properties, new Comparator<NVPair>(){
			@Override
			public int compare( NVPair p1, NVPair p2 ){
				return p1.getName().compareTo(p2.getName() );
			}
		});
		this.properties = properties;
	}

	@Override
	public List<StringRef> getCommandLineArgs() {
		return commandLineArgs;
	}

	@Override
	public void setCommandLineArgs(List<StringRef> commandLineArgs) {
		this.commandLineArgs = commandLineArgs;
	}
	
	@Override
	public int getErrorCount(){
		return errorCount;
	}

	@Override
	public List<NVPair> getErrors() {
		return errors;
	}

	@Override
	public void setErrors( List<NVPair> errors, int errorCount ) {
		// Same in-place name sort as setProperties. errorCount is stored as given rather than
		// computed from errors.size(), so the two can differ.
		Collections.sort(errors, new Comparator<NVPair>(){
			@Override
			public int compare( NVPair p1, NVPair p2 ){
				return p1.getName().compareTo(p2.getName() );
			}
		});
		this.errors = errors;
		this.errorCount = errorCount;
	}

	/**
	 * Hostname getter, Missing machine info returns the empty string. 
	 * @return string hostname or empty string if not found.
	 */
	@Override
	public String getHostname() {
		// Only a missing machine info is turned into ""; a present one may still return whatever
		// hostname it holds, including null.
		return machineInfo == null ? "" : machineInfo.getHostname();
	}

	/**
	 * getter for platform.
	 * @return string platform or empty string if not found.
	 */
	@Override
	public String getPlatform() {
		return machineInfo == null ? "" : machineInfo.getPlatform(); 
	}

	/**
	 * @return string username or empty string if not found.
	 */
	@Override
	public String getUsername() {
		return machineInfo == null ? "" : machineInfo.getUserName();
	}

	/**
	 * Stores the list as passed, so later changes by the caller show through getExpiredRulepacks.
	 */
	@Override
	public void setExpiredRulepacks(ArrayList<EngineDataRulepackInfo> list) {
		expiredRulepacks = list;
	}
	
	@Override
	public void setRuleMetaData(Map<String,RuleMetaData> data){
		ruleMetaData = data;
	}

	@Override
	public void setUnlicensedRulepacks(ArrayList<EngineDataRulepackInfo> list) {
		unlicensedRulepacks = list; 
	}

	@Override
	public void setMachineInfoDetail(MachineInfoDetail minf) {
		machineInfo = minf;
	}
}
