package com.renriza.ui.model.util.auditguide;

import com.renriza.jaxb.auditquestions.Answer;
import com.renriza.jaxb.auditquestions.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a single question being asked in the audit guide
 */
public class AuditGuideQuestion {
	
	private String description;
	private List<AuditGuideAnswer> answers;
	private String toolTip;
	private boolean isPrimary;
	
	/**
	 * Creates a new question
	 * @param question The unmarshalled question to take the description,
	 * primary flag, tooltip and answers from
	 */
	public AuditGuideQuestion(final Question question){
		super();
		this.answers =  new ArrayList<AuditGuideAnswer>();
		// This default is always replaced by the flag read below.
		this.isPrimary = false;
		description = question.getDescription();
		// A missing primary flag makes the question secondary.
		isPrimary = question.isPrimary() != null && question.isPrimary();
		toolTip = question.getHelp();
		// Answers keep the order they have in the unmarshalled question.
		for (final Answer answer : question.getAnswer()){
		    AuditGuideAnswer storedAnswer = new AuditGuideAnswer(answer);
		    answers.add(storedAnswer);
		}
	}

	/**
	 * Whether the question is a primary question; otherwise it is a secondary question
	 * @return If the question is a primary question
	 */
	public boolean isPrimary(){
		return this.isPrimary;
	}
	
	/**
	 * Gets the questions description that should be presented to 
	 * users
	 * @return The question that should be presented to users when 
	 * asking them a question
	 */
	public String getDescription(){
		return this.description;
	}
	
	/**
	 * Gets the possible answers to the audit guide question
	 * @return A list of possible answers to the question
	 */
	public List<AuditGuideAnswer> getAnswers(){
		// Returns the internal list, so changes made by the caller alter this question.
		return this.answers;
	}
	
	/**
	 * Gets the tool tip associated with the question
	 * @return The tool tip to display
	 */
	public String getToolTip(){
		return this.toolTip;
	}
}
