package com.renriza.ui.model.xml.interfaces;

import java.util.Map;
import java.util.Set;

public interface RuleMetaData{

	/**
	 * Interface fields are implicitly public static final; these strings are metadata keys, with
	 * their mixed casing kept as written.
	 */
	String audience="audience";
	String packageType="package";
	String altCategoryType="altcategory";

	String coveredType="covered";
	String inputType="inputsource";


	String remediation="RemediationEffort";

	String impact = "Impact";
	String probability = "Probability";
	String likelihood = "Likelihood";
	String accuracy = "Accuracy";

	String ossaComponentSignature = "OssaComponentSignature";
	String ossaVulnerabilityId = "OssaVulnID";
	/**
	 * The field isOssaIssue and the method isOssaIssue() share a name, which Java allows since
	 * fields and methods live in separate namespaces.
	 */
	String isOssaIssue = "isOssaIssue";
	String ossaCwes = "ossaCwes";

	public abstract Set<String> getAudiences();

	public abstract String getRuleId();
	public abstract Map<String, String> getCovered();

	public abstract Set<String> getPackages();

	public abstract String getInputSource();

	public abstract String getKingdom();

	public abstract Set<String> getLanguages();

	/**
	 * 
	 * @return Numeric value corresponding to the 'remediation' constant
	 */
	public abstract float getRemediationConstant();

	/**
	 *
	 * @return A numeric value corresponding to Impact 
	 */
	float getImpact();

	/**
	 *
	 * @return A numeric value corresponding to Accuracy 
	 */
	float getAccuracy();

	/**
	 *
	 * @return A numeric value corresponding to Probability 
	 */
	float getProbability();

	/**
	 * This is a string that represents an OSSA component signature tied to an issue
	 * @return A string whose format and meaning is tied to the OSSA analyizer type
	 */
	String getOssaComponentSignature();

	/**
	 * A corresponding vulnerability Id tied to an OSSA issue
	 * @return a string that describes an OSSA vulnerability
	 */
	String getOssaVulnerabilityId();

	/**
	 * Is this an OSSA-based issue?
	 */
	boolean isOssaIssue();

	String getOssaCwes();


}
