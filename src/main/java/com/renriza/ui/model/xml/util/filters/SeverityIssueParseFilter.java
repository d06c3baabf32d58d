/*
 * Reduces parse depth for issues whose severity falls outside a configured range, and parses
 * issues inside the range fully. Both issue forms reduce to one float comparison.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

public class SeverityIssueParseFilter implements IssueParseFilter {

	private float minSeverity;
	private float maxSeverity;
	private ParseDepth parseDepth;

	public SeverityIssueParseFilter(float minSeverity, float maxSeverity, ParseDepth parseDepth) {
		this.minSeverity = minSeverity;
		this.maxSeverity = maxSeverity;
		this.parseDepth = parseDepth;
	}

	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		// A missing instance severity counts as 0.0.
		float severity = vuln.getInstanceInfo().getInstanceSeverity() == null ? 0.0f : vuln
				.getInstanceInfo().getInstanceSeverity().floatValue();
		return shouldParse(severity);
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		return shouldParse(IssueUtil.getSeverity(issue));
	}

	/**
	 * The range is inclusive at both ends. With min 2 and max 4, a severity of 2 gives FULL and
	 * 4.5 gives the configured depth.
	 */
	public ParseDepth shouldParse(float severity) {
		if (severity < minSeverity || severity > maxSeverity) {
			return parseDepth;
		} else {
			return ParseDepth.FULL;
		}
	}
}
