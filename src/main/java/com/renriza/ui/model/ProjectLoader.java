package com.renriza.ui.model;

import com.renriza.configuration.properties.FProperties;
import com.renriza.frontend.meta.FileType;
import com.renriza.frontend.meta.MetaTable;
import com.renriza.jaxb.filtertemplate.FilterTemplate;
import com.renriza.jaxb.filtertemplate.TagDefinition;
import com.renriza.logging.ILogger;
import com.renriza.manager.thirdparty.parser.pentestimport.PenTestAnalysisFileParser;
import com.renriza.manager.thirdparty.parser.webinspect.WebinspectAnalysisFileParser;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.AnalysisSingleFileParser;
import com.renriza.pub.issueparsing.Scan;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.pub.util.StreamProvider;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.correlation.ThickToolsTransitiveCorrelationUtil;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterManagerChangeEvent;
import com.renriza.ui.model.filter.FilterTemplateLoader;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.util.AnalysisUpdateInfo;
import com.renriza.ui.model.util.AuditUpdateInfo;
import com.renriza.ui.model.util.ExternalMetadataLoader;
import com.renriza.ui.model.util.MergeIssueInfo;
import com.renriza.ui.model.util.PerfStats;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.UpdateInfo;
import com.renriza.ui.model.util.exception.CanceledException;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.fpr.AttachmentsLoader;
import com.renriza.ui.model.util.fpr.FPRLoadingUtil;
import com.renriza.ui.model.util.fpr.LocalAuditFileLoader;
import com.renriza.ui.model.util.fpr.MigrationState;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.util.integration.UserChoice;
import com.renriza.ui.model.util.progress.FvdlLoadProgressMonitor;
import com.renriza.ui.model.util.progress.ProjectLoadProgressMonitor;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.ThirdPartyFVDLInfo;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.parsers.FVDLParseUtil;
import com.renriza.ui.model.xml.parsers.IssueIndexParseHandler;
import com.renriza.ui.model.xml.parsers.IssueParser;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FileStreamProvider;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.ZipFileStreamProvider;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.renriza.util.signature.SignatureInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads FPR archives, bare FVDL files and third-party result files into a Project, either as a
 * first load or as a merge into an open project.
 */
public class ProjectLoader {
	static ILogger logger = MessageManager.getLogger(ProjectLoader.class);
	
	/**
	 * List of all available third-party parsers.
	 */
	private static final AnalysisSingleFileParser[] thirdPartyParsers;

	/**
	 * Static initialization block below loads all available third-party parsers.
	 * First the built-in parsers that ship with fortifyUI are loaded, then custom 
	 * third-party parsers are loaded.
	 */
	static {
		List<AnalysisSingleFileParser> parserList = new LinkedList<AnalysisSingleFileParser>();
		
		// Add built-in parsers
		parserList.add(new PenTestAnalysisFileParser());
		parserList.add(new WebinspectAnalysisFileParser());
		
		// Add custom third-party parsers
		FProperties customParserProperties = FProperties.loadFortifyProperties("third-party-parsers.properties");
		if (customParserProperties != null) {
			Set customParsers = customParserProperties.entrySet();
			if (!CollectionUtil.isEmpty(customParsers)) {
				for (Object entry : customParsers) {
					String jarName = (String)((Map.Entry)entry).getKey();
					String mainClass = (String)((Map.Entry)entry).getValue();
					File coreLib = ModelPathManager.getFortifyLibDir();
					// Jar names from the properties file are resolved against the Fortify lib
					// directory, and each value is the class name to load.
					File jarFile = new File(coreLib, jarName);
					try {
						URL jarURL = jarFile.toURL();
				        ClassLoader classLoader = new URLClassLoader(
				                new URL[] { jarURL }, ProjectLoader.class.getClassLoader());
						Class clazz = classLoader.loadClass(mainClass);
						String parserInterfaceName = "com.renriza.pub.issueparsing.AnalysisSingleFileParser";
						boolean implementsInterface = false;
						// Only interfaces the class declares directly are checked, and only by
						// name. A parser that gets AnalysisSingleFileParser through a superclass
						// or a subinterface is rejected with the warning below.
						for(Class interfaceClass : clazz.getInterfaces()) {
							if(interfaceClass.getName().equals(parserInterfaceName)) {
								implementsInterface = true;
								break;
							}
						}
						if(implementsInterface) {
							AnalysisSingleFileParser instance = (AnalysisSingleFileParser)clazz.newInstance();
							parserList.add(instance);
						} else {
							MessageManager.logWarn("Custom third-party parser does not implement interface " + parserInterfaceName);
						}
					} catch (MalformedURLException e) {
						MessageManager.logError("Error loading custom third party parser", e);
					} catch (ClassNotFoundException e) {
						MessageManager.logError("Error loading custom third party parser", e);
					} catch (InstantiationException e) {
						MessageManager.logError("Error loading custom third party parser", e);
					} catch (IllegalAccessException e) {
						MessageManager.logError("Error loading custom third party parser", e);
					}
				}
			}
		}
		
		// The parser array is built once, when the class is initialized, and changes to the
		// properties file are not seen afterwards.
		thirdPartyParsers = parserList.toArray(new AnalysisSingleFileParser[parserList.size()]);
	}
	
	/**
	 * Returns the appropriate {@link AnalysisSingleFileParser} implementation for the given analysis file. 
	 * Returns null if no {@link AnalysisSingleFileParser} implementation can handle the file.
	 */
	public static AnalysisSingleFileParser getThirdPartyParserForEntry(StreamProvider streamProvider, String filename) {
		// Parsers are tried in list order, built-ins first, and the first whose accept() returns
		// true wins. Each one gets a fresh stream from the provider, closed afterwards, so
		// accept() may consume it. A parser that throws is logged and skipped.
		for(AnalysisSingleFileParser analysisFileParser : thirdPartyParsers) {
			InputStream inputStream = null;
			try {
				inputStream = streamProvider.getInputStream();
				if(analysisFileParser.accept(filename, inputStream)) {
					return analysisFileParser;
				}
			} catch (Exception e) {
				MessageManager.logError("AnalysisFileParser threw exception during accept() " + analysisFileParser + " : " + filename, e);
			} finally {
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ioe) {
						MessageManager.logError("exception closing inputstream for AnalysisFileParser.accept() " + analysisFileParser + " : " + filename, ioe);
					}
				}
			}
		}
		return null;
	}
	
	private static List<String> oldEntries = Arrays.asList(new String[]{ "audit.fvdl.old", "pta.fvdl.old", "rta.fvdl.old", "runtime.fvdl.old" });
	public static List<String> currentEntries = Arrays.asList(new String[]{ "audit.fvdl", "pta.fvdl", "rta.fvdl", "runtime.fvdl" });

	/**
	 * The resolve strategy from the system property stays in force for the whole initial load;
	 * loadProject resets it to NoStrategy afterwards. Templates are loaded before listeners hear
	 * FILTERS_INITIALIZED. The save path set last is what checkIfActuallyMerging later compares
	 * against.
	 */
	public static void preloadProject(Project project, File fullPath, ProjectLoadProgressMonitor monitor) throws Exception {

		// apply the current resolve strategy from the system property
		project.setResolveStrategy(Project.ResolveStrategy.getFromSystemProperty());

		project.setLastModified(fullPath.lastModified());

		// load any templates stored in the FPR into the project
		loadTemplates(fullPath, project);
		project.notifyProjectListeners(ProjectChangeEvent.FILTERS_INITIALIZED);

		monitor.subTask(ModelMessages.getINIT_PROJECT());
		project.setSaveFPRPath(fullPath);
	}

	public static Project createNewProject(List<ProjectStateListener> projectStateListeners, List<IssueChangeListener> issueListeners) {
		return new Project(projectStateListeners, issueListeners);
	}
	
	/**
	 * LoadFailedException and CanceledException are rethrown unchanged. Any other exception is
	 * logged and wrapped in a LoadFailedException. monitor.done() is reached only on success.
	 */
	public static Project loadProject(File fullPath, ProjectLoadProgressMonitor monitor,
			List<ProjectStateListener> projectStateListeners, List<IssueChangeListener> issueListeners)
	throws CanceledException, LoadFailedException {
		try {
			// create the project and start the progress monitor
			monitor.start();
	
			Project project = createNewProject(projectStateListeners, issueListeners);
			preloadProject(project, fullPath, monitor);
	
			loadProject(project, fullPath, monitor);
			
			// finish the progress monitor
			monitor.done();
	
			return project;
		} catch (Exception e) {
			MessageManager.logError("Loading analysis file failed " + e.getMessage(), e);
			if (e instanceof LoadFailedException) {
				throw (LoadFailedException) e;
			} else if (e instanceof CanceledException) {
				throw (CanceledException) e;
			} else {
				throw new LoadFailedException(ModelMessages.getERROR_LOADING(), e);
			}
		}
	}
	
	public static Project loadProject(Project project, File fullPath, ProjectLoadProgressMonitor monitor)
	throws CanceledException, LoadFailedException {
		try {
			boolean forceUpdate = SystemUtil.getBooleanProperty(ModelConstants.PK_IGNORE_ANALYSIS_DATES);
			// The first load passes allowUnmigrated, loadOldEntries and firstUpload as true. When
			// the ignore-dates property is set, every scan counts as current whatever its date.
			updateProject(fullPath, true, monitor, project, true, true, forceUpdate, true);

			project.finalizeInitialLoading();
			// put back to the "default" resolve strategy so that the 
			// merging in manual resolution is not done during subsequent
			// merges.
			project.setResolveStrategy(Project.ResolveStrategy.NoStrategy);

			return project;
		} catch (Exception e) {
			MessageManager.logError("Loading analysis file failed " + e.getMessage(), e);
			if (e instanceof LoadFailedException) {
				throw (LoadFailedException) e;
			} else if (e instanceof CanceledException) {
				throw (CanceledException) e;
			} else {
				throw new LoadFailedException(ModelMessages.getERROR_LOADING(), e);
			}
		}
	}
	
	private static SignatureInfo performSignatureVerification(FvdlLoadProgressMonitor monitor, Project project, ZipFile zipFile) {
		// Signature checking is on unless the property holds something other than "true". If the
		// JVM vendor contains "IBM", checking is off unless PK_DISABLE_IBM holds something other
		// than "true". When skipped, null is returned and the project's signature is left
		// unchanged.
		boolean checkSig = SystemUtil.getProperty(ModelConstants.PK_PERFORM_SIGNATURE_VALIDATION, "true").equals("true");
		String vendor = SystemUtil.getProperty(ModelConstants.JAVA_VENDOR);
		if (vendor.indexOf("IBM")!=-1) {
			if (SystemUtil.getProperty(ModelConstants.PK_DISABLE_IBM, "true").equals("true"))
				checkSig = false;
		}
		if (checkSig) {
			monitor.subTask(ModelMessages.getVERIFYING_RESULT_CERT());
			SignatureInfo signature = SignatureInfo.getSignature(zipFile);
			project.setSignature(signature);
			return signature;
		} else {
			return null;
		}
	}

	private static AuditUpdateInfo loadAdditionalFPRInfo(File fullPath, ZipFile zipFile, Project project, FvdlLoadProgressMonitor monitor, boolean firstUpload, boolean currentSCAScan) throws LoadFailedException, IOException {
		// update the audit/issue info
		AuditUpdateInfo aUI = loadAuditInfo(fullPath, project, monitor, firstUpload, currentSCAScan);

		loadAuditProperties(zipFile, project);
		
		ZipEntry translationProperty = zipFile.getEntry("translation.properties");
		if (translationProperty != null) {
			Properties translationSpec = new Properties();
			translationSpec.load(zipFile.getInputStream(translationProperty));
			project.setTranslationProperties(translationSpec);
		}

		
		ZipEntry userAssignment = zipFile.getEntry("userassignment.xml");
		// An embedded user assignment replaces the project's own only when no user tag exists yet
		// or the user agrees. The prompt defaults to no.
		if (userAssignment != null
			&& (project.getFilterManager().getHybridTagManager().getUserTag() == null
				|| IntegrationUtil.askBooleanQuery(ChoicePrompt.UPDATE_USER, false)))
			project.getFilterManager().enableNewUserAssignment(zipFile.getInputStream(userAssignment));

		return aUI;
	}

	/**
	 * Load the auditproperties file from the given fpr into the given project.
	 */
	private static void loadAuditProperties(ZipFile zipFile, Project project) throws IOException {
		ZipEntry auditPropertiesEntry = zipFile.getEntry("audit.properties");
		if (auditPropertiesEntry != null) {
			Properties auditProperties = new Properties();
			auditProperties.load(zipFile.getInputStream(auditPropertiesEntry));
			String path = auditProperties.getProperty("sourceBasePath");
			if (!StringUtil.isEmpty(path)) {
				project.setSourceBasePath(path, true);
			}
			String pathSubs = auditProperties.getProperty("pathSubstitutions");
			if (!StringUtil.isEmpty(pathSubs)) {
				// Substitutions are separated by ';' and added one by one. String.split drops
				// trailing empty parts, so "a;b;" adds a and b, while "a;;b" also adds an empty
				// one.
				for (String pathSub : pathSubs.split(";")) {
					project.addPathSubstitution(pathSub, false);
				}
			}
		}
	}

	private static void loadAttachmentsInfo(File fullPath, ZipFile zipFile, Project project, FvdlLoadProgressMonitor monitor, boolean firstUpload, boolean currentSCAScan) throws LoadFailedException, IOException {
		monitor.subTask("Loading issue attachments info...");
		AttachmentsLoader.loadAttachments(fullPath, firstUpload, project, currentSCAScan);
	}
	
	private static AuditUpdateInfo loadAuditInfo(File fullPath, Project project, FvdlLoadProgressMonitor monitor, boolean firstUpload, boolean currentSCAScan) {
		monitor.subTask(ModelMessages.getLOADING_AUDIT_INFO());
		// Stats are keyed by the project name, or by the file name when there is no project.
		PerfStats perfStats = PerfStats.getInstance(project == null ? fullPath.getName() : project.getProjectName());
		perfStats.startMerge();
		AuditUpdateInfo aUI = LocalAuditFileLoader.doMerge(fullPath, firstUpload, project, currentSCAScan);
		perfStats.finishMerge();
		return aUI;
	}

	/**
	 * Initialize the templates. Use templates in the following way:
	 *     1) If the FPR contains a filter template, always use it.
	 *     2) If specified in the ant migrate, use that for an non updated FPR.
	 *     3) Otherwise, use the default filter template.
	 */
	private static void loadTemplates(File fullPath, Project project) throws IOException {
		// must have a filtertemplate, even if we are in a server project.
		boolean projectTemplateNotInitialized = true;
		boolean userAssignmentNotInitialized = true;

		// setInitTemplates(false) in the outer finally clears the flag on every exit, including a
		// rethrown LoadFailedException.
		project.setInitTemplates(true);

		try {
			FilterManager filterManager = project.getFilterManager();

			if(FileUtil.isZipFile(fullPath.getAbsolutePath())) {
				ZipFile zipFile = null;
				try {
					zipFile = new ZipFile(fullPath);

					// make sure the external metadata and core filter bundles are loaded from system projects
					// dir and from the zip entries.  Do this now, because we haven't set the filter template
					// into the project yet, so we won't get any filters from the filter bundles that we load now.
					ExternalMetadataLoader.ensureExternalMetadataIsLoaded(filterManager, zipFile);

					// try setting up a project from the zip. if it fails, default back to the default template and let the user fix it.
					try {
						// load any embedded templates
						ZipEntry filterTemplate = zipFile.getEntry("filtertemplate.xml");
						if (filterTemplate != null) {
							FilterTemplateLoader.initializeFilterTemplate(zipFile.getInputStream(filterTemplate), filterManager, true);
							MessageManager.logTrace("Embedded issue template loaded");
							projectTemplateNotInitialized = false;
						}
					} catch (LoadFailedException lfe) {
						// A version problem in the embedded template asks the user. OK falls
						// through to the migration or default template below, and Cancel rethrows
						// and aborts the load. Any other failure only warns and falls back the
						// same way.
						boolean proceed = IntegrationUtil.askBooleanQuery(
								new ChoicePrompt("ProjectLoader.ignoreIssueTemplateVersion", ModelMessages.getFILTERTEMPLATE_VERSION_TITLE(), lfe.getLocalizedMessage(), new LinkedHashMap<UserChoice, String>() {{
									put(UserChoice.OK, ModelMessages.getFILTERTEMPLATE_VERSION_OK());
									put(UserChoice.CANCEL, ModelMessages.getFILTERTEMPLATE_VERSION_CANCEL());
								}}), false);
						if(!proceed) {
							throw lfe;
						}
					} catch (Exception e) {
						MessageManager.logError("Error loading filterTemplate", e);
						IntegrationUtil.warn(null, ModelMessages.getERROR_PARSING_FILTERTEMPLATE());	
					}

					try {
						ZipEntry userAssignmentTemplate = zipFile.getEntry("userassignment.xml");
						if (userAssignmentTemplate != null) {
							// The user assignment goes through the same template loader. On
							// failure it only warns, and the default user assignment is loaded
							// below.
							FilterTemplateLoader.initializeFilterTemplate(zipFile.getInputStream(userAssignmentTemplate), filterManager, true);
							MessageManager.logTrace("Embedded user template loaded");
							userAssignmentNotInitialized = false;
						}
					} catch (Exception e) {
						MessageManager.logError("Error loading userAssignmentTemplate", e);
						IntegrationUtil.warn(null, ModelMessages.getERROR_PARSING_USERASSIGNMENT("Project File"));						
					}												
				} finally {
					FileUtil.close(zipFile);
				}
			} else {
				// not a zip file, so just load any system templates that are in the users directory.
				ExternalMetadataLoader.ensureExternalMetadataIsLoaded(filterManager, null);
			}

			// Check for and use specified template for migrate process, if present.
			if(projectTemplateNotInitialized && MigrationState.isMigrating && MigrationState.getInstance().templatePath != null
							&& new File(MigrationState.getInstance().templatePath).exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(MigrationState.getInstance().templatePath);
					FilterTemplateLoader.initializeFilterTemplate(in, filterManager, true);
					MessageManager.logTrace("Migration specified issue template loaded");
					projectTemplateNotInitialized = false;
				} catch(Exception ex) {
					MessageManager.logError("Error loading specified Migration template: ", ex);
				}

				finally {
					FileUtil.close(in);
				}
			}

			// make sure we initialize the templates right, if we eneded up not being able to get them from any other source.
			if(projectTemplateNotInitialized) {
				filterManager.loadDefaultFilterTemplate();
			}

			// load the default user assignment if none was loaded from the project file
			if(userAssignmentNotInitialized) {
				filterManager.loadDefaultUserAssignment();
			}
		} finally {
			project.setInitTemplates(false);
		}
	}

	public static UpdateInfo updateProject(File fvdlFile, boolean includeFPRInfo, FvdlLoadProgressMonitor monitor, Project project, boolean forceUdpate) {
		// This overload never allows unmigrated files, never loads .old entries and never treats
		// the file as the first upload.
		return updateProject(fvdlFile, includeFPRInfo, monitor, project, false, false, forceUdpate, false);
	}

	public static UpdateInfo updateProject(File fvdlFile, boolean includeFPRInfo, FvdlLoadProgressMonitor monitor, Project project, boolean allowUnmigrated, boolean loadOldEntries, boolean forceUpdate, boolean firstUpload) {
		InputStream inputStream = null;
		ZipFile zip = null;
		UpdateInfo updateSummary = new UpdateInfo();
		try {
			// setLoading(true) is paired with setLoading(false) in the finally block, so the flag
			// is cleared on every exit, including the recursive event-log path.
			project.setLoading(true);
			if(FileUtil.isZipFile(fvdlFile.getAbsolutePath())) {
				// Old-format archives are rejected unless the caller allows unmigrated ones;
				// loadProject passes true, the short overload false.
				if (!allowUnmigrated && LocalAuditFileLoader.isOldFormat(fvdlFile.getAbsolutePath())) {
					throw new LoadFailedException("Selected project has an invalid version.  4.x Projects must be migrated before they can be merged.");
				}
				zip = new ZipFile(fvdlFile);
				
				// Only when the file differs from the project's save path are its template,
				// external metadata and custom tags pulled in. Reloading the project's own file
				// skips those prompts.
				boolean actuallyMerging = checkIfActuallyMerging(project, fvdlFile);
				if (actuallyMerging) {
					// Load project template and tag/external list definitions from source 
					// FPR when merging another FPR into current project.
					loadProjectTemplateFromFPR(project, zip);
					ExternalMetadataLoader.loadMetadataFromZip(project.getFilterManager(), zip);
					loadCustomTagDefs(project, zip);
				}
				
				if (includeFPRInfo) {
					loadAuditProperties(zip, project);
				}
				
				loadAnalysisInfo(zip, updateSummary, loadOldEntries, project, monitor, fvdlFile, forceUpdate);
				
				if (includeFPRInfo) {
					// This must come after loadAnalysisInfo, because shouldLoadMetaTable reads the
					// SCA results just recorded in updateSummary.
					if(shouldLoadMetaTable(updateSummary, project)) {
						loadMetaTable(zip, fvdlFile, project);
					}
					AnalysisUpdateInfo analysisUpdateInfo = updateSummary.getSCAAnalysisUpdate();
					// current is true only when an SCA entry was loaded as the current scan. The
					// audit merge and attachment loading both receive it.
					boolean current = false;
					if (analysisUpdateInfo != null) {
						current = analysisUpdateInfo.updatedAnalysis();
					}
					updateSummary.setAuditUpdateInfo(loadAdditionalFPRInfo(fvdlFile, zip, project, monitor, firstUpload, current));
					loadAttachmentsInfo(fvdlFile, zip, project, monitor, firstUpload, current);
					updateSummary.setSignatureInfo(performSignatureVerification(monitor, project, zip));
				}
			} else {
				boolean parsed = false; 
				String shortFilename = FileUtil.getShortFileName(fvdlFile.getAbsolutePath());
				String extension = FileUtil.getExtension(shortFilename);
				// if they give us an xml file that's not a known fvdl then we don't
				// want to call getAnalysisDate() on it, we want to try to parse it
				// as third-party analysis results.
				if("xml".equalsIgnoreCase(extension) && !FPRLoadingUtil.isKnownXml(shortFilename)) {
					// if we are not a zip, then we are just loading an FVDL or other product.  try to parse it as third-party results.
					StreamProvider streamProvider = null;
					FileStreamProvider fileStreamProvider = null;
					try {
						streamProvider = fileStreamProvider = new FileStreamProvider(fvdlFile);
						parsed = parseThirdPartyResults(streamProvider, fvdlFile, project, shortFilename, forceUpdate, null);
					} finally {
						if(fileStreamProvider != null) {
							fileStreamProvider.closeStream();
						}
					}
				}

				// An event log is converted into a temporary FPR and loaded through this same
				// method. The project's most recent file then points back at the original log, not
				// at the temporary FPR.
				if(FPRLoadingUtil.isEventLogFile(fvdlFile)) {
					// if they upload a rta event log, just convert it into
					// a temp fpr
					File eventLogFPR = FPRLoadingUtil.createFprFromRuntimeEventLog(fvdlFile);
					if(eventLogFPR != null) {
						UpdateInfo updateInfo = updateProject(eventLogFPR, includeFPRInfo, monitor, project, allowUnmigrated, loadOldEntries, forceUpdate, firstUpload);
						project.setMostRecentFvdlFile(fvdlFile.getAbsolutePath(), false);
						return updateInfo;
					}
				}

				// Anything no third-party parser claimed is treated as a plain FVDL, and a missing
				// analysis date rejects it as invalid.
				if(!parsed) {
					// fvdl is an audit, runtime or pta file
					Product runtimeFVDL = FPRLoadingUtil.getProduct(fvdlFile);

					inputStream = new FileInputStream(fvdlFile);
					Date date = FVDLParseUtil.getAnalysisDate(inputStream, runtimeFVDL.isRuntime());
					inputStream.close();
					if(date == null) {
						throw new LoadFailedException("Invalid input file: " + fvdlFile);
					} else
						checkFVDLVersion(fvdlFile);
					// update the audit/issue info
					Date current = project.getScanDates().get(runtimeFVDL);
					AnalysisUpdateInfo info;
					StreamProvider streamProvider = null;
					FileStreamProvider fileStreamProvider = null;
					try {
						streamProvider = fileStreamProvider = new FileStreamProvider(fvdlFile);
						info = updateFVDLHelper(streamProvider, fvdlFile, monitor, project, runtimeFVDL, true, null, isCurrentScan(forceUpdate, date, current), date);
					} finally {
						if(fileStreamProvider != null) {
							fileStreamProvider.closeStream();
						}
					}

					// Any product other than SCA, PTA or RTA is recorded as the runtime result.
					if (info.getFVDLInfo().getProduct() == Product.SCA)
						updateSummary.setLoadedSCA(info);
					else if (info.getFVDLInfo().getProduct() == Product.PTA)
						updateSummary.setLoadedPTA(info);
					else if (info.getFVDLInfo().getProduct() == Product.RTA)
						updateSummary.setLoadedRTA(info);
					else
						updateSummary.setLoadedRUNTIME(info);

				}
			}

			// all of the issues are loaded, record the number of migrated issues
			if(project.getIIDMapping() != null) {
				updateSummary.setMigrationCount(project.getMigrationIds().size());
			}
			
			// If there are multiple analysis results present, they are correlated.
			Map<Product, FVDLInfo> projectInfoMap = project.getProjectInfoMap();
			// Correlation runs only when results from two or more products are present.
			if (projectInfoMap != null && projectInfoMap.size() > 1) {
				Map issues = project.getMasterIssueList();
				ThickToolsTransitiveCorrelationUtil correlationUtil =
					new ThickToolsTransitiveCorrelationUtil(issues);
				correlationUtil.buildTransitiveSets();
			}
			
			// File types are assigned after every result is loaded, so issues from all products
			// receive them.
			assignFileTypesFromMetatable(project);		

			project.setUpdateInfo(updateSummary);
		} catch(IOException e) {
			MessageManager.logWarn("Exception reading file " + fvdlFile, e);
			throw new LoadFailedException(ModelMessages.getERROR_LOADING(), e);
		} finally {
			project.setLoading(false);
			FileUtil.close(inputStream);
			FileUtil.close(zip);
		}		

		return updateSummary;
	}
	
	/**
	 * Returns true if the fvdl result that are being merged in are being merged into a different
	 * fpr then the fpr that they originally came from.
	 */
	public static boolean checkIfActuallyMerging(Project project, File fvdlFile) throws IOException {
		boolean actuallyMerging = false;
		// Paths are compared as absolute path strings, not canonical ones, so two spellings of the
		// same file count as a merge.
		String newFPRFile = project.getSaveFPRPath().getAbsolutePath();
		String oldFPRFile = fvdlFile.getAbsolutePath();
		if(newFPRFile != null) {
			actuallyMerging = oldFPRFile != null && !newFPRFile.equals(oldFPRFile);
		}
		return actuallyMerging;
	}
	
	/**
	 * Loads filter sets and folders from the given project
	 * template InputStream.  Ignores any other attributes
	 * or folders that may be defined in the project template.
	 */
	private static void loadFilterSetsAndFolders(Project project, InputStream projectTemplateStream) {
		FilterManager filterManager = project.getFilterManager();
		// Existing filter sets are cleared first, so the source template's sets replace them
		// rather than add to them.
		filterManager.clearFilterSets();
		FilterTemplateLoader.initializeFilterTemplate(projectTemplateStream, filterManager, true, false, false, false);
	}
	
	/**
	 * Loads the project template from the given fpr and adds all of
	 * its filter sets to the given project.
	 */
	private static void loadProjectTemplateFromFPR(Project project, ZipFile zip) throws IOException {
		ZipEntry projectTemplateEntry = zip.getEntry("filtertemplate.xml");
		if (projectTemplateEntry != null) {
			InputStream projectTemplateStream = zip.getInputStream(projectTemplateEntry);
			// With the property set, the source template is used without asking; otherwise the
			// user is asked, and the prompt defaults to yes.
			boolean useNewProjectTemplate = SystemUtil.getBooleanProperty(ModelConstants.PK_USE_SOURCE_PROJECT_TEMPLATE);
			if (useNewProjectTemplate) {
				loadFilterSetsAndFolders(project, projectTemplateStream);
			} else {
				useNewProjectTemplate = IntegrationUtil.askBooleanQuery(ChoicePrompt.USE_SOURCE_PROJECT_TEMPLATE, true);
				if (useNewProjectTemplate) {
					loadFilterSetsAndFolders(project, projectTemplateStream);
				}
			}
		}
	}

	/**
	 * Loads custom tag definitions from the given fpr and adds the
	 * new tags and tag values chosen by the user to the given project.
	 */
	private static void loadCustomTagDefs(Project project, ZipFile zip) throws IOException {
		ZipEntry projectTemplateEntry = zip.getEntry("filtertemplate.xml");
		if (projectTemplateEntry != null) {
			// The template entry is read again through a new stream; the stream opened in
			// loadProjectTemplateFromFPR is not reused.
			InputStream projectTemplateStream = zip.getInputStream(projectTemplateEntry);
			FilterTemplate projectTemplate = FilterTemplateLoader.loadFilterTemplate(projectTemplateStream);
			List<TagDefinitionInfoWrapper> newTagObjects = new ArrayList<TagDefinitionInfoWrapper>();
			boolean importNewTags = findNewTags(project, projectTemplate, newTagObjects);
			if (importNewTags) {
				FilterTemplateLoader.initializeTagDefinition(project.getFilterManager(), newTagObjects, true);
			}
		}
	}
	
	/**
	 * Determines whether there are any new tag definitions in the given project
	 * template that don't already exist in the given project.
	 */
	private static boolean findNewTags(Project existingProject, FilterTemplate newProjectTemplate, List<TagDefinitionInfoWrapper> newTagObjects) {
		List<TagDefinition> newTags = newProjectTemplate.getTagDefinition();
		if (newTags != null) {
			Collection<InternalTag> existingInternalTags = existingProject.getFilterManager().getIndexMetaGrouping().getInternalTags();
			Collection<HybridTag> existingHybridTags = existingProject.getFilterManager().getHybridTagManager().getHybridTags();
			Collection<CustomTag> existingCustomTags = existingProject.getFilterManager().getCustomTagManager().getCustomTags();
			Collection<CustomTag> existingHiddenTags = existingProject.getFilterManager().getCustomTagManager().getNonDisplayed();
			Map<MutableAttribute, List<String>> newTagValues = new HashMap<MutableAttribute, List<String>>();
			for (TagDefinition newTag : newTags) {
				boolean tagAlreadyExists = false;
				// Tags are matched by id within their own kind. Any type other than internal or
				// hybrid is matched against both displayed and hidden custom tags.
				if ("internal".equals(newTag.getType())) {
					if (existingInternalTags != null) {
						for (InternalTag existingInternalTag : existingInternalTags) {
							if (newTag.getId().equals(existingInternalTag.getId())) {
								tagAlreadyExists = true;
								checkForNewTagValues(existingProject, newTagValues, newTag, existingInternalTag, newTagObjects);
							}
						}
					}
				} else if ("hybrid".equals(newTag.getType())) {
					if (existingHybridTags != null) {
						for (HybridTag existingHybridTag : existingHybridTags) {
							if (newTag.getId().equals(existingHybridTag.getId())) {
								tagAlreadyExists = true;
								checkForNewTagValues(existingProject, newTagValues, newTag, existingHybridTag, newTagObjects);
							}
						}
					}
				} else {	// else must be "user" or "ado"
					if (existingCustomTags != null) {
						for (CustomTag existingCustomTag : existingCustomTags) {
							if (newTag.getId().equals(existingCustomTag.getId())) {
								tagAlreadyExists = true;
								checkForNewTagValues(existingProject, newTagValues, newTag, existingCustomTag, newTagObjects);
							}
						}
					}
					// Also check hidden custom tags when importing.
					if (existingHiddenTags != null) {
						for (CustomTag existingHiddenTag : existingHiddenTags) {
							if (newTag.getId().equals(existingHiddenTag.getId())) {
								tagAlreadyExists = true;
								checkForNewTagValues(existingProject, newTagValues, newTag, existingHiddenTag, newTagObjects);
							}
						}
					}
				}
				// Only tags with no id match become new-tag wrappers. Matched tags contribute just
				// their missing values, through checkForNewTagValues.
				if (!tagAlreadyExists) {
					newTagObjects.add(new TagDefinitionInfoWrapper(newTag));
				}
			}
			
			if (newTagObjects.size() == 0) {
				return false;
			}
			
			// Present dialog to the user so they can select which tags to import.
			if (!IntegrationUtil.askUserToChooseTags(newTagObjects)) {
				return false;
			}
			
			// After the user's choice, missing values of existing tags are appended here right
			// away, numbered on from the current count. With 3 existing values the new ones get 3,
			// 4 and so on. Only brand-new tags are counted, so true is returned only when some
			// remain for the caller to define.
			int newTagCount = 0; 
			for (TagDefinitionInfoWrapper tag : newTagObjects) {
				if (tag.isNewTag()) {
					newTagCount++;
				} else {
					// An existing-tag wrapper with no values left is skipped.
					if (tag.getValues().size() == 0) {
						continue;
					}
					MutableAttribute existingTag = tag.getExistingTag();
					List<AttributeValue> existingValues = existingProject.getFilterManager().getValuesForUserDefinedTag(existingTag);
					int numExistingValues = existingValues.size();
					for (TagDefinitionInfo.ValueInfo newValue : tag.getValues()) {
						NumStringAttributeValue newAttributeValue = AttributeValueFactory.getNumStringAttributeValue(numExistingValues++, newValue.getValue());
						existingValues.add(newAttributeValue);
					}
					existingProject.getFilterManager().notifyUserTagsChanged(existingTag, FilterManagerChangeEvent.USER_TAGS_CHANGED);
				}
			}
			return newTagCount > 0;
		}
		return false;
	}

	/**
	 *	Determine if any of the values in the new tag don't already
	 *	exist in the given MutableAttribute.  If there are any new
	 *  values, then add the tag to newTagObjects.  
	 */
	private static void checkForNewTagValues(Project existingProject, Map<MutableAttribute, List<String>> newTagValues, TagDefinition newTag, MutableAttribute existingTag, List<TagDefinitionInfoWrapper> newTagObjects) {
		List<TagDefinition.Value> newValues = newTag.getValue();
		if (newValues != null) {
			List<? extends AttributeValue> existingValues = existingProject.getFilterManager().getValuesForUserDefinedTag(existingTag);
			for (TagDefinition.Value newValue : newValues) {
				String newValueString = newValue.getValue();
				boolean found = false;
				for (AttributeValue existingValue : existingValues) {
					// Values are compared through matchesString, so whether two values match is
					// decided by the existing value's own string comparison.
					if (existingValue.matchesString(newValueString)) {
						found = true;
						break;
					}
				}
				if (!found) {
					// Missing values are collected per existing tag, and a wrapper is added only
					// when at least one value is missing.
					List<String> newValuesForTag = newTagValues.get(existingTag);
					if (newValuesForTag == null) {
						newValuesForTag = new LinkedList<String>();
						newTagValues.put(existingTag, newValuesForTag);
					}
					newValuesForTag.add(newValueString);
				}
			}
			List<String> list = newTagValues.get(existingTag);
			if (list != null) {
				newTagObjects.add(new TagDefinitionInfoWrapper(newTag, list, existingTag));
			}
		}
	}

	private static boolean shouldLoadMetaTable(UpdateInfo updateSummary, Project project) {
		if(SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_PROGRAM_METAINFO)) {
			return false;
		}

		boolean haveSCAResults = updateSummary.isLoadedOldSCA() || updateSummary.hasUpdatedSCA() || project.getProjectInfo(Product.SCA) != null || project.getOldProjectInfo(Product.SCA) != null;

		// Load when SCA results exist in any form and no metatable is loaded yet. Otherwise reload
		// only when this update merged a newer SCA analysis.
		if(haveSCAResults && IntegrationUtil.getMetaTable() == null) {
			return true;
		}

		// if we are merging in new sca results, reload the metatable,
		//   that way we'll get any updates to it.
		return updateSummary.getSCAAnalysisUpdate() != null && updateSummary.getSCAAnalysisUpdate().updatedAnalysis();
	}

	/**
	 * Load the specified analysis information. This includes the FVDL files and third-party result files.
	 */
	private static void loadAnalysisInfo(ZipFile zip, UpdateInfo updateSummary, boolean loadOldEntries, Project project, FvdlLoadProgressMonitor monitor, File sourceFile, boolean forceUpdate) throws IOException {
		monitor.setNumberAnalysisEntries(countEntries(zip, loadOldEntries));
		AnalysisUpdateInfo analysisUpdateInfo;
		String name;

		// default to not having loading the old 'audit.fvdl.old' file
		// it will be set to true later in the code if we actually loaded it.
		IssueParser.bAuditFvdlOldLoaded = false;
		// This static flag is reset on every call and set to true only after audit.fvdl.old has
		// loaded.
		PerfStats perfStats = PerfStats.getInstance(project == null ? zip.getName() : project.getProjectName());
				
		// Old entries are loaded before current ones, without sanity checks and always as current
		// scans.
		if(loadOldEntries) {
			ZipEntry entry = zip.getEntry("audit.fvdl.old");
			if(entry != null) {
				perfStats.startFvdlLoad();
				checkFVDLVersion(zip, entry);
				// check the date for the "audit.fvdl.old"
		    		InputStream stream = zip.getInputStream(entry);
				Date date = FVDLParseUtil.getAnalysisDate(stream, false);
				stream.close();
				updateSummary.setLoadedOldSCA(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.SCA, false, "audit.fvdl.old", true, date));
				IssueParser.bAuditFvdlOldLoaded = true;

				perfStats.finishFvdlLoad();
				perfStats.saveFvdlLoad();
			}


			if((entry = zip.getEntry(name = "rta.fvdl.old")) != null) {
				checkFVDLVersion(zip, entry);
				// check the date for the "rta.fvdl.old"
				InputStream stream = zip.getInputStream(entry);
				Date date = FVDLParseUtil.getAnalysisDate(stream, true);
				stream.close();
				updateSummary.setLoadedOldRTA(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.RTA, false, name, true, date));
			}

			if((entry = zip.getEntry(name = "pta.fvdl.old")) != null) {
				checkFVDLVersion(zip, entry);
				// check date for pta.fvdl.old
				InputStream stream = zip.getInputStream(entry);
				Date date = FVDLParseUtil.getAnalysisDate(stream, true);
				stream.close();
				updateSummary.setLoadedOldPTA(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.PTA, false, name, true, date));
			}

			if((entry = zip.getEntry(name = "runtime.fvdl.old")) != null) {
				checkFVDLVersion(zip, entry);
				// check date for runtime.fvdl.old
				InputStream stream = zip.getInputStream(entry);
				Date date = FVDLParseUtil.getAnalysisDate(stream, true);
				stream.close();
				updateSummary.setLoadedOldRUNTIME(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.SECURITYSCOPE, false, name, true, date));
			}
		}

		name = null;
		ZipEntry entry = zip.getEntry(name = "audit.fvdl");
		if(entry == null) {
			// Without an audit.fvdl entry, FPRLoadingUtil picks another FVDL entry name. If it
			// finds none, no SCA result is loaded.
			name = FPRLoadingUtil.getFVDLEntry(zip);
			if(name != null) {
				entry = zip.getEntry(name);
			}
		}

		if(entry != null) {
			perfStats.startFvdlLoad();
			checkFVDLVersion(zip, entry);
			// check for date in audit.fvdl
			InputStream stream = zip.getInputStream(entry);
			Date date = FVDLParseUtil.getAnalysisDate(stream, false);
			stream.close();

			Date current = project.getScanDates().get(Product.SCA);

			if(shouldLoadResult(date, project, Product.SCA)) {
				boolean currentScan = isCurrentScan(forceUpdate, date, current);
				analysisUpdateInfo = updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.SCA, true, name == null ? "audit.fvdl" : name, currentScan, date);
				analysisUpdateInfo.setUpdatedAnalysis(currentScan);
				updateSummary.setLoadedSCA(analysisUpdateInfo);
			}
			perfStats.finishFvdlLoad();
		}

		// reset name so that we don't accidentally use the
		// same name when we're processing a different entry.
		name = null;
		if ((entry = zip.getEntry(name = "rta.fvdl")) != null) {
			checkFVDLVersion(zip, entry);
			// check for date in rta.fvdl
			InputStream stream = zip.getInputStream(entry);
			Date date = FVDLParseUtil.getAnalysisDate(stream, true);
			stream.close();
			Date current = project.getScanDates().get(Product.RTA);
			if(shouldLoadResult(date, project, Product.RTA)) {
				updateSummary.setLoadedRTA(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.RTA, true, name, isCurrentScan(forceUpdate, date, current), date));
			}
		}
		
		// reset name so that we don't accidentally use the
		// same name when we're processing a different entry.
		name = null;		
		if ((entry = zip.getEntry(name = "pta.fvdl")) != null) {
			checkFVDLVersion(zip, entry);
			// check for date in pta.fvdl
			InputStream stream = zip.getInputStream(entry);
			Date date = FVDLParseUtil.getAnalysisDate(stream, true);
			stream.close();
			Date current = project.getScanDates().get(Product.PTA);
			if(shouldLoadResult(date, project, Product.PTA)) {
				updateSummary.setLoadedPTA(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.PTA, true, name, isCurrentScan(forceUpdate, date, current), date));
			}
		}
		
		// reset name so that we don't accidentally use the
		// same name when we're processing a different entry.
		name = null;
		if ((entry = zip.getEntry(name = "runtime.fvdl")) != null) {
			checkFVDLVersion(zip, entry);
			// check for date in runtime.fvdl
			InputStream stream = zip.getInputStream(entry);
			Date date = FVDLParseUtil.getAnalysisDate(stream, true);
			stream.close();
			// The runtime.fvdl entry is keyed under Product.SECURITYSCOPE for both dates and
			// project info.
			Date current = project.getScanDates().get(Product.SECURITYSCOPE);
			if(shouldLoadResult(date, project, Product.SECURITYSCOPE)) {
				updateSummary.setLoadedRUNTIME(updateFVDLHelper(new ZipFileStreamProvider(zip, entry), sourceFile, monitor, project, Product.SECURITYSCOPE, true, name, isCurrentScan(forceUpdate, date, current), date));
			}
		}
		
		// now we will process all xml files in the root directory of the fpr
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while(entries.hasMoreElements()) {
			entry = entries.nextElement();
			String filename = entry.getName();

			// get the file extension of this entry
			String extension = FileUtil.getExtension(filename);

			// only look at 'xml' files in the top level directory of the fpr.
			if("xml".equalsIgnoreCase(extension) && !(filename.contains("/") || filename.contains("\\"))
				// if they give us an xml file that's not a known fvdl then we don't
				// want to call getAnalysisDate() on it, we want to try to parse it
				// as third-party analysis results.
				&& !FPRLoadingUtil.isKnownXml(filename)) {
				StreamProvider streamProvider = new ZipFileStreamProvider(zip, entry);
				// The parse result is ignored, so an entry no parser accepts is skipped. A parser
				// failure, however, throws LoadFailedException and ends the whole load.
				parseThirdPartyResults(streamProvider, sourceFile, project, entry.getName(), forceUpdate, entry.getName());
			}
		}
	}

	/**
	 * Returns true if we're currently loading an fvdl that is newer than
	 * the most recently loaded current fvdl for the given product.
	 */
	private static boolean shouldLoadResult(Date date, Project project, Product product) {

		Map<Product, FVDLInfo> projectInfoMap = project.getOldProjectInfoMap();
		FVDLInfo oldInfo = projectInfoMap.get(product);
		if(oldInfo != null) {
			Date oldDateForProduct = oldInfo.getScanDate();
			// When an older result for this product is on record, only a strictly newer scan is
			// loaded. Otherwise the scan loads when the product has no result yet or when its date
			// differs from the current one, so an older date also loads.
			return oldDateForProduct.before(date); 
		} else {
			FVDLInfo fvdlInfo = project.getProjectInfo(product);
			// don't have any scan info for this product yet, so assume we should
			// load it
			return fvdlInfo == null || !fvdlInfo.getScanDate().equals(date);
		}
	}

	/**
	 * Returns true if the provided fvdl is newer than the most recently loaded fvdl
	 * or if the update is forced.
	 */
	private static boolean isCurrentScan(boolean forceUpdate, Date date, Date current) {
		// Newer means strictly newer: equal dates give false unless forceUpdate is set. A null
		// current date, meaning no scan of this product yet, always counts as current.
		return current == null || current.before(date) || forceUpdate;
	}

	private static int countEntries(ZipFile zip, boolean loadOldEntries) {
		// Only the fixed entry names are counted; an FVDL found by the fallback lookup and
		// third-party XML entries are not. Example: audit.fvdl, rta.fvdl and audit.fvdl.old give 3
		// with loadOldEntries and 2 without it.
		int ret = 0;
		List<String> list = new ArrayList<String>();
		list.addAll(currentEntries);
		if(loadOldEntries)
			list.addAll(oldEntries);

		for(String entryName : list) {
			ZipEntry en = zip.getEntry(entryName);
			if(en != null)
				ret++;
		}

		return ret;
	}

	private static boolean loadMetaTable(ZipFile zip, File metatableLocation, Project project) throws IOException {
		boolean loaded = false;
		// clear out any current metatable that may exist
		IntegrationUtil.clearMetaTable();
		ZipEntry metaTableEntry = zip.getEntry("metatable");
		if (metaTableEntry != null) {
			IntegrationUtil.loadMetaTable(metatableLocation, zip.getInputStream(metaTableEntry));
			loaded = true;
		}
		return loaded;
	}

	private static void assignFileTypesFromMetatable(Project project) {
		if(project != null) {
			MetaTable metaTable = IntegrationUtil.getMetaTable();
			if(metaTable != null) {
				IssueIndex index = project.getIndex();
				for(String iid : index.getMasterIssueList().keySet()) {
					AttributeValue pathValue = index.getAttributeForIssue(iid, ImmutableAttributes.FILE_NAME);
					// Only string file names are looked up. Issues whose path has no type in the
					// metatable keep their current FILE_TYPE.
					if(pathValue instanceof StringAttributeValue) {
						String path = ((StringAttributeValue)pathValue).getString();
						FileType fileType = metaTable.getFileType(path);
						if(fileType != null) {
							StringAttributeValue fileTypeName = AttributeValueFactory.getStringAttributeValue(fileType.toString(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
							index.setAttributeForIssue(iid, ImmutableAttributes.FILE_TYPE, fileTypeName, IssueChangeType.SystemFiredEvent);
						}
					}
				}
			}
		}
	}

	/**
	 * This method is really where the fvdl file is loaded
	 */
	static AnalysisUpdateInfo updateFVDLHelper(StreamProvider streamProvider, File fvdlPath, FvdlLoadProgressMonitor monitor, Project project, Product product, boolean performFVDLSanityChecks, String entryName, boolean currentScan, Date analysisDate) throws CanceledException, LoadFailedException {
		IssueIndexParseHandler indexParseHandler = new IssueIndexParseHandler(project.getIndex(), currentScan,
			analysisDate, product, IntegrationUtil.getIssueCorrelationManager(),
			project.getFilterManager().getExternalListManager());

		FVDLInfo newFVDLInfo = FPRLoadingUtil.loadFVDLInfo(streamProvider, monitor, indexParseHandler, product, currentScan,
						null, IntegrationUtil.getIssueParseFilter(), false, analysisDate);

		newFVDLInfo.setPath(fvdlPath);
		newFVDLInfo.setEntryName(entryName);

		// Sanity checks run before mergeFVDLInfo, so an FVDL with expired results throws before it
		// is merged into the project. Old entries skip these checks.
		if(performFVDLSanityChecks)
			performFVDLSanityChecks(newFVDLInfo);

		MergeIssueInfo mii = project.mergeFVDLInfo(newFVDLInfo, currentScan);

		AnalysisUpdateInfo aui = new AnalysisUpdateInfo();

		aui.setFVDLInfo(newFVDLInfo);
		aui.setMergeIssueInfo(mii);
		aui.setUpdatedAnalysis(currentScan);

		return aui;
	}
	
	/**
	 * This method uses our plugin architecture to load issue results from a third-party 
	 * analysis file.  If a parser is found that can handle the specified streamProvider,
	 * then the parser will be used to parse the streamProvider.
	 */
	static boolean parseThirdPartyResults(StreamProvider streamProvider, File fvdlPath, Project project, String entryName, boolean forceUpdate, String fvdlInfoEntryName) {
		InputStream inputStream = null;
		try {
			// Parser selection opens and closes its own streams, so the reads below start from a
			// fresh one.
			AnalysisSingleFileParser parser = getThirdPartyParserForEntry(streamProvider, entryName); 
			if(parser == null) {
				// false means no parser accepted the file; it is the only way this method returns
				// false.
				return false;
			} 

			inputStream = streamProvider.getInputStream();
			Scan scan = parser.parseAnalysisInformation(inputStream, entryName);
			// Between reading steps the stream is rewound when mark is supported; otherwise it is
			// closed and reopened from the provider.
			if(inputStream.markSupported()) {
				inputStream.reset();
			} else {
				inputStream.close();
				inputStream = streamProvider.getInputStream();
			}

			Date analysisDate = parser.getAnalysisDate(inputStream);
			
			// Use the product id from the parser's getAnalyzerName() method instead of 
			// scan.getAnalyzer() to ensure consistency among parser implementations.
			String productName = parser.getAnalyzerName();
			// The analyzer name must equal a Product constant name exactly. Otherwise valueOf
			// throws and the file is rejected as invalid.
			Product product = Product.valueOf(productName);
			Date current = project.getScanDates().get(product);
			boolean currentScan = isCurrentScan(forceUpdate, analysisDate, current);
			
			IssueIndexParseHandler indexParseHandler = new IssueIndexParseHandler(project.getIndex(), currentScan,
					analysisDate, productName, IntegrationUtil.getIssueCorrelationManager(),
					project.getFilterManager().getExternalListManager());

			if(inputStream.markSupported()) {
				inputStream.reset();
			} else { 
				inputStream.close();
				inputStream = streamProvider.getInputStream();
			}
			
			// Issues are parsed from the provider itself, not from the stream opened above.
			parser.parseIssueInformation(streamProvider, indexParseHandler, currentScan, scan);
			
			Map<UpdateStatus, Set<String>> iids = scan.getIIDs();
			FVDLInfo thirdPartyFVDLInfo = new ThirdPartyFVDLInfo(analysisDate, product, iids);
			thirdPartyFVDLInfo.setPath(fvdlPath);
			thirdPartyFVDLInfo.setEntryName(fvdlInfoEntryName);

			project.mergeFVDLInfo(thirdPartyFVDLInfo, currentScan);

			return true;
		} catch (Exception e) {
			MessageManager.logError("Exception running third party parser", e);
			throw new LoadFailedException("Invalid input file: " + entryName);
		} catch (Error e) {
			MessageManager.logError("Exception running third party parser", e);
			throw new LoadFailedException("Invalid input file: " + entryName);
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				MessageManager.logError("Error closing input stream", ioe);
			}
		}
	}

	static void performFVDLSanityChecks(FVDLInfo fvdlInfo) throws LoadFailedException {
		if(fvdlInfo.getEngineData() != null && fvdlInfo.getEngineData().hasExpiredResults()) {
			// A result whose engine data reports expired results is refused.
			throw new LoadFailedException(ModelMessages.getMSG_EXP_RULES2());
		}
	}

	public static void checkFVDLVersion(ZipFile zipFile, ZipEntry entry) {
		StreamProvider streamProvider = new ZipFileStreamProvider(zipFile, entry);
		checkFVDLVersion(streamProvider);
	}

	public static void checkFVDLVersion(File fvdlFile) {
		FileStreamProvider streamProvider = null;
		try {
			streamProvider = new FileStreamProvider(fvdlFile);
			checkFVDLVersion(streamProvider);
			streamProvider.closeStream();
		} catch(RuntimeException e) {
			throw e;
		} finally {
			if(streamProvider != null) {
				streamProvider.closeStream();
			}
		}
	}

	private static void checkFVDLVersion(StreamProvider streamProvider) {
		// we need to peek at the fvdl version here and make sure that we are not upgrading
		// them from a version that is newer from what we support.  if so, then take note
		// and rethrow an error to keep it from loading so they don't lose data.
		String fvdlVersion = Version.getFVDLVersion();

		try {
			String foundVersion = FPRLoadingUtil.getFVDLVersion(streamProvider.getInputStream());
			// compareVersions(supported, found) below zero means the file was written with a newer
			// FVDL version than this build supports, and the load is stopped. A missing or empty
			// version string passes. An IOException while opening the stream is only logged, and
			// the load goes on.
			if(!StringUtil.isEmpty(foundVersion) && Version.compareVersions(fvdlVersion, foundVersion) < 0) {
				throw new LoadFailedException(ModelMessages.getBAD_FVDL_VERSION(foundVersion, fvdlVersion));
			}
		} catch (IOException e) {
			MessageManager.logError("Error getting input stream to check fvdl version", e);
		}
	}

	public static class TagDefinitionInfoWrapper implements TagDefinitionInfo {
		final TagDefinition myTag;
		final List<ValueInfo> myValues;
		final boolean myIsNewTag;
		final MutableAttribute myExistingTag;
		final ValueType myValueType;
		
		/**
		 * Wraps a tag the project doesn't have yet. Every template value is offered with its own
		 * default flag and description.
		 */
		public TagDefinitionInfoWrapper(TagDefinition tag) {
			myTag = tag;
			myIsNewTag = true;
			myExistingTag = null;
			ValueType valueType = ValueType.LIST;
			if (tag != null && !StringUtil.isEmpty(tag.getValueType())) {
				try {
					// The value type is the upper-cased valueType from the template. An empty or
					// unknown type falls back to LIST.
					valueType = ValueType.valueOf(tag.getValueType().toUpperCase());
				} catch (Exception e) {
					valueType = ValueType.LIST;
				}
			} 
			myValueType = valueType;
			myValues = new ArrayList<ValueInfo>(myTag.getValue().size());
			for (final TagDefinition.Value v : myTag.getValue()) {
				myValues.add(new ValueInfo() {
					@Override
					public boolean isIsDefault() {
						return v.isIsDefault() != null && v.isIsDefault();
					}
					@Override
					public String getValue() {
						return v.getValue();
					}
					@Override
					public String getDescription() {
						return v.getDescription();
					}
					@Override
					public TagDefinitionInfo getContainer() {
						return TagDefinitionInfoWrapper.this;
					}
				});			
			}
		}
		
		/**
		 * Wraps a tag that already exists. Only the missing value strings are carried, never as
		 * default and always with an empty description.
		 */
		TagDefinitionInfoWrapper(TagDefinition tag, final List<String> values, MutableAttribute existingTag) {
			myTag = tag;
			myIsNewTag = false;
			myExistingTag = existingTag;
			ValueType valueType = ValueType.LIST;
			if (tag != null && !StringUtil.isEmpty(tag.getValueType())) {
				try {
					valueType = ValueType.valueOf(tag.getValueType().toUpperCase());
				} catch (Exception e) {
					valueType = ValueType.LIST;
				}
			} 
			myValueType = valueType;
			myValues = new ArrayList<ValueInfo>(values.size());
			for (final String v : values) {
				myValues.add(new ValueInfo() {
					@Override
					public boolean isIsDefault() {
						return false;
					}
					@Override
					public String getValue() {
						return v;
					}
					@Override
					public String getDescription() {
						return "";
					}
					@Override
					public TagDefinitionInfo getContainer() {
						return TagDefinitionInfoWrapper.this;
					}
				});			
			}
		}
		
		@Override
		public String getId() {
			return myTag.getId();
		}
		
		@Override
		public String getName() {
			return myTag.getName();
		}
		
		@Override
		public String getRestriction() {
			return myTag.getRestriction();
		}
		
		@Override
		public String getDescription() {
			return myTag.getDescription();
		}
		
		@Override
		public List<TagDefinitionInfo.ValueInfo> getValues() {
			return myValues;
		}

		@Override
		public boolean isNewTag() {
			return myIsNewTag;
		}
		
		public TagDefinition getTagDefinition() {
			return myTag;
		}
		
		public List<TagDefinition.Value> getTagDefinitionValues() {
			// When the counts match, the template list is returned as is. Otherwise the template
			// values whose strings are still present are kept in template order: template A, B, C
			// with values C, A gives A, C.
			if (getValues().size() == myTag.getValue().size()) {
				return myTag.getValue();
			}
			Set<String> existingValues = new HashSet<String>();
			for (ValueInfo v : getValues()) {
				existingValues.add(v.getValue());
			}
			List<TagDefinition.Value> values = new ArrayList<TagDefinition.Value>(getValues().size());
			for (TagDefinition.Value v : myTag.getValue()) {
				if (existingValues.contains(v.getValue())) {
					values.add(v);
				}
			}
			return values;
		}
		
		MutableAttribute getExistingTag() {
			return myExistingTag;
		}
		
		@Override
		public ValueType getValueType() {
			return myValueType;
		}
	}
}
