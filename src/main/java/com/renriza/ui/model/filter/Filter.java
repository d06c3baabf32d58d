/*
 * A filter pairs a parsed query tree with one action (move to a folder, hide or show, or set an
 * attribute) and applies it to one issue or in bulk to an issue index. Both template constructors
 * share basicInit to read the action type, parse the query and read the enabled flag, then fill in
 * the action argument for their type. Setters record real changes in an updated flag that
 * notifyParent clears when it reports to the parent FilterSet. Applying uses the parent's ID or
 * setters, so the parent must be set first. A disabled filter still matches issues but changes
 * nothing.
 */
package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchStringParser;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.attribute.managers.BucketManager;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The filter class is the class used for filter logic. A filter consists of a set of query strings, a filter type, and an optional
 * parameter.
 */
public class Filter implements Displayable, Cloneable {
	private FilterTypes type;
	private FolderKey targetFolder;
	private SearchTree<SearchQuery> searchQueries = SearchTree.empty();
	private boolean booleanActionValue = true;
	private AttributeValue attributeValue;
	private MutableAttribute attribute;
	private boolean updated = false;
	private boolean auditGuideFilter = false;
	private boolean enabled = true;
	private boolean generated;

	private FilterSet parent;
	
	public void setParent(FilterSet parent){
		this.parent = parent;
	}
	
	/**
	 * Accepts only SET_ATTRIBUTE actions; any other action throws a FortifyException after the
	 * query has already been parsed.
	 */
	public Filter(com.renriza.jaxb.filtertemplate.Filter filter, List<IssueAttribute> projectSpecificAttributes, AttributeProvider attributeProvider){
		basicInit(filter, projectSpecificAttributes);
		
		if(type == FilterTypes.SET_ATTRIBUTE){
			attribute = attributeProvider.getAttributeByID(filter.getActionParam());
			attributeValue = attributeProvider.getAttributeValue(attribute, filter.getActionArg());
		}
		else{
			throw new FortifyException(new Message(4, "Unknown filter action type "+filter.getAction()));
		}
	}
	
	/**
	 * FOLDER resolves its folder from the bucket manager; HIDE uses Boolean.valueOf, so any
	 * argument other than "true" in any letter case gives false; other types keep the field
	 * defaults.
	 */
	public Filter(com.renriza.jaxb.filtertemplate.Filter filter, BucketManager bucketManager, List<IssueAttribute> projectSpecificAttributes){
		basicInit(filter, projectSpecificAttributes);
		if(type == FilterTypes.FOLDER){
			targetFolder = bucketManager.getBucketForID(filter.getActionParam());
		}
		else if(type == FilterTypes.HIDE){
			booleanActionValue = Boolean.valueOf(filter.getActionParam());
		}
	}
	
	private void basicInit(com.renriza.jaxb.filtertemplate.Filter filter, List<IssueAttribute> projectSpecificAttributes) {
		type = FilterTypes.getFilterType(filter.getAction());		
		searchQueries = SearchStringParser.parseLogicalSearchString(filter.getQuery(), projectSpecificAttributes);
		enabled = filter.isEnabled();
	}

	public Filter(FilterTypes type) {
		this.type = type;
	}

	public FolderKey getTargetFolder() {
		return targetFolder;
	}

	/**
	 * Only a real change marks the filter updated; a null argument throws NullPointerException
	 * because equals is called on it.
	 */
	public void setTargetFolder(FolderKey targetFolder) {
		if (!targetFolder.equals(this.targetFolder)) {
			this.targetFolder = targetFolder;
			updated = true;
		}
	}

	public void setType(FilterTypes type) {
		if (this.type != type) {
			this.type = type;
			updated = true;
		}
	}

	/**
	 * A query equal to the current one is ignored; otherwise the new tree is marked as parsed with
	 * operators before it replaces the old one.
	 */
	public void setQuery(SearchTree<SearchQuery> query) {
		if (!searchQueries.equals(query)) {
			query.setParsedWithOperators(true);
			searchQueries = query;
			updated = true;
		}
	}

	/**
	 * Clears the flag before notifying, so each batch of changes is reported once; with no parent
	 * the flag stays set until a later call finds one.
	 */
	public void notifyParent() {
		if (parent != null && updated) {
			updated = false;
			parent.notifyFilterChanged(this);
		}
	}

	public FilterTypes getType() {
		return type;
	}

	public SearchTree<SearchQuery> getQueries() {
		return searchQueries;
	}

	/**
	 * FOLDER and HIDE pass parent.getID() and SET_ATTRIBUTE passes the parent itself, so the
	 * parent must be set before this is called.
	 */
	public void massApply(IssueIndex local) {
		if (!enabled) return;
		if (type.equals(FilterTypes.FOLDER)) {
			local.setFolderID(searchQueries, parent.getID(),  targetFolder);
		} else if (type.equals(FilterTypes.HIDE)) {
			local.setHidden(searchQueries, parent.getID(), booleanActionValue);
		} else if (type.equals(FilterTypes.SET_ATTRIBUTE)) {
			local.setAttributeFromFilter(searchQueries, attribute, attributeValue, parent);
		}
	}
	
	public Set<IssueHandle> getApplicableIssueSet(IssueIndex local) {
		return local.searchFor(searchQueries);
	}

	/**
	 * Returns true for any matching issue, even when the filter is disabled, because performFilter
	 * returns early without acting.
	 */
	public boolean apply(Issue issue) {
		if (IssueUtil.matches(issue, searchQueries)) {
			performFilter(issue);
			return true;
		}
		return false;
	}
	
	public boolean matches(Issue issue) {
		return IssueUtil.matches(issue, searchQueries);
	}

	/**
	 * This method may only be called if the parser has already determined that
	 * the supplied issue matches all the queries. It does not recheck queries
	 * for matching.
	 */
	private void performFilter(Issue issue) {
		if (!enabled) return;
		if (type.equals(FilterTypes.FOLDER))
			parent.setBucketID(issue, targetFolder);
		else if (type.equals(FilterTypes.HIDE)) {
			parent.setHidden(issue, booleanActionValue);
		}
		else if(type.equals(FilterTypes.SET_ATTRIBUTE) && !attributeValue.equals(issue.getAttribute(attribute))){
			issue.setAttribute(attribute, attributeValue, IssueChangeType.SystemFiredEvent);
		}
	}
	
	/**
	 * Returns null as soon as any query targets IssueIndex.ALL; otherwise it returns the set of
	 * attributes named by the queries.
	 */
	public Set<IssueAttribute> getPertinentAttributes() {
		Set<IssueAttribute> ret = new HashSet<IssueAttribute>();

		for (SearchQuery query : searchQueries.toList()) {
			IssueAttribute issueAttribute = query.getAttribute();
			if (issueAttribute == IssueIndex.ALL)
				return null;

			ret.add(issueAttribute);
		}
		return ret;
	}

	/**
	 * super.clone shares parent, attribute and value with the original; the query tree is rebuilt
	 * by an identity conversion that reuses the same SearchQuery nodes and is handed to setQuery,
	 * which installs it only if it is not equal to the current tree.
	 */
	public Object clone() throws CloneNotSupportedException {
		Filter newFil = (Filter) super.clone();
		
		SearchTree<SearchQuery> newTree = searchQueries.convertValues(new SearchTree.Converter<SearchQuery,SearchQuery>() {
			@Override
			public SearchQuery convert(SearchQuery node) {
				return node;
			}
		});
		
		newFil.setQuery(newTree);
		return newFil;
	}

	@Override
	public Object accept(ModelObjectVisitor provider) {
		return provider.visit(this);
	}

	public void dispose() {
		parent = null;
	}

	public boolean getBooleanActionValue() {
		return booleanActionValue;
	}

	public MutableAttribute getAttribute() {
		return attribute;
	}
	
	public AttributeValue getAttributeValue() {
		return attributeValue;
	}

	public void setAuditGuideFilter(boolean auditGuideFilter) {
		this.auditGuideFilter = auditGuideFilter;
	}
	
	public boolean isAuditGuide() {
		return auditGuideFilter;
	}

	/**
	 * Unlike the other setters, this one notifies the parent immediately instead of waiting for an
	 * explicit notifyParent.
	 */
	public void setEnablement(boolean b) {
		if (b != enabled) {
			updated = true;
			enabled = b;
			notifyParent();
		}
	}
	
	public boolean getEnablement() {
		return enabled;
	}

	/**
	 * This setter and setAttributeValue do not mark the filter updated, so the parent is not
	 * notified of these changes.
	 */
	public void setAttribute( MutableAttribute attribute ) {
		this.attribute = attribute;
	}

	public void setAttributeValue( AttributeValue attributeValue ) {
		this.attributeValue = attributeValue;
	}
	
	public String toString() {
		return "[type: " + type + " att: " + attribute + " val: "+ (attributeValue != null ? attributeValue.getString() : "") + " queries " + searchQueries.toList().size() + "]";
	}

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}
	
	public boolean isGenerated() {
		return generated;
	}
}
