package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.ScannedFile;

import java.math.BigInteger;
import java.util.List;

/**
 * Extends BuildInfo with the setters used to populate it. Only the project name, language, source
 * base path and classpath setters are documented to throw NullPointerException on null. The label,
 * lib dirs, build id, build version, scan time and scanned files setters state no such rule. The
 * counts are plain ints, so they can never be null, and no range is stated for them.
 */
public interface BuildInfoConstructor extends BuildInfo {
	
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
	 * Sets the language.
	 * @param language
	 * @precondition YES
	 * @postcondition getLanguage() == language
	 * @invariant YES
	 * @throws NullPointerException if language is null.
	 */ 
	public void setLanguage(String language);
	
	/**
	 * Sets the source base path.
	 * @param sourceBasePath
	 * @precondition YES
	 * @postcondition getSourceBasePath() == sourceBasePath
	 * @invariant YES
	 * @throws NullPointerException if sourceBasePath is null.
	 */ 	
	public void setSourceBasePath(String sourceBasePath);
	
	/**
	 * Sets the number of files scanned
	 * @param filesScanned
	 * @precondition YES
	 * @postcondition getFilesScanned() == filesScanned
	 * @invariant YES
	 */	
	public void setFilesScanned(int filesScanned);
	
	/**
	 * Sets the number of executable lines of code
	 * @param executableLOC
	 * @precondition YES
	 * @postcondition getExecutableLOC() == executableLOC
	 * @invariant YES
	 */
	public void setExecutableLOC(int executableLOC);
	
	/**
	 * Sets the Fortify annotations lines of code
	 * @param fortifyAnnotationsLoc
	 * @precondition YES
	 * @postcondition getFortifyAnnotationsLoc() == fortifyAnnotationsLoc
	 * @invariant YES
	 */
	public void setFortifyAnnotationsLoc(int fortifyAnnotationsLoc);
	
	/**
	 * Sets the classpath
	 * @param classpath
	 * @precondition YES
	 * @postcondition getClasspath() == classpath
	 * @throws NullPointerException if classpath is null.
	 * @invariant YES
	 */
	public void setClasspath(String classpath);
	
	/**
	 * Sets the list of scanned files
	 * @param scannedFiles
	 * @precondition YES
	 * @postcondition getScannedFiles() == scannedFiles
	 * @invariant YES
	 */
	public void setScannedFiles(List<ScannedFile> scannedFiles);
	
	/**
	 * Sets the scan time
	 * @param scanTime
	 * @precondition YES
	 * @postcondition getScanTime() == scanTime
	 * @invariant YES
	 */
	public void setScanTime(BigInteger scanTime);
	
	/**
	 * Sets the lib dirs
	 * @param libdirs
	 * @precondition YES
	 * @postcondition getLibdirs() == libdirs
	 * @invariant YES
	 */
	public void setLibdirs(String libdirs);
	
	/**
	 * Sets the build label
	 * @param label
	 * @precondition YES
	 * @postcondition getBuildLabel() == label
	 * @invariant YES
	 */
	public void setBuildLabel(String label);
	
	/**
	 * Sets the lines of code
	 * @param loc
	 * @precondition YES
	 * @postcondition getLOC() == loc
	 * @invariant YES
	 */
	public void setLOC(int loc);
	
	/**
	 * Sets the build id
	 * @param buildId
	 * @precondition YES
	 * @postcondition getBuildID() == buildId
	 * @invariant YES
	 */
	public void setBuildId(String buildId);
	
	/**
	 * Sets the build version
	 * @param buildVersion
	 * @precondition YES
	 * @postcondition getBuildVersion() == buildVersion
	 * @invariant YES
	 */
	public void setBuildVersion(String buildVersion);
}
