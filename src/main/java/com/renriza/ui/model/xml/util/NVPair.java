/*
 * A searchable name/value pair whose value is reset from a string and a value type.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.ui.model.xml.interfaces.Searchable;

public interface NVPair extends Searchable {

	String getName();

	String getValue();

	void setValue(String value, AttributeValueFactory.AttributeValueType type);

}
