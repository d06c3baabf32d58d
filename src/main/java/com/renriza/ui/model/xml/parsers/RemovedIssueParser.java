/*
 * Builds the in-memory issue for a removed issue from plain values, without parsing any scan
 * output. The single static method creates a handle bound to the given index and sets file,
 * instance id, line, a fixed analyzer name and the five scores as attributes that persist during
 * parsing. It then derives likelihood and priority, and records the analysis type and history. The
 * category string is split into type and subtype, and a one-node trace pointing at the file and
 * line is attached. The only shared state is the passed index, which also receives the diff status
 * directly.
 */
package com.renriza.ui.model.xml.parsers;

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
import com.renriza.ui.model.xml.util.AttributeValueFactory.AttributeValueType;
import com.renriza.ui.model.xml.util.CategoryMappingsProvider;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.StringUtil;

public class RemovedIssueParser {
	
	public static DisplayableIssue createRemovedIssue(String iid, String fullPath, int line, String category, IssueIndex index, AnalysisHistoryEntry analysisHistoryEntry,
			String product, float sev, float conf, float probability, float accuracy, float impact) {
		DisplayableIssue issue = new IssueHandle(iid,index);
		issue.setAttribute(ImmutableAttributes.FILE_NAME, AttributeValueFactory.getStringAttributeValue(fullPath, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		
		issue.setAttribute(ImmutableAttributes.INSTANCE_ID, AttributeValueFactory.getStringAttributeValue(iid, AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.LINE_NUMBER, AttributeValueFactory.getAttributeValue(line,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.ANALYZER, AttributeValueFactory.getStringAttributeValue(IssueUtil.canonicalizeAnalyzerName("removedissue"),AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		
		issue.setAttribute(ImmutableAttributes.CONFIDENCE, AttributeValueFactory.getAttributeValue(conf, AttributeValueType.PERSIST_DURING_PARSING),IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.SEVERITY, AttributeValueFactory.getAttributeValue(sev,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.PROBABILITY, AttributeValueFactory.getAttributeValue(probability,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.ACCURACY, AttributeValueFactory.getAttributeValue(accuracy,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		issue.setAttribute(ImmutableAttributes.IMPACT,  AttributeValueFactory.getAttributeValue(impact,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
		// Likelihood is derived from probability, accuracy and confidence, and priority is then
		// computed from likelihood and impact, so this must come before the priority line.
		float likelihood = AttributeValueFactory.getLikelihood(probability, accuracy, conf);
		issue.setAttribute(ImmutableAttributes.LIKELIHOOD,  AttributeValueFactory.getAttributeValue(likelihood,AttributeValueType.PERSIST_DURING_PARSING), IssueChangeType.SystemFiredEvent);
	
		issue.setAttribute(ImmutableAttributes.FRIORITY,  AttributeValueFactory.getPriority(AttributeValueFactory.getPriorityValue(likelihood,impact)), IssueChangeType.SystemFiredEvent);
		
		// The analysis type comes from the Product value named by the product string, and the same
		// string is used again below for the category mapping lookup.
		issue.setAttribute(ImmutableAttributes.ANALYSIS_TYPE,  Product.valueOf(product).getAttributeValue(), IssueChangeType.SystemFiredEvent);
		
		AnalysisHistory analysisHistory = new AnalysisHistory(analysisHistoryEntry);
		issue.setAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY,  analysisHistory, IssueChangeType.SystemFiredEvent);
		
		
		
		
		// Diff status is written through the index under the instance id rather than on the issue
		// handle, using the same history entry that seeds the analysis history.
		index.setAttributeForIssue(iid, ModelConstants.DIFF_STATUS,analysisHistoryEntry, IssueChangeType.SystemFiredEvent);
		
		
		// Only the first colon separates type from subtype; for "SQL Injection: Hibernate:HQL" the
		// type is "SQL Injection" and the subtype becomes "Hibernate:HQL". split drops trailing
		// empty strings, so "A:" yields just ["A"] and the subtype stays null.
		String[] typeSubType = category.split(":");
		
		String type =typeSubType != null && typeSubType.length >= 1 && typeSubType[0] != null ? typeSubType[0].trim() :  "";
		String subType = null;
		
		// With no colon in the category the subtype remains null, which decides whether SUBTYPE is
		// set below.
		if(typeSubType.length > 1){
			StringBuffer buf = new StringBuffer();
			for(int i = 1; i < typeSubType.length; i++){
				String s = typeSubType[i] == null ? "" : typeSubType[i];
				
				if(i == 1){
					// Only the first subtype piece loses its leading whitespace; its trailing
					// spaces and later pieces are kept, so "A: B :C" gives the subtype "B :C".
					s =  StringUtil.trimLeft(s);
				}
				buf.append(s);
				// A colon is re-inserted only between pieces, restoring the text after the first
				// colon.
				if(i+1 < typeSubType.length){
					buf.append(":");
				}
			}
		
		subType = buf.toString();
		}
		
		
		// The stored category is rebuilt from the trimmed type and subtype rather than copied from
		// the input string.
		String newCategory = IssueUtil.getCategoryString(type,subType);
		issue.setAttribute(ImmutableAttributes.TYPE, AttributeValueFactory.getStringAttributeValue(type,AttributeValueType.PERSIST_DURING_PARSING),IssueChangeType.SystemFiredEvent);  
		
		if(subType != null){
			issue.setAttribute(ImmutableAttributes.SUBTYPE, AttributeValueFactory.getStringAttributeValue(subType,AttributeValueType.PERSIST_DURING_PARSING),IssueChangeType.SystemFiredEvent); 
		}
		
		issue.setAttribute(ImmutableAttributes.CATEGORY, AttributeValueFactory.getStringAttributeValue(newCategory,AttributeValueType.PERSIST_DURING_PARSING),IssueChangeType.SystemFiredEvent);
		// The mapping is looked up by type and product only; when none exists, MAPPED_CATEGORY is
		// left unset.
		String mappedCategory = CategoryMappingsProvider.getInstance().getFirstCategoryMappingValue(type, product);
		if(mappedCategory != null){
			issue.setAttribute(ImmutableAttributes.MAPPED_CATEGORY, AttributeValueFactory.getStringAttributeValue(mappedCategory,AttributeValueType.PERSIST_DURING_PARSING),IssueChangeType.SystemFiredEvent);
		}
	
		issue.setAttribute(ModelConstants.STATUS, ModelConstants.UNDER_REVIEW, IssueChangeType.SystemFiredEvent);
		
		
		
		// The trace holds a single placeholder element at the issue's file and line, which also
		// serves as its primary node.
		VulnTrace vulnTrace = FVDLParserObjectFactory.getNewVulnTrace(iid, index);
		DummyPathElement element = new DummyPathElement(fullPath, line);
		vulnTrace.addPathNode(element);
		vulnTrace.setPrimary(element);
		
		issue.setAttribute(ImmutableAttributes.ANALYSIS_TRACE, vulnTrace, IssueChangeType.SystemFiredEvent);

		
		return issue;
	}
	

	
}
