/*
 * Keeps the user's remembered answer for each prompt in one property set, loaded once at class
 * load from the user-persisted "/workflow.properties". Each ChoicePrompt maps to a property key
 * through its workflow preference ID. Reads parse the stored name back into a UserChoice, and
 * writes store the choice's name.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.configuration.properties.FProperties;

public class UserWorkflowPreference {
	private static final String WORKFLOW_PREFERENCES = "/workflow.properties";
	private static FProperties workflowPreferences = FProperties.loadUserPersitedProps(WORKFLOW_PREFERENCES);
	
	public static final String autoSyncWithServerKey = "ServerUtil.autoSyncWithServer";
	public static final String disableSyncAfterLoadKey = "ServerUtil.disableSyncAfterLoad";
	public static final String disableSyncAfterSaveKey = "ServerUtil.disableSyncAfterSave";
	public static final String disableSyncAfterMergeKey = "ServerUtil.disableSyncAfterMerge";
	public static final String disableSyncAfterScanKey = "ServerUtil.disableSyncAfterScan";

	public static UserChoice getWorkflowPreference(ChoicePrompt choicePrompt) {
		String idPreferenceID = translateString(choicePrompt);
		// A missing key falls back to "PROMPT", which parses to PROMPT; a stored value that is not
		// one of the seven names parses to null.
		return UserChoice.parse(workflowPreferences.getProperty(idPreferenceID, UserChoice.PROMPT.toString()));
	}
	
	private static String translateString(ChoicePrompt choicePrompt) {
		return choicePrompt.getWorkflowPreferenceID();
	}

	public static void storeWorkflowPreference(ChoicePrompt choicePrompt, UserChoice response) {
		String idPreferenceID = translateString(choicePrompt);
		// This only changes the shared in-memory set that getProperties also returns.
		workflowPreferences.setProperty(idPreferenceID, response.toString());
	}

	public static FProperties getProperties() {
		return workflowPreferences;
	}
}
