package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.RuleMetaData;
import com.renriza.ui.model.xml.util.NVPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends the EngineDataInfo interface 
 * with the methods used to populate it.
 */
public interface EngineDataInfoConstructor extends EngineDataInfo {
	
	/**
	 * Sets the expiredResults property.
	 * @param expiredResults
	 * @precondition YES
	 * @postcondition getExpiredResults() == expiredResults
	 * @invariant YES
	 */	
	public void setExpiredResults(boolean expiredResults);
	
	/**
	 * Sets the engine version.
	 * @param engineVersion
	 * @precondition YES
	 * @postcondition getEngineVersion() == engineVersion
	 * @invariant YES
	 */	 	
	public void setEngineVersion(String engineVersion);
	
	/**
	 * Sets the rulepacks.
	 * @param rulepacks
	 * @precondition YES
	 * @postcondition getRulePacks() == rulepacks
	 * @invariant YES
	 */
	public void setRulepacks(List<EngineDataRulepackInfo> rulepacks);
		
	/**
	 * Sets the NVPairs.
	 * @param properties
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void setProperties(List<NVPair> properties);
	
	/**
	 * Set the command line arguments
	 * @param commandLineArgs
	 * @precondition YES
	 * @postcondition getCommandLineArgs() == commandLineArgs
	 * @invariant YES
	 */
	public void setCommandLineArgs(List<StringRef> commandLineArgs);
	
	/**
	 * Sets the errors
	 * @param errors
	 * @param errorCount
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void setErrors(List<NVPair> errors, int errorCount);
	
	/**
	 * Sets the expired rulepacks
	 * @param expiredRulepacks
	 * @precondition YES
	 * @postcondition getExpiredRulepacks() == expiredRulepacks
	 * @invariant YES
	 */
	public void setExpiredRulepacks(ArrayList<EngineDataRulepackInfo> expiredRulepacks);	
	
	/**
	 * Sets the rule metadata
	 * @param ruleMetaData
	 * @precondition YES
	 * @postcondition getMetaData() == ruleMetaData
	 * @invariant YES
	 */
	public void setRuleMetaData(Map<String, RuleMetaData> ruleMetaData);
	
	/**
	 * Sets the unlicensed rulepacks
	 * @param unlicensedRulepacks
	 * @precondition YES
	 * @postcondition getUnlicensedRulepacks() == unlicensedRulepacks
	 * @invariant YES
	 */
	public void setUnlicensedRulepacks(ArrayList<EngineDataRulepackInfo> unlicensedRulepacks);
	
	/**
	 * Sets the MachineInfoDetail data
	 * @param data
	 * @precondition YES
	 * @postcondition getMachineInfo() == data
	 * @throws NullPointerException if data is null.
	 */
	public void setMachineInfoDetail(MachineInfoDetail data);
	
}
