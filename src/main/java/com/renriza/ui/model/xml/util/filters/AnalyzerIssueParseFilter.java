/*
 * Decides how deeply an issue is parsed from its analyzer name, reducing depth for analyzers
 * outside the whitelist or inside the blacklist. Both entry points reduce their input to an
 * analyzer name and share one decision method.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

import java.util.HashSet;
import java.util.Set;

public class AnalyzerIssueParseFilter implements IssueParseFilter {

	private Set<String> whitelist;
	private Set<String> blacklist;
	private ParseDepth parseDepth;

	/**
	 * A null whitelist means every analyzer passes that check; a null blacklist becomes an empty
	 * set, so only the whitelist can restrict.
	 */
	public AnalyzerIssueParseFilter(Set<String> whitelist, Set<String> blacklist, ParseDepth parseDepth) {
		this.blacklist = (blacklist == null ? new HashSet<String>() : blacklist);
		this.whitelist = whitelist;
		this.parseDepth = parseDepth;
	}

	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		return shouldParse(vuln.getClassInfo().getAnalyzerName());
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		return shouldParse(IssueUtil.getAnalyzer(issue));
	}

	/**
	 * Only the legacy-mapped name is lowercased, so list entries must already be lowercase to
	 * match. For example, with whitelist {"a"} the name "B" gives the configured depth.
	 */
	public ParseDepth shouldParse(String analyzerName) {
		analyzerName = IssueUtil.convertAnalyzerForLegacyMappings(analyzerName);
		if (analyzerName != null) {
			analyzerName = analyzerName.toLowerCase();
		}
		// The whitelist check comes first, so a name missing from a non-null whitelist is reduced
		// even if the blacklist does not list it.
		if (this.whitelist != null && !this.whitelist.contains(analyzerName)) {
			return parseDepth;
		} else if (this.blacklist.contains(analyzerName)) {
			return parseDepth;
		} else {
			return ParseDepth.FULL;
		}
	}
}
