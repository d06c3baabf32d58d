/*
 * Contract for a fixed-capacity block of attribute values addressed by position. addAttributeValue
 * returns the index where the value landed, and isFull tells callers when the block accepts no
 * more values.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface AttributeValueList {

    public AttributeValue getAttributeValue(int index);

    public int addAttributeValue(AttributeValue toAdd) throws FileNotFoundException, IOException;

    public void setAttributeValue(int index, AttributeValue attributeValue);

    public boolean isFull();

}
