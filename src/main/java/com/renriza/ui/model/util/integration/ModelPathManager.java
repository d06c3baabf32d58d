/*
 * Computes path strings and File objects for configuration, rule, template and working-data
 * locations. Most are fixed names under the config subdirectory of the core directory, which is
 * read from the PK_FORTIFY_CORE property. Per-user and working data sit under the directories from
 * InstallationConfiguration. Several lookups test candidate files in order and fall back, and only
 * getDefaultWorkingRulesPath creates anything on disk.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.rules.RulepackManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.util.Locale;

/**
 * This class manages paths within the model.
 * 
 */
public class ModelPathManager {
	/**
	 * Suffix that marks a temporary scan output; getTempOutputFile appends it and isTempOutputFile
	 * tests for it.
	 */
	public static final String TEMP_SCAN_EXTENSION = ".scan";
	
	public static String getGroupingsDefinition() {
		// On a collab server the per-user file is ignored even if it exists. Otherwise it wins
		// over the shared config copy whenever it is present.
		if (!IntegrationUtil.isCollabServer() && new File(getUserGroupingsDefinition()).exists()) {
			return getUserGroupingsDefinition();
		} else {
			return getFortifyConfigDirectory()  + File.separator + "metagroupings.xml";
			
		}
	}
	
	private static String getUserGroupingsDefinition() {
		return InstallationConfiguration.getProductConfigDir() + File.separator + "metagroupings.xml";
	}
	
	public static String getRecentProjectStore() {
		return InstallationConfiguration.getProductWorkingDirectory()  + File.separator + "recentprojects.xml";
	}
	
	public static String getFortifyCoreDirectory() {
		return SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE);
	}
	
	public static String getFortifyConfigDirectory() { 
		// Base of most paths in this class; a core directory of /c gives /c/config.
		return getFortifyCoreDirectory() + File.separator + "config";
	}
	
	public static String getCoreRulesDirectory() {
		return RulepackManager.getCoreRulesDirectory();
	}
	
	public static String getCustomRulesDirectory() {
		return RulepackManager.getCustomRulesDirectory();
	}
	
	public static String getRuleDocumentationDirectory() {
		return getFortifyConfigDirectory() + File.separator + "ruledocumentation";
	}
	
	public static String getRuleWizardsDirectory() {
		return getFortifyConfigDirectory() + File.separator + "rulewizards";
	}
	
	public static String getRulepackTemplatesDirectory() {
		return getFortifyConfigDirectory() + File.separator + "ruletemplates";
	}

	public static String getRuleTemplatesDirectory() {
		// Nested one level below the rulepack templates: config/ruletemplates/rules.
		return getRulepackTemplatesDirectory() + File.separator + "rules";
	}
	
	public static String getRuleWizardTemplatesDirectory() {
		return getRulepackTemplatesDirectory() + File.separator + "wizards";
	}
	
	public static String getFiltersDirectory() {
		return getFortifyConfigDirectory() + File.separator + "filters";
	}
	
	public static String getExternalMetadataDirectory() {
		return getExternalMetadataDirectory(false);
	}
	
	public static String getCustomExternalMetadataDirectory() {
		return getCustomExternalMetadataDirectory(false);
	}
	
	/**
	 * 
	 * @param isToolsOnly  True => the path is relative to the Fortify config directory
	 */
	public static String getExternalMetadataDirectory(boolean isToolsOnly) {
		// When isToolsOnly is true, the config directory is always used. When false, the install
		// core directory from RulepackManager is preferred, and the code recurses to the
		// config-directory form only if that returns null. For example, an install core of /i
		// gives /i/config/ExternalMetadata.
		if (isToolsOnly) {
			return getFortifyConfigDirectory() + File.separator + "ExternalMetadata";
		} else {
			String externalMetadataPath = RulepackManager.getSCAInstallCoreDirectory();

			if (externalMetadataPath == null) {
				externalMetadataPath = getExternalMetadataDirectory(true);
			} else {
				externalMetadataPath = externalMetadataPath + File.separator + "config" + File.separator + "ExternalMetadata";
			}
			
			return externalMetadataPath;
		}
	}
	
	/**
	 * 
	 * @param isToolsOnly  True => the path is relative to the Fortify config directory
	 */
	public static String getCustomExternalMetadataDirectory(boolean isToolsOnly) {
		// Same choice as getExternalMetadataDirectory, but with the CustomExternalMetadata folder.
		if (isToolsOnly) {
			return getFortifyConfigDirectory() + File.separator + "CustomExternalMetadata";
		} else {
			String customExternalMetadataPath = RulepackManager.getSCAInstallCoreDirectory();

			if (customExternalMetadataPath == null) {
				customExternalMetadataPath = getCustomExternalMetadataDirectory(true);
			} else {
				customExternalMetadataPath = customExternalMetadataPath + File.separator + "config" + File.separator + "CustomExternalMetadata";
			}
			
			return customExternalMetadataPath;
		}
	}

	
	/**
	 * Checks defaulttemplate.xml first in the filters directory, then in the core rules directory.
	 */
	public static String getInstallFilterTemplate() {
		// Have environment configured differently
		File f = new File(getFiltersDirectory(), "defaulttemplate.xml");
		
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		
		
		// Default to the templates in the core rules directory
		f = new File(RulepackManager.getCoreRulesDirectory(), "defaulttemplate.xml");
		
		// If neither candidate exists, projecttemplate.xml is returned without checking that it
		// exists.
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		
		// Fall back to the project template in the core rules directory
		return RulepackManager.getCoreRulesDirectory()  + File.separator + "projecttemplate.xml";
	}
	
	/**
	 * The fallback path in the core rules directory is returned without checking that it exists.
	 */
	public static String getInstallUserAssignmentTemplate() {
		// Have environment configured differently
		File f = new File(getFiltersDirectory(), "userassignment.xml");
		
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		
		
		// Default to the templates in the core rules directory
		return new File(RulepackManager.getCoreRulesDirectory(), "userassignment.xml").getAbsolutePath();
	}
	
	public static String getAuditGuidePath() {
		// Uses only the language code of the default locale; for example, German gives
		// auditguide_de.xml. If that file is missing, the plain auditguide.xml is returned
		// unchecked.
		String auditFilePath = getFortifyConfigDirectory() + File.separator + "auditguide_" + Locale.getDefault().getLanguage() + ".xml";
		File auditGuide = new File(auditFilePath);
		if (!auditGuide.exists()) {
			return getFortifyConfigDirectory()  + File.separator + "auditguide.xml";
		} else {
			return auditFilePath;
		}
	}
	
	public static String getMigrationSettingsPath() {
		return getFortifyConfigDirectory() + File.separator + "migration-settings.properties";
	}
	
	public static String getReportTemplateDirectory() {
		return getFortifyConfigDirectory() + File.separator + "reports";
	}
	
	public static String getUserReportTemplateDirectory() {
		return InstallationConfiguration.getProductConfigDir() + File.separator + "reports";
	}
	
	
	public static String getAuditGuideDirectory() {
		return getFortifyConfigDirectory() + File.separator + "auditguide";
	}
	
	public static String getSchemaDirectory() {
		return getFortifyConfigDirectory() + File.separator + "schemas";
	}
	
	public static String getAuditGuideQuestionDirectory() {
		return getAuditGuideDirectory() + File.separator + "questions";
	}
	
	public static String getAuditLabelsFile() {
		return getFortifyConfigDirectory() + File.separator + "auditlabels.properties";
	}
	
	public static String getOldAuditLabelsFile() {
		return getFortifyConfigDirectory() + File.separator + "oldlabels.properties";
	}
	
	public static boolean isTempOutputFile(String path) {
		// Returns false for null; the suffix match is case-sensitive.
		return path != null && path.endsWith(TEMP_SCAN_EXTENSION);
	}
	
	public static String getTempOutputFile(String buildID) {
		// For build ID b1 this gives <working>/b1/b1.fpr.scan.
		return getDefaultOutputFile(buildID) + TEMP_SCAN_EXTENSION;
	}
	
	public static String getDefaultOutputFile(String buildID) {
		// The build ID serves as both the directory name and the file base name; the directory is
		// not created.
		return InstallationConfiguration.getProductWorkingDirectory()  + File.separator + buildID + File.separator + buildID + ".fpr";
	}
	
	public static File getDefaultWorkingRulesPath() {
		String fileName = InstallationConfiguration.getProductWorkingDirectory()  + File.separator + "rules";
		// The only method in this class that creates directories on disk.
		FileUtil.ensurePathExists(fileName);
		return new File(fileName);
	}
	
	public static String getTaintFlagDescriptionPath() {
		return getFortifyConfigDirectory() + File.separator + "taintdescriptions.properties";
	}
	
	public static String getInstallDirectory() {
		return SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT);
	}
	
	public static boolean is64Bit() {
		String osArchProperty = System.getProperty("os.arch");

		// Matches any os.arch value containing "64", such as amd64 or aarch64; an empty or missing
		// value gives false.
		return !StringUtil.isEmpty(osArchProperty) && (osArchProperty.contains("64"));
	}
	
	public static String getJavaExecutable() {
		String installDirectory = getInstallDirectory();
		
		// Prefers a bundled jre under the install root; if it does not exist, it falls back to the
		// directory in the JAVA_HOME property.
		File javaHome = new File(installDirectory, "jre");
		
		if (javaHome == null || !javaHome.exists()) {
			javaHome = new File(SystemUtil.getProperty(ModelConstants.JAVA_HOME));
		}
		
		File javaBin = new File(javaHome, "bin");
		
		// The .exe suffix is added only on Windows; the result is not checked for existence.
		String executable = "java" + (SystemUtil.isWindows() ? ".exe" : "");
		
		return new File(javaBin, executable).getAbsolutePath();
	}
	
	public static File getFindingSpecification() {
		return new File(getFortifyConfigDirectory(), "IssueCorrelationStrategies.xml");
	}
	
	public static File getIssueParseFilter() {
		return new File(getFortifyConfigDirectory(), "IssueParseFilters.properties");
	}
	
	public static File getLegacyMappingDir() {
		return new File(getFortifyConfigDirectory(), "LegacyMappings");
	}
	
	public static File getCategoryMappingsDir() {
		return new File(getFortifyConfigDirectory(), "CategoryMappings");
	}

	public static File getFortifyLibDir() {
		return new File(getFortifyCoreDirectory(), "lib");
	}

	public static File getFortifyLibExeDir() {
		return new File(getFortifyLibDir(), "exe");
	}
	public static File getHotSpotFiltertemplate() {
		return new File(getFortifyConfigDirectory(), "hotspot.xml");
	}
	
	private static String getPersistedDataDirectory() {
		return InstallationConfiguration.getProductWorkingDirectory() + File.separator + "persistedData";
	}
	
	public static File getPersistedProjectDirectory(String projectName) {
		// projectName is used verbatim as a single path segment, and the directory is not created.
		String fileName = getPersistedDataDirectory() + File.separator + projectName;
		return new File( fileName );
	}
}
