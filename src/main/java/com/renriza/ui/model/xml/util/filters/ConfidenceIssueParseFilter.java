/*
 * Reduces parse depth for issues whose confidence falls outside a configured range, and parses
 * issues inside the range fully. Both issue forms reduce to one float comparison.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

public class ConfidenceIssueParseFilter implements IssueParseFilter {

	private float minConfidence;
	private float maxConfidence;
	private ParseDepth parseDepth;

	public ConfidenceIssueParseFilter(float minConfidence, float maxConfidence, ParseDepth parseDepth) {
		this.minConfidence = minConfidence;
		this.maxConfidence = maxConfidence;
		this.parseDepth = parseDepth;
	}

	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		// A missing confidence counts as 0.0, so with a minimum above zero the issue is reduced.
		float confidence = vuln.getInstanceInfo().getConfidence() == null ? 0.0f : vuln.getInstanceInfo().getConfidence().floatValue();
		return shouldParse(confidence);
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		return shouldParse(IssueUtil.getConfidence(issue));
	}

	/**
	 * Both bounds are inclusive: with min 1 and max 3, the value 3 gives FULL and 0.5 gives the
	 * configured depth.
	 */
	public ParseDepth shouldParse(float confidence) {
		if (confidence < minConfidence || confidence > maxConfidence) {
			return parseDepth;
		} else {
			return ParseDepth.FULL;
		}
	}
}
