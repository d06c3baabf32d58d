package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.xml.interfaces.RuntimeConfigurationInfo;
import com.renriza.ui.model.xml.util.NVPair;

import java.util.List;

/**
 * Extends the RuntimeConfigurationInfo interface 
 * with the methods used to populate it.
 *
 */
public interface RuntimeConfigurationInfoConstructor extends RuntimeConfigurationInfo {
	
	/**
	 * Sets the id for this instance
	 * @param id
	 * @precondition YES
	 * @postcondition getID() == id
	 * @invariant YES
	 * @throws NullPointerException if id is null.
	 */
	void setID(String id);
	
	/**
	 * Sets the runtime settings 
	 * @param runtimeSettings
	 * @precondition YES
	 * @postcondition getRuntimeSettings() == runtimeSettings
	 * @invariant YES
	 * @throws NullPointerException if runtimeSettings is null.
	 */
	void setRuntimeSettings(List<NVPair> runtimeSettings);

	/**
	 * Sets the environment settings
	 * @param environmentSettings
	 * @precondition YES
	 * @postcondition getEnvironmentSettings() == environmentSettings
	 * @invariant YES
	 * @throws NullPointerException if environmentSettings is null.
	 */
	void setEnvironmentSettings(List<NVPair> environmentSettings);

	/**
	 * Sets the disabled rule IDs
	 * @param disabledRuleIDs
	 * @precondition YES
	 * @postcondition getDisabledRuleIDs() == disabledRuleIDs
	 * @invariant YES
	 * @throws NullPointerException if disabledRuleIDs is null.
	 */
	void setDisabledRuleIDs(List<String> disabledRuleIDs);

	/**
	 * Sets the rulepacks
	 * @param rulepacks
	 * @precondition YES
	 * @postcondition getRulepacks() == rulepacks
	 * @invariant YES
	 * @throws NullPointerException if rulepacks is null.
	 */
	void setRulepacks(List<EngineDataRulepackInfo> rulepacks);

}
