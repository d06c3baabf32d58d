/*
 * Named user prompts, each made of a workflow preference ID, a title, a message and an ordered map
 * from UserChoice to button label. The prompts are static constants shared across the program, and
 * several of them share the two predefined button maps. Because getButtons returns the live map
 * and setMessage changes a shared instance, any change made through one caller is seen by every
 * later user of the same constant.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;

import java.util.LinkedHashMap;

/**
 * General prompt to get user choices using linkedHashMap. 
 * To add new prompts, create a ChoicePrompt object with
 *  Project level preferences  ID,title, message and button choices.
 *  Refer to ChoicePrompt.java for examples
 *
 */
public class ChoicePrompt {
	
	/**
	 * Double-brace initialisation creates an anonymous LinkedHashMap subclass and fills it once.
	 * Insertion order fixes the iteration order: OK then CANCEL. The map stays mutable and is
	 * shared by every prompt built with it.
	 */
	public final static LinkedHashMap<UserChoice,String> BUTTONS_YES_NO = 
			new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Yes");put(UserChoice.CANCEL,"No");}};
			
	/**
	 * Protected rather than public, yet used here by IU_ENSURE_SCA like the public YES/NO map.
	 */
	protected final static LinkedHashMap<UserChoice,String> BUTTONS_OK_CANCEL = 
			new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"OK");put(UserChoice.CANCEL,"Cancel");}};
			
	/**
	 * Title and message are fetched from ModelMessages once, during class initialisation, and stay
	 * fixed after that unless setMessage replaces the message.
	 */
	public static final ChoicePrompt OAIP_DO_MERGE = new ChoicePrompt("OldFormatAuditInfoParser.doMerge",
			ModelMessages.getMSG_MERG_CONF(),
			ModelMessages.getMSG_MERG_CONF2(),
			BUTTONS_YES_NO
			);
	
	public static final ChoicePrompt IU_ENSURE_SCA = new ChoicePrompt("IntegrationUtil.ensureSCAExists",
			ModelMessages.getRES_WARNING_POPUP_TITLE(),
			"Unable to locate the Fortify Static Code Analyzer executable, which is required for analysis. Do you want to specify the Static Code Analyzer executable location?",
			BUTTONS_OK_CANCEL
			);
	
	public static final ChoicePrompt OFAP_MIGRATION_WARNING = new ChoicePrompt("OldFormatAuditInfoParser.MigrationWarning",
			ModelMessages.getRES_WARNING_POPUP_TITLE(),
			ModelMessages.getMIGRATION_WARNING(),
			BUTTONS_YES_NO
			);
	/**
	 * Built with a null message, so getMessage returns null until setMessage supplies one.
	 */
	public static final ChoicePrompt RPU_ACCEPT_PUBLIC_KEY = new ChoicePrompt("RPUpdateCLIntegration.doRulepackUpdate",
			ModelMessages.getRES_WARNING_POPUP_TITLE(),
			null,
			BUTTONS_YES_NO
			);
	public static final ChoicePrompt INSTALLATION_UPDATE = new ChoicePrompt("AutoUpdate.checkForInstallationUpdates",
			"Autoupdgrade Installation",
			"A newer version of the installer is available. Would you like to upgrade?",
			BUTTONS_YES_NO
			);

    public static final ChoicePrompt UPDATE_USER = new ChoicePrompt("ProjectLoader.loadAdditionalFPRInfo",
            ModelMessages.getRES_WARNING_POPUP_TITLE(),
            "Project includes a defintion for User Assignment. Would you like to override the currently loaded template?",
            BUTTONS_YES_NO
            );
    /**
     * OK maps to the current FPR and CANCEL to the selected one. Callers must read the choice by
     * key, not by label.
     */
    public static final ChoicePrompt MRF_MERGE_CONFLICTS = new ChoicePrompt("ModelResolutionFeedback.mergeConflicts",
            "Merge Conflicts",
            "Possible merge conflicts detected.  Which FPR should be used to resolve the conflicts?",
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Current FPR");put(UserChoice.CANCEL,"Selected FPR");}}
            );

    /**
     * The only three-button prompt here. Iteration order is NO, OK, CANCEL, so "Don't Save" comes
     * first.
     */
    public static final ChoicePrompt PROJECT_SAVEON_CLOSE = new ChoicePrompt("Project.closeProject",
            ModelMessages.getRES_WARNING_POPUP_TITLE(),
            null,
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.NO,"Don't Save");put(UserChoice.OK,"Save");put(UserChoice.CANCEL,"Cancel");}}
            );

    public static final ChoicePrompt PROJECT_OVERWRITE = new ChoicePrompt("Project.overwrite",
            ModelMessages.getRES_WARNING_POPUP_TITLE(),
            ModelMessages.getPROMPT_OVERWRITE(),
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Overwrite");put(UserChoice.CANCEL,"Cancel");}}
    );


    /**
     * Used by ProjectInfoHandlerImpl through askBooleanQuery with a default of false. OK is
     * labelled Retain and CANCEL Overwrite.
     */
    public static final ChoicePrompt PIHI_KEEP_PROJECTINFO = new ChoicePrompt("ProjectInfoHandlerImpl.handleProjectInfo",
            ModelMessages.getRES_WARNING_POPUP_TITLE(),
            ModelMessages.getPIHI_KEEP_PROJ_INFO_WARNING(),
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Retain");put(UserChoice.CANCEL,"Overwrite");}}
            );

    public static final ChoicePrompt IMPORT_NEW_TAGS = new ChoicePrompt("ProjectLoader.importNewTags",
            "Found New Tags",
            "Import new tags?",
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Import Tags");put(UserChoice.CANCEL,"Ignore Tags");}}
            );

    public static final ChoicePrompt EXPORT_HIDDEN_TAGS = new ChoicePrompt("ProjectLoader.exportHiddenTags",
            "Found Hidden Tags",
            "Export hidden tags?",
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Export Tags");put(UserChoice.CANCEL,"Ignore Tags");}}
            );


    public static final ChoicePrompt IMPORT_NEW_TAG_VALUES = new ChoicePrompt("ProjectLoader.importNewTagValues",
            "Found New Tag Values",
            "Import new tag values?",
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Import Values");put(UserChoice.CANCEL,"Ignore Values");}}
            );

    
    public static final ChoicePrompt USE_SOURCE_PROJECT_TEMPLATE = new ChoicePrompt("ProjectLoader.useSourceProjectTemplate",
            "Found New Issue Template",
            ModelMessages.getSOURCE_PROJECT_TEMPLATE_CHOICE_PROMPT(),
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"New Template");put(UserChoice.CANCEL,"Existing Template");}}
            );


    /**
     * The message embeds the removed-issue limit read when the class initialises. A later change
     * to that limit does not update this text unless setMessage is called.
     */
    public static final ChoicePrompt TRIM_REMOVED_ISSUES = new ChoicePrompt("AuditInfoWriter.trimRemovedIssues",
            ModelMessages.getREMOVED_ISSUE_PROMPT_TITLE(),
            ModelMessages.getREMOVED_ISSUE_PROMPT_MESSAGE(ModelConstants.getRemovedIssueLimit()),
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Limit");put(UserChoice.CANCEL,"Save All");}}
            );

    public static final ChoicePrompt OVERRIDE_ENCODING = new ChoicePrompt("SourceCodeManager.updateEncodingFromScan",
            "Update Encoding",
            "Source file encoding will be updated to match the one used for sourceanalyzer command. Proceed?",
            new LinkedHashMap<UserChoice, String>(){{put(UserChoice.OK,"Yes");put(UserChoice.CANCEL,"No");}}
            );

    public static final ChoicePrompt OPEN_PROJECT = new ChoicePrompt("EditorUtils.openClosedProject",
            "Project Is Closed",
            "Would you like to open the containing project to see the source file?",
            ChoicePrompt.BUTTONS_YES_NO
            );

    public static final ChoicePrompt SPLIT_COMMENT  = new ChoicePrompt("IssueDetailsView.splitLongComment",
            "Text Exceeds Maximum Length",
            "The comment exceeds the maximum number of allowed characters on the server.\n" +
            "Do you want to split the text into multiple comments?\n" +
            "If you choose \"No\" and you upload the audit project to the server, the comment will be truncated on the server at the maximum character length.",
            ChoicePrompt.BUTTONS_YES_NO
            );
    /**
     * Protected and non-final, so subclasses and the no-argument constructors can leave them null
     * or set them later.
     */
    protected String workflowPreferenceID;
    protected String title;
    protected String message;
    protected LinkedHashMap<UserChoice,String> buttons;	    
	/**
	 * Stores the given map reference as is, so a map passed in stays shared with the caller.
	 */
	public ChoicePrompt(String workflowPreferenceID,String title,String message,
			LinkedHashMap<UserChoice, String> buttons) {
		this.workflowPreferenceID = workflowPreferenceID;
		this.title = title;
		this.message= message;
		this.buttons = buttons;
	}
	
	/**
	 * Leaves all four fields null. getButtons and the other getters return null until a subclass
	 * sets them.
	 */
	public ChoicePrompt(){
		
	}
	/**
	 * All fields stay null, the same as with the no-argument constructor.
	 */
	public ChoicePrompt(String workspacePreferenceID) {
		
	}

	public String getWorkflowPreferenceID() {
		return workflowPreferenceID;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
	/**
	 * The only setter. Because prompts are shared constants, a message set here stays in place for
	 * every later use of the same prompt.
	 */
	public void setMessage(String message) {
		this.message= message;
	}
	
    /**
     * Returns the live map, not a copy. Changing it alters the buttons of every prompt that shares
     * it.
     */
    public LinkedHashMap<UserChoice, String> getButtons() {
		return buttons;
	}

    /**
     * Static fields initialise in the order they are written. These constants come after
     * BUTTONS_YES_NO, so they receive the filled map. Any constant declared above BUTTONS_YES_NO
     * would capture null instead.
     */
    public static final ChoicePrompt VIEW_NEW_ISSUES = new ChoicePrompt("Project.viewNewIssues",
            "Merge Successful",
            null,
            BUTTONS_YES_NO
        );
    
    /**
     * Another YES/NO prompt sharing the common button map. OK here means the IID migration is
     * recalculated.
     */
    public static final ChoicePrompt REUSE_IID_MAPPING = new ChoicePrompt("LocalAuditFileLoader.iidMapping",
            "IID Mapping",
            "Stored IID migration found. Would you like to recalculate IID migration?",
            BUTTONS_YES_NO
            );
}
