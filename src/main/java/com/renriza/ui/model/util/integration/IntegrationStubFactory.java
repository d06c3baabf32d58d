/*
 * Provides a console-only implementation of the integration interface, plus factories for no-op
 * progress monitors and user info providers. The integration object runs all work synchronously on
 * the calling thread and ignores progress and cancellation. It discards warn and info messages,
 * and loads projects through ProjectLoader with the monitor it was built with. Questions are
 * printed to stdout and answered by typing a number on stdin within a timeout, otherwise Cancel or
 * No is chosen. Each factory call creates a new instance with its own stdin reader.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.tools.ClPasswordField;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.ProjectLoader;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.correlation.IssueCorrelationManager;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.UpdateInfo;
import com.renriza.ui.model.util.progress.ProjectLoadProgressMonitor;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.ReplacementRenderer;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.filters.MemOptimizationParseFilter;
import com.renriza.ui.model.xml.util.filters.MultiParseFilter;
import com.renriza.util.RunnableWithProgress;
import com.renriza.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IntegrationStubFactory {
	
	/**
	 * A single shared instance handed out by getReportInfoProvider. Every include, display and
	 * restriction flag is false, so reports show no removed, suppressed or hidden issues.
	 */
	private static UserInfoProvider reportInfoProvider = new UserInfoProvider() {
		
		@Override
		public boolean includeRemoved() {
			return false;
		}
		
		@Override
		public boolean includeSuppressed() {
			return false;
		}
		
		@Override
		public boolean includeHidden() {
			return false;
		}
		
		@Override
		public String getUserName() {
			return "";
		}
		
		/**
		 * Reports never collapse issues.
		 */
		@Override
		public boolean collapseIssues() {
			return false;
		}
		
		@Override
		public boolean isUsingShortFilenames() {
			return false;
		}

		@Override
		public boolean isShowingCategory() {
			return false;
		}

		@Override
		public boolean restrictToUsersIssues() {
			return false;
		}

        @Override
        public boolean includeCommentsInHistory() {
            return false;
        }
	};

	static ILogger logger = MessageManager.getLogger(IntegrationStubFactory.class);
	
	/**
	 * Starts with an empty listener list and a new no-op progress monitor.
	 */
	public static FrameworkIntegrationUtil getFrameworkIntegrationUtil(){
		return getFrameworkIntegrationUtil(new ArrayList<ProjectStateListener>());
	}
	
	public static FrameworkIntegrationUtil getFrameworkIntegrationUtil(
			List<ProjectStateListener> projectListeners) {
		return getFrameworkIntegrationUtil(
				getProgressMonitor(), 
				projectListeners);
	}
	
	public static FrameworkIntegrationUtil getFrameworkIntegrationUtil(
			final ProjectLoadProgressMonitor projectLoadProgressMonitor,
			final List<ProjectStateListener> projectListeners){
		
		return 			new FrameworkIntegrationUtil() {
			// Created lazily by getInput and then reused for every later prompt on this instance.
			private BufferedReader        fStdin;
			
			@Override
			public String promptForFile(String ask, String[] extensionNames,
					String[] extensions, int DIALOGTYPE) {
				// No file dialog exists on the console, so every prompt yields null.
				return null;
			}
			
			@Override
			public Project loadProjectWithProgress(File path, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners) {
				return ProjectLoader.loadProject(
						path, 
						projectLoadProgressMonitor,
						projectListeners,
						issueListeners);
			}

			@Override
			public void loadProjectWithProgressInBackground(File path, Callback cb, List<ProjectStateListener> projectListeners, List<IssueChangeListener> issueListeners) {
				// Despite the method name, loading happens on the caller's thread, and the
				// callback runs only after loading returns.
				Project project = ProjectLoader.loadProject(
						path, 
						projectLoadProgressMonitor,
						projectListeners,
						issueListeners);
				
				// Success means only that ProjectLoader returned a non-null project.
				if(cb!=null)
					cb.finished(project!=null);
			}
			
			@Override
			public UpdateInfo updateProject(Project project, File updateFPR,
					boolean keepUpdateFile, boolean forceUpdate) {
				// Uses a fresh no-op monitor from getProgressMonitor, not the
				// projectLoadProgressMonitor given to the factory.
				return ProjectLoader.updateProject(
						updateFPR, 
						keepUpdateFile, 
						getProgressMonitor(), 
						project,
						forceUpdate);
			}

			@Override
			public void runWithProgress(RunnableWithProgress runnableWithProgress) {
				runnableWithProgress.run();
			}

            /**
             * Prints the choices of the prompt to stdout and reads the number of the answer from stdin.
             * With <code>showPersistenceCheckbox</code>, "Remember my Response" variants are offered as extra
             * choices. Without a valid answer within the timeout, 'Cancel' or 'No' is returned if present.
             */
            @Override
            public UserChoice askUser(ChoicePrompt choicePrompt, String providerLabel, boolean showPersistenceCheckbox) {

                String title = choicePrompt.getTitle();
                String message = choicePrompt.getMessage();
                LinkedHashMap<UserChoice, String> originalButtons = choicePrompt.getButtons();

                // Starts as a copy of the original labels and gains the "Remember my Response"
                // labels. It is used only to echo the text of the chosen answer.
                HashMap<UserChoice, String> buttonsWithRememberMyResponses = new HashMap<UserChoice, String>();
                buttonsWithRememberMyResponses.putAll(originalButtons);

                System.out.println();
                System.out.println(title);
                // Underlines the title with one '=' per character, so a 5-character title gets
                // "=====".
                for(int i=0; i<title.length(); i++) {
                    System.out.print("=");
                }
                System.out.println();
                System.out.println(message);
                Map<Integer, UserChoice> answers = new HashMap<Integer, UserChoice>();

                // Numbers are assigned in button order, and each remembered variant takes the next
                // number right after its button. With OK and CANCEL and the checkbox on, the
                // answers are 1 OK, 2 OK remembered, 3 Cancel, 4 Cancel remembered.
                int answerNum = 1;
                for(Map.Entry<UserChoice, String> button: originalButtons.entrySet()) {
                    System.out.println("("+answerNum+") " + button.getValue());
                    answers.put(answerNum, button.getKey());
                    answerNum++;

                    // Only OK, CANCEL and NO have remembered variants; any other button gets just
                    // one number.
                    if (showPersistenceCheckbox) {
                        UserChoice persistedChoice = null;
                        if(button.getKey() == UserChoice.OK) {
                            persistedChoice = UserChoice.OK_NEVER_PROMPT;
                        } else if(button.getKey() == UserChoice.CANCEL) {
                            persistedChoice = UserChoice.CANCEL_NEVER_PROMPT;
                        } else if(button.getKey() == UserChoice.NO) {
                            persistedChoice = UserChoice.NO_NEVER_PROMPT;
                        }

                        if (persistedChoice != null) {
                            String rememberMyResponseText = button.getValue() + " (Remember my Response)";
                            System.out.println("("+answerNum+") " + rememberMyResponseText);
                            buttonsWithRememberMyResponses.put(persistedChoice, rememberMyResponseText);
                            answers.put(answerNum, persistedChoice);
                            answerNum++;
                        }
                    }
                }

                System.out.println("[Type the number of the answer and click Enter]");
                long timeoutSeconds = 10;
                // A missing property or one that does not parse as a long leaves the timeout at 10
                // seconds.
                String timeoutProperty = SystemUtil.getProperty(ModelConstants.PK_COMMAND_LINE_RESPONSE_TIMEOUT);
                if(timeoutProperty!=null){
                    try {
                        timeoutSeconds = Long.parseLong(timeoutProperty);
                    } catch(Exception e) {
                        timeoutSeconds = 10;
                    }
                }
                String decision = this.getInput(timeoutSeconds);
                if(decision!=null) {
                    try {
                        // Surrounding whitespace is trimmed. A number with no entry in answers,
                        // such as 0 or 9 in the example above, gives null and falls through to the
                        // default.
                        Integer answerNumFromInput = Integer.parseInt(decision.trim());
                        UserChoice answer = answers.get(answerNumFromInput);
                        if(answer!=null){
                            System.out.println(">> "+ buttonsWithRememberMyResponses.get(answer));

                            return answer;
                        }
                    }
                    catch(NumberFormatException nfe) {
                        // do nothing, use default response below
                    }
                }

                // find default response, 'Cancel' or 'No'
                UserChoice defaultResponse = null;
                // CANCEL is preferred over NO when both are present. If neither exists, the method
                // logs the title and returns null.
                if(originalButtons.containsKey(UserChoice.CANCEL)) {
                    defaultResponse = UserChoice.CANCEL;
                } else if(originalButtons.containsKey(UserChoice.NO)) {
                    defaultResponse = UserChoice.NO;
                } else {
                    MessageManager.logInfo("Couldn't find default answer for ChoicePrompt \"" + title + "\"");
                }

                if (defaultResponse != null) {
                    String defaultResponseText = originalButtons.get(defaultResponse);
                    if(defaultResponseText!=null) {
                        System.out.println("No answer, using default response: " + defaultResponseText);
                    }
                }

                return defaultResponse;
            }

			@Override
			public ResolutionFeedback getResolutionFeedback(Project project) {
				// The console always resolves conflicts with DefaultToMasterResolutionFeedback,
				// regardless of the project.
				return new DefaultToMasterResolutionFeedback();
			}

			@Override
			public void warn(String title, String message) {
			}

			@Override
			public void info(String title, String message) {
			}

			@Override
			public ReplacementRenderer getLinkRenderer() {
				return new LocationReplacementRenderer();
			}

			@Override
			public void runWithProgress(RunnableWithProgress run, boolean cancel) {
				run.run();
			}

			@Override
			public void runAsJob(RunnableWithProgress runnable, String jobTitle,
					boolean displayProgress) {
				runnable.run();
			}

			@Override
			public void runWithProgress(RunnableWithProgress run,
					boolean cancel, Callback cb, String message) {
				run.run();
				// finished(true) is reached only if run returns. An exception from run propagates,
				// and the callback is never called.
				if(cb!=null)
					cb.finished(true);
			}
			
			@Override
            public void runWithProgress(RunnableWithProgress run, boolean allowCancel, Callback callback, String message, boolean useProgress) {
			    // useProgress is dropped, and the four-argument variant runs the task and reports
			    // success.
			    runWithProgress(run, allowCancel, callback, message);
            }

			@Override
			public void asyncExec(Runnable runnable) {
				// Not asynchronous here: the runnable completes before this method returns.
				runnable.run();
			}

			@Override
			public IssueCorrelationManager getIssueCorrelationManager() {
				// A new manager is built on every call. init runs before setIntern(true) is
				// applied.
				IssueCorrelationManager issueCorrelationManager = new IssueCorrelationManager();
				issueCorrelationManager.init();
				issueCorrelationManager.setIntern(true);
				return issueCorrelationManager;
			}
			
			@Override
			public IssueParseFilter getIssueParseFilter() {
			    // Memory optimization takes precedence over the PK_USE_ISSUE_FILTER property,
			    // which is read again on each call.
			    if(ModelConstants.MEMORY_OPTIMIZATION){
			        // When memory optimization, then always use the issue filter
                    return new MemOptimizationParseFilter();
                }
                if(SystemUtil.getBooleanProperty(ModelConstants.PK_USE_ISSUE_FILTER)){
		            MultiParseFilter issueParseFilter = new MultiParseFilter();
		            issueParseFilter.init();
		            return issueParseFilter;
			    }
			    // When neither condition holds, null is returned instead of a filter.
			    return null;
			}

			// Polls stdin until a line is ready or the timeout expires, then returns the line. It
			// returns null on timeout, on end of stream, or after an I/O error, which is logged.
			private String getInput(long timeoutSeconds) {
				String input = null;
				try {
	                if (null == fStdin) {
	                    InputStreamReader in= new InputStreamReader(System.in);
	                    fStdin= new BufferedReader(in);
	                }

	                // wait for input until the timeout expires
	                Date start = new Date();
	                do{
						// The elapsed time is checked before ready() on each pass. A timeout of 0
						// or less returns null at once, even when input is waiting; 10 seconds
						// means 10000 ms.
						if((new Date().getTime() - start.getTime()) >= (timeoutSeconds * 1000)){
							return input;
						}
					} while(!fStdin.ready());



						// Reached only once ready() reports data, so readLine waits only for the
						// rest of the line.
						input= fStdin.readLine();

				} catch (IOException e) {
				    MessageManager.logError("Console error", e);
				}
				return input;
			}

			@Override
			public boolean askUserToChooseTags(List<? extends TagDefinitionInfo> tagDefinitions) {
				// No tag selection is shown on the console; every call accepts, returning true.
				return true;
		    }
			
			@Override
			public String askForPassword(String message) {
				String password = null;
				try {
					// An IOException from the console password reader is turned into a null
					// result.
					password = ClPasswordField.getPassword(message);
					
				} catch (IOException e) {
					return null;
				}
				return password;
			}
			
		};	
	}
			
	/**
	 * Each call returns a new monitor that discards all progress and never reports cancellation,
	 * so loads run to completion.
	 */
	public static ProjectLoadProgressMonitor getProgressMonitor() {
		return new ProjectLoadProgressMonitor() {
			
			@Override
			public void worked(int work) {
			}
			
			@Override
			public void startFvdlLoad() {
			}
			
			@Override
			public void start() {
			}
			
			@Override
			public void sleep() {
			}
			
			@Override
			public void setTaskName(String name) {
			}
			
			@Override
			public void setNumberAnalysisEntries(int count) {
			}
			
			@Override
			public boolean isCanceled() {
				return false;
			}
			
			@Override
			public void finishedLoading() {
			}
			
			@Override
			public void done() {
			}

			@Override
			public void setCancelled(boolean state) {
				// Nothing special needs to be done
			}

			@Override
			public void subTask(String message) {
				
			}

			@Override
			public void loadingTwoEntries() {
				
			}
		};
	}

	public static ContentProvider createContentProvider(Project project, String userName) {
		// The user info comes from getUserInfoProvider, so a null userName becomes "Tester". The
		// last two arguments are fresh empty lists.
		return project.createNewContentProvider(getUserInfoProvider(userName), new ArrayList<>(), new ArrayList<>());
	}

	/**
	 * Returns a new mutable provider each time, with all flags false until set.
	 */
	public static UserInfoProvider getUserInfoProvider(String userName) {
		return new EditableUserInfoProvider(userName);
	}
	
	
	/**
	 * Returns the same shared instance on every call.
	 */
	public static UserInfoProvider getReportInfoProvider() {
		return reportInfoProvider;
	}

}
