/*
 * Supplies merge-conflict feedback for audit data. It builds the resolving user's name through
 * SCAPrettyPrinter, stamped with the time captured at construction when that option is on.
 * promptForAutoResolve asks the user to pick a side, first relabelling the MRF_MERGE_CONFLICTS
 * prompt's buttons in place with the filenames given to setFilenames, then restoring them in a
 * finally block. OK maps to the master value; any other answer maps to the import value.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.UserChoice;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.audit.AutoResolveStrategy;
import com.renriza.ui.model.xml.audit.ResolutionFeedback;
import com.renriza.util.StringUtil;

import java.util.Date;

public class ModelResolutionFeedback extends ResolutionFeedback {
	
	private String existingFilename;
	private String newFilename;

    protected Date resolveTime;
    protected boolean addTimeToResolveUserName;

    public ModelResolutionFeedback(){
        this(true);
    }

    public ModelResolutionFeedback(boolean addTimeToResolveUserName){
        // The time is taken once here, so every later user name shows construction time, not call
        // time; it stays null when no time is wanted.
        this.resolveTime = addTimeToResolveUserName? new Date() : null;
        this.addTimeToResolveUserName = addTimeToResolveUserName;
    }

	/**
	 * Returns null here; the printer receives this value for both name formats.
	 */
	public String getFeedbackDescription() {
		return null;
	}
	
	@Override
	public String getResolveUserName(){
        if(addTimeToResolveUserName) {
            return SCAPrettyPrinter.printAutoResolveUser(this.resolveTime,
                    this.getFeedbackDescription());
        } else {
            return SCAPrettyPrinter.printAutoResolveUser(this.getFeedbackDescription());
        }
	}

    public boolean getAddTimeToResolveUserName() {
        return addTimeToResolveUserName;
    }

    @Override
    public String getConflictResolutionComment(){
        return "Removed conflicting analysis history";
    }
    
    @Override
    public AutoResolveStrategy promptForAutoResolve() {
    	ChoicePrompt choicePrompt = ChoicePrompt.MRF_MERGE_CONFLICTS;
    	
    	// if we have file name info then use it as the button labels
    	boolean relabel = !StringUtil.isEmpty(existingFilename) && !StringUtil.isEmpty(newFilename);
    	// The old labels are saved so they can be put back; a null means the choice had no label.
    	String previousOk = choicePrompt.getButtons().get(UserChoice.OK);
    	String previousCancel = choicePrompt.getButtons().get(UserChoice.CANCEL);
    	if(relabel){
    		choicePrompt.getButtons().put(UserChoice.OK, existingFilename);
        	choicePrompt.getButtons().put(UserChoice.CANCEL, newFilename);
    	}
    	
    	// ask user
    	boolean useCurrent;
    	// The finally block puts the labels back even if the query throws, so later users of this
    	// prompt never see these filenames.
    	try {
    		useCurrent = IntegrationUtil.askBooleanQuery(choicePrompt, false);
    	} finally {
    		if(relabel){
    			restoreButton(choicePrompt, UserChoice.OK, previousOk);
    			restoreButton(choicePrompt, UserChoice.CANCEL, previousCancel);
    		}
    	}
    	
    	// check if we should select current
    	if(useCurrent){
    		return AutoResolveStrategy.DefaultToMasterValue;
    	} else {
    		// default to import
    		return AutoResolveStrategy.DefaultToImportValue;
    	}
    }

	@Override
	public String getAutoResolveUsername(){
		return getResolveUserName();
	}
    
    private static void restoreButton(ChoicePrompt choicePrompt, UserChoice choice, String label){
    	// A missing original label is restored by removing the entry rather than storing null.
    	if(label == null){
    		choicePrompt.getButtons().remove(choice);
    	} else {
    		choicePrompt.getButtons().put(choice, label);
    	}
    }

    /**
     * Both names must be non-empty, or the prompt keeps its default labels.
     */
    public void setFilenames(String existingFilename, String newFilename){
    	this.existingFilename = existingFilename;
    	this.newFilename = newFilename;
    }

}
