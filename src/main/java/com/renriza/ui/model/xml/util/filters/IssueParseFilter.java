/*
 * Decides, for an issue in either its raw or model form, how deeply to parse it.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.ui.model.issue.Issue;

public interface IssueParseFilter {
	ParseDepth shouldParse(Vulnerability vulnerability);

	ParseDepth shouldParse(Issue issue);
}
