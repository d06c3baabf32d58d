/*
 * An IssueGroup whose getChildCount returns a weight fixed at construction instead of reading the
 * issue list; the weight is also part of equality and hashing.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.List;

public class TraceNodeCollapseGroup extends MultipleIssueGroup {
	private final int weight;
	public TraceNodeCollapseGroup(AttributeValue name, String nameOverride, GroupingType type, int weight, List issuesList,
			UserInfoProvider userInfoProvider) {
		super(name, nameOverride, type, issuesList, userInfoProvider);
		this.weight=weight;
	}

	public int getChildCount()
	{
		return weight;
	}
	
	public boolean equals( Object o )
	{
		if( o instanceof TraceNodeCollapseGroup )
		{
			// Equal only when the group-level equality holds and the weights match; identity
			// short-circuits the weight check.
			if( super.equals( o ))
				return this == o || weight == ((TraceNodeCollapseGroup)o).weight;
			else
				return false;
		}
		else
			return false;
	}
	
	public int hashCode()
	{
		// Mixes the weight into the inherited hash, so groups that are equal here also hash alike.
		return super.hashCode() + 31 * weight;
	}
}
