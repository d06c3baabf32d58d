/*
 * Description fragment that renders its nested content only when an issue satisfies the search
 * condition in its own "condition" attribute. The attribute section is removed before the rest is
 * parsed into child elements.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.Serializable;

class ConditionalDescriptionElement extends FancyDescriptionElement implements Stringable, Serializable {
	private static final long serialVersionUID = 1L;

	String condition;

	public ConditionalDescriptionElement(String content) {
		condition = parseAttribute("condition", content);

		Stringables.addAll(processStructured(removeAttributeSection(content)));
	}

	/**
	 * Yields "" for a null issue or a failed match, and the condition is parsed again on every
	 * call. A MissingReplacementException from the inherited rendering is caught, so the element
	 * renders empty even when throwOnFail is true.
	 */
	@Override
	public String getString(Issue issue, ReplacementStore store, boolean throwOnFail) {

		try {
			if (issue == null) {
				return "";
			}

			SearchTree<SearchQuery> searchQueries = SearchStringParser.parseLogicalSearchString(condition);
			if (!IssueUtil.matches(issue, searchQueries)) {
				return "";
			}
			return super.getString(issue, store, throwOnFail);
		} catch (MissingReplacementException e) {
			return "";
		}
	}
}
