package com.renriza.ui.model.util.integration;

import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.util.fpr.ModelResolutionFeedback;
import com.renriza.ui.model.xml.audit.AutoResolveStrategy;

/**
 * Implementation of the <code>ModelResolutionFeedback</code> API where the
 * conflict resolution default behavior is to <i>default to master value</i>.
 * 
 * @see ModelResolutionFeedback
 */
public class DefaultToMasterResolutionFeedback extends ModelResolutionFeedback {

	/** feedback description */
	private final static String CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER = 
		ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE(
		ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_MASTER());


    /**
     * Class constructor - uses the default settings of the superclass
     */
    public DefaultToMasterResolutionFeedback() {
		// The description is built once when the class loads, from ModelMessages.
		super();
	}

    /**
     * Class constructor - option to include the current system time with the
     * resolve user name added.
     * 
     * @param addTimeToResolveUserName <code>true</code> to include the current
     *            system time with the resolve user name added, otherwise
     *            <code>false</code>
     */
    public DefaultToMasterResolutionFeedback(boolean addTimeToResolveUserName) {
		// Timing of the user-name suffix is left entirely to the superclass.
		super(addTimeToResolveUserName);
	}


    /**
     * Returns a user readable description of the feedback
     * 
     * @return a user readable description of the feedback
     */
    @Override
    public String getFeedbackDescription() {
		return DefaultToMasterResolutionFeedback.CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER;
	}

    
    /**
     * Returns the conflict resolution comment
     * 
     * @return the conflict resolution comment
     */
	@Override
	public String getConflictResolutionComment() {
		// Appends a space, the resolution text and a trailing colon to the superclass comment,
		// giving "<base comment> <resolution text>:".
		return super.getConflictResolutionComment() + " " + DefaultToMasterResolutionFeedback.CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER + ":";
	}

    /**
     * Returns the conflict resolution strategy to be applied if an auto resolve
     * is indicated.
     * 
     * @return the conflict resolution strategy to be applied if an auto resolve
     *         is indicated
     */
	@Override
	public AutoResolveStrategy promptForAutoResolve()
	{
		// Never asks the user. Conflicts are always resolved toward the master value.
		return AutoResolveStrategy.DefaultToMasterValue;
	}
}
