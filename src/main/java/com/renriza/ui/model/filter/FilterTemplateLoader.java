package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.jaxb.filtertemplate.DefaultFolder;
import com.renriza.jaxb.filtertemplate.FilterTemplate;
import com.renriza.jaxb.filtertemplate.FolderDefinition;
import com.renriza.jaxb.filtertemplate.ObjectFactory;
import com.renriza.jaxb.filtertemplate.PrimaryTag;
import com.renriza.jaxb.filtertemplate.TagDefinition;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.ProjectLoader;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.search.NumberRangeComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.TagDefinitionInfo;
import com.renriza.ui.model.util.attribute.managers.CustomTagManager;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.CollectionUtil;
import com.renriza.util.StringUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Utility class for loading and saving filter template elements (filtertemplate.xml)
 */
public class FilterTemplateLoader {
	static ILogger logger = MessageManager.getLogger(FilterTemplateLoader.class);
	public static final String HYBRID_TAG_TYPE = "hybrid";
	public static final String USER_TAG_TYPE = "user";
	public static final String INTERNAL_TAG_TYPE = "internal";
	public static final Pattern VERSION_PATTERN  = Pattern.compile("version=\"(.*?)\"");
	/**
	 * Initialize filter template from the specified stream.  The existing folders, tags and filters associated with
	 * the specified manager will be overwritten with the contents of the template in the specified stream.
	 * 
	 * @param filterStream where to find the filter template
	 * @param filterManager the specified Manager object to load into
	 * @param isProjectTemplateFile
	 */
	public static void initializeFilterTemplate(InputStream filterStream, FilterManager filterManager, boolean isProjectTemplateFile) {
		initializeFilterTemplate(filterStream, filterManager, isProjectTemplateFile, true, true);
	}
	
	public static void initializeFilterTemplate(InputStream filterStream, FilterManager filterManager, boolean isProjectTemplateFile, boolean loadTag, boolean initAuditGuid) {
		initializeFilterTemplate(filterStream, filterManager, isProjectTemplateFile, loadTag, initAuditGuid, false);
	}
	
	public static void initializeFilterTemplate(InputStream filterStream, FilterManager filterManager, boolean isProjectTemplateFile, boolean loadTag, boolean initAuditGuid, boolean builtIn) {
		FilterTemplate filterTemplate = loadFilterTemplate(filterStream);
		initializeFilterTemplate(filterTemplate, filterManager, isProjectTemplateFile, loadTag, initAuditGuid, builtIn);
	}
	
	public static void initializeFilterTemplate(FilterTemplate filterTemplate, FilterManager filterManager, boolean isProjectTemplateFile, boolean loadTag, boolean initAuditGuid) {
		initializeFilterTemplate(filterTemplate, filterManager, isProjectTemplateFile, loadTag, initAuditGuid, false);
	}
	
	public static void initializeFilterTemplate(FilterTemplate filterTemplate, FilterManager filterManager, boolean isProjectTemplateFile, boolean loadTag, boolean initAuditGuid, boolean builtIn) {
		// The loading flag is cleared in the finally block, so a failed load does not leave the
		// manager stuck in loading mode.
		filterManager.setLoading(true);
		try {
			if (isProjectTemplateFile) {
				initializeBasicInformation(filterTemplate, filterManager);
			}
			// Folders come from project templates and built-in templates only. Other templates
			// leave the existing buckets as they are.
			if(isProjectTemplateFile || builtIn)
				initializeFolders(filterTemplate, filterManager, builtIn);
			if (loadTag) {
				// The primary tag is resolved only when at least one user tag was found. Otherwise
				// the fallback in initializePrimaryTag could throw for a template that has only
				// internal or hybrid tags.
				if (initializeTagDefinition(filterTemplate, filterManager, isProjectTemplateFile)) // this will return true when at least one usertag is found
					initializePrimaryTag(filterTemplate, filterManager);
			} else {
				if (isProjectTemplateFile)
					initializePrimaryTag(filterTemplate, filterManager);
			}
			
			// Filter sets are built after folders and tags, because the filters are constructed
			// from the bucket, tag and grouping managers filled in above.
			initializeFilterSets(filterTemplate, filterManager, isProjectTemplateFile, builtIn);
	
			// Audit guide sets marked enabled in the file are enabled only when a project template
			// is loaded.
			initializeAuditGuideFilterSets(filterTemplate, filterManager, isProjectTemplateFile);
		} finally {
			filterManager.setLoading(false);
		}
	}
	
	
	/**
	 * Initialize the top level filterTemplate attributes
	 * @param filterTemplate
	 * @param filterManager
	 */
	public static void initializeBasicInformation(FilterTemplate filterTemplate, FilterManager filterManager) {
		
		// A missing disableEdit attribute arrives as null and counts as editable. The same
		// null-as-false rule applies to the other Boolean attributes read below.
		boolean isDisableEdit = filterTemplate.isDisableEdit() != null && filterTemplate.isDisableEdit();
		
		filterManager.setEditable(!isDisableEdit);
		filterManager.setName(filterTemplate.getName());
		filterManager.setDescription(filterTemplate.getDescription());
		filterManager.setGUID(filterTemplate.getId());
		// Missing version attributes are stored as 0.
		int publishVersion = filterTemplate.getPublishVersion() == null ? 0: filterTemplate.getPublishVersion();
		filterManager.setPublishVersion(publishVersion);
		
		int objectVersion = filterTemplate.getObjectVersion() == null? 0:filterTemplate.getObjectVersion();
		filterManager.setObjectVersion(objectVersion);
		
		
	}
	
	public static void initializePrimaryTag(FilterTemplate filterTemplate, FilterManager filterManager) {
		PrimaryTag primaryTagElement = filterTemplate.getPrimaryTag();
		if (primaryTagElement != null) {
			MutableAttribute primary = filterManager.getCustomTagManager().getCustomTag(primaryTagElement.getPrimaryTagGUID());
			filterManager.getCustomTagManager().setPrimaryTag(primary);
			StatusUpdateMonitor.getDefault().setOIRange(primaryTagElement.getOpenRange());
			StatusUpdateMonitor.getDefault().setNAIRange(primaryTagElement.getNaiRange());
			StatusUpdateMonitor.getDefault().setNeutralWeight(primaryTagElement.getNeutralWeight());
		}
		// This point is reached with no primary tag, either because the template named none or
		// because its GUID matched no loaded custom tag. With no custom tags at all it returns
		// quietly. With custom tags but none valid, it throws.
		if (filterManager.getCustomTagManager().getPrimaryTag() == null) {
			MessageManager.logInfo("Primary tag not specified in issue template! Using first tag");
			//Nothing to choose from when the filter template has no user tags
			if (filterManager.getCustomTagManager().getCustomTags().size() == 0) {
				return;
			}
			CustomTag primaryTagCandidate= null;
			for (CustomTag tag : filterManager.getCustomTagManager().getCustomTags()) {
				if (CustomTagManager.isValidToBePrimaryTag(tag) && filterManager.getCustomTagManager().getValues(tag) != null) {
					primaryTagCandidate = tag;
					break;
				}
			}
			if (primaryTagCandidate != null) {
				filterManager.getCustomTagManager().setPrimaryTag(primaryTagCandidate);
				List<AttributeValue> values = filterManager.getCustomTagManager().getValues(filterManager.getCustomTagManager().getPrimaryTag());
				// The defaults split the value list at its middle. For example, 5 values give a
				// neutral weight of 2, an NAI range of "[0,2)" and an open range of "[2,5]".
				int neutralWeight = values.size()/2;
				StatusUpdateMonitor.getDefault().setNeutralWeight(neutralWeight);
				StatusUpdateMonitor.getDefault().setNAIRange(getNAIDefault(neutralWeight));
				StatusUpdateMonitor.getDefault().setOIRange(getOpenIssueDefault(neutralWeight,values.size()));
			} else { 
				// we couldn't find a valid tag, this is likely a bad template
				throw new FortifyException(new Message(4,"Can't find valid primary tag for " + filterTemplate.getName() + " filter template"));
				
			}
		}
	}
	
	/**
	 * Initialize existing audit guide names and persist filter sets into filter manager
	 *  
	 * @param filterTemplate
	 * @param filterManager
	 * @param enableLoadedAuditGuideSets whether or not to enable any of the audit guide filter sets that are marked as 'enabled' 
	 * 									 in the filtertemplate.xml 
	 */
	public static void initializeAuditGuideFilterSets(FilterTemplate filterTemplate, FilterManager filterManager, boolean enableLoadedAuditGuideSets) {
		for (com.renriza.jaxb.filtertemplate.AuditGuideFilterSet auditGuideFilterSet: filterTemplate.getAuditGuideFilterSet()) {
			AuditGuideFilterSet filterSet = new AuditGuideFilterSet();
			filterSet.setBehavior(auditGuideFilterSet.getBehavior());
			filterSet.setDescription(auditGuideFilterSet.getDescription());
			filterSet.setID(auditGuideFilterSet.getId());
			filterSet.setLanguage(auditGuideFilterSet.getLanguage());
			filterSet.setTitle(auditGuideFilterSet.getTitle());
			for (com.renriza.jaxb.filtertemplate.Filter filter: auditGuideFilterSet.getFilter()) {
				Filter newFilter = new Filter(filter, filterManager.getBucketManager(), filterManager.getProjectSpecificAttributes());
				newFilter.setAuditGuideFilter(true);
				filterSet.addFilter(newFilter);
			}
			filterManager.addAuditGuideFilterSet(filterSet);

			boolean isAuditGuideFilterSetEnabled = auditGuideFilterSet.isEnabled() != null && auditGuideFilterSet.isEnabled();
			if (enableLoadedAuditGuideSets && isAuditGuideFilterSetEnabled)
			   filterManager.enableAuditGuideFilterSet(filterSet);
		}
	}

	/**
	 * Initialize the filter sets from the filterTemplate into the filter manager
	 * @param filterTemplate
	 * @param filterManager
	 */
	public static void initializeFilterSets(FilterTemplate filterTemplate, FilterManager filterManager, boolean projectTemplateFile, boolean builtIn){
		//Populate the filter filterSet list
		for (com.renriza.jaxb.filtertemplate.FilterSet filterGroup : filterTemplate.getFilterSet()) {
			FilterSetTypes type = null;
			FilterSet filterSet = null;
			
			try {
				type = FilterSetTypes.getSetType(filterGroup.getType());
				boolean isUserType = (type == FilterSetTypes.USER);

				if (isUserType) {
					// The unique id is written back into the JAXB element, so the caller's
					// FilterTemplate object is changed by loading.
					String id = filterManager.ensureUniqueUserFSID(filterGroup.getId());
					filterGroup.setId(id);
				}
	
				filterSet = new FilterSet(filterGroup, type, filterManager, builtIn); 
				// Updates are suspended while filters are added one by one. The finally block
				// resumes them even if an exception stops the loop partway.
				filterSet.setSuspendUpdate(true);
	
				for (com.renriza.jaxb.filtertemplate.Filter filter : filterGroup.getFilter()) {
					
					Filter newFilter;
					// Each filter is caught on its own, so one unparsable query drops only that
					// filter and not the whole set.
					try {
						if (type == FilterSetTypes.INTERNAL) {
							newFilter = new Filter(filter, filterManager.getProjectSpecificAttributes(), filterManager.getIndexMetaGrouping());
						} else if (type == FilterSetTypes.HYBRID) {
							newFilter = new Filter(filter, filterManager.getProjectSpecificAttributes(), filterManager.getHybridTagManager());
							filterManager.getHybridTagManager().initializeHybridFilter(newFilter);					
						} else {
							newFilter = new Filter(filter, filterManager.getBucketManager(), filterManager.getProjectSpecificAttributes());
						}
	
						filterSet.addFilter(newFilter);
					} catch (Exception e) {
						MessageManager.logError("Error parsing filter: " + filter.getQuery(), e);
					}
				}
				// Hybrid sets are registered only after all their filters are added. They are kept
				// for saving only when they came from a project template.
				if (type == FilterSetTypes.HYBRID) {
					filterManager.getHybridTagManager().initializeHybridFilterSet(filterSet);
					if (projectTemplateFile) {
						filterManager.addHybridFilterSetForStorage(filterSet);
					}
				}
			}catch (FortifyException e) {
				MessageManager.logError("Error parsing filter filterSet: " + filterGroup.getTitle(), e);
				filterSet = null; //in case it is half parsed in a bad way need to make sure so it isn't added to filterset list
			} finally{ 
				if (filterSet != null) filterSet.setSuspendUpdate(false); //This is in a finally b/c filters can get added before error is hit
			}
				
			filterManager.addNewFilterSet(filterSet);
			
		}
		// The default user set is chosen only after every set from this template has been added.
		FilterSet defaultFilterSet = FilterManager.computeDefaultFilterSet(filterManager.getFilterSetList(FilterSetTypes.USER));
		filterManager.setDefaultUserFilterSet(defaultFilterSet);
		
	}
	
	/**
	 * Load the FilterTemplate object from the given stream.
	 * @param filterStream
	 * @return
	 */
	public static FilterTemplate loadFilterTemplate(InputStream filterStream) {
		//Copy from the 'filtertemplate.xml' file InputStream to a temporary ByteArrayInputStream for re-reading in
		// for multiple places(validation, parsing,...)
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// A copy failure is only logged, and loading goes on with whatever bytes were copied.
			IOUtils.copy(filterStream,baos);
		} catch (IOException e1) {
			MessageManager.logError("Error copying filtertemplate stream", e1);
		}
		byte[] bytes = baos.toByteArray();
		IOUtils.closeQuietly(baos);
		// The version check reads its own copy of the bytes, so the parse below still starts at
		// the first byte. A LoadFailedException from the check is not caught here and ends the
		// load.
		checkFilterTemplateVersion(new ByteArrayInputStream(bytes));
		JAXBValidationReporter validationReporter = new JAXBValidationReporter();
		try {
			JAXBContext jaxbContext;
			jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.filtertemplate", FilterTemplateLoader.class.getClassLoader());
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			unmarshaller.setEventHandler(validationReporter);
			//Create security-enabled factory for the XML documents, to ensure that no schema information
			//is loaded via the reference docs
			DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
			DocumentBuilder   db = dbf.newDocumentBuilder();
            Document copyInDoc = db.parse(new ByteArrayInputStream(bytes));
			
			return (FilterTemplate) unmarshaller.unmarshal(copyInDoc);
		} catch (JAXBException e) {
			validationReporter.handleJAXBException(e);
			MessageManager.logError("Error marshalling filter file", e);
		} catch (ParserConfigurationException e) {
			MessageManager.logError("Error marshalling filter file",e);
		} catch (SAXException e) {
			MessageManager.logError("Error marshalling filter file",e);
		} catch (IOException e) {
			MessageManager.logError("Error marshalling filter file",e);
		}
		// Reached only after a parse or unmarshalling error has been logged. Callers get null
		// instead of an exception.
		return null;
	}
	
	/**
	 * Initializes the buckets for the given filter manager based on the specified filter template
	 * @param filterTemplate
	 * @param filterManager
	 */
	public static void initializeFolders(FilterTemplate filterTemplate, FilterManager filterManager, boolean buildIn){
		List<FolderDefinition> list = filterTemplate.getFolderDefinition();
		// An empty or missing folder list changes nothing, not even the default folder.
		if(!CollectionUtil.isEmpty(list)){
			List<String[]> folders = new LinkedList<String[]>();
			for(FolderDefinition folder: list){
				// The array layout is name, color, id, description, editable flag and built-in
				// flag. The editable flag is the inverse of disableEdit, written as "true" or
				// "false".
				String[] folderFields = new String[6];
				folderFields[0]=folder.getName();
				folderFields[1]=folder.getColor();
				folderFields[2] = folder.getId();
				folderFields[3] = folder.getDescription();
				boolean isDisableEdit = folder.isDisableEdit() != null &&folder.isDisableEdit();
				folderFields[4] = isDisableEdit ? "false": "true";
				folderFields[5] = Boolean.valueOf(buildIn).toString();
				folders.add(folderFields);
			}
			// Built-in folders are added to the current buckets. A project template replaces the
			// buckets instead and also sets the default folder.
			if(buildIn)
				filterManager.getBucketManager().addBuckets(folders);
			else
				filterManager.getBucketManager().initializeBuckets(folders);
			if(!buildIn)
				filterManager.getBucketManager().setDefaultFolder(filterTemplate.getDefaultFolder() == null? null : filterTemplate.getDefaultFolder().getFolderID());
		}
	}
	
	public static boolean initializeTagDefinition(FilterTemplate filterTemplate, FilterManager filterManager, boolean projectTemplateFile) {
		return initializeTagDefinition(filterTemplate.getTagDefinition(),filterManager, projectTemplateFile);
	}

	/**
	 * Initialize the custom tags which represent values of the project.  The values will be read from the 
	 * specified filters project template.
	 * 
	 * @param tagDefinitions List defining the tags from the project template
	 * @param filterManager Object which keeps track of the custom tags
	 * @param projectTemplateFile If true, then this is being initialized from a project template file and not the template file.
	 */
	public static boolean initializeTagDefinition(List<TagDefinition> tagDefinitions, FilterManager filterManager, boolean projectTemplateFile) {
		List<ProjectLoader.TagDefinitionInfoWrapper> newTagObjects = new ArrayList<>(tagDefinitions.size());
		for(TagDefinition tag:tagDefinitions){
			newTagObjects.add(new ProjectLoader.TagDefinitionInfoWrapper(tag));
		}
		return initializeTagDefinition(filterManager, newTagObjects, projectTemplateFile);
	}
	
	/**
	 * Initialize the custom tags which represent values of the project.  The values will be read from the TagDefinitionInfo objects.
	 * 
	 * @param filterManager Object which keeps track of custom tags
	 * @param projectTemplateFile If true, then this is being initialized from a project template file and not the template file.
	 */
	public static boolean initializeTagDefinition(FilterManager filterManager, List<ProjectLoader.TagDefinitionInfoWrapper> tagDefinitions, boolean projectTemplateFile){
		// firstTag lets the first new user tag become the primary tag. It is cleared when a tag
		// with the same id already exists, or when a tag seen before that match is a master
		// attribute. That way loading into a manager that already has tags does not replace its
		// primary tag.
		boolean firstTag=true;
		boolean hasUserTags = false;
		for(ProjectLoader.TagDefinitionInfoWrapper tagInfo:tagDefinitions){
			if(!tagInfo.isNewTag()) continue; // already existed
			TagDefinition tag = tagInfo.getTagDefinition();
			List<String> unwrappedValue = new ArrayList<String>();
			String defaultValue = null;
			for(TagDefinitionInfo.ValueInfo values:tagInfo.getValues()){
				unwrappedValue.add(values.getValue());
				if(values.isIsDefault()){
					// If several values are marked as default, the last one wins.
					defaultValue = values.getValue();
				}
			}
			MutableAttribute newTag=null;
			if(INTERNAL_TAG_TYPE.equals(tag.getType())){
				boolean alreadyDefined=false;
				Collection<InternalTag> internalTags = filterManager.getIndexMetaGrouping().getInternalTags();
				if(internalTags!=null){
					for(InternalTag internalTag:internalTags){
						if(tag.getId().equals(internalTag.getId())){
							alreadyDefined=true;
							continue;
						}
						if(internalTag.isMasterAttribute()){
							firstTag=false;
						}
					}
				}
				if(alreadyDefined){
					firstTag=false;
					continue;
				}
				newTag = filterManager.getIndexMetaGrouping().addNewInternalTag(tag.getId(),tag.getName(),defaultValue,unwrappedValue);
			}else if(HYBRID_TAG_TYPE.equals(tag.getType())){
				boolean alreadyDefined=false;
				Collection<HybridTag> hybridTags = filterManager.getHybridTagManager().getHybridTags();
				if(hybridTags!=null){
					for(HybridTag hybridTag:hybridTags){
						if(tag.getId().equals(hybridTag.getId())){
							alreadyDefined=true;
							continue;
						}
						if(hybridTag.isMasterAttribute()){
							firstTag=false;
						}
					}
				}
				if(alreadyDefined){
					firstTag=false;
					continue;
				}
				newTag = filterManager.getHybridTagManager().addNewHybridTag(tag.getId(),tag.getName(),defaultValue,unwrappedValue,projectTemplateFile);
				
			}else{
				// Any type other than internal or hybrid, including a missing type, is handled as
				// a user tag. hasUserTags is set before the duplicate check, so the method returns
				// true even when every user tag was skipped as already present.
				hasUserTags = true;
				boolean tagIsExtensible = tag.isExtensible() != null && tag.isExtensible();
				
				boolean alreadyDefined=false;
				Collection<CustomTag> customTags = filterManager.getCustomTagManager().getCustomTags();
				if(customTags!=null){
					// Unlike the internal and hybrid loops, this loop stops at the first id match,
					// so master attributes after the match are not checked. That does not matter,
					// because a match clears firstTag anyway.
					for(CustomTag customTag:customTags){
						if(tag.getId().equals(customTag.getId())){
							alreadyDefined=true;
							break;
						}
						if(customTag.isMasterAttribute()){
							firstTag=false;
						}
					}
				}
				if(alreadyDefined){
					firstTag=false;
					continue;
				}
				newTag = filterManager.getCustomTagManager().createNewTag(tag.getName(), tag.getId(),tagInfo.getTagDefinitionValues(), tagIsExtensible,tag.getDescription(),tag.getRestriction(),tag.getSource(),tag.getObjectVersion(),tagInfo.getValueType());
				if(defaultValue!=null) {
					newTag.setDefaultValue(filterManager.getCustomTagManager().getCustomTagValue(newTag, defaultValue));
				}
				
				boolean tagIsHidden = tag.isHidden() != null && tag.isHidden();
				
				// A hidden tag is still created, so its values and default exist, and is then
				// removed from the manager's displayed tags.
				if(tagIsHidden){
					((CustomTag)newTag).setHidden(true);
					filterManager.getCustomTagManager().removeTag((CustomTag)newTag);
				}
				if(firstTag) {
					filterManager.getCustomTagManager().setPrimaryTag(newTag);
					firstTag = false;
				}
			}
			// An icon tag always overrides the primary tag, whatever its type. Its neutral weight
			// is the index of the default value, or half the value count. For example, with values
			// [A,B,C,D] and default C, the weight is 2, the NAI range is "[0,2)" and the open
			// range is "[2,4]".
			boolean isIconTag = tag.isIsIconTag() != null && tag.isIsIconTag();
			if (isIconTag) {
				filterManager.getCustomTagManager().setPrimaryTag(newTag);
				int neutralWeight;
				if(defaultValue!=null){
					neutralWeight= unwrappedValue.indexOf(defaultValue);
				}else{
					neutralWeight = unwrappedValue.size()/2;
				}
				StatusUpdateMonitor.getDefault().setNeutralWeight(neutralWeight);
				StatusUpdateMonitor.getDefault().setNAIRange(getNAIDefault(neutralWeight));
				StatusUpdateMonitor.getDefault().setOIRange(getOpenIssueDefault(neutralWeight,unwrappedValue.size()));
				MessageManager.logInfo("Default values found on masterTag using defaults: " + StatusUpdateMonitor.getDefault().getNAIRange() + " " + StatusUpdateMonitor.getDefault().getOIRange()+ " " + StatusUpdateMonitor.getDefault().getNeutralWeight());
			}
	
		}
		return hasUserTags;
	}
	/**
	 * Get the default range for open issues based on number of values and neutral weight
	 * returned as a string
	 * @param neutralWeight
	 * @param numValues
	 * @return
	 */
	private static String getOpenIssueDefault(int neutralWeight, int numValues){
		return "["+neutralWeight+","+numValues+"]";
	}
	/**
	 * Get NAI range based on the neutral weight, returned as a string
	 * @param neutralWeight
	 * @return
	 */
	private static String getNAIDefault(int neutralWeight){
		return "[0,"+neutralWeight+")";
	}
	
	/**
	 * Create a filter setting the issue state to the given value for issues whose primary tag falls in the range
	 * 'specifiedRange' (or 'defaultRange' if not specified).
	 * 
	 * @param filterManager
	 * @param value
	 * @param specifiedRange
	 * @param defaultRange
	 * @return
	 */
	private static Filter getFilterForRangeSpecifier(FilterManager filterManager, AttributeValue value, String specifiedRange, String defaultRange){
		Filter filter = new Filter(FilterTypes.SET_ATTRIBUTE);
		filter.setAttribute(ModelConstants.ISSUE_STATE);
		filter.setAttributeValue(value);
		NumberRangeComparer comparer = getRangeComparer(specifiedRange,defaultRange);
		SearchTree<SearchQuery> queries = SearchTree.singleton(new SearchQuery(filterManager.getCustomTagManager().getPrimaryTag(),comparer));
		filter.setQuery(queries);
		return filter;
	}
	/**
	 * Get the range comparer for the specified range, falling back to the range specified by string 'defaultRange'
	 * @param specifiedRange
	 * @param defaultRange
	 * @return
	 */
	private static NumberRangeComparer getRangeComparer(String specifiedRange, String defaultRange){
		NumberRangeComparer comparer = null;
		if (specifiedRange != null && !"".equals(specifiedRange))
			try{
				comparer = new NumberRangeComparer(specifiedRange);
			} catch (Exception e){
				MessageManager.logError("Error parsing NAIRange on masterTag",e);
			}
		if (comparer == null)
			comparer = new NumberRangeComparer(defaultRange);
		return comparer;
	}
	
	public static void saveFilterSetInfo(ObjectFactory objectFactory, List<com.renriza.jaxb.filtertemplate.FilterSet> filterSetList, FilterManager filterManager) throws JAXBException{
		List<FilterSet> list = filterManager.getFilterSetList(FilterSetTypes.USER);
		list.addAll(filterManager.getHybridFilterSetsToPersist());
		for(FilterSet filterSet: list){
			if(filterSet.isBuiltIn()){
				continue;
			}
			com.renriza.jaxb.filtertemplate.FilterSet fg = objectFactory.createFilterSet();
			fg.setDescription(filterSet.getDescription());
			// Only the current default user set is written as enabled.
			fg.setEnabled(filterSet.getID().equals(filterManager.getDefaultUserFilterSet().getID()));
			fg.setId(filterSet.getID());
			fg.setType(filterSet.getType().toString());
			fg.setTitle(filterSet.getTitle());
			fg.setDisableEdit(!filterSet.isEditable());
			for(FolderKey folderKey: filterSet.getEnabledFolders()){
				fg.getEnabledFolders().add(folderKey.getGuid());
			}
			// A user set's default folder is written only when it differs from the global default
			// folder, and it is omitted otherwise.
			if(filterSet.getType()==FilterSetTypes.USER && !filterSet.getDefaultFolder().getGuid().equals(filterManager.getBucketManager().getDefaultFolder().getGuid()))
				fg.setDefaultFolder(filterSet.getDefaultFolder().getGuid());
			// Audit guide filters are left out of ordinary filter sets. They are saved with their
			// own audit guide sets instead.
			storeFilters(filterSet.getFilters(),objectFactory,fg.getFilter(),true);
			
			filterSetList.add(fg);
		}
	}
	
	private static void storeFilters(List<Filter> modelFilterList,
			ObjectFactory objectFactory,
			List<com.renriza.jaxb.filtertemplate.Filter> toStoreFilterList,
			boolean skipAuditGuideFilters)
			throws JAXBException {
		for(Filter filter: modelFilterList){
			// Skip Audit Guide Filters (if requested) and generated filters
			if ((filter.isAuditGuide() && skipAuditGuideFilters) || filter.isGenerated()) {
				continue;
			}

			com.renriza.jaxb.filtertemplate.Filter filterElement = objectFactory.createFilter();
			filterElement.setAction(filter.getType().toString());
			if(filter.getType()==FilterTypes.FOLDER){
				filterElement.setActionParam(filter.getTargetFolder().getGuid());
			}else if(filter.getType()==FilterTypes.HIDE){
				filterElement.setActionParam(Boolean.toString(filter.getBooleanActionValue()));
			} else if(filter.getType()==FilterTypes.SET_ATTRIBUTE){
				filterElement.setActionParam(filter.getAttribute().getId());
				filterElement.setActionArg(filter.getAttributeValue().getString());
			}
	
			filterElement.setQuery(SearchStringParser.reverseLogicalParse(filter.getQueries()));
			
			// we just won't have the enabled field in XML if it's enabled since true is the default
			if(!filter.getEnablement()){
				filterElement.setEnabled(filter.getEnablement());
			}
			toStoreFilterList.add(filterElement);
		}
	}
	
	
	public static void saveTagInfo(ObjectFactory objectFactory, List<TagDefinition> tagDefinitionDestination, FilterManager filterManager, boolean use28projectTemplateFormat) throws JAXBException{
		saveTagInfo(objectFactory, tagDefinitionDestination,  filterManager,  use28projectTemplateFormat, false);
	}
	
	public static void saveTagInfo(ObjectFactory objectFactory, List<TagDefinition> tagDefinitionDestination, FilterManager filterManager, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags) throws JAXBException{
		saveTagInfo(objectFactory, tagDefinitionDestination,  filterManager,  use28projectTemplateFormat, ignoreEmptyListTags, false);
	}
	
	public static void saveTagInfo(ObjectFactory objectFactory, List<TagDefinition> tagDefinitionDestination, FilterManager filterManager, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags, boolean ignoreHiddenTags) throws JAXBException{
		// Tags are written in this order: displayed custom tags, persistable hybrid tags, then
		// hidden custom tags unless they are ignored.
		List<UserDefinedAttribute> list = new ArrayList<UserDefinedAttribute>(filterManager.getCustomTagManager().getCustomTags()); 
		list.addAll(filterManager.getHybridTagManager().getHybridTagsToPersist());
		List<CustomTag> hiddenTags =  filterManager.getCustomTagManager().getNonDisplayed();
		Map<CustomTag, List<AttributeValue>> customTagAndValues = filterManager.getCustomTagManager().getCustomTagsAndValues();
		if(!ignoreHiddenTags){
			list.addAll(hiddenTags);
		}
		for(UserDefinedAttribute tag:list){
			// The built-in USER attribute is never written as a tag definition.
			if(tag.getId().equals(ModelConstants.USER.getId())) continue;
			TagDefinition tagDefinition = objectFactory.createTagDefinition();
			tagDefinition.setExtensible(false);
			boolean isCustomTag = tag instanceof CustomTag;
			if(isCustomTag){
				CustomTag customTag = (CustomTag) tag;
				// Only list tags carry an extensible flag; a null value type counts as a list. All
				// other tags are written as not extensible.
				if(customTag.getValueType()  == null || customTag.getValueType()  == TagDefinitionInfo.ValueType.LIST){
					if(ignoreEmptyListTags){
						List<AttributeValue> values = customTagAndValues.get(customTag);
						if(values==null || values.isEmpty()){
							MessageManager.logWarn("Ignore saving "+tag.getName()+" tag, because it is a List Tag without any values inside.", null);
							continue;
						}
					}
					tagDefinition.setExtensible(tag.isExtensible());
				}
			}
			tagDefinition.setId(tag.getId());
			tagDefinition.setName(tag.toString());
			tagDefinition.setDescription(tag.getDescription());
			
			// The hidden flag comes from membership in the hidden list, so it stays correct even
			// when hidden tags are written out.
			tagDefinition.setHidden(hiddenTags.contains(tag));
			if (tag instanceof CustomTag) {
				tagDefinition.setObjectVersion(((CustomTag) tag).getObjectVersion());
			} else 
				tagDefinition.setObjectVersion(0);
			
			if(isCustomTag){
				CustomTag customTag = (CustomTag) tag;
				tagDefinition.setType(USER_TAG_TYPE);
				tagDefinition.setValueType(customTag.getValueType().toString());
				if(use28projectTemplateFormat){
					String restriction = customTag.getRestriction();
					// A restriction of "NONE" is omitted, like a null one.
					if(null != restriction && !"NONE".equals(restriction))
						tagDefinition.setRestriction(restriction);
				}
			}else{
				tagDefinition.setType(HYBRID_TAG_TYPE);
			}
			AttributeValue def = tag.getDefault();
			for (AttributeValue value : filterManager.getValuesForUserDefinedTag(tag)) {
				if(!isCustomTag){
					// The hybrid DEFAULT value is left out, so only the real values are stored.
					if (value.getString().equals(HybridTagManager.DEFAULT)) continue; //We don't save the Default value for hybrid tags
				}
				com.renriza.jaxb.filtertemplate.TagDefinition.Value tagValue = objectFactory.createTagDefinitionValue();
				if (def!=null && def.equals(value))
					tagValue.setIsDefault(true);
				tagValue.setValue(value.getString());
				//Check if there's an id and save it if there is
				if(use28projectTemplateFormat){
					if (value instanceof NumStringAttributeValue ){
						NumStringAttributeValue numStringValue = (NumStringAttributeValue)value;
						tagValue.setId(""+numStringValue.getRealLookupIndex());
						tagValue.setHidden(numStringValue.isHidden());
						tagValue.setDescription(numStringValue.getDescription());		
					}
				}
				tagDefinition.getValue().add(tagValue);
			}
			
			tagDefinitionDestination.add(tagDefinition);
		}		
	}
	
	public static void saveFolderInfo(ObjectFactory objectFactory, FilterTemplate template, FilterManager filterManager) throws JAXBException{
		for (int i = 0; i < filterManager.getBucketManager().BUCKETS_KEY.length; i++) {
			FolderKey folderKey = filterManager.getBucketManager().BUCKETS_KEY[i];
			// Built-in folders are not saved. The default folder is always saved, even when it is
			// built-in.
			if(folderKey.isBuiltIn()){
				continue;
			}
			FolderDefinition folderDefinition = objectFactory.createFolderDefinition();
			folderDefinition.setColor(folderKey.getColor());
			folderDefinition.setDescription(folderKey.getDescription());
			folderDefinition.setId(folderKey.getGuid());
			folderDefinition.setName(folderKey.getString());
			template.getFolderDefinition().add(folderDefinition);
		}
		DefaultFolder defaultFolder = objectFactory.createDefaultFolder();
		defaultFolder.setFolderID(filterManager.getBucketManager().getDefaultFolder().getGuid());
		template.setDefaultFolder(defaultFolder);
	}
	
	/**
	 * Persist the filter state using filterTemplate object marshaling and 
	 * the specified filterManager
	 * 
	 * @param outputStream
	 *            outputStream to store the filter state
	 * @param filterManager
	 * 			  filterManager to get the data from
	 * @param use28projectTemplateFormat
	 *            For project templates only - if true, then extra elements (tag restrictions and the id, hidden
	 *            flag and description of tag values) will be written out to the stream.
	 */
	public static void save(OutputStream outputStream,  FilterManager filterManager, boolean use28projectTemplateFormat){
        save(outputStream, filterManager, use28projectTemplateFormat, false);
	}
	
	/**
	 * 
	 * @param outputStream
	 * @param filterManager
	 * @param use28projectTemplateFormat
	 * @param ignoreEmptyListTags if true, then ignore tag with an empty list of values.
	 */
	public static void save(OutputStream outputStream,  FilterManager filterManager, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags){
		    save( outputStream,  filterManager,  use28projectTemplateFormat,  ignoreEmptyListTags, false);
	}
	
	/**
	 * 
	 * @param outputStream
	 * @param filterManager
	 * @param use28projectTemplateFormat
	 * @param ignoreEmptyListTags if true, then ignore tag with an empty list of values.
	 * @param ignoreHiddenTags if true, then don't write hidden tags to the template.
	 */
	public static void save(OutputStream outputStream,  FilterManager filterManager, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags, boolean ignoreHiddenTags){
		try{
			ObjectFactory objectFactory = new ObjectFactory();
			FilterTemplate  template = objectFactory.createFilterTemplate();
			template.setDisableEdit(!filterManager.isEditable());
			template.setName(filterManager.getName());
			template.setDescription(filterManager.getDescription());
			template.setPublishVersion(filterManager.getPublishVersion());
			template.setObjectVersion(filterManager.getObjectVersion());
			template.setId(filterManager.getGUID());
			template.setVersion(Version.getFilterTemplateVersion());
			saveFolderInfo(objectFactory,template,filterManager);
			saveTagInfo(objectFactory, template.getTagDefinition(),  filterManager,  use28projectTemplateFormat, ignoreEmptyListTags, ignoreHiddenTags);
			// The primary tag is saved after the tag definitions. It needs a primary tag to be set
			// in the custom tag manager.
			template.setPrimaryTag(savePrimaryTagInfo(objectFactory, filterManager));
			saveFilterSetInfo(objectFactory,template.getFilterSet(),filterManager);
			
			// save any enabled audit guide filter sets
			Set<String> auditGuideIDToSave = filterManager.getEnabledAuditGuideIDs();
			// Audit guide sets are written only when at least one is enabled, and every one
			// written is marked enabled.
			if (!auditGuideIDToSave.isEmpty()) {
				saveAuditGuideInformation(objectFactory, template, auditGuideIDToSave, filterManager);				
			}
			
			FilterTemplateLoader.storeTemplate(template,outputStream);
		}catch(JAXBException e){
			MessageManager.logError("Error persisting user filter data",e);
		}
	}
	
	private static PrimaryTag savePrimaryTagInfo(ObjectFactory objectFactory,
			FilterManager filterManager) throws JAXBException {
		PrimaryTag primaryTagElement = objectFactory.createPrimaryTag();
		MutableAttribute tag = filterManager.getCustomTagManager().getPrimaryTag();
		primaryTagElement.setPrimaryTagGUID(tag.getId());
		primaryTagElement.setNaiRange(StatusUpdateMonitor.getDefault().getNAIRange());
		primaryTagElement.setOpenRange(StatusUpdateMonitor.getDefault().getOIRange());
		primaryTagElement.setNeutralWeight(StatusUpdateMonitor.getDefault().getNeutralWeight());
		return primaryTagElement;
	}
	
	public static void storeTemplate(FilterTemplate template, OutputStream outputStream ){
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.filtertemplate", FilterTemplateLoader.class.getClassLoader());
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(template, outputStream);

			// The stream is flushed but not closed; the caller keeps ownership of it.
			outputStream.flush();
		} catch (JAXBException e) {
			MessageManager.logWarn("Exception in storing filter template", e);
		} catch (IOException e) {
			MessageManager.logError("Error writing to output stream", e);
		}
	}
	
	/**
	 * Persists information about all the enabled audit guide filter sets
	 * 
	 * @param objectFactory the filtertemplate factory to create the filtertemplate elements
	 * @param template the filter template to save information to
	 * @param auditGuideIDToSave the enabled audit guides to save information about
	 * @param filterManager filterManager for getting the filters and generated attribute information 
	 * @throws JAXBException
	 */
	private static void saveAuditGuideInformation(ObjectFactory objectFactory, FilterTemplate template, Set<String> auditGuideIDToSave, FilterManager filterManager) throws JAXBException {

		Map<String, AuditGuideFilterSet> auditGuideFilterSets = filterManager.getAuditGuideFilterSets();

		for (String id: auditGuideIDToSave) {
			// Each id is expected to be present in the manager's audit guide sets.
			AuditGuideFilterSet agFilterSet = auditGuideFilterSets.get(id);
			com.renriza.jaxb.filtertemplate.AuditGuideFilterSet toStore = objectFactory.createAuditGuideFilterSet();
			toStore.setBehavior(agFilterSet.getBehavior());
			toStore.setId(agFilterSet.getID());
			toStore.setDescription(agFilterSet.getDescription());
			toStore.setLanguage(agFilterSet.getLanguage());
			toStore.setTitle(agFilterSet.getTitle());
			toStore.setEnabled(true);

			storeFilters(agFilterSet.getFilters(),objectFactory,toStore.getFilter(),false);

			template.getAuditGuideFilterSet().add(toStore);
		}
	}

	public static void checkFilterTemplateVersion(InputStream filterStream) {
		String supportedVersion = Version.getFilterTemplateVersion();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(filterStream, "UTF-8"));
			String line;
			while((line = reader.readLine())!=null){
				// Only the first line that holds "FilterTemplate" followed by a non-empty
				// version="..." decides the check. The element name and its version attribute must
				// therefore be on the same line.
				int filterTemplateIndex = line.indexOf("FilterTemplate");
				if(filterTemplateIndex==-1){
					continue;
				}
				Matcher versionMatcher = VERSION_PATTERN.matcher(line);
				// The search starts at the element name, so version attributes earlier on the
				// line, such as in an XML declaration, are ignored.
				if(!versionMatcher.find(filterTemplateIndex)){
					continue;
				}
				// VERSION_PATTERN has a single group, so this is the captured version text.
				String version = versionMatcher.group(versionMatcher.groupCount());
				if(StringUtil.isEmpty(version)){
					continue;
				}
				// The load fails when the supported version compares lower than the file's
				// version. Older or equal template versions pass.
				if(Version.compareVersions(supportedVersion,version)<0){
					throw new LoadFailedException(ModelMessages.getBAD_ISSUETEMPLATE_VERSION(version,supportedVersion));
				}
				break;
			}
			// Closing the reader also closes the stream it wraps. closeQuietly then covers the
			// paths that exit early.
			reader.close();
		} catch (IOException e) {
			MessageManager.logError("Error checking filtertemplate format version", e);
		}finally{
			IOUtils.closeQuietly(reader);
		}
	}
	
	

}
