/*
 * Turns user search text into SearchQuery objects and prints such queries back as text. To parse,
 * the raw string goes to FilterStringParser, which splits it into modifier/value pairs, either as
 * a flat list or as a logical tree. Each pair then goes through getQuery. getQuery resolves the
 * modifier from the static lookup tables or the project-specific tags and builds a SearchComparer
 * from the value's syntax. It falls back to parseSpecialCase for modifiers such as the confidence
 * bounds and the trace-node searches. To print, reverseParse and reverseLogicalParse rebuild
 * modifier:value text with printSearchQuery, printAttributeToSyntax and
 * printSearchComparerToSyntax, and they restore special-case modifiers from the originals kept in
 * SpecialCaseQuery. All state is in static tables built at class load from localized message
 * strings, so the accepted modifier words follow the messages in effect at that time.
 */
package com.renriza.ui.model.search;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.filter.FilterStringParser;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.CollectionUtil;
import com.renriza.util.TwoWayHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Util to parse/print query strings
 */
public class SearchStringParser {
	
	/**
	 * Map of the available modifiers to Issue Attribute names.
	 */
	public static final TwoWayHashMap<String, IssueAttribute> modifiers = new TwoWayHashMap<String, IssueAttribute>() {
		{
			// Each key is a localized message text lowercased at class load. The reverse direction
			// of this two-way map, from attribute to key, is what printAttributeToSyntax uses to
			// print a query back as text.
			put(ModelMessages.getSEARCH_CONFIDENCE().toLowerCase(), ImmutableAttributes.CONFIDENCE);
			put(ModelMessages.getSEARCH_AUDIENCE().toLowerCase(), ImmutableAttributes.AUDIENCE);
			put(ModelMessages.getSEARCH_SEVERITY().toLowerCase(), ImmutableAttributes.SEVERITY);
			put(ModelMessages.getSEARCH_ANALYZER().toLowerCase(), ImmutableAttributes.ANALYZER);
			put(ModelMessages.getSEARCH_CAT().toLowerCase(), ImmutableAttributes.CATEGORY);
			put(ModelMessages.getSEARCH_COMMENTS().toLowerCase(), ModelConstants.ISSUE_COMMENTS);
			put(ModelMessages.getSEARCH_FILE().toLowerCase(), ImmutableAttributes.FILE_NAME);
			put(ModelMessages.getSEARCH_SINK().toLowerCase(), ImmutableAttributes.SINK);
			put(ModelMessages.getSEARCH_SOURCE().toLowerCase(), ImmutableAttributes.SOURCE);
			put(ModelMessages.getSEARCH_TAINT().toLowerCase(), ImmutableAttributes.TAINT_FLAGS);
			put(ModelMessages.getSEARCH_PRIMARY_RULE().toLowerCase(),
					ImmutableAttributes.PRIMARY_CLASS_ID);
			put(ModelMessages.getSEARCH_PACKAGE().toLowerCase(), ImmutableAttributes.PACKAGE);
			put(ModelMessages.getSEARCH_TRACE().toLowerCase(), ImmutableAttributes.ANALYSIS_TRACE);
			put(ModelMessages.getSEARCH_KINGDOM().toLowerCase(), ImmutableAttributes.KINGDOM);
			// The ISSUE_STATUS text selects DIFF_STATUS, while the SEARCH_STATUS text further down
			// selects STATUS; they are separate attributes.
			put(ModelMessages.getISSUE_STATUS().toLowerCase(), ModelConstants.DIFF_STATUS);
			put(ModelMessages.getSEARCH_AUDITED().toLowerCase(), ModelConstants.AUDITED);
			put("bug", ModelConstants.BUG_ID); // not translated
			put(ModelMessages.getSEARCH_STATUS().toLowerCase(), ModelConstants.STATUS);
			put(ModelMessages.getSEARCH_SUPPRESSED().toLowerCase(), ModelConstants.SUPPRESSED);
			put(ModelMessages.getSEARCH_DYAMIC_CONF().toLowerCase(),
					ModelConstants.DYNAMIC_CONFIDENCE);
			put(ModelMessages.getSEARCH_SOURCEFILE().toLowerCase(),
					ImmutableAttributes.SOURCE_FILE);
			put(ModelMessages.getFORTIFY_PRIORITY().toLowerCase(), ImmutableAttributes.FRIORITY);
			put(ModelMessages.getENGINE_PRIORITY().toLowerCase(), ImmutableAttributes.ENGINE_PRIORITY);
			put(ModelMessages.getISSUE_STATE().toLowerCase(), ModelConstants.ISSUE_STATE);
			put(ModelMessages.getRES_ANALYSIS_TYPE().toLowerCase(), ImmutableAttributes.ANALYSIS_TYPE);
			put(ModelMessages.getSEARCH_SOURCECONTEXT().toLowerCase(), ImmutableAttributes.SOURCE_CONTEXT);
			put(ModelMessages.getSEARCH_SINKCONTEXT().toLowerCase(), ImmutableAttributes.SINK_CONTEXT);
			put(ModelMessages.getSEARCH_LINE_NUMBER().toLowerCase(), ImmutableAttributes.LINE_NUMBER);
			put(ModelMessages.getSEARCH_SOURCE_LINE_NUMBER().toLowerCase(), ImmutableAttributes.SOURCE_LINE);
			put(ModelMessages.getSEARCH_URL().toLowerCase(), ImmutableAttributes.URL);
			put(ModelMessages.getSEARCH_REMEDIATION().toLowerCase(), ImmutableAttributes.REMEDIATION);
			put(ModelMessages.getSEARCH_IMPACT().toLowerCase(), ImmutableAttributes.IMPACT);
			put(ModelMessages.getSEARCH_LIKELIHOOD().toLowerCase(), ImmutableAttributes.LIKELIHOOD);
			put(ModelMessages.getSEARCH_ACCURACY().toLowerCase(), ImmutableAttributes.ACCURACY);
			put(ModelMessages.getSEARCH_PROBABILITY().toLowerCase(), ImmutableAttributes.PROBABILITY);
			put(ModelMessages.getUSER().toLowerCase(), ModelConstants.USER);
			put(ModelMessages.getSEARCH_CLASS().toLowerCase(), ImmutableAttributes.CLASS_NAME);
			put(ModelMessages.getRES_INSTANCEID().toLowerCase(), ImmutableAttributes.INSTANCE_ID);
			put(ModelMessages.getSEARCH_REQUEST_ID().toLowerCase(), ImmutableAttributes.REQUEST_ID);
			put(ModelMessages.getSEARCH_REQUEST_HEADERS().toLowerCase(), ImmutableAttributes.REQUEST_HEADERS);
			put(ModelMessages.getSEARCH_REQUEST_PARAMETERS().toLowerCase(), ImmutableAttributes.REQUEST_PARAMETERS);
			put(ModelMessages.getSEARCH_REQUEST_BODY().toLowerCase(), ImmutableAttributes.REQUEST_BODY);
			put(ModelMessages.getSEARCH_REQUEST_METHOD().toLowerCase(), ImmutableAttributes.REQUEST_METHOD);
			put(ModelMessages.getSEARCH_REQUEST_COOKIES().toLowerCase(), ImmutableAttributes.REQUEST_COOKIES);
			put(ModelMessages.getSEARCH_REQUEST_HTTP_VERSION().toLowerCase(), ImmutableAttributes.REQUEST_HTTP_VERSION);
			put(ModelMessages.getSEARCH_ATTACK_PAYLOAD().toLowerCase(), ImmutableAttributes.ATTACK_PAYLOAD);
			put(ModelMessages.getSEARCH_ATTACK_TYPE().toLowerCase(), ImmutableAttributes.ATTACK_TYPE);
			put(ModelMessages.getSEARCH_RESPONSE().toLowerCase(), ImmutableAttributes.RESPONSE);
			put(ModelMessages.getSEARCH_TRIGGER().toLowerCase(), ImmutableAttributes.TRIGGER);
			put(ModelMessages.getSEARCH_MAPPED_CATEGORY().toLowerCase(), ImmutableAttributes.MAPPED_CATEGORY);
			put(ModelMessages.getSEARCH_SECONDARY_REQUESTS().toLowerCase(), ImmutableAttributes.SECONDARY_REQUESTS);
			put(ModelMessages.getSEARCH_CORRELATED().toLowerCase(), ModelConstants.CORRELATED);
			put(ModelMessages.getSEARCH_CORRELATION_GUID().toLowerCase(), ModelConstants.CORRELATION_GUID);
			put(ModelMessages.getSEARCH_COVERED_DEFENDER().toLowerCase(), ImmutableAttributes.COVERED_DEFENDER);
			put(ModelMessages.getSEARCH_MANUAL().toLowerCase(), ImmutableAttributes.MANUAL);
			put(ModelMessages.getSEARCH_MIN_VIRTUAL_CALL_CONFIDENCE().toLowerCase(), ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE);
			put("filetype", ImmutableAttributes.FILE_TYPE); // not translated
		}
	};

	/**
	 * Alternate strings that may appear in a search string in place of
	 * the modifiers above, so the parsing logic can treat them the same way.
	 */
	public static final java.util.HashMap<String, IssueAttribute> shortcuts = new java.util.HashMap<String, IssueAttribute>() {
		{
			put("comment", ModelConstants.ISSUE_COMMENTS);
			put("com", ModelConstants.ISSUE_COMMENTS);
			put("con", ImmutableAttributes.CONFIDENCE);
			put("virtconf", ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE);
			put("sev", ImmutableAttributes.SEVERITY);
			put("cat", ImmutableAttributes.CATEGORY);// category
			put("rule", ImmutableAttributes.PRIMARY_CLASS_ID);// alternate for primary rule
			put("def", ImmutableAttributes.COVERED_DEFENDER);// alternate for covered defender
		}
	};
	
	/**
	 * Lookup table used only by getModifier. It is a plain one-way map, so the extra spellings it
	 * holds are accepted on input but printed back in the form stored in modifiers. Those extra
	 * spellings are the shortcuts and the underscore forms, where a two-word modifier such as 'a
	 * b' is also accepted as 'a_b'. For example, a query parsed from sev:3 prints with the
	 * SEVERITY key from modifiers, not as sev.
	 */
	private static final java.util.HashMap<String, IssueAttribute> modifiersAndShortcuts = new java.util.HashMap<String, IssueAttribute>() {
		{
			putAll(modifiers);
			// Shortcuts are added after modifiers, so if a shortcut string equals a translated
			// modifier, the shortcut's attribute replaces it.
			putAll(shortcuts);
			
			// also accept these modifiers with spaces replaced by underscores
			put(ModelMessages.getRES_ANALYSIS_TYPE().toLowerCase().replace(' ', '_'), ImmutableAttributes.ANALYSIS_TYPE);
			put(ModelMessages.getSEARCH_ATTACK_PAYLOAD().toLowerCase().replace(' ', '_'), ImmutableAttributes.ATTACK_PAYLOAD);
			put(ModelMessages.getSEARCH_ATTACK_TYPE().toLowerCase().replace(' ', '_'), ImmutableAttributes.ATTACK_TYPE);
			put(ModelMessages.getSEARCH_CORRELATION_GUID().toLowerCase().replace(' ', '_'), ModelConstants.CORRELATION_GUID);
			put(ModelMessages.getFORTIFY_PRIORITY().toLowerCase().replace(' ', '_'), ImmutableAttributes.FRIORITY);
			put(ModelMessages.getENGINE_PRIORITY().toLowerCase().replace(' ', '_'), ImmutableAttributes.ENGINE_PRIORITY);
			put(ModelMessages.getSEARCH_REQUEST_HTTP_VERSION().toLowerCase().replace(' ', '_'), ImmutableAttributes.REQUEST_HTTP_VERSION);
			put(ModelMessages.getRES_INSTANCEID().toLowerCase().replace(' ', '_'), ImmutableAttributes.INSTANCE_ID);
			put(ModelMessages.getISSUE_STATUS().toLowerCase().replace(' ', '_'), ModelConstants.DIFF_STATUS);
			put(ModelMessages.getISSUE_STATE().toLowerCase().replace(' ', '_'), ModelConstants.ISSUE_STATE);
			put(ModelMessages.getSEARCH_MAPPED_CATEGORY().toLowerCase().replace(' ', '_'), ImmutableAttributes.MAPPED_CATEGORY);
			put(ModelMessages.getSEARCH_SINKCONTEXT().toLowerCase().replace(' ', '_'), ImmutableAttributes.SINK_CONTEXT);
			put(ModelMessages.getSEARCH_REMEDIATION().toLowerCase().replace(' ', '_'), ImmutableAttributes.REMEDIATION);
			put(ModelMessages.getSEARCH_REQUEST_ID().toLowerCase().replace(' ', '_'), ImmutableAttributes.REQUEST_ID);
			put(ModelMessages.getSEARCH_COVERED_DEFENDER().toLowerCase().replace(' ', '_'), ImmutableAttributes.COVERED_DEFENDER);
			put(ModelMessages.getSEARCH_SECONDARY_REQUESTS().toLowerCase().replace(' ', '_'), ImmutableAttributes.SECONDARY_REQUESTS);
			put(ModelMessages.getSEARCH_SOURCECONTEXT().toLowerCase().replace(' ', '_'), ImmutableAttributes.SOURCE_CONTEXT);
		}
	};
	
	/*
	 * Special modifiers, handled as search "special cases".
	 */		
	private static final String RULEID = ModelMessages.getSEARCH_RULEID();

	/**
	 * TRACE_NODE and TRACE_NODE_ALL_PATHS both search ANALYSIS_TRACE; they differ only in the flag
	 * given to DeepTraceNodeComparer, false and true respectively.
	 */
	private static final String TRACE_NODE = ModelMessages.getSEARCH_TRACENODE();
	// trace node search over all paths
	private static final String TRACE_NODE_ALL_PATHS = ModelMessages.getSEARCH_TRACENODE_ALL_PATHS();
	private static final String PRIMARY = ModelMessages.getSEARCH_PRIMARY();
	/**
	 * MAX_CONF and MIN_CONF take an integer from 0 to 5 and become a CONFIDENCE range in
	 * parseSpecialCase.
	 */
	private static final String MAX_CONF = ModelMessages.getSEARCH_MAXCONF();
	private static final String MIN_CONF = ModelMessages.getSEARCH_MINCONF();
	
	// Virtual call confidence bounds
	private static final String MIN_VIRT_CONF = ModelMessages.getSEARCH_MIN_VIRT_CONF();
	/**
	 * The virtual call bounds take a float from 0 to 1 and become a range over
	 * MIN_VIRTUAL_CALL_CONFIDENCE.
	 */
	private static final String MAX_VIRT_CONF = ModelMessages.getSEARCH_MAX_VIRT_CONF();
	
	
	/**
	 * Both user modifiers wrap their comparer in ThreadedValueComparer: HISTORY_USER searches
	 * HISTORY and COMMENT_USER searches ISSUE_COMMENTS.
	 */
	private static final String HISTORY_USER = ModelMessages.getSEARCH_HISTORY_USER();
	private static final String COMMENT_USER = ModelMessages.getSEARCH_COMMENT_USER();
	/**
	 * Resolved against SNIPPET_ID through SnippetResolverComparer.
	 */
	private static final String CODE_SNIPPET = "codesnippet"; // not translated
	
	/**
	 * Adding a new modifier/special case called shortfilename,
	 * this will be used to retrieve just the file name (including
	 * extension), this strips away the unneeded path data.
	 */
	private static final String SHORT_FILE_NAME = "shortfilename"; // not translated
	
	/**
	 * getQuery checks this list case-insensitively, and only after getModifier has failed. So a
	 * special name that also matches a lookup key or a project tag is resolved as an ordinary
	 * modifier instead. Every entry needs a branch in parseSpecialCase, or parsing ends in its
	 * unknown special condition exception.
	 */
	public static final List<String> SPECIAL_CASES = new ArrayList<String>() {
		{
			add(MAX_CONF);
			add(MIN_CONF);
			add(HISTORY_USER);
			add(COMMENT_USER);
			add(RULEID);
			add(TRACE_NODE);
			add(TRACE_NODE_ALL_PATHS);
			add(PRIMARY);
			add(CODE_SNIPPET);
			add(MIN_VIRT_CONF);
			add(MAX_VIRT_CONF);
			add(SHORT_FILE_NAME);
		}
	};
	
	/**
	 * Subset of SPECIAL_CASES whose search terms parseSpecialCase validates as numbers before
	 * building a range.
	 */
	public static final List<String> NUMBER_SPECIAL_CASES = new ArrayList<String>() {
		{
			add(MAX_CONF);
			add(MIN_CONF);
			add(MIN_VIRT_CONF);
			add(MAX_VIRT_CONF);
		}
	};
	
	/**
	 * Fixed-size list from Arrays.asList of the attributes grouped as numeric; add or remove
	 * throws UnsupportedOperationException.
	 */
	public static final List<IssueAttribute> NUMBER_ATTRIBUTES = Arrays.asList(ImmutableAttributes.CONFIDENCE, 
			ImmutableAttributes.SEVERITY, ModelConstants.DYNAMIC_CONFIDENCE, ImmutableAttributes.IMPACT, ImmutableAttributes.LIKELIHOOD, 
			ImmutableAttributes.REMEDIATION, ImmutableAttributes.ACCURACY, ImmutableAttributes.PROBABILITY,
			ImmutableAttributes.LINE_NUMBER, ImmutableAttributes.SOURCE_LINE, ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE);
	
	/**
	 * Fixed-size list from Arrays.asList of the attributes grouped as boolean; it cannot be
	 * resized.
	 */
	public static final List<IssueAttribute> BOOLEAN_ATTRIBUTES = Arrays.asList(ModelConstants.SUPPRESSED,
			ModelConstants.AUDITED, ModelConstants.CORRELATED, ImmutableAttributes.MANUAL);

	/**
	 * Holds only static members, so no instances are made.
	 */
	private SearchStringParser() {
	}

	/**
	 * Parse a search and return a list of {@link SearchQuery} objects for the
	 * search string.
	 * 
	 * @param searchTerm
	 *            The raw search string.
	 * @return The list of {@link SearchQuery} objects that can be used to query
	 *         the index.
	 */
	public static List<SearchQuery> parseSearchString(String searchTerm) {
		// Same as the two-argument form with no project-specific attributes, so only the static
		// tables and the special cases are recognized.
		return parseSearchString(searchTerm, Collections.<IssueAttribute>emptyList());
	}
	
	public static SearchTree<SearchQuery> parseLogicalSearchString(
			String searchTerm) {

		// Logical counterpart of the call above, also with no project-specific attributes.
		return parseLogicalSearchString(searchTerm, Collections.<IssueAttribute>emptyList());
	}

	/**
	 * Parse a search and return a list of {@link SearchQuery} objects for the
	 * search string.
	 * 
	 * @param searchTerm
	 *            The raw search string.
	 * @return The list of {@link SearchQuery} objects that can be used to query
	 *         the index.
	 */
	public static List<SearchQuery> parseSearchString(String searchTerm,
			List<IssueAttribute> projectSpecificAttributes) {
		// A null term yields an empty list rather than an error.
		if (searchTerm == null)
			return Collections.emptyList();

		// Trimming first keeps surrounding blanks out of both the colon check and the whole-field
		// value; for example, text without a colon such as xss becomes one query over all fields.
		searchTerm = searchTerm.trim();
		// without a modifier, search all fields
		if (searchTerm.indexOf(":") == -1)
			return Arrays.<SearchQuery> asList(new SearchQuery(
					IssueIndex.ALL, getSearchComparer(searchTerm)));

		// When the text has a colon, FilterStringParser splits it using its first syntax version.
		// The resulting tree is flattened with toList, and each modifier/value pair becomes one
		// query, in that order.
		List<SearchQuery> searchQueries = new ArrayList<SearchQuery>();
		SearchTree<SearchTree.Pair<String, List<String>>> modifiersStrings = FilterStringParser
				.parseFilterStringForVer(searchTerm, FilterStringParser.INITIAL_VERSION_1);
		for (SearchTree.Pair<String, List<String>> entry : modifiersStrings.toList()) {
			searchQueries.add(getQuery(entry.first, entry.second, projectSpecificAttributes));
		}

		return searchQueries;
	}

	public static SearchTree<SearchQuery> parseLogicalSearchString(
			String logicalSearchExpression, final List<IssueAttribute> projectSpecificAttributes) {
		// A null expression gives a tree whose root node is null, not an exception.
		if (logicalSearchExpression == null)
			return SearchTree.fromRootNode(null);

		logicalSearchExpression = logicalSearchExpression.trim();

		// AUTODETECT_VERSION lets FilterStringParser pick the syntax; unlike parseSearchString,
		// all input goes through it, with or without a colon.
		SearchTree<SearchTree.Pair<String, List<String>>> operations = FilterStringParser.parseFilterStringForVer(logicalSearchExpression, FilterStringParser.AUTODETECT_VERSION);
		
		// convertValues keeps the tree shape and maps each modifier/value pair through getQuery,
		// so an unknown modifier in any node throws and stops the conversion.
		SearchTree<SearchQuery> searchQueries = operations.convertValues(new SearchTree.Converter<SearchTree.Pair<String, List<String>>, SearchQuery>() {
			@Override
			public SearchQuery convert(
					SearchTree.Pair<String, List<String>> node) {
				return getQuery(node.first, node.second, projectSpecificAttributes);
			}
		});

		// Copying the operator flag lets reverseLogicalParse decide later whether to print the
		// operators between nodes.
		searchQueries.setParsedWithOperators(operations.isParsedWithOperators());

		return searchQueries;
	}

	public static SearchQuery getQuery(String key, List<String> values, List<IssueAttribute> projectSpecificTags) {
		// Passing a null comparer makes getQuery build one from the values.
		return getQuery(key, null, values, projectSpecificTags);
	}

	public static SearchQuery getQuery(String key, SearchComparer searchComparer, List<String> values, List<IssueAttribute> projectSpecificTags) {
		SearchQuery query;

		// The comparer is built before the modifier is resolved, so when getModifier throws, the
		// catch block still has a comparer to hand to parseSpecialCase.
		try {
			if(searchComparer==null)
			{
				searchComparer = getSearchComparer(values);
			}
			query = new SearchQuery(getModifier(key, projectSpecificTags), searchComparer);
		} catch (UnknownModifierException e) {
			// A key that is neither a known modifier nor a special case throws an exception with
			// message code 4 that names the key.
			if (!CollectionUtil.containsIgnoreCase(SPECIAL_CASES, key))
				throw new FortifyException(new Message(4, "Error parsing search string, Unknown Modifier: " + key));
			else
				query = parseSpecialCase(key, searchComparer, projectSpecificTags);
		}
		
		return query;
	}

	private static SearchQuery parseSpecialCase(String modifier,
			SearchComparer searchComparer, List<IssueAttribute> projectSpecificTags) {
		// Only the numeric branches use the raw term: they validate it and splice it into a range
		// string.
		String searchTerm = searchComparer.getSearchTerm();

		if (modifier.equalsIgnoreCase(RULEID)) {			
			// SpecialCaseQuery also keeps the typed modifier and the original comparer, so
			// reverseParse can print the query as it was entered rather than as the rewritten
			// ANALYSIS_TRACE search.
			return new SpecialCaseQuery(ImmutableAttributes.ANALYSIS_TRACE,
					new DeepRuleComparer(searchComparer), modifier,
					searchComparer);
		} else if (modifier.equalsIgnoreCase(TRACE_NODE)) {
			return new SpecialCaseQuery(ImmutableAttributes.ANALYSIS_TRACE,
					new DeepTraceNodeComparer(searchComparer,false), modifier,
					searchComparer);

		} else if (modifier.equalsIgnoreCase(TRACE_NODE_ALL_PATHS)) {
	
			return new SpecialCaseQuery(ImmutableAttributes.ANALYSIS_TRACE,
					new DeepTraceNodeComparer(searchComparer,true), modifier,
					searchComparer);
			
		} else if (modifier.equalsIgnoreCase(CODE_SNIPPET)) {
			return new SpecialCaseQuery(ImmutableAttributes.SNIPPET_ID,
					new SnippetResolverComparer(searchComparer), modifier,
					searchComparer);
		} else if (modifier.equalsIgnoreCase(SHORT_FILE_NAME)) {
			return new SpecialCaseQuery(ImmutableAttributes.FILE_NAME, 
					new ShortFileNameComparer(searchComparer), 
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(PRIMARY)) {
			// Picks the first MutableAttribute marked as master. If none is marked, the loop
			// leaves the last tag in the list. The result is a plain SearchQuery, so it prints
			// back under that tag's own name. With no tags, control reaches the exception at the
			// end.
			IssueAttribute mutableAttribute = null;
			for (IssueAttribute tag : projectSpecificTags) {
				mutableAttribute = tag;
				if(mutableAttribute instanceof MutableAttribute && ((MutableAttribute) mutableAttribute).isMasterAttribute()) {
					break;
				}
			}
			if (mutableAttribute!=null) { 
				return new SearchQuery(mutableAttribute, searchComparer);
			}
		} else if (modifier.equalsIgnoreCase(MAX_CONF)) {
			// Validation throws before any range is built; for example, the term 3 gives the range
			// string [0,3] over CONFIDENCE.
			tryParseInt(searchTerm, MAX_CONF);
			SearchComparer numberRangeComparer = new NumberRangeComparer("[0," + searchTerm + "]");
			// If the parsed comparer was a negation, the range comparer is wrapped in the same
			// negation, so the query matches values outside the range.
			if (searchComparer instanceof IsNotSearchComparer) {
				numberRangeComparer = new IsNotSearchComparer(numberRangeComparer);
			}
			return new SpecialCaseQuery(ImmutableAttributes.CONFIDENCE, numberRangeComparer,
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(MIN_CONF)) {
			tryParseInt(searchTerm, MIN_CONF);
			// For example, 2 gives [2,5]; the upper bound 5 is the same limit that tryParseInt
			// enforces.
			SearchComparer numberRangeComparer = new NumberRangeComparer("[" + searchTerm + ",5]");
			if (searchComparer instanceof IsNotSearchComparer) {
				numberRangeComparer = new IsNotSearchComparer(numberRangeComparer);
			}
			return new SpecialCaseQuery(ImmutableAttributes.CONFIDENCE, numberRangeComparer,
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(MAX_VIRT_CONF)) {
			// Float variant of the maximum: for example, 0.3 gives [0,0.3].
			tryParseFloat(searchTerm, MAX_VIRT_CONF);
			SearchComparer numberRangeComparer = new NumberRangeComparer("[0," + searchTerm + "]");
			if (searchComparer instanceof IsNotSearchComparer) {
				numberRangeComparer = new IsNotSearchComparer(numberRangeComparer);
			}
			return new SpecialCaseQuery(ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE, numberRangeComparer,
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(MIN_VIRT_CONF)) {
			tryParseFloat(searchTerm, MIN_VIRT_CONF);
			// For example, 0.4 gives [0.4,1], with 1 being the limit tryParseFloat enforces.
			SearchComparer numberRangeComparer = new NumberRangeComparer("[" + searchTerm + ",1]");
			if (searchComparer instanceof IsNotSearchComparer) {
				numberRangeComparer = new IsNotSearchComparer(numberRangeComparer);
			}
			return new SpecialCaseQuery(ImmutableAttributes.MIN_VIRTUAL_CALL_CONFIDENCE, numberRangeComparer,
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(HISTORY_USER)) {
			// History and comment user searches differ only in the attribute; both use the
			// threaded wrapper built below.
			return new SpecialCaseQuery(ModelConstants.HISTORY, getThreadedSearchComparer(searchComparer),
					modifier, searchComparer);
		} else if (modifier.equalsIgnoreCase(COMMENT_USER)) {
			return new SpecialCaseQuery(ModelConstants.ISSUE_COMMENTS, getThreadedSearchComparer(searchComparer),
					modifier, searchComparer);
		}
		// Reached when a name in SPECIAL_CASES has no branch above, or when PRIMARY finds no
		// project tag.
		throw new FortifyException(new Message(8,
				"Special Conditions List contains unknown special condition: " + modifier));
	}

	private static SearchComparer getThreadedSearchComparer(
			SearchComparer origComparer) {
		SearchComparer newComparer;
		/*
		 * if it is a BooleanComparer containing other SearchComparers we must
		 * wrap each individual comparer
		 */
		if (origComparer instanceof BooleanComparer) {
			BooleanComparer oldBooleanComparer = (BooleanComparer)origComparer;
			BooleanComparer newBooleanComparer = new BooleanComparer();
			for (SearchComparer comparer : oldBooleanComparer.getComparers()) {
				newBooleanComparer.addComparer(new ThreadedValueComparer(comparer));
			}
			newComparer = newBooleanComparer;

		} else {
			newComparer = new ThreadedValueComparer(origComparer);
		}

		return newComparer;
	}

	/**
	 * Throws on empty text, on text parseInt rejects, or on a value outside 0 to 5. For example, 5
	 * passes, while 6, -1 and 2.5 fail. It returns nothing, and callers use the original string.
	 */
	private static void tryParseInt(String searchTerm, String modifier) {
		boolean invalid = false;
		if ("".equals(searchTerm)) {
			invalid = true;
		} else {
			try {
				int i = Integer.parseInt(searchTerm);
				if (i < 0 || i > 5) {
					invalid = true;
				}
			} catch (NumberFormatException nfe) {
				invalid = true;
			}
		}
		if (invalid) {
			throw new FortifyException(new Message(4,
					"The '" + modifier + "' modifier requires the search term to be an integer between 0 and 5"));
		}
	}

	/**
	 * Same checks for a float from 0 to 1 inclusive: 0.5 and 1 pass, while 1.5, -0.1 and empty
	 * text fail.
	 */
	private static void tryParseFloat(String searchTerm, String modifier) {
		boolean invalid = false;
		if ("".equals(searchTerm)) {
			invalid = true;
		} else {
			try {
				float i = Float.parseFloat(searchTerm);
				if (i < 0 || i > 1) {
					invalid = true;
				}
			} catch (NumberFormatException nfe) {
				invalid = true;
			}
		}
		if (invalid) {
			throw new FortifyException(new Message(4,
					"The '" + modifier + "' modifier requires the search term to be a float between 0 and 1"));
		}
	}

	/**
	 * This function should create the appropiate search comparer depending on
	 * the value of the search field.
	 * 
	 * @param value
	 *            The search field's raw value.
	 * @return The {@link SearchComparer} that will find data matching the
	 *         given value.
	 */
	private static SearchComparer getSearchComparer(List<String> value) {
		// Two or more values are combined as an OR, each becoming its own comparer inside one
		// BooleanComparer. For example, a and "b" give contains a OR exact b. A single value is
		// used directly. The list must not be empty, since get(0) would throw
		// IndexOutOfBoundsException.
		if (value.size() > 1) {
			// if there are more than value then must or!
			BooleanComparer orSC = new BooleanComparer();

			for (String s : value)
				orSC.addComparer(getSearchComparer(s));

			return orSC;
		}

		return getSearchComparer(value.get(0));
	}

	/**
	 * This function should create the appropiate search comparer depending on
	 * the value of the search field.
	 * 
	 * @param token
	 *            The search field's raw value.
	 * @return The {@link SearchComparer} that will find data matching the
	 *         given value.
	 */
	public static SearchComparer getSearchComparer(String token) {

		// The prefixes are tested in this order and the first match decides. "abc" gives an exact
		// match, [1,3] or (1,3) gives a number range, !foo gives a negation of contains foo, and
		// /a.*b/ gives a regex. Anything else is a contains search. The length checks mean a lone
		// ", / or ! is searched as plain text, and the text after ! is trimmed and parsed again,
		// so ! "x" negates an exact match.
		if (token.startsWith("\"") && token.endsWith("\"") && token.length() > 1) {
			return new ExactMatchComparer(token);
		} else if (token.startsWith("[") || token.startsWith("(")) {
			return new NumberRangeComparer(token);
		} else if (token.startsWith("!") && token.length() > 1) {
			return new IsNotSearchComparer(
					getSearchComparer(token.substring(1).trim()));
		} else if (token.startsWith("/") && token.endsWith("/") && token.length() > 1) {
			return new RegexSearchComparer(token);
		} else {
			return new ContainsSearchComparer(token);
		}
	}

	/**
	 * This function should return what kind of IssueAttribute we are after.
	 * 
	 * @param key
	 *            The field's raw name.
	 * @return The IssueAttribute that the key represents.
	 */
	public static IssueAttribute getModifier(String key, List<IssueAttribute> projectSpecificTags)
	{
		// Literal key for searching every field, checked before the tables and matched
		// case-sensitively.
		if (key.equals("all_search_fields")){
		    return IssueIndex.ALL;
		}
		
		// Table keys are lowercase and this lookup is case-sensitive, so a mixed-case key misses
		// here and can only match a project tag below.
		if (modifiersAndShortcuts.containsKey(key))
			return modifiersAndShortcuts.get(key);

		IssueAttribute mutableAttribute = null;

		// Tags are tried in list order and the first match wins. An ExternalListAttribute matches
		// when its search strings contain the lowercased key. Any tag, including one that failed
		// that test, also matches when its toString equals the key ignoring case.
		if (!CollectionUtil.isEmpty(projectSpecificTags)) {
			for (IssueAttribute customTag : projectSpecificTags) {
				if (customTag instanceof ExternalListAttribute) {
					ExternalListAttribute externalListAttribute = (ExternalListAttribute) customTag;
					if (externalListAttribute.getSearchStrings().contains(
							key.toLowerCase())) {
						mutableAttribute = customTag;
						break;
					}					
				}
				if (customTag.toString().equalsIgnoreCase(key)) {
					mutableAttribute = customTag;
					break;
				}
			}
		}
		
		
		// UnknownModifierException tells getQuery to try the special cases before giving up.
		if (mutableAttribute == null) {
			throw new UnknownModifierException();
		}

		return mutableAttribute;
	}

	/**
	 * Queries over all fields are inserted at the front and the rest are appended in order. For
	 * example, [cat:y, all-fields x] prints as x cat:y after the final trim.
	 */
	public static String reverseParse(List<SearchQuery> list) {
		StringBuilder search = new StringBuilder();

		Iterator<SearchQuery> iterator = list.iterator();
		while (iterator.hasNext()) {
			SearchQuery query = iterator.next();
			 if(query.getAttribute().equals(IssueIndex.ALL)){
			     search.insert(0,printSearchComparerToSyntax(query.getSearchComparer()) + " ");
			} else if (query instanceof SpecialCaseQuery) {
				SpecialCaseQuery specialCaseQuery = (SpecialCaseQuery) query;
				
				String originalModifier = specialCaseQuery.getOriginalModifier();
				SearchComparer originalSearchComparer = specialCaseQuery.getOriginalSearchComparer();

				// A special case over several values prints its modifier once per value; for
				// example, modifier m with values a and b prints m:a m:b.
				if (originalSearchComparer instanceof BooleanComparer) {
					List<SearchComparer> comparers = ((BooleanComparer)originalSearchComparer).getComparers();
					
					boolean first = true;
					for (SearchComparer comparer : comparers) {
						if (!first) {
							search.append(" ");
						}
						
						first = false;
						search.append(originalModifier)
							.append(":")
							.append(printSearchComparerToSyntax(comparer));
					}
				} else {
					search.append(originalModifier)
						.append(":")
						.append(printSearchComparerToSyntax(originalSearchComparer));
				}
			} else {
				// Ordinary queries are printed by printSearchQuery, which also splits OR
				// comparers.
				search.append(printSearchQuery(query));
			}

			// Separates queries; any extra blank at the end is removed by the trim below.
			if (iterator.hasNext())
				search.append(" ");
		}

		return search.toString().trim();
	}

	public static String reverseLogicalParse(SearchTree<SearchQuery> list) {
		// When FilterStringParser is not using logical expressions, the tree is flattened and
		// printed exactly as reverseParse does.
		if (!FilterStringParser.isUsingLogicalExpressions())
			return reverseParse(list.toList());

		final boolean useOperators = list.isParsedWithOperators();

		// A StringBuffer held in a final local lets the anonymous visitor append to it.
		final StringBuffer search = new StringBuffer();
		
		list.accept(new SearchTree.Visitor<SearchQuery>() {
			@Override
			public boolean visit(SearchTree.Node<SearchQuery> node) {
				// A node with a query prints as in reverseParse, except that an all-fields term is
				// appended in place rather than moved to the front; output order follows the
				// traversal of SearchTree.accept.
				SearchQuery query = node.getQuery();
				if(query != null) {
					 if(query.getAttribute().equals(IssueIndex.ALL)){
					     search.append(printSearchComparerToSyntax(query.getSearchComparer()) + " ");
					} else if (query instanceof SpecialCaseQuery) {
						SpecialCaseQuery specialCaseQuery = (SpecialCaseQuery) query;
						
						String originalModifier = specialCaseQuery.getOriginalModifier();
						SearchComparer originalSearchComparer = specialCaseQuery.getOriginalSearchComparer();
		
						if (originalSearchComparer instanceof BooleanComparer) {
							List<SearchComparer> comparers = ((BooleanComparer)originalSearchComparer).getComparers();
							
							boolean first = true;
							for (SearchComparer comparer : comparers) {
								if (!first) {
									search.append(" ");
								}
								
								first = false;
								search.append(originalModifier)
									.append(":")
									.append(printSearchComparerToSyntax(comparer));
							}
						} else {
							search.append(originalModifier)
								.append(":")
								.append(printSearchComparerToSyntax(originalSearchComparer));
						}
					} else {
						search.append(printSearchQuery(query));
					}
				} else {
					// A node without a query adds a space, and, when the tree was parsed with
					// operators, its operation followed by a space.
					search.append(' ');
					if(useOperators)
						search.append(node.getOperation()).append(' ');
				}

				return true;
			}
		});

		return search.toString().trim();
	}

	/**
	 * A BooleanComparer is split into one attribute:value term per child by recursing with a new
	 * SearchQuery for each child, so nested BooleanComparers are split too; for example, severity
	 * with values 3 and 4 prints as two terms joined by a space.
	 */
	private static String printSearchQuery(SearchQuery query) {
		StringBuilder sb = new StringBuilder();

		if (query.getSearchComparer() instanceof BooleanComparer) {
			List<SearchComparer> comparers = ((BooleanComparer) query
					.getSearchComparer()).getComparers();
			boolean first = true;

			for (SearchComparer ics : comparers) {
				if (!first)
					sb.append(" ");
				first = false;
				sb.append(printSearchQuery(new SearchQuery(query.getAttribute(),
						ics)));
			}
		} else {
			// Passing true appends the colon, giving the modifier:value form.
			sb.append(printAttributeToSyntax(query.getAttribute(), true));
			sb.append(printSearchComparerToSyntax(query.getSearchComparer()));
		}

		return sb.toString().trim();
	}

	/**
	 * Reverses getSearchComparer's syntax: an exact match gets quotes, a negation a leading !, a
	 * regex slashes, and wrapping comparers are unwrapped to their inner comparer. A
	 * BooleanComparer cannot be written as one value and throws, so callers split it first, as
	 * printSearchQuery and reverseParse do. Any other type falls through and prints its raw search
	 * term without escaping.
	 */
	public static String printSearchComparerToSyntax(SearchComparer searchComparer) {
		if (searchComparer instanceof ExactMatchComparer) {
			return "\"" + insertEscapeChars(searchComparer.getSearchTerm()) + "\"";
		} else if (searchComparer instanceof NumberRangeComparer)
			return insertEscapeChars(searchComparer.getSearchTerm());
		else if (searchComparer instanceof ContainsSearchComparer)
			return insertEscapeChars(searchComparer.getSearchTerm());
		else if (searchComparer instanceof IsNotSearchComparer)
			return "!"
					+ printSearchComparerToSyntax(((IsNotSearchComparer) searchComparer)
							.getSearchComparer());
		else if (searchComparer instanceof RegexSearchComparer)
			return "/" + insertEscapeChars(searchComparer.getSearchTerm()) + "/";
		else if (searchComparer instanceof ThreadedValueComparer)
			return printSearchComparerToSyntax(((ThreadedValueComparer) searchComparer)
					.getSearchComparer());
		else if (searchComparer instanceof DeepRuleComparer)
			return printSearchComparerToSyntax(((DeepRuleComparer) searchComparer)
					.getSearchComparer());
		else if (searchComparer instanceof DeepTraceNodeComparer)
			return printSearchComparerToSyntax(((DeepTraceNodeComparer) searchComparer)
					.getSearchComparer());
		else if (searchComparer instanceof BooleanComparer)
			throw new FortifyException(new Message(4,
					"Error parsing search comparer: " + searchComparer.getSearchTerm()));

		return searchComparer.getSearchTerm();
	}

	/**
	 * Escaping is done by FilterStringParser so printed terms follow the same rules the parser
	 * reads back.
	 */
	private static String insertEscapeChars(String token) {
		return FilterStringParser.escapeSearchTerm(token);
	}

	/**
	 * Looks up the attribute's key in the reverse side of modifiers and falls back to the
	 * attribute's toString for attributes not in that map, such as project tags. A name with a
	 * space is wrapped in brackets, so 'a b' prints as [a b]: when includeColon is true.
	 */
	public static String printAttributeToSyntax(IssueAttribute att, boolean includeColon) {
		StringBuilder sb = new StringBuilder();

		String modifier = modifiers.getKey(att);
		
		String modifierString;
		if (modifier != null) {
			modifierString = modifier;
		} else {
			modifierString = att.toString();
		}

		if (modifierString.indexOf(" ") != -1)
			sb.append("[").append(modifierString).append("]");
		else
			sb.append(modifierString);

		if (includeColon)
			sb.append(":");

		return sb.toString();
	}

	/**
	 * Builds one modifier:value term with the value escaped but not quoted, so when it is parsed
	 * again it goes through getSearchComparer's prefix rules like any typed value.
	 */
	public static String generateSearchString(IssueAttribute currentGraphAttribute, AttributeValue attValue) {
		return printAttributeToSyntax(currentGraphAttribute, true)
				+ insertEscapeChars(attValue.getString());
	}

	/**
	 * Read-only view of the lookup keys, covering shortcuts and underscore forms but not special
	 * cases or project tags.
	 */
	public static Set<String> getModifierAndShortcutKeys() {
		return Collections.unmodifiableSet(modifiersAndShortcuts.keySet());
	}
}
