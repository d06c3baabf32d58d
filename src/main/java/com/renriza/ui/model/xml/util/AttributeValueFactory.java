/*
 * Builds the attribute value objects used for issues and, for most kinds, hands back one shared
 * instance for equal inputs by keeping it in a static concurrent map. Each interning getter checks
 * its map without a lock, then checks again while holding a lock on that map before it creates and
 * stores a value, so threads that ask for the same key at once still end up with a single
 * instance. A value is stored only when interning() reports the disable property unset; string,
 * number and location values also depend on the AttributeValueType passed in, through
 * internBasedOnType. clearInternedAttributeValues empties all seven maps and resets the issue
 * parser's issue counter.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.jaxb.filtertemplate.TagDefinition;
import com.renriza.pub.issueparsing.PriorityUtil;
import com.renriza.pub.issueparsing.PriorityValues;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.AttachmentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.AudienceAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BigDecimalAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.TraceNodeAttributeValue;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.parsers.IContext;
import com.renriza.ui.model.xml.parsers.IssueParser;
import com.renriza.ui.model.xml.parsers.PathElementFactory;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public class AttributeValueFactory {
	/**
	 * Only PERSIST_DURING_PARSING changes interning: internBasedOnType turns it off while the
	 * persistence manager is persisting, and the other two constants always intern; the type is
	 * also handed on to SourceLocationStore.setFileName.
	 */
	public static enum AttributeValueType {
		PERSIST_DURING_PARSING, PERSIST_AFTER_PARSING, DONT_PERSIST;
	}
	// storage for String attributes
	private static Map<String, StringAttributeValue> storedAttributesValues = new ConcurrentHashMap<String, StringAttributeValue>();

	// storage for Numeric attributes
	private static Map<Object, AttributeValue> storedNumAttributesValues = new ConcurrentHashMap<Object, AttributeValue>();

	// storage for audience attributes
	private static Map<Collection<String>, AudienceAttributeValue> storedAudiences = new ConcurrentHashMap<Collection<String>, AudienceAttributeValue>();

	/**
	 * Keyed by the caller's own list object and holding a HashSet copy of it; the list must not be
	 * changed after it is passed in, because a changed hash makes the entry unreachable.
	 */
	private static Map<Collection<String>, Set<String>> storedAudienceSet = new ConcurrentHashMap<Collection<String>, Set<String>>();

	/**
	 * Maps each history entry to itself, so every equal date and status pair resolves to the first
	 * instance stored.
	 */
	private static Map<AnalysisHistoryEntry, AnalysisHistoryEntry> storedAnalysisEntries = new ConcurrentHashMap<AnalysisHistoryEntry, AnalysisHistoryEntry>();

	/**
	 * Base locations are keyed "path|line|colStart|colEnd"; a location that carries a different
	 * context is stored under the same key with "|contextId" appended (see
	 * getSourceLocationStore).
	 */
	private static Map<String, SourceLocationStore> internedLocations = new ConcurrentHashMap<String, SourceLocationStore>();

	/**
	 * Trace node values keyed by the path element they wrap, so equality of PathElement decides
	 * sharing.
	 */
	private static Map<PathElement, TraceNodeAttributeValue> storedTraceNodeAttributesValues = new ConcurrentHashMap<PathElement, TraceNodeAttributeValue>();

	/**
	 * Values already handed out stay usable, but later calls build and store fresh instances
	 * instead of returning them.
	 */
	public static void clearInternedAttributeValues() {
		AttributeValueFactory.storedAttributesValues.clear();
		AttributeValueFactory.storedNumAttributesValues.clear();
		AttributeValueFactory.storedAudiences.clear();
		AttributeValueFactory.storedAnalysisEntries.clear();
		AttributeValueFactory.storedAudienceSet.clear();
		AttributeValueFactory.internedLocations.clear();
		AttributeValueFactory.storedTraceNodeAttributesValues.clear();
		IssueParser.resetCurrentIssueNumber();
	}

	/**
	 * Returns null for a null element. The second get inside the lock stops two threads that both
	 * missed from storing two different values; with interning disabled, every call returns a new
	 * object.
	 */
	public static TraceNodeAttributeValue getTraceNodeAttributeValue(PathElement pathElement) {
		if (pathElement == null) {
			return null;
		}

		TraceNodeAttributeValue ret = AttributeValueFactory.storedTraceNodeAttributesValues.get(pathElement);
		if (ret == null) {
			synchronized (AttributeValueFactory.storedTraceNodeAttributesValues) {
				ret = AttributeValueFactory.storedTraceNodeAttributesValues.get(pathElement);
				if (ret == null) {
					ret = new TraceNodeAttributeValue(pathElement);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedTraceNodeAttributesValues.put(pathElement, ret);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns a StringAttributeValue for the String, interned depending on the type; null for an empty String
	 * 
	 * @param str
	 *            the value to intern
	 */
	public static StringAttributeValue getStringAttributeValue(String str, AttributeValueType type) {
		// Null and empty strings both give null here, whatever the type.
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		// The one-argument overload never interns and is declared to return AttributeValue, hence
		// the cast.
		return internBasedOnType(type) ? AttributeValueFactory.getInternedStringAttribute(str)
				: (StringAttributeValue) AttributeValueFactory.getStringAttributeValue(str);

	}

	/**
	 * Returns false only for PERSIST_DURING_PARSING while the persistence manager reports
	 * persisting; every other case returns true, and a null type throws NullPointerException from
	 * the switch.
	 */
	private static boolean internBasedOnType(AttributeValueType type) {
		switch (type) {
		case PERSIST_DURING_PARSING:
			return PersistenceManager.getInstance().persisting() ? false : true;
		default:
			return true;
		}
	}

	/**
	 * Never returns null, since a value is always created on a miss; internString relies on that.
	 */
	private static StringAttributeValue getInternedStringAttribute(String value) {
		StringAttributeValue ret = AttributeValueFactory.storedAttributesValues.get(value);
		if (ret == null) {
			synchronized (AttributeValueFactory.storedAttributesValues) {
				ret = AttributeValueFactory.storedAttributesValues.get(value);
				if (ret == null) {
					ret = new StringAttributeValue(value);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedAttributesValues.put(value, ret);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * This method returns a NOT interned StringAttributeValue if the passed in String value is NOT null or empty
	 */
	public static AttributeValue getStringAttributeValue(String str) {
		return str == null || str.length() == 0 ? null : new StringAttributeValue(str);
	}

	/**
	 * The float is boxed to a Float key, which uses Float.equals: 0.0f and -0.0f get separate
	 * values, and every NaN shares one.
	 */
	public static AttributeValue getAttributeValue(float num, AttributeValueType type) {
		return internBasedOnType(type) ? AttributeValueFactory.getInternedNumAttribute(new Float(num))
				: new FloatAttributeValue(new Float(num));
	}

	/**
	 * Float and BigDecimal keys share one map, but a Float key never equals a BigDecimal key, so
	 * the entry found under a Float is always the FloatAttributeValue stored for it.
	 */
	private static FloatAttributeValue getInternedNumAttribute(Float o) {
		if (o == null) {
			return null;
		}
		FloatAttributeValue ret = (FloatAttributeValue) AttributeValueFactory.storedNumAttributesValues.get(o);
		if (ret == null) {
			synchronized (AttributeValueFactory.storedNumAttributesValues) {
				ret = (FloatAttributeValue) AttributeValueFactory.storedNumAttributesValues.get(o);
				if (ret == null) {
					ret = new FloatAttributeValue(o);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedNumAttributesValues.put(o, ret);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The int becomes a float, so values past 2^24 round: 16777217 becomes 16777216.0f and shares
	 * that number's interned value.
	 */
	public static FloatAttributeValue getAttributeValue(int num, AttributeValueType type) {
		return internBasedOnType(type) ? AttributeValueFactory.getInternedNumAttribute(new Float(num)) : new FloatAttributeValue(new Float(num));
	}

	/**
	 * BigDecimal.equals counts scale, so 1.0 and 1.00 get separate interned values; a null number
	 * returns null on the interning path.
	 */
	public static BigDecimalAttributeValue getBigDecimalAttributeValue(BigDecimal num, AttributeValueType type) {
		return internBasedOnType(type) ? AttributeValueFactory.getInternedNumAttribute(num)
				: new BigDecimalAttributeValue(num);
	}

	private static BigDecimalAttributeValue getInternedNumAttribute(BigDecimal o) {
		if (o == null) {
			return null;
		}
		BigDecimalAttributeValue ret = (BigDecimalAttributeValue) AttributeValueFactory.storedNumAttributesValues
				.get(o);
		if (ret == null) {
			synchronized (AttributeValueFactory.storedNumAttributesValues) {
				ret = (BigDecimalAttributeValue) AttributeValueFactory.storedNumAttributesValues.get(o);
				if (ret == null) {
					ret = new BigDecimalAttributeValue(o);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedNumAttributesValues.put(o, ret);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Two shared constants, so no map or interning switch is involved.
	 */
	public static AttributeValue getAttributeValue(boolean value) {
		if (value) {
			return BooleanAttributeValue.TRUE_VALUE;
		} else {
			return BooleanAttributeValue.FALSE_VALUE;
		}
	}

	/**
	 * Turns a mixed list of TagDefinition.Value and String items into numbered values. Example: [A
	 * id "2", B no id, "x", C id "0"] sorts in place to [C, A, B, "x"], the maximum id is 2, and
	 * the result is (0,C,0), (1,A,2), (2,B,3), (3,"x",4): position, value, then lookup index.
	 */
	public static List<AttributeValue> getStringAttributeValueEnumeration(List<? extends Object> tagValues) {
		// Starting at -1 makes the first generated lookup index 0 when no item has an id.
		int maxLookupIndex = -1;
		// The caller's list is sorted in place through this cast, not a copy.
		List<Object> sortedTagValues = (List<Object>) tagValues;

		// This loop only decides whether to sort: the whole list is sorted once as soon as one
		// TagDefinition.Value is found.
		for (Object value : tagValues) {
			if (value instanceof TagDefinition.Value) {
				Collections.sort(sortedTagValues, new Comparator<Object>() {
					@Override
					public int compare(Object v1, Object v2) {
						// Items with ids order numerically and come before items without one;
						// Collections.sort is stable, so id-less items keep their relative order.
						// A non-numeric id throws NumberFormatException.
						if (!StringUtil.isEmpty(tagId(v1)) && !StringUtil.isEmpty(tagId(v2))) {
							Integer id1 = Integer.valueOf(tagId(v1));
							Integer id2 = Integer.valueOf(tagId(v2));
							return (id1.compareTo(id2));
						}

						if (!StringUtil.isEmpty(tagId(v1)) && StringUtil.isEmpty(tagId(v2))) {
							return -1;
						}

						if (StringUtil.isEmpty(tagId(v1)) && !StringUtil.isEmpty(tagId(v2))) {
							return 1;
						}

						return 0;
					}
				});
				break;
			}
		}
		
		// Finds the highest explicit id so that generated indices start above it and cannot clash.
		for (Object value : tagValues) {
			if (value instanceof TagDefinition.Value) {
				TagDefinition.Value tagValue = (TagDefinition.Value) value;
				String tagId = tagValue.getId();
				if (!StringUtil.isEmpty(tagId)) {
					int index = Integer.valueOf(tagId);
					if (index > maxLookupIndex) {
						maxLookupIndex = index;
					}
				}
			}
		}

		List<AttributeValue> ret = new ArrayList<AttributeValue>();
		for (int i = 0; i < sortedTagValues.size(); i++) {
			Object value = sortedTagValues.get(i);
			if (value instanceof TagDefinition.Value) {
				TagDefinition.Value tagValue = (TagDefinition.Value) value;
				int lookupIndex;
				// A null hidden flag counts as not hidden.
				boolean hidden = tagValue.isHidden() == null ? false : tagValue.isHidden().booleanValue();
				String description = tagValue.getDescription();
				if (!StringUtil.isEmpty(tagValue.getId())) {
					lookupIndex = Integer.valueOf(tagValue.getId());
				} else {
					// Pre-increment hands out the next unused index above the current maximum,
					// then raises the maximum.
					lookupIndex = ++maxLookupIndex;
				}

				ret.add(new NumStringAttributeValue(i, tagValue.getValue(), lookupIndex, hidden, description));
			} else if (value instanceof String) {
				ret.add(new NumStringAttributeValue(i, (String) value, ++maxLookupIndex, false, null));
			}
		}
		return ret;
	}

	/**
	 * Strings and other non-tag items yield null, so they sort as items with no id.
	 */
	private static String tagId(Object value) {
		return value instanceof TagDefinition.Value ? ((TagDefinition.Value) value).getId() : null;
	}

	/**
	 * Plain construction; neither overload interns.
	 */
	public static NumStringAttributeValue getNumStringAttributeValue(int val, String newValue) {
		return new NumStringAttributeValue(val, newValue);
	}

	public static NumStringAttributeValue getNumStringAttributeValue(int val, String newValue, String newDesc) {
		return new NumStringAttributeValue(val, newValue, newDesc);
	}

	public static float getLikelihood(float probability, float accuracy, float confidence) {
		return PriorityUtil.getLikelihood(probability, accuracy, confidence);
	}

	/**
	 * Both thresholds default to 2.5 and are read from system properties on each call; a value
	 * that fails to parse silently keeps the default. The likelihood threshold is passed before
	 * the impact threshold.
	 */
	public static PriorityValues getPriorityValue(float likelihood, float impact) {
		float priorityImpactThreshold = 2.5F; // default val
		String impactProperty = SystemUtil.getProperty(ModelConstants.PK_PRIORITY_IMPACT_THRESHOLD);
		if (impactProperty != null) {
			try {
				priorityImpactThreshold = Float.parseFloat(impactProperty);
			} catch (Exception e) {
				// keep the default value
			}
		}

		float priorityLikelihoodThreshold = 2.5F; // default val
		String likelihoodProperty = SystemUtil.getProperty(ModelConstants.PK_PRIORITY_LIKELIHOOD_THRESHOLD);
		if (likelihoodProperty != null) {
			try {
				priorityLikelihoodThreshold = Float.parseFloat(likelihoodProperty);
			} catch (Exception e) {
				// keep the default value
			}
		}

		return PriorityUtil.getPriorityValue(likelihood, impact, priorityLikelihoodThreshold, priorityImpactThreshold);
	}

	/**
	 * Interned under PERSIST_DURING_PARSING rules; a null priority throws NullPointerException.
	 */
	public static AttributeValue getPriority(PriorityValues priority) {
		return AttributeValueFactory.getStringAttributeValue(priority.toString(),
				AttributeValueType.PERSIST_DURING_PARSING);
	}

	/**
	 * Keyed by the caller's set object, so that set must not be changed afterwards; only the
	 * global interning switch applies here, not an AttributeValueType.
	 */
	public static AttributeValue getAudienceValue(Set<String> audiences) {
		AudienceAttributeValue val = AttributeValueFactory.storedAudiences.get(audiences);
		if (val == null) {
			synchronized (AttributeValueFactory.storedAudiences) {
				val = AttributeValueFactory.storedAudiences.get(audiences);
				if (val == null) {
					val = new AudienceAttributeValue(audiences);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedAudiences.put(audiences, val);
					}
				}
			}
		}

		return val;
	}

	/**
	 * A new AnalysisHistory wraps the shared entry on every call.
	 */
	public static AttributeValue getAnalysisHistory(Date scanDate, UpdateStatus status) {
		return new AnalysisHistory(AttributeValueFactory.getAnalysisHistoryEntry(scanDate, status));
	}

	/**
	 * On a miss the probe key itself becomes the stored value, so no second object is built.
	 */
	public static AnalysisHistoryEntry getAnalysisHistoryEntry(Date scanDate, UpdateStatus status) {
		AnalysisHistoryEntry key = new AnalysisHistoryEntry(scanDate, status);
		AnalysisHistoryEntry val = AttributeValueFactory.storedAnalysisEntries.get(key);
		if (val == null) {
			synchronized (AttributeValueFactory.storedAnalysisEntries) {
				val = AttributeValueFactory.storedAnalysisEntries.get(key);
				if (val == null) {
					val = key;
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedAnalysisEntries.put(key, val);
					}
				}
			}
		}
		return val;
	}

	/**
	 * Attachment values are never interned.
	 */
	public static AttachmentAttributeValue getAttachmentAttribute(int revision) {
		return new AttachmentAttributeValue(revision);
	}

	public static AttachmentAttributeValue getAttachmentAttribute() {
		return new AttachmentAttributeValue(AttachmentAttributeValue.DEFAULT_REVISION);
	}

	/**
	 * The copy drops duplicates, and the returned set is shared by every caller passing an equal
	 * list, so changing it changes theirs.
	 */
	public static Set<String> internSet(List<String> audiences) {
		Set<String> val = AttributeValueFactory.storedAudienceSet.get(audiences);
		if (val == null) {
			synchronized (AttributeValueFactory.storedAudienceSet) {
				val = AttributeValueFactory.storedAudienceSet.get(audiences);
				if (val == null) {
					val = new HashSet<String>(audiences);
					if (AttributeValueFactory.interning()) {
						AttributeValueFactory.storedAudienceSet.put(audiences, val);
					}
				}
			}
		}
		return val;
	}

	/**
	 * Always goes through the string map, regardless of AttributeValueType; non-empty input never
	 * yields null.
	 */
	public static String internString(String s) {
		return s == null || s.length() == 0 ? null : AttributeValueFactory.getInternedStringAttribute(s).getString();
	}

	public static SourceLocationStore getSourceLocationStore(String path, Integer lineObj, Integer colStartObj,
			Integer colEndObj, Integer contextIdObj, FVDLInfoConstructor fvdlInfo, AttributeValueType type) {
		// Check for nulls and set ints
		int line = lineObj == null ? 0 : lineObj.intValue();
		int colStart = colStartObj == null ? 0 : colStartObj.intValue();
		int colEnd = colEndObj == null ? 0 : colEndObj.intValue();
		int contextId = contextIdObj == null ? 0 : contextIdObj.intValue();

		// A null path becomes "null" in the key through string concatenation.
		String key = path + '|' + line + '|' + colStart + '|' + colEnd;
		String keyPlusContextId = key + '|' + contextId;
		// Lock-free fast path for a location already stored with this exact context.
		SourceLocationStore loc = AttributeValueFactory.internedLocations.get(keyPlusContextId);
		if (loc != null) {
			return loc;
		}

		synchronized (AttributeValueFactory.internedLocations) {
			loc = AttributeValueFactory.internedLocations.get(keyPlusContextId);
			if (loc != null) {
				return loc;
			}

			// Falls back to the base location, which may carry any context or none.
			loc = AttributeValueFactory.internedLocations.get(key);
			if (loc == null) {
				// Create a new Location
				loc = createSourceLocationStore(path, line, colStart, colEnd, contextId, fvdlInfo, type);
				// Storing needs both the global switch and the type rule.
				if (AttributeValueFactory.interning() && internBasedOnType(type)) {
					AttributeValueFactory.internedLocations.put(key, loc);
				}
			}

			else {
				// check for a different context on a matching location
				int existingLocContextId = loc.getContextId();
				// Context 0 or the context already on the base location reuses it; only a
				// different non-zero context gets its own entry.
				if (contextId != 0 && contextId != existingLocContextId) {
					loc = createSourceLocationStore(path, line, colStart, colEnd, contextId, fvdlInfo, type);
					if (AttributeValueFactory.interning() && internBasedOnType(type)) {
						AttributeValueFactory.internedLocations.put(keyPlusContextId, loc);
					}
				}
			}

			return loc;
		}
	}

	/**
	 * A context is attached only when the id is non-zero, fvdlInfo is given, and the lookup finds
	 * one; otherwise the location has none.
	 */
	private static SourceLocationStore createSourceLocationStore(String path, int line, int colStart, int colEnd,
			int contextId, FVDLInfoConstructor fvdlInfo, AttributeValueType type) {
		SourceLocationStore loc = new SourceLocationStore();
		loc.setFileName(path, type);
		loc.setLineNumber(line);
		loc.setColStart(colStart);
		loc.setColEnd(colEnd);

		// Attach a context if we have an id
		if (contextId != 0 && fvdlInfo != null) {
			IContext referenceContext = PathElementFactory.getReferenceContext(contextId, fvdlInfo);
			if (referenceContext != null) {
				loc.setContext(referenceContext);
			}
		}
		return loc;
	}

	/**
	 * The disable property is read once, on first use, and clearInternedAttributeValues does not
	 * reset it, so later property changes have no effect.
	 */
	private static boolean checkedInterning = false;
	private static boolean interning = true;

	/**
	 * Returns true unless the disable property is set to true.
	 */
	private static boolean interning() {
		if (!checkedInterning) {
			AttributeValueFactory.interning = !SystemUtil
					.getBooleanProperty(ModelConstants.PK_DISABLE_ATTRIBUTE_VALUE_INTERN);
			checkedInterning = true;
		}
		return interning;
	}

}
