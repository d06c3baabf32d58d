package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.RunInfo;

import java.util.Date;

/**
 * Extends the RunInfo interface with
 * the methods used to populate it.
 * 
 */
public interface RunInfoConstructor extends RunInfo {
	
	/**
	 * Sets the project name.
	 * @param projectName
	 * @precondition YES
	 * @postcondition getProjectName() == projectName
	 * @invariant YES
	 * @throws NullPointerException if projectName is null.
	 */
	public void setProjectName(String projectName);
	
	/**
	 * Sets the version.
	 * @param version
	 * @precondition YES
	 * @postcondition getVersion() == version
	 * @invariant YES
	 * @throws NullPointerException if version is null.
	 */
	public void setVersion(String version);
	
	/**
	 * Sets the label for this run.
	 * @param label
	 * @precondition YES
	 * @postcondition getLabel() == label
	 * @invariant YES
	 * @throws NullPointerException if label is null.
	 */
	public void setLabel(String label);
	
	/**
	 * Sets the build id for this run.
	 * @param buildId
	 * @precondition YES
	 * @postcondition getBuildID() == buildId
	 * @invariant YES
	 * @throws NullPointerException if buildId is null.
	 */
	public void setBuildId(String buildId);
	
	/**
	 * Sets the engine name for this run.
	 * @param engineName
	 * @precondition YES
	 * @postcondition getEngineName() == engineName
	 * @invariant YES
	 * @throws NullPointerException if engineName is null.
	 */
	public void setEngineName(String engineName);
	
	/**
	 * Sets the engine version for this run.
	 * @param engineVersion
	 * @precondition YES
	 * @postcondition getEngineVersion() == engineVersion
	 * @invariant YES
	 * @throws NullPointerException if engineVersion is null.
	 */
	public void setEngineVersion(String engineVersion);
	
	/**
	 * Sets the time SCA began executing for this run.
	 * @param beginTS
	 * @precondition YES
	 * @postcondition getBeginTS() == beginTS
	 * @invariant YES
	 * @throws NullPointerException if beginTS is null.
	 */
	public void setBeginTS(Date beginTS);
	
	/**
	 * Sets the time SCA finished executing for this run.
	 * @param endTS
	 * @precondition YES
	 * @postcondition getEndTS() == endTS
	 * @invariant YES
	 */
	public void setEndTS(Date endTS);
	
	/**
	 * Adds the given machine information.
	 * @param machineInfo
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 * @throws NullPointerException if machineInfo is null.
	 */
	public void addMachineInfo(MachineInfoDetail machineInfo);

}
