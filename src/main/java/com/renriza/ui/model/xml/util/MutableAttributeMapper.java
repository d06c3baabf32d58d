package com.renriza.ui.model.xml.util;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.manager.schema.Comment;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ThreadedComments;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.HybridTagManager;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.ModifiableChangeType;
import com.renriza.util.DateUtil15;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * This class coordinates the mapping of values when attributes with mappings are used
 * It implements the mechanism for applying attribute values by then application of auto apply
 * attributes derived from master tags
 */
public class MutableAttributeMapper {

	static ILogger logger = MessageManager.getLogger(MutableAttributeMapper.class);

	/**
	 * A shared empty mapping. A mapper built from it finds no masters or dependents, so every
	 * provided value is applied as is.
	 */
	public static final MutableAttributeMapping NULL_MAPPING = new MutableAttributeMapping();

	/**
	 * Recorded as the user on history items and comments written for auto-applied values.
	 */
	public static final String AUTO_APPLY_USER_NAME = "Auto applied";
	private final Map<AttributeAndValue, Set<AttributeAndValue>> masterToDependent;
	private final Map<MutableAttribute, Set<MutableAttributeMapping.DependentMapping>> dependentToMaster;
	private final Map<MutableAttribute, AttributeValue> dependentValuesToReplace;

	/**
	 * The maps are read-only views of the mapping's maps, so mappings added to it later are also
	 * seen here.
	 */
	public MutableAttributeMapper(final MutableAttributeMapping mapping) {
		if (mapping == null) {
			throw new IllegalArgumentException("mapping cannot be null");
		}
		this.masterToDependent = mapping.getMasterToDependent();
		this.dependentToMaster = mapping.getDependentToMaster();
		this.dependentValuesToReplace = mapping.getDependentValuesToReplace();
	}

	/**
	 * Applies each provided value to the issue. A master value first sets its mapped dependents,
	 * then itself. A dependent whose master value is also provided gets the mapped dependent value
	 * if it may be replaced. Each auto-apply adds a history item to the issue and a comment to
	 * issueToImport, and is recorded as AUTO_APPLIED in latestAttrChangeType.
	 */
	public void setTagValuesForIssueAndApplyMapping(final DisplayableIssue issue,
	                                                final Map<MutableAttribute, AttributeValue> providedAttrValues,
	                                                final IssueBase issueToImport,
	                                                Map<String, ValueChangeType> latestAttrChangeType) {

		// Attributes already set on the issue. This keeps a dependent that a master has
		// auto-applied from being overwritten later in the loop by its own provided value, in
		// whatever order the map is iterated.
		Set<MutableAttribute> processedAttributes = new HashSet<MutableAttribute>();

		// PROCESS EACH ATTRIBUTE VALUE
		for (Map.Entry<MutableAttribute, AttributeValue> attrEntry : providedAttrValues.entrySet()) {

			final AttributeAndValue origValue = new AttributeAndValue(attrEntry.getKey(),
					attrEntry.getValue());

			if (processedAttributes.contains(origValue.getAttribute())) {
				continue;
			}

			try {

				// BY-DEFINITION, IF THIS ATTRIBUTE IS A MASTER, THEN IT APPLIES
				// AUTO-APPLY VALUES TO THE DEPENDENT(S) AND COMMENTS TO THE AUDIT
				if (attributeValueIsMaster(origValue)) {

					// PROCESS EACH DEPENDENT
					for (final AttributeAndValue dependentValue : masterToDependent.get(origValue)) {
						// A dependent set earlier in the loop keeps that value, and the master
						// does not override it.
						if (processedAttributes.contains(dependentValue.getAttribute())) {
							continue;
						}

						// IF THE PROVIDED VALUE DIFFERS FROM THE MAPPED ONE
						// AND THE VALUE CAN BE REPLACED, AUTO-APPLY THE MAPPED VALUE
						final AttributeValue providedAttrValue = providedAttrValues
								.get(dependentValue.getAttribute());

						// Auto-apply only if the mapped value differs and the dependent is
						// replaceable, meaning it was not provided or was provided with its
						// configured replace value. Example: mapped value X, provided Y, replace
						// value Y, so X is applied.
						if (safeNotEquals(providedAttrValue, dependentValue.getValue())
								&& dependentValueCanBeAutoApplied(dependentValue.getAttribute(),
								providedAttrValue)) {

							updateHistoryAndComments(issue, origValue, dependentValue,
									providedAttrValue, issueToImport);

							// This must come before applyTagValue, which reads this entry to stamp
							// the change type onto the value.
							latestAttrChangeType.put(dependentValue.getAttribute().getId(), ValueChangeType.AUTO_APPLIED);
							// SET THE AUTO APPLIED TAG VALUE
							applyTagValue(issue, dependentValue.getAttribute(), dependentValue.getValue(), latestAttrChangeType);

							// IF ATTRIBUTE WAS PROVIDED AS PART OF PARAM,
							// THEN WE'VE ALREADY HANDLED IT
							if (providedAttrValues.containsKey(dependentValue.getAttribute())) {
								// The loop never visits a dependent that is not in
								// providedAttrValues, so it need not be marked.
								processedAttributes.add(dependentValue.getAttribute());
							}
						}
					}

					// APPLY THE ORIGINAL MASTER ATTRIBUTE
					applyTagValue(issue, origValue.getAttribute(), origValue.getValue(), latestAttrChangeType);
				} else {

					// THIS ATTRIBUTE MAY BE A DEPENDENT WHOSE MASTER VALUE IS ALSO PROVIDED
					// WE ONLY WANT TO AUTO APPLY IF THERE'S A MASTER VALUE SPECIFIED

					final MutableAttributeMapping.DependentMapping dependentMapping = calculateDependentMappedValue(
							origValue, providedAttrValues);

					// IF NO DEPENDENT MAPPING FOUND, APPLY AS IS
					if (dependentMapping == null) {

						applyTagValue(issue, origValue.getAttribute(), origValue.getValue(), latestAttrChangeType);
					} else {

						// COMPARE THE DEPENDENT MAPPED VALUE TO THE PROVIDED VALUE
						// IF DIFFERENT, APPLY
						if (safeNotEquals(origValue.getValue(), dependentMapping.getDependentAttrValue())) {

							updateHistoryAndComments(issue, dependentMapping.getMasterAttrValue(),
									origValue.getAttribute(), dependentMapping.getDependentAttrValue(),
									origValue.getValue(), issueToImport);
							// As above, the change type is recorded before applying so the value
							// carries it.
							latestAttrChangeType.put(origValue.getAttribute().getId(), ValueChangeType.AUTO_APPLIED);
							// SET THE AUTO APPLIED TAG VALUE
							applyTagValue(issue, origValue.getAttribute(), dependentMapping.getDependentAttrValue(),
									latestAttrChangeType);
						} else {
							applyTagValue(issue, origValue.getAttribute(), origValue.getValue(), latestAttrChangeType);
						}
					}

					// IF WE GOT HERE, THIS WAS NOT A MASTER, SO WE CAN SAFELY ADD TO PROCESSED WITHOUT
					// SKIPPING A LATER MASTER WITH ONE OF THESE AS A DEPENDENT
					processedAttributes.add(origValue.getAttribute());

				}

			} catch (FortifyException fe) {
				// A failure only skips the rest of this attribute. Values already set on the issue
				// stay, and the loop goes on.
				MessageManager.logError("Error parsing custom tag - Unknown ID: " + origValue.getAttributeId(), fe);
			}
		}
	}


	/**
	 * Masters are keyed by attribute and value together, so only the mapped value of a master
	 * attribute triggers auto-apply.
	 */
	private boolean attributeValueIsMaster(final AttributeAndValue valueToCheck) {
		return masterToDependent.containsKey(valueToCheck);
	}

	/**
	 * Two nulls count as equal.
	 */
	private boolean safeEquals(final Object first, final Object second) {
		return (first == null && second == null)
				|| (first != null && first.equals(second));
	}

	private boolean safeNotEquals(final Object first, final Object second) {
		return !safeEquals(first, second);
	}

	/**
	 * check if a provided value of an attribute can be replaced with an auto-apply value
	 */
	private boolean dependentValueCanBeAutoApplied(final MutableAttribute attribute,
	                                               final AttributeValue attributeValue) {

		if (attribute == null) {
			throw new IllegalArgumentException("attribute must not be null");
		}

		// Replaceable means the attribute is a dependent of some mapping and its provided value is
		// null or equals its configured replace value. With no replace value configured, only a
		// null provided value qualifies.
		final boolean attrIsReplaceable = dependentToMaster.containsKey(attribute);
		final AttributeValue curVal = dependentValuesToReplace.get(attribute);

		return attrIsReplaceable && (attributeValue == null || attributeValue.equals(curVal));
	}

	/**
	 * Sets the value as a system change. If a change type was recorded for this tag, it is written
	 * into the value object itself before the value is set.
	 */
	private void applyTagValue(final DisplayableIssue issue,
	                           final MutableAttribute tag,
	                           final AttributeValue value,
	                           Map<String, ValueChangeType> latestAttrChnageType) {

		// IF THIS TAG IS A HYBRID, WE MUST SET THE PIN VALUE BEFORE COMPLETING
		if (tag instanceof HybridTag) {
			issue.setAttribute(((HybridTag) tag).getPinTag(), HybridTagManager.getTrueValue(),
					IssueChangeType.SystemFiredEvent);
		}
		if (value instanceof ModifiableChangeType) {
			ValueChangeType valueChangeType = latestAttrChnageType.get(tag.getId());
			if (valueChangeType != null) {
				((ModifiableChangeType) value).setValueChangeType(valueChangeType);
			}
		}

		issue.setAttribute(tag, value, IssueChangeType.SystemFiredEvent);
	}

	/**
	 * Returns the mapping to apply for a provided dependent value. Returns null when the attribute
	 * is not a replaceable dependent, or when none of its masters is being set to its mapped
	 * master value.
	 */
	private MutableAttributeMapping.DependentMapping calculateDependentMappedValue(
			final AttributeAndValue attrValue,
			final Map<MutableAttribute, AttributeValue> valuesToSet) {

		if (attributeIsDependent(attrValue.getAttribute())
				&& dependentValueCanBeAutoApplied(attrValue.getAttribute(), attrValue.getValue())) {

			final Set<MutableAttributeMapping.DependentMapping> dependentMappings = dependentToMaster.get(attrValue.getAttribute());

			// The mappings are held in a HashSet, so if several masters match, which one wins is
			// not fixed.
			for (final MutableAttributeMapping.DependentMapping dependentMapping : dependentMappings) {
				final AttributeAndValue masterAttrValue = dependentMapping.getMasterAttrValue();

				// IF THE MASTER VALUE BEING SET MATCHES THIS MAPPING'S MASTER VALUE
				// THEN WE WANT TO APPLY
				if (masterAttrValue.getValue().equals(valuesToSet.get(masterAttrValue.getAttribute()))) {

					// RETURN THE RESULT FOR THE FIRST MATCHING MASTER MAPPING
					return dependentMapping;
				}
			}

		}

		return null;
	}

	private boolean attributeIsDependent(final MutableAttribute attribute) {
		return dependentToMaster.containsKey(attribute);
	}

	private void updateHistoryAndComments(final DisplayableIssue issue,
	                                      final AttributeAndValue masterAttrValue,
	                                      final AttributeAndValue dependentValue,
	                                      final AttributeValue providedDependentValue,
	                                      final IssueBase issueToImport) {

		updateHistoryAndComments(issue, masterAttrValue, dependentValue.getAttribute(), dependentValue.getValue(),
				providedDependentValue, issueToImport);
	}

	private void updateHistoryAndComments(final DisplayableIssue issue,
	                                      final AttributeAndValue masterAttrValue,
	                                      final MutableAttribute dependentAttr,
	                                      final AttributeValue dependentValue,
	                                      final AttributeValue providedDependentValue,
	                                      final IssueBase issueToImport) {

		// One timestamp is shared so the history item and the comment carry the same time.
		final XMLGregorianCalendar editTime = DateUtil15.convertDateToXMLGregorianCalender(new Date());

		// The history item goes on the displayed issue, while the comment goes on issueToImport.
		addAutoApplyHistoryItem(issue, dependentAttr, dependentValue, providedDependentValue, editTime);
		addAutoApplyComment(masterAttrValue.getAttribute(), masterAttrValue.getValue(), dependentAttr,
				dependentValue, issueToImport, editTime);
	}

	/**
	 * Add an auto-apply entry to the issue history
	 */
	private void addAutoApplyHistoryItem(final DisplayableIssue issue,
	                                     final MutableAttribute appliedAttribute,
	                                     final AttributeValue appliedTagValue,
	                                     final AttributeValue providedTagValue,
	                                     final XMLGregorianCalendar editTime) {
		final HistorySubValue subVal = new HistorySubValue(AUTO_APPLY_USER_NAME,
				appliedAttribute,
				providedTagValue,
				appliedTagValue,
				editTime.toGregorianCalendar().getTime(),
				false,
				false);

		issue.addThreadedAttributeValue(ModelConstants.HISTORY, subVal, IssueChangeType.SystemFiredEvent);

	}

	private void addAutoApplyComment(final MutableAttribute masterTag,
	                                 final AttributeValue masterTagValue,
	                                 final MutableAttribute appliedTag,
	                                 final AttributeValue appliedTagValue,
	                                 final IssueBase issueToUpdate,
	                                 final XMLGregorianCalendar editTime) {

		final Comment comment = new Comment();
		// The values formatted here are never null, because addMapping rejects null master and
		// dependent values.
		final String commentContent = String
				.format("Value of attribute [%s] was set to [%s] because of enabled auto apply configuration and master attribute [%s] value was [%s]",
						appliedTag.getName(),
						appliedTagValue.getString(),
						masterTag.getName(),
						masterTagValue.getString());

		comment.setContent(commentContent);
		comment.setTimestamp(editTime);
		comment.setUsername(AUTO_APPLY_USER_NAME);

		// The thread is created on first use, so the first auto-apply comment on an issue without
		// one does not fail.
		if (issueToUpdate.getThreadedComments() == null) {
			issueToUpdate.setThreadedComments(new ThreadedComments());
		}
		issueToUpdate.getThreadedComments().getComment().add(comment);
	}
}
