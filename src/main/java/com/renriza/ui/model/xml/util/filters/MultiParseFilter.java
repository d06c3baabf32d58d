/*
 * Combines several parse filters into one, taking the lowest depth any of them returns. init reads
 * a properties file and builds category, severity, confidence and analyzer filters; each filter is
 * created only when its "parseDepth" key names a known depth. Filters can also be added directly.
 * Without init or added filters, every issue is parsed fully.
 */
package com.renriza.ui.model.xml.util.filters;

import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MultiParseFilter implements IssueParseFilter {

	static ILogger logger = MessageManager.getLogger(MultiParseFilter.class);

	/**
	 * Property keys read by init. List values are comma-separated, and cutoffs are floats.
	 */
	protected static final String CATEGORY_PARSE_DEPTH = "category.parseDepth";
	protected static final String CATEGORY_WHITELIST = "category.whitelist";
	protected static final String CATEGORY_BLACKLIST = "category.blacklist";
	protected static final String SEVERITY_PARSE_DEPTH = "severity.parseDepth";
	protected static final String SEVERITY_MINIMUM_CUTOFF = "severity.minimum.cutoff";
	protected static final String SEVERITY_MAXIMUM_CUTOFF = "severity.maximum.cutoff";
	protected static final String CONFIDENCE_PARSE_DEPTH = "confidence.parseDepth";
	protected static final String CONFIDENCE_MINIMUM_CUTOFF = "confidence.minimum.cutoff";
	protected static final String CONFIDENCE_MAXIMUM_CUTOFF = "confidence.maximum.cutoff";
	protected static final String ANALYZER_PARSE_DEPTH = "analyzer.parseDepth";
	protected static final String ANALYZER_WHITELIST = "analyzer.whitelist";
	protected static final String ANALYZER_BLACKLIST = "analyzer.blacklist";

	/**
	 * Filters do not override equality, so a second init call adds a second set of filters.
	 * Because the lowest depth wins, the duplicates do not change the result.
	 */
	private HashSet<IssueParseFilter> filters = new HashSet<IssueParseFilter>();

	/**
	 * The lowest depth by value wins. For example, category NO_TRACE (20) and severity SKIP (10)
	 * give SKIP. FULL is returned only if every filter returns FULL.
	 */
	@Override
	public ParseDepth shouldParse(Vulnerability vuln) {
		if (CollectionUtil.isEmpty(filters)) {
			return ParseDepth.FULL;
		}
		boolean full = false;
		ParseDepth lowestParseDepth = ParseDepth.FULL;
		for (IssueParseFilter issueParseFilter : filters) {
			ParseDepth parseDepth = issueParseFilter.shouldParse(vuln);
			if (parseDepth.equals(ParseDepth.FULL)) {
				full = true;
			}
			if (parseDepth.compareTo(lowestParseDepth) < 0) {
				lowestParseDepth = parseDepth;
			}
		}
		return lowestParseDepth;
	}

	@Override
	public ParseDepth shouldParse(Issue issue) {
		if (CollectionUtil.isEmpty(filters)) {
			return ParseDepth.FULL;
		}
		ParseDepth lowestParseDepth = ParseDepth.FULL;
		for (IssueParseFilter issueParseFilter : filters) {
			ParseDepth parseDepth = issueParseFilter.shouldParse(issue);
			if (parseDepth.compareTo(lowestParseDepth) < 0) {
				lowestParseDepth = parseDepth;
			}
		}
		return lowestParseDepth;

	}

	/**
	 * The file location comes from ModelPathManager. If the file cannot be opened or loaded, a
	 * warning is logged, no filters are built, and every issue stays FULL.
	 */
	public void init() {
		File filter = ModelPathManager.getIssueParseFilter();
		Properties config = new Properties();
		FileInputStream ins = null;
		try {
			ins = new FileInputStream(filter);
			config.load(ins);
			// The order of the calls does not affect results, since the combination takes the
			// minimum.
			addCategoryParseFilter(config);
			addSeverityParseFilter(config);
			addConfidenceParseFilter(config);
			addAnalyzerParseFilter(config);

			ins.close();

		} catch (IOException e) {
			MessageManager.logWarn("Error loading Issue Filter Properties", e);
			return;
		} finally {
			if (ins != null) {
				// Also runs after the explicit close, making sure the stream is closed on every
				// path.
				FileUtil.closeAgain(ins);
			}
		}
	}

	private void addAnalyzerParseFilter(Properties config) {
		String parseDepth = config.getProperty(ANALYZER_PARSE_DEPTH, "");
		// Depth names are matched exactly and case-sensitively. An absent or unknown value gives
		// null, and then no analyzer filter is added.
		ParseDepth parseDepthEnum = ParseDepth.parse(parseDepth);
		if (parseDepthEnum != null) {
			String analyzerWhitelist = config.getProperty(ANALYZER_WHITELIST, "");
			String analyzerBlacklist = config.getProperty(ANALYZER_BLACKLIST, "");
			Set<String> whitelist = null;
			if (!StringUtil.isEmpty(analyzerWhitelist)) {
				// Entries are lowercased to match the lowercased analyzer names, but they are not
				// trimmed. "a, b" yields "a" and " b", and " b" matches no analyzer.
				analyzerWhitelist = analyzerWhitelist.toLowerCase();
				whitelist = new HashSet<String>(Arrays.asList(analyzerWhitelist.split(",")));
			}
			Set<String> blacklist = null;
			if (!StringUtil.isEmpty(analyzerBlacklist)) {
				analyzerBlacklist = analyzerBlacklist.toLowerCase();
				blacklist = new HashSet<String>(Arrays.asList(analyzerBlacklist.split(",")));
			}
			IssueParseFilter filter = new AnalyzerIssueParseFilter(whitelist, blacklist, parseDepthEnum);
			filters.add(filter);
		}

	}

	private void addConfidenceParseFilter(Properties config) {
		String parseDepth = config.getProperty(CONFIDENCE_PARSE_DEPTH, "");
		ParseDepth parseDepthEnum = ParseDepth.parse(parseDepth);
		if (null != parseDepthEnum) {
			// These defaults are kept when a cutoff is missing or malformed. A missing key yields
			// "", which Float.parseFloat rejects, so a warning is logged even when the cutoff is
			// simply left out.
			float minConf = 0.0f;
			float maxConf = Float.MAX_VALUE;
			try {
				String minConfString = config.getProperty(CONFIDENCE_MINIMUM_CUTOFF, "");
				minConf = Float.parseFloat(minConfString);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing minimum confidence", e);
			}
			try {
				String maxConfString = config.getProperty(CONFIDENCE_MAXIMUM_CUTOFF, "");
				maxConf = Float.parseFloat(maxConfString);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing maximum confidence", e);
			}
			IssueParseFilter filter = new ConfidenceIssueParseFilter(minConf, maxConf, parseDepthEnum);
			filters.add(filter);
		}
	}

	private void addSeverityParseFilter(Properties config) {
		String parseDepth = config.getProperty(SEVERITY_PARSE_DEPTH, "");
		ParseDepth parseDepthEnum = ParseDepth.parse(parseDepth);
		if (null != parseDepthEnum) {
			// These defaults apply when a cutoff is absent or invalid: minimum 0 and maximum
			// Float.MAX_VALUE, so only that side of the range is open.
			float minSev = 0.0f;
			float maxSev = Float.MAX_VALUE;
			try {
				String minSevString = config.getProperty(SEVERITY_MINIMUM_CUTOFF, "");
				minSev = Float.parseFloat(minSevString);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing minimum severity", e);
			}
			try {
				String maxSevString = config.getProperty(SEVERITY_MAXIMUM_CUTOFF, "");
				maxSev = Float.parseFloat(maxSevString);
			} catch (NumberFormatException e) {
				MessageManager.logWarn("Error parsing maximum severity", e);
			}
			IssueParseFilter filter = new SeverityIssueParseFilter(minSev, maxSev, parseDepthEnum);
			filters.add(filter);
		}
	}

	private void addCategoryParseFilter(Properties config) {
		String parseDepth = config.getProperty(CATEGORY_PARSE_DEPTH, "");
		ParseDepth parseDepthEnum = ParseDepth.parse(parseDepth);
		if (parseDepthEnum != null) {
			// The lowercased lists go to CategoryIssueParseFilter, which then removes wildcard
			// entries from these sets to build its patterns.
			String categoryWhitelist = config.getProperty(CATEGORY_WHITELIST, "");
			String categoryBlacklist = config.getProperty(CATEGORY_BLACKLIST, "");

			Set<String> whitelist = null;
			if (!StringUtil.isEmpty(categoryWhitelist)) {
				categoryWhitelist = categoryWhitelist.toLowerCase();
				whitelist = new HashSet<String>(Arrays.asList(categoryWhitelist.split(",")));
			}
			Set<String> blacklist = null;
			if (!StringUtil.isEmpty(categoryBlacklist)) {
				categoryBlacklist = categoryBlacklist.toLowerCase();
				blacklist = new HashSet<String>(Arrays.asList(categoryBlacklist.split(",")));
			}
			IssueParseFilter filter = new CategoryIssueParseFilter(whitelist, blacklist, parseDepthEnum);
			filters.add(filter);
		}
	}

	/**
	 * Only analyzer filters can be added this way; the other kinds are built by init.
	 */
	public void add(AnalyzerIssueParseFilter analyzerIssueParseFilter) {
		this.filters.add(analyzerIssueParseFilter);
	}
}
