/*
 * Holds master/dependent auto-apply rules for attributes in three maps, which
 * MutableAttributeMapper reads through the getters. addMapping records each rule in both
 * directions. A master attribute-value pair leads to the dependent pairs it sets, and a dependent
 * attribute leads back to every master that can set it, together with the value that master would
 * apply. addDependentValuesToReplace separately stores, per dependent attribute, the existing
 * value that the mapper may overwrite. The mapper keeps the read-only views returned by the
 * getters, so rules added later still show through them.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * this class is a holder for master/dependent attribute mapping details
 */
public class MutableAttributeMapping {

	/**
	 * Shared instance that starts with no rules, so isMappingDefined returns false for it.
	 */
	public static final MutableAttributeMapping NULL_MAPPING = new MutableAttributeMapping();

	/**
	 * Key is a master attribute with one specific value. For example, after addMapping(A=x, B=y)
	 * and addMapping(A=x, C=z) this holds A=x -> {B=y, C=z}.
	 */
	private final Map<AttributeAndValue, Set<AttributeAndValue>> masterToDependent;
	/**
	 * Keyed by dependent attribute only, not by value, so one dependent can be driven by several
	 * masters. The same two calls give B -> {(A=x, y)} and C -> {(A=x, z)}.
	 */
	private final Map<MutableAttribute, Set<DependentMapping>> dependentToMaster;
	/**
	 * Holds one replaceable value per dependent attribute; a second call for the same attribute
	 * overwrites the first.
	 */
	private final Map<MutableAttribute, AttributeValue> dependentValuesToReplace;
	/**
	 * Turns true on the first addMapping and never goes back; calling addDependentValuesToReplace
	 * alone leaves it false.
	 */
	private boolean mappingDefined = false;

	public MutableAttributeMapping() {
		masterToDependent = new HashMap<AttributeAndValue, Set<AttributeAndValue>>();
		dependentToMaster = new HashMap<MutableAttribute, Set<DependentMapping>>();
		dependentValuesToReplace = new HashMap<MutableAttribute, AttributeValue>();
	}

	public void addMapping(final AttributeAndValue masterValue, final AttributeAndValue dependentValue) {
		validateParameters(masterValue, dependentValue);

		// STORE THE MASTER TO DEPENDENT MAPPING
		Set<AttributeAndValue> dependentValues = masterToDependent.get(masterValue);

		if (dependentValues == null) {
			dependentValues = new HashSet<AttributeAndValue>();
		}
		dependentValues.add(dependentValue);
		// The put is needed when the set was just created; for an existing set it stores the same
		// object again.
		masterToDependent.put(masterValue, dependentValues);

		// STORE THE DEPENDENT TO MASTER MAPPING
		Set<DependentMapping> masterValues = dependentToMaster.get(dependentValue.getAttribute());

		if (masterValues == null) {
			masterValues = new HashSet<DependentMapping>();
		}
		// DependentMapping has value-based equals and hashCode, so adding the same
		// master/dependent pair twice keeps a single entry.
		masterValues.add(new DependentMapping(masterValue, dependentValue.getValue()));
		dependentToMaster.put(dependentValue.getAttribute(), masterValues);

		if (!mappingDefined) {
			mappingDefined = true;
		}
	}

	/**
	 * Checks the master before the dependent and throws on the first problem, so with both null
	 * the message names masterValue. A dependent with no attribute gives "attribute must be set
	 * for dependentValue".
	 */
	private void validateParameters(AttributeAndValue masterValue, AttributeAndValue dependentValue) {
		final String mustBeSetForTpl = "%s must be set for %s";
		final AttributeAndValue[] toVerify = new AttributeAndValue[]{masterValue, dependentValue};
		final String[] namesOfToVerify= new String[]{"masterValue", "dependentValue"};

		for(int i=0; i < toVerify.length; i++){
			if(toVerify[i] == null){
				throw new IllegalArgumentException(String.format("%s must be set", namesOfToVerify[i]));
			}

			if(toVerify[i].getAttribute() == null){
				throw new IllegalArgumentException(String.format(mustBeSetForTpl, "attribute", namesOfToVerify[i]));
			}

			if(toVerify[i].getValue() == null){
				throw new IllegalArgumentException(String.format(mustBeSetForTpl, "value", namesOfToVerify[i]));
			}
		}
	}

	public boolean isMappingDefined() {
		return mappingDefined;
	}

	public void addDependentValuesToReplace(final MutableAttribute attribute,
	                                        final AttributeValue attributeValue) {
		// Only the attribute is checked; a null value is stored as given.
		validateDependentAttribute(attribute);
		dependentValuesToReplace.put(attribute, attributeValue);
	}

	private void validateDependentAttribute(MutableAttribute attribute) {
		if (attribute == null) {
			throw new IllegalArgumentException("attribute must not be null");
		}
	}

	public Map<AttributeAndValue, Set<AttributeAndValue>> getMasterToDependent() {
		// Returns a read-only view rather than a copy, so later additions show through it; the
		// sets inside the map are not wrapped.
		return Collections.unmodifiableMap(masterToDependent);
	}

	public Map<MutableAttribute, Set<DependentMapping>> getDependentToMaster() {
		return Collections.unmodifiableMap(dependentToMaster);
	}

	public Map<MutableAttribute, AttributeValue> getDependentValuesToReplace() {
		return Collections.unmodifiableMap(dependentValuesToReplace);
	}

	/**
	 * A simple holder for both an attribute-value pair and attribute-value indicating a Dependent Mapping
	 */
	public static class DependentMapping {
		private final AttributeAndValue masterAttrValue;
		private final AttributeValue dependentAttrValue;

		/**
		 * Private, so only addMapping creates these, pairing a master attribute-value with the
		 * value it assigns to the dependent.
		 */
		private DependentMapping(final AttributeAndValue masterAttrValue, final AttributeValue dependentAttrValue) {
			this.masterAttrValue = masterAttrValue;
			this.dependentAttrValue = dependentAttrValue;
		}

		public AttributeAndValue getMasterAttrValue() {
			return masterAttrValue;
		}

		public AttributeValue getDependentAttrValue() {
			return dependentAttrValue;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			final DependentMapping that = (DependentMapping) o;

			if (masterAttrValue != null ? !masterAttrValue.equals(that.masterAttrValue) : that.masterAttrValue != null)
				return false;
			return !(dependentAttrValue != null ? !dependentAttrValue.equals(that.dependentAttrValue) : that.dependentAttrValue != null);

		}

		@Override
		public int hashCode() {
			int result = masterAttrValue != null ? masterAttrValue.hashCode() : 0;
			result = 31 * result + (dependentAttrValue != null ? dependentAttrValue.hashCode() : 0);
			return result;
		}
	}
}
