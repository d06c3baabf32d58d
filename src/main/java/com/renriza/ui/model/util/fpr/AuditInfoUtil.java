package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.Project;
import com.renriza.ui.model.index.PreparedSearch;

import java.util.Set;

/**
 * Static helpers for selecting issues by review state.
 */
public class AuditInfoUtil {

	/**
	 * Prevents instantiation.
	 */
	private AuditInfoUtil() {}
	
	/**
     * @param proj the projects whose unreviewed issues are to be returned
     * @param includeRemoved whether to include removed issues or not
     * @return the reviewed or under review issues that are not removed, plus the removed issues if requested
	 */
	public static Set getUnreviewedIssues(Project proj, boolean includeRemoved) {
		
		// Removed issues are added into the set returned by this search itself, so that set must
		// accept additions.
		Set unreviewedIssues = proj.getIndex().searchFor(PreparedSearch.REVIEW_OR_UNDERREVIEWED_NOT_REMOVED);
        // add the removed
        if(includeRemoved) {
            final Set removedIssues = proj.getIndex().searchFor(PreparedSearch.RemovedIssues);
            unreviewedIssues.addAll(removedIssues);
        }
        return unreviewedIssues;
	}


}
