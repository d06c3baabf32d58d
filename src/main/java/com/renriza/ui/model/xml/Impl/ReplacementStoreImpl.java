/*
 * Maps replacement keys to a value and an optional source location. Entries are filled from parsed
 * replacement definitions or from direct calls, and are rendered as links through
 * SCAPrettyPrinter.renderLink. ReplaceDescriptionElement checks hasDef and then calls one of the
 * two getDef forms. visit hands each non-null entry's raw value and location to a visitor. The
 * AttributeValue-style methods return fixed results that do not depend on what is stored.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.ReplacementDefinitions;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.ReplacementStoreVisitor;
import com.renriza.ui.model.xml.parsers.PathElementParser;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stores replacement definitions by key. If a key is defined more than once,
 * the latter value is kept.
 */
public class ReplacementStoreImpl implements ReplacementStore {

	private HashMap<String, Replacement> defs = new HashMap<String, Replacement>();

	static final long serialVersionUID = -2867124231011245591L;

	public ReplacementStoreImpl() {

		// Pre-seeds ConditionalDescriptions with value true and no location, so hasDef answers
		// true for it before any definitions are loaded; a later definition with that key replaces
		// it.
		defs.put("ConditionalDescriptions", new Replacement("true", null, null));
	}

	public void addDef(ReplacementDefinitions.Def defType, FVDLInfoConstructor fvdlInfo) {

		defs.put(defType.getKey(), new Replacement(defType.getValue(), defType
				.getSourceLocation(), fvdlInfo));
	}

	/**
	 * A location-only definition: the Replacement's value stays null and only its source location
	 * is set.
	 */
	public void addLocationDef(
			ReplacementDefinitions.LocationDef locationDefType,
			FVDLInfoConstructor fvdlInfo) {

		defs.put(locationDefType.getKey(), new Replacement(locationDefType,
				fvdlInfo));
	}

	public void addDef(String key, String value,
			SourceLocationStore locationStore) {

		defs.put(key, new Replacement(value, locationStore));
	}

	/**
	 * Stores the location with a null value.
	 */
	public void addDef(String key, SourceLocationStore locationStore) {

		addDef(key, null, locationStore);
	}

	public boolean hasDef(String key) {
		return defs.containsKey(key);
	}

	/**
	 * An unknown key gives "", the same as the result for a key whose rendering is empty.
	 */
	public String getDef(String key) {

		Replacement rep = defs.get(key);
		if (rep != null) {

			return rep.getString();
		}

		return "";
	}
	
	/**
	 * Renders key's value with linkKey's location; e.g. key A with value x and linkKey B with
	 * location L gives renderLink(L, x). An unknown linkKey renders with a null location, and an
	 * unknown key gives "".
	 */
	public String getDef(String key, String linkKey){
		Replacement rep = defs.get(key);
		if(rep != null){
			return rep.getString(defs.get(linkKey));
		}
		
		return "";
	}

	public void visit(ReplacementStoreVisitor visitor) {
		for (Map.Entry<String, Replacement> entry : defs.entrySet()) {
			if(entry.getValue() == null){
				continue;
			}
			
			// Passes the raw value and location, not the rendered link, so the visitor sees a null
			// value for location-only entries.
			visitor.acceptValue(entry.getKey(), entry.getValue().value, entry
					.getValue().sourceLocation);
		}
	}

	/**
	 * One stored entry: a value string and a source location, either of which may be null.
	 */
	private class Replacement implements Serializable, HasSize{

		private String value;

		private SourceLocationStore sourceLocation;

		private static final long serialVersionUID = -5412343119120460073L;

		public Replacement(String value, SourceLocationType sourceLocation, FVDLInfoConstructor fvdlInfo) {

			// The value passes through AttributeValueFactory; if the factory returns null, value
			// stays null.
			StringAttributeValue val = AttributeValueFactory.getStringAttributeValue(value, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);

			if (val != null) {

				this.value = val.getString();
			}

			this.sourceLocation = PathElementParser.processSourceLocation(
					sourceLocation, fvdlInfo, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		}

		public Replacement(ReplacementDefinitions.LocationDef locationDefType, FVDLInfoConstructor fvdlInfo) {

			this.sourceLocation = PathElementParser.processSourceLocation(
					locationDefType, fvdlInfo, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		}

		public Replacement(String value, SourceLocationStore sourceLocation) {

			this.value = value;
			this.sourceLocation = sourceLocation;
		}

		public String getString() {

			return getString(sourceLocation);
		}

		private String getString(SourceLocationStore location) {

			return SCAPrettyPrinter.renderLink(location, value);
		}

		/**
		 * Uses this entry's value with the other entry's location, which is how the getDef(key,
		 * linkKey) form links text to another definition's place.
		 */
		public String getString(Replacement replacement) {
			if (replacement != null) {

				return getString(replacement.sourceLocation);
			} else {

				return getString((SourceLocationStore) null);
			}

		}

		public long sizeOf() {
			long size = 4;
			if (value != null) {
				size += value.length() * 2;
			}
			if (sourceLocation != null) {
				size += sourceLocation.sizeOf();
			}

			return size;
		}
	}

	/**
	 * Fixed answers: the store has no string of its own, never matches, and compares equal to
	 * everything.
	 */
	public String getString() {
		return null;
	}

	public ValueChangeType getValueChangeType() {
		return ValueChangeType.SYSTEM;
	}

	public boolean containsString(String match) {
		return false;
	}

	public boolean matchesString(String match) {
		return false;
	}

	public boolean matchesPattern(Pattern regex) {
		return false;
	}

	public int compare(String a) {
		return 0;
	}

	public int compareTo(AttributeValue other) {
		return 0;
	}

	/**
	 * 4 bytes base, then for each entry 2 per key character plus the Replacement's own estimate.
	 * For example, one entry with key ab, value xyz and no location gives 4 + 4 + (4 + 6) = 18.
	 */
	public long sizeOf() {
		long size = 4;
		
		if(defs != null){
			for(Map.Entry<String, Replacement> next : defs.entrySet()){
				size += next.getKey() != null ? next.getKey().length() * 2 : 4;
				size += next.getValue() != null ? next.getValue().sizeOf() : 4;
			}
		}
		
		return size;
	}
}
