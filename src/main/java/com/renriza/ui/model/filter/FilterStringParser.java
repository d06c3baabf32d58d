package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a filter string into a SearchTree of (lowercased modifier, values) pairs, using either the
 * legacy syntax or the AND/OR syntax. Text with no modifier is filed under all_search_fields.
 */
public class FilterStringParser
{
    
	static ILogger logger = 
		MessageManager.getLogger(FilterStringParser.class);

	/**
	 * 	The first version is the Legacy - such that space equals an 'AND' delimiter and only one modifier is allowed
	 * 		For Example: sf Strategy Non-ASCII and sf Entry Bypasses and sf File CRC
	 */
	public static final int INITIAL_VERSION_1 = 1;
	
	/**
	 * The Second Revision of the Statement is the Logical version which allows for a defined set of logical delimiters, 
	 * 	such that any instance of delimiters are evaluated, rather then the First Version which defaulted them to AND's
	 */
	public static final int LOGICAL_VERSION_2 = 2;
	
	/**
	 * 	Any version other than 1 or 2 (such as -1) detects the syntax from the filter string itself
	 */
	public static final int AUTODETECT_VERSION = -1;
	
	/**
	 * The Modifier with no action is now all_search_fields
	 */
	public static final String ALL_MODIFIER = "all_search_fields";
	private static final Pattern ourLogicalExpression;
    private static final Pattern ourLegacyExpression;
    private static final Pattern ourNewSyntaxDetector;
    
    private static final Pattern [] ourEscapedLogicalOperations;
    
    private static final boolean areUsingLogicalExpressions;
    private static final boolean areUsingBracketsAndOperationPriority;
	
	static {
	    String openingBracket = "(?<=^|\\s)\\("; // detecting ( only after non-existence of character (^) or space
	    String closingBracket = "\\)(?=$|\\s)"; // detecting ) only before non-existence of character ($) and space
	    // This runs before areUsingBracketsAndOperationPriority is assigned, so the call sees
	    // false and the bracket alternatives are left out. Group 1 of the logical pattern is then
	    // the operator.
	    String bracketsExpression = isUsingBracketsAndOperationPriority() ? "(" + openingBracket + ")|(" + closingBracket + ")|" : "";
	    // A modifier is either a run without whitespace, backslash or colon, or any bracketed
	    // text, followed by a colon: "sf:" or "[File Name]:". An escaped "\:" never ends a
	    // modifier because the backslash is excluded.
	    String modifierFollowedByColon = "([^\\s\\\\:]+|\\[[^\\]]+?\\]):";
        ourLegacyExpression = Pattern.compile(modifierFollowedByColon); //unbracketed modifiers cannot contain whitespace, \ or :
	    
		// the operator must not appear inside a quoted value
		String valueNotInsideQuotes = 
		        "(?=(?:[^\":\\\\]|\\\\.|\"(?:[^\":\\\\]|\\\\.)*\")*(?::|$))";
		// The lookahead keeps an operator only if the text after it, up to the next colon or the
		// end, has balanced quotes, so in x:"a AND b" the AND stays in the value. Operators need
		// whitespace on both sides and match in any case, so "a or b" counts.
		String logicalOperatorExpression = "(?:\\s(" + SearchTree.OPERATION.OR.name() +
				"|" + SearchTree.OPERATION.AND.name() + ")\\s)" + valueNotInsideQuotes;
		ourLogicalExpression = Pattern.compile(bracketsExpression + logicalOperatorExpression + "|(" + 
		        modifierFollowedByColon + ")",
				Pattern.CASE_INSENSITIVE );
		
		// Used both to detect the logical syntax and, in escapeSearchTerm, to rewrite operators;
		// group 1 is the operator word.
		ourNewSyntaxDetector = Pattern.compile("(?<!\\s)\\s*?" + logicalOperatorExpression + "\\s*(?!\\s)",// the operator must have non-whitespace text on both sides
				Pattern.CASE_INSENSITIVE );
		
		// There is one pattern per operation, matching the escaped form such as "[AND]", which
		// cleanseLogicalSearchTerm turns back into the bare word.
		ourEscapedLogicalOperations = new Pattern[SearchTree.OPERATION.values().length];
		int i = 0;
		for (SearchTree.OPERATION next : SearchTree.OPERATION.values()) {
			ourEscapedLogicalOperations[i] = Pattern.compile("\\[(" + next.name() +
					")\\]", Pattern.CASE_INSENSITIVE);
			i++;
		}
		
		int defaultVer = FilterStringParser.LOGICAL_VERSION_2;
		int ver = defaultVer;
		try {
			String searchSyntaxVer = SystemUtil.getProperty(ModelConstants.PK_SEARCH_DEFAULT_SYNTAX_VER, String.valueOf(defaultVer));
			ver = Integer.parseInt(searchSyntaxVer);
		} catch (NumberFormatException nfe) {
		    // log nothing, the value read from properties is not defined as an int, therefore we will default
		} catch (ExceptionInInitializerError eiie) {
			MessageManager.logError(
					"Error reading com.renriza.search.defaultSyntaxVer property from fortify.properties",
					eiie);
		}
		
        // Only a value above 1 enables the logical syntax; a missing or non-numeric property
        // leaves the default 2.
        areUsingLogicalExpressions = ver > FilterStringParser.INITIAL_VERSION_1;

		// brackets and operator priority are disabled
		areUsingBracketsAndOperationPriority = false;
	}
	
	/**
	 * <p>Static method for parsing a filter string into a search tree.</p>
	 * <pre>
	 * 	Typical use:
	 * 	
	 * 		try {
	 * 			String filterString = //populated from the ui
	 * 			SearchTree<SearchTree.Pair<String, List<String>>> termList = FilterStringParser.parseFilterStringForVer
	 * 				(filterString, FilterStringParser.LOGICAL_VERSION_2);
	 * 			termList.normalizeTree();
	 * 		}
	 * 		catch (FortifyException exp) { ... }
	 *
	 * </pre>
	 * @param filterString the filter string to parse
	 * @param ver - use 1 for simple logic (space boolean), 2 for logical expressions, anything else to autodetect
	 * @throws FortifyException if the filter string is malformed
	 */
	public static SearchTree<SearchTree.Pair<String, List<String>>>
		parseFilterStringForVer(String filterString, int ver) throws FortifyException
	{
	    // Any version other than 1 or 2 picks 2 only when the logical syntax is enabled and an
	    // operator is found, else 1. The recursive calls pass a fixed version, so they cannot
	    // loop.
	    SearchTree<SearchTree.Pair<String, List<String>>> result;
		switch (ver) {
		case FilterStringParser.LOGICAL_VERSION_2:
			result = parseLogicalFilterString(filterString);
			break;
		case FilterStringParser.INITIAL_VERSION_1:
			//previous version just checked alternating for and's anything else is single modifiers
			result = SearchTree.fromRootNode(null);
			HashMap<String, List<String>> parseFilterString = parseSimpleFilterString(filterString);
			for (Map.Entry<String, List<String>> next : parseFilterString.entrySet()) {
				// Each pair holds every value given for that modifier, in order of first
				// appearance: "a:x b:y a:z" gives a=[x, z], then b=[y].
				result.and(SearchTree.createPair(next.getKey().toLowerCase(), next.getValue()));
			}
			result.setParsedWithOperators(false);
			break;
		default:
			// chose search by inspecting if syntax detectable of current version to parse
			// or if not default.
			if (areUsingLogicalExpressions) {
				// An operator needs text on both sides, so "a:x AND b:y" goes to version 2 while
				// "a:x b:y" stays version 1.
				Matcher newSyntaxFinder = ourNewSyntaxDetector.matcher(filterString);
				if (newSyntaxFinder.find()) {
					// we found the syntax that is supported only by version 2.
					result = parseFilterStringForVer(filterString, FilterStringParser.LOGICAL_VERSION_2);
					break;
				}
			}
			// no logical syntax detected, fall back to simple logic
			result = parseFilterStringForVer(filterString, FilterStringParser.INITIAL_VERSION_1);
			break;
		}
		return result;
	}
	
	private static HashMap<String, List<String>> 
		parseSimpleFilterString(String filterString) throws FortifyException
	{
		// Null or blank input gives an empty map, not an error.
		if((filterString == null) || (filterString.trim().length() == 0))
		{
			return new HashMap<String, List<String>>();
		}
		
		Matcher matcher = ourLegacyExpression.matcher(filterString);
		
		List<String> mods = new ArrayList<String>();
		{	//Build a list of all the important strings in the filter string
			List<String> modTermList = new ArrayList<String>();
			int lastEndIndex = 0;

			while(matcher.find())
			{
				int startIndex = matcher.start();
				
				//grab the text between the previous modifier and this one
				if(startIndex != lastEndIndex)
				{	
					// The whole run between two modifiers, inner spaces included, becomes one
					// term.
					String subVar = filterString.substring(lastEndIndex, startIndex);
					subVar = subVar.trim();
					if(!subVar.equals("")){						
						modTermList.add(subVar);
					}
				}
				String modifierString = cleanseModifier(matcher.group());
				modTermList.add(modifierString);
				mods.add(modifierString);
				lastEndIndex = matcher.end();
			}//while matcher.find
			
			
			//if there are more terms left, capture the last one
			if(lastEndIndex < filterString.length())
			{
				// Trailing text is added untrimmed; cleanseSearchTerm trims it later.
				modTermList.add(filterString.substring(lastEndIndex));
			}
			else
			{
				// problem: modifier was not matched with a search term
				if(lastEndIndex >= filterString.length())
				{
					// This is reached only when the string ends with a modifier, as in "a:x b:",
					// so mods has at least one entry.
					String modifierMessage = null;
					try
					{
						modifierMessage = "modifier " + mods.get(mods.size()-1) +
							" is not matched with a search term";
					}
					catch(ArrayIndexOutOfBoundsException aioobe)
					{
						modifierMessage = "mods.size(): " + mods.size();
					}
					
					throw new FortifyException(new Message(4,
							"Malformed Filter String \"" + filterString + "\", " +
							modifierMessage));
				}
			}
	
			//load the hashmap from the list of strings:
			Iterator<String> iterator = modTermList.iterator();
			HashMap<String, List<String>> modifiersListOfTerms = new LinkedHashMap<String, List<String>>(modTermList.size());
			while(iterator.hasNext())
			{
				String token = iterator.next();
				// A token counts as a modifier when it equals any modifier found in this string,
				// so "a:b b:c" fails because the value "b" matches modifier b.
				if(isModifier(token, mods))
				{
					if(!iterator.hasNext())
					{
						throw new FortifyException(new Message(4,
								"Malformed Filter String, Modifier " + token +
								" is not matched with a search term"));
					}
					
					String nextToken = iterator.next();
					if(isModifier(nextToken, mods))
					{
						throw new FortifyException(new Message(4,
								"Malformed Filter String, Modifier " + token +
								" was immediately followed by modifier " + nextToken));
					}
					
					// Rejects an empty quoted value, "" or !"".
					if(isBlankValue(nextToken))
					{
						throw new FortifyException(new Message(4,
								"Malformed Filter String, Modifier " + token +
								" was followed by blank argument " + nextToken));
					}
	
					// Values are grouped under the lowercased modifier and unescaped, so "\:"
					// becomes ":".
					addSearchTermToHash(token, nextToken, modifiersListOfTerms);
				}
				else
				{
					//FIRST (1) revision in the syntax is all label's with no modifier
					addSearchTermToHash(ALL_MODIFIER, token, modifiersListOfTerms);
				}
			}//while iterator hasNext
			return modifiersListOfTerms;
		}
	}

	//this method removes the ':', '[' and ']' delimiters from a modifier
	private static String cleanseModifier(String modifier)
	{
		// For example, "[File Name]:" becomes "File Name", and in logical parsing the operator
		// match " AND " becomes "AND".
		String retVal = modifier.replaceAll(":", "");
		retVal = retVal.replaceAll("\\[", "");
		retVal = retVal.replaceAll("\\]", "");
		return retVal.trim();
	}
	
	/**
	 * Reverses escapeSearchTerm: "a\:b [AND] c" becomes "a:b AND c".
	 */
	public static String cleanseSearchTerm(String searchTerm) {
		String result = cleanseLogicalSearchTerm(searchTerm);
		return StringUtil.replaceAll(result, "\\:", ":").trim();
	}
	
	/**
	 * Escapes colons and space-delimited operators so the text parses as one value: "a:b AND c"
	 * becomes "a\:b [AND] c".
	 */
	public static String escapeSearchTerm(String token) {
		String colonsEscaped = StringUtil.replaceAll(token, ":", "\\:");
		Matcher matcher = ourNewSyntaxDetector.matcher(colonsEscaped);
		return matcher.replaceAll(" [$1] ");
	}
	
	private static void addSearchTermToHash(String modifier, String searchTerm,
			HashMap<String, List<String>> modifiersListOfTerms)
	{
		List<String> terms = modifiersListOfTerms.get(modifier.toLowerCase());
		if(terms == null)
		{
			terms = new ArrayList<String>();
			modifiersListOfTerms.put(modifier.toLowerCase(), terms);
		}
		searchTerm = cleanseSearchTerm(searchTerm);
		terms.add(searchTerm);
	}
	
	/**
	 * @return flag indicating that filter syntax and parsing should consider support (), AND's, and OR's acting as brackets
	 */
	public static boolean isUsingBracketsAndOperationPriority() {
		return areUsingBracketsAndOperationPriority;
	}
	
	/**
	 * @return flag indicating that the parser will use current syntax of newer features enabled
	 */
	public static boolean isUsingLogicalExpressions() {
		return areUsingLogicalExpressions;
	}

	private static SearchTree<SearchTree.Pair<String, List<String>>>
			parseLogicalFilterString(String filterString)
			throws FortifyException {
		// This pattern matches operators as well as modifiers, so mods also holds "AND" or "OR" as
		// typed. isOperator is tested before isModifier, so operators are still handled as
		// operators.
		Matcher modFinder = ourLogicalExpression.matcher(filterString);
		List<String> mods = new ArrayList<String>();
		{ //Build a list of all the important strings in the filter string
			List<String> modTermList = new ArrayList<String>();
			int lastEndIndex = 0;

			while(modFinder.find()) {
				int startIndex = modFinder.start();

				if(startIndex != lastEndIndex) {
					String subVar = cleanseSearchTerm(filterString.substring(lastEndIndex, startIndex));
					if(!subVar.equals("")) {
						modTermList.add(subVar);
					}
				}
				String modifierString = cleanseModifier(modFinder.group());
				modTermList.add(modifierString);
				mods.add(modifierString);
				lastEndIndex = modFinder.end();
			}//while matcher.find


			//if there are more terms left, capture the last one
			if(lastEndIndex < filterString.length()) {
				String subVar = cleanseSearchTerm(filterString.substring(lastEndIndex));
				if(!subVar.equals("")) {
					modTermList.add(subVar);
				}
			}

			//load the hashmap from the list of strings:
			HashMap<String, List<String>> modifiersListOfTerms = new LinkedHashMap<String, List<String>>(modTermList.size());

			// Perform conversion of filter string to RPN (reverse Polish notation) tree format
			Stack<String> stackOperations = new Stack<String>();
			Stack<String> stackRPN = new Stack<String>();
			try
			{
				String previousToken;

				ListIterator<String> it = modTermList.listIterator();

				// Shunting-yard pass: terms and modifier values go to stackRPN, while operators
				// wait in stackOperations until one that binds no tighter arrives.
				while (it.hasNext()) {
					// previousToken is the last token consumed, which after a modifier is its
					// value.
					previousToken = (it.hasPrevious()) ? modTermList.get(it.previousIndex()) : null;

					String token = it.next();

					// While the bracket flag is false, isOpenBracket and isCloseBracket never
					// match, so only the operator, modifier and plain-term branches run.
					if (isOpenBracket(token)) {
						// Previous term exists and is not an operator or (.
						if (previousToken != null && !isOperator(previousToken) && !isOpenBracket(previousToken)) {
							parseOperator(SearchTree.OPERATION.AND.name(), stackOperations, stackRPN);
						}
						stackOperations.push(token);
					} else if (isCloseBracket(token)) {

						while (!stackOperations.empty() && !isOpenBracket(stackOperations.lastElement()))
							stackRPN.push(stackOperations.pop());

						stackOperations.pop();

						if (!stackOperations.empty()) {
							stackRPN.push(stackOperations.pop());
						}
					} else if (isOperator(token)) {
						parseOperator(token, stackOperations, stackRPN);
					} else if (isModifier(token, mods)) {
						// Previous term exists and is not an operator or (.
						if (previousToken != null && !isOperator(previousToken) && !isOpenBracket(previousToken)) {
							// An implicit AND joins a modifier to a preceding operand: "x y:z"
							// parses as x AND y:z.
							parseOperator(SearchTree.OPERATION.AND.name(), stackOperations, stackRPN);
						}
						// The modifier and its value are pushed as two adjacent entries, and
						// evaluation pops them into one data node.
						stackRPN.push(token);
						// problem: modifier was not matched with a search term
						if (!it.hasNext()) {
							throw new FortifyException(new Message(4,
									"Malformed Filter String, Modifier " + token +
											" is not matched with a search term"));
						}

						String nextToken = it.next();
						if (isOperator(nextToken) || isModifier(nextToken, mods)) {
							throw new FortifyException(new Message(4,
									"Malformed Filter String, Modifier " + token +
											" was immediately followed by modifier " + nextToken));
						}

						if (isOpenBracket(nextToken)) {

							// The modifier value starts with a bracket, so it may be a range; join it with the following term.
							if (it.hasNext()) {
								String value = it.next();

								// For example, the tokens "(" and "1,5" become the value "(1,5",
								// and a following ")" completes it to "(1,5)".
								nextToken = '(' + value;

								if (isOperator(value) || isModifier(value, mods) || isOpenBracket(value)
										|| isCloseBracket(value)) {
									throw new FortifyException(new Message(4,
											"Malformed Filter String, Modifier " + token +
													" was immediately followed by modifier or bracket " + nextToken));
								}
							} else {
								throw new FortifyException(new Message(4,
										"Malformed Filter String, Modifier " + token +
												" was immediately followed by modifier " + nextToken));
							}
						}

						if (it.hasNext()) {
							// This lookahead consumes one token, and previous() gives it back when
							// it does not close the range.
							if (isCloseBracket(it.next()) && isOpenRange(nextToken)) {
								nextToken += ')';
							} else {
								it.previous();
							}
						}

						addSearchTermToHash(token, nextToken, modifiersListOfTerms);
						stackRPN.push(nextToken);
					} else {
						//FIRST (1) revision in the syntax is all label's with no modifier
						stackRPN.push(token);
						addSearchTermToHash(ALL_MODIFIER, token, modifiersListOfTerms);
					}
				}

				while (!stackOperations.empty())
					stackRPN.push(stackOperations.pop());

				// Evaluate the RPN: terms are pushed onto a stack, and each operator pops
				// two nodes to become its children.
				Collections.reverse(stackRPN);

				Stack<SearchTree.Node<SearchTree.Pair<String, List<String>>>> stack = new Stack<SearchTree.Node<SearchTree.Pair<String, List<String>>>>();
				while (!stackRPN.empty()) {
					String token = stackRPN.pop();
					if (isOperator(token)) {
						SearchTree.Node<SearchTree.Pair<String, List<String>>> node = SearchTree.newOperationNode(
								getOperator(token));
						// we want to pop two off to create children
						node.setLeft(stack.pop());
						node.setRight(stack.pop());
						stack.push(node);
					} else if (isModifier(token, mods)) {
						// a modifier takes the following term as its value
						stack.push(SearchTree.newDataNode(SearchTree.createPair(token.toLowerCase(),
								Collections.singletonList(stackRPN.pop()))));
					} else {
						stack.push(SearchTree.newDataNode(SearchTree.createPair(ALL_MODIFIER,
								Collections.singletonList(token))));
					}
				}

				// Blank or whitespace-only input gives an empty tree.
				return stack.isEmpty() ? SearchTree.<SearchTree.Pair<String, List<String>>>empty() :
						SearchTree.fromRootNode(stack.pop());
			} catch (Exception exp)
			{
				// Every failure above, including the specific FortifyExceptions and the
				// EmptyStackException from an operator missing an operand (as in "x:a AND "), is
				// rethrown with this general message, and the original is kept as the cause.
				throw new FortifyException(new Message(4,
						"Malformed Logical Filter String, check AND and OR syntax in expression: '" + filterString + "'"), exp);
			}
		}
	}

	/**
	 * Matching is case-insensitive, and anything that is not an operation name gives null, which
	 * isOperator relies on.
	 */
	private static SearchTree.OPERATION getOperator(String token) {
		SearchTree.OPERATION optional = null;
		for (SearchTree.OPERATION next : SearchTree.OPERATION.values()) {
			if (next.name().equalsIgnoreCase(token)) {
				optional = next;
				break;
			}
		}
		return optional;
	}

	/**
	 * An optional leading "!" is skipped, so "![1,5" also counts as an open range; blank input
	 * gives false.
	 */
	private static boolean isOpenRange(String token) {
		boolean result = false;
		String trimmedToken = token.trim();
		// invert notation
		if (trimmedToken.indexOf('!') == 0) {
			// remove notation
			trimmedToken = trimmedToken.substring(1);
		}
		// non-empty?
		if (trimmedToken.length() > 0) {
			// beginning open range.
			char first = trimmedToken.charAt(0);
			result = (first == '(') || (first == '[');
		}
		return result;
	}

	private static void parseOperator(String token, Stack<String> stackOperations, Stack<String> stackRPN)
	{
		// Pops while the incoming operator binds no tighter, which groups left to right. With
		// priority off every precedence is 0, so "a AND b OR c" becomes (a AND b) OR c.
		while (!stackOperations.empty() && isOperator(stackOperations.lastElement()) && getPrecedence(token) <= getPrecedence(stackOperations.lastElement()))
			stackRPN.push(stackOperations.pop());

		stackOperations.push(token);
	}

	private static String cleanseLogicalSearchTerm(String term) {
		String result = term;
		for (Pattern next : ourEscapedLogicalOperations) {
			Matcher matcher = next.matcher(result);
			if (matcher.find()) {
				// Every escaped occurrence is replaced with the text of the first match, so "[and]
				// x [AND]" becomes "and x and".
				result = matcher.replaceAll(matcher.group(1));
			}
		}
		return result;
	}

	private static boolean isModifier(String token, List<String> modifiers) {
		// An exact, case-sensitive comparison with the cleaned modifiers of the current string.
		return modifiers.contains(token);
	}

	private static boolean isBlankValue(String token) {
		return (token.trim().equals("\"\"") || token.trim().equals("!\"\""));
	}

	private static boolean isOpenBracket(String token) {
		return (isUsingBracketsAndOperationPriority() && token.equals("("));
	}

	private static boolean isCloseBracket(String token) {
		return (isUsingBracketsAndOperationPriority() && token.equals(")"));
	}

	private static boolean isOperator(String token) {
		return (getOperator(token) != null);
	}

	private static byte getPrecedence(String token) {
		if (isUsingBracketsAndOperationPriority()) {
			SearchTree.OPERATION operator = getOperator(token);
			if (operator != null) {
				return operator.getPrecedence();
			}
		}
		return 0;
	}
	
}
