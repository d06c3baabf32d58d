/*
 * Holds one group of an issue list: its display name, total issue count, counts per icon setting
 * value, the issues shown and a map of section texts. Each constructor fills a different subset of
 * these, and the fields it leaves unset stay null, so users of the getters must allow for null.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.jaxb.reportdefinition.GroupingSection;
import com.renriza.jaxb.reportdefinition.Issue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IssueListSubValue {

	private String name;
	private LinkedHashMap<String, Object> sortedByIconSetting;
	private Set<ReportIssue> children;
	private int size;
	private LinkedHashMap<String, String> groupInfo;

	public IssueListSubValue(String name, List<AttributeValue> iconSettingValues,
			LinkedHashMap<String, Object> sortedByIconSetting, int size, Set<ReportIssue> issues,
			LinkedHashMap<String, String> groupInfo) {

		this.name = name;
		this.sortedByIconSetting = sortedByIconSetting;
		this.children = issues;
		this.size = size;
		this.groupInfo = groupInfo;
	}

	/**
	 * Fills only name and size; the sorted counts, issues and meta info stay null.
	 */
	public IssueListSubValue(String name, int size) {

		this.name = name;
		this.size = size;

	}

	/**
	 * Creation from an xml generated report
	 * 
	 * @param gs
	 */
	public IssueListSubValue(GroupingSection gs) {

		this.name = gs.getGroupTitle();
		// A missing count becomes 0.
		this.size = gs.getCount() == null ? 0 : gs.getCount().intValue();

		// eventual iconSummaries
		GroupingSection.MajorAttributeSummary mas = gs.getMajorAttributeSummary();

		// Counts and meta info are read only when the section carries a summary. Counts are stored
		// here as strings, whereas the listing constructor stores whatever its count map holds.
		if (mas != null) {
			this.sortedByIconSetting = new LinkedHashMap<String, Object>();

			for (GroupingSection.MajorAttributeSummary.AttributeValue av : mas
					.getAttributeValue()) {

				sortedByIconSetting.put(av.getName(), Integer.toString(av.getCount()));

			}

			if (groupInfo == null)
				groupInfo = new LinkedHashMap<String, String>();

			for (GroupingSection.MajorAttributeSummary.MetaInfo metaInfoType : mas
					.getMetaInfo()) {
				groupInfo.put(metaInfoType.getName(), metaInfoType.getValue());
			}

		}

		// eventual issues
		List<Issue> issue = gs.getIssue();

		// Issues stay null, not empty, when the section lists none.
		if (!issue.isEmpty()) {

			children = new HashSet<ReportIssue>();

			for (Issue jaxbIssue : issue) {
				children.add(new ReportIssue(jaxbIssue));
			}

		}

	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	/**
	 * The map returned is a LinkedHashMap, so iteration follows insertion order.
	 */
	public HashMap<String, ? extends Object> getSorted() {
		return sortedByIconSetting;
	}

	public Set<ReportIssue> getIssues() {
		return children;
	}

	public Map<String, String> getMetaInfo() {
		return groupInfo;
	}

}
