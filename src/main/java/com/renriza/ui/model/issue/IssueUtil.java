package com.renriza.ui.model.issue;

import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.Tag;
import com.renriza.pub.issueparsing.NameValuePair;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.correlation.CorrelatedIssueDescriptor;
import com.renriza.ui.model.correlation.CorrelationRuleType;
import com.renriza.ui.model.correlation.IssueCorrelationManager;
import com.renriza.ui.model.correlation.IssueCorrelationRule;
import com.renriza.ui.model.correlation.IssueCorrelativus;
import com.renriza.ui.model.correlation.SequentialAttributeComparator;
import com.renriza.ui.model.filter.HybridTagManager;
import com.renriza.ui.model.index.IndexCollections;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.search.AttributeValueComparer;
import com.renriza.ui.model.search.IsNotSearchComparer;
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.render.AttributeBasedFormatter;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.AttachmentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BigDecimalAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.ListAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubAttachment;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.MultiMap;
import com.renriza.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.WordUtils;

/**
 * Class to provide various utility methods for {@link Issue} instances
 */
public class IssueUtil {

	/**
	 * Read once from ModelMessages when the class loads. convertAnalyzerForLegacyMappings and
	 * canonicalizeAnalyzerName compare against, and return, these values, so they translate
	 * between these strings and the fixed lower-case analyzer keys.
	 */
	private static final String ANALYZER_CFLOW = ModelMessages.getANALYZER_CFLOW();
	private static final String ANALYZER_DFLOW = ModelMessages.getANALYZER_DFLOW();
	private static final String ANALYZER_STRUCT = ModelMessages.getANALYZER_STRUCT();
	private static final String ANALYZER_CONF = ModelMessages.getANALYZER_CONF();
	private static final String ANALYZER_LOCAL = ModelMessages.getANALYZER_LOCAL();
	private static final String ANALYZER_FINDBUGS = ModelMessages.getANALYZER_FINDBUGS();
	private static final String ANALYZER_CONTENT = ModelMessages.getANALYZER_CONTENT();
	private static final String ANALYZER_BUFFER = ModelMessages.getANALYZER_BUFFER();
	private static final String ANALYZER_TRACER_INTEGRATION = ModelMessages.getANALYZER_TRACER_INTEGRATION();
	private static final String ANALYZER_NULLPTR = ModelMessages.getANALYZER_NULLPTR();
	private static final String ANALYZER_PENTEST = ModelMessages.getANALYZER_PENTEST();
	private static final String ANALYZER_STATISTICAL = ModelMessages.getANALYZER_STATISTICAL();
	private static final String ANALYZER_REMOVED = ModelMessages.getANALYZER_REMOVED();
	private static final String ANALYZER_CUSTOM = ModelMessages.getANALYZER_CUSTOM();
	
	/**
	 * Bucket key that countValues uses for issues with no value for the counted attribute. It is
	 * always the first key in the map that countValues returns.
	 */
	public static final String UNAUDITED = "<Unaudited>";
	
	/**
	 * Query on the analysis-type attribute whose comparer is an IsNotSearchComparer wrapped around
	 * the CUSTOM product's attribute value. It is public and static, so every caller shares this
	 * one instance.
	 */
	public static SearchQuery generatedIssueQuery = 
		new SearchQuery(ImmutableAttributes.ANALYSIS_TYPE, new IsNotSearchComparer(
				new AttributeValueComparer(Product.CUSTOM.getAttributeValue())));
	
	/**
	 * A single shared instance, built once when the class loads; its constructor runs initDefault.
	 */
	private static IssueCorrelativus defaultIssueCorrelativus = new DefaultIssueCorrelativus();
	    

	/**
	 * Same as the two-argument form with inclusive set to true, so issues that have children are
	 * returned along with their leaves.
	 */
	public static Set<Issue> getAllChildren(Collection<? extends Issue> initialIssues) {
		return getAllChildren(initialIssues, true);
	}

	/**
	 * Breadth-first walk over the issue tree. The result is a HashSet, so an issue reached twice
	 * appears once. A null collection gives an empty set.
	 */
	public static Set<Issue> getAllChildren(Collection<? extends Issue> initialIssues, boolean inclusive) {

		Set<Issue> ret = new HashSet<Issue>();

		// Working queue. Copying the input means removeFirst and addAll never change the caller's
		// collection.
		LinkedList<Issue> mayHaveChildren = 
			(initialIssues == null
				? new LinkedList<Issue>()
				: new LinkedList<Issue>(initialIssues));
		
		while (!mayHaveChildren.isEmpty()) {
			Issue iss = mayHaveChildren.removeFirst();
			// Each issue with children queues those children, which are walked in turn. It is kept
			// only when inclusive is true. Leaves are always kept. Example: P has children A and
			// B. With inclusive true the result is {P, A, B}; with false it is {A, B}.
			if (iss.hasChildren()) {
				mayHaveChildren.addAll(iss.getChildren());
				if (inclusive) {
					ret.add(iss);
				}
			} else {
				ret.add(iss);
			}
		}

		return ret;
	}
	
	/**
	 * Walks up from each starting issue and collects every ancestor. A starting issue is only in
	 * the result if it is also the parent of another issue reached in the walk. The collection
	 * must not be null, because the LinkedList copy constructor would throw.
	 */
	public static Set<Issue> getAllParents(Collection<DisplayableIssue> initialIssues) {
		Set<Issue> ret = new HashSet<Issue>();

		LinkedList<DisplayableIssue> mayHaveParent = 
			new LinkedList<DisplayableIssue>(initialIssues);
		while (!mayHaveParent.isEmpty()) {
			DisplayableIssue iss = mayHaveParent.removeFirst();
			// Each parent is both recorded and queued, so the loop keeps climbing until it reaches
			// an issue whose parent is null. A shared ancestor is queued again, but the set keeps
			// one copy.
			if (iss.getParent() != null) {
				mayHaveParent.add(iss.getParent());
				ret.add(iss.getParent());
			}
		}
		
		return ret;
	}
	
	/**
	 * Groups issues by the CorrelatedIssueDescriptor stored under FINDING_GUID. Each group of two
	 * or more becomes one sorted CollapsedIssues entry. The list must not be empty, because
	 * iterator().next() would throw NoSuchElementException.
	 */
	public static List<Issue> collapseIssues(List<Issue> issuesList, boolean isUsingShortNames,
			UserInfoProvider userInfoProvider) {
		// Only the first element's type is checked. The whole list is collapsed or returned as is,
		// based on whether that element is an IssueHandle.
		Object first = issuesList.iterator().next();
		if (!(first instanceof IssueHandle)) {
			// we don't collapse CollapsedIssues or DeltaIssues
			return issuesList;
		}
		
		List<Issue> issues = new ArrayList<Issue>();

		MultiMap<CorrelatedIssueDescriptor, Issue> collapsedIssuesMap = new MultiMap<CorrelatedIssueDescriptor, Issue>();
		// Issues with no descriptor go straight to the output. They come before all the groups,
		// because the groups are added only after this loop ends.
		for (Issue issue : issuesList) {
			CorrelatedIssueDescriptor issueDescriptor = getFindingGuid(issue);
			if (issueDescriptor != null) {
				collapsedIssuesMap.putIntoList(issueDescriptor, issue);
			} else {
				issues.add(issue);
			}
		}
		// Groups are emitted in the MultiMap's key-set order. Example: issues X, Y and Z where
		// only Y and Z share key K, and X has no descriptor. The output is X, then one
		// CollapsedIssues holding Y and Z.
		for (CorrelatedIssueDescriptor key : collapsedIssuesMap.keySet()) {
			List<Issue> collapsedIssues = collapsedIssuesMap.getList(key);
			if (collapsedIssues.size() > 1) {
				// The comparator comes from the shared descriptor key. Its short-name flag is set
				// before sorting so that file-name ordering matches what the caller displays.
				Comparator comparator = key.getComparator();
				if (comparator instanceof SequentialAttributeComparator) {
					SequentialAttributeComparator sequentialAttributeComparator = (SequentialAttributeComparator)comparator;
					sequentialAttributeComparator.setUsingShortNames(isUsingShortNames);
				}
				
				Collections.sort(collapsedIssues, comparator);
				issues.add(new CollapsedIssues(collapsedIssues, key, userInfoProvider));
			} else {
				// A group with one member is not wrapped. Its only issue is cast to
				// DisplayableIssue and added as is.
				issues.add((DisplayableIssue) collapsedIssues.iterator().next());
			}
		}
		return issues;
	}

	private static CorrelatedIssueDescriptor getFindingGuid(Issue issue) {
		// The cast assumes anything stored under FINDING_GUID is a CorrelatedIssueDescriptor. A
		// missing attribute gives null, which collapseIssues treats as 'no group'.
		return (CorrelatedIssueDescriptor)issue.getAttribute(ModelConstants.FINDING_GUID);
	}

	/**
	 * Builds an ordered tally of how many child issues have each value of the iconSetting
	 * attribute. UNAUDITED comes first, then the given values in their list order.
	 */
	public static LinkedHashMap<String, Object> countValues(IssueAttribute iconSetting,
			List<AttributeValue> values, Collection<Issue> children) {
		LinkedHashMap<String, Object> ret = new LinkedHashMap<String, Object>();
		// Every key starts at zero before counting, so values no child has still show up with a
		// count of 0.
		ret.put(UNAUDITED, new Integer(0));
		for (AttributeValue value : values) {
			ret.put(value.getString(), new Integer(0));
		}
		for (Issue issue : children) {
			AttributeValue val = issue.getAttribute(iconSetting);
			String key;
			if (val != null) {
				key = val.getString();
			} else {
				key = UNAUDITED;
			}
			// The key must be UNAUDITED or the string of one of the supplied values. Any other
			// string gets a null count, and intValue() would throw. Example: with values [High,
			// Low] and children whose values are High, none and High, the result is
			// {<Unaudited>=1, High=2, Low=0}.
			Integer count = (Integer) ret.get(key);
			ret.put(key, new Integer(count.intValue() + 1));
		}
		return ret;
	}
	
	/**
	 * An issue counts only when it is not removed, not suppressed and not hidden by the content
	 * provider. An empty set gives 0.
	 */
	public static int countVisible(Set<DisplayableIssue> set, ContentProvider cp) {
		int count = 0;
		for (DisplayableIssue issue : set) {
			if (!issue.isRemoved() && !issue.isSuppressed() && !cp.isHidden(issue)) {
				count++;
			}
		}
		return count;
	}
	
	public static boolean isSuppressed(Issue vuln) {
		// False when the attribute is missing or is not a BooleanAttributeValue.
		return getBooleanAttribute(vuln, ModelConstants.SUPPRESSED);
	}
	
	public static String getInstanceID(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.INSTANCE_ID);
	}
	
	/**
	 * Central string reader for most getters here. A missing attribute gives "" rather than null,
	 * so callers can use StringUtil.isEmpty or concatenate without a null check.
	 */
	public static String getStringAttribute(Issue vuln, IssueAttribute ia) {
		AttributeValue av = vuln.getAttribute(ia);
		return (av == null ? "" : av.getString());
	}
	
	public static String getShortFileName(Issue vuln) {
		String file = getStringAttribute(vuln, ImmutableAttributes.FILE_NAME);
		String shortfilename = FileUtil.getShortFileName(file );
		if (StringUtil.isEmpty(shortfilename)) {
		    shortfilename = "<none>";
		}

		return shortfilename;
	}
	
	public static int getLineNumber(Issue vuln) {
		return getIntAttribute(vuln, ImmutableAttributes.LINE_NUMBER);
	}
	
	/**
	 * Missing attribute gives 0. Any present value must be a FloatAttributeValue, or the cast
	 * throws ClassCastException.
	 */
	private static int getIntAttribute(Issue vuln, ImmutableAttributes attribute) {
		FloatAttributeValue av = (FloatAttributeValue)vuln.getAttribute(attribute);
		if (av == null) {
			return 0;
		}
		return av.toInt();
	}
	
	public static String getPackageName(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.PACKAGE);
	}
	
	public static float getSeverity(Issue vuln) {
		return getFloatAttribute(vuln, ImmutableAttributes.SEVERITY);
	}
	
	/**
	 * Read through NumStringAttributeValue rather than FloatAttributeValue, with 0 when missing.
	 * getFriorityString reads the same attribute as text.
	 */
	public static int getFriority(Issue vuln) {
		int retVal = 0;
		NumStringAttributeValue attr = (NumStringAttributeValue) 
			vuln.getAttribute(ImmutableAttributes.FRIORITY);
		if (attr != null) {
			retVal = attr.toInt();
		}
		return retVal;
	}

	/**
	 * Missing attribute gives 0f. The stored value must be a FloatAttributeValue. Severity,
	 * confidence, likelihood, probability, accuracy, impact and remediation are all read through
	 * here.
	 */
	private static float getFloatAttribute(Issue vuln, IssueAttribute attribute) {
		FloatAttributeValue av = (FloatAttributeValue)vuln.getAttribute(attribute);
		if (av == null) {
			return 0f;
		}
		return av.toFloat();
	}

	public static String getFullFileName(Issue vuln) {
		String file = getStringAttribute(vuln, ImmutableAttributes.FILE_NAME);
		if (StringUtil.isEmpty(file)) {
		    file = "<none>";
		}
		return file;
	}
	
	/**
	 * The full description comes first, followed by its custom descriptions in their own order.
	 * The list is empty when the issue has no description.
	 */
	public static List<IssueDescription> getDescriptions(Issue issue) {
		List<IssueDescription> descriptions = new ArrayList<IssueDescription>();
		IssueDescription description = IssueUtil.getFullDescription(issue);
		if (description != null) {
			descriptions.add(description);
			for (IssueDescription customDescription : description.getCustomDescriptions()) {
				descriptions.add(customDescription);
			}
		}
		return descriptions;
	}

	/**
	 * Unlike getAbstract, returns null when there is no ABSTRACT attribute and does not fall back
	 * to the description.
	 */
	public static String getAbstractFromIssue(Issue vuln) {
		AttributeValue av = vuln.getAttribute(ImmutableAttributes.ABSTRACT);
		if (av != null) {
			return av.getString();
		}
		return null;
	}

	/**
	 * Three-step fallback: use the stored ABSTRACT text if present; otherwise build it from the
	 * description using the issue's replacement store; otherwise return "".
	 */
	public static String getAbstract(Issue vuln) {
		AttributeValue av = vuln.getAttribute(ImmutableAttributes.ABSTRACT);
		if (av == null) {
			IssueDescription description = IssueUtil.getFullDescription(vuln);
			if (description != null) {
				return description.getAbstractText(vuln, IssueUtil.getReplacements(vuln));
			} else {
				return "";
			}
		} else {
			return av.getString();
		}
	}
	
	public static IssueDescription getFullDescription(Issue vuln) {
		return (IssueDescription)vuln.getAttribute(ImmutableAttributes.DESCRIPTION);
	}

	private static ReplacementStore getReplacements(Issue vuln) {
		return (ReplacementStore)vuln.getAttribute(ImmutableAttributes.REPLACEMENT_STORE);
	}
	
	public static String getKingdom(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.KINGDOM);
	}
	
	public static String getCategory(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.CATEGORY);
	}
	
	public static String getClassID(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.PRIMARY_CLASS_ID);
	}
	
	public static String getAnalyzer(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.ANALYZER);
	}
	
	public static AttributeValue getAnalyzerValue(Issue vuln) {
		return vuln.getAttribute(ImmutableAttributes.ANALYZER);
	}
	
	public static String getRequestID(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.REQUEST_ID);
	}
	
	public static VulnTrace getVulnTrace(Issue vuln) {
		return (VulnTrace)vuln.getAttribute(ImmutableAttributes.ANALYSIS_TRACE);
	}

	/**
	 * True if at least one trace path gives a non-null node from getSourceTraceNode. False for a
	 * null issue, a missing trace or zero paths.
	 */
	public static boolean hasSourceTraceNode(Issue issue) {
		if (issue == null) { return false; }
		VulnTrace trace = getVulnTrace(issue);
		if (trace == null) { return false; }
		int numPaths = trace.getNumberOfPaths();
		for (int i = 0; i < numPaths; i++) {
			if (getSourceTraceNode(issue, i) != null) {
				return true;
			}
		}
		return false;
	}
	
	public static int getNumberOfPaths(Issue issue) {
		if (issue == null) { return 0; }
		VulnTrace trace = getVulnTrace(issue);
		if (trace == null) { return 0; }
		return trace.getNumberOfPaths();		
	}
	
	/**
	 * Returns the trace's source node when it lies on the chosen path. Otherwise returns the
	 * path's first element instead. A null source stays null. pathIndex must be a valid index for
	 * trace.getPath.
	 */
	public static PathElement getSourceTraceNode(Issue issue, int pathIndex) {
		if (issue == null) { return null; }
		VulnTrace trace = getVulnTrace(issue);
		if (trace == null) { return null; }
		PathElement source = trace.getSource();
		
		// If the source is not on this path, use the first element of the path instead
		List<PathElement>currentPath = trace.getPath(pathIndex);
		// When the source is non-null but not on this path, the path must have at least one
		// element, or get(0) throws.
		if( source != null && !currentPath.contains(source)) {
		    source = currentPath.get(0);
		}
		return source;
	}
	
	/**
	 * Combines two values of one attribute. Float, NumString, Threaded and BigDecimal values
	 * delegate to their own mergeValues. Booleans merge so that true wins: a true ret is kept, and
	 * otherwise temp is returned. Any other type gives null.
	 */
	public static AttributeValue mergeValues(AttributeValue ret, AttributeValue temp) {
	    if( ret instanceof FloatAttributeValue) {
	        FloatAttributeValue floatAttributeValue = (FloatAttributeValue)ret;
	        return floatAttributeValue.mergeValues(temp);
	    } else if( ret instanceof NumStringAttributeValue ) {
	        NumStringAttributeValue ns = (NumStringAttributeValue)ret;
	        return ns.mergeValues(temp);
	    } else if( ret instanceof ThreadedValue) {
	        ThreadedValue tv = (ThreadedValue)ret;
	        return tv.mergeValues(temp);
	    } else if( ret instanceof BigDecimalAttributeValue ) {
	        BigDecimalAttributeValue dv = (BigDecimalAttributeValue)ret;
	        return dv.mergeValues(temp);
	    } else if( ret instanceof BooleanAttributeValue ) {
	        BooleanAttributeValue ba = (BooleanAttributeValue)ret;
	        if( ba.booleanValue() ) {
	            return ba;
	        } else {
	            return temp;
	        }
	    } else {
	        // Other things we are not prepared to record
	        return null;
	    }

	}

	public static String getProduct(Issue vuln) {
		return getStringAttribute(vuln, ImmutableAttributes.ANALYSIS_TYPE);
	}

	/**
	 * Only a BooleanAttributeValue can make this true. Missing values and values of other types
	 * both read as false.
	 */
	public static boolean getBooleanAttribute(Issue delta, IssueAttribute attribute) {
		AttributeValue av = delta.getAttribute(attribute);
		if (av instanceof BooleanAttributeValue) {
			BooleanAttributeValue booleanAttributeValue = (BooleanAttributeValue)av;
			return booleanAttributeValue.booleanValue();
		}
		return false;
	}

	public static boolean isNew(Issue issue) {
		AttributeValue attributeValue = issue.getAttribute(ModelConstants.DIFF_STATUS);
		
		return isNewAttributeValue(attributeValue);
	}
	
	/**
	 * Two stored forms are accepted. A StringAttributeValue is trimmed and compared to the NEW
	 * status text, so " new " style padding still matches. Any other value matches only if it is
	 * an AnalysisHistoryEntry whose status is NEW. A null value gives false.
	 */
	public static boolean isNewAttributeValue(AttributeValue value) {
		if (value instanceof StringAttributeValue) {
			StringAttributeValue stringAttributeValue = (StringAttributeValue)value;
			String stringValue = (stringAttributeValue.getString() == null ? null : stringAttributeValue.getString().trim());
			return UpdateStatus.NEW.getStatus().equals(stringValue);
		}
		
		return UpdateStatus.NEW.equals(getUpdateStatus(value));
	}

	public static boolean isRemoved(Issue issue) {
		AttributeValue attributeValue = issue.getAttribute(ModelConstants.DIFF_STATUS);
		
		return isRemovedAttributeValue(attributeValue);
	}
	
	/**
	 * Same two-form test as isNewAttributeValue, against the REMOVED status.
	 */
	public static boolean isRemovedAttributeValue(AttributeValue attributeValue) {
		if (attributeValue instanceof StringAttributeValue) {
			StringAttributeValue stringAttributeValue = (StringAttributeValue)attributeValue;
			String stringValue = (stringAttributeValue.getString() == null ? null : stringAttributeValue.getString().trim());
			return UpdateStatus.REMOVED.getStatus().equals(stringValue);
		}
		
		return UpdateStatus.REMOVED.equals(getUpdateStatus(attributeValue));
	}

	public static String getFriorityString(Issue wrapper) {
		return getStringAttribute(wrapper, ImmutableAttributes.FRIORITY);
	}

	/**
	 * Reads ISSUE_STATE as a NumStringAttributeValue and returns 0 when it is missing.
	 */
	public static int getAuditAnalysisGroupInt(Issue issue) {
		int retVal = 0;
		NumStringAttributeValue attr = (NumStringAttributeValue) 
			issue.getAttribute(ModelConstants.ISSUE_STATE);
		if (attr != null) {
			retVal = attr.toInt();
		}
		return retVal;
	}

	public static String getVulnSubtype(Issue issue) {
		return getStringAttribute(issue, ImmutableAttributes.SUBTYPE);
	}

	public static float getConfidence(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.CONFIDENCE);
	}
	
	public static float getMinVirtualCallConfidence(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE);
	}
	
	public static float getLikelihood(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.LIKELIHOOD);
	}

	public static float getProbability(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.PROBABILITY);
	}
	
	public static float getAccuracy(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.ACCURACY);
	}

	public static float getImpact(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.IMPACT);
	}

	public static float getRemediaiton(Issue issue) {
		return getFloatAttribute(issue, ImmutableAttributes.REMEDIATION);
	}

	public static String getVulnType(Issue issue) {
		return getStringAttribute(issue, ImmutableAttributes.TYPE);
	}

	public static String getTaintFlags(Issue issue) {
		return getStringAttribute(issue, ImmutableAttributes.TAINT_FLAGS);
	}

	/**
	 * A missing attribute, or one that is not a ListAttributeValue, gives a new empty list rather
	 * than null.
	 */
	public static List<Searchable> getListAttribute(Issue issue, IssueAttribute key) {
		AttributeValue value = issue.getAttribute(key);
		if (value != null && value instanceof ListAttributeValue) {
			return ((ListAttributeValue)value).toList();
		}
		return new ArrayList<Searchable>();
	}

	public static VulnTrace getTraceElementList(Issue issue) {
		return (VulnTrace)issue.getAttribute(ImmutableAttributes.ANALYSIS_TRACE);
	}

	public static NumStringAttributeValue getNumStringAttribute(
			Issue delta, IssueAttribute attribute) {
		return (NumStringAttributeValue) delta.getAttribute(attribute);
	}

	/**
	 * Only HybridTag attributes can be pinned. The issue is pinned when its value for the tag's
	 * pin attribute equals HybridTagManager's true value.
	 */
	public static boolean isPinned(Issue issue, IssueAttribute attribute) {
		if (attribute instanceof HybridTag) {
			HybridTag hybridTag = (HybridTag)attribute;
			IssueAttribute pinner = hybridTag.getPinTag();
			return HybridTagManager.getTrueValue().equals(issue.getAttribute(pinner));
		}
		return false;
	}

	public static String getCategoryString(Issue issue) {
		String type = IssueUtil.getVulnType(issue);
		String subType = IssueUtil.getVulnSubtype(issue);
		return getCategoryString(type, subType);
	}
	
	/**
	 * Example: "SQL Injection" with subtype "Blind" gives "SQL Injection: Blind". An empty subtype
	 * gives just "SQL Injection". A null type would come out as the text "null".
	 */
	public static String getCategoryString(String vulnType, String vulnSubType) {
		return vulnType + 
			(StringUtil.isEmpty(vulnSubType)
				? ""
				: ": " + vulnSubType);
	}

	/**
	 * True only when AUDITED is present and true. The stored value must be a
	 * BooleanAttributeValue, or the cast throws.
	 */
	public static boolean isAudited(Issue wrapped) {
		boolean retVal = false;
		BooleanAttributeValue attr = 
			(BooleanAttributeValue)wrapped.getAttribute(ModelConstants.AUDITED);
		if (attr != null) {
			retVal = attr.booleanValue();
		}
		
		return retVal;
	}


	/**
	 * Works on the schema IssueBase rather than a model Issue. Any threaded comment makes it
	 * audited, and so does any tag whose value is non-empty and not "Not Set", compared ignoring
	 * case. An issue whose only tag says "NOT SET" is therefore unaudited.
	 */
	public static boolean isAudited(IssueBase issue) {
	    // If there are comments, consider it audited
	    if( issue.getThreadedComments() != null && issue.getThreadedComments().getComment() != null 
	            && issue.getThreadedComments().getComment().size() > 0 ) {
	        return true;
	    }
	    
	    List<Tag> tags = issue.getTag();
	    if( tags != null ) {
	        for( Tag tag : tags ) {
	            String tagValue = tag.getValue();
	            if( !StringUtil.isEmpty(tagValue) 
	                    && !"Not Set".equalsIgnoreCase(tagValue) ) {
	                return true;
	            }
	        }
	    }

	    return false;
	}

	public static String getClassName(Issue issueWrapper) {
		return getStringAttribute(issueWrapper, ImmutableAttributes.CLASS_NAME);
	}

    public static String getFunctionName(Issue issueWrapper) {
        return getStringAttribute(issueWrapper, ImmutableAttributes.FUNCTION_NAME);
    }

    public static String getEnclosingElement(Issue issue) {
        return getEnclosingElement(getClassName(issue), getFunctionName(issue));
    }
    
	/**
	 * Joins with a dot only when both parts are non-empty. Example: ("Foo", "bar") gives
	 * "Foo.bar", ("", "bar") gives "bar", and (null, null) gives "".
	 */
	public static String getEnclosingElement(String className, String functionName) {
        String ret = "";
        if (className != null && !className.equals("")) {
            ret += className;
        }
        if (functionName != null && !functionName.equals("")) {
            if (!ret.equals("")) {
                ret += ".";
            }
            ret += functionName;
        }
        return ret;
    }


	public static String getDescriptionTitle(Issue issue) {
		return getDescriptionTitle(getCategoryString(issue), getKingdom(issue), getAnalyzer(issue));
	}

	/**
	 * Returns the text between the "Summary" header and the first following section header,
	 * or the whole text if either is missing.
	 * @param abstractText
	 * @return
	 */
    public   static String getAbstractSummary(String abstractText) {
        // Section order in the text does not matter. Implication is preferred, then Execution,
        // then Reference Info. Whichever is found decides the end of the summary.
        String summaryText = "<b>Summary:</b>";
        int summaryIndex = abstractText.indexOf(summaryText);
        int implicationIndex = abstractText.indexOf("<b>Implication:</b>");
        int executionIndex   = abstractText.indexOf("<b>Execution:</b>");
        int referenceInfoIndex = abstractText.indexOf("<b>Reference Info:</b>");
        
        int firstSectionEndIndex = -1;
        
        if (implicationIndex >= 0) {
        	firstSectionEndIndex = implicationIndex;
        } else if (executionIndex >= 0){
        	firstSectionEndIndex = executionIndex;
        } else if (referenceInfoIndex >= 0) {
        	firstSectionEndIndex = referenceInfoIndex;
        }
        
        if (summaryIndex >= 0 && firstSectionEndIndex >= 0) {
        	// Two characters are skipped after the Summary tag and two are dropped before the
        	// section header. Example: with "<b>Summary:</b>" at index 0 (15 characters), the
        	// summary starts at index 17. If the header sits fewer than four characters after the
        	// tag, substring throws.
        	int startIdx = summaryIndex + summaryText.length() + 2;
            int endIdx = firstSectionEndIndex - 2;
            return abstractText.substring(startIdx, endIdx);
        } else {
            return abstractText;
        }
    }

	/**
	 * Example: ("XSS", "Input Validation", "Dataflow") gives "XSS (Input Validation, Dataflow)".
	 * An empty kingdom gives "XSS (Dataflow)".
	 */
	public static String getDescriptionTitle(String category,
			String kingdom, String analyzer) {
		StringBuffer buf = new StringBuffer();
		buf.append(category);
		buf.append(" (");
		if (!StringUtil.isEmpty(kingdom)) {
			buf.append(kingdom).append(", ");
		}
		buf.append(analyzer).append(")");

		return buf.toString();
	}

	/**
	 * A date exists only when DIFF_STATUS holds an AnalysisHistoryEntry. A plain string status
	 * gives null, even when it says removed.
	 */
	public static Date getRemovedDate(Issue issueWrapper) {
		AttributeValue attribute = issueWrapper.getAttribute(ModelConstants.DIFF_STATUS);
		if (attribute instanceof AnalysisHistoryEntry) {
			AnalysisHistoryEntry value = (AnalysisHistoryEntry)attribute;
			return value.getDate();
		}
		return null;
	}

	/**
	 * Looks up the status through the index by instance ID, so no Issue object is needed.
	 */
	public static boolean isIssueIDRemoved(IssueIndex index, String instanceID) {
		return isRemovedAttributeValue(index.getAttributeForIssue(instanceID, ModelConstants.DIFF_STATUS));
	}

	public static boolean isReintroduced(Issue issue) {
		AttributeValue attributeValue = issue.getAttribute(ModelConstants.DIFF_STATUS);
		
		return isReintroducedAttributeValue(attributeValue);
	}
	
	/**
	 * Same two-form test as isNewAttributeValue, against the REINTRODUCED status.
	 */
	private static boolean isReintroducedAttributeValue(AttributeValue attributeValue) {
		if (attributeValue instanceof StringAttributeValue) {
			StringAttributeValue stringAttributeValue = (StringAttributeValue)attributeValue;
			String stringValue = (stringAttributeValue.getString() == null ? null : stringAttributeValue.getString().trim());
			return UpdateStatus.REINTRODUCED.getStatus().equals(stringValue);
		}
		
		return UpdateStatus.REINTRODUCED.equals(getUpdateStatus(attributeValue));
	}

	public static String getDiffStatus(Issue issue) {
		AttributeValue attributeValue = issue.getAttribute(ModelConstants.DIFF_STATUS);
		if (attributeValue != null) {
			return attributeValue.getString();
		}
		return "<none>";

	}

    /**
     * return a SearchQuery to search for all issues of the specified product
     * @param product
     * @return
     */
    public static SearchQuery getProductSearchQuery(Product product) {
        // Matches the analysis-type attribute against the product's value. generatedIssueQuery
        // wraps the CUSTOM value in the same kind of comparer inside a negation.
        return new SearchQuery(ImmutableAttributes.ANALYSIS_TYPE, 
                new AttributeValueComparer(product.getAttributeValue()));
    }
    
    /**
     * return whether this is a custom issue
     * 
     * @param issue
     * @return
     */
    public static boolean isCustomIssue(Issue issue) {
	 // Compares the stored analysis-type value with the CUSTOM product's value using that value's
	 // equals.
	 AttributeValue av = issue.getAttribute(ImmutableAttributes.ANALYSIS_TYPE);
    	return  Product.CUSTOM.getAttributeValue().equals(av);
    }
    
	/**
	 * Non-null only for AnalysisHistoryEntry values. The is*AttributeValue helpers use it for
	 * their non-string branch.
	 */
	public static UpdateStatus getUpdateStatus(AttributeValue possibleMatch) {
		UpdateStatus updateStatus = null;
		if (possibleMatch instanceof AnalysisHistoryEntry) {
			updateStatus = 
				((AnalysisHistoryEntry)possibleMatch).getStatus();
		}
		return updateStatus;
	}


	public static AnalysisHistory getAnalysisHistory(Issue issue) {
		return (AnalysisHistory)issue.getAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY);
	}


	/**
	 * Scans the history entries in order and returns the date of the first one with NEW status.
	 * Gives null with no history or no such entry.
	 */
	public static Date getCreationDate(Issue issue) {
		AnalysisHistory hs = getAnalysisHistory(issue);
		
		if (hs != null) {
			for (AnalysisHistoryEntry entry: hs.getEntries()) {
				if (UpdateStatus.NEW.equals(entry.getStatus())) {
					return entry.getDate();
				}
			}
		}
		return null;
	}


	/**
	 * Returns a fresh ArrayList copy of the comment sub-values, or an empty list. Changing the
	 * result does not change the list the attribute returns.
	 */
	public static List<ThreadedSubValue> getComments(Issue issue) {
		CommentAttributeValue value = (CommentAttributeValue)issue.getAttribute(ModelConstants.ISSUE_COMMENTS);
		return value != null ? new ArrayList<ThreadedSubValue>(value.getSubValues()) : new ArrayList<ThreadedSubValue>();
	}

	/**
	 * Deleted attachments are filtered out. Each call builds a new HashSet, empty when there is no
	 * attachment attribute.
	 */
	public static Set<SubAttachment> getAttachments(Issue issue) {
		AttachmentAttributeValue value = 
			(AttachmentAttributeValue)issue.getAttribute(ModelConstants.ISSUE_ATTACHMENTS);
		if (value != null) {
			HashSet<SubAttachment> result = new HashSet<SubAttachment>();
			for (SubAttachment attachment: value.getAttachments()) {
				if (!attachment.isDeleted()) {
					result.add(attachment);
				}
			}
			return result;
		} else {
			return new HashSet<SubAttachment>();
		}
	}

	public static List<ThreadedSubValue> getHistory(Issue issue) {
		HistoryAttributeValue value = (HistoryAttributeValue)issue.getAttribute(ModelConstants.HISTORY);
		return value != null ? new ArrayList<ThreadedSubValue>(value.getSubValues()) : new ArrayList<ThreadedSubValue>();
	}


    /**
     * Exact, case-sensitive match against the string values of the four runtime products PTA, RTA,
     * RUNTIME and SECURITYSCOPE.
     */
    public static boolean isRuntimeProduct(String possibleMatch) {
        return Product.PTA.getAttributeValue().getString().equals(possibleMatch)
                || Product.RTA.getAttributeValue().getString().equals(possibleMatch)
                || Product.RUNTIME.getAttributeValue().getString().equals(possibleMatch)
                || Product.SECURITYSCOPE.getAttributeValue().getString().equals(possibleMatch);
    }
    
    public static boolean isRuntimeValue(AttributeValue possibleMatch) {
        return possibleMatch != null && isRuntimeProduct(possibleMatch.getString());
    }
    
    public static boolean isRuntime(Issue issue) {
        return issue != null && isRuntimeValue(issue.getAttribute(ImmutableAttributes.ANALYSIS_TYPE));
    }

	/**
	 * Accepts "pentest" in any case, or a name that convertAnalyzerForLegacyMappings turns into
	 * "pentest".
	 */
	public static boolean isPentest(String possibleValue) {
		return isPentestString(possibleValue) || isPentestString(convertAnalyzerForLegacyMappings(possibleValue));
	}

	private static boolean isPentestString(String possibleValue) {
		return "pentest".equalsIgnoreCase(possibleValue);
	}

	public static boolean isPentestValue(AttributeValue possibleMatch) {
		return possibleMatch != null && isPentest(possibleMatch.getString());
	}
	
	public static boolean isPentest(Issue issue) {
	    return issue != null && isPentestValue(issue.getAttribute(ImmutableAttributes.ANALYZER));
	}

	/**
	 * Checks only the converted form. isDataFlowValue also checks the raw string before
	 * converting.
	 */
	public static boolean isDataFlowName(String possibleValue) {
		return isDataFlowString(convertAnalyzerForLegacyMappings(possibleValue));
	}
	
	private static boolean isDataFlowString(String possibleValue) {
		return "dataflow".equalsIgnoreCase(possibleValue);
	}

	public static boolean isDataFlowValue(AttributeValue possibleMatch) {
		return possibleMatch != null && 
			(isDataFlowString(possibleMatch.getString()) ||
				isDataFlowString(convertAnalyzerForLegacyMappings(possibleMatch.getString())));
	}
    
	public static boolean isDataFlow(Issue issue) {
        return issue != null && isDataFlowValue(issue.getAttribute(ImmutableAttributes.ANALYZER));
	}
	
	/**
	 * Like isDataFlowName: only the converted name is compared with "controlflow".
	 */
	public static boolean isControlFlowName(String possibleValue) {
		return isControlFlowString(convertAnalyzerForLegacyMappings(possibleValue));
	}

	private static boolean isControlFlowString(String possibleValue) {
		return "controlflow".equalsIgnoreCase(possibleValue);
	}

	public static boolean isControlFlowValue(AttributeValue possibleMatch) {
		return possibleMatch != null && 
			(isControlFlowString(possibleMatch.getString()) ||
				isControlFlowString(convertAnalyzerForLegacyMappings(possibleMatch.getString())));
	}
    
	public static boolean isControlFlow(Issue issue) {
        return issue != null && isControlFlowValue(issue.getAttribute(ImmutableAttributes.ANALYZER));
	}
	
	/**
	 * Only the converted name is compared with "structural".
	 */
	public static boolean isStructuralName(String possibleValue) {
		return isStructuralString(convertAnalyzerForLegacyMappings(possibleValue));
	}

	private static boolean isStructuralString(String possibleValue) {
		return "structural".equalsIgnoreCase(possibleValue);
	}

	public static boolean isStructuralValue(AttributeValue possibleMatch) {
		return possibleMatch != null && 
			(isStructuralString(possibleMatch.getString()) ||
				isStructuralString(convertAnalyzerForLegacyMappings(possibleMatch.getString())));
	}
    
	public static boolean isStructural(Issue issue) {
        return issue != null && isStructuralValue(issue.getAttribute(ImmutableAttributes.ANALYZER));
	}
	
	/**
	 * Only the converted name is compared with "semantic". The ANALYZER_LOCAL message string is
	 * what converts to "semantic".
	 */
	public static boolean isSemanticStringName(String possibleValue) {
		return isSemanticString(convertAnalyzerForLegacyMappings(possibleValue));
	}

	private static boolean isSemanticString(String possibleValue) {
		return "semantic".equalsIgnoreCase(possibleValue);
	}

	public static boolean isSemanticValue(AttributeValue possibleMatch) {
		return possibleMatch != null && 
			(isSemanticString(possibleMatch.getString()) ||
				isSemanticString(convertAnalyzerForLegacyMappings(possibleMatch.getString())));
	}
    
	public static boolean isSemantic(Issue issue) {
        return issue != null && isSemanticValue(issue.getAttribute(ImmutableAttributes.ANALYZER));
	}
	

	/**
	 * Only issues whose analysis type is the WEBINSPECT product skip the header. A null issue
	 * counts as needing one.
	 */
	public static boolean abstractRequiresHeader(Issue issue) {
		if ( null == issue ) {
			// assume requirement if in doubt
			return true;
		}
		AttributeValue av = issue.getAttribute(ImmutableAttributes.ANALYSIS_TYPE);
		return !Product.WEBINSPECT.getAttributeValue().equals(av);
	}


	/**
	 * Checks the raw name and the converted name, both ignoring case, against "findbugs".
	 */
	public static boolean isFindbugs(String possibleMatch) {
		return isFindbugsString(possibleMatch) || isFindbugsString(convertAnalyzerForLegacyMappings(possibleMatch));
	}

	private static boolean isFindbugsString(String possibleValue) {
		return "findbugs".equalsIgnoreCase(possibleValue);
	}

	public static boolean isFindbugsValue(AttributeValue possibleMatch) {
		return possibleMatch != null && isFindbugs(possibleMatch.getString());
	}

	/**
	 * Evaluates the search tree against one issue. The tree calls the matcher below for each query
	 * leaf and combines the results.
	 */
	public static boolean matches(Issue issue, SearchTree<SearchQuery> searchQueries) {
		return searchQueries.matches(new SearchTree.Matcher<SearchQuery, Issue>() {

			// IssueIndex.ALL is compared by identity. When it matches, every attribute in the
			// master search-key list is tried instead of a single attribute.
			@Override
			public boolean matches(SearchQuery query, Issue value) {
				IssueAttribute att = query.getAttribute();
				boolean matches = false;
				if (att == IssueIndex.ALL) {
					matches = performAllAttributeMatch(value, query.getSearchComparer());
				} else {
					matches = query.getSearchComparer().stringMatchesSearch(value.getAttribute(att));
				}
				return matches;
			}
			
		}, issue);
	}

	/**
	 * Returns on the first attribute whose value the comparer accepts. An empty key collection
	 * gives false.
	 */
	public static boolean performAllAttributeMatch(Issue issue, SearchComparer searchComparer) {
		for (IssueAttribute attribute: IndexCollections.masterSearchKeyCollection) {
			if (searchComparer.stringMatchesSearch(issue.getAttribute(attribute))) {
				return true;
			}
		}
		return false;
	}

	public static String getSink(Issue issue) {
		return getStringAttribute(issue, ImmutableAttributes.SINK);
	}

	public static String getSinkContext(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.SINK_CONTEXT);
	}

	public static ReplacementStore getReplacementStore(Issue wrapped) {
		return (ReplacementStore)wrapped.getAttribute(ImmutableAttributes.REPLACEMENT_STORE);
	}

	public static String getPrimaryRuleId(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.PRIMARY_CLASS_ID);
	}

	public static String getSubType(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.SUBTYPE);
	}


	public static String getType(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.TYPE);
	}


	public static String getSource(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.SOURCE);
	}

	public static String getSourceFile(Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.SOURCE_FILE);
	}

	public static String getURL (Issue wrapped) {
		return getStringAttribute(wrapped, ImmutableAttributes.URL);
	}

	/**
	 * Fallback correlation rule. Its descriptors use the instance ID as collapse key, names are
	 * formatted as file:line, and collapsed issues are sorted by a comparator over the component
	 * formatter's attributes.
	 */
	private static class DefaultIssueCorrelativus implements IssueCorrelationRule, Serializable {
		
        private static final long serialVersionUID = 1L;
        String strategyGuid;
        private AttributeBasedFormatter nameFormatter;
        private AttributeBasedFormatter componentFormatter;
        
        private String displayName;
        private Comparator comp;
        private CorrelationRuleType ruleType;

		public DefaultIssueCorrelativus() {
		    initDefault();
		}
		
        /**
         * Builds every field. Both the constructor and readObject call it, so a deserialized
         * instance has the same defaults as a new one.
         */
        private void initDefault() {
            strategyGuid = ModelMessages.getSHARED_SINK();
            nameFormatter = new AttributeBasedFormatter(Arrays.asList(new Object[] { ImmutableAttributes.FILE_NAME, ":", 
                                                ImmutableAttributes.LINE_NUMBER }));
            componentFormatter = new AttributeBasedFormatter(Arrays.asList(new Object[] {"from ", 
                            ImmutableAttributes.SOURCE_FILE, ":", ImmutableAttributes.SOURCE_FILE }));
            displayName = "DefaultFinding";
            // The comparator is built from componentFormatter, so that formatter must be set
            // before this line.
            comp = new SequentialAttributeComparator(componentFormatter.getAttributes());
            ruleType = CorrelationRuleType.COLLAPSED_ISSUES;
		}


		@Override
		public List<CorrelatedIssueDescriptor> generate(Issue issue, boolean allowNull, boolean forceIncludeContextAttributes) {
			CorrelatedIssueDescriptor ret = new CorrelatedIssueDescriptor();
			ret.setCollapseKey(IssueUtil.getInstanceID(issue));
			ret.setCorrelationRule(this);

			return new ArrayList<CorrelatedIssueDescriptor>();
		}

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public AttributeBasedFormatter getComponentFormatter() {
            return componentFormatter;
        }

        @Override
        public AttributeBasedFormatter getNameFormatter() {
            return nameFormatter;
        }

        @Override
        public Comparator getComparator() {
            return comp;
        }

        @Override
        public String correlationRuleDisplayName() {
            return displayName;
        }

        @Override
        public String correlationRuleGUID() {
            return strategyGuid;
        }

        @Override
        public CorrelationRuleType getCorrelationRuleType() {
            return ruleType;
        }
        
		/**
		 * No field is written, only a null marker, because defaultWriteObject is not called.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeObject(null);
		}

		/**
		 * A null marker restores the defaults through initDefault instead of reading field values
		 * from the stream.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			Object marker = in.readObject();
			if (marker == null) {
				initDefault();
			}
		}

        @Override
        public long sizeOf() {
            return 4L;
        }

	}

	/**
	 * Example: a name that converts to "dataflow" with category "SQL" gives "dataflow.SQL". A null
	 * category gives "dataflow.None".
	 */
	public static String getAnalyzerDotCategory(String analyzer, String category) {
		return convertAnalyzerForLegacyMappings(analyzer) +
			"." +
			(category == null ? "None" : category);
	}

	/**
	 * Maps each message-string analyzer name to a fixed lower-case key by exact, case-sensitive
	 * match. canonicalizeAnalyzerName does the reverse.
	 */
	public static String convertAnalyzerForLegacyMappings(String analyzer) {
		if (ANALYZER_DFLOW.equals(analyzer)) {
			return "dataflow";
		} else if (ANALYZER_CFLOW.equals(analyzer)) {
			return "controlflow";
		} else if (ANALYZER_STRUCT.equals(analyzer)) {
			return "structural";
		} else if (ANALYZER_CONF.equals(analyzer)) {
			return "configuration";
		} else if (ANALYZER_LOCAL.equals(analyzer)) {
			return "semantic";
		} else if (ANALYZER_FINDBUGS.equals(analyzer)) {
			return "findbugs";
		} else if (ANALYZER_CONTENT.equals(analyzer)) {
			return "content";
		} else if (ANALYZER_BUFFER.equals(analyzer)) {
			return "buffer";
		} else if (ANALYZER_TRACER_INTEGRATION.equals(analyzer)) {
			return "tracerintegration";
		} else if (ANALYZER_NULLPTR.equals(analyzer)) {
			return "nullptr";
		} else if (ANALYZER_PENTEST.equals(analyzer)) {
			return "pentest";
		} else if (ANALYZER_STATISTICAL.equals(analyzer)) {
			return "statistical";
		} else if (ANALYZER_REMOVED.equals(analyzer)) {
		    return "removedissue";
		} else if (ANALYZER_CUSTOM.equals(analyzer)) {
		    return "customissue";
		}
		
		// any other analyzer name is returned with its first letter lower-cased
		return uncapitalize(analyzer);
	}
	
	/**
	 * Reverse of convertAnalyzerForLegacyMappings. A key that matches ignoring case is replaced by
	 * its message string. Any other name has the first letter of each word upper-cased. Example:
	 * "myAnalyzer" gives "MyAnalyzer".
	 */
	public static String canonicalizeAnalyzerName (String analyzerName) {
		if ("dataflow".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_DFLOW;
		} else if ("controlflow".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_CFLOW;
		} else if ("structural".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_STRUCT;
		} else if ("configuration".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_CONF;
		} else if ("semantic".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_LOCAL;
		} else if ("findbugs".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_FINDBUGS;
		} else if ("content".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_CONTENT;
		} else if ("buffer".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_BUFFER;
		} else if ("tracerintegration".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_TRACER_INTEGRATION;
		} else if ("nullptr".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_NULLPTR;
		} else if ("pentest".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_PENTEST;
		} else if ("statistical".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_STATISTICAL;
		} else if ("removedissue".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_REMOVED;
		} else if ("customissue".equalsIgnoreCase(analyzerName)) {
			analyzerName = ANALYZER_CUSTOM;
		} else {
			analyzerName = capitalize(analyzerName);
		}
		return analyzerName;
	}

	/**
	 * Guards null and empty names so that WordUtils is only called with text.
	 */
	private static String capitalize(String analyzerName) {
		if (!StringUtil.isEmpty(analyzerName)) {
			return WordUtils.capitalize(analyzerName);
		}
		return analyzerName;
	}

	private static String uncapitalize(String analyzer) {
		if (!StringUtil.isEmpty(analyzer)) {
			return WordUtils.uncapitalize(analyzer);
		}
		return analyzer;
	}

	/**
	 * Normalizes a URI so that it can be compared to other paths: the parameters
	 * are removed, and then the first path element, taken to be the web app context.
	 *
	 * Ex: 
	 *    uri = "/context/path/myxml.cfm"
	 *    
	 *    The resulting normalized URI will be:
	 *       "/path/myxml.cfm"
	 *       
	 * A URI that contains only a context, such as "/context", is returned unchanged,
	 * as is any URI when IssueCorrelationManager.ignoreContextInURIs() is set.
	 * 
	 * @param uri
	 * @return uri pointing to web app without context information if it 
	 *      can be derived, or the same value as input if no there is no 
	 *      context, or no apparent context.
	 */
    public static String removeContextAndParameters(String uri) {
        // Parameters are removed first, so a '/' inside the query string can never be taken for
        // the end of the context. Example: "/ctx/a.cfm?x=/y" becomes "/a.cfm".
        return removeContext(removeParameters(uri));
    }

    /**
     * Remove parameters from uri if it has them in URL format. If not
     * in that format, ignore.
     * 
     * @param uri
     * @return uri without parameters
     */
    public static String removeParameters(String uri) {
        if (uri == null)
            return null;
        // Cuts at the first '?', so a second '?' is dropped along with everything after it.
        // Example: "a.cfm?x=1" becomes "a.cfm".
        int questionMark = uri.indexOf('?');
        return questionMark == -1 ? uri : uri.substring(0, questionMark);
    }

    /**
     * This method removes the stuff at the begging that we believe is part of a context.
     * see removeContextAndParameters() for details on its use.
     * @param uri
     * @return
     */
    private static String removeContext(String uri) {
        // Example: "ctx/page.cfm" without a leading slash also becomes "/page.cfm". The result
        // always starts with the '/' that ends the context. An empty string comes back as "".
        if (uri == null)
            return null;
        
        // sometimes we don't care about context, see if that option is set here
        if( IssueCorrelationManager.ignoreContextInURIs() ) {
            return uri;
        }

        // where to start looking for the '/' that starts the path info
        int startIndex = 0;

        // if we start with a leading "/" then don't include it as part of the context
        if (uri.startsWith("/")) {
            startIndex = 1;
        }
        // the '/' that starts the path info is the first one not in the context.
        int endOfContext = uri.indexOf("/", startIndex);

        // there was no path info, so just return what we were passed, e.g. "UnknownContext"
        if (endOfContext == -1)
            return uri;

        // The uri looks like this: "/context/reply.cfm"
        // We are looking to return just: "/reply.cfm"
        return uri.substring(endOfContext);
    }
	
	
	/**
     * Retrieves the request ID from a list of headers based on the configured request ID headers and attributes
     * 
     * @param headers
     * @return
     */
    public static String getRequestId(List<NameValuePair> headers) {
        // Configured entries are tried in the LinkedHashMap's insertion order, and headers in list
        // order inside each one. So the first configured header that yields a non-empty ID wins,
        // even if a later-configured header appears earlier in the list.
        if (CollectionUtil.isEmpty(headers)) { return null;}
        
        LinkedHashMap<String, String> requestIDHeadersAndAttributes = IssueCorrelationManager.getRequestIDHeadersAndAttributes();
        if (CollectionUtil.isEmpty(requestIDHeadersAndAttributes)) { return null;}
        
        for (Map.Entry<String, String> requestIDHeaderAndAttribute: requestIDHeadersAndAttributes.entrySet()) {
            String requestIDHeader = requestIDHeaderAndAttribute.getKey();
            String requestIDAttribute = requestIDHeaderAndAttribute.getValue();
            for (NameValuePair header: headers) {
                String headerName = header.getName();
                String headerValue = header.getValue();
                // Header names are matched ignoring case. The attribute name inside the value is
                // matched case-sensitively in parseRequestId.
                if (headerName.equalsIgnoreCase(requestIDHeader)) {
                    String requestID = parseRequestId(headerValue, requestIDAttribute);
                    if (!StringUtil.isEmpty(requestID)) {
                        return requestID;
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Splits the header value into parts on ',' or ';', then each part on ':' or '='. Only the
     * first two pieces are used, so "id=a:b" yields "a". Example: value "id=\"abc\"; x=1" with
     * attribute "id" gives abc.
     */
    private static String parseRequestId(String headerValue,
            String requestIDAttribute) {
        if (StringUtil.isEmpty(headerValue) || StringUtil.isEmpty(requestIDAttribute)) { return null; }
        
        String[] attributes = headerValue.split("[,;]");
        if (attributes != null && attributes.length > 0) {
            for (String attribute: attributes) {
                String[] nameAndValue = attribute.split("[:=]");
                if (nameAndValue != null && nameAndValue.length >= 2) {
                    String attributeName = nameAndValue[0].trim();
                    String attributeValue = nameAndValue[1].trim();
                    if (requestIDAttribute.equals(attributeName)) {
                        // Exactly one pair of surrounding double quotes is removed. A lone '"' is
                        // both the first and last character, so substring(1, 0) would throw.
                        if (attributeValue.startsWith("\"") && attributeValue.endsWith("\"")) {
                            return attributeValue.substring(1, attributeValue.length() -1);
                        }
                        return attributeValue;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Joins request IDs in requestIdsToString and splits them apart again in
     * requestIdsStringToList.
     */
    public static final String REQUEST_ID_SEP = "|";
	
    /**
     * Converts a set of request IDs to a String representation.
     * 
     * @param requestIds
     * @return String representation of request IDs, or null if requestIds is null/empty
     */
    public static String requestIdsToString(Collection<String> requestIds) {
        // Duplicates are removed through a HashSet, so the joined order is not the input order.
        // Example: ["a", "b", "a"] gives "a|b" or "b|a". Null or empty input gives null.
        if (CollectionUtil.isEmpty(requestIds)) {return null;}
        
        Set<String> filteredIds = new HashSet<String>();
        for (String requestId: requestIds) {
            filteredIds.add(requestId);
        }
        
        return StringUtil.join(filteredIds, REQUEST_ID_SEP);
    }
	
    /**
     * Converts a String representation of request IDs to a List of request IDs
     * 
     * @param requestIdsString
     * @return list of request IDs, or null if requestIdsString is null/empty
     */
    public static List<String> requestIdsStringToList(String requestIdsString) {
        if (StringUtil.isEmpty(requestIdsString)) {return null;}
        // Reverses requestIdsToString by splitting on the first character of REQUEST_ID_SEP.
        return StringUtil.split(requestIdsString, REQUEST_ID_SEP.charAt(0));
    }

    public static final String ATTRIBUTE_VALUE_NONE = "<none>";
	/**
	 * Return an issue title in the context of the users information (short or full names)
     * @param issue
     * @param contentProvider
     * @return
     */
    public static String getIssueTitle(DisplayableIssue issue, ContentProvider contentProvider) {
        // The choice between short and full file names comes from the content provider's user
        // info.
        return getIssueTitle(issue, contentProvider.getUserInfoProvider().isUsingShortFilenames());
    }
    
    /**
     * Return an issue title in the context of the users information (short or full names)
     * @param issue
     * @param usingShortFilenames
     * @return
     */
    public static String getIssueTitle(DisplayableIssue issue, boolean usingShortFilenames) {
        StringBuilder stringBuilder = new StringBuilder();
        if (usingShortFilenames) {
            stringBuilder.append(IssueUtil.getShortFileName(issue));
        } else {
            stringBuilder.append(IssueUtil.getFullFileName(issue));
        }

        int lineNumber = IssueUtil.getLineNumber(issue);
        if (lineNumber > 0) {
            stringBuilder.append(':').append(lineNumber);
        }
        
        return stringBuilder.toString();
    }
    

}
