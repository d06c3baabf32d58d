/*
 * Builds a report from the command line by parsing flags, checking the inputs and then rendering a
 * spec through ReportFormatDispatcher. main sets up logging and validates the properties, then
 * reads the flags and requires -format, -f and -source. A zip source is loaded as a project, with
 * an explicit or default template; any other source is itself the template. The template is loaded
 * as a ReportSpec, and for a project it is pre-processed against a content provider configured
 * from the flags. Every RuntimeException or IOException is logged and printed, the output file is
 * passed to cleanup, and the process exits with status 1.
 */
package com.renriza.ui.model.report;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.logging.log4j2.logger.DefaultMessageReceiver;
import com.renriza.logging.log4j2.logger.Log4j2Initializer;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.renderer.ReportFormatDispatcher;
import com.renriza.ui.model.report.util.ReportProcessor;
import com.renriza.ui.model.util.AbstractCommandlineInterface;
import com.renriza.ui.model.util.integration.EditableUserInfoProvider;
import com.renriza.ui.model.util.integration.IntegrationStubFactory;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Level;

public class ReportCommandlineInterface extends AbstractCommandlineInterface {
	static ILogger logger = MessageManager.getLogger(ReportCommandlineInterface.class);

	public static final String formatFlag = "-format";
	public static final String outputFileFlag = "-f";
	public static final String templateFileFlag = "-template";
	public static final String sourceFileFlag = "-source";
	public static final String inculdeRemovedFlag = "-showRemoved";
	public static final String filterSetFlag = "-filterSet";
	public static final String includeHiddenFlag = "-showHidden";
	public static final String includeSuppressedFlag = "-showSuppressed";
	
	public static final String usernameFlag = "-user";

	/**
	 * Lowercase names accepted for -format; the parsed value is lowercased before it is checked
	 * here, so "PDF" passes as "pdf".
	 */
	private static final List<String> knownFormats =
		Arrays.asList(new String[] { "xml", "pdf" });

	private static final String DEFAULT_REPORT_TEMPLATE = "DefaultReportDefinition.xml";

	
	/**
	 * The static initializer at the end of the class runs before main and fills the inherited
	 * knownFlags and usageMessage fields.
	 */
	public static void main(String[] args) {
		
		// The product type carries the project's major, minor and patch version.
		InstallationConfiguration.setProductType("ReportCommandlineInterface-"
				+ Version.getMajorMinorDotPatchVersion(Version
						.getVersion(Version.Product.PROJECT)));

		// Configure logging
		Log4j2Initializer.getBuilder()
			.setLevel(Arrays.asList(args).contains(debugFlag)?Level.DEBUG:Level.INFO)
			.setLogFileName("ReportCommandlineInterface.log")
			.build().initLogger();
		
		DefaultMessageReceiver fortifyArmorLogger = new DefaultMessageReceiver(
				ReportCommandlineInterface.class);

		MessageManager.addMessageReceiver(fortifyArmorLogger);

		// Only public fields are returned, so only the public constants of both classes are
		// gathered for validation.
		Field[] fields = ModelConstants.class.getFields();
		Field[] fields2 = CommonPropertyKeys.class.getFields();
		ArrayList<Field> allFields = new ArrayList<Field>();
		
		for (Field field : fields) {
			allFields.add(field);
		}
		for (Field field : fields2) {
			allFields.add(field);
		}
		// Property names passed to validateProperties as exceptions alongside the gathered fields.
		ArrayList<String> exceptions = new ArrayList<String>();
		
		exceptions.add("com.renriza.VS");
		exceptions.add("com.renriza.ASP");
		exceptions.add("com.renriza.visualstudio.vm.args");
		exceptions.add("com.renriza.UseFixedNames");
		
		
		SystemUtil.validateProperties(allFields, exceptions);
		
		// Stays null until the output file has been prepared, so a failure before that point
		// passes null to cleanup.
		File out = null;
		
		try {
			List<String> argList = preProcessArgs(args);
			// A null list ends the run without an error or an exit status.
			if(argList ==null){
				return;
			}
			String outputFile = null;
			String format = null;
			String templateFile = null;
			String sourceFile = null;
			String userName = null;
			boolean includeRemoved = false;
			boolean includeHidden = false;
			boolean showSuppressed = false;
			String filterSet = null;
			// The index is not advanced past a flag's value, so the value is visited on the next
			// pass as a plain token.
			for (int i = 0; i < argList.size(); i++) {
	
				String arg = argList.get(i);
	
				// parse options
				if (arg.equals(formatFlag)) {
					format = parseFlagValue(i, argList, formatFlag)
							.toLowerCase();
				} else if (arg.equals(outputFileFlag)) {
					outputFile = parseFlagValue(i, argList, outputFileFlag);
				} else if (arg.equals(templateFileFlag)) {
					templateFile = parseFlagValue(i, argList, templateFileFlag);
				} else if (arg.equals(sourceFileFlag)) {
					sourceFile = parseFlagValue(i, argList, sourceFileFlag);
				} else if (arg.equals(usernameFlag)) {
					userName = parseFlagValue(i, argList, usernameFlag);
				} else if (arg.equals(inculdeRemovedFlag)) {
					includeRemoved = true;
				} else if (arg.equals(includeHiddenFlag)) {
					includeHidden = true;
				} else if (arg.equals(includeSuppressedFlag)) {
					showSuppressed = true;
				} else if (arg.equals(filterSetFlag)) {
					filterSet = parseFlagValue(i, argList, filterSetFlag);
				} else {
					if (arg.startsWith("-")) {
						throw new RuntimeException("Unrecognized argument: "
								+ arg);
					}
				}
			}
	
			/*
			 * check for proper usage
			 */
			// format must be specified
			if (format == null) {
				printUsage();
				throw new RuntimeException("Flag '" + formatFlag
						+ "' was not specified");
			} else {
				// verify that the requested format is supported
				if (!knownFormats.contains(format)) {
					// Builds a space-separated list of the supported formats for the error text,
					// such as "xml pdf ".
					StringBuilder buf = new StringBuilder();
					for (String s : knownFormats) {
						buf.append(s).append(" ");
					}
					throw new RuntimeException("Format '" + format
							+ "' is not supported. Supported formats: "
							+ buf.toString());
				}
			}

			// outputFile must be specified
			if (outputFile == null) {
				printUsage();
				throw new RuntimeException("Flag '" + outputFileFlag
						+ "' was not specified");
			} else {
				/*
				 * ensure we can write to the file. Make sure parent directories
				 * exist
				 */
				 out = ensureWritableOutputFile(outputFile);
				 
				 /* If the user gives an outfile extension that does not agree
				  * with the specified type, warn them. */
				 if(!outputFile.endsWith(format)){
					 System.out.println("[Warning]:  Output file extension '"
							 + FileUtil.getExtension(out) 
							 + "' does not match the desired format '" 
							 + format 
							 + "' this may cause the report to appear corrupt or unreadable" + "\n");				 
				 }
			}

			// source file must be specified
			if (sourceFile == null) {
				printUsage();
				throw new RuntimeException("Flag '" + sourceFileFlag
						+ "' was not specified");
			} else {
				ensureReadableInputFile(sourceFile);
			}

			// determine if the source file given is an fpr
			boolean fpr = FileUtil.isZipFile(sourceFile);
			if (fpr) {
				logger.log(ILoggerMin.Level.INFO, ILoggerMin.Marker.DEV, "Source file is FPR");
				// if we were given an fpr, then we need a template file to
				// define the report

				// verify proper usage, look in the report template directory for
				// default report definition
				if (templateFile == null) {
					File templateDir = new File(ModelPathManager
							.getReportTemplateDirectory());
					// Only names ending in "xml", in any case, are candidates for the default
					// template.
					File children[] = templateDir.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							return pathname.getName().toLowerCase()
									.endsWith("xml");
						}
					});

					if (children.length == 0) {
						throw new RuntimeException(
								templateFileFlag
										+ " was not specified "
										+ " and default templates could not be located in "
										+ templateDir.getAbsolutePath());
					}
					// The first listed file whose name contains the default template name is
					// chosen, so a name with a prefix or suffix also matches.
					for (int i = 0; i < children.length; i++) {
						if (children[i].getName().contains(
								DEFAULT_REPORT_TEMPLATE)) {
							// found it
							templateFile = children[i].getAbsolutePath();
							logger
									.log(ILoggerMin.Level.INFO, ILoggerMin.Marker.DEV,
											" -template was not specified defaulting to "
													+ templateFile);
							break;
						}
					}
					if (templateFile == null) {
						throw new RuntimeException(
								"The "
										+ DEFAULT_REPORT_TEMPLATE
										+ " could not be located in "
										+ templateDir.getAbsolutePath()
										+ ".\n"
										+ "Please place the file in the directory or use the "
										+ templateFileFlag
										+ " option to specify a report template.");
					}
				}
			} else {
				logger.log(ILoggerMin.Level.INFO, ILoggerMin.Marker.DEV, "Source file is template");
				// we were given a template do not need to check for
				// templateFile flag, assume the source was the templateFile
				templateFile = sourceFile;
			}

			// A template path that does not exist as given is retried relative to the report
			// template directory.
			File child = new File(templateFile);
			if (!child.exists()) {
				child = new File(ModelPathManager.getReportTemplateDirectory(),
						templateFile);
				if (!child.exists()) {
					throw new RuntimeException(
							"Template file could not be located. Searched Path: \n'"
									+ new File("").getPath()
									+ "' \n "
									+ "'"
									+ ModelPathManager
											.getReportTemplateDirectory()
									+ "'");

				}
			}

			if (userName == null) {
				logger.log(ILoggerMin.Level.INFO, ILoggerMin.Marker.DEV, "User name not specifed");
				// An empty string stands for "no user" in the rest of main.
				userName = "";
			}

			logger.log(ILoggerMin.Level.INFO, ILoggerMin.Marker.DEV,
					"Loading template: " + templateFile);
			// Framework integration is initialized before the definition is loaded and any project
			// is opened.
			IntegrationUtil.initializeFrameworkIntegration(
					IntegrationStubFactory.getFrameworkIntegrationUtil(), null,
					false);
			ReportSpec spec = ReportDefinitionLoader
					.loadReportDefinition(child);

			if (fpr) {
				Project project = IntegrationUtil.loadProjectWithProgress(new File(sourceFile));
				ContentProvider cp = IntegrationStubFactory
						.createContentProvider(project, userName);
				// The cast requires that the content provider created here returns an
				// EditableUserInfoProvider.
				EditableUserInfoProvider userInfoProvider = (EditableUserInfoProvider) cp
						.getUserInfoProvider();
				userInfoProvider.setIncludeSuppressed(showSuppressed);
				userInfoProvider.setIncludeHidden(includeHidden);
				userInfoProvider.setIncludeRemoved(includeRemoved);

				// try to set filterset
				if (filterSet != null) {
					boolean found = false;
					StringBuilder buf = new StringBuilder();
					// Only user filter sets are searched, and the match is on the exact title.
					List<FilterSet> list = project.getFilterManager()
							.getFilterSetList(FilterSetTypes.USER);
					Iterator<FilterSet> iterator = list.iterator();
					while (iterator.hasNext()) {
						FilterSet set = iterator.next();
						if (filterSet.equals(set.getTitle())) {
							found = true;
							cp.setEnabledFilterSet(set);
							break;
						}
						// Titles are collected only for sets that did not match, so the error text
						// lists every available title separated by ", ".
						buf.append(set.getTitle());
						if (iterator.hasNext()) {
							buf.append(", ");
						}
					}
					if (!found) {
						throw new RuntimeException(filterSetFlag
								+ " dictated use of " + filterSet
								+ " which was not found. Expected one of "
								+ buf);
					}
				}
				// The template spec is prepared against the loaded project and the configured
				// provider before rendering.
				ReportProcessor.preProcess(spec, project, cp, false);
			} else {
				// When the source is a template, apply a given user name to it, or "no user"
				// where the definition names none
				if (userName.length() != 0 || spec.getUser() == null) {
					spec.setUser(userName);
				}
			}
			
			String message = "Command was ran: ReportGenerator";
			
			
			// The logged command line echoes the raw arguments, including those that
			// preProcessArgs removed.
			for(String arg: Arrays.asList(args)){
				message += " "+arg;
			}
			MessageManager.logInfo(message);
			ReportFormatDispatcher.renderReport(spec, outputFile, format);
			message = "Report generated successfully: "+ outputFile;
			
			MessageManager.logInfo(message);
			
			String property = System.getProperty(CommonPropertyKeys.PK_LOG_TO_CONSOLE.key);
			// The success message is printed only when the console-logging property is set to
			// "false", in any case.
			if(property!=null && property.equalsIgnoreCase("false")){
				System.out.println(message);
			}
			
		} catch (RuntimeException e) {
			/*
			 * A RuntimeException is thrown if the preconditions for
			 * continuing have failed, e.g. the user provided incorrect
			 * arguments.
			 */
			MessageManager.logError("Failed to generate report: "+e.getMessage(), e);
			System.out.println("Error: " + e.getMessage());
			
			cleanup(out);

			System.exit(1);
		} catch (IOException e) {
			MessageManager.logError("Failed to generate report: "+e.getMessage(), e);
			System.out.println("Error: " + e.getMessage());
			cleanup(out);
			System.exit(1);
		}
	}
	
	
	static{
	
		// Only these flags are registered as known; the flags that take no value and -filterSet
		// are not in this list.
		knownFlags = Arrays.asList(new String[]{
			verboseFlag, 
			debugFlag, 
			formatFlag, 
			outputFileFlag, 
			templateFileFlag, 
			sourceFileFlag, 
			usernameFlag, 
			
			});
		// Usage text stored in the inherited field; it lists every option that main parses.
		usageMessage= "\n\n" +
		"Fortify ReportGenerator Help: \n\n"+ 
		"Usage: " +
				formatFlag + " pdf " +
				outputFileFlag + " outputFile.pdf " +
				sourceFileFlag + " myAuditedProject.fpr " + 
				"\n\n" +
			"Required Options:\n"+
			"\t" + formatFlag + "\t\tOutput format (pdf, xml)\n"+
			"\t" + outputFileFlag + "\t\tThe file to which results are written\n"+
			"\t" + sourceFileFlag + "\t\tThe audit project on which to base the report\n"+
			"\n" +
			"Additional Options:\n" +
			"\t" + templateFileFlag + "\tThe Fortify Report template used to define the report.\n"+
			"\t\t\tIf omitted then the default template is used\n"+
			"\t" + usernameFlag + "\t\tThe user name to include in the report.\n"+
			"\t" + inculdeRemovedFlag + "\tInclude removed issues in the report.\n"+
			"\t" + includeSuppressedFlag + "\tInclude suppressed issues in the report.\n"+
			"\t" + includeHiddenFlag + "\tInclude hidden issues in the report.\n"+
			"\t" + filterSetFlag + "\tThe filterset used when generating the report.\n"+
			"\t" + verboseFlag + "\tOutput verbose status messages to the console.\n"+
			"\t" + debugFlag + "\t\tEnable debug logging.\n" +
			"\n";
	}
}
