package com.renriza.ui.model.util.auditguide;

import com.renriza.jaxb.auditquestions.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a possible answer to an audit guide question
 */
public class AuditGuideAnswer {
	
	private String description;
	private boolean isDefault;
	/**
	 * Starts empty, so an answer without filterset IDs yields an empty list rather than null.
	 */
	private List<String> filterSetIds = new ArrayList<String>();
	private String toolTip;
	
	/**
	 * Creates a new audit guide answer
	 * @param answer The unmarshalled answer to take the description,
	 * default flag, tooltip and filterset IDs from
	 */
	public AuditGuideAnswer(final Answer answer) {
		super();
		description = answer.getDescription();
		// A missing default flag counts as not default.
		isDefault = answer.isDefault() != null && answer.isDefault();
		toolTip = answer.getHelp();
		// The IDs are copied in file order into this object's own list.
		for (String filterSetID: answer.getAuditGuideFilterSetID()) {
			filterSetIds.add(filterSetID);
		}
	}



	/**
	 * Returns the description of the answer
	 * @return The description of the answer that should be
	 * displayed to the user
	 */
	public String getDescription(){
		return this.description;
	}
	
	/**
	 * Returns whether the answer is the default answer
	 * @return True if the answer is the defaul answer otherwise false
	 */
	public boolean isDefault(){
		return this.isDefault;
	}
	
	/**
	 * returns an answer's associated filterset IDs
	 * @return The filterset IDs of the answer
	 */
	public List<String> getFilterSetIDS(){
		// Returns the internal list, so changes made by the caller alter this answer.
		return this.filterSetIds;
	}
	
	/**
	 * Gets the tooltip of the answer
	 * @return The tooltip that should be displayed to 
	 * give more information on what is being explained by the answer
	 */
	public String getToolTip(){
		return this.toolTip;
	}
}
