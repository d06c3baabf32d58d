/*
 * Three rule types; IssueCorrelationManager selects loaded rules by comparing against these
 * values.
 */
package com.renriza.ui.model.correlation;

public enum CorrelationRuleType 
{
	FINDING,
	HYBRID,
	COLLAPSED_ISSUES
}
