/*
 * A static facade that forwards UI, project-loading and meta-data requests to two pluggable back
 * ends, both installed once by initializeFrameworkIntegration. Framework-backed methods reach
 * their back end through getIntegrationUtil, which throws FortifyException until that call has
 * been made. Meta-data methods first test scaUtil and, when it is absent, return false or null or
 * just log a trace. Progress and load methods turn plain Runnables into
 * FrameworkIntegrationUtil.Callback objects: the success runnable runs only on an OK finish, and
 * the cancel runnable only on canceling. askQuery can store a user's answer through
 * UserWorkflowPreference so that later calls skip the prompt.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.configuration.SCAConfigurationUtil;
import com.renriza.exceptions.FortifyException;
import com.renriza.frontend.meta.MetaTable;
import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.meta.Symbol;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.correlation.IssueCorrelationManager;
import com.renriza.ui.model.util.PerfStats;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.UpdateInfo;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.ReplacementRenderer;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.util.RunnableWithProgress;
import com.renriza.util.SCARunner.FortifyProgressMonitor;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility methods that interface with the integration framework
 */
public class IntegrationUtil {

	static ILogger logger = MessageManager.getLogger(IntegrationUtil.class);

	/**
	 * Framework back end, null until initializeFrameworkIntegration runs; read only through
	 * getIntegrationUtil, so an uninitialized use fails fast rather than with a
	 * NullPointerException.
	 */
	private static FrameworkIntegrationUtil integrationUtil;
	
	// This is for use with meta data and SCA in general; the above is used
	// for Framework specific stuff
	private static SCAIntegrationUtil scaUtil;

	/**
	 * Defaults to false until initialization; ModelPathManager.getGroupingsDefinition reads it
	 * through isCollabServer to ignore the per-user groupings file.
	 */
	private static boolean collabServer;
	
	/**
	 * Overwrites all three statics together, so calling it again replaces both back ends. A null
	 * scaUtil is allowed: meta-data calls then degrade to false or null instead of throwing.
	 */
	public static void initializeFrameworkIntegration(FrameworkIntegrationUtil integrationUtil, SCAIntegrationUtil scaUtil, boolean collabServer) {
		IntegrationUtil.integrationUtil = integrationUtil;
		IntegrationUtil.scaUtil = scaUtil;
		IntegrationUtil.collabServer = collabServer;
	}
	
	/**
	 * Does not depend on initialization. It is true only when the configured SCA path exists on
	 * disk and isDevInspect rejects its absolute path.
	 */
	public static boolean isStandAloneSCAInitialized() {
		File sca = new File(SCAConfigurationUtil.getSCAPath());
		return sca.exists() && !SCAConfigurationUtil.isDevInspect(sca.getAbsolutePath());
	}

	/**
	 * Shared guard for every framework-forwarding method below.
	 */
	private static FrameworkIntegrationUtil getIntegrationUtil() {
		if (integrationUtil == null) {
			throw new FortifyException(new Message(4, ModelMessages.getFRAMEWORKINTEGRATIONUTIL_NOT_INITIALIZED()));
		}
		return integrationUtil;
	}
	
	private static SCAIntegrationUtil getSCAUtil() {
		if (scaUtil == null) {
			throw new FortifyException(new Message(4, ModelMessages.getSCAINTEGRATIONUTIL_NOT_INITIALIZED()));
		}
		return scaUtil;
	}

	/**
	 * Returns false and logs a trace when no SCA back end is installed, so a caller cannot tell
	 * "not installed" from a failed load by the result alone.
	 */
	public static boolean loadMetaTable(File zip, InputStream is) {
		if (scaUtil != null) {
			return getSCAUtil().loadMetaTable(zip, is);
		} else {
			MessageManager.logTrace(ModelMessages.getSCAINTEGRATIONUTIL_NOT_INITIALIZED());
		}
		return false;
	}
	
	/**
	 * With no SCA back end this is a no-op apart from the trace log.
	 */
	public static void clearMetaTable() {
		if (scaUtil != null) {
			getSCAUtil().clearMetaTable();
		} else {
			MessageManager.logTrace(ModelMessages.getSCAINTEGRATIONUTIL_NOT_INITIALIZED());
		}
	}

	/**
	 * Prompt the user for a file
	 * 
	 * @param title
	 *            the dialog title
	 * @param filterDescription
	 *            human-readable descriptions of the file extension filters for
	 *            the prompting dialog
	 * @param filterExtensions
	 *            extension filters
	 * @param type
	 *            a constant describing whether the file is to be opened or saved
	 * @return the absolute path of the file selected by the user
	 */
	public static String promptForFile(String title, String[] filterDescription, String[] filterExtensions, int type) {
		// Throws FortifyException through getIntegrationUtil if the framework back end was never
		// installed; the back end decides what a cancelled dialog returns.
		return getIntegrationUtil().promptForFile(title, filterDescription, filterExtensions, type);
	}

	/**
	 * Loads a project with a busy progress bar. <b>In almost all cases, you
	 * should use loadProjectWithProgressInBackground() in most calls</b> - this
	 * call prevents the user from interacting with the model.
	 * 
	 * @param path
	 *            the path of the FVDL to be rendered
	 * @return the project that's been loaded or null
	 */
	public static Project loadProjectWithProgress(File path) {
		// Empty immutable lists rather than null, so the back end always receives non-null
		// listener lists.
		List<ProjectStateListener> emptyProjectList = Collections.emptyList();
		List<IssueChangeListener> emptyIssueList = Collections.emptyList();
		return loadProjectWithProgress(path, emptyProjectList, emptyIssueList);
	}

	/**
	 * Loads a project with a busy progress bar in the background
	 * 
	 * @param path
	 *            the path of the FVDL to be rendered
	 */
	public static void loadProjectWithProgressInBackground(File path) {
		// A null continueAfter means no Callback object is built at all; see the five-argument
		// overload.
		loadProjectWithProgressInBackground(path, null);
	}

	public static void loadProjectWithProgressInBackground(File path, Runnable continueAfter) {
		List<ProjectStateListener> emptyProjectList = Collections.emptyList();
		List<IssueChangeListener> emptyIssueList = Collections.emptyList();
		loadProjectWithProgressInBackground(path, continueAfter, emptyProjectList, emptyIssueList);
	}

	public static void loadProjectWithProgressInBackground(File path, Runnable callback,
			List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners) {
		// The cancel hook defaults to null, so cancelling runs nothing extra.
		loadProjectWithProgressInBackground(path, callback, null, projectListeners, issueListeners);
	}

	public static void loadProjectWithProgressInBackground(File path, Runnable callback, Runnable onCancel, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners) {
		// Timing starts here, before the hand-off, because the load itself runs in the background.
		// PerfStats is keyed by the file name, or by null when path is null.
		PerfStats.getInstance(path == null ? null : path.getName()).startProjectLoad();
		getIntegrationUtil().loadProjectWithProgressInBackground(path,
				callback == null ? null : new FrameworkIntegrationUtil.Callback() {
					@Override
					public void finished(boolean isOK) {
						// A failed load (isOK false) runs nothing; only a successful finish
						// triggers the callback.
						if (isOK) {
							callback.run();
						}
					}
					@Override
					public void canceling() {
						if (onCancel != null) {
							onCancel.run();
						}
					}
				}, projectListeners, issueListeners);
	}
	
	public static void loadOnlineProjectWithProgressInBackground(File path) {
		// Same timing start as the background loader, but no callback and no listeners are passed.
		PerfStats.getInstance(path == null ? null : path.getName()).startProjectLoad();
		getIntegrationUtil().loadOnlineProjectWithProgressInBackground(path);
	}

	/**
	 * Loads a project with a busy progress bar
	 * 
	 * @param path
	 *            the path of the FVDL to be rendered
	 * @param projectListeners
	 *            the project listeners to set
	 * @param issueListeners
	 *            the issue listeners to set
	 * @return the project that's been loaded or null
	 */
	public static Project loadProjectWithProgress(File path, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners) {
		return getIntegrationUtil().loadProjectWithProgress(path, projectListeners, issueListeners);
	}
	
	public static UpdateInfo updateFVDL(Project project, File fvdlFile, boolean includeAuditInfo) {
		// The force flag comes from the PK_IGNORE_ANALYSIS_DATES system property; revertProject
		// always forces instead.
		boolean forceUpdate = SystemUtil.getBooleanProperty(ModelConstants.PK_IGNORE_ANALYSIS_DATES); 
		return getIntegrationUtil().updateProject(project, fvdlFile, includeAuditInfo, forceUpdate);
	}
	
	public static UpdateInfo revertProject(Project project, File fvdlFile, boolean includeAuditInfo) {
		// Same path as updateFVDL but forceUpdate is fixed at true, whatever the system property
		// says.
		return getIntegrationUtil().updateProject(project, fvdlFile, includeAuditInfo, true);
	}
	
	
	public static UpdateInfo updateFVDL(Project project, boolean includeAuditInfo) {
		// 22 opens a file, -22 saves one
		String newFVDL = promptForFPR(FrameworkIntegrationUtil.OPEN);
		// A null path from the dialog is treated as a cancel: the project is left untouched and
		// null is returned.
		if (newFVDL == null) return null;
		return updateFVDL(project, new File(newFVDL), includeAuditInfo);
	}
	
	/**
	 * The description and pattern arrays are matched by position. The first description pairs with
	 * the combined pattern list and the second with "*.*".
	 */
	private static String promptForFPR(int openOrSave) {
		return promptForFile(ModelMessages.getMSG_CHOOSE_FVDL(), new String[] {
				ModelMessages.getRES_AUD_TYPES(),
				ModelMessages.getRES_ALL_FILES() 
			}, new String[] { 
				"*.fpr;*.fvdl;*.xml;*.log;*.gz",
				"*.*"
			}, openOrSave);
	}

	/**
	 * A null or uninitialized project only shows a warning: nothing is saved and continueAfter
	 * never runs. Otherwise the save runs in a non-cancellable progress task, and continueAfter is
	 * passed as the callback, so it runs only when the task finishes OK.
	 */
	private static void saveProjectAs(final String pathname, final Project project, Runnable continueAfter) {
		if (project == null || !project.isInitialized()) {
			warn(ModelMessages.getSAVE_PROJECT_AS_WARNING_TITLE(), ModelMessages.getSAVE_PROJECT_AS_WARNING_MESSAGE());
		} else
		runWithProgress(new RunnableWithProgress() {
			// Set by the framework through setProgressMonitor; run dereferences it, so the
			// framework must call setProgressMonitor before run.
			public FortifyProgressMonitor monitor;
			@Override
			public void setProgressMonitor(
					FortifyProgressMonitor monitor) {
				this.monitor = monitor;
			}
			@Override
			public void run() {
				monitor.startUnknown(ModelMessages.getSAVE_PROJECT_AS_PROGRESS_LABEL());
				project.saveProjectAs(new File(pathname));
				monitor.done();
			}
		}, false, continueAfter, ModelMessages.getSAVE_PROJECT_AS_TITLE(pathname));
	}
	
	public static void saveProjectAs(final Project project, Runnable continueAfter) {
		saveProjectAs(project, ModelMessages.getMSG_EXPORT_AUDIT_PROJECT(), continueAfter);
	}
	
	public static void saveProjectAs(final Project project, String dialogHeader, Runnable continueAfter) {
		String pathToSaveTo = promptForFile(dialogHeader, 
				new String[] { ModelMessages.getRES_AUD_FPR(), ModelMessages.getRES_ALL_FILES() }, 
				new String[] { "*.fpr", "*.*" }, FrameworkIntegrationUtil.SAVE);
		// Null means the save dialog was dismissed; nothing is saved and continueAfter is not run.
		if (pathToSaveTo == null) {
			return;
		}
		// The check ignores case. For example, "Out.FPR" is kept as is, "out" becomes "out.fpr",
		// and "out.xml" becomes "out.xml.fpr".
		if (!pathToSaveTo.toLowerCase().endsWith(".fpr")) {
			pathToSaveTo += ".fpr";
		}
		saveProjectAs(pathToSaveTo, project, continueAfter);
	}

	public static void saveProject(final Project project, Runnable continueAfter) {
		// No prompt; the project's own save path is reused. project must be non-null here, because
		// getSaveFPRPath is called before the null check in the private overload.
		saveProjectAs(project.getSaveFPRPath().getAbsolutePath(), project, continueAfter);
	}
	
	public static boolean askBooleanQuery(ChoicePrompt choicePrompt, boolean storeResponse) {
		// True only when the simplified answer equals OK; no override message is passed.
		return (askQuery(choicePrompt, null, storeResponse) == UserChoice.OK);
	}

	/**
	 * With storeResponse false the user is always asked and the back end is told not to offer
	 * persistence. With it true, a stored preference is looked up first. The user is asked only if
	 * shouldPrompt says so, and the new answer is stored only if shouldPersist agrees. Either way
	 * the caller gets the simplified answer.
	 */
	public static UserChoice askQuery(ChoicePrompt choicePrompt, String overrideMessage, boolean storeResponse) {
		if (!storeResponse) {
			return UserChoice.simplifyResponse(getIntegrationUtil().askUser(choicePrompt, overrideMessage, false));
		}
		UserChoice response = UserWorkflowPreference.getWorkflowPreference(choicePrompt);

		if (UserChoice.shouldPrompt(response)) {
			response = getIntegrationUtil().askUser(choicePrompt, overrideMessage, true);

			if (UserChoice.shouldPersist(response)) {
				UserWorkflowPreference.storeWorkflowPreference(choicePrompt, response);
			}
		}

		return UserChoice.simplifyResponse(response);
	}
	
	public static String askForPassword(String message) {
		return getIntegrationUtil().askForPassword(message);
	}

	public static String promptForAuditFile() {
		// Offers a single filter with no all-files entry, unlike promptForFPR.
		return promptForFile(ModelMessages.getSELECT_AUDIT_PROJECT(),
				new String[] { ModelMessages.getRES_AUD_TYPES() }, new String[] { "*.fpr;*.xml;*.fvdl;*.log;*.gz" }, FrameworkIntegrationUtil.OPEN);
	}

	public static void warn(String title, String message) {
		getIntegrationUtil().warn(title, message);
	}

	public static void info(String title, String message) {
		getIntegrationUtil().info(title, message);
	}

	public static boolean isCollabServer() {
		return collabServer;
	}

	public static void runWithProgress(RunnableWithProgress runnableWithProgress) {
		getIntegrationUtil().runWithProgress(runnableWithProgress);
	}
	
	public static void runWithProgress(RunnableWithProgress run, boolean cancellable) {
		getIntegrationUtil().runWithProgress(run, cancellable);
	}
	
	public static void runWithProgress(RunnableWithProgress run, boolean cancellable, Runnable callback, String title) {
		// Each overload in this chain fills in a default: onCancel becomes null and showDialog
		// becomes false.
		runWithProgress(run, cancellable, callback, null, title);
	}
	
	public static void runWithProgress(RunnableWithProgress run, boolean cancellable, Runnable callback, String title, boolean showDialog) {
		runWithProgress(run, cancellable, callback, null, title, showDialog);
	}
	
	public static void runWithProgress(RunnableWithProgress run, boolean cancellable, Runnable callback, Runnable onCancel, String title) {
		runWithProgress(run, cancellable, callback, onCancel, title, false);
	}
	
	public static void runWithProgress(RunnableWithProgress run, boolean cancellable, Runnable callback, Runnable onCancel, String title, boolean showDialog) {
		// Wraps the callbacks the same way as the background loader: a null callback yields a null
		// Callback, which also discards onCancel.
		getIntegrationUtil().runWithProgress(run, cancellable,
				callback == null ? null : new FrameworkIntegrationUtil.Callback() {
					@Override
					public void finished(boolean isOK) {
						if (isOK) {
							callback.run();
						}
					}
					@Override
					public void canceling() {
						if (onCancel != null) {
							onCancel.run();
						}
					}
				}, title, showDialog);
	}
	
	public static ResolutionFeedback getResolutionFeedback(Project project) {
		return getIntegrationUtil().getResolutionFeedback(project);
	}
	
	public static ReplacementRenderer getLinkRenderer() {
		return getIntegrationUtil().getLinkRenderer();
	}

	public static void asyncExec(Runnable runnable) {
		getIntegrationUtil().asyncExec(runnable);
	}
	
	public static IssueCorrelationManager getIssueCorrelationManager() {
		return getIntegrationUtil().getIssueCorrelationManager();
	}
	public static IssueParseFilter getIssueParseFilter() {
		return getIntegrationUtil().getIssueParseFilter();
	}
	
	public static boolean askUserToChooseTags(List<? extends TagDefinitionInfo> tagDefinitions) {
		return getIntegrationUtil().askUserToChooseTags(tagDefinitions);
	}
	
	/**
	 * Returns null when no SCA back end is installed; callers must treat null as "not available".
	 */
	public static SourceLocation getDeclLocationForId(String remotePath, int linenumber, int charIndex, String lineStr) {
		if (scaUtil != null) {
			return getSCAUtil().getDeclLocationForId(remotePath, linenumber, charIndex, lineStr);
		}
		return null;
	}

	/**
	 * Null, not an empty table, when no SCA back end is installed.
	 */
	public static MetaTable getMetaTable() {
		if (scaUtil != null) {
			return getSCAUtil().getMetaTable();
		}
		return null;
	}
	
	/**
	 * Null when no SCA back end is installed.
	 */
	public static Symbol getSymbolAtLocation(String filename, int linenumber, int charIndex) {
		if (scaUtil != null) {
			return getSCAUtil().getSymbolAtLocation(filename, linenumber, charIndex);
		}
		return null;
	}
	
	/**
	 * Returns null rather than an empty collection when no SCA back end is installed, so callers
	 * must check for null before iterating.
	 */
	public static Collection<? extends SourceLocation> findUsages(Object symbol) {
		if (scaUtil != null) {
			return getSCAUtil().findUsages(symbol);
		}
		return null;
	}

}
