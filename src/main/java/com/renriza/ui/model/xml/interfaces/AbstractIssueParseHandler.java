/*
 * Fills the derived metadata of one parsed issue before it is stored. `finishIssue` sets the
 * package name, the product and the source and sink data taken from the vulnerability trace.
 * `setSinkRuleMetaData` or `fallbackAllMetaInfo` then fills defender coverage, remediation
 * constant, impact, probability and accuracy, and recomputes likelihood and priority from them.
 * Rule values are used first, then the legacy category mapping, looked up through one lazily
 * created `AltCategoryProvider` that the fallback methods share. A value of 0 means "not set"
 * throughout, both for the issue's current values and for looked-up values.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.pub.issueparsing.ParsedVulnerability;
import com.renriza.pub.issueparsing.PriorityValues;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.util.AltCategoryProvider;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.CategoryMappingsProvider;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractIssueParseHandler implements InternalIssueParseHandler {
    /**
     * Passed to `setProduct` in `finishIssue` and used as the product key for category mapping in
     * `getCategoryNames`.
     */
    protected String product;
    /**
     * Created by whichever fallback method needs it first, then reused for the life of this
     * handler.
     */
    private AltCategoryProvider altCatProvider = null;

    protected AbstractIssueParseHandler(String product) {
        this.product = product;
    }

    /**
     * The four custom attribute setters throw unless a subclass overrides them;
     * `setSinkRuleMetaData` calls `setStringCustomAttribute` whenever the rule carries ossa data.
     */
    public void setIntegerCustomAttribute(String name, Integer value) {
        throw new UnsupportedOperationException();
    }

    public void setDecimalCustomAttribute(String name, BigDecimal value) {
        throw new UnsupportedOperationException();
    }

    public void setDateCustomAttribute(String name, Date value) {
        throw new UnsupportedOperationException();
    }

    public void setStringCustomAttribute(String name, String value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void processVulnTrace() {
        // With no trace nothing changes; otherwise each value is written only when present, so a
        // missing item leaves the issue's earlier value in place.
        VulnTrace vulnTrace = getVulnTrace();
        if (vulnTrace != null) {
            String sourceValue = getSourceValue(vulnTrace);
            // A null source or the literal "..()" is not stored.
            if ((sourceValue != null) && (!"..()".equals(sourceValue))) {
                setSource(sourceValue);
            }
            String sourceContext = getSourceContext(vulnTrace); // may be null
            if (sourceContext != null) {
                setSourceContext(getSourceContext(vulnTrace));
            }
            String sourceFileValue = getSourceFileValue(vulnTrace);
            if (sourceFileValue != null) {
                setSourceFile(sourceFileValue);
            }
            // 0 stands for "no line"; `getSourceLineValue` returns 0 when there is no usable
            // source element.
            int sourceLineValue = getSourceLineValue(vulnTrace); //optional
            if (sourceLineValue != 0) {
                setSourceLine(sourceLineValue);
            }


            String sinkValue = getSinkValue(vulnTrace);
            if (sinkValue != null) {
                setSink(sinkValue);
            }
            String sinkContext = getSinkContext(vulnTrace); // may be null
            if (sinkContext != null) {
                setSinkContext(sinkContext);
            }
        }
    }

    @Override
    public void fallbackAllMetaInfo() {
        // Coverage is filled first, then the priority inputs, which end with likelihood and
        // priority.
        fallbackCovered();
        fallbackPriorityValues();
    }

    public void fallbackCovered() {
        // The key is the plain category; the looked-up value is set even when the mapping returns
        // nothing for it.
        String category = getLegacyMappingCategory();
        if (null == altCatProvider) {
            altCatProvider = new AltCategoryProvider();
        }
        setDefenderCovered(altCatProvider.getLegacyMappingValue(category, ImmutableAttributes.COVERED_DEFENDER.getString()));
    }

    private String getLegacyMappingCategory() {
        // The pentest flag decides which form of the category `getCategory` returns for the
        // lookup.
        boolean isPentestIssue = IssueUtil.isPentest(getAnalyzer());

        //use the plain category to lookup the legacy mapping
        return getCategory(isPentestIssue);
    }

    public void fallbackPriorityValues() {
        String analyzer = getAnalyzer();
        String category = getLegacyMappingCategory();
        String analyzerDotCategory = IssueUtil.getAnalyzerDotCategory(analyzer, category);

        // The remediation constant is taken from the mapping whenever the mapping gives a nonzero
        // value, even if the issue already has one.
        processFallbackRemediationConstant(analyzerDotCategory);

        if (IssueUtil.isFindbugs(analyzer)) {
            // Findbugs issues get fixed values in place of any mapped ones.
            setFindbugsPriorityValues();
        } else {
            float existingImpact = getImpact();
            // Each metric is looked up only when the issue has none yet (0).
            if (existingImpact == 0) {
                processFallbackImpact(analyzerDotCategory);
            }

            float existingProbability = getProbability();
            if (existingProbability == 0) {
                processFallbackProbability(analyzerDotCategory);
            }

            float existingAccuracy = getAccuracy();
            if (existingAccuracy == 0) {
                processFallbackAccuracy(analyzerDotCategory);
            }
        }

        // Recomputes likelihood and priority from the final values.
        setLikelihoodAndPriority();
    }

    /**
     * Example: severity 4.0 gives probability 3.0, and severity 3.0 gives 1.0; accuracy and impact
     * are always 2.0.
     */
    private void setFindbugsPriorityValues() {
        //for Findbugs
        setAccuracy(2.0F);
        setImpact(2.0F);

        //Findbugs priority depends only on severity
        float severity = getSeverity();
        if (severity >= 3.5F) {
            setProbability(3.0F);
        } else {
            setProbability(1.0F);

        }
    }


    /**
     * These no-argument overloads rebuild the analyzer.category key from the issue's current
     * analyzer and category.
     */
    private void processFallbackAccuracy() {
        processFallbackAccuracy(getAnalyzerDotCategory());
    }


    private void processFallbackAccuracy(String analyzerDotCategory) {
        if (null == altCatProvider) {
            altCatProvider = new AltCategoryProvider();
        }
        // `getFloat` turns a missing or unparseable mapping value into 0, and 0 leaves the current
        // accuracy untouched.
        String accuracy = altCatProvider.getAccuracy(analyzerDotCategory);
        float acc = getFloat(accuracy);
        if (acc != 0) {
            setAccuracy(acc);
        }
    }

    private void processFallbackImpact() {
        processFallbackImpact(getAnalyzerDotCategory());
    }


    private void processFallbackImpact(String analyzerDotCategory) {
        if (null == altCatProvider) {
            altCatProvider = new AltCategoryProvider();
        }
        String impact = altCatProvider.getImpact(analyzerDotCategory);
        float val = getFloat(impact);
        if (val != 0) {
            setImpact(val);
        }
    }


    private void processFallbackProbability() {
        processFallbackProbability(getAnalyzerDotCategory());
    }

    private void processFallbackProbability(String analyzerDotCategory) {
        if (null == altCatProvider) {
            altCatProvider = new AltCategoryProvider();
        }
        String probability = altCatProvider.getProbability(analyzerDotCategory);
        float val = getFloat(probability);
        if (val != 0) {
            setProbability(val);
        }
    }


    private void processFallbackRemediationConstant() {
        processFallbackRemediationConstant(getAnalyzerDotCategory());
    }

    private void processFallbackRemediationConstant(String analyzerDotCategory) {
        if (null == altCatProvider) {
            altCatProvider = new AltCategoryProvider();
        }
        String remdiationConstant = altCatProvider.getRemediationConstant(analyzerDotCategory);
        float remdiationConstantFloat = getFloat(remdiationConstant);
        if (remdiationConstantFloat != 0) {
            setRemediationConstant(remdiationConstantFloat);
        }
    }

    private String getAnalyzerDotCategory() {
        String category = getLegacyMappingCategory();
        String analyzer = getAnalyzer();
        return IssueUtil.getAnalyzerDotCategory(analyzer, category);
    }

    protected String getSinkContext(VulnTrace vulnTrace) {
        // While persisting, the values stored on the trace are read; otherwise they are derived
        // from its path elements, with the primary element as sink.
        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSinkContext();
        } else {
            PathElement sink = vulnTrace.getPrimary();
            return sink != null ? sink.getContext() : null;
        }
    }

    protected String getSourceContext(VulnTrace vulnTrace) {
        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSourceContext();
        } else {
            PathElement source = vulnTrace.getSource();
            // A source that is null or reports `isNull` yields no context.
            return source != null && !source.isNull() ? source.getContext() : null;
        }
    }

    protected String getSourceFileValue(VulnTrace vulnTrace) {
        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSourceFileValue();
        } else {
            PathElement source = vulnTrace.getSource();
            return source != null && !source.isNull() ? source.getFullPath() : null;
        }
    }

    protected int getSourceLineValue(VulnTrace vulnTrace) {
        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSourceLineValue();
        } else {
            PathElement source = vulnTrace.getSource();
            return source != null && !source.isNull() ? source.getLineNumber() : 0;
        }
    }

    protected static String getSinkValue(VulnTrace vulnTrace) {

        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSinkValue();
        } else {
            PathElement sink = vulnTrace.getPrimary();
            // The sink value is the qualified function name built from the primary element.
            return sink != null && !sink.isNull() ? SCAPrettyPrinter.buildQualifiedFunctionName(sink) : null;
        }
    }

    protected static String getSourceValue(VulnTrace vulnTrace) {

        if (PersistenceManager.getInstance().persisting()) {
            return vulnTrace.getSourceValue();
        } else {
            PathElement source = vulnTrace.getSource();
            return source != null && !source.isNull() ? SCAPrettyPrinter.buildQualifiedFunctionName(source) : null;
        }
    }

    /**
     * Order matters: the package name is computed from the file name if still empty, then the
     * product is set, then the trace data is copied.
     */
    public void finishIssue() {
        ensurePackageInit(getPackageName());
        setProduct(product);
        processVulnTrace();
    }

    @Override
    public void setSinkRuleMetaData(RuleMetaData sinkRuleMetaData) {
        Map<String, String> covered = sinkRuleMetaData.getCovered();

        // add defender covered
        String defenderCovered = null == covered ? null : covered.get(ImmutableAttributes.COVERED_DEFENDER.getString());
        // A missing map, missing entry or "None" falls back to the legacy mapping.
        if (defenderCovered != null && !"None".equals(defenderCovered)) {
            setDefenderCovered(defenderCovered);
        } else {
            fallbackCovered();
        }

        //add remediation constant, impact, probability, accuracy
        float existingRemdiationConstant = getRemediationConstant();
        if (existingRemdiationConstant == 0) {
            float remdiationConstant = sinkRuleMetaData.getRemediationConstant();
            if (remdiationConstant != 0) {
                setRemediationConstant(remdiationConstant);
            } else {
                processFallbackRemediationConstant();
            }
        }
        float existingImpact = getImpact();
        if (existingImpact == 0) {
            float impact = sinkRuleMetaData.getImpact();
            if (impact != 0) {
                setImpact(impact);
            } else {
                processFallbackImpact();
            }
        }
        float existingProbability = getProbability();
        if (existingProbability == 0) {
            float probability = sinkRuleMetaData.getProbability();
            if (probability != 0) {
                setProbability(probability);
            } else {
                processFallbackProbability();
            }
        }
        float existingAccuracy = getAccuracy();
        if (existingAccuracy == 0) {
            float acc = sinkRuleMetaData.getAccuracy();
            if (acc != 0) {
                setAccuracy(acc);
            } else {
                processFallbackAccuracy();
            }
        }
        // Runs after all four inputs are settled, because likelihood and priority are computed
        // from them.
        setLikelihoodAndPriority();

        // add ossa meta data
        if (sinkRuleMetaData.getOssaVulnerabilityId() != null) {
            setStringCustomAttribute("ossaVulnerabilityId", sinkRuleMetaData.getOssaVulnerabilityId());
        }
        if (sinkRuleMetaData.getOssaComponentSignature() != null) {
            // Splits "group/artifact - version". Example: "org.foo/bar-lib - 1.2" gives group
            // "org.foo", artifact "bar-lib" and version "1.2". A non-matching signature is still
            // stored whole.
            Pattern pattern = Pattern.compile("([^/]*)/(\\S*)\\s-\\s(.*)");
            Matcher matcher = pattern.matcher(sinkRuleMetaData.getOssaComponentSignature());
            setStringCustomAttribute("ossaComponentSignature", sinkRuleMetaData.getOssaComponentSignature());
            if (matcher.matches()) {
                setStringCustomAttribute("ossaComponentGroup", matcher.group(1));
                setStringCustomAttribute("ossaComponentArtifact", matcher.group(2));
                setStringCustomAttribute("ossaComponentVersion", matcher.group(3));

            }
        }

        // add ossa cwes
        if (sinkRuleMetaData.getOssaCwes() != null) {
            setStringCustomAttribute("ossaCwes", sinkRuleMetaData.getOssaCwes());
        }
    }

    /**
     * Likelihood comes from probability, accuracy and confidence; priority comes from that
     * likelihood and impact.
     */
    private void setLikelihoodAndPriority() {
        //compute likelihood and priority
        float confidence = getConfidence();
        float probability = getProbability();
        float accuracy = getAccuracy();
        float impact = getImpact();


        float likelihood = AttributeValueFactory.getLikelihood(probability, accuracy, confidence);
        setLikelihood(likelihood);

        PriorityValues priority = AttributeValueFactory.getPriorityValue(likelihood, impact);
        setPriority(priority);
    }


    /**
     * Stores and returns the computed name, or returns "" without storing anything when the file
     * name is empty.
     */
    protected String initPackageName() {
        String fileName = getFileName();

        if (!StringUtil.isEmpty(fileName)) {
            String packageNameCalc = createPackageName(fileName);
            setPackageName(packageNameCalc);
            return packageNameCalc;
        }
        return "";
    }


    /**
     * A non-empty name is returned unchanged; an empty one triggers computation from the file
     * name.
     */
    protected String ensurePackageInit(String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return initPackageName();
        }
        return packageName;
    }

    /**
     * Uses the directory part of the path, with both separator kinds turned into dots and any
     * trailing dot dropped, so the directory "a/b\c/" becomes "a.b.c". A file with no directory
     * part gets the localized "none" text.
     */
    public static String createPackageName(String fileName) {
        int shortFileNameLength = FileUtil.getShortFileName(fileName).length();
        String dirName = fileName.substring(0, fileName.length() - shortFileNameLength);
        if (dirName.length() == 0) {
            return ModelMessages.getRES_NONE();
        }

        // convert \ and / directory separators to .
        String packageName = StringUtil.replaceAll(dirName, "\\", ".");
        packageName = StringUtil.replaceAll(packageName, "/", ".");

        // delete any trailing .
        if (packageName.endsWith(".")) {
            packageName = packageName.substring(0, packageName.length() - 1);
        }

        // start the package at the last occurrence of one of the following headers
        String[] packageHeaders = new String[]{"com", "org", "net", "src"};
        // Headers are tried in the order com, org, net, src, and the first one found wins even if
        // a later header occurs further along. A header must have a dot on both sides, so a final
        // segment such as "com" never matches.
        for (int i = 0; i < packageHeaders.length; i++) {
            String packageHeader = packageHeaders[i];
            int index = FileUtil.findLastIndex("." + packageHeader + ".", packageName);
            if (index != -1) {
                return packageName.substring(index);
            }
        }
        return packageName;
    }


    /**
     * Returns 0 for null, for any value that is not a `FloatAttributeValue`, and for a value whose
     * conversion throws `NumberFormatException`.
     */
    protected float getFloatAttributeValue(AttributeValue value) {
        if (value instanceof FloatAttributeValue) {
            try {
                return ((FloatAttributeValue) value).toFloat();
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    protected int getIntAttributeValue(AttributeValue value) {
        if (value != null )
            if (value instanceof FloatAttributeValue) {
                try {
                    return ((FloatAttributeValue) value).toInt();
                } catch (NumberFormatException e) {
                }
            }
        return 0;
    }

    /**
     * Example: "2.5" gives 2.5, while null or "abc" give 0, which callers read as "no value".
     */
    protected float getFloat(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    /**
     * Mutable holder for the four category strings of one vulnerability; each stays null until
     * set.
     */
    protected static class CategoryNames {
        private String category = null;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        private String mappedCategory = null;

        public String getMappedCategory() {
            return mappedCategory;
        }

        public void setMappedCategory(String mappedCategory) {
            this.mappedCategory = mappedCategory;
        }

        private String type = null;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String subType = null;

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }

    protected CategoryNames getCategoryNames(ParsedVulnerability parsedVulnType) {
        // The unmapped category is built from the vulnerability type and subtype.
        String unmappedCategory = IssueUtil.getCategoryString(
                parsedVulnType.getVulnerabilityType(),
                parsedVulnType.getVulnerabilitySubType());

        // When mapping is requested, the first mapping for this handler's product is used;
        // otherwise the parser's own mapped category is taken.
        String mappedCategory = parsedVulnType.isPerformCategoryMapping() ?
                CategoryMappingsProvider.getInstance().getFirstCategoryMappingValue(unmappedCategory, product) :
                parsedVulnType.getMappedCategory();

        CategoryNames categoryNames = new CategoryNames();

        // Both branches set category, type and subtype; only a non-null mapping fills
        // `mappedCategory`, which otherwise stays null.
        if (mappedCategory == null) {
            categoryNames.setType(parsedVulnType.getVulnerabilityType());
            categoryNames.setSubType(parsedVulnType.getVulnerabilitySubType());
            categoryNames.setCategory(unmappedCategory);

        } else {
            categoryNames.setCategory(unmappedCategory);
            categoryNames.setMappedCategory(mappedCategory);
            categoryNames.setType(parsedVulnType.getVulnerabilityType());
            categoryNames.setSubType(parsedVulnType.getVulnerabilitySubType());

        }

        return categoryNames;
    }
}
