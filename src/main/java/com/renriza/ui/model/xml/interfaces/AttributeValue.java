/*
 * An attribute value that can be referenced, searched and sized, exposing its text and change
 * type.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;

public interface AttributeValue extends AttributeValueRef, Searchable, HasSize {


    String getString();


    ValueChangeType getValueChangeType();
}
