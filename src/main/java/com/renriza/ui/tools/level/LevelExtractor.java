/*
 * Reads a filter template, keeps the queries of the filters in one named filter set whose action
 * is hide, loads rules from the given rule files and returns the rules that any of those queries
 * match. Rules from all files are merged into one map keyed by rule ID before matching, so each ID
 * yields one rule. A query leaf is matched by looking up its attribute in the static searchable
 * map, which initSearchable must fill first; both entry points call it before matching. Failures
 * travel as the private Problem exception: getFilteredRules logs it and returns null, and main
 * prints it and exits with code 1.
 */
package com.renriza.ui.tools.level;

import com.renriza.io.FortifyCastorBase;
import com.renriza.io.rule.Rule;
import com.renriza.io.rule.RuleDefinitions;
import com.renriza.io.rule.RulePack;
import com.renriza.io.rule.Rules;
import com.renriza.jaxb.filtertemplate.Filter;
import com.renriza.jaxb.filtertemplate.FilterSet;
import com.renriza.jaxb.filtertemplate.FilterTemplate;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.rules.RuleReader;
import com.renriza.system.Version;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterTemplateLoader;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.ExternalMetadataLoader;
import com.renriza.ui.model.util.attribute.managers.ExternalListManager;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.CollectionUtil;
import com.renriza.util.CryptoUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extracts the set of rules that are hidden by the "hide" filters
 * of a filter set in a filter template.
 * 
 */
public class LevelExtractor {
    static ILogger logger = MessageManager.getLogger(LevelExtractor.class);
    /**
     * Maps the attributes that filter queries can refer to
     * onto the resolvers that extract their values from a rule.
     */
	private static Map<IssueAttribute, ValueResolver> searchable = new HashMap<IssueAttribute, ValueResolver>();
	/**
	 * External list attributes handed to the search string parser so that queries can name them;
	 * initSearchable appends to this list on each call.
	 */
	private static List<IssueAttribute> externalMetadataAttributes = new LinkedList<IssueAttribute>();
	
	/**
	 * Fills searchable with resolvers for the fixed attributes. Then, for each external list
	 * attribute, it records the attribute for the parser and maps it to a resolver built from one
	 * of its search strings. If no external list manager is returned, only the fixed attributes
	 * are searchable.
	 */
	private static void initSearchable() {
		searchable.put(ImmutableAttributes.ANALYZER, ValueResolver.Analyzer);
		searchable.put(ImmutableAttributes.AUDIENCE, new ValueResolver.MetainfoValueResolver("audience"));
		searchable.put(ImmutableAttributes.KINGDOM, ValueResolver.Kingdom);
		searchable.put(ImmutableAttributes.PRIMARY_CLASS_ID, ValueResolver.RuleID);
		searchable.put(ImmutableAttributes.SEVERITY, ValueResolver.Severity);
		searchable.put(ImmutableAttributes.TYPE, ValueResolver.Category);
		searchable.put(ImmutableAttributes.SUBTYPE, ValueResolver.Subcategory);
		searchable.put(ImmutableAttributes.TAINT_FLAGS, ValueResolver.TaintFlags);
		searchable.put(ImmutableAttributes.CATEGORY, ValueResolver.CombinedCategory);
	    ExternalListManager externalListManager = ExternalMetadataLoader.initializeNewExternalListManager();
	    if(externalListManager != null){
	        for (ExternalListAttribute externalListAttribute : externalListManager.getExternalListAttributes()) {
	            externalMetadataAttributes.add(externalListAttribute);
	            Set<String> searchStrings = externalListAttribute.getSearchStrings();
	            // An external attribute without search strings is still known to the parser but
	            // gets no resolver, so a query on it never matches a rule.
	            if(CollectionUtil.isEmpty(searchStrings)){
	                continue;
	            }
	            for (String searchString : searchStrings) {
	                searchable.put(externalListAttribute, new ValueResolver.ExternalListResolver(searchString, externalListManager));
	            }
            }
	    }	

		searchable.put(ImmutableAttributes.ACCURACY, new ValueResolver.MetainfoValueResolver("Accuracy") );
		searchable.put(ImmutableAttributes.IMPACT, new ValueResolver.MetainfoValueResolver("Impact") );
		searchable.put(ImmutableAttributes.REMEDIATION, new ValueResolver.MetainfoValueResolver("RemediationEffort"));
		searchable.put(ImmutableAttributes.PROBABILITY, new ValueResolver.MetainfoValueResolver("Probability"));
	}

    /**
     * Retrieves the set of rules from the specified rule files that are hidden
     * by the specified filter set of the specified filter template.
     * @param templatePath The path to the template XML file that contains the filter configurations.
     * @param filterSetName The name of the filter set contained within the template XML file.
     * @param maxVersion The maximum version of a rule to return 
     * @param ruleFiles The files containing the rules to filter 
     * @return The matching set of rules, or <b>null</b> if the template, filter set or rules could not be loaded.
     */
    public static Set<Rule> getFilteredRules(String templatePath, String filterSetName, String maxVersion, List<File> ruleFiles) {
        MessageManager.addResourceBundle("ModelMessages");
        initSearchable();

        try {
            return getFilteredRulesInternal(templatePath, filterSetName, maxVersion, ruleFiles);
        }
        catch (Problem problem) {
            // The problem is logged and null is returned, so callers must check for null. An empty
            // set instead means that no rule was hidden.
            MessageManager.logWarn(problem.toString());
            return null;
        }
    }
	/**
	 * Prints the IDs of the hidden rules.
	 * @param args arguments to the program
	 */
	public static void main(String[] args){
		SystemUtil.setInstallRoot();
		MessageManager.addResourceBundle("ModelMessages");
		// Routes Apache Commons Logging to the JDK logging backend for this command-line run.
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.Jdk14Logger");
		
		int optind = 0;
		String templatePath = null;
		// Worked example: the args -template t.xml Set1 5.0 a.bin give templatePath t.xml and
		// optind 2. Set1 is then the filter set, 5.0 the max version and a.bin a rule file.
		if (args.length - optind >= 2 && args[optind].equals("-template")) {
		    templatePath = args[optind + 1];
		    optind += 2;
		}
		// The filter set name, the max version and at least one rules path must follow the
		// optional template pair; otherwise usage is printed and the exit code is 1.
		if (args.length - optind < 3) {
		    System.err.println("Usage: " + LevelExtractor.class.getName() + " [ -template <issue template> ] <filter set name> <max rule version> <rules file> ...");
		    System.exit(1);
		}
		String filterSetName = args[optind++];
		String maxVersion = args[optind++];
		List<File> rulesFiles = new ArrayList<File>();
		for (int i = optind; i < args.length; ++i)
		{
		    File f = new File(args[i]);
		    // Paths that are not regular files are dropped without a message. If every path is
		    // dropped, no rules load and the printed result is empty.
		    if (f.isFile())
		        rulesFiles.add(f);
		}

		initSearchable();

		try
		{
		    // Unlike getFilteredRules, this does not swallow Problem; it ends the program with the
		    // message and its cause.
		    Set<Rule> hiddenRules = getFilteredRulesInternal(templatePath, filterSetName, maxVersion, rulesFiles);
		    for(Rule rule : hiddenRules){
		        System.out.println(rule.getRuleID());
		    }
		} catch (Problem problem) {
		    System.err.println(problem.toString());
		    System.exit(1);
		}
	}

    private static Set<Rule> getFilteredRulesInternal(String templatePath, String filterSetName, String maxVersion, List<File> rulesFiles) throws Problem {
        FilterSet fs = getFilterSet(templatePath, filterSetName);
        List<String> queries = getSearchStrings(fs);

        // With no hide filters nothing can be hidden, so the rule files are not read at all.
        if (queries.isEmpty())
            return Collections.emptySet();

        Set<Rule> hiddenRules = new HashSet<Rule>();

        // All files are loaded together, so a rule repeated across files is merged by ID
        // and added to the result at most once.
        Collection<Rule> rules = getAllRules(maxVersion, rulesFiles);

        for(Rule rule : rules){
            for (String query : queries)
            {
                if (matchesQuery(rule, query))
                {
                    hiddenRules.add(rule);
                    // One matching query is enough to hide the rule, so the remaining queries are
                    // skipped for it.
                    break;
                }
            }
        }
        return hiddenRules;
    }

    /**
     * Determines whether the specified rule matches the specified search string.
     * @param rule The rule to match against the search string. 
     * @param search The search string comprising one or more attribute queries.
     * @return <b>true</b> if the rule matches the search string; <b>false</b> otherwise.
     */
	private static boolean matchesQuery(Rule rule, String search){
		// The search string is parsed again for every rule and query pair.
		// externalMetadataAttributes lets the parser recognise external list attribute names.
		SearchTree<SearchQuery> queries = SearchStringParser.parseLogicalSearchString(search,
		        externalMetadataAttributes);
		
		return queries.matches(new SearchTree.Matcher<SearchQuery, Rule>() {
			@Override
			public boolean matches(SearchQuery query, Rule rule) {
				// A leaf that is null, names an attribute with no resolver, or resolves to no
				// value for this rule counts as not matching rather than failing.
				if(query == null){
					return false;
				}
				
				ValueResolver vr = LevelExtractor.searchable.get(query.getAttribute());
				if (vr == null){
					return false;
				}
				AttributeValue value = vr.extractValue(rule);
				if(value == null){
					return false;
				}
				// The comparer built by the parser decides the match from the resolved value.
				return query.getSearchComparer().stringMatchesSearch(value);
			}
		}, rule);
	}

	private static Collection<Rule> getAllRules(String maxVersion, List<File> rulesFiles) {
	    Map<String, Rule> rulesByID = new HashMap<String, Rule>();

	    // A file that fails to load is reported on standard error and skipped; rules from the
	    // other files are still returned.
	    for (File file : rulesFiles) {
	        try {
	            getRulesFromFile(file, rulesByID, maxVersion);
	        } catch (Problem problem) {
	            System.err.println(problem.toString());
	        }
	    }

	    return rulesByID.values();
	}

    private static void getRulesFromFile(File file, Map<String, Rule> rulesByID, String maxVersion) throws Problem
    {
        RuleDefinitions rd;
        Reader reader = null;
        try {
            // Rule text is read as UTF-8, and getReaderForFile decrypts and decompresses .bin
            // files first.
            reader = getReaderForFile(file);
            RuleReader rr = new RuleReader(reader, file.getName(), maxVersion);
            // Castor schema validation is turned off only for .bin files; the suffix check on the
            // file name is case-sensitive.
            if (file.getName().endsWith(".bin")) {
                // Disable schema validation
                rr.setRunCastorValidation(false);
            }
            FortifyCastorBase fcb = rr.parse();
            final Rules rules;
            // The parsed root is either a RulePack wrapping Rules or a Rules object itself; any
            // other type fails the cast.
            if (fcb instanceof RulePack) {
                rules = ((RulePack) fcb).getRules();
            } else {
                rules = (Rules)fcb;
            }
            rd = rules.getRuleDefinitions(); 
        } catch (IOException e) {
            throw new Problem("Unable to load rules from " + file, e);
        } finally {
            // The reader is closed even when parsing throws, but only IOException is turned into
            // Problem.
            FileUtil.close(reader);
        }
        
        // Collect the results of every getter returning Rule[]
        List<Rule[]> allRules = new ArrayList<Rule[]>();
        // getMethods returns public methods, inherited ones included. Each method whose name
        // starts with get and whose return type is Rule[] or a subtype array is invoked, so every
        // rule kind is gathered without naming each getter.
        Method[] maybeGetters = rd.getClass().getMethods();
        for (Method maybeGetter : maybeGetters) {
            if (isGetter(maybeGetter)) {
                try {
                    allRules.add((Rule[])maybeGetter.invoke(rd));
                } catch (Exception e) {
                    // Merging starts only after all getters succeed, so a failing getter leaves
                    // rulesByID unchanged for this file.
                    throw new Problem("Unable to load rules in " + file, e);
                }
            }
        }

        // Rules are merged by rule ID, keeping the higher format version. On equal versions the
        // first one seen stays. The map is shared by all files, so duplicates are merged across
        // files.
        for (Rule[] rules : allRules) {
            for (Rule rule : rules) {
                // Example: one file gives ID R at a lower format version and a later file gives R
                // at a higher one. Then compare is positive, and the later rule replaces the
                // stored one. At equal versions compare is 0, and the stored rule stays.
                Rule existing = rulesByID.get(rule.getRuleID());
                if (existing == null) {
                    rulesByID.put(rule.getRuleID(), rule);
                } else {
                    int compare = Version.compareRulesFormatVersions(rule.getFormatVersion(),
                            existing.getFormatVersion());
                    if (compare < 0) {
                        continue;
                    }
                    if (compare > 0) {
                        rulesByID.put(rule.getRuleID(), rule);
                    }
                }
            }
        }        
    }

    private static boolean isGetter(Method m) {
        return m.getName().startsWith("get") && Rule[].class.isAssignableFrom(m.getReturnType());
    }
    
    private static InputStreamReader getReaderForFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        // For .bin files the raw stream is closed once decryption returns or throws, and the
        // decrypted stream takes its place.
        if (FileUtil.getExtension(file).equals("bin")) {
            InputStream is2 = null;
            try {
                is2 = CryptoUtil.decryptCompressed(is, null);
            } finally {
                FileUtil.close(is);
            }
            is = is2;
            
        }
        return new InputStreamReader(is, "UTF-8");
    }

    private static List<String> getSearchStrings(FilterSet fs) {
        List<Filter> filters = fs.getFilter();
        List<String> queries = new ArrayList<String>();
        for (Filter filter : filters) {
            // Only filters whose action equals hide exactly contribute queries; filters with any
            // other action are ignored.
            if (filter.getAction().equals("hide")) {
                queries.add(filter.getQuery());
            }
        }
        return queries;
    }
    
    private static FilterTemplate loadFilterTemplate(String templatePath) throws Problem {
        InputStream in = null;
        try {
            // An explicit path that is missing or unreadable is an error. Only when no path is
            // given does a missing install template fall back to the default template from the
            // classpath.
            boolean explicitPath = templatePath != null;
            File file = new File(templatePath != null ? templatePath : ModelPathManager.getInstallFilterTemplate());
            if (file.exists() && file.canRead()) {
                try {
                    in = new FileInputStream(file);
                } catch (FileNotFoundException ignored) {
                    // Shouldn't happen
                }
            }
            
            if (in == null && !explicitPath) {
                // Attempt to resolve template from classpath 
                file = null;
                in = FilterManager.getDefaultTemplateAsStream();
            }
            
            if (in == null) {
                throw new Problem("Unable to locate filter template");
            }
            // loc names the source in error messages: the file's absolute path, or classpath after
            // the fallback.
            String loc = file == null ? "classpath" : file.getAbsolutePath();
            try {
                FilterTemplate template = FilterTemplateLoader.loadFilterTemplate(in);
                // A null template and any RuntimeException from the loader both become Problem, so
                // callers only handle Problem.
                if (template == null) {
                    throw new Problem("Unable to load template from " + loc);
                }
                return template;
            } catch (RuntimeException ex) {
                throw new Problem("Exception loading template from " + loc, ex);
            } 
        } finally {
            // Closes the stream on every exit, including after the template is returned.
            FileUtil.close(in);
        }
    }
    
    private static FilterSet getFilterSet(String templatePath, String filterSetName) throws Problem {
        FilterTemplate template = loadFilterTemplate(templatePath);
        List<FilterSet> filterSets = template.getFilterSet();
        for (FilterSet filterSet : filterSets) {
            // Titles are compared exactly and case-sensitively, and the first set with the name
            // wins.
            if (filterSet.getTitle().equals(filterSetName)) {
                return filterSet;
            }
        }
        throw new Problem("Filter set " + filterSetName + " not found");
    }

    private static class Problem extends Exception {
        private static final long serialVersionUID = -7769175068074648512L;

        private Problem(String message) {
            super(message);
        }
        
        private Problem(String message, Throwable cause) {
            super(message, cause);
        }
        
        @Override
        public String toString() {
            // Renders the message, then a colon and the cause when there is one; getFilteredRules
            // logs this text and main prints it.
            return getMessage() + (getCause()!=null ? ": "+getCause() : "");
        }
    }
    
	private LevelExtractor(){
		// Static utility class; not instantiable.
	}
}
