/*
 * Turns one issue into one or more correlation keys, following a rule made of an ordered list of
 * attributes plus an optional filter, naming template, component template and rule type. The
 * constructor resolves the rule's attribute names. Category and request id become key prefixes,
 * and every other attribute is kept in nonPrefixAttribute to be appended to the key. The public
 * generate decides whether keys are also built per source trace path. The private generate filters
 * the issue, builds the prefixes, joins the attribute values with "|", lowercases the result and
 * wraps each key in a CorrelatedIssueDescriptor that points back to this rule.
 */
package com.renriza.ui.model.correlation;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.render.AttributeBasedFormatter;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.CategorySourceType;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.parsers.IContext;
import com.renriza.ui.model.xml.util.CategoryMappingsProvider;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.XMLLocalizationUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class takes a list of issue attributes and provides an implementation
 * of IssueCorrelativus
 */
public class AttributeBasedIssueCorrelativus implements IssueCorrelativus, Serializable
{
	static ILogger logger = MessageManager.getLogger(AttributeBasedIssueCorrelativus.class);
    private static final long serialVersionUID = 1L;
	
	/**
	 * Every resolved attribute in rule order, including category and request id; key building
	 * reads nonPrefixAttribute instead.
	 */
	private List<IssueAttribute> attributeChain;
	/**
	 * Null when the rule has no filter, in which case every issue passes.
	 */
	private SearchTree<SearchQuery> searchQueries;

	private String strategyDisplayName;

	private AttributeBasedFormatter nameFormatter;
	
	private AttributeBasedFormatter componentFormatter;
	
	private String strategyGUID;
    /**
     * Built from the attributes of the component template and rebuilt whenever that template is
     * set.
     */
    private SequentialAttributeComparator sequentialAttributeComparator;

    /**
     * Stays null when the rule gives no type or an unknown one; only HYBRID changes how file names
     * are keyed.
     */
    private CorrelationRuleType ruleType;	

	/**
	 * Set by init; when true, the category's mapped values become key prefixes instead of an
	 * appended value.
	 */
	boolean hasCategory = false;
	boolean useRequestId = false;

    /**
     * True when any rule attribute is package, class, function, file name or line number; the
     * public generate needs this before it builds keys per source path.
     */
    boolean ruleHasSourceLocationAttribute = false;
    /**
     * Attributes other than category and request id, in rule order; their values are appended
     * after the prefix.
     */
    List<IssueAttribute> nonPrefixAttribute = new ArrayList<IssueAttribute>();
    
    //List of extensions that are considered a part of context
    private static List<String> knownExtensions = IssueCorrelationManager.getContextTypes();

	
	public AttributeBasedIssueCorrelativus(com.renriza.manager.schema.IssueCorrelationRule issueCollapser, List<IssueAttribute> attributeList)
	{
		super();
		init(issueCollapser, attributeList);
	}


	/**
	 * Each attribute name is resolved against attributeList by SearchStringParser.getModifier, and
	 * getId is called on the result directly, so every name must resolve.
	 */
	private void init(com.renriza.manager.schema.IssueCorrelationRule issueCollapser, List<IssueAttribute> attributeList)
	{
		List<IssueAttribute> attributeChain = new ArrayList<IssueAttribute>();
		for (String attribute : issueCollapser.getAttribute()) {
			IssueAttribute issueAttribute = SearchStringParser.getModifier(attribute, attributeList);
			
			//If the category attribute is included we have special processing we want
			//to do later for category mapped values
			if (issueAttribute.getId().equals(ImmutableAttributes.CATEGORY.getId())){
				hasCategory = true;
			} else if (issueAttribute.getId().equals(ImmutableAttributes.REQUEST_ID.getId())){
				useRequestId = true;
			} else {
			    nonPrefixAttribute.add(issueAttribute);
			}

			//See if the rule uses a source location attribute for correlation
			if (isSourceLocationAttribute(issueAttribute)) {
			    ruleHasSourceLocationAttribute = true;
			}

			attributeChain.add(issueAttribute);
		}
		setAttributeChain(attributeChain);
		setStrategyDisplayName(XMLLocalizationUtil.getLocalizedString(issueCollapser.getStrategyDisplayName()));
		setStrategyGUID(issueCollapser.getGuid());

		setNamingTemplate(issueCollapser.getNameTemplate(), attributeList);

		setComponentNameTemplate(issueCollapser.getComponentNameTemplate(), attributeList);
		
		String filter = issueCollapser.getFilter();
		if(!StringUtil.isEmpty(filter)) {
			setSearchQueries(SearchStringParser.parseLogicalSearchString(filter, attributeList));
		}
		// The rule type string must exactly match a CorrelationRuleType constant name; an unknown
		// name is logged and leaves ruleType unchanged.
		String ruleType = issueCollapser.getRuleType();
		if (!StringUtil.isEmpty(ruleType)) {
			try{
				CorrelationRuleType enumRuleType = CorrelationRuleType.valueOf(ruleType);
				if (enumRuleType != null){
					setCorrelationRuleType(enumRuleType);
				}
			} catch(IllegalArgumentException ex) {
				MessageManager.logError("Error converting rule type to enum", ex);
			}
		}
		
	}
	/**
	 * Source location attributes are the three context attributes plus file name and line number.
	 */
	private static boolean isSourceLocationAttribute(IssueAttribute issueAttribute)
    {
        //Context attributes, FN, LN
	    return isContextAttribute(issueAttribute) ||
	           issueAttribute.getId().equals(ImmutableAttributes.FILE_NAME.getId()) || issueAttribute.getId().equals(ImmutableAttributes.LINE_NUMBER.getId());
    }

    /**
     * Context attributes are package, class name and function name; generate may leave them out of
     * the key, depending on the issue's file extension.
     */
    public static boolean isContextAttribute(IssueAttribute issueAttribute)
    {
        return  issueAttribute.getId().equals(ImmutableAttributes.PACKAGE.getId()) ||
                issueAttribute.getId().equals(ImmutableAttributes.CLASS_NAME.getId()) ||
                issueAttribute.getId().equals(ImmutableAttributes.FUNCTION_NAME.getId());
    }

    public String getComponentNameTemplate() {
		return componentFormatter.getTemplate();
	}
	/**
	 * The formatter and the comparator are replaced together, so getComparator orders issues by
	 * the attributes named in the component template.
	 */
	@SuppressWarnings("unchecked")
    public void setComponentNameTemplate(String componentNameTemplate, List attributeList) {
		componentFormatter = new AttributeBasedFormatter(componentNameTemplate, attributeList);
		sequentialAttributeComparator = new SequentialAttributeComparator(componentFormatter.getAttributes());
	}


	/**
	 * Example: with the property on, a rule using a source location attribute, and a non-runtime
	 * issue with three paths, this merges four key lists (paths 0 to 2 plus -1). The HashSet drops
	 * descriptors whose key and rule match, and the returned order is not defined.
	 */
	public List<CorrelatedIssueDescriptor> generate(Issue issue, boolean allowNull, boolean forceIncludeContextAttributes)
    {

        // The system property is read again on each call, so changing it affects later calls.
        boolean correlateBySource = SystemUtil.getBooleanProperty(ModelConstants.PK_ENABLE_SOURCE_CORRELATION);

        if (correlateBySource && ruleHasSourceLocationAttribute)
        {
            boolean issueContainsSourceNode = IssueUtil.hasSourceTraceNode(issue);
            boolean isRuntimeIssue = IssueUtil.isRuntime(issue);
            if (issueContainsSourceNode)
            {
                //With source correlation on:
                //  For Runtime issues only the source paths are correlated, not the default path.
                //  For Non-Runtime issues we'll correlate with the default path, as well as all source paths.
                // Since an issue may have many paths to the same source, we'll create a set of unique keys
                Set<CorrelatedIssueDescriptor> descriptors = new HashSet<CorrelatedIssueDescriptor>();

                for (int pathNum = 0, numPaths = IssueUtil.getNumberOfPaths(issue); pathNum < numPaths; pathNum++)
                {
                    descriptors.addAll(generate(issue, allowNull, pathNum, forceIncludeContextAttributes));
                }

                if (!isRuntimeIssue)
                {
                    descriptors.addAll(generate(issue, allowNull, -1, forceIncludeContextAttributes));
                }

                return new ArrayList<CorrelatedIssueDescriptor>(descriptors);
            }
            else
            {
                return generate(issue, allowNull, -1, forceIncludeContextAttributes);
            }
        }
        else
        {
            return generate(issue, allowNull, -1, forceIncludeContextAttributes);
        }
    }

    /**
     * A sourcePathNumber of -1 means no source trace node, so only the issue's own attribute
     * values go into the key.
     */
    private List<CorrelatedIssueDescriptor> generate(Issue issue, boolean allowNull, int sourcePathNumber, boolean forceIncludeContextAttributes)
	{
	    boolean includeContextAttributes = includeContextAttributes(issue) || forceIncludeContextAttributes;
	    
		ArrayList<CorrelatedIssueDescriptor> retList = new ArrayList<CorrelatedIssueDescriptor>();
		
		// An issue that fails the filter yields an empty list.
		if((searchQueries == null) || (IssueUtil.matches(issue, searchQueries))) {
			
			List<String> prefixList = null;
			
			// Mapped values depend on both the category and the analysis type; with no mapping the
			// original category is the only prefix, and a null category is skipped in the loop
			// below.
			if (hasCategory)
			{
				AttributeValue value = issue.getAttribute(ImmutableAttributes.CATEGORY);
				String originalCategory = value == null ? null : value.getString();
				String analysisType = calculateAnalysisType(issue);
				
				prefixList = CategoryMappingsProvider.getInstance().getAllCategoryMappingValues(
						originalCategory, analysisType);

				if (prefixList == null){
				    prefixList = new ArrayList<String>();
				}

				if (prefixList.isEmpty()){
					prefixList.add(originalCategory);
				}
			}

			// If there is no category prefix, the request id list becomes the prefix list as is.
			// Otherwise the two lists are crossed: prefixes ["a","b"] with ids ["1","2"] give
			// "a|1", "a|2", "b|1", "b|2".
			if (useRequestId) {
				
				AttributeValue value = issue.getAttribute(ImmutableAttributes.REQUEST_ID);
				String requestIdsString = value == null ? null : value.getString();
				List<String> requestIdList = IssueUtil.requestIdsStringToList(requestIdsString);

				if (prefixList == null){
					prefixList = requestIdList;
				}
				else {
					if (requestIdList == null) {
						// When a category prefix exists but the issue has no request ids, the
						// issue gets no keys at all.
						return retList;
					}
					
					ArrayList<String> newPrefixList = new ArrayList<String>();
					for (String prefix : prefixList){
						for (String requestId: requestIdList){
							newPrefixList.add(prefix + "|" + requestId);
						}
					}
					prefixList = newPrefixList;
				}
			}



            PathElement sourceNode = sourcePathNumber==-1 ? null : IssueUtil.getSourceTraceNode(issue, sourcePathNumber);

			// A single empty prefix makes the loop build exactly one key without a leading
			// separator.
			if (prefixList == null){
				prefixList = new ArrayList<String>();
				prefixList.add("");
			}
			for (String prefix: prefixList)
			{
				// Null prefixes are skipped, so an empty prefix list produces no descriptors.
				if (prefix == null)
				{
					continue;
				}
				StringBuilder buf = new StringBuilder(prefix);
				CorrelatedIssueDescriptor ret = new CorrelatedIssueDescriptor();
                boolean foundNullAttributeValue = false;
				for (IssueAttribute issueAttribute : nonPrefixAttribute)
				{
                    boolean isContextAttribute  = isContextAttribute(issueAttribute);

                    // Skipped context attributes add neither a separator nor a value.
                    if (!includeContextAttributes && isContextAttribute)
                    {
                        continue;
                    }
					if (buf.length() != 0)
					{
					    buf.append("|");
					}

					String attributeString = getString(issue, issueAttribute);

                    // For HYBRID rules the file name is shortened by FileUtil.getShortFileName
                    // before it goes into the key.
                    if (ImmutableAttributes.FILE_NAME.equals(issueAttribute)){
                        attributeString = getFileName(attributeString);
                    }

                        // When nulls are not allowed, an empty value drops this prefix's
                        // descriptor entirely, rather than writing an empty value into the key.
                        if (!allowNull && StringUtil.isEmpty(attributeString))
                        {
                            foundNullAttributeValue = true;
                            break; // Exit out of correlation
                        }


					buf.append(attributeString);

                    // The source node's value follows the issue's own value. For a rule FN, LN
                    // with issue a.java:10 and source b.java:12, the key is "a.java|b.java|10|12".
                    // Function name always adds an empty source value.
                    if (sourcePathNumber != -1)// If we have a sourceNode
                    {
                        if (isSourceLocationAttribute(issueAttribute))
                        {
                            if (buf.length() != 0) buf.append("|");
                            
                            String sourceAttributeString = getPathElementAttributeString(sourceNode,issueAttribute);
                            
                            if (ImmutableAttributes.FILE_NAME.equals(issueAttribute)){
                                sourceAttributeString = getFileName(sourceAttributeString);
                            }
                            
                            buf.append(sourceAttributeString);

                        }
                    }
				}
                if (!foundNullAttributeValue){
                    // Lowercasing makes keys that differ only in letter case correlate together.
                    ret.setCollapseKey(buf.toString().toLowerCase());
                    // The display name comes from the naming template, applied to the whole issue,
                    // so every prefix of an issue gets the same name.
                    ret.setDefaultDisplayName(nameFormatter.print(issue, true));
                    ret.setCorrelationRule(this);
                    retList.add(ret);
                }
			}
		}
		return retList;
	}

	/**
	 * Calculate the analysis type for the issue in question.
	 */
	private String calculateAnalysisType(Issue issue) {
		String analysisType;
		AttributeValue categorySourceType = issue.getAttribute(ImmutableAttributes.CATEGORY_SOURCE_TYPE);
		if(CategorySourceType.NATIVE.getAttributeValue().equals(categorySourceType)){
			analysisType = Product.SCA.getAttributeValue().getString();
		} else {
			analysisType = issue.getAttribute(ImmutableAttributes.ANALYSIS_TYPE).getString();
		}
		return analysisType;
	}

 
    private String getFileName(String attributeString) {
        if (ruleType == CorrelationRuleType.HYBRID)
        {
            if (!StringUtil.isEmpty(attributeString)) attributeString = FileUtil.getShortFileName(attributeString);
        }
        return attributeString;
    }
    /**
     * Returns "" when the node, its location store or its context is missing, and for function
     * name, which has no source value here.
     */
    private static String getPathElementAttributeString(PathElement pathElement, IssueAttribute issueAttribute)
    {
        if (pathElement == null){
            return "";
        }

        SourceLocationStore store = pathElement.getSourceLocationStore();
        if (store == null){
            return "";
        }

        if (issueAttribute.getId().equals(ImmutableAttributes.FILE_NAME.getId()))
        {
            return store.getFileName();
        }
        if (issueAttribute.getId().equals(ImmutableAttributes.LINE_NUMBER.getId()))
        {
            // The line number is keyed as a decimal string.
            return String.valueOf(store.getLineNumber());
        }
        IContext context = store.getContext();
        if (context == null){
            return "";
        }
        if (issueAttribute.getId().equals(ImmutableAttributes.PACKAGE.getId()))
        {
            return context.getNamespace();
        }
        if (issueAttribute.getId().equals(ImmutableAttributes.CLASS_NAME.getId()))
        {
            return context.getClassName();
        }
        return "";
    }

	/**
	 * Missing values become "", and float values are printed through Java's float-to-string
	 * conversion.
	 */
	private String getString(Issue issue, IssueAttribute issueAttribute) {
		AttributeValue av = issue.getAttribute(issueAttribute);
		String s;
		if (av == null) {
			s = "";
		} else if (av instanceof FloatAttributeValue) {
			s = "" + ((FloatAttributeValue)av).toFloat();
		} else {
			s = av.getString();
		}

		// Long values keep only their last 200 characters, for example characters 50 to 249 of a
		// 250-character path.
		if (s.length() > 200)
		{
			s = s.substring(s.length()-200);
		}
		return s;
	}

	/* (non-Javadoc)
	 * @see com.renriza.ui.model.correlation.IssueCorrelativus#correlationRuleDisplayName()
	 */
	public String correlationRuleDisplayName()
	{
		return strategyDisplayName;
	}
	

	/* (non-Javadoc)
	 * @see com.renriza.ui.model.correlation.IssueCorrelativus#correlationRuleGUID()
	 */
	public String correlationRuleGUID()
	{
		return strategyGUID;
	}
	

	/* (non-Javadoc)
	 * @see com.renriza.ui.model.correlation.IssueCorrelativus#getCorrelationRuleType()
	 */
	public CorrelationRuleType getCorrelationRuleType()
	{
		return this.ruleType;
	}
	

	public List<IssueAttribute> getAttributeChain()
	{
		return attributeChain;
	}
	
	public void setAttributeChain(List<IssueAttribute> attributeChain)
	{
		this.attributeChain = attributeChain;
	}
	
	public SearchTree getSearchQueries()
	{
		return searchQueries;
	}
	
	public void setSearchQueries(SearchTree searchQueries)
	{
		this.searchQueries = searchQueries;
	}
	
	public void setStrategyDisplayName(String strategyDisplayName)
	{
		this.strategyDisplayName = strategyDisplayName;
	}

	@SuppressWarnings("unchecked")
	public void setNamingTemplate(String namingTemplate, List attributeList) {
		nameFormatter = new AttributeBasedFormatter(namingTemplate, attributeList);
	}

	public String getNamingTemplate() {
		return nameFormatter.getTemplate();
	}
	
	public void setStrategyGUID(String strategyGUID)
	{
		this.strategyGUID = strategyGUID;
	}

	public void setCorrelationRuleType(CorrelationRuleType ruleType)
	{
		this.ruleType = ruleType;
	}


	/**
	 * Returns the same value as correlationRuleDisplayName; CorrelatedIssueDescriptor reads it
	 * through this method.
	 */
	public String getDisplayName() {
		return strategyDisplayName;
	}


	public AttributeBasedFormatter getComponentFormatter()
	{
		return componentFormatter;
	}


	public AttributeBasedFormatter getNameFormatter()
	{
		return nameFormatter;
	}


	public Comparator<Issue> getComparator() {
		return sequentialAttributeComparator;
	}

	
    /**
    * Return an indication whether or not to include context attributes for the specified issue.  Context attributes
    * are included for files without an extension or on the configured list of file extensions, unless it is an aspx file.
    *
    * @param issue the issue to check
    * @return boolean -  return true if context attributes should be included for the issue, otherwise returns false
    */
   public static boolean includeContextAttributes(Issue issue) {

       String filename = IssueUtil.getShortFileName(issue);
       // A name such as "page.aspx.cs" contains ".aspx." and turns context attributes off before
       // the extension is even checked.
       if(filename != null && filename.contains(".aspx.")) return false; //Special aspx filename check
       String extension = filename==null ? null : FileUtil.getExtension(filename);
       // A null file name or a file without an extension includes context attributes.
       if(extension == null){
           return true;
       } else {
           // The extension is compared in lower case against the context types, which
           // IssueCorrelationManager.getContextTypes loads once, when the class initializes.
           return knownExtensions.contains(extension.toLowerCase());
       }
   }

   // don't do anything special for writeObject and readObject -- default java serialization is fine

   private void writeObject(ObjectOutputStream out) throws IOException
   {
       // Writes all non-static fields, including the formatters, comparator and query tree; the
       // logger and knownExtensions are static and are not written.
       out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
       in.defaultReadObject();
   }

    /* (non-Javadoc)
     * @see com.renriza.ui.model.correlation.IssueCorrelativus#sizeOf()
     */
    public long sizeOf()
    {
        // Rough byte estimate counting only the GUID and the rule type: a 36-character GUID gives
        // 4 + 72 + 1 = 77.
        return
            4 +
            (strategyGUID==null ? 4 : strategyGUID.length()*2) +
            1; // enum
    }
}
