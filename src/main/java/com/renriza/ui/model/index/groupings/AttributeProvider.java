/*
 * Declares how filters look up attributes and their values: a value by string match or by integer
 * position, an attribute by id, the value list for an attribute, the full attribute collection and
 * the mutable attribute mapping; IndexMetaGroupingManager answers all of these from its internal
 * tags.
 */
package com.renriza.ui.model.index.groupings;

import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapping;

import java.util.Collection;
import java.util.List;

public interface AttributeProvider {
	
	
	public AttributeValue getAttributeValue(MutableAttribute attribute, String actionArg);
	/**
	 * The integer argument is a position in the attribute's value list rather than a value to
	 * match.
	 */
	public AttributeValue getAttributeValue(MutableAttribute attribute, Integer actionArg);
	public MutableAttribute getAttributeByID(String id);
	public List getValues(IssueAttribute attribute);

	/**
     * gets the attributes known to this provider
	 */
	public Collection getAttributes();
	public MutableAttributeMapping getMutableAttributeMapping();
}
