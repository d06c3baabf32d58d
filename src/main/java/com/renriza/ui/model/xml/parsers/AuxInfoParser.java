/*
 * Static helpers copy JAXB-bound scan result elements (engine data, build, run, runtime
 * configuration and code snippets) into the model's constructor interfaces by calling their
 * setters, and they leave optional sections unset when the element is absent. Strings that can be
 * large become StringRef values. While the PersistenceManager is persisting, these come from its
 * string block factory; otherwise they are in-memory StringRefImpl objects. Name/value data is
 * built through FVDLParserObjectFactory with persist-during-parsing values. Rule meta info and
 * machine info parsing are shared by more than one entry point. Apart from a logger and a constant
 * the class holds no state, but mergeSnippets sorts the caller's snippet list in place.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.jaxb.fvdl.Build;
import com.renriza.jaxb.fvdl.EngineData;
import com.renriza.jaxb.fvdl.Err;
import com.renriza.jaxb.fvdl.ErrMsg;
import com.renriza.jaxb.fvdl.FileList;
import com.renriza.jaxb.fvdl.LOC;
import com.renriza.jaxb.fvdl.Machineinfodetail;
import com.renriza.jaxb.fvdl.MetaInfo;
import com.renriza.jaxb.fvdl.NameValuePair;
import com.renriza.jaxb.fvdl.Propertylist;
import com.renriza.jaxb.fvdl.RulePackList;
import com.renriza.jaxb.fvdl.Run;
import com.renriza.jaxb.fvdl.RuntimeConfiguration;
import com.renriza.jaxb.fvdl.Runtimedisabledruleid;
import com.renriza.jaxb.fvdl.Runtimesetting;
import com.renriza.jaxb.fvdl.Snippets;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.persistence.StringRefImpl;
import com.renriza.ui.model.xml.Impl.RuleMetaDataImpl;
import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.RuleMetaData;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.ui.model.xml.util.internalInterfaces.BuildInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.EngineDataInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RunInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RuntimeConfigurationInfoConstructor;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.renriza.xml.JAXBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class AuxInfoParser {
	
	/**
	 * Shared, class-wide logger obtained from the MessageManager for this parser.
	 */
	static ILogger logger = MessageManager.getLogger(AuxInfoParser.class);
	/**
	 * Line numbers in snippets are 1-based, so merged file text starts counting here and restarts
	 * here for each new file.
	 */
	static final int FIRST_LINE_OF_FILE = 1;
	
	static void parseEngineData(EngineData engineDataType, EngineDataInfoConstructor data) {		
		// Expired results are flagged only when inactive results exist and contain at least one
		// grouping; a null or empty grouping list means false.
		data.setExpiredResults(engineDataType.getInactiveResults() != null && engineDataType.getInactiveResults().getGrouping() != null && !engineDataType.getInactiveResults().getGrouping().isEmpty());
			
		// set engine version
		data.setEngineVersion(engineDataType.getEngineVersion());
		
		// set scan system machine info detail
		Machineinfodetail machineinfodetail = engineDataType.getMachineInfo();
		// Machine info is optional in engine data, so the detail is set only when present.
		if (machineinfodetail != null) {
			data.setMachineInfoDetail(processMachineInfoDetail(machineinfodetail));
		}
		// set command line arguments used 
		if (engineDataType.getCommandLine() != null) {
			ArrayList<StringRef> list = new ArrayList<StringRef>();
			for (String arg : engineDataType.getCommandLine().getArgument()) {
				StringRef stringRef;
				// The persistence mode is checked for every argument, so each argument gets the
				// StringRef kind matching the current mode.
				if(PersistenceManager.getInstance().persisting()) {
					stringRef = PersistenceManager.getInstance().getStringBlockFactory().createBlockRef(arg);
				} else {
					stringRef = new StringRefImpl(arg);
				}
				list.add(stringRef);
			}
			data.setCommandLineArgs(list);
		}
		
		
		// set properties
		if (engineDataType.getProperties() != null && !engineDataType.getProperties().isEmpty()) {
			ArrayList<NVPair> list = new ArrayList<NVPair>();
			// Several property lists are flattened into one list, keeping list order and then
			// property order within each list.
			for (Propertylist plist:engineDataType.getProperties()) {
				convertNameValuePairs(list, plist.getProperty());
			}
			data.setProperties(list);
		}
		
		// set translation errors
		final ErrMsg errors = engineDataType.getErrors();
		if (errors != null) {
			final int numErrors = errors.getError().size();
			if (numErrors > 0) {
				final String maxErrorProp = SystemUtil.getProperty(ModelConstants.PK_MAX_ENGINE_ERRORS_PARSED);
				// The default cap on stored errors is unlimited on a server and 3000 otherwise; a
				// numeric system property overrides it, -1 means unlimited, and a non-numeric
				// value leaves the default.
				int maxErrors = SystemUtil.getBooleanProperty(ModelConstants.PK_IS_SERVER) ? Integer.MAX_VALUE : 3000;
				if (maxErrorProp != null) {
					try {
						maxErrors = Integer.parseInt(maxErrorProp);
						if (maxErrors == -1) {
							maxErrors = Integer.MAX_VALUE;
						}
					} catch (NumberFormatException nfe) {
						//Ignore bad value
					}
				}
				// Capacity is the smaller of the cap and the error count, plus one, since one
				// extra error past the cap can still be kept.
				final ArrayList<NVPair> list = new ArrayList<NVPair>(Math.min(maxErrors, numErrors)+1);
				boolean outOfMemoryFound = false;
				int i = 0;
				final String oomCode = "1480";
				// Errors up to the cap are kept, and any error whose code matches oomCode is
				// always kept. Past the cap, errors are skipped until such an error has been seen,
				// and then the loop stops. Example with cap 2 and codes A, B, C, oomCode, D: A and
				// B are kept, C is skipped, oomCode is kept, and D ends the loop, giving three
				// entries.
				for (Err err : errors.getError()) {
					++i;
					if (oomCode.equalsIgnoreCase(err.getCode())) {
						outOfMemoryFound = true;
					} else if (i > maxErrors) {
						if (outOfMemoryFound) {
							break;
						} else {
							continue;
						}
					}
					list.add(FVDLParserObjectFactory.getNVPair(err.getCode(), err.getValue(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
				}
				// The full error count goes along with the possibly shortened list, so the total
				// stays known even when entries were dropped.
				data.setErrors(list, numErrors);
			}
		}
		
		// set rule meta information
		if (engineDataType.getRuleInfo() != null) {
			List <EngineData.RuleInfo.Rule> ruleInfoList = engineDataType.getRuleInfo().getRule();
			if (ruleInfoList != null) {
				HashMap <String, RuleMetaData> ruleInfo = new HashMap <String, RuleMetaData>();
				for (EngineData.RuleInfo.Rule rule : ruleInfoList) {
					if (rule != null) {
						MetaInfo info = rule.getMetaInfo();
						String ruleID = rule.getId();
						RuleMetaData ruleMetaData = parseMetaInfo(info, ruleID);
						// A rule without meta info is stored with a null value under its ID; a
						// repeated rule ID replaces the earlier entry.
						ruleInfo.put(ruleID, ruleMetaData);
					}
				}
				data.setRuleMetaData(ruleInfo);
			}
		}
			
		// set rulepack info
		if (engineDataType.getRulePacks() != null) {
			ArrayList<EngineDataRulepackInfo> list = new ArrayList<EngineDataRulepackInfo>();
			// Active, expired and unlicensed rule packs are converted the same way, each into its
			// own list and setter, and each is set only when its element exists.
			for (RulePackList.RulePack rulePack : engineDataType.getRulePacks().getRulePack()) {
				list.add(FVDLParserObjectFactory.getRulePackInfo(rulePack));
			}
			data.setRulepacks(list);
		}
		
		if(engineDataType.getExpiredRulePacks() != null) {
			ArrayList<EngineDataRulepackInfo> list = new ArrayList<EngineDataRulepackInfo>();
			for(RulePackList.RulePack rulePack : engineDataType.getExpiredRulePacks().getRulePack()) {
				list.add(FVDLParserObjectFactory.getRulePackInfo(rulePack));
			}
			data.setExpiredRulepacks(list);
		}
		
		if(engineDataType.getUnlicensedRulePacks() != null) {
			ArrayList<EngineDataRulepackInfo> list = new ArrayList<EngineDataRulepackInfo>();
			for(RulePackList.RulePack rulePack: engineDataType.getUnlicensedRulePacks().getRulePack()) {
				list.add(FVDLParserObjectFactory.getRulePackInfo(rulePack));
			}
			data.setUnlicensedRulepacks(list);
		}
			
	} /* End of parse Engine Data Type */
		
	/**
	 * Appends to the caller's list instead of returning a new one, so several sources can be
	 * merged into one list; a null source list adds nothing.
	 */
	private static void convertNameValuePairs(List<NVPair> nvPairs, List<NameValuePair> nameValuePairs) {
		if (nameValuePairs == null) {
			return;
		}

		for (NameValuePair nameValuePair : nameValuePairs) {
			nvPairs.add(FVDLParserObjectFactory.getNVPair(
					nameValuePair.getName(), nameValuePair.getValue(),
					AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING));
		}
	}

	
	/**
	 * this function parses the interesting metaInfo out of the rules. This includes
	 * audience information, likelihood and such.
	 */
	public static RuleMetaData parseMetaInfo (MetaInfo info, String ruleID ) {
		// Stays null when there is no meta info or no group list, so callers can receive null for
		// a rule.
		RuleMetaDataImpl ruleMetaData = null;
		if (info != null) {
			List <MetaInfo.Group> groupInformation = info.getGroup();
			if (groupInformation != null) {
				ruleMetaData = new RuleMetaDataImpl(ruleID);
				// Names are matched case-insensitively. Setter-backed fields take the last
				// matching group, while package and covered entries accumulate.
				for (MetaInfo.Group group : groupInformation){
					if ("audience".equalsIgnoreCase(group.getName())){
						// The value is split on commas without trimming, so "a,b" gives the set
						// {a, b} and "a, b" keeps the leading space in " b".
						ruleMetaData.setAudience(AttributeValueFactory.internSet(
								Arrays.asList(group.getValue().split(","))));
					}
					else if ("package".equalsIgnoreCase(group.getName())){
						ruleMetaData.addPackage(AttributeValueFactory.internString(group.getValue()));
					} else if ("inputsource".equalsIgnoreCase(group.getName())) {
						ruleMetaData.setInputSource(AttributeValueFactory.internString(group.getValue()));
					} else if ("RemediationEffort".equalsIgnoreCase(group.getName())) {
						try {
							// A value that is not a number is logged and the field keeps whatever
							// it held before; the same rule applies to accuracy, impact and
							// probability.
							ruleMetaData.setRemediation(Float.valueOf(group.getValue()));
						} catch (NumberFormatException e) {
							MessageManager.logError("Error parsing remediation effort" , e);
						}
					} else if ("Accuracy".equalsIgnoreCase(group.getName())) {
						try {
							ruleMetaData.setAccuracy(Float.valueOf(group.getValue()));
						} catch (NumberFormatException e) {
							MessageManager.logError("Error parsing accuracy effort" , e);
						}
					} else if ("Impact".equalsIgnoreCase(group.getName())) {
						try {
							ruleMetaData.setImpact(Float.valueOf(group.getValue()));
						} catch (NumberFormatException e) {
							MessageManager.logError("Error parsing impact" , e);
						}
					} else if ("Probability".equalsIgnoreCase(group.getName()) || "Likelihood".equalsIgnoreCase(group.getName())) {
						try {
							ruleMetaData.setProbability(Float.valueOf(group.getValue()));
						} catch (NumberFormatException e) {
							MessageManager.logError("Error parsing likelihood" , e);
						}
					} else if ("OssaComponentSignature".equalsIgnoreCase(group.getName())) {
						ruleMetaData.setOssaComponentSignature(group.getValue());
					} else if ("OssaVulnID".equalsIgnoreCase(group.getName())) {
						ruleMetaData.setOssaVulnerabilityId(group.getValue()); 
					} else if ("isOssaIssue".equalsIgnoreCase(group.getName())) {
						// Boolean.valueOf yields true only for "true" in any letter case; anything
						// else, including null, yields false.
						ruleMetaData.setOssaIssue(Boolean.valueOf(group.getValue())); 
					} else if ("ossaCwes".equalsIgnoreCase(group.getName())) {
						ruleMetaData.setOssaCwes(group.getValue()); 
					} else if(group.getName() != null && group.getName().startsWith("covered")) {
						final String name = AttributeValueFactory.internString(group.getName().substring("covered".length()));
						final String value = AttributeValueFactory.internString(group.getValue());
						ruleMetaData.addCovered(name, value);
					}
				}
			}
		}

		return ruleMetaData;
	}
	
	/**
	 * used by mergesnippets to compare incoming snippets
	 */
	private static class SnippetComparator
	implements
	Comparator<Snippets.Snippet> {
		/**
		 * Orders snippets by file name and then by ascending start line, which lets mergeSnippets
		 * handle one file at a time with lines in order.
		 */
		@Override
		public int compare(Snippets.Snippet o1,
				Snippets.Snippet o2) {
			String currentFile = o1.getFile();
			int line1 = o1.getStartLine();
			String otherFile = o2.getFile();
			int otherLine = o2.getStartLine();
			int compare = currentFile.compareTo(otherFile);
			if (compare!=0) {
				return compare;
			} else {
				// Subtraction is used for the line order; a negative result means o1 starts
				// earlier.
				return line1-otherLine;
			}
		}
	}

	/* This routine takes a complete set of Snippets from a Snippets element directly under the root element.
	 * It merges the snippets together on a per-file basis, and returns a
	 *  Hashtable where the key is the filename, and the value is what the snippets merged
	 * together to create.
	 *
	 * @param snippets model object
	 */
	static Hashtable<String,StringRef> mergeSnippets(Snippets snippets, FVDLInfoConstructor fvdlInfo) {
		Hashtable<String, StringRef> snippetHash = new Hashtable <String, StringRef> ();
		// Sorting is required because the merge loop assumes each file's snippets arrive together
		// and in line order; the caller's list is reordered in place.
		Collections.sort(snippets.getSnippet(), new SnippetComparator());
		
		// Text is split and rejoined on "\n" alone, so each output line ends with a single
		// newline.
		String lineSeperator = "\n";
		StringBuffer contents = new StringBuffer();
		String lastFile = "";
		int nextLine = FIRST_LINE_OF_FILE;
		
		for (Snippets.Snippet snippet : snippets.getSnippet()) {
			StringRef stringRef;
			final String currentFile = snippet.getFile();
			
			// When the file changes, the text built so far belongs to the previous file. It is
			// stored under that file and the buffer and line counter are reset. The empty initial
			// lastFile prevents a store before the first snippet.
			if (!currentFile.equals(lastFile) && lastFile.length() != 0) {
				if(PersistenceManager.getInstance().persisting()) {
					stringRef = PersistenceManager.getInstance().getStringBlockFactory().createBlockRef(contents.toString());
				} else {
					stringRef = new StringRefImpl(contents.toString());
				}
				snippetHash.put(lastFile, stringRef);
				contents = new StringBuffer();
				nextLine = FIRST_LINE_OF_FILE;
			}
			// pad with empty lines up to the snippet's first line
			while (nextLine < snippet.getStartLine()) {
				contents.append(lineSeperator);
				nextLine++;
			} 
			
			String[] lines = snippet.getText().split(lineSeperator);
			int start = nextLine - snippet.getStartLine();
			for (int j = start; j < lines.length; j++) {
				String line = lines[j];
				contents.append(line).append(lineSeperator);
				nextLine++;
			}
			// Only checked with assertions enabled: after appending, the counter must stand one
			// past the snippet's end line.
			assert nextLine - 1 == snippet.getEndLine();
			lastFile = currentFile;
		} /* end of for */
		
		String contentString = contents.toString();
		// The last file is never flushed inside the loop, so it is stored here; an empty buffer,
		// as with no snippets at all, adds nothing.
		if (!contentString.equals("")) {
			StringRef stringRef;
			if(PersistenceManager.getInstance().persisting()) {
				stringRef = PersistenceManager.getInstance().getStringBlockFactory().createBlockRef(contentString);
			} else {
				stringRef = new StringRefImpl(contents.toString());
			}
			snippetHash.put(lastFile, stringRef);
		}
		
		
		return snippetHash;
	} /* end of mergeSnippets */
	

	/**
	 * Parse Build description element
	 *
	 * @param buildType
	 * @param build
	 */
	static void parseBuildInfo(Build buildType, BuildInfoConstructor build) {
		// A missing file count is recorded as 0.
		int numberFiles = buildType.getNumberFiles() == null ? 0 : buildType.getNumberFiles().intValue();
		build.setFilesScanned(numberFiles);
		
		// set kernel value
		List<LOC> loc_list = buildType.getLOC();
		// set loc if it exists because files could have loc of 0
		if (!loc_list.isEmpty()) {
			// entries are typed "Fortify", "Line Count" or "Fortify Java Annotations"
			for (LOC loc : loc_list) {
				// Each recognised type sets its own value, and a later entry of the same type
				// overwrites an earlier one; entries with an unrecognised non-empty type are
				// ignored.
				if ("Fortify".equals(loc.getType())){
					build.setExecutableLOC(loc.getValue());
				}
				else if ("Line Count".equals(loc.getType())){
					build.setLOC(loc.getValue());
				}	else if ("Fortify Java Annotations".equals(loc.getType())) {
					build.setFortifyAnnotationsLoc(loc.getValue());
				} else if (StringUtil.isEmpty(loc.getType())) {
					// type is missing, so set both kernel and LOC
					build.setExecutableLOC(loc.getValue());
					build.setLOC(loc.getValue());
				}
			}
		}
		
		
		// set Java classpath
		build.setClasspath(buildType.getJavaClasspath());
		// set lib dirs
		build.setLibdirs(buildType.getLibdirs());
		// set source base path
		build.setSourceBasePath(buildType.getSourceBasePath());
		// set build ID attribute
		build.setBuildId(buildType.getBuildID());
		// set project name
		build.setProjectName(buildType.getProject());
		// set build label
		build.setBuildLabel(buildType.getLabel());
		
		// Scalar build fields are copied as they come, so a missing element passes null to the
		// setter.
		build.setBuildVersion(buildType.getVersion());

		Build.ScanTime scanTimeType = buildType.getScanTime();
		// Scan time is optional and is set only when present.
		if (scanTimeType != null) {
			build.setScanTime(scanTimeType.getValue());
		}

		/** refresh the internal data structure of the source file names */
		ArrayList<ScannedFile> filesScanned = new ArrayList<ScannedFile>();
		final FileList sourceFiles = buildType.getSourceFiles();
		if (sourceFiles != null) {
			for (FileList.File file : sourceFiles.getFile()) {
				filesScanned.add(FVDLParserObjectFactory.getScannedFile(file));
			}
		}
		// Scanned files are always set, as an empty list when the build has no source files
		// element.
		build.setScannedFiles(filesScanned);
	} /* End of Parse Build Info */


	/**
	 * parse the run info
	 */
	public static void parseRunInfo(Run runType, RunInfoConstructor runs) {
		runs.setProjectName(runType.getProject());
		runs.setVersion(runType.getVersion());
		runs.setLabel(runType.getLabel());
		runs.setBuildId(runType.getBuildID());
		runs.setEngineName(runType.getEngineName());
		runs.setEngineVersion(runType.getEngineVersion());
		// Begin and end timestamps are converted from their XML form to the model's date type by
		// JAXBUtil.
		runs.setBeginTS(JAXBUtil.convertDate(runType.getBeginTS()));
		runs.setEndTS(JAXBUtil.convertDate(runType.getEndTS()));

		// Each machine info entry becomes its own detail object, added in document order.
		for (Machineinfodetail type : runType.getMachineInfo()) {
			MachineInfoDetail mid = processMachineInfoDetail(type);
			runs.addMachineInfo(mid);
		}
	}
	
	public static void parseRuntimeConfigurationInfo(RuntimeConfiguration runtimeConfigType, RuntimeConfigurationInfoConstructor runtimeConfigInfoConstructor) {
		runtimeConfigInfoConstructor.setID(runtimeConfigType.getId());
		
		Runtimedisabledruleid disabledRuleIds = runtimeConfigType.getDisabledRuleIds();
		// A missing disabled-rule element is passed on as null rather than as an empty list.
		runtimeConfigInfoConstructor.setDisabledRuleIDs(disabledRuleIds == null ? null : disabledRuleIds.getId());
		
		Runtimesetting runtimeSettings = runtimeConfigType.getSettings();
		// Runtime and environment settings each get a fresh list and are set only when their
		// element exists; a present element with no settings yields an empty list.
		if(runtimeSettings != null) {
			List<NVPair> nvPairs = new ArrayList<NVPair>();
			convertNameValuePairs(nvPairs, runtimeSettings.getSetting());
			runtimeConfigInfoConstructor.setRuntimeSettings(nvPairs);
		}
		
		Runtimesetting environmentSettings = runtimeConfigType.getEnvironment();
		if(environmentSettings != null) {
			List<NVPair> nvPairs = new ArrayList<NVPair>();
			convertNameValuePairs(nvPairs, environmentSettings.getSetting());
			runtimeConfigInfoConstructor.setEnvironmentSettings(nvPairs);
		}
		
		RulePackList runtimeRulepacks = runtimeConfigType.getRulepacks();
		if(runtimeRulepacks != null) {
			ArrayList<EngineDataRulepackInfo> list = new ArrayList<EngineDataRulepackInfo>();
			for(RulePackList.RulePack runtimeRulepack : runtimeRulepacks.getRulePack()) {
				list.add(FVDLParserObjectFactory.getRulePackInfo(runtimeRulepack));
			}
			runtimeConfigInfoConstructor.setRulepacks(list);
		}
	}

	/**
	 * @return MachineInfoDetail
	 */
	private static MachineInfoDetail processMachineInfoDetail(Machineinfodetail type) {
		// Only hostname, platform and user name are copied into a new detail object from the
		// factory; this is used for both engine data and run machine info.
		MachineInfoDetail mid = FVDLParserObjectFactory.getMachineInfoDetail();
		mid.setHostname(type.getHostname());
		mid.setPlatform(type.getPlatform());
		mid.setUserName(type.getUsername());
		return mid;
	}
	
}
