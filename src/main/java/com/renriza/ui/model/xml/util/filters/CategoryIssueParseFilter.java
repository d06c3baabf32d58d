/*
 * Decides parse depth from an issue's category string, using exact category names and wildcard
 * patterns in a whitelist and a blacklist. The constructor splits each list into exact entries and
 * compiled patterns, and all checks run on the lowercased category.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class CategoryIssueParseFilter implements IssueParseFilter {

	static ILogger logger = MessageManager.getLogger(CategoryIssueParseFilter.class);

	private Set<String> whitelist;
	private Set<String> blacklist;
	private Set<Pattern> blacklistPatterns;
	private Set<Pattern> whitelistPatterns;

	private ParseDepth parseDepth;

	/**
	 * The given sets are kept, not copied, and extractPatternsFrom removes wildcard entries from
	 * them, so the exact sets end up holding only entries without '*'. A non-empty list always
	 * gets a pattern set, even an empty one when it has no wildcards.
	 */
	public CategoryIssueParseFilter(Set<String> whitelist, Set<String> blacklist, ParseDepth parseDepth) {
		this.blacklist = (blacklist == null ? new HashSet<String>() : blacklist);
		if (blacklist != null && !blacklist.isEmpty()) {
			this.blacklistPatterns = extractPatternsFrom(blacklist);
		}
		this.whitelist = whitelist;
		if (whitelist != null && !whitelist.isEmpty()) {
			this.whitelistPatterns = extractPatternsFrom(whitelist);
		}
		this.parseDepth = parseDepth;
	}

	/**
	 * Turns each entry containing '*' into a case-insensitive regex and removes it from the given
	 * set. It iterates over a copy so the removal does not disturb the loop.
	 */
	private Set<Pattern> extractPatternsFrom(Set<String> categoryList) {
		Set<Pattern> extractedPatterns = new HashSet<Pattern>();
		ArrayList<String> catList = new ArrayList<String>(categoryList);
		for (String next : catList) {
			if (next.indexOf('*') < 0) {
				// exact string
				continue;
			}
			try {
				// The backslash is escaped first so that the backslashes added by later escapes
				// are not doubled. '*' is replaced last, because the "(.*?)" it inserts holds '(',
				// ')' and '?' that the earlier replacements would otherwise escape. For example,
				// "sql injection*" becomes "sql injection(.*?)".
				String regex = next.replace("\\", "\\\\").replace(":", "\\:").replace("-", "\\-").replace("+", "\\+")
						.replace("]", "\\]").replace("[", "\\[").replace("(", "\\(").replace(")", "\\)")
						.replace("?", "\\?").replace("*", "(.*?)");
				Pattern nextPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
				extractedPatterns.add(nextPattern);
				categoryList.remove(next);
			} catch (Exception e) {
				// On failure the entry stays in the set, so it is still matched as an exact
				// string.
				MessageManager.logError("Error parsing whitelist or blacklist pattern \"" + next
						+ "\", proceed with exact matching scheme instead", e);
			}
		}
		return extractedPatterns;
	}

	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		return shouldParse(getCatString(vuln));
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		return shouldParse(IssueUtil.getCategory(issue));
	}

	/**
	 * Exact matches are checked before patterns, and an exact whitelist entry wins over any
	 * blacklist entry.
	 */
	public ParseDepth shouldParse(String catString) {
		if (catString != null) {
			catString = catString.toLowerCase();
		}
		// first check for exact match
		if (this.whitelist != null && this.whitelist.contains(catString)) {
			return ParseDepth.FULL;
		}
		if (this.blacklist.contains(catString)) {
			return parseDepth;
		}
		// When a whitelist exists, a category matching no whitelist pattern is reduced. One that
		// matches is still reduced if a blacklist pattern matches it too.
		if (whitelistPatterns != null) {
			for (Pattern white : whitelistPatterns) {
				if (catString != null && white.matcher(catString).matches()) {
					if (blacklistPatterns != null) {
						for (Pattern black : blacklistPatterns) {
							if (black.matcher(catString).matches()) {
								return parseDepth;
							}
						}
					}
					return ParseDepth.FULL;
				}
			}
			return parseDepth;
		}
		// With no whitelist, only blacklist patterns can reduce the depth.
		if (blacklistPatterns != null && catString != null) {
			for (Pattern black : blacklistPatterns) {
				if (black.matcher(catString).matches()) {
					return parseDepth;
				}
			}
		}
		return ParseDepth.FULL;
	}

	private String getCatString(Vulnerability vuln) {
		String type = vuln.getClassInfo().getType();
		String subtype = vuln.getClassInfo().getSubtype();
		return IssueUtil.getCategoryString(type, subtype);
	}
}
