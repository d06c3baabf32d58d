/*
 * Merges one issue's audit data with a master copy when both sides edited it, using a strategy
 * chosen at the first conflict and kept for every later call on this object. resolveConflict first
 * asks getResolvedAttributeValues for the value each client-modified attribute should end with. It
 * then empties the issue's client audit trail and rebuilds it with one new history item per
 * resolved attribute except comments. Along the way it collects the history entries that lost the
 * conflict into the list it returns. Under the latest-value strategy, each attribute's winner is
 * the source with the newest edit among master, client and manager history. Subclasses supply the
 * strategy prompt and the user names written into history items.
 */
package com.renriza.ui.model.xml.audit;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.manager.schema.History;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.Tag;
import com.renriza.manager.schema.TagHistory;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.util.fpr.AuditInfoWriter;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.util.DateUtil15;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public abstract class ResolutionFeedback {
	static ILogger logger = MessageManager.getLogger(ResolutionFeedback.class);

	/**
	 * Every instance id passed to resolveConflict, in call order and with duplicates kept;
	 * getResolvedInstanceIDS returns this list itself rather than a copy.
	 */
	private List<String> conflicts = new ArrayList<String>();

	/**
	 * Null until the first conflict; this class assigns it only once, from promptForAutoResolve,
	 * so that answer governs every later conflict.
	 */
	AutoResolveStrategy resolutionStrategy = null;
	/**
	 * Sentinel stored in value maps to mean the attribute was cleared; setTagForIssue reads it as
	 * an instruction to drop the tag.
	 */
	private static final String NULL_VALUE_STRING = "PLACEHOLDER_FOR_NULL";

	public List<String> getResolvedInstanceIDS() {
		return conflicts;
	}

	/**
	 * Returns the history entries displaced by the resolution, while the issue's tags and client
	 * audit trail are changed in place. Values are computed before the client trail is cleared,
	 * because getTheLatestAuditValues reads that trail from the issue.
	 */
	List<TagHistory> resolveConflict(String instanceId, MasterIssueDataSource master, IssueBase issue) throws JAXBException, DoNotMergeException {
		conflicts.add(instanceId);
		Map<String, String> valuesToUpdate = getResolvedAttributeValues(master, instanceId, issue);

		if (issue.getClientAuditTrail() == null) {
			issue.setClientAuditTrail(new History());
		}

		// Copy taken before clearing, so processValuesToUpdate can still weigh the old client
		// edits and move losing ones into the returned list.
		List<TagHistory> clientTagHistory = new LinkedList<TagHistory>(issue.getClientAuditTrail().getTagHistory());
		issue.getClientAuditTrail().getTagHistory().clear();

		// Master history is only needed to pick winners, so the other strategies get an empty list
		// here.
		List<TagHistory> masterTagHistory = 
				convertToTagHistoryList(
						resolutionStrategy==AutoResolveStrategy.DefaultToTheLatestValue?
								master.getMasterIssueHistory(issue): 
									null);

		// Under DefaultToMasterValue all prior client history is displaced at once; under the
		// latest-value strategy the list starts empty and is filled per attribute.
		List<TagHistory> removedConflictHistory = initiRemovedConflictHistory(clientTagHistory, masterTagHistory);

		processValuesToUpdate(issue, valuesToUpdate, clientTagHistory, masterTagHistory, removedConflictHistory);
		return removedConflictHistory;
	}

	private void processValuesToUpdate(IssueBase issue, Map<String, String> valuesToUpdate, 
			List<TagHistory> clientTagHistory,
			List<TagHistory> masterTagHistory,
			List<TagHistory> removedConflictHistory) throws JAXBException {
		for (Map.Entry<String, String> entry : valuesToUpdate.entrySet()) {
			String attributeGuid = entry.getKey();
			// this attribute is never updated during conflict resolution
			if (!ModelConstants.COMMENT_GUID.equals(attributeGuid)) {
				boolean useSystemTimeForHistory = true;
				long historyTime = 0;
				Tag updatedTag;
				if (resolutionStrategy==AutoResolveStrategy.DefaultToMasterValue) {
					updatedTag = setTagForIssue(issue, attributeGuid, entry.getValue());
				} else if (resolutionStrategy==AutoResolveStrategy.DefaultToImportValue) {
					updatedTag = getTagForAttribute(issue, attributeGuid);
				} else {
					// Passes the saved client copy explicitly, since the issue's own client trail
					// now holds only items added by this loop.
					WinnerInfo winner = whoDidTheLatestChangesOfTheAttribute(issue, clientTagHistory, attributeGuid, masterTagHistory);
					// Master wins: its value overwrites the tag, and this attribute's client
					// entries become displaced history.
					if (Winner.MASTER.equals(winner.getWinner())) {
						updatedTag = setTagForIssue(issue, attributeGuid, entry.getValue());
						copyCustomTagHistoryItems(removedConflictHistory, clientTagHistory, attributeGuid); 
					} else if (Winner.CLIENT.equals(winner.getWinner())) {
						updatedTag = getTagForAttribute(issue, attributeGuid);
						// The new history item reuses the client's winning edit time instead of
						// the current time, so the kept value keeps its original date.
						useSystemTimeForHistory = false;
						historyTime = winner.getLatestAuditTimeStamp();
						copyCustomTagHistoryItems(removedConflictHistory, masterTagHistory, attributeGuid); 
					} else {
						// The manager trail had the newest edit: the current tag is kept and this
						// attribute's client entries are displaced.
						updatedTag = getTagForAttribute(issue, attributeGuid);
						copyCustomTagHistoryItems(removedConflictHistory, clientTagHistory, attributeGuid); 
					}
				}
				// Only a client win carries a past edit time; both fixed strategies and the master
				// and manager outcomes stamp the item with the current time.
				if (useSystemTimeForHistory) {
					addHistoryItem(issue.getClientAuditTrail().getTagHistory(), updatedTag);
				} else {
					addHistoryItem(issue.getClientAuditTrail().getTagHistory(), updatedTag, DateUtil15.convertDateToXMLGregorianCalender(new Date(historyTime)));
				}
			}
		}
	}

	private List<TagHistory> initiRemovedConflictHistory(List<TagHistory> clientTagHistory, List<TagHistory> masterTagHistory) {
		List<TagHistory> removedConflictHistory;
		if (resolutionStrategy==AutoResolveStrategy.DefaultToMasterValue) {
			removedConflictHistory = new LinkedList<TagHistory>(clientTagHistory); 
		} else if (resolutionStrategy==AutoResolveStrategy.DefaultToImportValue) {
			removedConflictHistory = new LinkedList<TagHistory>(masterTagHistory); 
		} else {
			removedConflictHistory = new LinkedList<TagHistory>(); 
		}
		return removedConflictHistory;
	}

	/**
	 * Appends every entry whose tag id matches, in source order; the entries are shared with the
	 * source list, not copied.
	 */
	private void copyCustomTagHistoryItems(List<TagHistory> destConflictHistory,
			List<TagHistory> srcTagHistory, String attributeGuid) {
		for(TagHistory tagHistory : srcTagHistory) {
			if (attributeGuid.equals(tagHistory.getTag().getId())) {
				destConflictHistory.add(tagHistory);
			}
		}
	}

	/**
	 * Rebuilds master history sub-values as TagHistory objects so all sources can be scanned the
	 * same way. A null input yields an immutable empty list.
	 */
	private List<TagHistory> convertToTagHistoryList(HistoryAttributeValue masterHistory) {
		if (masterHistory==null)
			return Collections.emptyList();
		List<TagHistory> result = new LinkedList<TagHistory>();
		for (HistorySubValue historySubValue: masterHistory.getSubValues()) {
			TagHistory tagHistory = new TagHistory();
			Tag tag = new Tag();
			tag.setId(historySubValue.getAttributeId());
			tag.setValue(historySubValue.getNewValue()==null? null:historySubValue.getNewValue().getString());
			tagHistory.setTag(tag);
			try {
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(historySubValue.getTimestamp());
				tagHistory.setEditTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(gc));
			} catch (DatatypeConfigurationException e) {
				tagHistory.setEditTime(null);
			}
			tagHistory.setOldValue(historySubValue.getOldValue()==null? null: historySubValue.getOldValue().getString());
			tagHistory.setUsername(historySubValue.getUserName());
			result.add(tagHistory);
		}
		return result;
	}

	protected Map<String, String> getResolvedAttributeValues(MasterIssueDataSource master, String instanceId, IssueBase issue) throws DoNotMergeException, JAXBException {
		Map<String, String> valuesToUpdate;
		if (resolutionStrategy==null) {//this is for the very first conflict
			MessageManager.logInfo("Conflicts detected during merge.  First conflicting instance id is: " + instanceId);
			resolutionStrategy = promptForAutoResolve();
		}
		
		if (resolutionStrategy==AutoResolveStrategy.DefaultToMasterValue) {
			// Master values are fetched only for the attributes the client changed, so attributes
			// the client left alone are never rewritten.
			valuesToUpdate = master.getStoredValues(instanceId, getModifiedValues(issue).keySet());
		} else if (resolutionStrategy==AutoResolveStrategy.DefaultToImportValue) {
			valuesToUpdate = getModifiedValues(issue);
		} else if (resolutionStrategy==AutoResolveStrategy.DefaultToTheLatestValue) {
			valuesToUpdate = getTheLatestAuditValues(master, instanceId, issue);
		} else {
			// Reached when the prompt returns a strategy other than the three handled; the issue
			// itself has not been modified yet at this point.
			throw new FortifyException(new Message(8, "Unknown resolution strategy"));
		}
		
		return valuesToUpdate;
	}

	/**
	 * Maps attribute id to its last value in the client trail. Later entries overwrite earlier
	 * ones, so a history of A="x" then A=null maps A to the null placeholder. Suppressed and
	 * comment attributes are left out.
	 */
	private Map<String, String> getModifiedValues(IssueBase clientIssue) {
		Map<String, String> values = new HashMap<String, String>();
		if ((clientIssue.getClientAuditTrail() != null) && (clientIssue.getClientAuditTrail().getTagHistory() != null)) {
			for (com.renriza.manager.schema.TagHistory tagHistory : clientIssue.getClientAuditTrail().getTagHistory()) {
				
				String value = tagHistory.getTag().getValue();
				if (value==null)
					value = getNullValueString();
				String key = tagHistory.getTag().getId();
				if (!ModelConstants.SUPPRESSED_GUID.equals(key) &&
					!ModelConstants.COMMENT_GUID.equals(key) ) {
					values.put(key, value);
				}
			}
		}
		return values;
	}

	
	/**
	 * For each client-modified attribute, takes the master's stored value when master edited last,
	 * and the client's value otherwise, including when the manager trail was newest.
	 */
	private Map<String, String> getTheLatestAuditValues(MasterIssueDataSource master, String instanceId, IssueBase issue) throws JAXBException {
		Map<String, String> result = new HashMap<String, String>();
		
		Map<String, String> clientValues = getModifiedValues(issue);
		Map<String, String> masterValues = master.getStoredValues(instanceId, clientValues.keySet());
		HistoryAttributeValue masterHistory = master.getMasterIssueHistory(issue);
		for (Map.Entry<String, String> entry: clientValues.entrySet()) {
			String attributeGuid = entry.getKey();
			// Runs before the client trail is cleared, so this overload reads client edits
			// straight from the issue.
			WinnerInfo winner = whoDidTheLatestChangesOfTheAttribute(issue, attributeGuid, masterHistory);
			if (Winner.MASTER.equals(winner.getWinner())) {
				result.put(attributeGuid, masterValues.get(attributeGuid));
			} else if (Winner.CLIENT.equals(winner.getWinner())) {
				result.put(attributeGuid, entry.getValue());
			} else { // latest change came from the manager audit trail
				result.put(attributeGuid, entry.getValue());
			}
		}
		return result;
	}

	private void addHistoryItem(List<TagHistory> history, Tag newTag) throws JAXBException {
		addHistoryItem(history, newTag, AuditInfoWriter.getCurrentCalendar());
	}

	/**
	 * Stamps the entry with the auto-resolve user and sets the resolve flag when one of the three
	 * strategies is active; otherwise it uses the resolving user.
	 */
	private void addHistoryItem(List<TagHistory> history, Tag newTag, XMLGregorianCalendar editTime) throws JAXBException {
		TagHistory historyItem = new TagHistory();
		historyItem.setEditTime(editTime);
		if (isAutoResolve()) {
			historyItem.setUsername(getAutoResolveUsername());
			historyItem.setResolve(true);
		} else {
			historyItem.setUsername(getResolveUserName());
		}
		historyItem.setTag(newTag);
		history.add(historyItem);
	}

	private boolean isAutoResolve() {
		return resolutionStrategy==AutoResolveStrategy.DefaultToImportValue ||
			   resolutionStrategy==AutoResolveStrategy.DefaultToMasterValue ||
			   resolutionStrategy==AutoResolveStrategy.DefaultToTheLatestValue;
	}

	public abstract String getResolveUserName();

	public abstract String getConflictResolutionComment();

	/**
	 * Writes the value into the issue's tag for the attribute, creating one if needed. The null
	 * placeholder instead removes an existing tag, which is returned with a null value for the
	 * history item, or yields a detached tag that is never added.
	 */
	private Tag setTagForIssue(IssueBase issue, String attributeGuid, String value) throws JAXBException {
		Tag existingTag = getTagForAttribute(issue, attributeGuid);
		if (existingTag != null) {
			if (getNullValueString().equals(value)) {
				issue.getTag().remove(existingTag);
				existingTag.setValue(null);
			} else 
				existingTag.setValue(value);
			return existingTag;
		} else {
			Tag tag = new Tag();
			tag.setId(attributeGuid);
			if (getNullValueString().equals(value))
				tag.setValue(null);
			else {
				tag.setValue(value);
				issue.getTag().add(tag);
			}
			return tag;
		}
	}
	
	/**
	 * Returns the first tag with a matching id, or null when the issue has none.
	 */
	private Tag getTagForAttribute(IssueBase issue, String attributeGuid) {
		for (Tag tag : issue.getTag()) {
			if (tag.getId().equals(attributeGuid)) {
				return tag;
			}
		}
		return null;
	}

	private WinnerInfo whoDidTheLatestChangesOfTheAttribute(IssueBase issue, String attributeGuid, HistoryAttributeValue masterHistory) throws JAXBException {
		return whoDidTheLatestChangesOfTheAttribute(issue, null, attributeGuid, masterHistory);
	}

	private WinnerInfo whoDidTheLatestChangesOfTheAttribute(IssueBase issue, List<TagHistory> clientAuditHistory, String attributeGuid, HistoryAttributeValue masterAuditHistory) throws JAXBException {
		return whoDidTheLatestChangesOfTheAttribute(issue, clientAuditHistory, attributeGuid, convertToTagHistoryList(masterAuditHistory));
	}

	/**
	 * Scans master history, the issue's client trail, the passed client copy and the manager trail
	 * in that order, keeping the source of the strictly newest edit time for the attribute.
	 * Example: master at 1000 ms, client at 1000 ms and manager at 1500 ms gives MANAGER at 1500,
	 * and equal times keep the earlier source. With no matching entries or a null id, the result
	 * is MASTER with time 0.
	 */
	private WinnerInfo whoDidTheLatestChangesOfTheAttribute(IssueBase issue, List<TagHistory> clientAuditHistory, String attributeGuid,
			List<TagHistory> masterAuditHistory) throws JAXBException {
		com.renriza.ui.model.xml.audit.Winner winner = com.renriza.ui.model.xml.audit.Winner.MASTER;
		Long maxDate = Long.valueOf(0);
		if (attributeGuid != null) {
			com.renriza.manager.schema.History clientHistory = issue.getClientAuditTrail();
			com.renriza.manager.schema.History managerHistory = issue.getManagerAuditTrail();

			if (masterAuditHistory != null) {
				for (com.renriza.manager.schema.TagHistory tagHistory : masterAuditHistory) {
					if (attributeGuid.equals(tagHistory.getTag().getId())) {
						GregorianCalendar gregorianCalendar = tagHistory.getEditTime().toGregorianCalendar();
						if (gregorianCalendar.getTimeInMillis() > maxDate) {
							maxDate = Long.valueOf(gregorianCalendar.getTimeInMillis());
							winner = com.renriza.ui.model.xml.audit.Winner.MASTER;
						}
					}
				}
			}
			if ((clientHistory != null) && (clientHistory.getTagHistory() != null)) {
				for (com.renriza.manager.schema.TagHistory tagHistory : clientHistory.getTagHistory()) {
					if (attributeGuid.equals(tagHistory.getTag().getId())) {
						GregorianCalendar gregorianCalendar = tagHistory.getEditTime().toGregorianCalendar();
						if (gregorianCalendar.getTimeInMillis() > maxDate) {
							maxDate = Long.valueOf(gregorianCalendar.getTimeInMillis());
							winner = com.renriza.ui.model.xml.audit.Winner.CLIENT;
						}
					}
				}
			}
			if (clientAuditHistory != null) {
				for (com.renriza.manager.schema.TagHistory tagHistory : clientAuditHistory) {
					if (attributeGuid.equals(tagHistory.getTag().getId())) {
						GregorianCalendar gregorianCalendar = tagHistory.getEditTime().toGregorianCalendar();
						if (gregorianCalendar.getTimeInMillis() > maxDate) {
							maxDate = Long.valueOf(gregorianCalendar.getTimeInMillis());
							winner = com.renriza.ui.model.xml.audit.Winner.CLIENT;
						}
					}
				}
			}
			if ((managerHistory != null) && (managerHistory.getTagHistory() != null)) {
				for (com.renriza.manager.schema.TagHistory tagHistory : managerHistory.getTagHistory()) {
					if (attributeGuid.equals(tagHistory.getTag().getId())) {
						GregorianCalendar gregorianCalendar = tagHistory.getEditTime().toGregorianCalendar();
						if (gregorianCalendar.getTimeInMillis() > maxDate) {
							maxDate = Long.valueOf(gregorianCalendar.getTimeInMillis());
							winner = com.renriza.ui.model.xml.audit.Winner.MANAGER;
						}
					}
				}
			}
		}
		return new WinnerInfo(winner, maxDate);
	}

	/**
	 * Called only when no strategy is stored yet; the returned value is kept in
	 * resolutionStrategy.
	 */
	public abstract AutoResolveStrategy promptForAutoResolve();
	
	public static String getNullValueString() {
		return NULL_VALUE_STRING;
	}

	public abstract String getAutoResolveUsername();
	
	public AutoResolveStrategy getResolutionStrategy() {
		return resolutionStrategy;
	}
}
