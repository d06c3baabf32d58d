/*
 * Checked exception that carries the mutable attribute and the attribute value involved in a
 * conflict, for the catcher to read back; it sets no message or cause.
 */
package com.renriza.ui.model.util.exception;

import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.MutableAttribute;

public class ConflictException extends Exception {
	private final MutableAttribute attribute;
	private final AttributeValue    value;

	public ConflictException(MutableAttribute attribute, AttributeValue value) {
		super();
		this.attribute = attribute;
		this.value = value;
	}

    public MutableAttribute getAttribute() {
		return attribute;
	}

    public AttributeValue getValue() {
		return value;
	}
}
