/*
 * Holds the descriptive fields of one audit-guide filter set together with an ordered list of
 * filters, and answers whether an issue falls under the set. Filters are added one at a time and
 * kept in insertion order. Matching delegates to each filter in turn, and accept hands the set to
 * a visitor for rendering.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.util.ArrayList;
import java.util.List;

public class AuditGuideFilterSet implements Displayable{

	private String behavior;
	private String description;
	private String ID;
	private String language;
	private String title;
	private List<Filter> filters;
	
	public AuditGuideFilterSet() {
		filters = new ArrayList<Filter>();
	}
	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void addFilter(Filter newFilter) {
		filters.add(newFilter);
	}
	public String getBehavior() {
		return behavior;
	}
	public String getDescription() {
		return description;
	}
	public String getID() {
		return ID;
	}
	public String getLanguage() {
		return language;
	}
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns true at the first filter whose matches accepts the issue, so later filters are not
	 * consulted; an empty filter list always yields false.
	 */
	public boolean issueMatches(Issue possibleMatch){
		for(Filter filter : filters){
			if(filter.matches(possibleMatch))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the live list rather than a copy, so additions or removals through it change later
	 * results of issueMatches.
	 */
	public List<Filter> getFilters(){
		return filters;
	}
	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}
	

}
