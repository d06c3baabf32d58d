/*
 * Command-line tool that works on project archives: zip files that hold analysis results in FVDL
 * form, an optional source archive and index files. main sets up logging and system properties,
 * then removes the first directive flag it finds and hands the remaining arguments to that
 * directive's parser. There are four directives: merge two projects, print information, extract or
 * repair a source archive, or trim a previous scan. Information output goes through one UTF-8
 * writer, to standard output or to a file. Some static fields, notably the output format and
 * whether output goes to a file, are set during parsing and read later by the formatting helpers,
 * so parsing must finish before anything is printed. Issue data comes either from FVDL elements
 * streamed out of the zip or from a fully loaded project searched with a query; line counts come
 * from SAX-parsing the source-file section of audit.fvdl.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.frontend.meta.ClassSymbol;
import com.renriza.frontend.meta.FunctionSymbol;
import com.renriza.frontend.meta.Language;
import com.renriza.frontend.meta.MetaTable;
import com.renriza.frontend.meta.MetaTableFactory;
import com.renriza.frontend.meta.NamespaceSymbol;
import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.meta.Symbol;
import com.renriza.frontend.meta.TypeSymbol;
import com.renriza.jaxb.fvdl.AnalysisInfo;
import com.renriza.jaxb.fvdl.ClassInfo;
import com.renriza.jaxb.fvdl.EngineData;
import com.renriza.jaxb.fvdl.RulePackList;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.Unified;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.logging.ILogger;
import com.renriza.logging.log4j2.logger.DefaultMessageReceiver;
import com.renriza.logging.log4j2.logger.Log4j2Initializer;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.system.Version;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.ProjectLoader;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.report.ReportCommandlineInterface;
import com.renriza.ui.model.search.IssueSearcher;
import com.renriza.ui.model.util.AbstractCommandlineInterface;
import com.renriza.ui.model.util.integration.IntegrationStubFactory;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.SCAIntegrationUtil;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.parsers.FVDLParseUtil;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.util.CollectionUtil;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.NaturalOrderComparator;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.renriza.util.signature.SignatureInfo;
import com.renriza.xml.HybridJaxbParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.Level;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FPRCommandlineInterface extends AbstractCommandlineInterface
{
    static ILogger logger = MessageManager.getLogger(FPRCommandlineInterface.class);

    /**
     * Flag literals are compared with equals against each argument, so matching is exact and
     * case-sensitive; a flag written in other capitals falls through to the unrecognized-argument
     * checks.
     */
    private static final String primaryProjectFlag = "-project";
    private static final String sourceProjectFlag = "-source";
    private static final String outputFlag = "-f";
    private static final String mergeFlag = "-merge";
    private static final String mergeArchiveFlag = "-mergeArchive";
    private static final String extractFlag = "-extract";
    private static final String recoverSourceDirectoryFlag = "-recoverSourceDirectory";
    private static final String sourceArchiveFlag = "-sourceArchive";
    private static final String signatureFlag = "-signature";
    private static final String errorsFlag = "-errors";
    private static final String migrationFlag = "-mappings";
    private static final String functionsMetaFlag = "-functionsMeta";
    private static final String excludeCoveredByRules = "-excludeCoveredByRules";
    private static final String excludeFunctionsWithSourceCode = "-excludeFunctionsWithSource";
    private static final String informationFlag = "-information";
    private static final String searchFlag = "-search";
    private static final String queryFlag = "-query";
    private static final String queryAllFlag = "-queryAll";
    private static final String queryExistingUnsuppressedFlag = "-queryExistingUnsuppressed";
    private static final String includeSuppressedFlag = "-includeSuppressed";
    private static final String includeRemovedFlag = "-includeRemoved";
    private static final String categoryIssueCountsFlag = "-categoryIssueCounts";
    private static final String analyzerIssueCountsFlag = "-analyzerIssueCounts";
    private static final String listIssuesFlag = "-listIssues";
    private static final String versionsFlag = "-versions";
    private static final String iidmigratorOptionsFlag = "-iidmigratorOptions";
    private static final String forceMigrationFlag = "-forceMigration";
    private static final String useMigrationFileFlag = "-useMigrationFile";
    private static final String settingsFlag = "-settings";
    private static final String ignoreAnalysisDatesFlag = "-ignoreAnalysisDates";
    private static final String useSourceTemplateFlag = "-useSourceIssueTemplate";
    private static final String outputFormatFlag = "-outputFormat";
    private static final String payloadFlag = "-payload";
    private static final String fixSecondaryFileSourcesFlag = "-fixSecondaryFileSources";
    private static final String trimToLastScanFlag = "-trimToLastScan";
    private static final String filterSetFlag = "-filterSet";
    private static final String locFlag = "-loc";
    private static final String compareToFlag = "-compareTo";

    /**
     * printReqMessage prints this to standard output and logs it when main finds none of the
     * directive flags it dispatches on.
     */
    private static String reqMessage = "One of " + mergeFlag + ", " + sourceArchiveFlag + ", " + informationFlag + ", " + trimToLastScanFlag + " must be specified";
    private static String noMappingReportMsg = "Specified project does not contain mapping report to display";
    private static String noMappingInfoMsg = "Specified project does not contain Instance ID mapping information";
    /**
     * performSearchQuery appends these two search-language terms to hide suppressed and removed
     * issues, unless the matching include flag or -queryAll was given.
     */
    private static String noSuppressedIssuesQuery = "suppressed:!true";
    private static String noRemovedIssuesQuery = "[issue age]:!issue removed";
    /**
     * performInformationAction sets this to true when -f is given. The CSV and function-list
     * writers then write a leading "sep=," line and skip the trailing total line, which they write
     * only for console output.
     */
    private static boolean isOutputToFile = false;
    private static List<String> rulepackVersions;
    private static String scaVersion;
    /**
     * Raw value of -outputFormat, checked against the OutputFormat names during parsing. A null
     * value means no format was given, and isDefaultTextFormat treats that the same as TEXT.
     * countIssues, the line builders and printLocReport read it after parsing has finished.
     */
    private static String outputFormatValue;

    /**
     * Runs once when the class loads, so the flag list, the usage text and the command-line system
     * property are all in place before main parses anything.
     */
    static
    {
        // knownFlags and usageMessage are not declared in this class, so these assignments go to
        // the fields inherited from AbstractCommandlineInterface.
        knownFlags = Arrays.asList(primaryProjectFlag, sourceProjectFlag, outputFlag, mergeFlag, informationFlag,
                                   settingsFlag, extractFlag, recoverSourceDirectoryFlag, trimToLastScanFlag,
                                   sourceArchiveFlag, forceMigrationFlag, useMigrationFileFlag, iidmigratorOptionsFlag,
                                   outputFormatFlag, queryFlag, queryAllFlag, searchFlag, includeSuppressedFlag,
                                   filterSetFlag, includeRemovedFlag, categoryIssueCountsFlag,
                                   analyzerIssueCountsFlag, listIssuesFlag, queryExistingUnsuppressedFlag,
                                   ignoreAnalysisDatesFlag, locFlag, compareToFlag);

        // The help text is built from the flag constants, so renaming a flag also changes its
        // usage lines. The exit codes listed at the end match the codes returned by printSignature
        // and the code 5 set by main's catch blocks.
        usageMessage = "\n"
                + "Fortify FPRUtility"
                + " Help:\n"
                + "\n"
                + "Usage: \n"
                + "    "
                + mergeFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + sourceProjectFlag + " myAuditedProject.fpr -f output.fpr\n"
                + "\n"
                + "    "
                + informationFlag
                + " "
                + signatureFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + migrationFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + errorsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + functionsMetaFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + categoryIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + analyzerIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " output.txt\n"
                + "    -information "
                + searchFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + queryFlag
                + " \"file:foo.java\" " + outputFlag + " output.txt\n"
                + "    -information "
                + searchFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + queryFlag
                + " \"file:foo.java\"\n"
                + "            " + outputFlag + " output.txt " + includeSuppressedFlag + " " + includeRemovedFlag + "\n"
                + "    -information "
                + categoryIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            "
                + queryFlag
                + " \"file:foo.java\" " + outputFlag + " output.txt\n"
                + "    -information "
                + analyzerIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            "
                + queryFlag
                + " \"file:foo.java\" " + outputFlag + " output.txt\n"
                + "    -information "
                + categoryIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            "
                + queryFlag
                + " \"[Issue Age]:Removed\" " + includeRemovedFlag + " " + listIssuesFlag + " " + outputFlag + " output.txt\n"
                + "    -information "
                + categoryIssueCountsFlag
                + " "
                + listIssuesFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            " + queryAllFlag + " " + outputFlag + " output.txt\n"
                + "    -information "
                + categoryIssueCountsFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            " + queryExistingUnsuppressedFlag + " " + filterSetFlag + " \"Quick View\" " + outputFlag + " output.txt\n"
                + "    -information "
                + listIssuesFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            " + queryExistingUnsuppressedFlag + " " + outputFlag + " output.csv " + outputFormatFlag + " CSV\n"
                + "    -information "
                + listIssuesFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + searchFlag
                + "\n"
                + "            " + queryAllFlag + " " + filterSetFlag + " \"Quick View\" " + outputFlag + " output.csv " + outputFormatFlag + " CSV\n"
                + "    -information "
                + locFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + outputFlag
                + " output.txt\n"
                + "    -information "
                + primaryProjectFlag
                + " myProject.fpr "
                + compareToFlag
                + " myOldProject.fpr "
                + locFlag
                + "\n"
                + "\n"
                + "    "
                + sourceArchiveFlag
                + " "
                + extractFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr " + outputFlag + " outputArchive.fsa\n"
                + "    "
                + sourceArchiveFlag
                + " "
                + mergeArchiveFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr "
                + sourceProjectFlag
                + " oldSourceArchive.fsa\n"
                + "                   " + outputFlag + " myProjectWithArchive.fpr\n"
                + "\n"
                + "    "
                + trimToLastScanFlag
                + " "
                + primaryProjectFlag
                + " myProject.fpr\n"
                + "\n"
                + "Merge Options:\n"
                + "    "
                + mergeFlag
                + "                         Will perform a merge of the two passed projects\n"
                + "\n"
                + "    "
                + primaryProjectFlag
                + "                       The primary project used in the merge action. Conflicts\n"
                + "                                   will be resolved using the values found in this project.\n"
                + "\n"
                + "    "
                + sourceProjectFlag
                + "                        The secondary project to be used in the merge action.\n"
                + "\n"
                + "    "
                + outputFlag
                + "                             The file to be used as the output.  The primary project\n"
                + "                                   is the default output file.\n"
                + "\n"
                + "    "
                + forceMigrationFlag
                + "                Force migration to run, even if the engine and rulepack\n"
                + "                                   versions of the two projects are the same.\n"
                + "\n"
                + "    "
                + useMigrationFileFlag
                + "              Supply your own instance id mappings file.  This allows you\n"
                + "                                   to modify the mappings manually, instead of using the\n"
                + "                                   migration results.\n"
                + "\n"
                + "    "
                + iidmigratorOptionsFlag
                + " 'options'  List of options, surrounded by single quotes, that are\n"
                + "                                   passed on to the instance id migrator.\n"
                + "\n"
                + "    "
                + ignoreAnalysisDatesFlag
                + "           Ignore analysis dates and force the update of -source with -project.\n"
                + "\n"
                + "    "
                + useSourceTemplateFlag
                + "        Force use of filter sets and folders from the issue template\n"
                + "                                   from the secondary project. The filter sets and folders from the\n"
                + "                                   primary project will be used by default.\n"
                + "\n"
                + "Project Information Options:\n"
                + "    "
                + informationFlag
                + "                   Will output requested project information\n"
                + "\n"
                + "    "
                + migrationFlag
                + "                      Will output the migration mappings report\n"
                + "\n"
                + "    "
                + errorsFlag
                + "                        Will output the full error report\n"
                + "\n"
                + "    "
                + signatureFlag
                + "                     Will output the signature of the Fortify Project\n"
                + "\n"
                + "    "
                + functionsMetaFlag
                + "                 Will output all functions that static analyzer encountered in a csv format,\n"
                + "                                   you can use "
                + excludeCoveredByRules + " and " + excludeFunctionsWithSourceCode + "\n"
                + "                                   to filter functions you wish to output\n"
                + "\n"
                + "    "
                + primaryProjectFlag
                + "                       The Project\n"
                + "\n"
                + "    "
                + outputFlag
                + "                             The file to be used as the output. System.out is default\n"
                + "\n"
                + "    " + outputFormatFlag + " \"format\"         The output format to be used. Valid options are CSV and TEXT\n"
                + "\n"
                + "    "
                + categoryIssueCountsFlag
                + "           Will output the number of issues per category\n"
                + "\n"
                + "    "
                + analyzerIssueCountsFlag
                + "           Will output the number of issues per analyzer\n"
                + "\n"
                + "    "
                + searchFlag
                + "                        Search the fpr for issues based on the query parameter\n"
                + "\n"
                + "    "
                + queryFlag
                + " \"querystring\"           Query string used with " + searchFlag + " to search for issues\n"
                + "\n"
                + "    "
                + queryAllFlag
                + "                      Search all issues in the fpr including Suppressed and Removed issues\n"
                + "\n"
                + "    "
                + queryExistingUnsuppressedFlag
                + "     Search all issues in the fpr excluding Suppressed and Removed issues\n"
                + "\n"
                + "    "
                + listIssuesFlag
                + "                    Will output location of every issue, can also be used\n"
                + "                                   with " + searchFlag + " and/or both issueCounts commands\n"
                + "\n"
                + "    " + filterSetFlag + " \"Filter Set name\"   Will output only the issues and the counts that passed the filters\n"
                + "                                   in the specified Filter Set, must be used with " + searchFlag + " (either " + queryFlag + " or\n"
                + "                                   " + queryExistingUnsuppressedFlag + " or " + queryAllFlag + ").\n"
                + "                                   Filter Sets are ignored by default if the option is not specified.\n"
                + "\n"
                + "    "
                + includeRemovedFlag
                + "                Search issues in the fpr including Removed issues, must be used with "
                + queryFlag
                + "\n"
                + "\n"
                + "    "
                + includeSuppressedFlag
                + "             Search issues in the fpr including Suppressed issues, must be used with "
                + queryFlag
                + "\n"
                + "\n"
                + "    "
                + versionsFlag
                + "                      Will output the engine version of the latest scan results\n"
                + "\n"
                + "    "
                + locFlag
                + "                           Will output the analyzed file list and the lines of code count for each file\n"
                + "\n"
                + "    "
                + compareToFlag
                + "                     The project you want to compare with the "
                + primaryProjectFlag
                + " FPR. Must be used with "
                + locFlag
                + "\n"
                + "                                   to compare lines of code counts\n"
                + "\n"
                + "Source Archive Options:\n"
                + "    "
                + sourceArchiveFlag
                + "                 Will perform source archive manipulations\n"
                + "\n"
                + "    "
                + extractFlag
                + "                       Will extract source archive from passed project\n"
                + "\n"
                + "    "
                + mergeArchiveFlag
                + "                  Will merge a source archive and a passed project\n"
                + "\n"
                + "    "
                + primaryProjectFlag
                + "                       The Project to extract the source archive from\n"
                + "\n"
                + "    "
                + sourceProjectFlag
                + "                        The source archive to merge in a merge action\n"
                + "\n"
                + "    "
                + fixSecondaryFileSourcesFlag
                + "       The command to use with " + payloadFlag + " and " + primaryProjectFlag + " to recover\n"
                + "                                   the source files that were missing from the fpr for some\n"
                + "                                   reason but were analyzed by SCA\n"
                + "\n"
                + "    " + payloadFlag + "                       The source archive zip file to recover sources from\n"
                + "                                   in a " + fixSecondaryFileSourcesFlag + " action\n"
                + "\n"
                + "    " + recoverSourceDirectoryFlag + "        Use with "+ extractFlag + " to get a folder with source files\n"
                + "\n"
                + "    " + outputFlag + "                             The output file to be used as the destination for the\n"
                + "                                   source archive (or folder if " + recoverSourceDirectoryFlag + " is used)\n"
                + "\n"
                + "Alter Project Options:\n"
                + "    "
                + trimToLastScanFlag
                + "                 Will remove the previous scan file from a merged project\n"
                + "\n"
                + "    "
                + primaryProjectFlag
                + "                       The merged project to alter.\n"
                + "\n"
                + "    "
                + outputFlag
                + "                             The file to be used as the output. The original FPR is the default output file.\n"
                + "\n"
                + "Logger configuration:\n"
                + "    "
                + "-debug"
                + "                         Enable debug logging.\n"
                + "\n"
                + "\n"
                + "DESCRIPTION:\n"
                + " This utility can be used to manipulate Fortify Projects (FPR). It is\n"
                + " possible to merge an audited project, verify the signature of the FPR,\n"
                + " or output issue information.\n"
                + " Merging will combine all analysis information resolving conflicts using\n"
                + " the values set in the primary project. The merging action will produce an\n"
                + " output project file that will contain the analysis information from the\n"
                + " primary project.\n"
                + " The signature action will print the full signature information.\n"
                + " Exit codes are used to relay the validity of the signature.\n"
                + "\n"
                + "EXIT CODES:\n"
                + "These exit codes are valid for the "
                + signatureFlag
                + " action\n"
                + "    0: FPR is fully signed and all signatures are valid\n"
                + "    1: FPR is signed and some signatures are valid\n"
                + "    2: FPR is signed and no signatures are valid\n"
                + "    3: FPR is not signed\n"
                + "These exit codes are valid for the "
                + mergeFlag
                + " action\n"
                + "    0: Merge successful\n"
                + "    5: Merge unsuccessful";

        // Set the property to indicate that this is a commandline-based tool (not using the GUI)
        System.setProperty("com.renriza.ui.model.isCommandLine", "true");
    }

    /**
     * Enum to describe the attribute to use for issue count information
     * 
     */
    private static enum IssueCountAttribute {
        /**
         * Picks which vulnerability attribute becomes the grouping key in the count maps; the
         * other attribute becomes the secondary label shown in parentheses in text listings. Both
         * countIssues methods also accept null, which groups by location or under one empty key.
         */
        CATEGORY, ANALYZER
    }

    /**
     * Accepted -outputFormat values. isValidOutputFormat matches the constant names exactly, so
     * only the upper-case spellings CSV and TEXT are accepted.
     */
    private static enum OutputFormat {
        CSV, TEXT
    }

    /**
     * The main method for the FPR interface.
     */
    public static void main(String[] args)
    {
        // Records the product type using the major.minor.patch form of the project version, before
        // logging or any properties are set up.
        InstallationConfiguration.setProductType("FPRCommandlineInterface-" + Version.getMajorMinorDotPatchVersion(Version.getVersion(Version.Product.PROJECT)));
        
        // The log level comes from scanning the raw args for -debug before preProcessArgs runs, so
        // debug logging also covers argument handling; the log file name is fixed.
        Log4j2Initializer.getBuilder().setLevel(Arrays.asList(args).contains("-debug") ? Level.DEBUG : Level.INFO)
                .setLogFileName("FPRUtility.log").build().initLogger();
        
        // Routes MessageManager output to a default receiver. The receiver is built with the
        // report tool's class rather than this one.
        MessageManager.addMessageReceiver(new DefaultMessageReceiver(ReportCommandlineInterface.class));
        
        // Only an existing directory named by the install-root system property counts as set.
        // Anything else, including an error thrown while checking, which is swallowed, leads to
        // SystemUtil.setInstallRoot choosing the root.
        boolean installRootSet = false;
        try
        {
            String instRoot = System.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT.key);
            if (!StringUtil.isEmpty(instRoot))
            {
                File dir = new File(instRoot);
                if (dir.exists())
                    installRootSet = true;
            }
        }
        catch (Throwable e)
        {
            // ignore
        }

        if (!installRootSet)
        {
            SystemUtil.setInstallRoot();
        }

        // preProcessArgs is inherited. A null result makes main return without calling
        // System.exit, so dispatch and property validation are both skipped.
        List<String> argList = preProcessArgs(args);
        if (argList == null)
            return;

        // Defaults the processing thread count to the number of available processors, but only
        // when no count was configured and data is not persisted to disk. For example, on an
        // 8-core machine with neither property set, the property becomes "8".
        if (StringUtil.isEmpty(SystemUtil.getProperty(ModelConstants.PK_N_PROCESSING_THREADS))
                && !SystemUtil.getBooleanProperty(ModelConstants.PK_PERSIST_DATA_TO_DISK))
        {
            int maxProcessors = Runtime.getRuntime().availableProcessors();
            SystemUtil.getProperties().setProperty(ModelConstants.PK_N_PROCESSING_THREADS.key,
                                                   String.valueOf(maxProcessors));
        }

        // Collects the public fields of both property-key classes and passes them, with the four
        // names in exceptions, to SystemUtil.validateProperties before any directive runs.
        Field[] fields = ModelConstants.class.getFields();
        Field[] fields2 = CommonPropertyKeys.class.getFields();
        ArrayList<Field> allFields = new ArrayList<Field>();

        for (Field field : fields)
            allFields.add(field);
        for (Field field : fields2)
            allFields.add(field);

        ArrayList<String> exceptions = new ArrayList<String>();
        exceptions.add("com.renriza.VS");
        exceptions.add("com.renriza.ASP");
        exceptions.add("com.renriza.visualstudio.vm.args");
        exceptions.add("com.renriza.UseFixedNames");

        SystemUtil.validateProperties(allFields, exceptions);

        // Stays 0 for merge, source-archive and trim runs that finish normally. Only the
        // information action can return a non-zero code without an exception: signature codes 1 to
        // 3.
        int exitCode = 0;

        try
        {
            // List.remove(Object) removes the first occurrence and reports whether it was present,
            // so the directive flag is gone before the sub-parser sees the list. The checks run in
            // this order, so with both -merge and -information only the merge runs, and
            // -information reaches the merge parser, which rejects it as unrecognized.
            if (argList.remove(mergeFlag))
                performMerge(argList);
            else if (argList.remove(informationFlag))
                exitCode = performInformationAction(argList);
            else if (argList.remove(sourceArchiveFlag))
                performSourceArchiveExtraction(argList);
            else if (argList.remove(trimToLastScanFlag))
                performTrimToLastScan(argList);
            else
                printReqMessage();
        }
        catch (RuntimeException e)
        {
            // Both catch blocks print the message to stderr, log it and set exit code 5.
            // Throwables that are neither RuntimeException nor IOException are not caught here.
            MessageManager.logError("Error running commandline interface", e);
            System.err.println("[Error]: " + e.getMessage());
            if (e.getMessage() == null)
            { // No message: print the stack trace to show where it was thrown from
                e.printStackTrace();
            }
            exitCode = 5;
        }
        catch (IOException e)
        {
            MessageManager.logError("IO Exception running commandline interface", e);
            System.err.println("[Error]: " + e.getMessage());
            if (e.getMessage() == null)
            { // No message: print the stack trace to show where it was thrown from
                e.printStackTrace();
            }
            exitCode = 5;
        }

        // Ends the JVM with the chosen code: 0 on success, the signature code from an information
        // action, or 5 after a caught exception.
        System.exit(exitCode);

    }

    /**
     * Extract or merge a source archive into an FPR.
     * 
     * @param argList
     *            The arguments to this command.
     * @throws IOException
     *             If there is a problem with the input/output.
     */
    private static void performSourceArchiveExtraction(List<String> argList) throws IOException
    {
        // Only the last value given for each flag is kept, because later matches overwrite earlier
        // ones.
        String out = null;
        String project = null;

        String action = null;
        String source = null;
        String payload = null;
        
        // Set by -recoverSourceDirectory; only the -extract branch reads it.
        boolean recoverSourceDirectory = false;

        // The loop does not step past a flag's value. The value itself is visited next and passes
        // through only because it does not start with a dash, so a value beginning with "-" is
        // rejected as an unrecognized argument.
        for (int i = 0; i < argList.size(); i++)
        {
            String arg = argList.get(i);

            if (arg.equals(outputFlag))
                out = parseFlagValue(i, argList, outputFlag);
            else if (arg.equals(primaryProjectFlag))
                project = parseFlagValue(i, argList, primaryProjectFlag);
            else if (arg.equals(extractFlag) || arg.equals(mergeArchiveFlag)
                    || arg.equals(fixSecondaryFileSourcesFlag))
                action = arg;
            else if (arg.equals(sourceProjectFlag))
                source = parseFlagValue(i, argList, sourceProjectFlag);
            else if (arg.equals(payloadFlag))
                payload = parseFlagValue(i, argList, payloadFlag);
            else if(arg.equals(recoverSourceDirectoryFlag))
                recoverSourceDirectory = true; 
            else if (arg.startsWith("-"))
                throw new RuntimeException("Unrecognized argument: " + arg);
        }

        // Exactly one of these three ends up true, because action holds the last of -extract,
        // -mergeArchive or -fixSecondaryFileSources seen; "-extract -mergeArchive" therefore
        // performs a merge.
        boolean extract = false;
        boolean merge = false;
        boolean fixPayload = false;
        
        if (action == null)
            throw new RuntimeException("One of '" + extractFlag + "' or '" + mergeArchiveFlag + "' or '" + fixSecondaryFileSourcesFlag
                    + "' must be used with the directive " + sourceArchiveFlag);
        else
        {
            extract = action.equals(extractFlag);
            merge = action.equals(mergeArchiveFlag);
            fixPayload = action.equals(fixSecondaryFileSourcesFlag);
        }

        // All three modes read the project, so it is checked before any mode-specific requirement.
        if (project == null)
            throw new RuntimeException("A project must be specified with the flag '" + primaryProjectFlag
                    + "' in order to perform migration");

        // Extraction needs an explicit output because it writes a new archive or folder. Merging
        // and payload repair default to rewriting the project file itself.
        if (out == null)
        {
            if (extract)
                throw new RuntimeException(
                        "An output file for the source archive must be specified with the flag '"
                        + outputFlag
                        + "' in order to perform source archive extraction");

            System.out.println("Output file not specified defaulting to project: " + project);
            out = project;
        }

        // -source is required only for -mergeArchive. With -extract it is ignored with a warning,
        // and the payload repair does not read it.
        if (source == null)
        {
            if (merge)
                throw new RuntimeException("A source archive must be specified with the flag '"
                        + sourceProjectFlag + "' in order to merge a source archive into a FPR");
        }
        else
        {
            if (extract)
                MessageManager
                        .logWarn("Argument '-source' is not used when performing source archive extraction. Value will be ignored!");

        }

        // Payload repair also needs the complete source archive given with -payload; the other two
        // modes ignore that flag.
        if (payload == null && fixPayload)
            throw new RuntimeException("A payload archive must be specified with the flag '"
                    + payloadFlag + "' in order to recocver sources from a complete archive to an FPR");

        
        // -recoverSourceDirectory switches extraction from writing one archive file to writing the
        // source files into a directory. The inherited ensureWritableOutputDir and
        // ensureWritableOutputFile checks return the File passed on as the destination.
        if (extract)
        {
            if(recoverSourceDirectory)
                FPRLoadingUtil.extractSourceArchiveAsOriginal(new File(project), ensureWritableOutputDir(out));
            else
                FPRLoadingUtil.extractSourceArchive(new File(project), ensureWritableOutputFile(out));
        }
        else if (merge)
            FPRLoadingUtil.mergeSourceArchive(new File(project), new File(source), new File(out));
        else
            fixSecondaryFileSources(new File(project), new File(payload), new File(out));
    }

    /**
     * Restores source files that the translated-source index lists but the embedded source archive
     * index lacks. The files are taken from a payload zip, added under new numbered entry names,
     * and a new archive index that maps each original path to its entry is written.
     */
    private static void fixSecondaryFileSources(File fprFile, File payloadFile, File outFile) throws IOException
    {
        // Entry names inside the project zip. The archive index's keys are original source paths
        // and its values are stored entry names; the xref index's keys are the translated source
        // paths.
        String sourceArchiveFolderName = "src-archive/";
        String includedSourceIndexFileName = sourceArchiveFolderName+"index.xml";
        String translatedSourceIndexFileName = "src-xrefdata/index.xml";

        ZipFile fpr = null;
        ZipFile payload = null;
        ZipOutputStream zipOutputStream = null;

        try
        {
            // Both indexes are java.util.Properties stored as XML. A missing index leaves its
            // Properties empty, so a project without the xref index has nothing to restore, and
            // its output is a plain copy plus an unchanged index.
            Properties translated = new Properties();
            Properties included = new Properties();

            BufferedWriter writer = null;

            fpr = new ZipFile(fprFile);
            ZipEntry srcXRefFile = fpr.getEntry(translatedSourceIndexFileName);

            if (srcXRefFile != null)
            {
                InputStream stream = fpr.getInputStream(srcXRefFile);
                if (stream != null)
                    translated.loadFromXML(stream);
            }

            ZipEntry srcArchFile = fpr.getEntry(includedSourceIndexFileName);

            if (srcArchFile != null)
            {
                InputStream stream = fpr.getInputStream(srcArchFile);
                if (stream != null)
                    included.loadFromXML(stream);
            }

            // Missing paths are the xref keys that have no archive-index key, kept in a sorted
            // TreeSet. For example, xref {a/A.java, b/B.java} and archive {a/A.java} leave
            // {b/B.java}.
            Set<String> allMissing = new TreeSet(translated.keySet());
            allMissing.removeAll(included.keySet());
            // Maps each restorable missing path to the payload entry chosen for it. Because it is
            // a TreeMap, the path order also fixes the order in which new aliases are numbered
            // below.
            Map<String, ZipEntry> restored = new TreeMap<String, ZipEntry>();
            payload = new ZipFile(payloadFile);

            for (String nextMissing : allMissing)
            {
                // The first matching pass uses the file name alone: every payload entry is scanned
                // for each missing path, and its lower-cased, slash-normalized name must end with
                // the lower-cased short name.
                String missingFilenameLowerCase = FileUtil.getShortFileName(nextMissing).toLowerCase();
                List<ZipEntry> matchedFilenames = new ArrayList<ZipEntry>();
                Enumeration<? extends ZipEntry> entries = payload.entries();

                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    String lowerCase = normalizePathString(entry.getName());

                    if (lowerCase.endsWith(missingFilenameLowerCase))
                        matchedFilenames.add(entry);
                }

                // Paths with no candidate in the payload are skipped and stay absent from the
                // output index.
                if (matchedFilenames.size() == 0)
                    continue;

                ZipEntry matchedFilename = null;

                // When several entries share the file name, the suffix is widened one parent
                // directory at a time from the end, and candidates that do not end with it are
                // dropped. For example, c:/proj/a/util/foo.java keeps entries ending in /foo.java,
                // then those ending in /util/foo.java, so src/a/util/foo.java survives and
                // src/b/other/foo.java is dropped.
                if (matchedFilenames.size() > 1)
                {
                    /* break into parts to see if it helps */

                    String fixedSeparatorsLowerCase = normalizePathString(nextMissing);

                    String[] pathSegments = fixedSeparatorsLowerCase.split("/");

                    if (pathSegments.length > 0)
                    {
                        StringBuilder sb = new StringBuilder();

                        // j stops at 1, so the first path segment, such as a drive name, is never
                        // part of the suffix and the j == 0 branch never applies. Each pass
                        // prepends "/segment".
                        for (int j = pathSegments.length - 1; j > 0 && matchedFilenames.size() > 1; j--)
                        {
                            sb.insert(0, pathSegments[j]);
                            sb.insert(0, j == 0 ? "" : "/");

                            ListIterator<ZipEntry> lit = matchedFilenames.listIterator();

                            while (lit.hasNext())
                            {
                                ZipEntry nextMatched = lit.next();
                                String lowerCase = normalizePathString(nextMatched.getName());

                                if (!lowerCase.endsWith(sb.toString()))
                                    lit.remove();

                                // Breaks out as soon as one candidate is left, even in the middle
                                // of a scan, so the remaining candidates are not checked against
                                // the current suffix.
                                if (matchedFilenames.size() == 1)
                                    break;
                            }
                        }
                    }
                }

                // If widening did not narrow the list to one candidate, the first one left in
                // payload enumeration order is used.
                matchedFilename = matchedFilenames.get(0);
                restored.put(nextMissing, matchedFilename);
            }

            File tempOut = null;

            // When the output already exists (for example the default, where output is the input
            // FPR), write to a temp file first and copy it over outFile after the archive is closed.
            if (outFile.exists())
            {
                // The temp file goes in the default temp directory, with a name built from the
                // project's file name and a fixed suffix.
                tempOut = File.createTempFile(fprFile.getName(), "fixSecondaryFileSources");
                zipOutputStream = new ZipOutputStream(new FileOutputStream(tempOut));
            }
            else
                zipOutputStream = new ZipOutputStream(new FileOutputStream(outFile));

            // copy everything from original file, but replace index.xml
            FileUtil.copyZipArchive(fpr, zipOutputStream, null, Pattern.compile(includedSourceIndexFileName));

            // New aliases continue numbering from the count of entries already in the archive
            // index. For example, with 3 indexed files, two restored files are stored as
            // src-archive/3 and src-archive/4 and added to the index under their original paths.
            int srcFileCounter = included.keySet().size();

            for (Map.Entry<String, ZipEntry> nextRestored : restored.entrySet())
            {
                String srcFileAlias = sourceArchiveFolderName + (srcFileCounter++);
                FileUtil.copyZipEntry(payload, zipOutputStream, nextRestored.getValue(), srcFileAlias);
                included.setProperty(nextRestored.getKey(), srcFileAlias);
            }

            // The updated index, which now includes the restored aliases, is written as the last
            // entry in the new archive.
            zipOutputStream.putNextEntry(new ZipEntry(includedSourceIndexFileName));
            included.storeToXML(zipOutputStream, "Fortify Source Archive Index V1.0");
            zipOutputStream.closeEntry();

            // Closing finishes the zip directory. It has to happen before the temp file is copied
            // over the output, or the copy would be an incomplete archive.
            zipOutputStream.close();

            if (tempOut != null)
            {
                FileUtil.copy(tempOut, outFile);
                tempOut.delete();
            }
        }
        finally
        {
            // Runs on success and on failure. The output stream may already be closed at this
            // point, and the two input zips are always closed.
            FileUtil.closeAgain(zipOutputStream);
            FileUtil.close(fpr);
            FileUtil.close(payload);
        }
    }

    /**
     * Removes the previous scan from a merged FPR.
     * 
     * @param argList
     *            The arguments to this command.
     * @throws IOException
     *             If there is a problem with the input/output.
     */
    private static void performTrimToLastScan(List<String> argList) throws IOException
    {
        String out = null;
        String project = null;

        // Value arguments are not skipped; they pass through the loop only because arguments
        // starting with a dash are the only ones rejected.
        for (int i = 0; i < argList.size(); i++)
        {
            String arg = argList.get(i);

            if (arg.equals(outputFlag))
                out = parseFlagValue(i, argList, outputFlag);
            else if (arg.equals(primaryProjectFlag))
                project = parseFlagValue(i, argList, primaryProjectFlag);
            else if (arg.startsWith("-"))
                throw new RuntimeException("Unrecognized argument: " + arg);
        }


        if (project == null)
            throw new RuntimeException("A project must be specified with the flag '" + primaryProjectFlag
                    + "' in order to perform the trim");

        // Without -f the project file itself is rewritten, through the temp-file path in
        // trimToLastScan.
        if (out == null)
        {
            System.out.println("Output file not specified defaulting to project: " + project);
            out = project;
        }

        trimToLastScan(new File(project), new File(out));
    }

    /**
     * Removes the previous scan (audit.fvdl.old) from a fpr.
     *
     * @param fprFile
     *            The project.
     * @param outFile
     *            The output fpr file.
     * @throws java.io.IOException
     *             If there is a problem with the input/output.
     */
    private static void trimToLastScan(File fprFile, File outFile) throws IOException
    {
        ZipFile fpr = null;
        ZipOutputStream zipOutputStream = null;

        try
        {
            fpr = new ZipFile(fprFile);

            // The archive is rewritten only when this entry exists; otherwise the project is
            // copied unchanged to the output, or left alone if the output is the same File.
            ZipEntry auditFvdlOld = fpr.getEntry("audit.fvdl.old");

            if (auditFvdlOld != null)
            {
                File tempOut = null;

                // Rewriting the input in place goes through a temp file, because the source zip is
                // still open and being read while the new archive is written.
                if (outFile.exists())
                {
                    tempOut = File.createTempFile(fprFile.getName(), "trimToLastScan");
                    zipOutputStream = new ZipOutputStream(new FileOutputStream(tempOut));
                }
                else
                    zipOutputStream = new ZipOutputStream(new FileOutputStream(outFile));

                Enumeration<? extends ZipEntry> entries = fpr.entries();

                while (entries.hasMoreElements())
                {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();

                    // This is a prefix match, so every entry whose name begins with audit.fvdl.old
                    // is dropped, not only that exact entry.
                    if (entryName.startsWith("audit.fvdl.old"))
                        continue;

                    InputStream sourceStream = fpr.getInputStream(entry);
                    // The new ZipEntry carries only the name, so the copied entries do not keep
                    // the original entry's time or comment. Each source stream is closed
                    // explicitly after its copy.
                    zipOutputStream.putNextEntry(new ZipEntry(entryName));
                    FileUtil.copy(sourceStream, zipOutputStream, false);
                    sourceStream.close();
                    zipOutputStream.closeEntry();
                }

                // Closing writes the zip directory, which must be done before the temp file
                // replaces outFile.
                zipOutputStream.close();

                if (tempOut != null)
                {
                    FileUtil.copy(tempOut, outFile);
                    tempOut.delete();
                }
            }
            else
            {
                // copy file
                if (!fprFile.equals(outFile))
                    FileUtil.copy(fprFile, outFile);
            }
        }
        finally
        {
            // zipOutputStream is still null here when no rewrite was needed, because the file-copy
            // branch never creates it.
            FileUtil.closeAgain(zipOutputStream);
            FileUtil.close(fpr);
        }
    }

    /**
     * Normalizes the directory separators in a path string from either \ or / to
     * / and the lower cases the string.
     *
     * @param path
     *            The path string to normalize
     *
     * @return A string with the path using / as a seperator and all lower case.
     */
    private static String normalizePathString(String path)
    {
        // For example, "Src\Main\Foo.JAVA" becomes "src/main/foo.java", so backslash and slash
        // paths that differ only in case compare equal.
        return FileUtil.normalizeDirectorySeperators(path).toLowerCase();
    }

    /**
     * Called when main finds no directive; main then still exits with code 0.
     */
    private static void printReqMessage()
    {
        System.out.println(reqMessage);
        MessageManager.logInfo(reqMessage);
    }

    /**
     * Copies migration/report.txt from the project to the writer as UTF-8, ending each line with
     * "\n". A missing iidmigration.properties only produces a warning, while a missing report
     * produces a warning and returns without writing anything.
     */
    private static void printMigrationReport(Writer writer, ZipFile proj) throws IOException
    {
        // The mappings entry is only checked for presence; its contents are not read here.
        ZipEntry iidmappings = proj.getEntry("iidmigration.properties");
        if (iidmappings == null)
        {
            System.out.println(noMappingInfoMsg);
            MessageManager.logWarn(noMappingInfoMsg);
        }

        ZipEntry entry = proj.getEntry("migration/report.txt");
        if (entry == null)
        {
            System.out.println(noMappingReportMsg);
            MessageManager.logWarn(noMappingReportMsg);
            return;
        }

        BufferedReader ins = null;
        try
        {
            // The report is decoded as UTF-8 and re-emitted line by line, so its original line
            // endings become "\n".
            ins = new BufferedReader(new InputStreamReader(proj.getInputStream(entry), "UTF-8"));
            String line;
            while ((line = ins.readLine()) != null)
            {
                writer.write(line);
                writer.write("\n");
            }
            writer.flush();
            ins.close();
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            if (ins != null)
                FileUtil.close(ins);
        }
    }

    // returns exit code for signature, otherwise 0
    private static int performInformationAction(List<String> argList) throws IOException
    {
        // Only -signature changes this value; every other action leaves 0.
        int exitCode = 0;

        String out = null;
        String project = null;
        String action = null;

        // query stays null until -query, -queryAll or -queryExistingUnsuppressed is seen; the last
        // two leave it as "", which other branches use as a marker.
        String query = null;
        String filterSet = null;
        String compareTo = null;

        // These record which extras were asked for. action alone decides what is printed, and
        // these flags only shape the output of that action.
        boolean hasCategoryIssueCounts = false;
        boolean hasAnalyzerIssueCounts = false;
        boolean hasListIssues = false;
        boolean includeRemoved = false;
        boolean includeSuppressed = false;
        boolean excludeCovered = false;

        boolean excludeWithSource = false;

        // Never set from the arguments, so isFiltered always drops functions that are unused and
        // have no source.
        boolean includeFuncsNotUsed = false;

        // Unlike the other directive parsers, this loop skips each flag's value with i++. Any
        // other argument that is not a recognized flag, with or without a dash, is rejected.
        for (int i = 0; i < argList.size(); i++)
        {
            String arg = argList.get(i);

            if (arg.equals(outputFlag))
            {
                out = parseFlagValue(i, argList, outputFlag);
                // This also switches the CSV writers into file mode for the rest of the run: a sep
                // line at the start and no total line at the end.
                isOutputToFile  = true;
                i++;
            }
            else if (arg.equals(primaryProjectFlag))
            {
                project = parseFlagValue(i, argList, primaryProjectFlag);
                i++;
            }
            else if (arg.equals(categoryIssueCountsFlag))
            {
                // The two count flags cannot be combined. The check scans the whole list, so their
                // order does not matter.
                if (argList.contains(analyzerIssueCountsFlag))
                    throw new RuntimeException("Cannot use both " + categoryIssueCountsFlag + " and "
                            + analyzerIssueCountsFlag + " in the same command.");

                // Becomes the action only if -search has not been seen yet and the format is TEXT
                // or unset. After -search it only turns on grouping by category for the search
                // output; for example, "-search -categoryIssueCounts -query x" keeps -search as
                // the action.
                if(!searchFlag.equals(action))
                {
                    if(isDefaultTextFormat())
                        action = arg;
                }

                hasCategoryIssueCounts = true;
            }
            else if (arg.equals(analyzerIssueCountsFlag))
            {
                if (argList.contains(categoryIssueCountsFlag))
                    throw new RuntimeException("Cannot use both " + categoryIssueCountsFlag + " and "
                            + analyzerIssueCountsFlag + " in the same command.");

                // Same rule as for category counts, but the search output is grouped by analyzer
                // name.
                if(!searchFlag.equals(action))
                {
                    if(isDefaultTextFormat())
                        action = arg;
                }

                hasAnalyzerIssueCounts = true;
            }
            else if (arg.equals(listIssuesFlag))
            {
                // -listIssues only fills an empty action. After another action flag it just sets
                // hasListIssues, which makes the count and search output list each issue.
                if(action == null)
                    action = arg;

                hasListIssues = true;
            }
            else if (arg.equals(outputFormatFlag))
            {
                // Validated as soon as it is read. A non-TEXT format, which can only be CSV,
                // forces the action to -listIssues and turns off both count modes, unless -search
                // was already seen. A later action flag can still replace -listIssues.
                outputFormatValue = parseFlagValue(i, argList, outputFormatFlag);
                if(!isValidOutputFormat(outputFormatValue))
                    throw new RuntimeException("Not a valid output format for argument " + arg + ". Valid values are CSV and TEXT.");

                if(outputFormatValue.length() > 0 && !OutputFormat.TEXT.toString().equals(outputFormatValue) && !searchFlag.equals(action))
                {
                    hasCategoryIssueCounts = false;
                    hasAnalyzerIssueCounts = false;
                    action = listIssuesFlag;
                }

                i++;
            }
            else if (arg.equals(signatureFlag) || arg.equals(errorsFlag) || arg.equals(migrationFlag)
                    || arg.equals(searchFlag) || arg.equals(versionsFlag) || arg.equals(functionsMetaFlag)
                    || arg.equals(locFlag))
            {
                // Plain action flags overwrite any earlier action, so the last one given wins; for
                // example, "-signature -versions" prints versions.
                action = arg;
            }
            else if (arg.equals(compareToFlag))
            {
                // Only one -compareTo project is accepted, and only the -loc action reads it.
                if (compareTo != null)
                    throw new RuntimeException("Cannot have multiple " + compareToFlag + " set.");

                compareTo = parseFlagValue(i, argList, compareToFlag);
                i++;
            }
            else if (arg.equals(queryFlag))
            {
                // -query is refused if a query is already set, including the empty one left by an
                // earlier -queryAll or -queryExistingUnsuppressed.
                if (query != null)
                {
                    throw new RuntimeException("Cannot have multiple " + queryFlag + " set or multiple " + queryAllFlag
                            + " or " + queryExistingUnsuppressedFlag + " options set.");
                }
                query = parseFlagValue(i, argList, queryFlag);
                i++;
            }
            else if (arg.equals(queryAllFlag))
            {
                // -queryAll means an empty query with both include flags on, so performSearchQuery
                // adds no exclusion terms and returns every issue.
                query = "";
                includeRemoved = true;
                includeSuppressed = true;
            }
            else if (arg.equals(queryExistingUnsuppressedFlag))
            {
                // An empty query with both include flags off, so performSearchQuery adds both
                // exclusion terms. Include flags given earlier make this an error.
                query = "";

                if (includeRemoved || includeSuppressed)
                {
                    throw new RuntimeException("Cannot have both (" + queryAllFlag + " or "
                            + queryExistingUnsuppressedFlag + ") and (" + includeRemovedFlag + " or "
                            + includeSuppressedFlag + ") options set.");
                }

                includeRemoved = false;
                includeSuppressed = false;
            }
            else if (arg.equals(includeRemovedFlag))
            {
                // query is empty only after -queryAll or -queryExistingUnsuppressed, so an include
                // flag that follows either one is rejected.
                if (query != null && query.isEmpty())
                {
                    throw new RuntimeException("Cannot have both (" + queryAllFlag + " or "
                            + queryExistingUnsuppressedFlag + ") and " + includeRemovedFlag + " options set.");
                }

                includeRemoved = true;
            }
            else if (arg.equals(includeSuppressedFlag))
            {
                if (query != null && query.isEmpty())
                {
                    throw new RuntimeException("Cannot have both (" + queryAllFlag + " or "
                            + queryExistingUnsuppressedFlag + ") and " + includeSuppressedFlag + " options set.");
                }

                includeSuppressed = true;
            }
            else if (arg.equals(filterSetFlag))
            {
                // Title of a user filter set; performSearchQuery looks it up by exact,
                // case-sensitive title.
                filterSet = parseFlagValue(i, argList, filterSetFlag);
                i++;
            }
            else if (arg.equals(excludeCoveredByRules))
            {
                excludeCovered = true;
            }
            else if (arg.equals(excludeFunctionsWithSourceCode))
            {
                excludeWithSource = true;
            }
            else if (arg.startsWith("-"))
            {
                throw new RuntimeException("Unrecognized argument: " + arg);
            }
            else
            {
                throw new RuntimeException("Unrecognized argument: " + arg);
            }
        }

        // Checked after the whole list is read, so flag order does not affect these
        // required-argument errors.
        if (action == null)
            throw new RuntimeException("One of " + signatureFlag + ", " + migrationFlag + ", " + searchFlag + ", "
                    + versionsFlag + ", " + functionsMetaFlag + ", " + listIssuesFlag + ", " + categoryIssueCountsFlag
                    + ", " + analyzerIssueCountsFlag + ", " + errorsFlag + ", or " + locFlag
                    + " must be specified when using the flag '" + informationFlag + "'");

        if (project == null)
            throw new RuntimeException("A project must be specified with the " + primaryProjectFlag
                    + " when performing an information action");

        // The writer is created inside the try block so the finally block can close it together
        // with the zip.
        BufferedWriter writer = null;
        // The project is opened as a zip before the writer exists. A missing or unreadable file
        // fails here with an IOException, which main reports with exit code 5.
        ZipFile proj = new ZipFile(project);

        try
        {
            // Output is always UTF-8; it goes to standard output when no -f was given.
            if (out == null)
                writer = new BufferedWriter(new OutputStreamWriter(System.out, "UTF-8"));
            else
            {
                ensureWritableOutputFile(out);
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"));
            }

            // action holds a single flag, so exactly one of the blocks below runs. Only -signature
            // can produce a non-zero code, because printVersions always returns 0.
            if (action.equals(signatureFlag))
                exitCode = printSignature(writer, proj);
            if (action.equals(versionsFlag))
                exitCode = printVersions(writer, proj);

            if (action.equals(migrationFlag))
                printMigrationReport(writer, proj);

            // The errors and function reports reload the project from its path instead of using
            // the open zip.
            if (action.equals(errorsFlag))
                printErrorsReport(writer, project);

            if(action.equals(locFlag))
                printLocReport(writer, proj, compareTo);

            if (action.equals(functionsMetaFlag))
                printFunctionsMetaReport(writer, project, proj, excludeCovered, excludeWithSource, includeFuncsNotUsed);

            if (action.equals(searchFlag))
            {
                // -search needs a query from -query, -queryAll or -queryExistingUnsuppressed;
                // otherwise it fails after the output file may already have been created.
                if (query == null)
                    throw new RuntimeException("A search query must be specified with " + searchFlag
                            + " when performing an information action");
                performSearchQuery(writer, project, query, includeSuppressed, includeRemoved, hasCategoryIssueCounts,
                                   hasAnalyzerIssueCounts, hasListIssues, filterSet);
            }

            if (action.equals(categoryIssueCountsFlag))
            {
                // The include flags affect only -search. Here they just send a message and are
                // otherwise ignored; the counts always cover every vulnerability in the FVDL
                // entries.
                if (includeRemoved || includeSuppressed)
                    MessageManager
                            .send(new Message(
                                              3,
                                              categoryIssueCountsFlag
                                                      + " counts all issues from the most recent scan, so "
                                                      + includeRemovedFlag + " or " + includeSuppressedFlag
                                                      + " are not to be used"));

                printCategoryIssueCounts(writer, proj, hasListIssues);
            }
            if (action.equals(analyzerIssueCountsFlag))
            {
                if (includeRemoved || includeSuppressed)
                    MessageManager
                            .send(new Message(
                                    3,
                                    analyzerIssueCountsFlag
                                            + " counts all issues from the most recent scan, so "
                                            + includeRemovedFlag + " or " + includeSuppressedFlag
                                            + " are not to be used"));
                printAnalyzerIssueCounts(writer, proj, hasListIssues);
            }
            if (action.equals(listIssuesFlag))
            {
                if (includeRemoved || includeSuppressed)
                    MessageManager
                            .send(new Message(
                                    3,
                                    listIssuesFlag
                                            + " lists all issues from the most recent scan, so "
                                            + includeRemovedFlag
                                            + " or "
                                            + includeSuppressedFlag
                                            + " are not to be used, use "
                                            + searchFlag + " "
                                            + queryFlag
                                            + ":\"[issue age]:Removed\" "
                                            + includeRemovedFlag + " to list removed issues instead"));
                // CSV lists the IID, category, location and analyzer on each row in parse order.
                // Any other format produces the sorted text list.
                if(outputFormatValue != null && outputFormatValue.equals(OutputFormat.CSV.toString()))
                    printIssueListsCSV(writer,proj);
                else
                    printIssueLists(writer,proj);
            }

            // Flushes and closes the writer on the success path, and the finally block closes it
            // again on the failure path. When output is standard output, closing the writer also
            // closes System.out.
            writer.close();
        }
        finally
        {
            FileUtil.close(writer);
            FileUtil.close(proj);
        }

        return exitCode;
    }

    /**
     * Loads the project's serialized metatable through StubIntegrationUtil and writes one quoted
     * CSV row for each function that isFiltered keeps. Rows are sorted, have no duplicates and
     * appear under a fixed header; otherwise the method reports that the table could not be
     * loaded.
     */
    private static void printFunctionsMetaReport(BufferedWriter writer, String zipFilename, ZipFile zip,
                                                 boolean excludeCovered, boolean excludeWithSource,
                                                 boolean includeFuncsNotUsed) throws IOException
    {
        boolean loaded = false;

        // Clears any metatable left in IntegrationUtil, then initializes the integration with a
        // new StubIntegrationUtil as its integration object.
        IntegrationUtil.clearMetaTable();
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(),
                                                       new StubIntegrationUtil(), false);

        // The metatable is read from a zip entry named "metatable"; without that entry nothing is
        // loaded and the error branch at the end runs.
        ZipEntry metaTableEntry = zip.getEntry("metatable");
        if (metaTableEntry != null)
        {
            try
            {
                // An IOException here is logged and not rethrown, so the report continues and the
                // metatable null check decides the outcome.
                loaded = IntegrationUtil.loadMetaTable(new File(zipFilename), zip.getInputStream(metaTableEntry));
            }
            catch (IOException e)
            {
                MessageManager.logError("IO Exception loading metatable from an fpr " + zipFilename, e);
            }

            // loaded becomes true whenever the entry exists, whatever the load call returned;
            // whether a usable table exists is decided by the null check below.
            loaded = true;
        }

        MetaTable metaTable = IntegrationUtil.getMetaTable();
        if (loaded && metaTable != null)
        {
            // A set, so identical rows produced by the two passes below appear only once in the
            // output.
            Set<String> functionCSVList = new HashSet<String>();

            // Collect all functions from the metatable.
            {
                // First pass: every function that getAllFunctions returns, with no namespace
                // check.
                Collection<? extends FunctionSymbol> functions = metaTable.getAllFunctions();
                Iterator<? extends FunctionSymbol> i = functions.iterator();
                while (i.hasNext())
                {
                    FunctionSymbol function = i.next();

                    if (isFiltered(function, excludeCovered, excludeWithSource, includeFuncsNotUsed))
                        continue;

                    String csvLine = getCsvFor(function);
                    if (csvLine != null)
                        functionCSVList.add(csvLine);
                }
            }

            // Process the member functions of all classes.
            {
                // Second pass: the member functions of every class, skipping classes whose
                // namespace matches the stub marker below.
                Collection<? extends ClassSymbol> allClasses = metaTable.getAllClasses();
                for (ClassSymbol c : allClasses)
                {
                    // A class without a namespace gets the empty name, which never matches the
                    // marker, so its members are kept.
                    NamespaceSymbol namespace = c.getNamespace();
                    String nsname = namespace == null ? "" : namespace.getNamespaceName();

                    // Member functions of classes whose namespace contains "com.renriza.stub"
                    // (case-insensitive) are skipped. Free functions above are not checked against
                    // this.
                    if (nsname.toLowerCase().contains("com.renriza.stub"))
                        continue;

                    for (FunctionSymbol function : c.getMemberFunctions())
                    {
                        if (isFiltered(function, excludeCovered, excludeWithSource, includeFuncsNotUsed))
                            continue;

                        String csvLine = getCsvFor(function);
                        if (csvLine != null)
                            functionCSVList.add(csvLine);
                    }
                }
            }

            if (functionCSVList != null)
            {
                ArrayList<String> result = new ArrayList<String>(functionCSVList);
                // Sorted as plain strings, so rows are ordered by the quoted namespace first, then
                // by type name and signature.
                Collections.sort(result);

                if (!CollectionUtil.isEmpty(result))
                {
                    // The "sep=," line tells spreadsheet programs that read it which delimiter to
                    // use. It is written only for file output, before the header.
                    if(isOutputToFile )
                    {
                        String csvSep = "sep=,";
                        writer.write(csvSep);
                        writer.write(StringUtil.LINE_SEP);
                    }

                    // The header has the same six columns, in the same order, as the rows built by
                    // getCsvFor.
                    String header = "\"Namespace\",\"Type Name\",\"Function Name\",\"Source Available\",\"Rule Covering\",\"Source Language\"";
                    writer.write(header);
                    for (String next : result)
                    {
                        writer.write(StringUtil.LINE_SEP);
                        writer.write(next);
                    }
                }

                // A line break ends the output even when no rows were found. The total line, for
                // example Total "3" functions, follows only for console output.
                writer.write(StringUtil.LINE_SEP);
                if (!isOutputToFile )
                {
                    writer.write(StringUtil.LINE_SEP);
                    String sep = StringUtil.LINE_SEP;
                    sep = sep + sep;

                    writer.write("Total \"" + SCAPrettyPrinter.printNumberWithCommas(result.size()) + "\" functions");
                    writer.write(sep);
                }

                writer.flush();
            }
        }
        else
        {
            // No usable metatable: the error goes to standard output and the log, and the method
            // returns normally, so the run still exits with 0.
            System.out.println("[Error]: metatable cannot be loaded from a project file " + zipFilename);
            MessageManager.logWarn("[Error]: metatable cannot be loaded from a project file " + zipFilename);
        }
    }

    /**
     * Decides whether a function is left out, checking in order: a synthetic name; rule coverage
     * when -excludeCoveredByRules is set; available source when -excludeFunctionsWithSource is
     * set; and finally unused functions without source, unless includeFuncsNotUsed is set.
     */
    private static boolean isFiltered(FunctionSymbol function, boolean excludeCovered, boolean excludeWithSource,
                                      boolean includeFuncsNotUsed)
    {
        if (isSynthetic(function))
            return true;

        if (excludeCovered && isCoveredByRules(function))
            return true;

        if (excludeWithSource && hasSource(function))
            return true;

        // TODO how to check if source is missing?
        if (!includeFuncsNotUsed && !function.isUsed() && !hasSource(function))
        {
            // For example, a function that the analyzed code never uses and whose source location
            // names no file is dropped here.
            return true;
        }

        return  false;
    }

    /**
     * Builds one row of six double-quoted fields: enclosing type's namespace, its simple name,
     * signature, source availability, rule coverage and language. A missing enclosing type,
     * namespace or name gives an empty field; for example, "com.example","Foo","bar(int,
     * String)","true","false","" for a function with no recorded language.
     */
    private static String getCsvFor(FunctionSymbol function)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('"')
            .append(function.getEnclosingType() != null && function.getEnclosingType().getNamespace() != null ?
                    function.getEnclosingType().getNamespace().getNamespaceName() : "").append('"').append(',')
            .append('"')
            .append(function.getEnclosingType() != null && function.getEnclosingType().getSimpleName() != null &&
                    function.getEnclosingType().getSimpleName().length() != 0 ?
                    function.getEnclosingType().getSimpleName() : "").append('"').append(',')
            .append('"').append(createSignature(function)).append('"').append(',')
            .append('"').append(hasSource(function)).append('"').append(',')
            .append('"').append(isCoveredByRules(function)).append('"').append(',')
            .append('"').append(getLanguageString(function)).append('"')
        ;

        return sb.toString();
    }

    /**
     * A function counts as synthetic, and is therefore never reported, when it has no simple name,
     * is named <static> in any capitals, or its lower-cased name contains one of the two marker
     * substrings.
     */
    private static boolean isSynthetic(FunctionSymbol function)
    {
        String simpleName = function.getSimpleName();

        if (simpleName == null)
            return true;

        String simpleNameLowerCase = simpleName.toLowerCase();

        return ("<static>".equals(simpleNameLowerCase) ||
                simpleNameLowerCase.contains("ftfy_frameworkvisibleobject") ||
                simpleNameLowerCase.contains(".jspserviceimp(" ));
    }

    /**
     * Empty string when the metatable recorded no source language for the function.
     */
    private static String getLanguageString(FunctionSymbol function)
    {
        Language sourceLanguage = function.getSourceLanguage();
        return sourceLanguage == null ? "" : sourceLanguage.toString();
    }

    /**
     * Covered when the function is flagged as covered or at least one rule matched it; either one
     * is enough.
     */
    private static boolean isCoveredByRules(FunctionSymbol function)
    {
        return function.isCovered() || !function.getMatchedRules().isEmpty();
    }

    /**
     * Source counts as available only when there is a location and that location names a file.
     */
    private static boolean hasSource(FunctionSymbol function)
    {
        return function.getSourceLocation() != null && function.getSourceLocation().getFile() != null;
    }

    /**
     * Public helper that renders a function as name(type, type) using each parameter type's
     * display string. For example, two parameters give bar(int, String) and none give bar(). The
     * callers in this class reach it only after isSynthetic has rejected functions with a null
     * simple name.
     */
    public static String createSignature( FunctionSymbol function )
    {
        StringBuilder result = new StringBuilder( function.getSimpleName() );
        TypeSymbol[] arguments = function.getParameterTypes();
        result.append('(');
        for (int i = 0; i < arguments.length; ++i)
        {
            result.append( arguments[i].getDisplayString() );
            if( i < (arguments.length - 1) )
                result.append(", ");
        }
        return result.append(')').toString();
    }



    private static void loadTemplate()
    {

    }

    /**
     * Checks the output format
     * @param format
     * @return true if valid otherwise false
     */
    private static boolean isValidOutputFormat(String format)
    {
        // Exact, case-sensitive comparison with the enum names: "CSV" passes, while "csv", "Csv"
        // and null do not.
        for (OutputFormat f : OutputFormat.values())
        {
            if (f.name().equals(format))
            {
                return true;
            }
        }
        return false;
    }

    /*
    * Writes the list of issues as JSON
    * */
    private static void printIssueListsJson(Writer writer, ZipFile proj) throws IOException
    {
        JsonArray issueLists = new JsonArray();
        countIssuesJson(writer, proj, null, issueLists);
        JsonArray issueList = issueLists.getAsJsonArray();
        if (issueList != null)
        {

            writer.write(issueList.toString());
            writer.write(StringUtil.LINE_SEP);
            writer.write("Total " + SCAPrettyPrinter.printNumberWithCommas(issueList.size()) + " issues");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);
        }
    }

    /**
     * Lists every located issue from the FVDL entries as CSV rows in parse order, without sorting,
     * under a header. countIssues with a null attribute puts all rows under the single key "".
     */
    private static void printIssueListsCSV(Writer writer, ZipFile zip) throws IOException
    {
        Map<String, List<String>> issueLists = new TreeMap<String, List<String>>();
        countIssues(writer, zip, null, issueLists);
        // Null when the FVDL entries held no vulnerabilities at all; nothing is written in that
        // case.
        List<String> issueList = issueLists.get("");
        if (issueList != null)
        {
            if (!CollectionUtil.isEmpty(issueList))
            {
                if(isOutputToFile )
                {
                    String csvSep = "sep=,";
                    writer.write(csvSep);
                    writer.write(StringUtil.LINE_SEP);
                }

                // The row builder writes its fields in this column order: IID, category,
                // path:line, analyzer.
                String header = "IID,category,path,analyzer";
                writer.write(header);

                for (String next : issueList)
                {
                    writer.write(StringUtil.LINE_SEP);

                    writer.write(next);
                }
            }
            writer.write(StringUtil.LINE_SEP);
            // Console output gets a quoted total after the rows, for example Total "12" issues;
            // file output ends with the last row and a line break.
            if (!isOutputToFile )
            {
                writer.write(StringUtil.LINE_SEP);
                writer.write("Total \"" + SCAPrettyPrinter.printNumberWithCommas(issueList.size()) + "\" issues");
                writer.write(StringUtil.LINE_SEP);
                writer.write(StringUtil.LINE_SEP);
            }
        }
    }

    /**
     * Loads the whole project and writes the engine warnings from its engine data, with markup
     * tags stripped unless machineOutput is set. machineOutput is inherited and is not assigned in
     * this class.
     */
    private static void printErrorsReport(Writer writer, String projectFullPath) throws IOException
    {
        // Parse all engine errors so the full report is written
        SystemUtil.getProperties().setProperty(ModelConstants.PK_MAX_ENGINE_ERRORS_PARSED.key, "-1");
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null, false);

        // A full project load from the path, not the lightweight FVDL streaming used by the count
        // actions.
        Project proj = IntegrationUtil.loadProjectWithProgress(new File(projectFullPath));
        writer.write(SCAPrettyPrinter.stripTags(
                SCAPrettyPrinter.printWarnings(proj.getProjectInfo(Product.SCA).getEngineData(), machineOutput),
                !machineOutput));
        writer.flush();
    }

    /**
     * Counts issues per category straight from the FVDL entries. The list map is created only with
     * -listIssues, and countIssues fills it only when it is non-null.
     */
    private static void printCategoryIssueCounts(Writer writer, ZipFile zip, boolean listIssues) throws IOException
    {
        IssueCountAttribute attribute = IssueCountAttribute.CATEGORY;
        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        Map<String, Integer> issueCounts = countIssues(writer, zip, attribute, issueLists);
        printIssueCounts(writer, attribute, issueCounts, issueLists);
    }

    /**
     * Same as printCategoryIssueCounts, but grouped by analyzer name, with the category as the
     * secondary label.
     */
    private static void printAnalyzerIssueCounts(Writer writer, ZipFile zip, boolean listIssues) throws IOException
    {
        IssueCountAttribute attribute = IssueCountAttribute.ANALYZER;
        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        Map<String, Integer> issueCounts = countIssues(writer, zip, attribute, issueLists);
        printIssueCounts(writer, attribute, issueCounts, issueLists);
    }

    private static void printCategoryIssueCountsJson(Writer writer, ZipFile zip, boolean listIssues) throws IOException
    {
        IssueCountAttribute attribute = IssueCountAttribute.CATEGORY;
        JsonElement issueLists = listIssues ? new JsonArray() : null;
        JsonObject issueCounts = countIssuesJson(writer, zip, attribute, issueLists);
        printIssueCountsJson(writer, attribute, issueCounts, issueLists);
    }

    private static void printIssueCountsJson(Writer writer, IssueCountAttribute attribute, JsonObject issueCounts, JsonElement issueLists)
        throws IOException
    {
        writer.write(issueLists.toString());
    }

    /*
    * Assembles the issue lists and counts the issues per key
    * */
    private static Map<String, Integer> countIssues(Writer writer, ZipFile zip,
                                                    final IssueCountAttribute attribute,
                                                    final Map<String, List<String>> issueLists) throws IOException
    {
        // Keys come out sorted because this is a TreeMap. With a null attribute both keys stay "",
        // so every vulnerability is counted under "" and listed there with its location only.
        final Map<String, Integer> issueCounts = new TreeMap<String, Integer>();

        // The FVDL parser calls this once for each element that matches a path in want below. Each
        // Vulnerability is counted, and then listed by its primary location if lists were
        // requested.
        HybridJaxbParser.ElementHandler handler = new HybridJaxbParser.ElementHandler()
        {
            public void handleElement(Object data)
            {

                if (data instanceof Vulnerability)
                {
                    Vulnerability vuln = (Vulnerability) data;
                    ClassInfo classInfo = vuln.getClassInfo();
                    String primaryKey = "";
                    String secondaryKey = "";

                    // The category string is built from the class info's type and subtype; the
                    // analyzer name comes straight from the class info.
                    String category = IssueUtil.getCategoryString(classInfo.getType(), classInfo.getSubtype());
                    String analyzer = classInfo.getAnalyzerName();

                    if (attribute == IssueCountAttribute.CATEGORY)
                    {
                        primaryKey = category;
                        secondaryKey = analyzer;
                    }
                    else if (attribute == IssueCountAttribute.ANALYZER)
                    {
                        primaryKey = analyzer;
                        secondaryKey = category;
                    }

                    // A key seen for the first time starts at 0 and is incremented, so three
                    // vulnerabilities with the same category leave a count of 3.
                    Integer count = issueCounts.get(primaryKey);
                    if (count == null)
                        count = 0;

                    issueCounts.put(primaryKey, ++count);

                    // The per-key list is created before the location is looked up, so counts and
                    // lists can differ: a vulnerability without analysis info, trace or located
                    // node is counted but not listed.
                    if (issueLists != null)
                    {
                        List<String> list = issueLists.get(primaryKey);
                        if (list == null)
                        {
                            list = new LinkedList<String>();
                            issueLists.put(primaryKey, list);
                        }

                        AnalysisInfo analysisInfo = vuln.getAnalysisInfo();
                        if (analysisInfo != null)
                        {
                            Unified unified = analysisInfo.getUnified();
                            // The instance ID is read only when analysis info exists, and it is
                            // used only in CSV rows.
                            String iid = vuln.getInstanceInfo().getInstanceID();

                            if (unified != null)
                            {
                                List<UnifiedTrace> trace = unified.getTrace();

                                if (trace != null)
                                {
                                    // Walks the traces in order and stops at the first primary
                                    // entry whose node has a source location, so each
                                    // vulnerability adds at most one line even if it has several
                                    // traces.
                                    boolean found = false;

                                    for (UnifiedTrace next : trace)
                                    {
                                        UnifiedTrace.Primary primary = next.getPrimary();

                                        if (primary != null)
                                        {
                                            List<UnifiedTrace.Primary.Entry> entries = primary.getEntry();

                                            if (entries != null && entries.size() > 0)
                                            {
                                                for (UnifiedTrace.Primary.Entry first : entries)
                                                {
                                                    if (first == null)
                                                        continue;

                                                    UnifiedTrace.Primary.Entry.Node node = first.getNode();

                                                    if (node == null)
                                                        continue;

                                                    SourceLocationType sourceLocation = node.getSourceLocation();

                                                    if (sourceLocation == null)
                                                        continue;

                                                    String output;

                                                    // Text output gives path:line plus the secondary key
                                                    // in parentheses, for example src/Foo.java:42
                                                    // (Category A) when grouping by analyzer. CSV output
                                                    // gives
                                                    // "iid","category","src/Foo.java:42","analyzer".
                                                    if (isDefaultTextFormat())
                                                    {
                                                        output = buildStdOutputString(sourceLocation, secondaryKey);
                                                    }
                                                    else if(outputFormatValue.equals(OutputFormat.CSV.toString()))
                                                    {
                                                        output = buildCsvOutputString(iid, category, sourceLocation, analyzer);
                                                    }
                                                    else
                                                    {
                                                        output = "";
                                                    }

                                                    list.add(output);
                                                    found = true;
                                                    // The break leaves the entry loop; found then stops
                                                    // the trace loop too.
                                                    break;
                                                }

                                                if (found)
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Four quoted fields in header order; path and line are joined with a colon inside one
            // field.
            private String buildCsvOutputString(String iid, String category, SourceLocationType sourceLocation, String analyzer)
            {
                StringBuilder sb = new StringBuilder();
                sb.append('"').append(iid).append('"').append(',')
                    .append('"').append(category).append('"').append(',')
                    .append('"').append(sourceLocation.getPath()).append(':').append(sourceLocation.getLine()).append('"').append(',')
                    .append('"').append(analyzer).append('"');
                return sb.toString();
            }

            // The secondary key is appended only when non-empty, so ungrouped listings, where
            // attribute is null, show just path:line.
            private String buildStdOutputString(SourceLocationType sourceLocation, String secondaryKey)
            {
                StringBuilder sb = new StringBuilder();
                sb.append(sourceLocation.getPath()).append(':').append(sourceLocation.getLine());

                if (!StringUtil.isEmpty(secondaryKey))
                {
                    sb.append(' ').append('(').append(secondaryKey).append(')');
                }
                return sb.toString();
            }
        };

        // Element paths the parser hands to the handler: Vulnerability elements under either an
        // FVDL root or a RuntimeFVDL root.
        List<String>[] want = new List[] {
                Arrays.asList("FVDL", "Vulnerabilities", "Vulnerability"),
                Arrays.asList("RuntimeFVDL", "Vulnerabilities", "Vulnerability") };

        // Parses every entry named in ProjectLoader.currentEntries that exists in the zip into the
        // same maps, so issues from several entries are added together.
        for (String fvdlName : ProjectLoader.currentEntries)
        {
            ZipEntry zipEntry = zip.getEntry(fvdlName);

            if (zipEntry != null)
            {
                InputStream stream = zip.getInputStream(zipEntry);
                FVDLParseUtil.parseFVDL(want, handler, stream);
            }
        }
        return issueCounts;
    }

    /**
     * Writes one line per key in issueCounts' sorted order, each optionally followed by its
     * issues, then a total summed from the counts. For example, A=2 and B=1 print "A" => 2 Issues,
     * "B" => 1 Issues and Total for all categories => 3 Issues.
     */
    private static void printIssueCounts(Writer writer, IssueCountAttribute attribute,
                                  Map<String, Integer> issueCounts, Map<String, List<String>> issueLists)
            throws IOException
    {
        String singular = null;
        String plural = null;

        if (attribute == IssueCountAttribute.CATEGORY)
        {
            singular = "category";
            plural = "categories";
        }
        else if (attribute == IssueCountAttribute.ANALYZER)
        {
            singular = "analyzer";
            plural = "analyzers";
        }

        int totalIssues = 0;
        // With no counts, only the blank line and a total of 0 are written, without the heading.
        if (!CollectionUtil.isEmpty(issueCounts))
        {
            writer.write(StringUtil.LINE_SEP);
            writer.write("Issue counts by " + singular + ":");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);

            for (Map.Entry<String, Integer> entry : issueCounts.entrySet())
            {
                String key = entry.getKey();
                int count = entry.getValue();

                writer.write(" \"" + key + "\" => " + SCAPrettyPrinter.printNumberWithCommas(count) + " Issues");
                writer.write(StringUtil.LINE_SEP);
                totalIssues += count;

                if (issueLists != null)
                {
                    List<String> list = issueLists.get(key);
                    if (list != null)
                    {
                        // Each list is sorted in place with NaturalOrderComparator just before
                        // printing; countIssues leaves lists in parse order.
                        Collections.sort(list, new NaturalOrderComparator());
                        for (String nextIssue : list)
                        {
                            writer.write("     " + nextIssue);
                            writer.write(StringUtil.LINE_SEP);
                        }
                    }
                }
            }
        }

        writer.write(StringUtil.LINE_SEP);
        writer.write("Total for all " + plural + " => " + SCAPrettyPrinter.printNumberWithCommas(totalIssues)
                + " Issues");
        writer.write(StringUtil.LINE_SEP);
        writer.write(StringUtil.LINE_SEP);
    }

    /**
     * Text listing of every located issue as indented path:line lines, sorted with
     * NaturalOrderComparator, followed by a total of the listed lines.
     */
    private static void printIssueLists(Writer writer, ZipFile zip) throws IOException
    {
        Map<String, List<String>> issueLists = new TreeMap<String, List<String>>();
        countIssues(writer, zip, null, issueLists);
        // Null when no vulnerability was found in any FVDL entry; nothing is written then, not
        // even a total.
        List<String> issueList = issueLists.get("");
        if (issueList != null)
        {
            if (!CollectionUtil.isEmpty(issueList))
            {
                writer.write(StringUtil.LINE_SEP);
                writer.write("Listing all issues from the FPR:");
                writer.write(StringUtil.LINE_SEP);
                writer.write(StringUtil.LINE_SEP);
                Collections.sort(issueList, new NaturalOrderComparator());
                for (String next : issueList)
                {
                    writer.write("  " + next);
                    writer.write(StringUtil.LINE_SEP);
                }
            }

            writer.write(StringUtil.LINE_SEP);
            // The total counts listed lines, so vulnerabilities without a location are not
            // included in it.
            writer.write("Total " + SCAPrettyPrinter.printNumberWithCommas(issueList.size()) + " issues");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);
        }
    }

    /**
     * Used for searches without count grouping. It prints only the map's keys, which countIssues
     * builds as file:line, one per line in NaturalOrderComparator order, so two issues on the same
     * line print once. With a null map, that is without -listIssues, nothing is written.
     */
    private static void printIssueLists(Writer writer, Map<String, List<String>> issueLists) throws IOException
    {

        if (issueLists != null && !CollectionUtil.isEmpty(issueLists))
        {
            writer.write(StringUtil.LINE_SEP);
            writer.write("Listing all issues from the FPR:");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);
            List<String> issueList = new ArrayList<String>(issueLists.keySet());
            Collections.sort(issueList, new NaturalOrderComparator());
            for (String next : issueList)
            {
                writer.write("  " + next);
                writer.write(StringUtil.LINE_SEP);
            }
            writer.write(StringUtil.LINE_SEP);
        }


    }

    private static JsonObject countIssuesJson(Writer writer, ZipFile zip,
                                              final IssueCountAttribute attribute,
                                              final JsonElement issueLists) throws IOException
    {
        final JsonObject issueCounts = new JsonObject();
        HybridJaxbParser.ElementHandler handler = new HybridJaxbParser.ElementHandler()
        {
            public void handleElement(Object data)
            {
                if (data instanceof EngineData)
                {
                    EngineData scanInfo = (EngineData) data;
                    setSummaryInfo(scanInfo);
                }
                if (data instanceof Vulnerability)
                {
                    Vulnerability vuln = (Vulnerability) data;
                    ClassInfo classInfo = vuln.getClassInfo();
                    String primaryKey = "";
                    String secondaryKey = "";

                    String category = IssueUtil.getCategoryString(classInfo.getType(), classInfo.getSubtype());
                    String analyzer = classInfo.getAnalyzerName();

                    if (attribute == IssueCountAttribute.CATEGORY)
                    {
                        primaryKey = category;
                        secondaryKey = analyzer;
                    }
                    else if (attribute == IssueCountAttribute.ANALYZER)
                    {
                        primaryKey = analyzer;
                        secondaryKey = category;
                    }

                    if (issueLists != null && issueLists.isJsonArray())
                    {
                        JsonArray list = issueLists.getAsJsonArray();
                        if (list == null)
                        {
                            list = new JsonArray();
                            issueLists.getAsJsonArray().addAll(list);
                        }

                        AnalysisInfo analysisInfo = vuln.getAnalysisInfo();
                        if (analysisInfo != null)
                        {
                            Unified unified = analysisInfo.getUnified();
                            if (unified != null)
                            {
                                List<UnifiedTrace> trace = unified.getTrace();

                                if (trace != null)
                                {
                                    boolean found = false;

                                    for (UnifiedTrace next : trace)
                                    {
                                        UnifiedTrace.Primary primary = next.getPrimary();

                                        if (primary != null)
                                        {
                                            List<UnifiedTrace.Primary.Entry> entries = primary.getEntry();

                                            if (entries != null && entries.size() > 0)
                                            {
                                                for (UnifiedTrace.Primary.Entry first : entries)
                                                {
                                                    if (first == null)
                                                        continue;

                                                    UnifiedTrace.Primary.Entry.Node node = first.getNode();

                                                    if (node == null)
                                                        continue;

                                                    SourceLocationType sourceLocation = node.getSourceLocation();

                                                    if (sourceLocation == null)
                                                        continue;

                                                    JsonObject issue = new JsonObject();
                                                    issue.addProperty("fileName", sourceLocation.getPath());
                                                    issue.addProperty("lineNumber", sourceLocation.getLine());
                                                    issue.addProperty("analyzer", analyzer);
                                                    issue.addProperty("category", category);
                                                    issue.addProperty("iid",
                                                                      vuln.getInstanceInfo().getInstanceID());
                                                    list.add(issue);
                                                    found = true;
                                                    break;

                                                }

                                                if (found)
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            private void setSummaryInfo(EngineData scanInfo)
            {
                scaVersion = scanInfo.getEngineVersion();
                rulepackVersions = getRulepackVersion(scanInfo);
            }

            private List<String> getRulepackVersion(EngineData scanInfo)
            {
                List<String> ruleVersions = new ArrayList<String>();
                RulePackList.RulePack rulePack;
                EngineDataRulepackInfo rulePackInfo;
                for (RulePackList.RulePack rulePackList : scanInfo.getRulePacks().getRulePack())
                {
                    rulePack = rulePackList;
                    rulePackInfo = FVDLParserObjectFactory.getRulePackInfo(rulePack);
                    ruleVersions.add(rulePackInfo.getVersion());
                }
                return ruleVersions;
            }

        };

        List<String>[] want = new List[] {
                Arrays.asList("FVDL", "Vulnerabilities", "Vulnerability"),
                Arrays.asList("RuntimeFVDL", "Vulnerabilities", "Vulnerability") };

        for (String fvdlName : ProjectLoader.currentEntries)
        {
            ZipEntry zipEntry = zip.getEntry(fvdlName);

            if (zipEntry != null)
            {
                InputStream stream = zip.getInputStream(zipEntry);
                FVDLParseUtil.parseFVDL(want, handler, stream);
            }
        }
        return issueCounts;
    }

    /**
     * Reads the project's signature info and maps it to the documented exit codes: 0 fully signed,
     * 1 partially signed, 2 signed with no valid signature, 3 not signed. The pretty-printed info
     * is then written and the code returned to main.
     */
    private static int printSignature(Writer writer, ZipFile proj) throws IOException
    {
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null,
                false);

        SignatureInfo sig = null;
        int exitCode;

        // The signature is read directly from the open zip, after integration was initialized
        // without an integration object.
        sig = SignatureInfo.getSignature(proj);
        SignatureInfoWrapper wrappedSig = new SignatureInfoWrapper(sig);

        if (wrappedSig.hasSignature())
        {
            if (wrappedSig.isFullySigned())
                exitCode = 0;
            else if (wrappedSig.isPartiallySigned())
                exitCode = 1;
            else
                exitCode = 2;
        }
        else
            exitCode = 3;

        // Tags are stripped unless machineOutput is set, the same rule the errors report uses.
        writer.write(SCAPrettyPrinter.stripTags(SCAPrettyPrinter.printSignatureInfo(sig), !machineOutput));
        writer.flush();

        MessageManager.logInfo("\nSignature Exit Code: " + exitCode);
        return exitCode;
    }

    /**
     * Collects the engine version and one "name; version: x" line per rule pack from every
     * EngineData element in the FVDL entries and writes them.
     */
    private static int printVersions(Writer writer, ZipFile zip) throws IOException
    {
        final StringBuilder engineVersions = new StringBuilder();
        final StringBuilder ruleVersions = new StringBuilder();

        HybridJaxbParser.ElementHandler handler = new HybridJaxbParser.ElementHandler()
        {
            public void handleElement(Object data)
            {
                if (data instanceof EngineData)
                {
                    EngineData edata = (EngineData) data;
                    engineVersions.append("Engine Version: ").append(edata.getEngineVersion());
                    // Each rule pack is converted to a rule-pack info object, and its name and
                    // version are appended on their own line.
                    for (RulePackList.RulePack rulePack : edata.getRulePacks().getRulePack())
                    {
                        EngineDataRulepackInfo rulePackInfo = FVDLParserObjectFactory.getRulePackInfo(rulePack);
                        ruleVersions.append(rulePackInfo.getName()).append("; version: ")
                                .append(rulePackInfo.getVersion()).append(StringUtil.LINE_SEP);
                    }
                }
            }
        };

        // Only EngineData directly under an FVDL root is requested.
        List<String>[] want = new List[] { Arrays.asList("FVDL", "EngineData") };

        for (String fvdlName : ProjectLoader.currentEntries)
        {
            ZipEntry zipEntry = zip.getEntry(fvdlName);

            if (zipEntry != null)
            {
                InputStream stream = zip.getInputStream(zipEntry);
                FVDLParseUtil.parseFVDL(want, handler, stream);
            }
        }

        int totalIssues = 0;
        // Empty sections are skipped, but the blank separator lines are always written.
        if (engineVersions.length() > 0)
        {
            writer.write(StringUtil.LINE_SEP);
            writer.write(engineVersions.toString());
        }
        writer.write(StringUtil.LINE_SEP);
        if (ruleVersions.length() > 0)
        {
            writer.write(StringUtil.LINE_SEP);
            writer.write(ruleVersions.toString());
        }
        writer.write(StringUtil.LINE_SEP);
        writer.write(StringUtil.LINE_SEP);
        writer.flush();

        return 0;
    }

    /**
     * Parses the merge options into system properties, validates the two input projects and the
     * output, then loads the primary project, merges the secondary into it with updateFVDL and
     * saves the result.
     */
    private static void performMerge(List<String> argList) throws IOException
    {
        String out = null;
        String project = null;
        String source = null;

        // Value flags other than -iidmigratorOptions are not skipped; their values pass through
        // only because arguments starting with a dash are the only ones rejected.
        for (int i = 0; i < argList.size(); i++)
        {
            String arg = argList.get(i);

            if (arg.equals(outputFlag))
            {
                out = parseFlagValue(i, argList, outputFlag);
            }
            else if (arg.equals(primaryProjectFlag))
            {
                project = parseFlagValue(i, argList, primaryProjectFlag);
            }
            else if (arg.equals(sourceProjectFlag))
            {
                source = parseFlagValue(i, argList, sourceProjectFlag);
            }
            else if (arg.equals(forceMigrationFlag))
            {
                // Migration and template options become global system properties, set before any
                // project is loaded.
                SystemUtil.getProperties().setProperty(ModelConstants.PK_FORCE_IID_MIGRATION.key,
                                                       Boolean.toString(true));
            }
            else if (arg.equals(useMigrationFileFlag))
            {
                String mappingsFilename = parseFlagValue(i, argList, useMigrationFileFlag);
                SystemUtil.getProperties().setProperty(ModelConstants.PK_USE_IID_MIGRATION_FILE.key,
                                                       mappingsFilename);
            }
            else if (arg.equals(iidmigratorOptionsFlag))
            {
                String iidmigratorOptions = parseFlagValue(i, argList, iidmigratorOptionsFlag);
                SystemUtil.getProperties().setProperty(ModelConstants.PK_IIDMIGRATOR_OPTIONS.key, iidmigratorOptions);
                // Skips the value, so an options string that starts with a dash is never seen by
                // the loop and so is not rejected.
                i++;
            }
            else if (arg.equals(useSourceTemplateFlag))
            {
                SystemUtil.getProperties().setProperty(ModelConstants.PK_USE_SOURCE_PROJECT_TEMPLATE.key,
                                                       Boolean.toString(true));
            }
            else if(arg.equals(ignoreAnalysisDatesFlag))
            {
                SystemUtil.getProperties().setProperty(ModelConstants.PK_IGNORE_ANALYSIS_DATES.key,
                                                       Boolean.toString(true));
            }
            else if (arg.startsWith("-"))
                throw new RuntimeException("Unrecognized argument: " + arg);
        }

        // Both inputs must exist on disk; a missing one fails with its absolute path in the
        // message.
        if (project == null)
            throw new RuntimeException("A project must be specified with the flag '" + primaryProjectFlag
                    + "' in order to perform a merge");
        else
        {
            File f = new File(project);
            if (!f.exists())
                throw new RuntimeException("The project specified with the flag '" + primaryProjectFlag
                        + "' could not be found. \n" + f.getAbsoluteFile());
            MessageManager.logInfo("Primary Project: " + project);
        }

        if (source == null)
            throw new RuntimeException("A secondary project must be specified with the flag '" + sourceProjectFlag
                    + "' in order to perform a merge");
        else
        {

            File sourceFile = new File(source);
            if (!sourceFile.exists())
                throw new RuntimeException("The project specified with the flag '" + sourceProjectFlag
                        + "' could not be found. \n" + sourceFile.getAbsoluteFile());
            MessageManager.logInfo("Secondary Project: " + source);
        }

        // The same path string for both projects is rejected before anything is loaded.
        if (source.equals(project))
            throw new RuntimeException("Primary project and Secondary project refer to same location");

        // Without -f the primary project file is overwritten. An explicit output is checked first
        // with the inherited ensureWritableOutputFile.
        if (out == null)
        {
            MessageManager.logInfo("Output file is not specified.  Will overwrite primary project!");
            out = project;
        }
        else
        {
            MessageManager.logInfo("Output File: " + out);
            ensureWritableOutputFile(out);
        }

        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null,
                                                           false);
        Project proj = IntegrationUtil.loadProjectWithProgress(new File(project));
        // Merges the secondary project file into the in-memory primary project.
        IntegrationUtil.updateFVDL(proj, new File(source), true);

        MessageManager.logInfo("Saving merged project to: " + out);

        // The merged project is written to disk only by this call.
        proj.saveProjectAs(new File(out));
    }

    /**
     * Loads the full project and runs a query built from the user query and the exclusion terms.
     * It can narrow the hits with a user filter set, then writes a summary line and the grouped or
     * listed results in the chosen format.
     */
    private static void performSearchQuery(Writer writer, String project, String queryArgument,
                                           boolean includeSuppressed, boolean includeRemoved, boolean categoryIssueCounts,
                                           boolean analyzerIssueCounts, boolean hasListIssues, String filterSetTitle) throws IOException
    {

        // A missing project fails with its absolute path in the message.
        File f = new File(project);
        if (!f.exists())
            throw new RuntimeException("The project specified with the flag '" + primaryProjectFlag
                    + "' could not be found. \n" + f.getAbsoluteFile());
        MessageManager.logInfo("Performing search on project: " + project);

        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null,
                                                           false);
        Project proj = IntegrationUtil.loadProjectWithProgress(new File(project));

        StringBuilder sb = new StringBuilder(queryArgument);

        // The exclusion terms follow the user query with single spaces, so that they apply to
        // the whole query (AND and OR are evaluated left to right) and a last value without a
        // modifier does not run into them. With no include flags and query file:foo.java, the
        // result is "file:foo.java suppressed:!true [issue age]:!issue removed". With -queryAll
        // both terms and the query are empty.
        if (!includeSuppressed)
            sb.append(' ').append(noSuppressedIssuesQuery);
        if (!includeRemoved)
            sb.append(' ').append(noRemovedIssuesQuery);

        // trim removes the leading space left when the user query is empty; for example,
        // -queryExistingUnsuppressed yields "suppressed:!true [issue age]:!issue removed".
        String query = sb.toString().trim();

        FilterManager filterManager = proj.getFilterManager();

        Collection<IssueHandle> searchResults = null;

        // An empty query, which only -queryAll produces, skips the searcher and takes every issue
        // in the master list.
        if (query.length() == 0)
            searchResults = proj.getIndex().getMasterIssueList().values();
        else
            searchResults = IssueSearcher.performSearch(query, proj.getIndex(),
                                                        filterManager.getProjectSpecificAttributes());


        // The filter set is chosen by exact title among the user filter sets, and the error
        // message lists every available title in quotes.
        if (filterSetTitle != null)
        {
            FilterSet filterSet = null;
            StringBuffer allFilterSetNamesMessage = new StringBuffer();
            List<FilterSet> filterSetList = filterManager.getFilterSetList(FilterSetTypes.USER);
            for (FilterSet next : filterSetList)
            {
                String nextTitle = next.getTitle();
                allFilterSetNamesMessage.append('\'').append(nextTitle).append('\'').append(' ');
                if(filterSetTitle.equals(nextTitle))
                    filterSet = next;
            }

            if(filterSet == null)
                throw new RuntimeException("Cannot find filter set '"+filterSetTitle+"' in the SCA" +
                        " installation or the project file. Available filter sets are: " + allFilterSetNamesMessage.toString());


            // reinitCache runs once before filtering, and applyFilters must run on an issue before
            // isHidden is checked for it. Only issues that are not hidden are kept.
            filterSet.reinitCache();

            Collection<IssueHandle> filteredIssues = new LinkedList<IssueHandle>();

            for (IssueHandle issue : searchResults)
            {
                filterSet.applyFilters(issue);

                if(!filterSet.isHidden(issue))
                    filteredIssues.add(issue);
            }

            searchResults = filteredIssues;
        }

        // The logged count is taken after any filter-set narrowing.
        int totalIssueCount = searchResults != null ? searchResults.size() : 0;
        MessageManager.logInfo("Total Issue Count: " + totalIssueCount);

        if (searchResults == null || totalIssueCount < 0)
            return;



        int searchIssueCount = searchResults.size();
        // The summary line is written only for text output, for example "5 issues of 5 matched
        // search query."; both numbers are the size of the same result collection.
        if(isDefaultTextFormat())
        {
            StringBuffer buf = new StringBuffer();
            if (searchIssueCount != 0)
            {
                buf.append(searchIssueCount);
                buf.append(" issues of ");
                buf.append(totalIssueCount);
                buf.append(" matched search query.\n");
            }
            else
            {
                buf.append("No issues matched search query.\n");
            }
            writer.write(buf.toString());
        }

        if (searchIssueCount != 0)
        {
            // CSV takes precedence over the count flags and always goes through the
            // category-grouped CSV writer. Otherwise the order is category counts, then analyzer
            // counts, then a plain location listing.
            if(outputFormatValue!=null && outputFormatValue.equals(OutputFormat.CSV.toString()))
            {
                printCategoryIssueCountForCSV(searchResults, writer, hasListIssues, proj);
            }
            else if (categoryIssueCounts)
                printCategoryIssueCountFor(searchResults, writer, hasListIssues, proj);
            else if (analyzerIssueCounts)
                printAnalyzerIssueCountFor(searchResults, writer, hasListIssues, proj);
            else
                printLocationIssueCountFor(searchResults, writer, hasListIssues, proj);
        }

        writer.flush();
    }

    /**
     * Groups the search hits by analyzer name and prints the counts, and, with -listIssues, each
     * issue's title labelled with its category.
     */
    private static void printAnalyzerIssueCountFor(Collection<IssueHandle> issues, Writer writer, boolean listIssues,
            Project proj) throws IOException
    {
        if (issues == null)
            return;

        IssueCountAttribute attribute = IssueCountAttribute.ANALYZER;

        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        Map<String, Integer> issueCounts = countIssues(writer, issues, attribute, issueLists);
        printIssueCounts(writer, attribute, issueCounts, issueLists);
    }

    /**
     * Groups the search hits by category and prints the counts, and, with -listIssues, each
     * issue's title labelled with its analyzer.
     */
    private static void printCategoryIssueCountFor(Collection<IssueHandle> issues, Writer writer, boolean listIssues,
            Project proj) throws IOException
    {
        if (issues == null)
            return;

        IssueCountAttribute attribute = IssueCountAttribute.CATEGORY;

        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        Map<String, Integer> issueCounts = countIssues(writer, issues, attribute, issueLists);
        printIssueCounts(writer, attribute, issueCounts, issueLists);
    }

    /**
     * Search hits without grouping: countIssues keys them by file:line, and printIssueLists prints
     * only those keys, and only with -listIssues.
     */
    private static void printLocationIssueCountFor(Collection<IssueHandle> issues, Writer writer, boolean listIssues,
            Project proj) throws IOException
    {
        if (issues == null)
            return;

        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        countIssues(writer, issues, null, issueLists);
        printIssueLists(writer, issueLists);
    }

    /**
     * Same counting scheme as the FVDL-based version, but over loaded issue handles. It groups by
     * category, by analyzer, or by "file:line" when attribute is null, and adds one formatted line
     * per issue when issueLists is given.
     */
    private static Map<String, Integer> countIssues(Writer writer, Collection<IssueHandle> issues,
                                                    final IssueCountAttribute attribute,
                                                    final Map<String, List<String>> issueLists
    ) throws IOException
    {
        final Map<String, Integer> issueCounts = new TreeMap<String, Integer>();

        for (IssueHandle next : issues)
        {
            final String category = IssueUtil.getCategoryString(next);
            final String analyzer = IssueUtil.getAnalyzer(next);
            String fullFileName = IssueUtil.getFullFileName(next);
            int lineNum = IssueUtil.getLineNumber(next);
            boolean isNew = IssueUtil.isNew(next);
            boolean isRemoved = IssueUtil.isRemoved(next);

            // Status is computed for every issue, but only the CSV row uses it.
            String status = getIssueStatus(isNew, isRemoved);

            String primaryKey = null;
            String secondaryKey = null;

            if (attribute == IssueCountAttribute.CATEGORY)
            {
                primaryKey = category;
                secondaryKey = analyzer;
            }
            else if (attribute == IssueCountAttribute.ANALYZER)
            {
                primaryKey = analyzer;
                secondaryKey = category;
            }
            else
            {
                // Location key, for example src/Foo.java:42; two issues on that line share the
                // key, so its count becomes 2.
                primaryKey = String.format("%s:%d", fullFileName, lineNum);
                secondaryKey = "";
            }

            if (primaryKey != null)
            {

                Integer count = issueCounts.get(primaryKey);
                if (count == null)
                    count = 0;

                issueCounts.put(primaryKey, ++count);

                if (issueLists != null)
                {
                    List<String> signatures = issueLists.get(primaryKey);
                    if (signatures == null)
                    {
                        signatures = new LinkedList<String>();
                        issueLists.put(primaryKey, signatures);
                    }

                    String output ;

                    // Text lines use the issue title plus the secondary key. CSV rows carry the
                    // IID, category, title, analyzer and the new/removed/updated status.
                    if (isDefaultTextFormat()) {
                        output = buildStdMergedOutputString(next, secondaryKey);
                    }
                    else if(outputFormatValue.equals(OutputFormat.CSV.toString()))
                    {
                        output = buildCsvMergedOutputString(next, category, analyzer, status);
                    }
                    else
                    {
                        output = "";
                    }

                    signatures.add(output);
                }
            }
        }
        return issueCounts;
    }



    /**
     * True for TEXT and when no -outputFormat was given; CSV is the only other value that
     * validation allows.
     */
    private static boolean isDefaultTextFormat() {
        return outputFormatValue==null || OutputFormat.TEXT.toString().equals(outputFormatValue);
    }

    /**
     * Five quoted fields in this order: instance ID, category, issue title, analyzer and status.
     */
    private static String buildCsvMergedOutputString(IssueHandle next, String category, String analyzer, String status)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('"').append(next.getInstanceID()).append('"')
            .append(',').append('"').append(category).append('"').append(',')
                .append('"').append(IssueUtil.getIssueTitle(next, false)).append('"').append(',')
                    .append('"').append(analyzer).append('"').append(',')
                        .append('"').append(status).append('"');
        return sb.toString();
    }

    /**
     * For example, the title plus " (analyzer name)" when grouping by category; no parentheses are
     * added when the secondary key is empty, as in location grouping.
     */
    private static String buildStdMergedOutputString(IssueHandle next, String secondaryKey)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(IssueUtil.getIssueTitle(next, false));
        if (!StringUtil.isEmpty(secondaryKey))
        {
            sb.append(' ').append('(').append(secondaryKey).append(')');
        }

        return sb.toString();
    }

    /**
     * CSV form of the search output, always grouped by category. Rows exist only when -listIssues
     * created the list map.
     */
    private static void printCategoryIssueCountForCSV(Collection<IssueHandle> issues, Writer writer,
                                                       boolean listIssues, Project proj) throws IOException
    {
        if (issues == null)
            return;

        IssueCountAttribute attribute = IssueCountAttribute.CATEGORY;
        Map<String, List<String>> issueLists = listIssues ? new TreeMap<String, List<String>>() : null;
        Map<String, Integer> issueCounts = countIssues(writer, issues, attribute, issueLists);
        printIssueCountsCSV(writer, attribute, issueCounts, issueLists);
    }

    /**
     * Writes the header, then every listed row key by key in sorted key order. Counts are only
     * added up for the total, which is printed, quoted, for console output. Without lists only the
     * header and the total appear, and with no issues there is no header.
     */
    private static void printIssueCountsCSV(Writer writer, IssueCountAttribute attribute,
                                            Map<String, Integer> issueCounts, Map<String, List<String>> issueLists)
        throws IOException
    {
        int totalIssues = 0;
        if (!CollectionUtil.isEmpty(issueCounts))
        {
            if(isOutputToFile )
            {
                String csvSep = "sep=,";
                writer.write(csvSep);
                writer.write(StringUtil.LINE_SEP);
            }

            String header = "IID,category,path,analyzer,status";
            writer.write(header);


            for (Map.Entry<String, Integer> entry : issueCounts.entrySet())
            {
                String key = entry.getKey();
                int count = entry.getValue();
                totalIssues += count;

                if (issueLists != null)
                {
                    List<String> list = issueLists.get(key);
                    if (list != null)
                    {
                        for (String nextIssue : list)
                        {
                            writer.write(StringUtil.LINE_SEP);

                            writer.write(nextIssue);
                        }
                    }
                }
            }
        }
        writer.write(StringUtil.LINE_SEP);
        if (!isOutputToFile )
        {
            writer.write(StringUtil.LINE_SEP);
            writer.write("Total \"" + SCAPrettyPrinter.printNumberWithCommas(totalIssues) + "\" issues");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);
        }
    }

    /**
     * New takes precedence: an issue flagged as both new and removed reports "new", and one that
     * is neither reports "updated".
     */
    private static String getIssueStatus(boolean isNew, boolean isRemoved)
    {
        if (isNew)
            return "new";
        else if(isRemoved)
            return "removed";
        else
            return "updated";
    }

    private static void printSummaryJson( String scaVersion, String rulepackVersion,
                                          int added, int removed, int updated)
    {

        JsonObject scaVersionObj = new JsonObject();
        scaVersionObj.addProperty("SCAVersion", scaVersion);

        JsonObject rulepackVersionObj = new JsonObject();
        rulepackVersionObj.addProperty("RulepackVersion", rulepackVersion);

        JsonObject addedObj = new JsonObject();
        addedObj.addProperty("TotalAdded", added);

        JsonObject removedObj = new JsonObject();
        removedObj.addProperty("TotalRemoved", removed);

        JsonObject updatedObj = new JsonObject();
        updatedObj.addProperty("TotalUpdated", updated);

    }

    /**
     * Minimal SCAIntegrationUtil used by the function report. It only deserializes and holds a
     * metatable and the file it came from, and answers every navigation query with null.
     */
    public static class StubIntegrationUtil implements SCAIntegrationUtil
    {
        private MetaTable metaTable = null;
        private File metaTableLocation = null;


        @Override
        public boolean loadMetaTable(File zip, InputStream is)
        {
            // The location is stored before the table is created, so it is kept even when creation
            // throws. The method returns false on success and on failure; printFunctionsMetaReport
            // checks getMetaTable instead.
            try
            {
                this.metaTableLocation = zip;
                this.metaTable = MetaTableFactory.create(is);
            }
            catch (Exception ex)
            {
                // Stream-corruption and class-compatibility errors from deserialization are logged
                // as errors, and anything else as a warning; none of them is rethrown.
                if (ex instanceof StreamCorruptedException)
                    MessageManager.logError("Metatable failed to load: " + ex.getMessage(), ex);
                else if (ex instanceof InvalidClassException)
                {
                    MessageManager.logError("Metatable failed to load: " + ex.getMessage(), ex);
                }
                else
                    MessageManager.logWarn("Exception loading meta table.", ex);

            }
            return false;
        }

        @Override
        public void clearMetaTable()
        {
            // Drops both the table and the file it was loaded from.
            this.metaTable = null;
            metaTableLocation = null;
        }

        @Override
        public SourceLocation getDeclLocationForId(String sourceFile, int line, int charIndex, String lineStr)
        {
            return null;
        }

        @Override
        public MetaTable getMetaTable()
        {
            return this.metaTable;
        }

        @Override
        public Symbol getSymbolAtLocation(String sourceFile, int line, int charIndex)
        {
            return null;
        }

        @Override
        public Collection<? extends SourceLocation> findUsages(Object symbol)
        {
            return null;
        }

        /**
         * Not an overridden method. If the file has been deleted since loading, it warns, clears
         * the field and returns null, so later calls return null without warning again.
         */
        public File getMetaTableLocation()
        {
            if (metaTableLocation == null)
                return null;

            if (!metaTableLocation.exists())
            {
                IntegrationUtil.warn("Error", "Unable to locate project file. Source navigation will be disabled.");
                metaTableLocation = null;
            }
            return metaTableLocation;
        }
    }

    /**
     * Combines per-file entries into one entry per file type, reusing NameAndLOC with the type as
     * its name and the file count as its size. For example, two java files with 100 and 50 lines
     * and 90 and 40 analyzed lines give java with size 2, sourceLoc 150 and fortifyLoc 130.
     */
    private static Collection<NameAndLOC> buildCodeSummary(Collection<NameAndLOC> filesAndLocs)
    {
        Map<String, NameAndLOC> typeCount = new TreeMap<String, NameAndLOC>();

        for(NameAndLOC next : filesAndLocs)
        {
            String nextType = next.type;
            NameAndLOC count = typeCount.get(nextType);

            boolean newType = count == null;
            long fileCount  = newType ? 1 : count.size + 1;
            long locCount = newType ? next.sourceLoc : count.sourceLoc + next.sourceLoc;
            long fortifyLocCount = newType ? next.fortifyLoc : count.fortifyLoc + next.fortifyLoc;

            // A new object replaces the running total for the type on each file, because
            // NameAndLOC's counts are final.
            typeCount.put(nextType, new NameAndLOC(nextType, locCount, fortifyLocCount, fileCount, null));
        }

        return typeCount.values();
    }

    /**
     * Writes every analyzed file with its line counts, then a summary per type; with -compareTo
     * both lists are compared with the other project and marked. Parse and IO errors are printed
     * to stderr and logged, not rethrown, so the run still ends with exit code 0.
     */
    private static void printLocReport(Writer writer, final ZipFile zip, String compareTo) throws IOException
    {

        try
        {
            long startTime = System.currentTimeMillis();

            // The current project's files are read first; both lists are replaced below by their
            // compared versions when comparing.
            Collection<NameAndLOC> filesAndLocs = collectFilesAndLOCs(writer, zip);
            Collection<NameAndLOC> summary = buildCodeSummary(filesAndLocs);
            boolean isComparing = compareTo != null;

            if (isComparing)

            {
                // The comparison project is opened only for reading and is closed by
                // try-with-resources once its lists are built.
                try (ZipFile compareToZip = new ZipFile(compareTo))
                {
                    Collection<NameAndLOC> compareToFilesAndLocs = collectFilesAndLOCs(writer, compareToZip);
                    Collection<NameAndLOC> compareToSummary = buildCodeSummary(compareToFilesAndLocs);

                    // Files and summaries are compared separately; summary entries match by type,
                    // because their name is the type.
                    filesAndLocs = compareFilesAndLOCs(filesAndLocs, compareToFilesAndLocs);
                    summary = compareFilesAndLOCs(summary, compareToSummary);
                }
            }

            writer.write(StringUtil.LINE_SEP);
            writer.write("Listing all analyzed files with the line of code counts (LOC), in the following format <" +
                    " file>: <detected_loc> (<analyzed_loc>)");
            writer.write(StringUtil.LINE_SEP);

            // The legend is written only when comparing, but the line break after it is written in
            // both cases.
            if(isComparing)
                writer.write("FPR compare: + indicates new files, - indicates removed files, * indicates files with " +
                        "changed line count (differences in counts are listed next to the number as +N or -N)");
            writer.write(StringUtil.LINE_SEP);

            writer.write(StringUtil.LINE_SEP);

            // file, source LOC, Fortify LOC
            for (NameAndLOC next : filesAndLocs)
            {
                String output = null;

                // The CSV switch applies only to the file lines; the summary always uses the text
                // form.
                if (OutputFormat.CSV.toString().equals(outputFormatValue))
                    output = buildCsvOutputString(next, isComparing);
                else
                    output = buildStdOutputString(next, isComparing);

                writer.write("  "+output);
                writer.write(StringUtil.LINE_SEP);
            }

            writer.write(StringUtil.LINE_SEP);

            writer.write("Summary of file types:");
            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);

            for (NameAndLOC next : summary)
            {
                String output = buildSummaryOutputString(next, isComparing);
                writer.write("  "+output);
                writer.write(StringUtil.LINE_SEP);
            }

            writer.write(StringUtil.LINE_SEP);
            writer.write(StringUtil.LINE_SEP);
            writer.flush();

            // debug is an inherited field; when it is set, the time the report took, in
            // milliseconds, goes to standard output.
            if(debug)
            {
                long duration = System.currentTimeMillis() - startTime;
                System.out.println(" Duration: " + duration);
            }
        }
        catch (IOException | ParserConfigurationException | SAXException e)
        {

            System.err.println(e.getLocalizedMessage());
            MessageManager.logError("Error while calculating source file LOCs", e);
        }
    }

    /**
     * Compares and summarizes differences between two lists of source file lines of code.
     */
    private static Collection<NameAndLOC> compareFilesAndLOCs(Collection<NameAndLOC> filesAndLocs, Collection<NameAndLOC> compareToFilesAndLocs) {
        // Indexes both lists by name; a later entry with the same name replaces an earlier one.
        Map<String, NameAndLOC> origMap = new HashMap<>();

        for (NameAndLOC next : filesAndLocs)
        {
            origMap.put(next.name, next);
        }

        Map<String, NameAndLOC> compareToMap = new HashMap<>();

        for (NameAndLOC next : compareToFilesAndLocs)
        {
            compareToMap.put(next.name, next);
        }

        // The result is keyed by name in NaturalOrderComparator order and merges added, removed
        // and common entries into one list.
        Map<String, NameAndLOC> result = new TreeMap<>(new NaturalOrderComparator());

        Set<String> newFiles = new HashSet<>(origMap.keySet());
        newFiles.removeAll(compareToMap.keySet());
        // Names found only in the current project are marked Added. The status is set on the
        // original objects, so the caller's list entries carry it too.
        for (String nextNewName : newFiles)
        {
            NameAndLOC nextNew = origMap.get(nextNewName);
            nextNew.setStatus(NameAndLOC.Status.Added);

            result.put(nextNewName, nextNew);
        }

        Set<String> removedFiles = new HashSet<>(compareToMap.keySet());
        removedFiles.removeAll(origMap.keySet());
        // Names found only in the compared project are marked Removed and keep that project's
        // counts.
        for (String nextRemovedName : removedFiles)
        {
            NameAndLOC nextRemoved = compareToMap.get(nextRemovedName);
            nextRemoved.setStatus(NameAndLOC.Status.Removed);

            result.put(nextRemovedName, nextRemoved);
        }

        Set<String> modifiedFiles = new HashSet<>(origMap.keySet());
        modifiedFiles.retainAll(compareToMap.keySet());

        // Common names get signed differences, current minus compared; for example, 120 lines
        // against 100 gives sourceDiff +20. The status becomes Modified only when doFilesDiffer
        // says so, and otherwise stays Unchanged.
        for (String nextModifiedName : modifiedFiles)
        {
            NameAndLOC nextModified = origMap.get(nextModifiedName);
            NameAndLOC nextToCompare = compareToMap.get(nextModifiedName);

            long sourceDiff = nextModified.sourceLoc - nextToCompare.sourceLoc;
            nextModified.setSourceDiff(sourceDiff);

            long fortifyDiff = nextModified.fortifyLoc - nextToCompare.fortifyLoc;
            nextModified.setFortifyDiff(fortifyDiff);

            long sizeDiff = nextModified.size - nextToCompare.size;
            nextModified.setSizeDiff(sizeDiff);

            if (doFilesDiffer(sourceDiff, fortifyDiff, sizeDiff))
                nextModified.setStatus(NameAndLOC.Status.Modified);
            result.put(nextModifiedName, nextModified);
        }
        return result.values();
    }

    /**
     * A file counts as changed when either line-count difference is non-zero; for example,
     * sourceDiff 0 with fortifyDiff -3 is a change.
     */
    private static boolean doFilesDiffer(long sourceDiff, long fortifyDiff, long sizeDiff) {
        return sourceDiff != 0 || fortifyDiff != 0;
    }

    /**
     * Formats a summary of the file line counts or line counts with their differences to other
     * list of files in CSV format
     */
    private static String buildCsvOutputString(NameAndLOC file, boolean comparing)
    {
        // For example, when comparing, a modified file gives
        // "*","Foo.java","120","+20","110","+15","Modified"; without a comparison the row is
        // "Foo.java","120","110". Negative differences print their own minus sign.
        StringBuilder sb = new StringBuilder();

        if(comparing)
        {
            switch (file.status)
            {
                case Unchanged:
                    sb.append('"').append('"').append(',');
                    break;

                case Modified:
                    sb.append('"').append('*').append('"').append(',');
                    break;

                case Added:
                    sb.append('"').append('+').append('"').append(',');
                    break;

                case Removed:
                    sb.append('"').append('-').append('"').append(',');
                    break;
            }
        }

        sb.append('"').append(file.name).append('"').append(',')
            .append('"').append(file.sourceLoc).append('"');

        if(comparing)
        {
            sb.append(',').append('"').append(file.sourceDiff > 0 ? "+" : "").append(file.sourceDiff).append('"');
        }

        sb.append(',').append('"').append(file.fortifyLoc).append('"');

        if(comparing)
        {
            sb.append(',').append('"').append(file.fortifyDiff > 0 ? "+" : "").append(file.fortifyDiff).append('"');
            sb.append(',').append('"').append(file.status).append('"');
        }

        return sb.toString();
    }

    /**
     * Formats a summary of the file line counts or line counts with their differences to other
     * list of files in plain text format
     */
    private static String buildStdOutputString(NameAndLOC file, boolean comparing)
    {
        StringBuilder sb = new StringBuilder();

        // The two-character marker column keeps names aligned: a blank, *, + or - followed by a
        // space.
        if(comparing)
        {
            switch (file.status)
            {
                case Unchanged:
                    sb.append(' ').append(' ');
                    break;

                case Modified:
                    sb.append('*').append(' ');
                    break;

                case Added:
                    sb.append('+').append(' ');
                    break;

                case Removed:
                    sb.append('-').append(' ');
                    break;
            }
        }

        // For example, "* Foo.java: 120 +20 (110 +15)". Zero differences are left out, and without
        // a comparison the line is "Foo.java: 120 (110)".
        sb.append(file.name).append(':');

        sb.append(' ').append(file.sourceLoc);
        if(comparing && file.sourceDiff != 0) {
            sb.append(' ').append(file.sourceDiff > 0 ? "+" : "").append(file.sourceDiff);
        }

        sb.append(' ').append('(').append(file.fortifyLoc);
        if(comparing && file.fortifyDiff != 0) {
            sb.append(' ').append(file.fortifyDiff > 0 ? "+" : "").append(file.fortifyDiff);
        }

        sb.append(')');

        return sb.toString();
    }

    /**
     * Formats a summary of the file statistics or statistics with their differences to other
     * list of files
     */
    private static String buildSummaryOutputString(NameAndLOC fileTypeSummary, boolean comparing)
    {
        // For example, "* java: 2 +1 files; 150 +50 LOC; (130 +40 analyzed LOC)", where size holds
        // the number of files of that type.
        StringBuilder sb = new StringBuilder();

        if(comparing)
        {
            switch (fileTypeSummary.status)
            {
                case Unchanged:
                    sb.append(' ').append(' ');
                    break;

                case Modified:
                    sb.append('*').append(' ');
                    break;

                case Added:
                    sb.append('+').append(' ');
                    break;

                case Removed:
                    sb.append('-').append(' ');
                    break;
            }
        }

        sb.append(fileTypeSummary.name).append(':').append(' ');

        // size is the file count here, because buildCodeSummary stores it there.
        sb.append(SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.size));
        if(comparing && fileTypeSummary.sizeDiff != 0)
            sb.append(' ').append(fileTypeSummary.sizeDiff > 0 ? "+" : "")
                    .append(SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.sizeDiff));

        sb.append(" files;");

        sb.append(' ').append(SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.sourceLoc));
        if(comparing && fileTypeSummary.sourceDiff != 0)
            sb.append(' ').append(fileTypeSummary.sourceDiff > 0 ? "+" : "")
                    .append( SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.sourceDiff));

        sb.append(" LOC;");

        sb.append(' ').append('(').append(SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.fortifyLoc));
        if(comparing && fileTypeSummary.fortifyDiff != 0)
            sb.append(' ').append(fileTypeSummary.fortifyDiff > 0 ? "+" : "")
                    .append( SCAPrettyPrinter.printNumberWithCommas(fileTypeSummary.fortifyDiff));
        sb.append(" analyzed LOC)");

        return sb.toString();
    }

    /**
     * Collects information about source file line counts from a file.
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    private static Collection<NameAndLOC> collectFilesAndLOCs(Writer writer, ZipFile zip) throws IOException, ParserConfigurationException,
            SAXException
    {
        // Files come back in NaturalOrderComparator order; an archive without audit.fvdl yields an
        // empty list.
        final List<NameAndLOC> filesAndLocs = new LinkedList<NameAndLOC>();
        ZipEntry zipEntry = zip.getEntry("audit.fvdl");

        if (zipEntry != null)
        {
            // getStream returns an in-memory copy that holds only the SourceFiles section, so the
            // SAX parser never reads the rest of audit.fvdl.
            try(InputStream stream = getStream(zip, zipEntry))
            {
                if (stream == null)
                {
                    System.err.println("Could not read audit.fvdl"
                            + " file from the zip file " + zip.getName());
                    MessageManager
                            .logError("Could not read audit.fvdl"
                                    + " file from the zip file " + zip.getName());
                    return filesAndLocs;
                }

                InputSource input = new InputSource(stream);

                // DTD loading, validation and external entities are switched off. A factory that
                // does not support one of the features throws, which is swallowed, so parsing goes
                // on with whatever was already set.
                SAXParserFactory spFactory = SAXParserFactory.newInstance();
                try
                {
                    spFactory.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
                    spFactory.setFeature("http://xml.org/sax/features/validation", false);
                    spFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    spFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
                    spFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    spFactory.setValidating(false);
                }
                catch (Throwable e)
                {
                    // do nothing...
                }

                SAXParser sp = spFactory.newSAXParser();

                XMLReader r = sp.getXMLReader();
                r.setContentHandler(
                        new ContentHandler()
                        {
                            // Depth counters for File, Name and LOC elements; characters are
                            // collected only while inside a File.
                            private byte fileCounter = 0;
                            private byte nameCounter = 0;
                            private byte locCounter = 0;
                            private StringBuilder tmp = new StringBuilder();
                            private String name = null;
                            private long size = 0;
                            private String locType = null;
                            private String fileType = null;

                            private long sourceLoc = 0;
                            private long fortifyLoc = 0;

                            @Override
                            public void startElement(String uriIn, String localName, String qName, Attributes atts)
                                    throws SAXException
                            {
                                // Starting a File resets the per-file values. The size and loc
                                // attributes are parsed after trimming, and a malformed number
                                // leaves 0.
                                if ("File".equals(qName))
                                {
                                    ++fileCounter;
                                    name = null;
                                    sourceLoc = 0;
                                    fortifyLoc = 0;
                                    size = 0;

                                    String sSize = atts.getValue("size");
                                    if (sSize != null)
                                    {
                                        try
                                        {
                                            size = Long.parseLong(sSize.trim());
                                        }
                                        catch (NumberFormatException e)
                                        {
                                            // ignore
                                        }
                                    }

                                    fileType = atts.getValue("type");


                                    String sLoc = atts.getValue("loc");
                                    if (sLoc != null)
                                    {
                                        try
                                        {
                                            fortifyLoc = Long.parseLong(sLoc.trim());
                                        }
                                        catch (NumberFormatException e)
                                        {
                                            // ignore
                                        }
                                    }

                                    // tmp is reset at every tracked start tag, so it holds only
                                    // the text collected since the latest one.
                                    tmp = new StringBuilder();
                                }
                                else if ("Name".equals(qName))
                                {
                                    ++nameCounter;
                                    tmp = new StringBuilder();
                                }
                                else if ("LOC".equals(qName))
                                {
                                    ++locCounter;
                                    // The type attribute is remembered until the matching end tag
                                    // decides which count the text sets.
                                    locType = atts.getValue("type");
                                    tmp = new StringBuilder();
                                }
                            }

                            @Override
                            public void endElement(String uriIn, String localName, String qName) throws SAXException
                            {
                                if ("File".equals(qName))
                                {
                                    --fileCounter;

                                    // Without a Name element the collected text becomes the name;
                                    // NameAndLOC turns a name that is still null into "".
                                    if (name == null && tmp.length() > 0)
                                        name = tmp.toString();

                                    // One entry per File element; for example, size 2048, a "Line
                                    // Count" LOC of 120 and an analyzed count of 110 become
                                    // NameAndLOC(name, 120, 110, 2048, type).
                                    filesAndLocs.add(new NameAndLOC(name, sourceLoc, fortifyLoc, size, fileType));
                                    size = 0;
                                    fileType = null;
                                }
                                else if ("Name".equals(qName))
                                {
                                    --nameCounter;
                                    name = tmp.toString();
                                }
                                else if ("LOC".equals(qName))
                                {
                                    --locCounter;
                                    try
                                    {
                                        // A LOC element's text overrides the count taken from the
                                        // loc attribute: one type string sets the analyzed count
                                        // and "Line Count" sets the source count, while other
                                        // types and unparsable text are ignored.
                                        long loc = Long.parseLong(tmp.toString().trim());

                                        if ("Fortify".equals(locType))
                                            fortifyLoc = loc;
                                        else if ("Line Count".equals(locType))
                                            sourceLoc = loc;
                                    }
                                    catch (NumberFormatException e)
                                    {
                                        // ignore
                                    }

                                    // Cleared so that a following LOC element without a type
                                    // attribute sets neither count.
                                    locType = null;
                                }
                            }

                            @Override
                            public void characters(char[] ch, int start, int length) throws SAXException
                            {
                                // Text outside a File is dropped, so whitespace between File
                                // elements never reaches a name.
                                if (fileCounter > 0 && nameCounter >= 0 && locCounter >= 0)
                                    tmp.append(ch, start, length);
                            }

                            @Override
                            public void endDocument() throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void endPrefixMapping(String prefix) throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void processingInstruction(String target, String data) throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void setDocumentLocator(Locator locator)
                            {
                                // just ignore
                            }

                            @Override
                            public void skippedEntity(String name) throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void startDocument() throws SAXException
                            {
                                // just ignore
                            }

                            @Override
                            public void startPrefixMapping(String prefix, String uri) throws SAXException
                            {
                                // just ignore
                            }
                        });

                r.parse(input);
            }
        }

        Collections.sort(filesAndLocs, new NaturalOrderComparator());
        return filesAndLocs;
    }

    /**
     * Reads audit.fvdl line by line as UTF-8 and returns only the text from <SourceFiles> through
     * </SourceFiles> as a new UTF-8 byte stream. On an IO error it logs and returns null; if the
     * tag is absent, the stream is empty.
     */
    private static InputStream getStream(ZipFile zip, ZipEntry zipEntry) throws IOException
    {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(zipEntry), StandardCharsets.UTF_8)))
        {
            StringBuilder sb = new StringBuilder();
            boolean startReached = false;
            boolean endReached = false;
            String nextLine;

            // The loop ends at the end of the input or on the first read after the closing tag was
            // seen. Text before the opening tag on its line is cut off.
            while ((nextLine = reader.readLine()) != null && !endReached)
            {
                int fileListBeginning = nextLine.indexOf("<SourceFiles>");
                if (fileListBeginning >= 0)
                {
                    startReached = true;
                    nextLine = nextLine.substring(fileListBeginning);
                }

                if (startReached)
                {
                    int fileListEnd = nextLine.indexOf("</SourceFiles>");

                    if (fileListEnd >= 0)
                    {
                        endReached = true;
                        // 14 is the length of "</SourceFiles>", so the closing tag is kept and
                        // anything after it on that line is dropped; for example,
                        // "x</SourceFiles><Next>" keeps "x</SourceFiles>".
                        nextLine = nextLine.substring(0, fileListEnd + 14);
                    }
                    sb.append(nextLine).append('\n');
                }
            }
            String asString = sb.toString();
            // The whole section is held in memory. The entry's own stream is closed by
            // try-with-resources when this method returns.
            return new ByteArrayInputStream(asString.getBytes(StandardCharsets.UTF_8));

        }
        catch (IOException e)
        {
            // The caller treats the null returned after this log entry as "could not read" and
            // returns an empty list.
            MessageManager.logError("Error while reading audit.fvdl from: " + zip.getName(), e);
        }

        return null;
    }

    /**
     * Value holder for one file, or, in summaries, for one file type, where name is the type and
     * size the file count. The counts are fixed, while status and the three differences are set
     * later by compareFilesAndLOCs.
     */
    private static class NameAndLOC {
        public final String name;
        public final long sourceLoc;
        public final long fortifyLoc;
        public final long size;
        public final String type;
        /**
         * The defaults mean no comparison has been made: status Unchanged and all differences
         * zero.
         */
        private Status status = Status.Unchanged;
        private long sizeDiff = 0;
        private long sourceDiff = 0;
        private long fortifyDiff = 0;

        public NameAndLOC(String name, long sourceLoc, long fortifyLoc, long size, String type)
        {
            // A null name is stored as "", so map lookups and string building never see null.
            this.name = name == null ? "" : name;
            this.sourceLoc = sourceLoc;
            this.fortifyLoc = fortifyLoc;
            this.size = size;
            this.type = type;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setSourceDiff(long sourceDiff)
        {
            this.sourceDiff = sourceDiff;
        }

        public void setFortifyDiff(long fortifyDiff)
        {
            this.fortifyDiff = fortifyDiff;
        }

        public void setSizeDiff(long sizeDiff)
        {
            this.sizeDiff = sizeDiff;
        }

        public enum Status {
            Added, Removed, Modified, Unchanged
        }

        /**
         * Returns only the name, so converting an entry to a string gives just the file name or
         * the type name.
         */
        @Override
        public String toString()
        {
            return this.name;
        }
    }
}
