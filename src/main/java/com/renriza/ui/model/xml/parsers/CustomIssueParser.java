/*
 * Builds a user-created issue in an issue index from a file path, line, category string and
 * creation date, and derives an instance id string from similar inputs. createCustomIssue
 * registers the id with the index, then fills an IssueHandle in turn: location and analyzer, a
 * type and subtype split from the category, fixed scores with derived likelihood and priority, a
 * one-node trace, analysis type and a "new" history. getInstanceIDForCustomIssue stands alone and
 * shares no state with it.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.PathElement.DummyPathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.util.Date;

/**
 * Used to create a custom issue
 */
public class CustomIssueParser {
	
	/**
	 * Every attribute except the diff status is written through the handle; the diff status goes
	 * straight to the index. Attribute values are built with PERSIST_DURING_PARSING.
	 */
	public static DisplayableIssue createCustomIssue(String iid, String fullPath, int line, 
            String category, IssueIndex index, Date createdDate) {
		
		DisplayableIssue issue = new IssueHandle(iid, index);
		// This runs before any attribute is set through the handle or the index.
		index.initNewIssue(iid);
		// One change type is reused; calls below that pass SystemFiredEvent literally use the same
		// value.
		IssueChangeType changeType = IssueChangeType.SystemFiredEvent;
		
		
		// set the filename, line number and analyzer which do not change
		issue.setAttribute(ImmutableAttributes.FILE_NAME, 
				AttributeValueFactory.getStringAttributeValue(fullPath, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
		issue.setAttribute(ImmutableAttributes.INSTANCE_ID, 
	            AttributeValueFactory.getStringAttributeValue(iid, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
		issue.setAttribute(ImmutableAttributes.LINE_NUMBER, 
				AttributeValueFactory.getAttributeValue(line, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
		

		issue.setAttribute(ImmutableAttributes.ANALYZER,  
				AttributeValueFactory.getStringAttributeValue(IssueUtil.canonicalizeAnalyzerName("customissue"), 
				AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
		
		// the category attribute value contains all the things we need to create several attribute values
        String [] typeSubType = category.split(":");
        // The type is the text before the first colon, trimmed, and a category with no colon
        // becomes the type whole. String.split never returns null, and ":" splits to an empty
        // array, so the length check falls back to "".
        String type = typeSubType != null && typeSubType.length >= 1 && typeSubType[0] != null ? typeSubType[0].trim() : "";
        String subType = null;
        // The remaining pieces are rejoined with colons, and only the first is left-trimmed. For
        // example, "Injection: SQL:Blind" gives type "Injection" and subtype "SQL:Blind". Because
        // split drops trailing empty strings, "A:B:" gives subtype "B". With no colon, subType
        // stays null and SUBTYPE is never set.
        if (typeSubType.length > 1) {
        	StringBuffer buf = new StringBuffer();
        	for (int i = 1; i < typeSubType.length; i++) {
				String s = typeSubType[i] == null ? "" : typeSubType[i];
				if (i == 1) {
					s = StringUtil.trimLeft(s);
				}
				buf.append(s);
				if (i+1 < typeSubType.length) {
					buf.append(":");
				}
			}
        	
        	subType = buf.toString();
        }
        
        issue.setAttribute(ImmutableAttributes.TYPE, 
	            AttributeValueFactory.getStringAttributeValue(type, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
        if (subType != null) {	
	        issue.setAttribute(ImmutableAttributes.SUBTYPE, 
		            AttributeValueFactory.getStringAttributeValue(subType, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
        }
        
        // The full category string is stored unchanged alongside its split parts.
        issue.setAttribute(ImmutableAttributes.CATEGORY, 
	            AttributeValueFactory.getStringAttributeValue(category, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
        
        // Status takes the constant directly rather than a factory-built attribute value.
        issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNDER_REVIEW, changeType);
        
        // Scores are fixed: confidence 5, severity 4, and probability, accuracy and impact 5.0.
        int confidence = 5;
        issue.setAttribute(ImmutableAttributes.CONFIDENCE, 
        		AttributeValueFactory.getAttributeValue(confidence, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
        
        int severity = 4;
        issue.setAttribute(ImmutableAttributes.SEVERITY, 
            AttributeValueFactory.getAttributeValue(severity, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), changeType);
        
        float probability = 5;
        issue.setAttribute(ImmutableAttributes.PROBABILITY, 
                AttributeValueFactory.getAttributeValue(probability, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
        
        float accuracy = 5;
        issue.setAttribute(ImmutableAttributes.ACCURACY, 
                AttributeValueFactory.getAttributeValue(accuracy, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
        
        float impact = 5;
        issue.setAttribute(ImmutableAttributes.IMPACT, 
                AttributeValueFactory.getAttributeValue(impact, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
        
        // Likelihood comes from the three fixed inputs and priority from likelihood and impact.
        // Since all inputs are constants, every custom issue gets the same likelihood and
        // priority.
        float likelihood = AttributeValueFactory.getLikelihood(probability, accuracy, confidence);
        issue.setAttribute(ImmutableAttributes.LIKELIHOOD, 
                AttributeValueFactory.getAttributeValue(likelihood, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
        
        issue.setAttribute(ImmutableAttributes.FRIORITY, 
        	AttributeValueFactory.getPriority(AttributeValueFactory.getPriorityValue(likelihood, impact)), changeType);
     
        // The trace holds a single DummyPathElement at the issue's file and line, serving as both
        // its only path node and its primary element.
        VulnTrace vulnTrace = FVDLParserObjectFactory.getNewVulnTrace(iid, index);
        DummyPathElement element = new DummyPathElement(fullPath, line);
        vulnTrace.addPathNode(element);
        vulnTrace.setPrimary(element);
        
		issue.setAttribute(ImmutableAttributes.ANALYSIS_TRACE, vulnTrace, changeType);
		
		 // set the analysis type attribute
        issue.setAttribute(ImmutableAttributes.ANALYSIS_TYPE, 
            Product.CUSTOM.getAttributeValue(), changeType);
        
        // set the analysis history to new
        AnalysisHistoryEntry historyEntry = new AnalysisHistoryEntry(createdDate, UpdateStatus.NEW);
        // The history holds one NEW entry dated createdDate. The same entry object is then stored
        // in the index as the issue's DIFF_STATUS.
        issue.setAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY, 
                new AnalysisHistory(historyEntry), IssueChangeType.SystemFiredEvent);
        
        // set the diff status to new
        index.setAttributeForIssue(iid, ModelConstants.DIFF_STATUS, 
                historyEntry, IssueChangeType.SystemFiredEvent);
 
		// The handle is returned after all attributes have been written, including the one set on
		// the index directly.
		return issue;
	}
	
	
	/**
	 * Create an instanceID for a custom issue from
	 * "customissue-" and the hash of the filename-safe path,
	 * line number and category
	 */
	public static String getInstanceIDForCustomIssue(String path, int lineNumber, String category) {
		// The path is made filename-safe before hashing. The id is "customissue-" followed by
		// String.hashCode of path, line and category concatenated without separators, so it can be
		// negative, giving text like "customissue--123".
		path = FileUtil.makeFilenameSafeString(path);
		String iid = path + lineNumber + category;
		return "customissue-" + iid.hashCode();
	}
}
