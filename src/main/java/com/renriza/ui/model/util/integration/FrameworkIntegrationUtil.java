/*
 * Declares the services a platform must provide to the model: file prompts, project loading and
 * updating, running work with progress, user questions, messages, link rendering, issue
 * correlation and parse filtering. Long-running calls report completion through the nested
 * Callback, whose finished flag carries success.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.correlation.IssueCorrelationManager;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.UpdateInfo;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.ReplacementRenderer;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.util.RunnableWithProgress;

import java.io.File;
import java.util.List;

/**
 * This class is the interface that needs to be implemented by each platform
 * in order to provide its platform specific code.
 *
 */
public interface FrameworkIntegrationUtil {
	/**
	 * Passed as the DIALOGTYPE argument of promptForFile to choose an open or a save dialog. The
	 * two values differ only in sign.
	 */
	int OPEN = 22;
	int SAVE = -22;
	
	/* Common methods */
	public String promptForFile(String ask, String[] extensionNames, String[] extensions, int DIALOGTYPE);
	public void loadProjectWithProgressInBackground(File projFile, Callback callback, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners);
	/**
	 * Implementations that have no online loading can inherit this default, which does nothing.
	 */
	public default void loadOnlineProjectWithProgressInBackground(File projFile) {/*NO-OP*/};

	public Project loadProjectWithProgress(File projFile, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners);
	public UpdateInfo updateProject(Project project, File updateFPR, boolean keepUpdateFile, boolean forceUpdate);
	public void runWithProgress(RunnableWithProgress run);
	public UserChoice askUser(ChoicePrompt choicePrompt, String providerLabel, boolean showPersisenceCheckbox);
	public void runWithProgress(RunnableWithProgress run, boolean cancel);
	public void runWithProgress(RunnableWithProgress run, boolean cancel, Callback cb, String message);
    /**
     * Adds a useProgress flag to the four-argument variant; implementations may ignore it.
     */
    void runWithProgress(RunnableWithProgress run, boolean allowCancel, Callback callback, String message,
            boolean useProgress);
	public ResolutionFeedback getResolutionFeedback(Project project);
	public void warn(String title, String message);
	public void info(String title, String message);
	public ReplacementRenderer getLinkRenderer();
	public void runAsJob(RunnableWithProgress runnable, String jobTitle, boolean displayProgress);
	public void asyncExec(Runnable runnable);   	
	public IssueCorrelationManager getIssueCorrelationManager();
    public IssueParseFilter getIssueParseFilter();
	public boolean askUserToChooseTags(List<? extends TagDefinitionInfo> tagDefinitions);
    String askForPassword(String message);

	/**
	 * Receives the outcome of background work. In the console implementation, finished gets
	 * whether a project was loaded, or true after a task returns normally.
	 */
	public interface Callback {
		public void finished(boolean success);
		public void canceling();
	}
	
}
