/*
 * Mutable holder of one rule's metadata, keyed by the rule id given at construction; a loader
 * fills it through the setters and add methods, and readers use the RuleMetaData getters. The
 * package, language and covered collections are created lazily on the first add, so their getters
 * return null until something is added, while the audience set is whatever reference setAudience
 * last stored. Getters hand out the stored collections themselves, so changes made by a caller
 * show up in this object.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.interfaces.RuleMetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RuleMetaDataImpl implements RuleMetaData {

    private Set<String> audience;
    private String ruleId;
    private Set<String> packages;
    private String inputSource;
    private HashMap<String, String> covered;
    private String kingdom;
    private Set<String> languages;
    /**
     * Like the other float fields, this reads as 0 until its setter runs; it is filled only by
     * setRemediation.
     */
    private float remediationConstant;
    private float probability;
    private float accuracy;
    private float impact;
    private String ossaComponentSignature;
    private String ossaVulnerabilityId;
    private boolean isOssaIssue;
    private String ossaCwes;

    public RuleMetaDataImpl(String ruleId) {
        super();
        this.ruleId = ruleId;
    }

    public void setAudience(Set<String> audience) {
        this.audience = audience;
    }

    /**
     * Duplicates collapse because packages is a HashSet; adding "a", "a", "b" leaves two entries.
     */
    public void addPackage(String value) {
        if (packages == null) {
            packages = new HashSet<String>();
        }
        packages.add(value);
    }

    public void setInputSource(String inputSource) {
        this.inputSource = inputSource;
    }

    /**
     * A second call with the same category name replaces the earlier value, since covered is a map
     * keyed by that name.
     */
    public void addCovered(String catName, String value) {
        if (covered == null) {
            covered = new HashMap<String, String>();
        }
        covered.put(catName, value);
    }

    public void setKingdom(String kingdom) {
        this.kingdom = kingdom;
    }

    public void addLanguage(String language) {
        if (languages == null) {
            languages = new HashSet<String>();
        }
        languages.add(language);
    }

    public void setImpact(float impact) {
        this.impact = impact;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    @Override
    public Set<String> getAudiences() {
        return audience;
    }

    @Override
    public String getRuleId() {
        return ruleId;
    }

    @Override
    public Map<String, String> getCovered() {
        return covered;
    }

    @Override
    public Set<String> getPackages() {
        return packages;
    }

    @Override
    public String getInputSource() {
        return inputSource;
    }

    @Override
    public String getKingdom() {
        return kingdom;
    }

    @Override
    public Set<String> getLanguages() {
        return languages;
    }

    @Override
    public float getRemediationConstant() {
        return remediationConstant;
    }

    @Override
    public float getProbability() {
        return probability;
    }

    @Override
    public float getImpact() {
        return impact;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Takes a boxed Float that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Fills remediationConstant, which getRemediationConstant returns; as with setAccuracy, a null
     * argument throws NullPointerException when unboxed.
     */
    public void setRemediation(Float remediation) {
        this.remediationConstant = remediation;
    }

    @Override
    public String getOssaComponentSignature() {
        return ossaComponentSignature;
    }

    public void setOssaComponentSignature(String value) {
        ossaComponentSignature = value;
    }

    @Override
    public String getOssaVulnerabilityId() {
        return ossaVulnerabilityId;
    }

    public void setOssaVulnerabilityId(String value) {
        ossaVulnerabilityId = value;
    }

    /**
     * False until setOssaIssue(true) is called.
     */
    @Override
    public boolean isOssaIssue() {
        return isOssaIssue;
    }

    public void setOssaIssue(boolean ossaIssue) {
        isOssaIssue = ossaIssue;
    }

    @Override
    public String getOssaCwes() {
        return ossaCwes;
    }

    public void setOssaCwes(String value) {
        ossaCwes = value;
    }
}
