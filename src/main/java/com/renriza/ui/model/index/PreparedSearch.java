/*
 * Named search identities held as static instances, each carrying only a name string. Since no
 * equals is declared here, two instances with the same name are different objects, and callers
 * compare these constants by reference.
 */
package com.renriza.ui.model.index;

public class PreparedSearch {
	 public static final PreparedSearch RemovedIssues =
 	 	new PreparedSearch("Removed_Issues");
	 
	 public static final PreparedSearch NewOrExistingIssues =
	 	new PreparedSearch("NewOrExistingIssues");
	 
	 public static final PreparedSearch NewIssues =
	 	new PreparedSearch("NewIssues");
	 
	 public static final PreparedSearch ExistingIssues =
	 	new PreparedSearch("ExistingIssues");
	 
	/**
	 * Public, so callers can make further instances besides the constants here.
	 */
	public PreparedSearch(String name) {
		this.myName = name;
	}
	
	/**
	 * Set only by the constructor. The string need not match the field name: RemovedIssues holds
	 * "Removed_Issues".
	 */
	private String myName;
	
	public static PreparedSearch NewRuntimeIssues = new PreparedSearch("NewRuntimeIssues");
	public static PreparedSearch NewAuditedIssues = new PreparedSearch("NewAuditedIssues");
	public static PreparedSearch NewOrExistingRuntimeIssues = new PreparedSearch("NewOrExistingRuntimeIssues");
	public static PreparedSearch NewOrExistingAuditedIssues = new PreparedSearch("NewOrExistingAuditedIssues");
	
	public static final PreparedSearch REVIEW_OR_UNDERREVIEWED =
		new PreparedSearch("REVIEW_OR_UNDERREVIEW");
	
	public static final PreparedSearch REVIEW_OR_UNDERREVIEWED_NOT_REMOVED =
		new PreparedSearch("REVIEW_OR_UNDERREVIEW_NOT_REMOVED");
	
	 
}
