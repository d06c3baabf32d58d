/*
 * Requests NO_TRACE depth for every issue in either form, whatever its content.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.ui.model.issue.Issue;

public class MemOptimizationParseFilter implements IssueParseFilter {

	public MemOptimizationParseFilter() {
	}

	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		return ParseDepth.NO_TRACE;
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		return ParseDepth.NO_TRACE;
	}
}
