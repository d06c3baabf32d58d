package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 
 * This is a thread-safe class.
 */
@SuppressWarnings(value = { "PMD.SerialVersionUID" })
public class BooleanAttributeValue extends NumStringAttributeValue implements AttributeValue, Serializable {

	private boolean value;

	// Shared instances; getAttribute only ever returns these two, so values from it can be
	// compared by identity.
	public static final BooleanAttributeValue TRUE_VALUE = new BooleanAttributeValue("true", 1);

	public static final BooleanAttributeValue FALSE_VALUE = new BooleanAttributeValue("false", 0);

	static final long serialVersionUID = 5201178490331748995L;

	/**
	 * Static factory method for BooleanAttributeValue. In order to limit the
	 * number of objects, we always reuse the same TRUE and FALSE objects.
	 * 
	 * @param value
	 *            the value of the boolean to wrap
	 * @return
	 */
	public static BooleanAttributeValue getAttribute(boolean value) {
		return value ? TRUE_VALUE : FALSE_VALUE;
	}

	private BooleanAttributeValue(String string, int num) {
		super(num, string);
		// Only 1 means true; any other number is false.
		this.value = num == 1;
	}

	private BooleanAttributeValue(String string, int num, ValueChangeType valueChangeType) {
		super(num, string, valueChangeType);
		this.value = num == 1;
	}

	@Override
	public boolean containsString(String match) {
		// Case-sensitive text of the value: "ru" is found in true, but "TRUE" does not match it.
		return Boolean.toString(value).indexOf(match) != -1;
	}

	@Override
	public boolean matchesString(String match) {
		// Exact, case-sensitive match against "true" or "false".
		return Boolean.toString(value).equals(match);
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		return regex.matcher(Boolean.toString(value)).find();
	}

	public boolean booleanValue() {
		return value;
	}

	@Override
	public String getString() {
		return Boolean.toString(value);
	}
}
