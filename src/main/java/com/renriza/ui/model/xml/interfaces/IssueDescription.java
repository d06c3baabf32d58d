/*
 * Declares the text of a rule's issue description. getExplanation, getAbstractText,
 * getRecommendations and getDetails take the Issue and a ReplacementStore of named definitions,
 * while the String-suffixed getters take no arguments. Tips and references come both as a list and
 * as one string, and getCustomDescriptions returns further descriptions of this same type.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.issue.Issue;

import java.util.List;

public interface IssueDescription extends AttributeValue {

    public abstract String getExplanation(Issue issue,final ReplacementStore rep_store);

    public abstract String getAbstractText(Issue issue,final ReplacementStore rep_store);

    public abstract String getFix();

    public abstract String getRecommendations(Issue issue,final ReplacementStore rep_store);

    public abstract String getDetails(Issue issue,final ReplacementStore rep_store);

    public abstract List<String> getTips();

    public abstract String getTipsString();


    public abstract List<IssueReference> getReferences();

    public abstract String getReferencesString();

	public abstract String getContentType();

	public abstract String getMotivation();

	public abstract String getExplanationString();

	String getAbstractString();

	String getRecommendationString();

	String getDetailString();

	boolean isCustomDescription();

	List<IssueDescription> getCustomDescriptions();

	/**
	 * 
	 * @return the rule ID representing this rule
	 */
	String getRuleID();

	String getCustomHeader();


}
