/*
 * Stores the name and value as string attribute values that AttributeValueFactory builds for the
 * given type. Each search checks the value first and then the name.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;

import java.util.regex.Pattern;

public class NVPairImpl implements NVPair {
	private StringAttributeValue value;
	private StringAttributeValue name;
	final static long serialVersionUID = 5169724265202102992L;

	public NVPairImpl(String name, String value, AttributeValueFactory.AttributeValueType type) {
		this.name = AttributeValueFactory.getStringAttributeValue(name, type);
		this.value = AttributeValueFactory.getStringAttributeValue(value, type);
	}

	/**
	 * Leaves the value null, so getValue returns an empty string until setValue is called, and
	 * searches consider only the name.
	 */
	public NVPairImpl(String name, AttributeValueFactory.AttributeValueType type) {
		this.name =AttributeValueFactory.getStringAttributeValue(name, type);
	}

	@Override
	public String getName() {
		return (name == null) ? "" : name.getString();
	}

	@Override
	public String getValue() {
		return (value == null) ? "" : value.getString();
	}

	@Override
	public void setValue(String value, AttributeValueFactory.AttributeValueType type) {
		this.value = AttributeValueFactory.getStringAttributeValue(value, type);
	}

	/**
	 * True if either part contains the text. A null part is skipped rather than failing, and the
	 * name is checked only when the value does not match.
	 */
	@Override
	public boolean containsString(String match) {
		if (value != null && value.containsString(match)) {
			return true;
		}
		if (name != null && name.containsString(match)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean matchesString(String match) {
		if (value != null && value.matchesString(match)) {
			return true;
		}
		if (name != null && name.matchesString(match)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		if (value != null && value.matchesPattern(regex)) {
			return true;
		}
		if (name != null && name.matchesPattern(regex)) {
			return true;
		}
		return false;
	}
}
