/*
 * Takes per-issue parse callbacks and writes each reported value as an attribute of the current
 * issue in an IssueIndex, and reads some values back through the getters. Each issue is bracketed
 * by startIssue and endIssue. The current issue id lives in a per-thread slot, so every thread
 * tracks its own issue, and any setter or getter called outside that bracket fails in getIid.
 * startIssue sets the issue's diff status from its stored analysis history. The setters store
 * values tagged PERSIST_DURING_PARSING and fire SystemFiredEvent. endIssue runs correlation,
 * records the instance id and empties the slot so the next issue can start.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.pub.issueparsing.NameValuePair;
import com.renriza.pub.issueparsing.ParsedVulnerability;
import com.renriza.pub.issueparsing.PenTestRequest;
import com.renriza.pub.issueparsing.PriorityValues;
import com.renriza.pub.issueparsing.Request;
import com.renriza.pub.issueparsing.RuntimeRequest;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.correlation.CorrelatedIssueDescriptor;
import com.renriza.ui.model.correlation.CorrelationRuleType;
import com.renriza.ui.model.correlation.IssueCorrelationManager;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.attribute.managers.ExternalListManager;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.interfaces.AbstractIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.CategorySourceType;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.AttributeValueFactory.AttributeValueType;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.CollectionUtil;
import com.renriza.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class IssueIndexParseHandler extends AbstractIssueParseHandler {
	/**
	 * Target of every read and write in this handler; attributes are keyed by the current issue
	 * id.
	 */
	private final IssueIndex index;

	/**
	 * Current issue id for the calling thread. It is null between issues, set by setIid or
	 * restartIssue, and removed by endIssue.
	 */
	private final ThreadLocal<String> localIid = new ThreadLocal<String>();
	/**
	 * Copied from the constructor's currentScan flag; startIssue uses it to choose between
	 * NEW/UPDATED/REINTRODUCED and REMOVED/IGNORED.
	 */
	private final boolean updateIssues;
	/**
	 * Date stamped on every analysis history entry that startIssue creates.
	 */
	private final Date scanDate;
	/**
	 * May be null, in which case endIssue skips correlation entirely.
	 */
	private final IssueCorrelationManager issueCorrelationManager;
	/**
	 * Queried each time a category is set, to fill the external list attributes.
	 */
	private final ExternalListManager externalListManager;

	/**
	 * Delegates with product.name(), so this is equivalent to the String constructor given the
	 * enum constant's name.
	 */
	public IssueIndexParseHandler(IssueIndex index, boolean currentScan, Date analysisDate, Product product,
			IssueCorrelationManager issueCorrelationManager, ExternalListManager externalListManager) {
		this(index, currentScan, analysisDate, product.name(), issueCorrelationManager, externalListManager);
	}

	public IssueIndexParseHandler(IssueIndex index, boolean currentScan, Date analysisDate, String productString,
			IssueCorrelationManager issueCorrelationManager, ExternalListManager externalListManager) {
		super(productString);
		this.index = index;
		this.updateIssues = currentScan;
		this.scanDate = analysisDate;
		this.issueCorrelationManager = issueCorrelationManager;
		this.externalListManager = externalListManager;
	}

	/**
	 * Decision table: stored issue with a current scan gives REINTRODUCED when its last entry is
	 * REMOVED, otherwise UPDATED. Stored issue with an older scan gives IGNORED and writes
	 * nothing. Unknown issue with a current scan gives NEW. Unknown issue with an older scan gives
	 * REMOVED. For example, an issue first seen while parsing a non-current scan is recorded as
	 * REMOVED, dated scanDate.
	 */
	@Override
	public UpdateStatus startIssue(String iid) {
		// Throws if this thread already has an unfinished issue, so endIssue must have run for the
		// previous one.
		setIid(iid);
		UpdateStatus ret;
		if (index.isStoringIssue(getIid())) {
			// Handle existing
			AnalysisHistory history = (AnalysisHistory) index.getAttributeForIssue(getIid(),
					ModelConstants.ISSUE_ANALYSIS_HISTORY);
			// Only the status of the newest entry matters here; a last status of REMOVED means the
			// issue disappeared in a prior scan and is back now.
			AnalysisHistoryEntry lastEntry = history.getLastEntry();

			if (updateIssues) {
				if (lastEntry.getStatus().equals(UpdateStatus.REMOVED)) {
					ret = UpdateStatus.REINTRODUCED;
				} else {
					ret = UpdateStatus.UPDATED;
				}
				// Add last entry (for a different scan) and set as new entry.
				AnalysisHistoryEntry historyEntry = AttributeValueFactory.getAnalysisHistoryEntry(scanDate, ret);
				// The new entry is added to the stored history object, and that same object is
				// written back under ISSUE_ANALYSIS_HISTORY. DIFF_STATUS receives the new entry,
				// so both attributes describe this scan.
				history.addEntry(historyEntry);
				index.setAttributeForIssue(getIid(), ModelConstants.DIFF_STATUS, historyEntry,
						IssueChangeType.SystemFiredEvent);
				index.setAttributeForIssue(getIid(), ModelConstants.ISSUE_ANALYSIS_HISTORY, history,
						IssueChangeType.SystemFiredEvent);
			} else {
				// IGNORED leaves the stored issue's history and diff status untouched.
				ret = UpdateStatus.IGNORED;
			}
		} else {
			if (updateIssues) {
				ret = UpdateStatus.NEW;
			} else {
				ret = UpdateStatus.REMOVED;
			}
			// If removed then we make analysis history for this scan a
			// removed entry
			final AttributeValue analysisHistory = AttributeValueFactory.getAnalysisHistory(scanDate, ret);
			index.setAttributeForIssue(getIid(), ModelConstants.DIFF_STATUS,
					((AnalysisHistory) analysisHistory).getLastEntry(), IssueChangeType.SystemFiredEvent);
			index.setAttributeForIssue(getIid(), ModelConstants.ISSUE_ANALYSIS_HISTORY, analysisHistory,
					IssueChangeType.SystemFiredEvent);
		}
		return ret;
	}

	@Override
	public void setVulnTrace(VulnTrace newVulnTrace) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.ANALYSIS_TRACE, newVulnTrace,
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void endIssue(String iid) {
		// The superclass's finishIssue runs first, while the thread's issue id is still set, so
		// correlation below reads the issue after that step.
		super.finishIssue();
		// Now is the time to correlate the issue.

		if (issueCorrelationManager != null) {
			// Builds a COLLAPSED_ISSUES correlation descriptor from a handle on this issue;
			// FINDING_GUID is written only when a descriptor comes back.
			CorrelatedIssueDescriptor descriptor = issueCorrelationManager.generate(new IssueHandle(getIid(), index),
					CorrelationRuleType.COLLAPSED_ISSUES);
			if (descriptor != null) {
				index.setAttributeForIssue(getIid(), ModelConstants.FINDING_GUID, descriptor,
						IssueChangeType.SystemFiredEvent);
			}
		}
		// The instance id attribute is always filled from the issue id itself, whether or not
		// correlation ran.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.INSTANCE_ID, AttributeValueFactory
				.getStringAttributeValue(getIid(), AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);

		// Clearing the slot lets the next setIid on this thread pass its check; if endIssue is
		// never reached, the thread's next startIssue throws.
		localIid.remove();
	}

	@Override
	public VulnTrace getVulnTrace() {
		return (VulnTrace) index.getAttributeForIssue(getIid(), ImmutableAttributes.ANALYSIS_TRACE);
	}

	@Override
	public void setProduct(String product) {
		// Product.valueOf throws IllegalArgumentException when the string is not an exact constant
		// name.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.ANALYSIS_TYPE, Product.valueOf(product)
				.getAttributeValue(), IssueChangeType.SystemFiredEvent);
	}

	public void setCategorySourceType(String categorySourceType) {
		// Same as setProduct: the string must match a CategorySourceType constant name exactly, or
		// valueOf throws.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.CATEGORY_SOURCE_TYPE, CategorySourceType.valueOf(
				categorySourceType).getAttributeValue(), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public String getFileName() {
		AttributeValue av = index.getAttributeForIssue(getIid(), ImmutableAttributes.FILE_NAME);
		// A missing file name reads as "" rather than null.
		return av == null ? "" : av.getString();
	}

	@Override
	public String getPackageName() {
		// When no package is stored, the inherited ensurePackageInit("") gets a chance to fill it,
		// and the attribute is read again; the result is "" if it is still absent.
		AttributeValue av = index.getAttributeForIssue(getIid(), ImmutableAttributes.PACKAGE);
		if (av == null) {
			ensurePackageInit("");
			av = index.getAttributeForIssue(getIid(), ImmutableAttributes.PACKAGE);
		}
		return av == null ? "" : av.getString();
	}

	/**
	 * Like the other string setters, this wraps the value as a string attribute marked
	 * PERSIST_DURING_PARSING and replaces any value stored under the same key.
	 */
	@Override
	public void setSource(String source) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SOURCE, AttributeValueFactory.getStringAttributeValue(
				source, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setSourceContext(String sourceContext) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SOURCE_CONTEXT, AttributeValueFactory
				.getStringAttributeValue(sourceContext, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setSink(String sink) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SINK, AttributeValueFactory.getStringAttributeValue(
				sink, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setSinkContext(String sinkContext) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SINK_CONTEXT, AttributeValueFactory
				.getStringAttributeValue(sinkContext, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setSourceFile(String sourceFile) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SOURCE_FILE, AttributeValueFactory
				.getStringAttributeValue(sourceFile, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setSourceLine(int sourceLine) {
		// Integer values go through the numeric getAttributeValue overload rather than the string
		// factory.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SOURCE_LINE, AttributeValueFactory.getAttributeValue(
				sourceLine, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setRemediationConstant(float remdiationConstant) {
		// Float values are wrapped the same way; getRemediationConstant reads this back through
		// getFloatAttributeValue.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.REMEDIATION, AttributeValueFactory.getAttributeValue(
				remdiationConstant, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setAccuracy(float acc) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.ACCURACY, AttributeValueFactory.getAttributeValue(acc,
				AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setImpact(float impact) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.IMPACT, AttributeValueFactory.getAttributeValue(impact,
				AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setLikelihood(float likelihood) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.LIKELIHOOD, AttributeValueFactory.getAttributeValue(
				likelihood, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setProbability(float probability) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.PROBABILITY, AttributeValueFactory.getAttributeValue(
				probability, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setPackageName(String packageNameCalc) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.PACKAGE, AttributeValueFactory
				.getStringAttributeValue(packageNameCalc, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public String getRuleId() {
		// Reads PRIMARY_CLASS_ID, the same attribute setPrimaryRuleID writes, and gives "" when
		// absent.
		AttributeValue attributeValue = index.getAttributeForIssue(getIid(), ImmutableAttributes.PRIMARY_CLASS_ID);
		return attributeValue == null ? "" : attributeValue.getString();
	}

	@Override
	public void setAudiencesForIssue(Set audiences) {
		// The raw Set is handed straight to the factory's audience builder.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.AUDIENCE,
				AttributeValueFactory.getAudienceValue(audiences), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setPrimaryRuleID(String classID) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.PRIMARY_CLASS_ID, AttributeValueFactory
				.getStringAttributeValue(classID, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setDescription(IssueDescription descriptionReference) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.DESCRIPTION, descriptionReference,
				IssueChangeType.SystemFiredEvent);
	}

	/**
	 * This overload and the next one only build a ParsedVulnerability and funnel it into the
	 * single-argument version.
	 */
	@Override
	public void setCategoryTypeAndSubType(String vulnType, String vulnSubType) {
		setCategoryTypeAndSubType(new ParsedVulnerability(vulnType, vulnSubType));
	}

	public void setCategoryTypeAndSubType(String vulnType, String vulnSubType, String mappedCategory) {
		setCategoryTypeAndSubType(new ParsedVulnerability(vulnType, vulnSubType, mappedCategory));
	}

	public void setCategoryTypeAndSubType(ParsedVulnerability parsedVulnType) {
		// The inherited getCategoryNames derives type, subtype, category and mapped category from
		// the parsed vulnerability.
		CategoryNames categoryNames = getCategoryNames(parsedVulnType);

		index.setAttributeForIssue(getIid(), ImmutableAttributes.TYPE, AttributeValueFactory
				.getStringAttributeValue(categoryNames.getType(), AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
		// TYPE and CATEGORY are always written; SUBTYPE and MAPPED_CATEGORY are written only when
		// non-null.
		if (categoryNames.getSubType() != null)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.SUBTYPE, AttributeValueFactory
					.getStringAttributeValue(categoryNames.getSubType(), AttributeValueType.PERSIST_DURING_PARSING),
					IssueChangeType.SystemFiredEvent);

		index.setAttributeForIssue(getIid(), ImmutableAttributes.CATEGORY, AttributeValueFactory
				.getStringAttributeValue(categoryNames.getCategory(), AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
		if (categoryNames.getMappedCategory() != null)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.MAPPED_CATEGORY, AttributeValueFactory
					.getStringAttributeValue(categoryNames.getMappedCategory(),
							AttributeValueType.PERSIST_DURING_PARSING),
					IssueChangeType.SystemFiredEvent);

		// The mapped category wins over the plain category for the external list lookup. For
		// example, with mapped category "M" and category "C", the lists are queried with "M"; with
		// no mapped category they are queried with "C".
		final String internalCategory = categoryNames.getMappedCategory() != null ? categoryNames.getMappedCategory()
				: categoryNames.getCategory();
		setExternalListAttributes(internalCategory);
	}

	/**
	 * Sets non-standard attributes, where the attribute name is the name of
	 * external list attributes, the value is the mapped category string for the
	 * external list the attribute represents.
	 */
	@SuppressWarnings("unchecked")
	private void setExternalListAttributes(String internalCategory) {
		// For each external list attribute, the manager maps the internal category to that list's
		// string. The attribute object itself is the index key, and empty or null mappings are
		// skipped, so an issue only gets entries for lists that know its category.
		Set<ExternalListAttribute> externalListAttributes = externalListManager.getExternalListAttributes();
		if (!CollectionUtil.isEmpty(externalListAttributes)) {
			for (ExternalListAttribute att : externalListAttributes) {
				String mappedCategoryString = externalListManager.getMappedCategoryString(att.getName(),
						internalCategory);
				if (!StringUtil.isEmpty(mappedCategoryString)) {
					index.setAttributeForIssue(getIid(), att, AttributeValueFactory.getStringAttributeValue(
							mappedCategoryString, AttributeValueType.PERSIST_DURING_PARSING),
							IssueChangeType.SystemFiredEvent);
				}
			}
		}
	}

	@Override
	public void setKingdom(String kingdom) {

		index.setAttributeForIssue(getIid(), ImmutableAttributes.KINGDOM, AttributeValueFactory
				.getStringAttributeValue(kingdom, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setAnalyzerName(String analyzerName) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.ANALYZER, AttributeValueFactory
				.getStringAttributeValue(analyzerName, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setIssueSpecificDescription(String description) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.ABSTRACT, AttributeValueFactory
				.getStringAttributeValue(description, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setSeverity(float severity) {
		// A severity of -1 is not stored at all, so -1 acts as a "no value" marker from the
		// parser.
		if (severity != -1)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.SEVERITY, AttributeValueFactory.getAttributeValue(
					severity, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setConfidence(float confidence) {
		// Same -1 marker as setSeverity: no CONFIDENCE attribute is written for it.
		if (confidence != -1)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.CONFIDENCE, AttributeValueFactory
					.getAttributeValue(confidence, AttributeValueType.PERSIST_DURING_PARSING),
					IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setMinVirtualCallConfidence(float minVirtualCallConfidence) {

		// Unlike severity and confidence, there is no -1 check here, so any value is stored.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE, AttributeValueFactory
				.getAttributeValue(minVirtualCallConfidence, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setPriority(PriorityValues priority) {
		// Priority is converted by the factory's dedicated getPriority rather than the string or
		// numeric wrappers.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.FRIORITY, AttributeValueFactory.getPriority(priority),
				IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setPrimaryRequest(Request request) {
		// A null request writes nothing. Body, HTTP version and method are each written only when
		// non-null, and parameters only when the list is non-empty, formatted by
		// appendNameValuePairs.
		if (request == null)
			return;
		if (request.getBody() != null)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_BODY,
					AttributeValueFactory.getStringAttributeValue(request.getBody(),
							AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		if (request.getHttpVersion() != null)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_HTTP_VERSION,
					AttributeValueFactory.getStringAttributeValue(request.getHttpVersion(),
							AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		if (request.getMethod() != null)
			index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_METHOD,
					AttributeValueFactory.getStringAttributeValue(request.getMethod(),
							AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		if (!CollectionUtil.isEmpty(request.getParameter()))
			index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_PARAMETERS,
					AttributeValueFactory.getStringAttributeValue(
							SCAPrettyPrinter.appendNameValuePairs(request.getParameter()),
							AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		// All headers are stored as one formatted string, then the cookie and request id are
		// pulled out of the same list.
		if (!CollectionUtil.isEmpty(request.getHeader())) {
			index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_HEADERS,
					AttributeValueFactory.getStringAttributeValue(
							SCAPrettyPrinter.appendNameValuePairs(request.getHeader()),
							AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			// Only the first header whose name matches COOKIE_HEADER.key, ignoring case, is
			// stored; the loop stops right after it. With headers [Host, cookie: a, Cookie: b],
			// REQUEST_COOKIES becomes "a".
			boolean setCookie = false;
			for (NameValuePair header : request.getHeader()) {
				if (!setCookie && ModelConstants.COOKIE_HEADER.key.equalsIgnoreCase(header.getName())) {
					index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_COOKIES, AttributeValueFactory
							.getStringAttributeValue(header.getValue(), AttributeValueType.PERSIST_DURING_PARSING),
							IssueChangeType.SystemFiredEvent);
					setCookie = true;
				}
				if (setCookie)
					break;
			}
			// Non-runtime requests take their request id from the headers here; runtime requests
			// get theirs from the block below instead.
			if (!(request instanceof RuntimeRequest)) {
				String requestID = IssueUtil.getRequestId(request.getHeader());
				if (!StringUtil.isEmpty(requestID))
					index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_ID, AttributeValueFactory
							.getStringAttributeValue(requestID, AttributeValueType.PERSIST_DURING_PARSING),
							IssueChangeType.SystemFiredEvent);
			}

		}
		// For runtime requests, the trigger string is stored when present. An explicit request id
		// list takes priority over the headers, and when that list yields a null string nothing is
		// written and the headers are not consulted.
		if (request instanceof RuntimeRequest) {
			RuntimeRequest runtimeRequest = (RuntimeRequest) request;
			if (runtimeRequest.getTriggerString() != null)
				index.setAttributeForIssue(getIid(), ImmutableAttributes.TRIGGER, AttributeValueFactory
						.getStringAttributeValue(runtimeRequest.getTriggerString(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			if (runtimeRequest.getRequestIdList() != null) {
				String requestIdsString = IssueUtil.requestIdsToString(runtimeRequest.getRequestIdList());
				if (requestIdsString != null) {
					index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_ID, AttributeValueFactory
							.getStringAttributeValue(requestIdsString, AttributeValueType.PERSIST_DURING_PARSING),
							IssueChangeType.SystemFiredEvent);
				}
			} else {
				String requestID = IssueUtil.getRequestId(request.getHeader());
				if (!StringUtil.isEmpty(requestID))
					index.setAttributeForIssue(getIid(), ImmutableAttributes.REQUEST_ID, AttributeValueFactory
							.getStringAttributeValue(requestID, AttributeValueType.PERSIST_DURING_PARSING),
							IssueChangeType.SystemFiredEvent);
			}
		}

		// This block runs after the runtime block, so if a request is both kinds, response
		// triggers written here replace the TRIGGER set above.
		if (request instanceof PenTestRequest) {
			PenTestRequest penTestRequest = (PenTestRequest) request;

			if (penTestRequest.getAttackPayload() != null) {
				index.setAttributeForIssue(getIid(), ImmutableAttributes.ATTACK_PAYLOAD, AttributeValueFactory
						.getStringAttributeValue(penTestRequest.getAttackPayload(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			}

			if (penTestRequest.getAttackType() != null) {
				// The attack type is stored by its enum constant name.
				index.setAttributeForIssue(getIid(), ImmutableAttributes.ATTACK_TYPE, AttributeValueFactory
						.getStringAttributeValue(penTestRequest.getAttackType().name(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			}

			if (penTestRequest.getWippTrigger() != null) {
				index.setAttributeForIssue(getIid(), ImmutableAttributes.WIPP_TRIGGER, AttributeValueFactory
						.getStringAttributeValue(penTestRequest.getWippTrigger(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			}

			if (penTestRequest.getStackTrace() != null) {
				index.setAttributeForIssue(getIid(), ImmutableAttributes.WIPP_SINK_TRACE, AttributeValueFactory
						.getStringAttributeValue(penTestRequest.getStackTrace(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			}

			if (penTestRequest.getVulnerableParameter() != null) {
				index.setAttributeForIssue(getIid(), ImmutableAttributes.VULNERABLE_PARAMETER, AttributeValueFactory
						.getStringAttributeValue(penTestRequest.getVulnerableParameter(),
								AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
			}

			if (penTestRequest.getResponse() != null) {
				PenTestRequest.Response response = penTestRequest.getResponse();

				if (response.getResponseString() != null) {
					index.setAttributeForIssue(getIid(), ImmutableAttributes.RESPONSE, AttributeValueFactory
							.getStringAttributeValue(response.getResponseString(),
									AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
				}

				// Response triggers are stored only when the list is non-empty, formatted into one
				// string by appendTriggers.
				if (!CollectionUtil.isEmpty(response.getTriggers())) {
					index.setAttributeForIssue(getIid(), ImmutableAttributes.TRIGGER, AttributeValueFactory
							.getStringAttributeValue(SCAPrettyPrinter.appendTriggers(response.getTriggers()),
									AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
				}
			}
		}
	}

	/*
	 * Secondary requests are not stored by this handler.
	 */
	public void setSecondaryRequests(List<? extends Request> otherRequests) {

	}

	@Override
	public String getAnalyzer() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.ANALYZER);
		// Unlike getFileName, a missing analyzer reads as null, not "".
		return value == null ? null : value.getString();

	}

	@Override
	public void setTaintFlags(String taint) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.TAINT_FLAGS, AttributeValueFactory
				.getStringAttributeValue(taint, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setClassName(String classname) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.CLASS_NAME, AttributeValueFactory
				.getStringAttributeValue(classname, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setFunctionName(String functionName) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.FUNCTION_NAME, AttributeValueFactory
				.getStringAttributeValue(functionName, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setReplacementStore(ReplacementStore replacementStore) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.REPLACEMENT_STORE, replacementStore,
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setFileName(String path) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.FILE_NAME, AttributeValueFactory
				.getStringAttributeValue(path, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setLineNumber(int line) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.LINE_NUMBER, AttributeValueFactory.getAttributeValue(
				line, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);

	}

	@Override
	public void setSnippetID(String snippetID) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.SNIPPET_ID, AttributeValueFactory
				.getStringAttributeValue(snippetID, AttributeValueType.PERSIST_DURING_PARSING),
				IssueChangeType.SystemFiredEvent);
	}

	@Override
	public void setURL(String url) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.URL, AttributeValueFactory.getStringAttributeValue(url,
				AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	/**
	 * Throws when this thread has no current issue, either before startIssue or after endIssue.
	 */
	public String getIid() {
		if (localIid.get() == null)
			throw new RuntimeException("Start Issue has not been called");
		return localIid.get();
	}

	/**
	 * Refuses to overwrite an unfinished issue, enforcing strict start/end pairing per thread.
	 */
	public void setIid(String iid) {
		if (localIid.get() != null)
			throw new RuntimeException("Start was called without first calling end issue");
		localIid.set(iid);
	}

	@Override
	public void restartIssue(String iid) {
		// Sets the id without setIid's check, so it replaces whatever issue this thread had and
		// lets a caller resume work on a given issue.
		localIid.set(iid);
	}

	@Override
	public String getCategory(boolean tryMapped) {
		// With tryMapped, a stored MAPPED_CATEGORY is returned first; otherwise CATEGORY is used,
		// and "" when that is also missing.
		if (tryMapped) {
			AttributeValue mappedValue = index.getAttributeForIssue(getIid(), ImmutableAttributes.MAPPED_CATEGORY);
			if (mappedValue != null)
				return mappedValue.getString();
		}
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.CATEGORY);
		return value == null ? "" : value.getString();
	}

	@Override
	public float getSeverity() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.SEVERITY);
		// How a missing value becomes a float is left to the inherited getFloatAttributeValue; the
		// other float getters share this path.
		return getFloatAttributeValue(value);

	}

	@Override
	public float getConfidence() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.CONFIDENCE);
		return getFloatAttributeValue(value);
	}

	@Override
	public float getMinVirtualCallConfidence() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE);
		return getFloatAttributeValue(value);
	}

	@Override
	public float getAccuracy() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.ACCURACY);
		return getFloatAttributeValue(value);
	}

	@Override
	public float getImpact() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.IMPACT);
		return getFloatAttributeValue(value);
	}

	@Override
	public float getProbability() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.PROBABILITY);
		return getFloatAttributeValue(value);
	}

	@Override
	public float getRemediationConstant() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.REMEDIATION);
		return getFloatAttributeValue(value);
	}

	@Override
	public String getIssueSpecificDescription() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.ABSTRACT);
		return value == null ? "" : value.getString();
	}

	@Override
	public ReplacementStore getReplacementStore() {
		return (ReplacementStore) index.getAttributeForIssue(getIid(), ImmutableAttributes.REPLACEMENT_STORE);
	}

	/**
	 * Clears the cached values for the vulnerabilities remembered values
	 */
	@Override
	public void clearPersistenceInfo() {
		// Delegates to the stored trace when there is one; with no trace it does nothing.
		VulnTrace vulnTrace = getVulnTrace();
		if (vulnTrace != null)
			vulnTrace.clearPersistenceInfo();
	}

	@Override
	public String getTaintFlags() {
		AttributeValue taintFlags = index.getAttributeForIssue(getIid(), ImmutableAttributes.TAINT_FLAGS);
		// Returns null, not "", when no taint flags are stored.
		return taintFlags == null ? null : taintFlags.getString();
	}

	@Override
	public void setContextID(int contextID) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.CONTEXT_ID, AttributeValueFactory.getAttributeValue(
				contextID, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	@Override
	public int getContextID() {
		AttributeValue value = index.getAttributeForIssue(getIid(), ImmutableAttributes.CONTEXT_ID);
		// Conversion, including a missing value, is left to the inherited getIntAttributeValue.
		return getIntAttributeValue(value);
	}

	@Override
	public void setDefenderCovered(String defenderCovered) {
		index.setAttributeForIssue(getIid(), ImmutableAttributes.COVERED_DEFENDER,
				AttributeValueFactory.getStringAttributeValue(defenderCovered,
						AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	}

	public void setManual(Boolean manual) {
		// A null Boolean is stored as false.
		index.setAttributeForIssue(getIid(), ImmutableAttributes.MANUAL,
				AttributeValueFactory.getAttributeValue(manual != null && manual), IssueChangeType.SystemFiredEvent);
	}

	/**
	 * Exposes the same index the handler writes to, so callers can read results after parsing.
	 */
	public IssueIndex getIndex() {
		return index;
	}

}
