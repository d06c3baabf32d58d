/*
 * Pairs a user-defined attribute with a companion pin attribute built by SystemDefinedAttribute,
 * whose names append "UserPin" and "hybrid" to the tag's name and value name, defaulting to
 * HybridTagManager's false value.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.filter.HybridTagManager;
import com.renriza.ui.model.xml.util.MutableAttribute;

public class HybridTag extends UserDefinedAttribute
{
	private MutableAttribute pinTag;

	public HybridTag(String name, String valueName)
	{
		super(name, valueName);
		pinTag = SystemDefinedAttribute.createMutableAttribute(name + "UserPin", valueName + "hybrid");
		pinTag.setDefaultValue(HybridTagManager.getFalseValue()); //default value
	}

	public MutableAttribute getPinTag()
	{
		return pinTag;
	}
}
