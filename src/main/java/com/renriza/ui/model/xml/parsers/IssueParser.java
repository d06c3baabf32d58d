/*
 * Turns one parsed vulnerability record into calls on an issue parse handler, which builds the
 * issue from them: rule and category, location, severity and likelihood values, a vulnerability
 * trace of path elements, and rule metadata. parseVuln is the entry point. It first uses an
 * optional filter and global cutoff counters to decide whether to skip the record, then calls
 * startIssue, fills in instance and class info, creates the trace and dispatches on the kind of
 * analysis info present. It then adds auxiliary data and, unless post-processing is requested,
 * runs finishConstruction before endIssue. The helpers all write into the handler, so later steps
 * read values that earlier steps set, such as the rule ID and the trace. The static counters and
 * property flags are shared by every call in the process.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.jaxb.fvdl.AuxiliaryData;
import com.renriza.jaxb.fvdl.Context;
import com.renriza.jaxb.fvdl.Dataflow;
import com.renriza.jaxb.fvdl.Description;
import com.renriza.jaxb.fvdl.Entry;
import com.renriza.jaxb.fvdl.Event;
import com.renriza.jaxb.fvdl.EventSequence;
import com.renriza.jaxb.fvdl.HttpRequest;
import com.renriza.jaxb.fvdl.InstanceInfo;
import com.renriza.jaxb.fvdl.Local;
import com.renriza.jaxb.fvdl.MetaInfo;
import com.renriza.jaxb.fvdl.Node;
import com.renriza.jaxb.fvdl.NodeRef;
import com.renriza.jaxb.fvdl.ProgramState;
import com.renriza.jaxb.fvdl.ReplacementDefinitions;
import com.renriza.jaxb.fvdl.Sink;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.Structural;
import com.renriza.jaxb.fvdl.TaintFlags;
import com.renriza.jaxb.fvdl.Transition;
import com.renriza.jaxb.fvdl.Unified;
import com.renriza.jaxb.fvdl.UnifiedNode;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.NameValuePair;
import com.renriza.pub.issueparsing.RuntimeRequest;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.persistence.PersistablePathElementBlockRef;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.Impl.ContextImpl;
import com.renriza.ui.model.xml.Impl.PathElement.EventPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.UnifiedPathElement;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.RuleMetaData;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.filters.ParseDepth;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.CollectionUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IssueParser {
	static ILogger logger = MessageManager.getLogger(IssueParser.class);
		
	/**
	 * Read once when the class loads; when the property is true, replacement definitions are never
	 * parsed and the handler gets no replacement store.
	 */
	private static boolean replacementParseDisabled = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_REPLACEMENT_PARSE);
	/**
	 * Negated: external entry URLs become the issue URL unless the disable property is set.
	 */
	private static boolean parseExternalEntryAsURL = !SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_EXTERNAL_ENTRY_CORRELATION);
	/**
	 * When true, processMinVirtCallConf returns without touching the handler.
	 */
	private static boolean minVirtualConfidenceDisabled = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_MIN_VIRT_CONF_COMPUTATION);
	
	/** Index ranges of issues to parse, overall and per category; issues outside them are skipped */
	private static int ISSUE_CUTOFF_START_INDEX = 0;
	private static int ISSUE_CUTOFF_END_INDEX = Integer.MAX_VALUE;
	private static int ISSUE_CUTOFF_BY_CATEGORY_START_INDEX = 0;
	private static int ISSUE_CUTOFF_BY_CATEGORY_END_INDEX = Integer.MAX_VALUE;
	/**
	 * Running number of records that reach the overall cutoff check; it is only incremented while
	 * an overall cutoff is active and is cleared by resetCurrentIssueNumber.
	 */
	private static AtomicInteger currentVulnNumber = new AtomicInteger();
	/**
	 * Per-category running numbers keyed by the interned category string; used only while a
	 * per-category cutoff is active.
	 */
	private static Map<String, Integer> currentVulnNumbersByCategory = new ConcurrentHashMap<String, Integer>();
	
	
	
	static {
		// Runs at class load so that the cutoffs apply before the first parseVuln call.
		initializeIssueCutoffIndexes();
	}
	
	/**
	 * Each field is reset to its default before its property is read, so an unset property gives
	 * the full range instead of keeping a value from an earlier call. A malformed number is logged
	 * as a warning and leaves that default in place.
	 */
	public static void initializeIssueCutoffIndexes() {
		ISSUE_CUTOFF_START_INDEX = 0;
		String startIndexProperty = SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_START_INDEX);
		if (!StringUtil.isEmpty(startIndexProperty)) {
			try {
				ISSUE_CUTOFF_START_INDEX = Integer.parseInt(startIndexProperty);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing " + ModelConstants.PK_ISSUE_CUTOFF_START_INDEX, e);
			}
		}
		ISSUE_CUTOFF_END_INDEX = Integer.MAX_VALUE;
		String endIndexProperty = SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_END_INDEX);
		if (!StringUtil.isEmpty(endIndexProperty)) {
			try {
				ISSUE_CUTOFF_END_INDEX = Integer.parseInt(endIndexProperty);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing " + ModelConstants.PK_ISSUE_CUTOFF_END_INDEX, e);
			}
		}
		
		ISSUE_CUTOFF_BY_CATEGORY_START_INDEX = 0;
		String startIndexByCategoryProperty = SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX);
		if (!StringUtil.isEmpty(startIndexByCategoryProperty)) {
			try {
				ISSUE_CUTOFF_BY_CATEGORY_START_INDEX = Integer.parseInt(startIndexByCategoryProperty);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing " + ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX, e);
			}
		}
		ISSUE_CUTOFF_BY_CATEGORY_END_INDEX = Integer.MAX_VALUE;
		String endIndexByCategoryProperty = SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX);
		if (!StringUtil.isEmpty(endIndexByCategoryProperty)) {
			try {
				ISSUE_CUTOFF_BY_CATEGORY_END_INDEX = Integer.parseInt(endIndexByCategoryProperty);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing " + ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX, e);
			}
		}
	}
	
	/**
	 * The counters are static, so without this call the numbering of a second scan would continue
	 * from where the first one stopped.
	 */
	public static void resetCurrentIssueNumber() {
		currentVulnNumber.set(0);
		currentVulnNumbersByCategory.clear();
	}
	
	/**
	 * Returns null when the filter or a cutoff skips the record, IGNORED (after endIssue) when the
	 * handler declines the issue, and otherwise the status from startIssue. The instance info,
	 * class info and analysis info of vuln are dereferenced without null checks. With postProcess
	 * true, rule metadata, primary location context and minimum virtual call confidence are left
	 * unset here.
	 */
	public static UpdateStatus parseVuln(Vulnerability vuln, 
										 InternalIssueParseHandler handler,
										 FVDLInfoConstructor fvdlInfo, 
										 boolean postProcess,
										 IssueParseFilter issueFilter) {
		String iid = vuln.getInstanceInfo().getInstanceID();
		VulnTrace vulnTrace;
		
		ParseDepth parseDepth;
		if (issueFilter == null) {
			// no filter specified, fully parse the issue
			parseDepth = ParseDepth.FULL;
			
		} else {
			// Filter specified, see if we should parse the issue
			parseDepth = issueFilter.shouldParse(vuln);
			// SKIP returns before any counter is touched, so filtered-out records do not use up
			// cutoff numbers.
			if (parseDepth.equals(ParseDepth.SKIP)) {
				return null;
			}
		}
		
		// Numbers start at 1; the start bound is inclusive and the end bound exclusive. For
		// example, start 3 and end 5 give issue 1 → 1 < 3 skip, issue 2 skip, issues 3 and 4
		// parsed, and issue 5 → 5 >= 5 skip.
		if (ISSUE_CUTOFF_START_INDEX > 0 || ISSUE_CUTOFF_END_INDEX < Integer.MAX_VALUE) {
			// Cutoff is specified, need to verify that we should parse the current issue.
			int currentVulnNo = currentVulnNumber.incrementAndGet();
			if (currentVulnNo < ISSUE_CUTOFF_START_INDEX) {
				return null;
			}
			if (currentVulnNo >= ISSUE_CUTOFF_END_INDEX) {
				return null;
			}
		}
		// Only records that passed the overall cutoff are counted here. Each category is numbered
		// from 1 on its own with the same bound rules, so start 2 and end 3 keep only the second
		// issue of every category.
		if (ISSUE_CUTOFF_BY_CATEGORY_START_INDEX > 0 || ISSUE_CUTOFF_BY_CATEGORY_END_INDEX < Integer.MAX_VALUE) {
			// Cutoff is specified, need to verify that we should parse the current issue.
			String category = AttributeValueFactory.internString(IssueUtil.getCategoryString(vuln.getClassInfo().getType(), vuln.getClassInfo().getSubtype()));
			Integer currentCategoryVulnNumberObj = currentVulnNumbersByCategory.get(category);
			int currentCategoryVulnNumber = currentCategoryVulnNumberObj == null ? 0 : currentCategoryVulnNumberObj;
			currentCategoryVulnNumber++;
			currentVulnNumbersByCategory.put(category, currentCategoryVulnNumber);
			if (currentCategoryVulnNumber < ISSUE_CUTOFF_BY_CATEGORY_START_INDEX) {
				return null;
			}
			if (currentCategoryVulnNumber >= ISSUE_CUTOFF_BY_CATEGORY_END_INDEX) {
				return null;
			}
		}
			
		// endIssue is still called for an ignored issue so that each startIssue gets its matching
		// endIssue.
		UpdateStatus ret = handler.startIssue(iid);
		if (ret == UpdateStatus.IGNORED) {
			handler.endIssue(iid);
			return ret;
		}
				
		// Instance info goes first, then class info, which sets the primary rule ID that the
		// trace-building steps later read through handler.getRuleId().
		processInstanceInfo(vuln, handler);

		processClassInfo(vuln, handler, fvdlInfo);
				
		// NO_TRACE gets the default trace and skips external entries; the analysis step also skips
		// building trace nodes for configuration and unified analysis.
		if (!parseDepth.equals(ParseDepth.NO_TRACE)) {
			vulnTrace = FVDLParserObjectFactory.getNewVulnTrace(iid,
					handler);
			handler.setVulnTrace(vulnTrace);
			
			// Process external entries first, since they add to the URL, which is chosen in processAnalysisInfo
			processExternalEntries(vuln, handler, fvdlInfo);
		} else {
			vulnTrace = FVDLParserObjectFactory.getDefaultVulnTrace(iid,
					handler);
			handler.setVulnTrace(vulnTrace);
		}
		
		// Runs after setVulnTrace, because every analysis branch adds nodes to
		// handler.getVulnTrace().
		processAnalysisInfo(vuln, handler, fvdlInfo, parseDepth);

		// Auxiliary entries go onto the same trace, so a default trace under NO_TRACE also
		// receives them.
		processAuxData(vuln, vulnTrace, handler, fvdlInfo);

		// With post-processing requested, the finishing steps are left for a later pass over the
		// complete data.
		if (!postProcess) {
			finishConstruction(handler, fvdlInfo);
		}
		handler.endIssue(iid);
		return ret;
	}
	
	private IssueParser() {
		//don't instantiate me
	}

	/**
	 * Must run after the trace is complete, because rule metadata is chosen from the trace's
	 * source and primary elements and the minimum confidence is computed over its paths. Without
	 * engine data, every piece of metadata falls back through the handler.
	 */
	private static void finishConstruction(InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		EngineDataInfo engineDataInfo = fvdlInfo.getEngineData();
		if (engineDataInfo != null) {
			processRuleMetaInfo(handler, engineDataInfo.getRuleMetaData());	
		} else {
			handler.fallbackAllMetaInfo();
		}
		
		processPrimaryLocationContext(handler, fvdlInfo);

		processMinVirtCallConf(handler);
	}

	/**
	 * Sets the maximum over all trace paths of each path's minimum virtual call confidence.
	 */
	public static void processMinVirtCallConf(InternalIssueParseHandler handler) {
		if (!minVirtualConfidenceDisabled) {
			VulnTrace vulnTrace = handler.getVulnTrace();
			if (vulnTrace != null) {
				handler.setMinVirtualCallConfidence(getMaxMinVirtConf(vulnTrace));
			}
		}
	}
	
	/**
	 * Example: two paths with minimums 0.4 and 0.7 give 0.7. A trace with no paths gives 0,
	 * because the running maximum starts at 0.
	 */
	private static float getMaxMinVirtConf(VulnTrace vulnTrace) {
		float maxMinConf = 0;
		for (int i = 0 ; i < vulnTrace.getNumberOfPaths() ; i++) {
			maxMinConf = Math.max(maxMinConf, getMinVirtConf(vulnTrace.getPath(i)));
		}
		return maxMinConf;
	}
	
	/**
	 * -1 marks an element without a value and is ignored. A path where no element has a value
	 * yields 1, the starting minimum.
	 */
	private static float getMinVirtConf(List<PathElement> tracePath) {
		float minConf = 1;
		for (PathElement element : tracePath) {
			float minVirtualCallConfidence = element.getMinVirtualCallConfidence();
			if (minVirtualCallConfidence != -1f) {
				minConf = Math.min(minConf, minVirtualCallConfidence);
			}
		}
		return minConf;
	}
	
	/**
	 * Audiences are set when any are found, but the fallback still runs unless sink rule metadata
	 * is found. A null or empty map goes straight to the fallback.
	 */
	public static void processRuleMetaInfo(InternalIssueParseHandler handler, Map<String, RuleMetaData> ruleInfo) {
		if (ruleInfo != null && !ruleInfo.isEmpty()) {
			/**
			 * Extract audience info for iid.
			 */
			VulnTrace vulnTrace = handler.getVulnTrace();
			String ruleId = handler.getRuleId();
	
			Set<String> audiences = extractAudienceInfo(ruleInfo, vulnTrace, ruleId);
			if (!CollectionUtil.isEmpty(audiences)) {
				handler.setAudiencesForIssue(audiences);
			}
			RuleMetaData sinkRuleMetaData = extractSinkRuleMetaData(ruleId, vulnTrace, ruleInfo);
			if (sinkRuleMetaData != null) {
				handler.setSinkRuleMetaData(sinkRuleMetaData);
				return;
			}
		}
		
		handler.fallbackAllMetaInfo();
	}
	
	/**
	 * Extracts the RuleMetaData for the sink node, falling back to the issue ruleId if the sink is not available
	 */
	private static RuleMetaData extractSinkRuleMetaData(String ruleId, VulnTrace vulnTrace,
			Map<String, RuleMetaData> ruleInfo) {
		// The primary element is treated as the sink; its rule ID comes from the trace while
		// persisting and from the element itself otherwise.
		RuleMetaData sinkRuleMetaData = null;
		PathElement sink = vulnTrace.getPrimary();
		if (sink != null) {
			if (PersistenceManager.getInstance().persisting()) {
				sinkRuleMetaData = ruleInfo.get(vulnTrace.getSinkRuleId());
			} else {
				sinkRuleMetaData = ruleInfo.get(sink.getRuleId());
			}
		} 
		// Covers both a missing primary and a sink rule ID that is not in the map.
		if (sinkRuleMetaData == null) {
			sinkRuleMetaData = ruleInfo.get(ruleId);
		}
		return sinkRuleMetaData;
	}
	
	/**
	 * Starts with the source's audiences, keeps only those the sink also has, and falls back to
	 * the issue rule when the result is empty. Example: source {A, B} and sink {B, C} give {B};
	 * source {A} and sink {C} give an empty set, so the issue rule's audiences are used.
	 */
	private static Set<String> extractAudienceInfo(Map<String, RuleMetaData> ruleInfo, VulnTrace vulnTrace, String ruleId) {
		Set<String> audiences = new HashSet<String>();
		// See if there is any audience info for the source trace element
		PathElement source = vulnTrace.getSource();
		// The source must also not report isNull, while the sink only needs to be non-null.
		if (source != null && !source.isNull()) {
			Set<String> c;
			if (PersistenceManager.getInstance().persisting()) {
				c = extractAudienceInfo(vulnTrace.getSourceRuleId(), ruleInfo);
			} else {
				c = extractAudienceInfo(source.getRuleId(), ruleInfo);
			}
			if (c!=null) {
				audiences.addAll(c);
			}
		}
		// See if there is any audience info for the sink trace element
		PathElement sink = vulnTrace.getPrimary();
		if (sink != null) {
			Set<String> c;
			if (PersistenceManager.getInstance().persisting()) {
				c = extractAudienceInfo(vulnTrace.getSinkRuleId(), ruleInfo);
			} else {
				c = extractAudienceInfo(sink.getRuleId(), ruleInfo);
			}
			// A sink rule without metadata returns null and leaves the source audiences unchanged.
			// A sink whose set is empty empties them through retainAll, which leads to the
			// issue-rule fallback.
			if (c != null) {
				if (!audiences.isEmpty()) {
					// If there are already sources in the list, retain only those from they are also in the new list.
					audiences.retainAll(c);
				} else {
					// Else, add all from the new list
					audiences.addAll(c);
				}
			}
		}
		if (audiences.isEmpty()) {
			Set<String> c = extractAudienceInfo(ruleId, ruleInfo);
			if (c != null) {
				audiences.addAll(c);
			}
		}
		return audiences;
	}

	/**
	 * Returns null when the rule ID has no metadata entry, and otherwise whatever audience set
	 * that metadata holds.
	 */
	private static Set<String> extractAudienceInfo(String ruleID, Map<String,RuleMetaData> ruleInfo) {
		RuleMetaData metaData = ruleInfo.get(ruleID);
		if (metaData == null) {
			return null;
		}
		return metaData.getAudiences();
	}

	private static void processAuxData(Vulnerability vuln, 
									   VulnTrace vulnTrace, 
									   InternalIssueParseHandler handler,
									   FVDLInfoConstructor fvdlInfo) {
		// Entries are converted and appended in document order; a record without auxiliary data
		// adds nothing.
		if (vuln.getAuxiliaryData() != null) {
			for (AuxiliaryData auxData : vuln.getAuxiliaryData()) {
				vulnTrace.addAuxDataEntry(PathElementFactory.createPathElement(auxData, fvdlInfo));
			}
		}
	}

	/**
	 * All entries are converted and added to the trace as one list. The issue URL comes from the
	 * last entry that carries a URL, with its parameters removed by IssueUtil.removeParameters,
	 * and only while external entry correlation is enabled.
	 */
	private static void processExternalEntries(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		if (vuln.getExternalEntries() != null) {
			List<Entry> entryList = vuln.getExternalEntries().getEntry();
			List<PathElement> entries = new ArrayList<PathElement>();
			String lastURL = null;
			for (Entry entry : entryList) {
				entries.add(PathElementFactory.createPathElement(entry, fvdlInfo));
				if (entry.getURL() != null && parseExternalEntryAsURL) {
					lastURL = entry.getURL();
				}
			}
			if (lastURL != null) {
				lastURL = IssueUtil.removeParameters(lastURL);			
				handler.setURL(lastURL);
			}
			handler.getVulnTrace().addExternalEntry(entries);
		}
	}

	private static void processClassInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		String classID = vuln.getClassInfo().getClassID();
		handler.setPrimaryRuleID(classID);
		Description description = vuln.getClassInfo().getDescription();
		// An inline description wins. Otherwise the description shared under the class ID is used,
		// and if there is none the handler's description is left unset.
		if (description != null) {
			handler.setDescription(FVDLParserObjectFactory.getDescription(description));
		} else {
			IssueDescription descriptionReference = fvdlInfo.getDescriptionReference(classID);
			if (descriptionReference != null) {
				handler.setDescription(descriptionReference);
			}
		}
		String vulnType = vuln.getClassInfo().getType();
		if (vulnType == null) {
			// no type given, so derive it from the class ID
			vulnType = vuln.getClassInfo().getClassID().split("-")[0];
		}
		handler.setCategoryTypeAndSubType(vulnType, vuln.getClassInfo().getSubtype());
		
		String kingdom = vuln.getClassInfo().getKingdom();
		// The kingdom is passed on even when it is null.
		handler.setKingdom(kingdom);
		String analyzerName = vuln.getClassInfo().getAnalyzerName();
		// An empty analyzer name leaves the handler's analyzer unset, which lets the analysis
		// branches apply their own default names.
		if (!StringUtil.isEmpty(analyzerName)) {
			analyzerName = IssueUtil.canonicalizeAnalyzerName(analyzerName);
			handler.setAnalyzerName(analyzerName);
		}
	}

	/**
	 * Likelihood values are reset before the instance meta info is applied, so non-zero meta
	 * values are never overwritten. Missing severity or confidence becomes 0.
	 */
	private static void processInstanceInfo(Vulnerability vuln, InternalIssueParseHandler handler) {
		InstanceInfo instanceInfo = vuln.getInstanceInfo();
		String description = instanceInfo.getInstanceDescription();
		if (!StringUtil.isEmpty(description)) {
			handler.setIssueSpecificDescription(description);
		}
		resetLikelihoodComponents(handler);
		MetaInfo metainfo = instanceInfo.getMetaInfo();
		if (metainfo != null) {
			processInstanceInfoMetainfo(handler, metainfo);
		}
		float severity = (instanceInfo.getInstanceSeverity() == null ? 0 : instanceInfo.getInstanceSeverity().floatValue());
		handler.setSeverity(severity);
		float confidence = (instanceInfo.getConfidence() == null ? 0 : instanceInfo.getConfidence().floatValue());
		handler.setConfidence(confidence);
	}
	
	/**
	 * Public and static, so once it is set every later parse resets impact, accuracy and
	 * probability until it is cleared.
	 */
	public static boolean bAuditFvdlOldLoaded = false;
	/**
	 * Only values that are not already 0 are written back as 0.
	 */
	private static void resetLikelihoodComponents(InternalIssueParseHandler handler) {
		// When an old audit.fvdl was loaded, reset impact, accuracy and probability to 0.
		if (bAuditFvdlOldLoaded) {
			float issueImpact = handler.getImpact();
			float issueAccuracy = handler.getAccuracy();
			float issueProbability = handler.getProbability();
			if (issueImpact != 0) {
				handler.setImpact(0);
			} 
			if (issueAccuracy !=0) {
				handler.setAccuracy(0);
			}
			if (issueProbability != 0) {
				handler.setProbability(0);
			}
		}
	}

	private static void processInstanceInfoMetainfo(
			InternalIssueParseHandler handler, MetaInfo metainfo) {
		if (metainfo == null) {
			return;
		}
		// Only non-zero values are applied, so a 0 in the instance meta info keeps whatever the
		// handler already holds.
		RuleMetaData metadata = AuxInfoParser.parseMetaInfo(metainfo, null);
		if (metadata != null) {
			// apply the non-zero values from the instance metainfo
			float remdiationConstant = metadata.getRemediationConstant();
			if (remdiationConstant != 0) {
				handler.setRemediationConstant(remdiationConstant);
			}
			
			float impact = metadata.getImpact();
			if (impact != 0) {
				handler.setImpact(impact);
			}
			
			float probability = metadata.getProbability();
			if (probability != 0) {
				handler.setProbability(probability);
			}
			
			float acc = metadata.getAccuracy();
			if (acc != 0) {
				handler.setAccuracy(acc);
			}		
		}
	}

	
	/**
	 * Exactly one branch runs: the first analysis kind present in the order unified,
	 * configuration, structural, dataflow, local, stateful, runtime. If none is present, no
	 * location or trace nodes are set.
	 */
	private static void processAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo, ParseDepth parseDepth) {
		if (vuln.getAnalysisInfo().getUnified() != null) {
			processUnifedAnalysisInfo(vuln, handler, fvdlInfo, parseDepth);
		} else if (vuln.getAnalysisInfo().getConfiguration() != null) {
			processConfigurationAnalysisInfo(vuln, handler, fvdlInfo, parseDepth);
		} else if (vuln.getAnalysisInfo().getStructural() != null) {
			processStructuralAnalysisInfo(vuln, handler, fvdlInfo);
		} else if (vuln.getAnalysisInfo().getDataflow() != null) {
			processDataFlowAnalysisInfo(vuln, handler, fvdlInfo);
		} else if (vuln.getAnalysisInfo().getLocal() != null) {
			processLocalAnalysisInfo(vuln, handler, fvdlInfo);
		} else if (vuln.getAnalysisInfo().getStateful() != null) {
			processStatefulAnalysisInfo(vuln, handler, fvdlInfo);
		} else if (vuln.getAnalysisInfo().getRuntime() != null) {
			processRuntimeInfo(vuln, handler, fvdlInfo);
		}
	}

	private static void processRuntimeInfo(Vulnerability vuln, InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		com.renriza.jaxb.fvdl.Runtime runtime = vuln.getAnalysisInfo().getRuntime();
		// Only the runtime branch passes true, so it alone stores the context ID from the primary
		// location.
		processSourceLocation(runtime.getPrimaryLocation(), handler, fvdlInfo, true);
		processReplacementStore(handler, runtime.getReplacementDefinitions(), fvdlInfo);
		VulnTrace vulnTrace = handler.getVulnTrace();
		boolean firstSequence = true;
		boolean setRequest = false;
		EventPathElement  sink = null;
		RuntimeRequest runtimeRequest = null;
		List<String> requestIdList = new LinkedList<String>();
		boolean combineTaintFlags = false;
		// Each event sequence becomes a separate trace path. A source is taken only from the first
		// sequence, while every sink adds its request ID and taint flags.
		for (Iterator<EventSequence> iterator = runtime.getEventSequenceList().getEventSequence().iterator() ; iterator.hasNext() ;) {
			EventSequence evSeq = iterator.next();
			for (Event eventType : evSeq.getEvent()) {
				EventPathElement element = PathElementFactory.createPathElement(eventType, fvdlInfo, handler);
				// The event type's enum name is compared case-insensitively with "Source" and
				// "Sink".
				if ("Source".equalsIgnoreCase(eventType.getType().name()) && firstSequence) { 
					vulnTrace.setSource(element);
				} else if ("Sink".equalsIgnoreCase(eventType.getType().name())) {
					PathElement primary = element;
					// Only the first sink becomes the primary node and supplies the request,
					// context, line and file; these overwrite what the primary location set.
					if (!setRequest) {
						runtimeRequest = getRuntimeRequest(eventType);
						sink = element ;
						vulnTrace.setPrimary(primary);
						SourceLocationStore store = primary.getSourceLocationStore();
						// A context ID of -1 means the store holds no ID, so the context object is
						// used directly.
						if (store.getContextId() != -1) {
							handler.setContextID(store.getContextId());
						} else {
							IContext iC = store.getContext();
							if (iC != null) {
								processContext(handler, iC);
							}
						}
						handler.setLineNumber(store.getLineNumber());
						handler.setFileName(store.getFileName());
						setRequest = true;
					}
					String requestID = getRequestId(eventType);
					if (requestID != null) {
						requestIdList.add(requestID);
					}
					// The first sink replaces the issue's taint flags, and every later sink merges
					// into them.
					processTaintFlags(handler, primary, combineTaintFlags);
					combineTaintFlags = true;
				}
				vulnTrace.addPathNode(element);
			}
			// The separator goes between sequences only, never after the last one.
			if (iterator.hasNext()) {
				firstSequence = false;
				vulnTrace.startNewMultiplePath();
			}
		}
		
		// The URL comes from the request on the first sink only.
		if (sink != null && sink.getRequest() != null) {//set the url 
			AttributeValue value = sink.getRequest().getURIValue();
			if (value != null) {
				handler.setURL(value.getString());
			}
		}
		
		// When request IDs were found but the first sink had no HTTP request, a new empty request
		// is created to carry them.
		if (requestIdList != null && !requestIdList.isEmpty()) {
			if (runtimeRequest == null) {
				runtimeRequest = new RuntimeRequest();
			}
			runtimeRequest.setRequestIdList(requestIdList);
		}
		
		if (runtimeRequest != null) {
			handler.setPrimaryRequest(runtimeRequest);
		}
	}
	
	/**
	 * This is the request data that is added to an event whose type is Sink 
	 */
	private static RuntimeRequest getRuntimeRequest(Event eventType) {
		// Returns null without request data or an HTTP request. The trigger string is the value of
		// the first primary-node fact whose type is "Trigger" or "Method Value Index".
		ProgramState.RequestData requestData = eventType.getProgramState().getRequestData();
		if (requestData != null) {
			HttpRequest request = requestData.getHttpRequest();
			if (request != null) {
				RuntimeRequest convertedRequest = new RuntimeRequest();
				convertedRequest.setBody(request.getBody());
				convertedRequest.setHttpVersion(request.getVersion());
				convertedRequest.setMethod(request.getMethod());
				if (request.getHeaders() != null) {
					convertedRequest.setHeader(convertNameValuePairs(request.getHeaders().getHeader()));
				}
				if (request.getQuery() != null) {
					convertedRequest.setParameter(convertNameValuePairs(request.getQuery().getParameter()));
				}
				
				if (eventType.getPrimaryNode() != null 
						&& eventType.getPrimaryNode().getKnowledge() != null
						&& eventType.getPrimaryNode().getKnowledge().getFact() != null) {
					List<UnifiedNode.Knowledge.Fact> facts = eventType.getPrimaryNode().getKnowledge().getFact();
					for (UnifiedNode.Knowledge.Fact fact : facts) {
						if ("Trigger".equals(fact.getType()) || "Method Value Index".equals(fact.getType())) {
							convertedRequest.setTriggerString(fact.getValue());
							break;
						}
					}
				}
				return convertedRequest;
			}
		}
		return null;
	}

	/**
	 * The ID is derived by IssueUtil from the converted headers; null when no request or headers
	 * exist.
	 */
	private static String getRequestId(Event eventType) {
		ProgramState.RequestData requestData = eventType.getProgramState().getRequestData();
		if (requestData != null) {
			HttpRequest request = requestData.getHttpRequest();
			if (request != null) {
				if (request.getHeaders() != null) {
					List<NameValuePair> convertedHeaders = convertNameValuePairs(request.getHeaders().getHeader());
					return IssueUtil.getRequestId(convertedHeaders);
				}
			}
		}
		return null;
	}
	
	private static List<NameValuePair> convertNameValuePairs(
			List<com.renriza.jaxb.fvdl.NameValuePair> nameValuePairs) {
		// A null list maps to null, not to an empty list, so setHeader and setParameter may
		// receive null.
		if (nameValuePairs == null) { 
			return null;
		}
		List<NameValuePair> convertedNameValuePairs = new LinkedList<NameValuePair>();
		for (com.renriza.jaxb.fvdl.NameValuePair nameValuePair : nameValuePairs) {
			convertedNameValuePairs.add(convertNameValuePair(nameValuePair));
		}
		return convertedNameValuePairs;
	}

	private static NameValuePair convertNameValuePair(com.renriza.jaxb.fvdl.NameValuePair nameValuePair) {
		if (nameValuePair == null) {
			return null;
		}
		// Names and values are trimmed; a null pair becomes a null entry in the converted list.
		return new NameValuePair(nameValuePair.getName().trim(), nameValuePair.getValue().trim());
	}

	private static void processStatefulAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		if (handler.getAnalyzer() == null) {
			handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("controlflow"));
		}
		// A missing primary index means 0, and -1 selects the last transition for the issue
		// location.
		int primary = vuln.getAnalysisInfo().getStateful().getPrimary() == null ? 0 : vuln.getAnalysisInfo().getStateful().getPrimary();
		
		List<Transition> transitionList = vuln.getAnalysisInfo().getStateful().getTransition();
		//set the first vulnerability based on the primary instance
		Transition primaryTransition = transitionList.get(primary == -1 ? transitionList.size() - 1 : primary);
		// The location comes from the transition's own source location, else from its function
		// call, else from its statement.
		if (primaryTransition.getSourceLocation() != null) {
			processSourceLocation(primaryTransition.getSourceLocation(), handler, fvdlInfo, false);
		} else if (primaryTransition.getSourceRef().getFunctionCall() != null) {
			processSourceLocation(primaryTransition.getSourceRef().getFunctionCall().getSourceLocation(), handler, fvdlInfo, false);
		} else if (primaryTransition.getSourceRef().getStatement() != null) {
			processSourceLocation(primaryTransition.getSourceRef().getStatement().getSourceLocation(), handler, fvdlInfo, false);
		}
		
		// Every transition becomes a path node in order; the one whose index equals primary also
		// becomes the trace primary.
		for (int i = 0 ; i < transitionList.size() ; i++) {
			Transition transition = transitionList.get(i);
			PathElement element = PathElementFactory.createPathElement(transition, fvdlInfo, handler.getRuleId());
			VulnTrace vulnTrace = handler.getVulnTrace();
			if (i == primary) {
				vulnTrace.setPrimary(element);
			}
			vulnTrace.addPathNode(element);
		}
		//process the context
		if (primaryTransition.getContext() != null) {
			processContext(primaryTransition.getContext(), handler);
		}
	}

	private static void processLocalAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		// Defaults apply only when class info gave no analyzer name.
		if (handler.getAnalyzer() == null) {
			// no analyzer name given, default to semantic
			handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("semantic"));
		}
		Local local = vuln.getAnalysisInfo().getLocal();
		if (local.getSourceRef().getFunctionCall() != null) {
			processSourceLocation(local.getSourceRef().getFunctionCall().getSourceLocation(), handler, fvdlInfo, false);
		} else if (local.getSourceRef().getStatement() != null) {
			processSourceLocation(local.getSourceRef().getStatement().getSourceLocation(), handler, fvdlInfo, false);
		}
		// The single local node serves both as the only path node and as the primary.
		PathElement sinkNode = PathElementFactory.createPathElement(local, fvdlInfo, handler.getRuleId());
		VulnTrace vulnTrace = handler.getVulnTrace();
		vulnTrace.addPathNode(sinkNode);
		vulnTrace.setPrimary(sinkNode);
		processContext(local.getContext(), handler);
	}

	/**
	 * Returns the converted context, or null when the input is null or cannot be converted; a
	 * non-null result overwrites the handler's package, class and function names.
	 */
	private static IContext processContext(Context context,
			InternalIssueParseHandler handler) {
		IContext c = null;
		if (context != null) {
			c = ContextImpl.convert(context, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
			if (c != null) {
				processContext(handler, c);
			}
		}
		return c;
	}

	private static void processContext(InternalIssueParseHandler handler,
			IContext c) {
		// The values are copied as they are, so nulls in the context overwrite earlier names too.
		handler.setPackageName(c.getNamespace());
		handler.setClassName(c.getClassName());
		handler.setFunctionName(c.getFunctionName());
	}

	/**
	 * Each dataflow path becomes source, nested nodes, referenced nodes, sink, in that order, with
	 * a separator between paths. The sink step also sets the issue location and context.
	 */
	private static void processDataFlowAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		if (handler.getAnalyzer() == null) {
			// no analyzer name given, default to dataflow
			handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("dataflow"));
		}
		Dataflow dataflow = vuln.getAnalysisInfo().getDataflow();
		PathElement sourceLocation = PathElementFactory.createPathElement(dataflow.getSource(), fvdlInfo);
		PathElement sinkLocation = processSink(dataflow.getSink(),
				handler, fvdlInfo);

		VulnTrace vulnTrace = handler.getVulnTrace();
		vulnTrace.setSource(sourceLocation);
		vulnTrace.setPrimary(sinkLocation);
		for (Iterator<Dataflow.Path> i = dataflow.getPath().iterator() ; i.hasNext() ;) {
			Dataflow.Path path = i.next();
			// The same source and sink element objects are added to every path rather than copied.
			vulnTrace.addPathNode(sourceLocation);
			vulnTrace.addPathNode(addNodesToDataflowList(path.getNode(), fvdlInfo)); 
			vulnTrace.addPathNode(addNodeRefsToDataflowList(path.getNodeRef(), fvdlInfo));
			vulnTrace.addPathNode(sinkLocation);
			if (i.hasNext()) {
				vulnTrace.startNewMultiplePath();
			}
		}
		
		// Dataflow taint flags replace any earlier value and are not merged.
		List<TaintFlags.TaintFlag> taintFlags = dataflow.getTaintFlags().getTaintFlag();
		processTaintFlags(taintFlags, handler);
	}

	/**
	 * Joins the names in list order with ", ", so flags A and B give "A, B". A null or empty list
	 * leaves the handler unchanged.
	 */
	private static void processTaintFlags(List<TaintFlags.TaintFlag> taintFlags, InternalIssueParseHandler handler) {
		if (taintFlags == null) {
			return;
		}
		if (taintFlags.isEmpty()) {
			return;
		}
		StringBuffer buf = new StringBuffer();
		for (TaintFlags.TaintFlag o : taintFlags) {
			if (buf.length() != 0) {
				buf.append(", ");
			}
			buf.append(o.getName());
		}
		handler.setTaintFlags(buf.toString());
	}

	private static PathElement processSink(Sink sinkType,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		// Function call location is preferred over statement location; without either, only the
		// context is applied.
		if (sinkType.getSourceRef().getFunctionCall() != null) {
			processSourceLocation(sinkType.getSourceRef().getFunctionCall().getSourceLocation(), handler, fvdlInfo, false);
		} else if (sinkType.getSourceRef().getStatement() != null) {
			processSourceLocation(sinkType.getSourceRef().getStatement().getSourceLocation(), handler, fvdlInfo, false);
		}
		processContext(sinkType.getContext(), handler);
		return PathElementFactory.createPathElement(sinkType, fvdlInfo);
	}

	private static void processStructuralAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		if (handler.getAnalyzer() == null) {
			// on old versions, analyzer name is not added to structural traces
			handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("structural"));
		}
		Structural structural = vuln.getAnalysisInfo().getStructural();
		// The single source location sets file, line and snippet before the element is built, so
		// handler.getRuleId() is already set from class info.
		processSourceLocation(structural.getSourceLocation(), handler, fvdlInfo, false);	
		PathElement element = PathElementFactory.createPathElement(structural, fvdlInfo, handler.getRuleId());
		handler.getVulnTrace().addPathNode(element);
		handler.getVulnTrace().setPrimary(element);
		processContext(structural.getContext(), handler);
	}

	private static void processConfigurationAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo, ParseDepth parseDepth) {
		if (handler.getAnalyzer() == null) {
			// on old versions, analyzer name is not added to configuration traces
			handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("configuration"));
		}
		// the first source location gives the issue location; the last one becomes the primary trace node
		List<SourceLocationType> sourceLocationList = vuln.getAnalysisInfo().getConfiguration().getSourceLocation();
		// The list must not be empty, since its first element is read without a check.
		processSourceLocation(sourceLocationList.get(0), handler, fvdlInfo, false);	
		VulnTrace vulnTrace = handler.getVulnTrace();
		if (!parseDepth.equals(ParseDepth.NO_TRACE)) {
			// setPrimary runs for every location, so the last one ends up as primary. Under
			// NO_TRACE no trace nodes are built, but the issue location is still set.
			for (SourceLocationType sourceLocation : sourceLocationList) {
				PathElement element = PathElementFactory.createPathElement(sourceLocation, fvdlInfo, handler.getRuleId());
				vulnTrace.addPathNode(element);
				vulnTrace.setPrimary(element);
			}
		}
	}

	private static void processUnifedAnalysisInfo(Vulnerability vuln,
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo, ParseDepth parseDepth) {
		// Replacement definitions are stored before any trace element is built.
		ReplacementDefinitions replace = vuln.getAnalysisInfo().getUnified().getReplacementDefinitions();
		processReplacementStore(handler, replace, fvdlInfo);
		
		// Only the exact analyzer name "dataflow" from class info enables setting a trace source
		// here.
		boolean dataflow = "dataflow".equals(vuln.getClassInfo().getAnalyzerName());
		Unified topLevel = vuln.getAnalysisInfo().getUnified();
		// The top-level context sets package, class and function before the traces are read.
		processContext(topLevel.getContext(), handler);
		
		boolean sourceLocationParsed = false;
		boolean primarySet = false;
		boolean combineTaintFlags = false;
		Iterator<UnifiedTrace> ui = topLevel.getTrace().iterator();
		while (ui.hasNext()) {
			UnifiedTrace unified = ui.next();
			// Traces are searched in order for the first default node that has a source location;
			// traces without one leave the search to later traces.
			if (!sourceLocationParsed) {
				for (Iterator<com.renriza.jaxb.fvdl.UnifiedTrace.Primary.Entry> i = unified.getPrimary().getEntry().iterator() ; i.hasNext() ;) {
					UnifiedTrace.Primary.Entry entry = i.next();
					if (entry.getNode() != null) {
						UnifiedTrace.Primary.Entry.Node node = entry.getNode();
						boolean isNodeDefault = node.isIsDefault() != null && node.isIsDefault().booleanValue();
						if (isNodeDefault && node.getSourceLocation() != null) {
							processSourceLocation(node.getSourceLocation(), handler, fvdlInfo, false);	
							sourceLocationParsed = true;
							break;
						}
					}
				}
			}
			
			if (!parseDepth.equals(ParseDepth.NO_TRACE)) {
				List<PathElement> list = PathElementFactory.createPathElement(unified, fvdlInfo);
				VulnTrace vulnTrace = handler.getVulnTrace();
				// The primary comes from the first default element found, which may lie in a later
				// trace. Until then, each trace's first element overwrites the source when
				// dataflow is true.
				if (!primarySet) {
					if (dataflow) {
						if (list.size() > 0) {
							vulnTrace.setSource(list.get(0));
						}
					}
					for (Iterator<PathElement> j = list.iterator() ; j.hasNext();) {
						PathElement element = j.next();
						//first PathElement that is default "is Primary" - unified
						if ((element instanceof UnifiedPathElement
								&& ((UnifiedPathElement)element).isDefault()) ||
							(element instanceof PersistablePathElementBlockRef 
							 	&& ((PersistablePathElementBlockRef)element).getValue() instanceof UnifiedPathElement
							 	&& ((UnifiedPathElement)((PersistablePathElementBlockRef)element).getValue()).isDefault())) {
							
							UnifiedPathElement primary;
							// A default element may be wrapped in a block reference; the unwrapped
							// element is edited while the wrapper is what the trace stores.
							if (element instanceof PersistablePathElementBlockRef) {
								PersistablePathElementBlockRef ref = (PersistablePathElementBlockRef) element;
								primary = (UnifiedPathElement) ref.getValue();
							} else {
								primary = (UnifiedPathElement) element;
							}
							vulnTrace.setPrimary(element);
							
							// A primary without its own context gets a converted copy of the
							// top-level context.
							if (!primary.hasContext()) {
								//set the context of the primary node to the context top level 
								ContextImpl referenceContext = ContextImpl.convert(topLevel.getContext(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
								if (referenceContext != null) {
									primary.setContext(referenceContext);
								}
							}
							
							if (StringUtil.isEmpty(primary.getRuleId())) {
								// if the primary trace element has no rule ID, use the issue rule ID
								primary.setRuleID(handler.getRuleId());
							}
							
							primarySet = true;
							
							break;
						}
					}
				}
				
				// Every default element of every trace contributes taint flags; the first replaces
				// the issue's flags, and later ones merge.
				for (PathElement element : list) {
					if ((element instanceof UnifiedPathElement
							&& ((UnifiedPathElement)element).isDefault()) ||
						(element instanceof PersistablePathElementBlockRef 
						 	&& ((PersistablePathElementBlockRef)element).getValue() instanceof UnifiedPathElement
						 	&& ((UnifiedPathElement)((PersistablePathElementBlockRef)element).getValue()).isDefault())) {
						processTaintFlags(handler, element, combineTaintFlags);
						combineTaintFlags = true;
					}
				}
				
				vulnTrace.addPathNode(list);
				// As in the other branches, the separator goes between traces only, never after
				// the last one.
				if (ui.hasNext()) {
					vulnTrace.startNewMultiplePath();
				}
			}
		}
	}
	
	/**
	 * Unwraps block references recursively until it reaches a plain element.
	 */
	private static String getTaintFlags(PathElement element) {
		if (element instanceof PersistablePathElementBlockRef) {
			return getTaintFlags(((PersistablePathElementBlockRef)element).getValue()); 
		} else {
			return element.getTaintFlags();
		}
	}
	
	// when mergeWithOld is set, the taint flags already on the issue are merged with the element's flags
	private static void processTaintFlags(InternalIssueParseHandler handler, PathElement element, boolean mergeWithOld) {
		// Example merge: element flags "B, A" and existing "C, A" go into a sorted set, giving "A,
		// B, C". Without merging, the element's string is stored unsorted. Empty element flags
		// leave the handler unchanged.
		String taintString = getTaintFlags(element);
		if (!StringUtil.isEmpty(taintString)) {
			String existingTaintString = mergeWithOld ? handler.getTaintFlags() : null;
			if (!StringUtil.isEmpty(existingTaintString)) {
				Set<String> taintFlags = new TreeSet<String>();
				String[] taintArray = taintString.split(",");
				for (String taint : taintArray) {
					taintFlags.add(taint.trim());
				}
				String[] existingTaintArray = existingTaintString.split(",");
				for (String existingTaint : existingTaintArray) {
					taintFlags.add(existingTaint.trim());
				}
				taintString = StringUtil.join(taintFlags, ", ");
			}
			handler.setTaintFlags(taintString);
		}
	}

	/**
	 * A fresh store is filled with all plain definitions, then all location definitions, and
	 * replaces the handler's store.
	 */
	private static void processReplacementStore(InternalIssueParseHandler handler, ReplacementDefinitions replace, FVDLInfoConstructor fvdlInfo) {
		if (replace != null && !replacementParseDisabled) {
			ReplacementStore replacementStore = FVDLParserObjectFactory.getReplacementStore();
			for (Iterator<com.renriza.jaxb.fvdl.ReplacementDefinitions.Def> i = replace.getDef().iterator() ; i.hasNext() ; ) {
				com.renriza.jaxb.fvdl.ReplacementDefinitions.Def defType = i.next();
				replacementStore.addDef(defType, fvdlInfo);
			}
			for (Iterator<com.renriza.jaxb.fvdl.ReplacementDefinitions.LocationDef> i2 = replace.getLocationDef().iterator() ; i2.hasNext() ; ) {
				com.renriza.jaxb.fvdl.ReplacementDefinitions.LocationDef locationDefType = i2.next();
				replacementStore.addLocationDef(locationDefType, fvdlInfo);
			}
			handler.setReplacementStore(replacementStore);
		}
	}

	/**
	 * A missing line becomes 0. The context ID is stored only when storeContextID is true and the
	 * location carries one.
	 */
	private static void processSourceLocation(SourceLocationType sourceLocation, 
			InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo, boolean storeContextID) {
		handler.setFileName(sourceLocation.getPath());
		
		int sourceLocationLine = sourceLocation.getLine() == null? 0 : sourceLocation.getLine();
		handler.setLineNumber(sourceLocationLine);
		handler.setSnippetID(sourceLocation.getSnippet());
		if (storeContextID) {
			Integer contextID = sourceLocation.getContextId();
			if (contextID != null) {
				fvdlInfo.getContextRefenceElement(contextID);
				handler.setContextID(contextID);
			}
		}
	}

	
	/**
	 * Converts the dataflow nodes and, recursively, their children
	 * @return the path elements for the dataflow nodes
	 */
	private static List<PathElement> addNodesToDataflowList(List<Node> nodes, FVDLInfoConstructor fvdlInfo) {
		if (nodes == null) {
			return new ArrayList<PathElement>();
		}
		ArrayList<PathElement> newNodes = new ArrayList<PathElement>();
		for (Iterator<Node> i = nodes.iterator() ; i.hasNext() ;) {
			Node node = i.next();
			PathElement element = PathElementFactory.createPathElement(node, fvdlInfo);
			element.setChildren(addNodesToDataflowList(node.getNode(), fvdlInfo));
			newNodes.add(element);
		}
		return newNodes;
	}

	/**
	 * References that resolve to null are dropped, so the result can be shorter than the input.
	 */
	private static List<PathElement> addNodeRefsToDataflowList(List<NodeRef> nodeRefs, FVDLInfoConstructor fvdlInfo) {
		ArrayList<PathElement> newNodes = new ArrayList<PathElement>();
		for (Iterator<NodeRef> i = nodeRefs.iterator() ; i.hasNext() ;) {
			NodeRef n = i.next();
			PathElement o = PathElementFactory.createDataflowReferenceElement(n.getId(), fvdlInfo);
			if (o != null) {
				newNodes.add(o);
			}
		}
		return newNodes;
	}
	
	/**
	 * A context ID of 0 means none is set. Otherwise the referenced context overwrites the
	 * package, class and function names, which is why this runs after the analysis step in
	 * finishConstruction.
	 */
	public static void processPrimaryLocationContext(InternalIssueParseHandler handler, FVDLInfoConstructor fvdlInfo) {
		int contextID = handler.getContextID();
		if (contextID != 0) {
			IContext context = fvdlInfo.getContextRefenceElement(contextID);
			processContext(handler, context);
		}
	}
}
