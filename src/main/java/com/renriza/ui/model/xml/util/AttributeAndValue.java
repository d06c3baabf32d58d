/*
 * Pairs an attribute with a value so the two can serve together as one map key; both fields are
 * final and compared with equals, and either may be null.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

/**
 * An immutable pair of a mutable attribute and one of its values. Equal pairs hash alike, so
 * pairs can key the master/dependent maps of MutableAttributeMapping.
 */
public class AttributeAndValue {
	private final MutableAttribute attribute;
	private final AttributeValue value;

	public AttributeAndValue(final MutableAttribute attribute, final AttributeValue value) {
		this.attribute = attribute;
		this.value = value;
	}

	public MutableAttribute getAttribute() {
		return attribute;
	}

	public AttributeValue getValue() {
		return value;
	}

	/**
	 * Returns the id of the attribute, or null when no attribute is set.
	 */
	public String getAttributeId() {
		return attribute == null ? null : attribute.getId();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass is used rather than instanceof, so an instance of a subclass never equals a
		// plain pair.
		if (o == null || getClass() != o.getClass()) return false;

		final AttributeAndValue that = (AttributeAndValue) o;

		if (attribute != null ? !attribute.equals(that.attribute) : that.attribute != null)
			return false;
		return value != null ? value.equals(that.value) : that.value == null;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, with null counting as 0.
		int result = attribute != null ? attribute.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}
}
