package com.renriza.ui.model.util.fpr;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.manager.schema.Comment;
import com.renriza.manager.schema.CustomIssue;
import com.renriza.manager.schema.History;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.RemovedIssue;
import com.renriza.manager.schema.Tag;
import com.renriza.manager.schema.TagHistory;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.HybridTagManager;
import com.renriza.ui.model.filter.StatusUpdateMonitor;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.AuditUpdateInfo;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.render.DisplayLabelVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.audit.AuditResolver;
import com.renriza.ui.model.xml.audit.IssueProvider;
import com.renriza.ui.model.xml.audit.MasterIssueDataSource;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.ModifiableChangeType;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapper;
import com.renriza.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Merges audit data from an FPR into model issues: tag values, audit history, assigned user,
 * suppression and comments. When no model issue matches, it builds a custom, removed or sham issue
 * instead. Shams are kept across calls, so one parser instance keeps reusing them.
 */
public class AuditInfoParser {

	static ILogger logger = MessageManager.getLogger(AuditInfoParser.class);
	
	/**
	 * Default tags set in FPR files that are not imported as tag values.
	 */
	private static final Set<String> TAGS_GUIDS_TO_IGNORE = new HashSet<String>(
			Arrays.asList(	new String[]{ "22222222-2222-2222-2222-222222222222",
										  "11111111-1111-1111-1111-111111111111",
										   SystemDefinedAttribute.AUDITED.getId(),
										   SystemDefinedAttribute.STATUS.getId()
			}));
	
	/**
	 * Keyed by instance ID. Each unmatched issue that is neither custom nor removed gets exactly
	 * one sham. Later calls for the same ID reuse it, so its values accumulate on a single object.
	 */
	private HashMap<String,RemovedIssueSham> removedIssueShams = new HashMap<String, RemovedIssueSham>();
	
	

	private ProjectInfoHandler infoHandler;
	
	private AttributeProvider attributeProvider;
	/* the issue provider for creating issues */
	private IssueProvider issueProvider;
	/* the inputstream with the FVDL */
	private InputStream beImported;
	/* maps instance IDs from the FVDL to the UUIDs that are used to identify issues in the model */
	private Properties iidMapping;
	/* the resolution feedback that tells us about how to resolve conflicts */
	private ResolutionFeedback feedback;
	/* the date of the scan */
	private long scanDate;

    private MutableAttributeMapper  attributeMapper;
	
	/**
	 * Creates a new parser with the fvdl, etc. data.
     */
	public AuditInfoParser(	InputStream beImported, IssueProvider issueProvider, ResolutionFeedback feedback, 
			AttributeProvider attributeProvider, ProjectInfoHandler infoHandler, Properties iidMapping) {
		
		// Without an explicit scan date, the time of construction is used.
		this(beImported, issueProvider, feedback, attributeProvider, infoHandler, iidMapping, System.currentTimeMillis());
	}
	
	/** 
	 * Creates a new parser that uses the dummy project info handler.
	 */
	public AuditInfoParser(	InputStream beImported, IssueProvider issueProvider, ResolutionFeedback feedback, 
			AttributeProvider attributeProvider, Properties iidMapping) {
		
		// Uses ProjectInfoHandler.DUMMY and the construction time as the scan date.
		this(beImported, issueProvider, feedback, attributeProvider, ProjectInfoHandler.DUMMY, iidMapping, System.currentTimeMillis());
	}
	
	public AuditInfoParser(	InputStream beImported, IssueProvider issueProvider, ResolutionFeedback feedback, 
			AttributeProvider attributeProvider, Properties iidMapping, long scanDate) {
		
		this(beImported, issueProvider, feedback, attributeProvider, ProjectInfoHandler.DUMMY, iidMapping, scanDate);
	}
	
	public AuditInfoParser(	InputStream beImported, IssueProvider issueProvider, ResolutionFeedback feedback, 
			AttributeProvider attributeProvider, ProjectInfoHandler infoHandler, Properties iidMapping, long scanDate) {
		
		this.issueProvider = issueProvider;
		this.attributeProvider = attributeProvider;
		this.infoHandler = infoHandler;
		this.beImported = beImported;
		this.iidMapping = iidMapping;
		this.feedback = feedback;
		this.scanDate = scanDate;
	
        // The mapper keeps the mapping returned at construction, while mergeIssues asks the
        // provider again on every call whether a mapping is defined.
        attributeMapper = new MutableAttributeMapper(attributeProvider.getMutableAttributeMapping());
	}

	
	/**
     *  Sets the mapping between audit Ids and Model issue instance Ids
     *  @param iidMap  Mapping between audit Ids and Model issue instance Ids
     */
    public void  setIidMapping(Properties iidMap)
    {
        // Affects only later doMerge calls, because the data source is built inside doMerge from
        // the current field.
        iidMapping = iidMap;
    }

    /**
     *  Imports audit information for the issues in a project
     *  @return The updates that were done to the model, or null if the audit data could not be read.
     *  @throws LoadFailedException  Importing audit information failed
     */
    public  AuditUpdateInfo  doMerge()
    throws LoadFailedException
    {
        try
        {
            // A fresh data source is built for every merge, and this parser is handed to it
            // together with the current ID mapping.
            MasterIssueDataSource  dataSource = new ModelMasterIssueDataSource(iidMapping, this, attributeProvider, issueProvider, infoHandler, scanDate);
            AuditResolver  resolver = new AuditResolver(dataSource, feedback);

            resolver.performResolution(beImported);

            AuditUpdateInfo  auditUpdateInfo = new AuditUpdateInfo();

            auditUpdateInfo.setResolutionStrategy(feedback.getResolutionStrategy());
            // The resolved and modified counts are read from the data source only after
            // performResolution, so this must stay after the resolution step.
            auditUpdateInfo.setNumberResolvedIssues(dataSource.getNumberResolved());
            auditUpdateInfo.setNumberModifiedIssues(dataSource.getNumberModified());
            auditUpdateInfo.setResolveUserStamp(feedback.getResolveUserName());

            return(auditUpdateInfo);
        }
        catch(JAXBException  e)
        {
            // JAXB failures are logged and reported as a null result rather than a
            // LoadFailedException.
            MessageManager.logWarn("Exception in MergeAction",e);
            return(null);
        }
    }


	/**
	 * Merges an issue ({@link DisplayableIssue}) and a FVDL issue, and fires the updates on the issue
	 */
	public void mergeIssues(DisplayableIssue issue, IssueBase toBeImported, List<TagHistory> removedConflictHistory, String resolveUserName, AuditHistorySummary historySummary) {

		// Built before the issue is resolved. It is null when there is no removed conflict
		// history.
		SubComment subComment = buildCommentFromRemovedHistory(removedConflictHistory, resolveUserName);
		// A null issue is replaced by a custom, removed or sham issue built from the imported
		// data.
		issue = checkCustomIssue(toBeImported, issue);

		if(issue != null) {
	        // register the status update monitor while the values are updated
	        issue.registerListener(StatusUpdateMonitor.getDefault());
	        // clean the existing custom tag values, passing the tags of the removed conflict history
	        List<String> tagGuids = new ArrayList<String>();
	        // With no removed conflict history, an empty list is passed to cleanCustomTagValues.
	        if (removedConflictHistory != null) {
	        	for (TagHistory tagHistory : removedConflictHistory) {
	        		tagGuids.add(tagHistory.getTag().getId());
	        	}
	        }
	        issue.cleanCustomTagValues(tagGuids);

			// History runs before the tag values so that the change type of each tag's latest edit
			// is known when the values are set.
			Map<String, ValueChangeType> latestAttrChangeType = processIssueHistory(toBeImported,issue);

			if(attributeProvider.getMutableAttributeMapping().isMappingDefined()){
	            setTagValuesForIssueAndApplyMapping(issue, toBeImported, latestAttrChangeType);
			} else {
                setTagValuesForIssue(issue, toBeImported, latestAttrChangeType);
			}
			
			// update assigned user
			String assignedUser = toBeImported.getAssignedUser();
			// A null or empty assigned user leaves the existing USER value as it is.
			if(!StringUtil.isEmpty(assignedUser)) {
				issue.setAttribute(ModelConstants.USER, 
				                   AttributeValueFactory.getStringAttributeValue(assignedUser, AttributeValueFactory.AttributeValueType.DONT_PERSIST), 
				                   IssueChangeType.SystemFiredEvent);
			}
			
			// set the suppressed value from history
			issue.setAttribute(ModelConstants.SUPPRESSED, 
			                   (historySummary.isLatestSuppressed()) ? BooleanAttributeValue.TRUE_VALUE : BooleanAttributeValue.FALSE_VALUE, 
			                   IssueChangeType.SystemFiredEvent);
			           
			// The issue is already non-null here, so the checkCustomIssue call inside
			// mergeComments returns it unchanged.
			mergeComments(toBeImported, issue, subComment);
			
			// unregister the listener
			issue.unregisterListener(StatusUpdateMonitor.getDefault());
		}
	}

    /**
     * Sets the tag values for the issue.
     * Also this implementation handles tag mappings from imported tags to customized tag targets.
     */
	private void setTagValuesForIssueAndApplyMapping(DisplayableIssue issue, IssueBase toBeImported,
			Map<String, ValueChangeType> latestAttrChangeType) {

		// the lists of tags that need to be imported
		Map<MutableAttribute, AttributeValue> valuesToSet = constructValuesToSet(toBeImported);

		// apply the mapping
		attributeMapper.setTagValuesForIssueAndApplyMapping(issue, valuesToSet, toBeImported, latestAttrChangeType);
	}

	/**
	 * Creates an ordered mapping between the tags to be imported (in a map), ordered by as they 
	 * occur in the {@link IssueBase}.
	 * This order is to be preserved to correctly represent the order in which the tags were set.
	 */
	private Map<MutableAttribute, AttributeValue> constructValuesToSet(IssueBase toBeImported) {

		// Insertion order is kept. A tag that occurs twice keeps its first position but takes its
		// last value.
		Map<MutableAttribute, AttributeValue> result = new LinkedHashMap<MutableAttribute, AttributeValue>();
        // the lists of tags that need to be imported
		Iterator<Tag> iter = toBeImported.getTag().iterator();
		// ONLY CALL ONCE
		boolean  secondListIsDone = false;

		// we preserve the order of custom (and set to empty) tags in a LinkedHashMap
		while(iter.hasNext()  ||  !secondListIsDone)
		{
		    // start over again with the list containing the tags that were set to empty
		    // ( and make sure we only do this once!)
		    if(!iter.hasNext())
		    {
                Set<Tag>  missingEmptyTag = detectMissingEmptyTagValues(toBeImported);
		        if(missingEmptyTag != null)
		            iter = missingEmptyTag.iterator();
		        secondListIsDone = true;
		        continue;
		    }
		    Tag  curTag = iter.next();
		    // skip the ignored default tags
		    if(TAGS_GUIDS_TO_IGNORE.contains(curTag.getId()))
		        continue;

		    // get the tag/attribute, either pre-existing or new
		    MutableAttribute  tag = getAttributeByID(curTag.getId());
		    // the tag value can be null
		    AttributeValue  value = (curTag.getValue() == null) ? null : getAttributeValue(tag,curTag.getValue());

		    // A null value means the tag is cleared on the issue.
		    result.put(tag,value);
		}

		return result;
	}

	/** Applies a tag's value to an issue. Simple set value operation except for hybrid tag, where the
	 *  pin tag is set to true as well.
	 */
    private void  applyTagValueToIssue(DisplayableIssue issue, MutableAttribute tag, AttributeValue value)
    {
    	// For a hybrid tag, the pin is set to true before the tag value itself is applied.
    	if(tag instanceof HybridTag) {

    		// set the pin value of the hybrid tag
    		HybridTag hybridTag = (HybridTag) tag;
	        issue.setAttribute(hybridTag.getPinTag(), HybridTagManager.getTrueValue(), IssueChangeType.SystemFiredEvent);
    	}
        issue.setAttribute(tag, value, IssueChangeType.SystemFiredEvent);
    }

	/**
	 * Sets the tag values for the issue.
	 */
	private void setTagValuesForIssue(DisplayableIssue issue, IssueBase toBeImported, Map<String, ValueChangeType> latestAttrChangeType) {

	    /*
	     *  Import all tags, including the ones that were set to empty in the audit history.
	     */
	   List<Tag> allTags = new ArrayList<Tag>(toBeImported.getTag()); 
	   // Tags that were emptied in the history are appended after the issue's own tags, so they
	   // are applied last. An empty result adds nothing.
	   allTags.addAll(detectMissingEmptyTagValues(toBeImported));

	    // cycle through the issue's tags & values, try to find a matching attribute and value(or create them if needed)
        for(Tag field:allTags) {

            try {
                if(TAGS_GUIDS_TO_IGNORE.contains(field.getId()))
                    continue;

                MutableAttribute tag = getAttributeByID(field.getId());
                AttributeValue value = (field.getValue() == null) ? null : getAttributeValue(tag,field.getValue());

                // Only values that accept a change type get one. A null value fails the instanceof
                // check and is applied without it.
                if(value instanceof ModifiableChangeType) {
                 
                    // set value change type, so we can track whether the value was 'auto applied' or not
                    ValueChangeType valueChangeType = latestAttrChangeType.get(field.getId());
                    // Tags with no history entry keep whatever change type the value already
                    // carries.
                    if (valueChangeType != null) {
                        ((ModifiableChangeType)value).setValueChangeType(valueChangeType);
                    }
                }
                applyTagValueToIssue(issue, tag, value);
            }
            catch(FortifyException  e) {
                // A failure on one tag is logged, and the remaining tags are still processed.
                MessageManager.logError("Error parsing custom tag - Unknown ID: " + field.getId(), e);
            }
        }
	}

	/**
	 * Create a comment from all the removed history.
	 * @param discardedConflictHistory the discarded conflict history entries
	 * @param resolveUserName the user name for the comment
	 * @return the comment, or null if there is no discarded history
	 */
	private SubComment buildCommentFromRemovedHistory(List<TagHistory> discardedConflictHistory, String resolveUserName) {

		SubComment subComment = null;

        // Null or empty history gives a null comment, and then no comment is added.
        if(discardedConflictHistory != null && ! discardedConflictHistory.isEmpty()) {

        	String sep = System.getProperty("line.separator");
        	StringBuilder subCommentMessage = new StringBuilder();
        	// Layout: the resolution header, a line separator, then each entry prefixed with " - "
        	// on the same line. Two entries A and B give "header" + sep + " - A - B".
        	subCommentMessage.append(feedback.getConflictResolutionComment()).append(sep);

        	DisplayLabelVisitor visitor = new DisplayLabelVisitor(null);
        	for (TagHistory tagHistory : discardedConflictHistory) {
        		HistorySubValue subVal = createHistorySubValue(tagHistory, IntegrationUtil.isCollabServer());
        		// Comment and attachment history entries yield null and are left out of the
        		// message.
        		if (subVal != null) {
        			Object historyPrettyPrint = visitor.visit(subVal);                
        			subCommentMessage.append(" - ").append(historyPrettyPrint);
        		}
        	}
        	// The timestamp is the time the comment is built, not the time of any history entry.
        	subComment = new SubComment(resolveUserName, new Date(), subCommentMessage.toString());            
        }
        return subComment;
	}
	
	/**
     * convenience method (calls {@link AttributeProvider#getAttributeByID(String)} on the {@link #attributeProvider})
     * @param id the attribute's guid we're looking for
     * @return the attribute
     */
    private MutableAttribute getAttributeByID(String id) {
		return 	attributeProvider.getAttributeByID(id);
	}
	

    /**
     * gets the attribute value for the {@link MutableAttribute}.
     * @param tag the {@link MutableAttribute} of that attribute
     * @param value the string value for the attribute we're looking for
     * @return the {@link AttributeValue} or null
     */
    private AttributeValue getAttributeValue(MutableAttribute tag, String value) {
		return attributeProvider.getAttributeValue(tag, value);
	}

	
	/**
     *  Process the audit trail history for an {@link IssueBase issue}
     *  @param toBeImported Issue to process information for
     *  @param  issue            Model issue corresponding to the issue that is currently being parsed.
     *  @return the change type of the latest change for each tag id
     */
	private Map<String, ValueChangeType>  processIssueHistory(IssueBase toBeImported, Issue issue) {
		
	    Map<String, ValueChangeType>  result = new HashMap<String, ValueChangeType>();
	    
	    // Assumes the issue's HISTORY threaded value is a HistoryAttributeValue. The cast fails
	    // otherwise.
	    HistoryAttributeValue val = (HistoryAttributeValue)issue.getThreadedValue(ModelConstants.HISTORY);
	    val.setIssueRevision(toBeImported.getRevision());
	    
        // Manager entries are always flagged as collaboration-server entries. Client entries are
        // flagged only when the integration reports a collaboration server. Both arrays must stay
        // index-aligned.
        History[] histories = {toBeImported.getManagerAuditTrail(), toBeImported.getClientAuditTrail()};
        boolean[] collabServerEntries = {true, IntegrationUtil.isCollabServer()};
        // key is a tag id to find the latest change time
        // it is needed to find the latest value change type
        Map<String, Date> latestAttrChangeTime = new HashMap<String, Date>();
        for (int i = 0; i < histories.length; i++) {
        	History history = histories[i];
        	if (history != null) {
        		boolean collabServerEntry = collabServerEntries[i];
                for(TagHistory tagHistory:history.getTagHistory()) {
                	if (tagHistory != null) {
        	            HistorySubValue subVal = createHistorySubValue(tagHistory, collabServerEntry);
			            if (subVal != null) {
			                issue.addThreadedAttributeValue(ModelConstants.HISTORY, subVal, IssueChangeType.SystemFiredEvent);
			                // For each tag ID, the result holds the change type of the newest
			                // entry across both trails.
			                analyzeHistoryTime(latestAttrChangeTime, result, subVal);
			            }
                	}
                }
            }
        }
        return result;
	}

	/**
	 * Find time of a change of an attribute
	 * @param latestAttrChangeTime keeps time of change of attributes (tag id is a key) 
	 * @param latestAttrChangeType keeps change types of attributes (tag id is a key)
	 * @param subVal containes history info
	 */
	private void analyzeHistoryTime(Map<String, Date> latestAttrChangeTime, Map<String, ValueChangeType> latestAttrChangeType, HistorySubValue subVal) {
	    Date latestTime = latestAttrChangeTime.get(subVal.getAttribute().getId());
	    // compare avoiding NPE
	    boolean maxIsFound = false;
	    // The comparison is strict, so on equal timestamps the first entry seen wins. Manager
	    // entries are seen first, so a manager entry beats a client entry with the same time.
	    if(latestTime == null || latestTime.before(subVal.getTimestamp())) {
	        latestAttrChangeTime.put(subVal.getAttribute().getId(), subVal.getTimestamp());
	        maxIsFound = true;
	    } 
	    if(maxIsFound) {
	        // Only the exact user name "Auto applied" marks an automatic change. Every other name
	        // counts as manual.
	        if("Auto applied".equals(subVal.getUserName())) {                       
	            latestAttrChangeType.put(subVal.getAttribute().getId(), ValueChangeType.AUTO_APPLIED);
	        } else {
	            latestAttrChangeType.put(subVal.getAttribute().getId(), ValueChangeType.MANUAL);
	        }
	    }
	}


	/**
     * Gets an ordered collection of the tags that were set to empty in the audit history
     * and have no value set on the issue.
     *
     * @param issueBase the {@link IssueBase}
     * @return an ordered {@link Set} of {@link Tag tags} that have no value ordered by when they were set
     */
    private Set<Tag>  detectMissingEmptyTagValues(IssueBase  issueBase)
    {
        // keep the latest history element with a particular tag ID
        Map<String, TagHistory>  idToTagHistory = new LinkedHashMap<String, TagHistory>();

        // get the set of tags that are currently set to empty in the history
        detectEmptyTagValues(issueBase.getClientAuditTrail() , idToTagHistory);
        // The client trail is read first and the manager trail second. On equal edit times the
        // later one read replaces the earlier one, so the manager entry wins.
        detectEmptyTagValues(issueBase.getManagerAuditTrail(), idToTagHistory);

        // When nothing was emptied in the history, there is no need to scan the issue's tags.
        if(idToTagHistory.isEmpty())
            return(Collections.emptySet());


        // drop the tags that have a value set on the issue
        for(Iterator<Tag> tagIter= issueBase.getTag().iterator(); tagIter.hasNext(); ) {
            Tag  nextSetTag = tagIter.next();
            // A tag that currently has a value on the issue is not reported as empty.
            if(nextSetTag.getValue() != null)
                idToTagHistory.remove(nextSetTag.getId());
        }

        // The order follows the map's insertion order. A tag ID keeps the position at which it was
        // last inserted after a removal.
        Set<Tag>  emptyTagValues = new LinkedHashSet<Tag>();
        for(Iterator<TagHistory> histIter = idToTagHistory.values().iterator(); histIter.hasNext(); ) {
            TagHistory  next = histIter.next();
            emptyTagValues.add(next.getTag());
        }

        return(emptyTagValues);
    }


	/**
     * Gathers the latest change for each tag ID changed to empty.
     *
     * @param history the {@link History}
     * @param idToTagHistory the tag IDs whose latest change set them to empty, with that change
     */
	private void  detectEmptyTagValues(History  history, Map<String, TagHistory>  idToTagHistory)
	{
	    if(history == null)
	        return;

	    for(Iterator<TagHistory> tagIter = history.getTagHistory().iterator(); tagIter.hasNext(); )
	    {
	        TagHistory  tagHistory = tagIter.next();

	        if(tagHistory == null)
	            continue;

	        Tag  tag = tagHistory.getTag();
	        String  tagId = tag.getId();

	        {
	            // An entry is skipped only when the entry already stored has a later edit time. An
	            // earlier stored entry, an equal one, or one without an edit time is replaced.
	            boolean  shouldAdd = true;
	            // normally getEditTime never returns null, unless we get a malformed fpr file 
				TagHistory conflict = idToTagHistory.get(tagId);
	            if(conflict != null) {
	            	XMLGregorianCalendar previousEditTime = conflict.getEditTime();
	                if(previousEditTime != null  &&  previousEditTime.compare(tagHistory.getEditTime()) > 0) {
	                    // this edit occurred earlier than the edit already in the map, so discard it
	                    shouldAdd = false;
	                }
	            }
	            if(shouldAdd) {
	                // A null value means the latest change emptied the tag. A non-null value means
	                // it was set again, so the tag is dropped.
	                if(tag.getValue() == null)
	                    idToTagHistory.put(tagId, tagHistory);
	                else
	                    idToTagHistory.remove(tagId);
	            }
	        }
	    }
		
	}

	
	/**
     *  Creates a  History element corresponding to a single history entry.
     */
	private HistorySubValue createHistorySubValue(TagHistory tagHistory, boolean collabServerEntry) {
		
		String id = tagHistory.getTag().getId();
		
		// Comments and attachments never become history entries. Callers skip the null result.
		if( id.equalsIgnoreCase(ModelConstants.ISSUE_COMMENTS.getId()) || 
		    id.equalsIgnoreCase(ModelConstants.ISSUE_ATTACHMENTS.getId())) {
			return null;
		}
		
		AttributeValue oldValue = null;
        AttributeValue newValue = null;        
	    MutableAttribute tag;
		
	    if(id.equalsIgnoreCase(ModelConstants.SUPPRESSED.getId())) {
            // old value is boolean
            // new value is boolean
	        
	        tag = ModelConstants.SUPPRESSED;
	        
	        String oldVal = tagHistory.getOldValue();
	        if(oldVal != null) {
	            // Boolean.valueOf gives true only for "true", ignoring case. "TRUE" gives true,
	            // while "yes" or "1" gives false. A null string leaves the value null.
	            oldValue = AttributeValueFactory.getAttributeValue(Boolean.valueOf(oldVal).booleanValue());
	        }
	        
	        String newVal = tagHistory.getTag().getValue();
	        if(newVal != null) {
	            newValue = AttributeValueFactory.getAttributeValue(Boolean.valueOf(newVal).booleanValue());
	        }
	        
	    }
	    else if(id.equalsIgnoreCase(ModelConstants.USER.getId())) {
	        // do not persist user values during parsing
	        tag = ModelConstants.USER;
	        // USER values are built from the raw strings with DONT_PERSIST, for the old value and
	        // the new value alike.
	        oldValue = AttributeValueFactory.getStringAttributeValue(tagHistory.getOldValue(), AttributeValueFactory.AttributeValueType.DONT_PERSIST);
	        newValue = AttributeValueFactory.getStringAttributeValue(tagHistory.getTag().getValue(), AttributeValueFactory.AttributeValueType.DONT_PERSIST);
	    }
	    else {	        // attribute might be custom
	        // Any other ID, including custom tags, is resolved through the attribute provider.
	        tag = getAttributeByID(id);
	        oldValue = getAttributeValue(tag, tagHistory.getOldValue());
	        newValue = getAttributeValue(tag, tagHistory.getTag().getValue());
	    }
		
        // A missing resolve flag counts as no conflict.
        final boolean conflict = tagHistory.isResolve() != null  &&  tagHistory.isResolve();
        // Requires an edit time on the entry, which is converted to a Date for the history.
        return new HistorySubValue(tagHistory.getUsername(), tag, oldValue, newValue, tagHistory.getEditTime().toGregorianCalendar().getTime(), collabServerEntry, conflict);
	}

	/**
	 * merges comments registered for an issue to an existing {@link Issue}
	 * @param toBeImported the {@link IssueBase} containing the comments to import.
	 * @param  issue            Model issue corresponding to the issue that is currently being parsed. If null, a custom, removed or sham issue is used instead.
	 * @param conflictHistoryComment the comment built from the removed conflict history, or null
	 */
	protected void mergeComments(IssueBase toBeImported, DisplayableIssue issue, SubComment conflictHistoryComment) {
	    
		// A null issue is replaced by a custom, removed or sham issue for the same instance ID.
		issue = checkCustomIssue(toBeImported, issue);

		if(conflictHistoryComment != null) {            
		    issue.addThreadedAttributeValue(ModelConstants.ISSUE_COMMENTS, conflictHistoryComment, IssueChangeType.SystemFiredEvent);
		}
		
		// With no threaded comments the status is left untouched.
		if(issue != null && toBeImported.getThreadedComments() != null) {
			
			List<Comment> comments = toBeImported.getThreadedComments().getComment();
			for(Comment comment:comments) {
				SubComment subComment = new SubComment(comment.getUsername(), comment.getTimestamp().toGregorianCalendar().getTime(), comment.getContent());
				issue.addThreadedAttributeValue(ModelConstants.ISSUE_COMMENTS, subComment, IssueChangeType.SystemFiredEvent);
			}

		    // Any non-null comments element, even one with an empty list, moves an issue that is
		    // not REVIEWED to UNDER_REVIEW.
		    if(! ModelConstants.REVIEWED.equals(issue.getAttribute(ModelConstants.STATUS)))
		        issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNDER_REVIEW, IssueChangeType.SystemFiredEvent);
		}
	}
	
	/**
	 * Returns the given issue when it is non-null. Otherwise it builds a custom issue, a removed
	 * issue, or a sham reused per instance ID.
	 */
	public DisplayableIssue checkCustomIssue(IssueBase toBeImported, DisplayableIssue issue) {
	    
        // if the issue is not found in the model, we can still import audit information for custom and removed issues
		if(issue != null) {
		    return issue;
		}
        DisplayableIssue result;
        
        // either we have a custom or a removed issue
        if(toBeImported instanceof CustomIssue) {
            
            final String fullPath = ((CustomIssue) toBeImported).getFile();
            final int linenumber = ((CustomIssue) toBeImported).getLine();
            final String category = ((CustomIssue) toBeImported).getCategory();
            XMLGregorianCalendar calendar = ((CustomIssue) toBeImported).getCreationDate();
            Date creationDate = null;
            // Creation date fallback order: the stored creation date, then the last manager trail
            // edit, then the last client trail edit, otherwise null.
            if (calendar != null) {
                creationDate = calendar.toGregorianCalendar().getTime();
            }
            else {
                // without a creation date, use the last edit time of the history
                History managerAuditTrail = toBeImported.getManagerAuditTrail();
                creationDate = getLastEditTime(managerAuditTrail);
                if (creationDate == null) {
                    creationDate = getLastEditTime(toBeImported.getClientAuditTrail());
                }
            }
            result = issueProvider.createCustomIssue(toBeImported.getInstanceId(), fullPath, linenumber, category, creationDate);
        }
        else if( toBeImported instanceof RemovedIssue) {
            
            // create a removed issue
            final String fullPath = ((RemovedIssue) toBeImported).getFile();
            final int linenumber = ((RemovedIssue) toBeImported).getLine();
            final String category = ((RemovedIssue) toBeImported).getCategory();
            final String product = ((RemovedIssue) toBeImported).getProduct();
            // Missing severity, confidence, probability, accuracy and impact all default to 0f.
            final float sev = ((RemovedIssue) toBeImported).getSeverity() == null ? 0f : ((RemovedIssue) toBeImported).getSeverity().floatValue();
            final float conf = ((RemovedIssue) toBeImported).getConfidence() == null ? 0f : ((RemovedIssue) toBeImported).getConfidence().floatValue();
            final float probability = ((RemovedIssue) toBeImported).getProbability() == null ? 0f : ((RemovedIssue) toBeImported).getProbability().floatValue();
            final float accuracy = ((RemovedIssue) toBeImported).getAccuracy() == null ? 0f : ((RemovedIssue) toBeImported).getAccuracy().floatValue();
            final float impact = ((RemovedIssue) toBeImported).getImpact() == null ? 0f : ((RemovedIssue) toBeImported).getImpact().floatValue();
            // A removed issue without a remove scan date gets a null date.
            final Date removedDate = ((RemovedIssue) toBeImported).getRemoveScanDate() == null ? null : ((RemovedIssue) toBeImported).getRemoveScanDate().toGregorianCalendar().getTime();
            
            result = issueProvider.createRemovedIssue(toBeImported.getInstanceId(), fullPath, linenumber, category, product, sev, conf, probability, accuracy, impact, removedDate);
        }
        else {
            
            // see if we have a matching RemovedIssueSham
            String iid = toBeImported.getInstanceId();
            // The same instance ID yields the same sham on every call. This class never clears the
            // map.
            if (removedIssueShams.containsKey(iid)) {
                result = removedIssueShams.get(iid);
            }
            else {
                RemovedIssueSham sham = new RemovedIssueSham();                
        
                // store the data as in a regular issue as well
                StringAttributeValue idAttributeValue = AttributeValueFactory.getStringAttributeValue(iid, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);                
                // The instance ID is stored the same way as on a regular issue, with
                // PERSIST_DURING_PARSING.
                sham.setAttribute(ImmutableAttributes.INSTANCE_ID, 
                		          idAttributeValue, 
                		          IssueChangeType.SystemFiredEvent);                
                removedIssueShams.put(iid, sham);
                result = sham;
            }
        }        
        return result;
	}


    /**
     * Finds the edit time of the last audit history entry.
     * 
     * @param history, can be null. (if it has no tag entries, it will return null)
     * @return the edit time of the last entry, or null
     */
    private Date getLastEditTime(History history) {
        if (history != null) {
            List<TagHistory> tagHistory = history.getTagHistory();
            // The last entry is chosen by its position in the list, not by comparing edit times.
            if (tagHistory != null && tagHistory.size() > 0) {
                // uses the last entry in the list
                TagHistory latestEntry = tagHistory.get(tagHistory.size() - 1);
                if (latestEntry != null) {
                    XMLGregorianCalendar latestEditTime = latestEntry.getEditTime();
                    if (latestEditTime != null) {
                        return latestEditTime.toGregorianCalendar().getTime();
                    }                
                }
            }        
        }
        return null;
    }
    
	

    /**
     * Returns the live map, so changes made by the caller affect later lookups.
     */
    public HashMap<String,RemovedIssueSham> getRemovedIssueShams() {
        return removedIssueShams;
    }

}
