package com.renriza.ui.model.xml.Impl.IssueValues;

/**
 * Indicates if the value was auto set by the environment 
 * (such as the location or trace information) or if it's a user generated value.
 */
public enum ValueChangeType {
	/**
	 * Environment-set values, such as trace nodes, report SYSTEM.
	 */
	SYSTEM,
	MANUAL,
	AUTO_APPLIED
	
}
