/*
 * Turns a rule into one attribute value for a chosen field, such as vulnerability category,
 * analyzer name, rule ID, severity, an externally mapped category or a metainfo group. Callers
 * pick a shared resolver instance, or construct one with a group name, and call extractValue with
 * a rule. Resolvers that need a VulnRule return null for other rule types. Null from any resolver
 * means the rule supplies no value for that field.
 */
package com.renriza.ui.tools.level;

import com.renriza.io.rule.CharacterizationRule;
import com.renriza.io.rule.ConfigurationRule;
import com.renriza.io.rule.ContentRule;
import com.renriza.io.rule.ControlflowActionPrototype;
import com.renriza.io.rule.ControlflowRule;
import com.renriza.io.rule.ControlflowTransition;
import com.renriza.io.rule.DataflowCleanseRule;
import com.renriza.io.rule.DataflowEntryPointRule;
import com.renriza.io.rule.DataflowPassthroughRule;
import com.renriza.io.rule.DataflowSinkRule;
import com.renriza.io.rule.DataflowSourceRule;
import com.renriza.io.rule.Group;
import com.renriza.io.rule.Rule;
import com.renriza.io.rule.SemanticRule;
import com.renriza.io.rule.StructuralRule;
import com.renriza.io.rule.VulnRule;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.attribute.managers.ExternalListManager;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.StringUtil;

public abstract class ValueResolver {
	/**
	 * Implementations return null when the rule has no value for this field, and callers must
	 * treat null as "no value".
	 */
	public abstract AttributeValue extractValue(Rule r);
	
	private abstract static class VulnValueResolver extends ValueResolver {
		/**
		 * Only VulnRule instances reach the typed overload, so any other rule yields null without
		 * calling it.
		 */
		public AttributeValue extractValue(Rule r) {
			if ( r instanceof VulnRule )
				return extractValue((VulnRule)r);
			return null;
		}
		
		public abstract AttributeValue extractValue(VulnRule r);
	}
	
	/**
	 * Always yields null, for fields with no extraction logic; TaintFlags points here.
	 */
	private static final ValueResolver NotImplemented = new ValueResolver() {
		public AttributeValue extractValue(Rule r) {
			return null;
		}
	};
	
	public static final ValueResolver Kingdom = new VulnValueResolver() {
		public AttributeValue extractValue(VulnRule r) {
			return new StringAttributeValue(r.getVulnKingdom());
		}
	};
	public static final ValueResolver Category = new VulnValueResolver() {
		public AttributeValue extractValue(VulnRule r) {
			return new StringAttributeValue(r.getVulnCategory());
		}
	};
	public static final ValueResolver Subcategory = new VulnValueResolver() {
		public AttributeValue extractValue(VulnRule r) {
			return new StringAttributeValue(r.getVulnSubcategory());
		}
	};
		
	/**
	 * Looks up the rule's combined category string in the external list named by groupName and
	 * returns the mapped category.
	 */
	public static class ExternalListResolver extends ValueResolver {
		private String groupName;
		private ExternalListManager externalListManager;

		public ExternalListResolver(String groupName, ExternalListManager externalListManager) {
			this.groupName = groupName;
			this.externalListManager = externalListManager;
		}
		
		public AttributeValue extractValue(Rule rule) {
			// Rules that are neither VulnRule nor CharacterizationRule give "", which is still
			// passed to the manager.
			String fortifyCategoryString = ValueResolver.getCategoryString(rule);
			String mappedCategoryString = externalListManager.getMappedCategoryString(groupName, fortifyCategoryString);
			// A null or empty mapping gives null rather than an empty string value.
			if ( !StringUtil.isEmpty(mappedCategoryString) ) {
				return new StringAttributeValue(mappedCategoryString);
			}
			
			return null;
		}
	}

	/**
	 * Joins category and subcategory through IssueUtil for both VulnRule and CharacterizationRule,
	 * so external-list mapping covers both kinds; any other rule gives "".
	 */
	private static String getCategoryString(Rule r) {
		String cat, subcat;
		
		if ( r instanceof VulnRule ) {
			VulnRule vulnRule = (VulnRule)r;
			{
				cat = vulnRule.getVulnCategory();
				subcat = vulnRule.getVulnSubcategory();
			}
			
			return IssueUtil.getCategoryString(cat, subcat);
		}
		if (r instanceof CharacterizationRule) {
			CharacterizationRule charRule = (CharacterizationRule)r;
			{
				cat = charRule.getVulnCategory();
				subcat = charRule.getVulnSubcategory();
			}
			
			return IssueUtil.getCategoryString(cat, subcat);
		}
		
		return "";
	}
	
	/**
	 * Only VulnRule reaches getCategoryString here, so a CharacterizationRule yields null, unlike
	 * with ExternalListResolver.
	 */
	public static final ValueResolver CombinedCategory = new VulnValueResolver() {
		public AttributeValue extractValue(VulnRule r) {
			return new StringAttributeValue(getCategoryString((Rule)r));
		}
	};

	public static final ValueResolver Analyzer = new ValueResolver() {
		public AttributeValue extractValue(Rule r) {
			// Tests rule types in a fixed order and returns the canonical analyzer name for the
			// first match; a rule of none of these types yields null.
			if ( r instanceof ConfigurationRule )
				return getValue("configuration");
			if ( r instanceof ContentRule )
				return getValue("content");
			// All three control-flow rule types map to the same analyzer name.
			if ( r instanceof ControlflowActionPrototype || r instanceof ControlflowRule || r instanceof ControlflowTransition )
				return getValue("controlflow");
			if ( r instanceof DataflowCleanseRule || r instanceof DataflowEntryPointRule || r instanceof DataflowPassthroughRule
					|| r instanceof DataflowSinkRule || r instanceof DataflowSourceRule )
				return getValue("dataflow");
			if ( r instanceof SemanticRule )
				return getValue("semantic");
            if ( r instanceof StructuralRule )
			    return getValue("structural");

            return null;
		}
		
		private StringAttributeValue getValue(String analyzer) {
			return new StringAttributeValue(IssueUtil.canonicalizeAnalyzerName(analyzer));
		}
	};
	
	public static final ValueResolver RuleID = new ValueResolver() {
		public AttributeValue extractValue(Rule r) {
			// Applies to every rule type, not only VulnRule.
			return new StringAttributeValue(r.getRuleID());
		}
	};
	
	public static final ValueResolver TaintFlags = NotImplemented;
	public static final ValueResolver Severity = new VulnValueResolver() {
		public AttributeValue extractValue(VulnRule r) {
			// The default severity is wrapped as a float value.
			return new FloatAttributeValue(r.getDefaultSeverity());
		}
	};	
	
	/**
	 * Reads the content of a named metainfo group and returns it as a number when it parses as
	 * one.
	 */
	public static class MetainfoValueResolver extends ValueResolver {
		private String groupName;
		
		public MetainfoValueResolver(String groupName) {
			this.groupName = groupName;
		}
		
		public AttributeValue extractValue(Rule rule) {
			if (rule.getMetaInfo() == null)
				return null;
			
			String value = null;
			
			// Matches the group itself or its "altcategory" variant; the last match wins
			for (Group group : rule.getMetaInfo().getGroup()) {
				// Names are compared ignoring case, so groupName "owasp" matches both "OWASP" and
				// "AltCategoryOwasp".
				if (group.getName().equalsIgnoreCase(groupName) || 
						(group.getName().equalsIgnoreCase("altcategory" + groupName))) {
					value = group.getContent();
				}
			}
			
			// No matching group means no value, as with a rule without metainfo.
			if (value == null)
				return null;
			else {
				try {
					// Content "3.5" becomes FloatAttributeValue 3.5, while "High" fails to parse
					// and is returned as a StringAttributeValue.
					float floatValue = Float.parseFloat(value);
					return new FloatAttributeValue(floatValue);
				} catch (NumberFormatException nfe) {
					return new StringAttributeValue(value);
				}					
			}
		}
	}
}
