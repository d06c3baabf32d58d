/*
 * Supplies conflict-resolution feedback that resolves audit conflicts to the latest value. It
 * labels those resolutions with one fixed message, which is built once from the model messages and
 * shared by every instance.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.util.fpr.ModelResolutionFeedback;
import com.renriza.ui.model.xml.audit.AutoResolveStrategy;

public class DefaultToTheLatestResolutionFeedback extends ModelResolutionFeedback {
	private static final String CONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT = 
	    ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE(
	        ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT());


	public DefaultToTheLatestResolutionFeedback() {
		super();
	}
	
	public DefaultToTheLatestResolutionFeedback(boolean addTimeToResolveUserName) {
		super(addTimeToResolveUserName);
	}

	@Override
	public String getFeedbackDescription() {
		return CONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT;
	}
	
	@Override
	public String getConflictResolutionComment() {
		// Appends a space, the fixed message and a trailing colon to the base comment, so the base
		// text "X" becomes "X <message>:".
		return super.getConflictResolutionComment() + " " + CONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT + ":";
	}

	@Override
	public AutoResolveStrategy promptForAutoResolve() {
		return AutoResolveStrategy.DefaultToTheLatestValue;
	}

}
