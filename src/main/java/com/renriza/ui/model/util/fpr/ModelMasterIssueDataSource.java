/*
 * Merges an imported issue's audit data into the issues already loaded in the model: for each
 * issue it decides whether it is a sub-issue, resolved, modified or unmodified, and hands the
 * merge itself to the AuditInfoParser. The constructor collects the ids of every known attribute,
 * and cleanInvalidAttribute uses that set to strip unknown tags and history entries from imported
 * issues. handleProjectInfo replaces the stored timestamp with the imported write date; migrateIID
 * migrates ids only when that date is earlier than the last scan, so handleProjectInfo has to run
 * first for the date to count. History comparisons filter both sides, then walk the model's sorted
 * history and the imported manager-then-client trail in step.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.History;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ProjectInfo;
import com.renriza.manager.schema.Tag;
import com.renriza.manager.schema.TagHistory;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.audit.IssueMigratingMasterIssueDataSource;
import com.renriza.ui.model.xml.audit.IssueProvider;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringUtils;

/**
 * An implementation of the master data source.
 */
class ModelMasterIssueDataSource extends IssueMigratingMasterIssueDataSource {

	static ILogger logger = MessageManager.getLogger(ModelMasterIssueDataSource.class);
	/**
	 * Counts of merges through handleResolvedIssue and handleModifiedIssue, reported by
	 * getNumberResolved and getNumberModified; unmodified issues and sub-issues treated as
	 * unmodified are not counted.
	 */
	private int numResolved = 0;
	private int numModified = 0;
	private final AuditInfoParser auditInfoParser;
	private final AttributeProvider attributeProvider;
	private final HashSet<String> attrGuidSet;
	/**
	 * Starts at construction time, so until handleProjectInfo supplies a write date, migration
	 * happens only if timeOfLastScan lies after construction.
	 */
	private long timestamp = System.currentTimeMillis();
	private long timeOfLastScan;

	public ModelMasterIssueDataSource(Properties iidMapping, AuditInfoParser auditInfoParser,
			AttributeProvider attributeProvider, IssueProvider issueProvider, ProjectInfoHandler projectInfoHandler,
			long timeOfLastScan) {
		super(iidMapping, issueProvider, projectInfoHandler);
		this.attributeProvider = attributeProvider;
		this.auditInfoParser = auditInfoParser;
		this.timeOfLastScan = timeOfLastScan;

		// Ids accepted by clean; anything whose id is absent here is removed from imported issues.
		attrGuidSet = new HashSet<String>();

		Iterator iter = attributeProvider.getAttributes().iterator();
		while (iter.hasNext()) {
			IssueAttribute attr = (IssueAttribute) iter.next();
			attrGuidSet.add(attr.getId());
		}

		// Model constant attributes are added as well, so their tags survive cleaning even when
		// the attribute provider does not list them.
		iter = ModelConstants.MODEL_CONSTANT_ATTRIBUTES.iterator();
		while (iter.hasNext()) {
			IssueAttribute attr = (IssueAttribute) iter.next();
			if (!attrGuidSet.contains(attr.getId())) {
				attrGuidSet.add(attr.getId());
			}
		}
	}

	@Override
	protected String migrateIID(String iid) {
		if (shouldMigrate()) {
			return super.migrateIID(iid);
		} else {
			return iid;
		}
	}

	/**
	 * Example: imported write date 1000 ms and last scan 2000 ms gives true and ids are migrated;
	 * a write date of 3000 ms returns the iid unchanged.
	 */
	private boolean shouldMigrate() {
		return timestamp < timeOfLastScan;
	}

	@Override
	public Map<String, String> getStoredValues(String instanceId, Set<String> attributeGUIDS) {
		// An unknown instance id yields an empty map; attributes with no value map to
		// ResolutionFeedback's null string rather than being left out.
		Map<String, String> vals = new HashMap<String, String>();
		Issue iss = getIssue(instanceId);
		if (iss != null) {
			for (String guid : attributeGUIDS) {
				IssueAttribute att = attributeProvider.getAttributeByID(guid);
				AttributeValue av = iss.getAttribute(att);
				if (av != null) {
					vals.put(guid, av.getString());
				} else {
					vals.put(guid, ResolutionFeedback.getNullValueString());
				}
			}
		}
		return vals;
	}

	@Override
	public void handleResolvedIssue(IssueBase iss, List<TagHistory> removedConflictHistory, String resolveUserName,
			AuditHistorySummary historySummary) {
		MessageManager.logTrace("merging resolved issue: " + iss.getInstanceId());
		// The removed conflict history and resolving user are passed through so the parser can
		// record the resolution.
		DisplayableIssue origIssue = getIssue(iss.getInstanceId());
		auditInfoParser.mergeIssues(origIssue, iss, removedConflictHistory, resolveUserName, historySummary);
		numResolved++;
	}

	@Override
	public void handleModifiedIssue(IssueBase iss, boolean subIssue, AuditHistorySummary historySummary) {
		MessageManager.logTrace("merging modified issue: " + iss.getInstanceId());
		DisplayableIssue origIssue = getIssue(iss.getInstanceId());

		// check original audit trail
		if (subIssue && origIssue != null) {
			HistoryAttributeValue value = (HistoryAttributeValue) origIssue
					.getThreadedValue(ModelConstants.HISTORY);
			if (value.getSubValues().size() > getAuditTrailSize(iss)) {
				MessageManager.logTrace("treating sub-issue as unmodified: " + iss.getInstanceId());
				handleUnmodifiedIssue(iss);
				return;
			}
		}

		auditInfoParser.mergeIssues(origIssue, iss, null, null, historySummary);
		numModified++;
	}

	/**
	 * Counts raw entries without the filtering of makeImportTrail; a missing trail or a null list
	 * counts as zero.
	 */
	private int getAuditTrailSize(IssueBase iss) {
		int total = 0, managerSize = 0, clientSize = 0;
		History managerHistory = iss.getManagerAuditTrail();
		if (managerHistory != null) {
			List list = managerHistory.getTagHistory();
			if (list != null) {
				managerSize = list.size();
			}
		}
		History clientHistory = iss.getClientAuditTrail();
		if (clientHistory != null) {
			List list = clientHistory.getTagHistory();
			if (list != null) {
				clientSize = list.size();
			}
		}
		return managerSize + clientSize;
	}

	@Override
	public void handleUnmodifiedIssue(IssueBase iss) {
		MessageManager.logTrace("merging unmodified issue: " + iss.getInstanceId());

		String iid = iss.getInstanceId();
		DisplayableIssue origIssue = getIssue(iid);
		auditInfoParser.mergeComments(iss, origIssue, null);
	}

	@Override
	public void handleProjectInfo(ProjectInfo data) {
		// The write date replaces the timestamp used by shouldMigrate; any failure reading it is
		// logged and the previous timestamp is kept. The data, even null, is always forwarded to
		// projectInfoHandler.
		if (data != null) {
			try {
				XMLGregorianCalendar writeDate = data.getWriteDate();
				if (writeDate != null) {
					timestamp = writeDate.toGregorianCalendar().getTimeInMillis();
				}
			} catch (Exception e) {
				MessageManager.logError("Exception reading audit.xml write date", e);
			}
		}
		projectInfoHandler.handleProjectInfo(data);
	}

	@Override
	public boolean isSubIssue(IssueBase issue) {

		// Returns false only at the first pair that differs; it returns true when there is no
		// model issue after checkCustomIssue, no history attribute, both filtered histories are
		// empty, or one side is a prefix of the other. Example: model A,B against imported A,B,C
		// gives true; against A,X gives false.
		DisplayableIssue iss = getIssue(issue.getInstanceId());
		iss = auditInfoParser.checkCustomIssue(issue, iss);
		if (iss == null) {
			return true;
		}
		HistoryAttributeValue val = (HistoryAttributeValue) iss.getAttribute(ModelConstants.HISTORY);
		if (val != null) {

			List<TagHistory> importTrail = makeImportTrail(issue);

			Iterator<TagHistory> importedHistory = importTrail.iterator();

			// Copying into a TreeSet puts the model history in the ordering of HistorySubValue
			// before it is filtered and paired with the imported trail.
			Set<HistorySubValue> sortedSet = new TreeSet<HistorySubValue>(val.getSubValues());
			removeNotRelevantEntries(sortedSet);

			if (sortedSet.isEmpty() && importTrail.isEmpty()) {
				return true;
			}

			for (HistorySubValue historySubValue : sortedSet) {
				if (!importedHistory.hasNext()) {
					return true;
				}

				TagHistory importHistory = importedHistory.next();
				if (!historyEquals(historySubValue, importHistory)) {
					return false;
				}

			}

			if (importedHistory.hasNext()) {
				return true;
			}

		}
		// no differing history entry found
		return true;

	}

	@Override
	public AuditHistorySummary analiseIssueHistories(IssueBase importedIssue) {
		DisplayableIssue existedIssue = getIssue(importedIssue.getInstanceId());
		existedIssue = auditInfoParser.checkCustomIssue(importedIssue, existedIssue);

		// Defaults when no model issue or history exists: sub-issue true and suppression taken
		// from the imported issue's own flag.
		AuditHistorySummary result = new AuditHistorySummary(true, calcDefaultSuppressed(importedIssue));
		if (existedIssue != null) {

			HistoryAttributeValue existedHistoryAttr = (HistoryAttributeValue) existedIssue
					.getAttribute(ModelConstants.HISTORY);
			if (existedHistoryAttr != null) {
				List<TagHistory> importTrail = makeImportTrail(importedIssue);
				Set<HistorySubValue> existedHistory = new TreeSet<HistorySubValue>(
						existedHistoryAttr.getSubValues());
				removeNotRelevantEntries(existedHistory);
				if (!existedHistory.isEmpty() || !importTrail.isEmpty()) {

					Iterator<HistorySubValue> existedIter = existedHistory.iterator();
					Iterator<TagHistory> importedIter = importTrail.iterator();

					GregorianCalendar latestImportedSuppressTime = null;
					Date latestExistedSuppressTime = null;

					// Walks both histories in step to the end of the longer one; once a pair is
					// found not to match, isItSubIssue is no longer called, so the result stays
					// false. The loop also remembers the edit time of the last entry on each side
					// carrying the compared tag id.
					while (existedIter.hasNext() || importedIter.hasNext()) {
						TagHistory importedItem = importedIter.hasNext() ? importedIter.next() : null;
						HistorySubValue existedItem = existedIter.hasNext() ? existedIter.next() : null;
						if (result.isSubIssue()) {
							result.setSubIssue(isItSubIssue(importedItem, existedItem));
						}
						// collect suppression timing info
						if (importedItem != null
								&& "22222222-2222-2222-2222-222222222222".equals(
										importedItem.getTag().getId())) {
							latestImportedSuppressTime = importedItem.getEditTime().toGregorianCalendar();
						}
						if (existedItem != null
								&& "22222222-2222-2222-2222-222222222222".equals(
										existedItem.getAttributeId())) {
							latestExistedSuppressTime = existedItem.getTimestamp();

						}
					}
					// Decides suppression from whichever side recorded its matching entry last.
					result.setLatestSuppressed(calcLatestSuppressed(latestImportedSuppressTime,
							latestExistedSuppressTime, importedIssue, existedIssue));
					return result;

				}
			}
		}

		return result;
	}

	private boolean calcDefaultSuppressed(IssueBase importedIssue) {
		return importedIssue != null ? importedIssueIsSuppressed(importedIssue) : false;
	}

	/**
	 * True when both sides are exhausted, when only the imported side has an entry, or when both
	 * entries match; a model entry without an imported counterpart gives false.
	 */
	private boolean isItSubIssue(TagHistory importedItem, HistorySubValue existedItem) {
		return (importedItem == null && existedItem == null) || (importedItem != null && existedItem == null)
				|| (importedItem != null && historyEquals(existedItem, importedItem));
	}

	/**
	 * Compares the latest recorded times: a missing side defers to the other, and equal times go
	 * to the imported issue because before is strict. Example: imported 10:00 and model 11:00
	 * returns the model issue's suppressed flag.
	 */
	private boolean calcLatestSuppressed(GregorianCalendar latestImportedSuppressTime,
			Date latestExistedSuppressTime, IssueBase importedIssue, DisplayableIssue existedIssue) {
		boolean result;
		if (latestImportedSuppressTime == null && latestExistedSuppressTime == null) {
			result = importedIssueIsSuppressed(importedIssue);
		} else if (latestImportedSuppressTime == null) {
			result = existedIssue.isSuppressed();
		} else if (latestExistedSuppressTime == null) {
			result = importedIssueIsSuppressed(importedIssue);
		} else {
			GregorianCalendar latestExistedSuppressTimeC = new GregorianCalendar();
			latestExistedSuppressTimeC.setTime(latestExistedSuppressTime);
			if (latestImportedSuppressTime.before(latestExistedSuppressTimeC)) {
				result = existedIssue.isSuppressed();
			} else {
				result = importedIssueIsSuppressed(importedIssue);
			}
		}
		return result;
	}

	private boolean importedIssueIsSuppressed(IssueBase importedIssue) {
		// A null suppressed flag counts as not suppressed.
		return importedIssue.isSuppressed() == null ? false : importedIssue.isSuppressed().booleanValue();
	}

	/**
	 * Manager entries come before client entries; they are copied into a new list, so filtering
	 * here leaves the issue's own trails intact.
	 */
	private List<TagHistory> makeImportTrail(IssueBase issue) {
		List<TagHistory> importTrail = new ArrayList<TagHistory>();
		if (issue.getManagerAuditTrail() != null) {
			importTrail.addAll(issue.getManagerAuditTrail().getTagHistory());
		}
		if (issue.getClientAuditTrail() != null) {
			importTrail.addAll(issue.getClientAuditTrail().getTagHistory());
		}
		removeNotRelevantEntries(importTrail);

		return importTrail;
	}

	/** remove not relevant history entries */
	private void removeNotRelevantEntries(Collection importTrail) {
		for (Iterator iterator = importTrail.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if (o instanceof TagHistory) {
				TagHistory tagHistory = (TagHistory) o;
				if (tagHistory.getTag().getId().equals("11111111-1111-1111-1111-111111111111")) {
					iterator.remove();
				} else if (tagHistory.getTag().getId().equals(ModelConstants.USER.getId())) {
					iterator.remove();
				} else {
					boolean conflict = tagHistory.isResolve() != null && tagHistory.isResolve() ? true : false;
					if (conflict) {
						iterator.remove();
					}
				}
			}
			if (o instanceof HistorySubValue) {
				HistorySubValue historySubValue = (HistorySubValue) o;

				if (ModelConstants.ISSUE_COMMENTS.getId().equals(historySubValue.getAttributeId())) {
					iterator.remove();
				} else if (ModelConstants.USER.getId().equals(historySubValue.getAttributeId())) {
					iterator.remove();
				} else if (historySubValue.isResolvedConflict()) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public int getNumberResolved() {
		return numResolved;
	}

	@Override
	public int getNumberModified() {
		return numModified;
	}

	@Override
	public void cleanInvalidAttribute(IssueBase issue) {
		if (issue.getClientAuditTrail() != null) {
			clean(issue.getClientAuditTrail().getTagHistory());
		}

		if (issue.getManagerAuditTrail() != null) {
			clean(issue.getManagerAuditTrail().getTagHistory());
		}

		clean(issue.getTag());

	}

	/**
	 * A null collection is ignored; an element that is neither TagHistory nor Tag keeps a null id,
	 * which is not in the set, so it is removed.
	 */
	private void clean(Collection vals) {
		if (vals == null) {
			return;
		}
		String attrGuid;

		for (Iterator iterator = vals.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			attrGuid = null;
			if (o instanceof TagHistory) {
				TagHistory tagHistory = (TagHistory) o;
				attrGuid = tagHistory.getTag().getId();
			}
			if (o instanceof Tag) {
				Tag tag = (Tag) o;
				attrGuid = tag.getId();
			}
			if (!attrGuidSet.contains(attrGuid)) {
				iterator.remove();
			}
		}

	}

	/**
	 * Compares attribute id, new and old value, user and edit time. A null value on the model side
	 * requires a null imported value, but a null imported value alongside a model value still
	 * passes. Edit times must match to the millisecond, and user names are compared null-safely.
	 */
	private boolean historyEquals(HistorySubValue historySubValue, TagHistory importHistory) {
		if (!historySubValue.getAttributeId().equals(importHistory.getTag().getId())) {
			return false;
		}

		if (historySubValue.getNewValue() == null && importHistory.getTag().getValue() != null) {
			return false;
		}

		if ((historySubValue.getNewValue() != null && importHistory.getTag().getValue() != null)
				&& !historySubValue.getNewValue().getString().equals(importHistory.getTag().getValue())) {
			return false;
		}

		if (historySubValue.getOldValue() == null && importHistory.getOldValue() != null) {
			return false;
		}

		if ((historySubValue.getOldValue() != null && importHistory.getOldValue() != null)
				&& !historySubValue.getOldValue().getString().equals(importHistory.getOldValue())) {
			return false;
		}

		if (!StringUtils.equals(historySubValue.getUserName(), importHistory.getUsername())) {
			return false;
		}

		if (historySubValue.getTimestamp().compareTo(importHistory.getEditTime().toGregorianCalendar().getTime()) != 0) {
			return false;
		}

		return true;
	}

	@Override
	public HistoryAttributeValue getMasterIssueHistory(IssueBase issue) {
		// Returns null when the issue is unknown to the model.
		DisplayableIssue iss = getIssue(issue.getInstanceId());
		if (iss == null) {
			return null;
		}
		return (HistoryAttributeValue) iss.getAttribute(ModelConstants.HISTORY);
	}

}
