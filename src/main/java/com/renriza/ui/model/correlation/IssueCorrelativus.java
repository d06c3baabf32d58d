package com.renriza.ui.model.correlation;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.render.AttributeBasedFormatter;

import java.util.Comparator;
import java.util.List;

/**
 * A correlation rule which applies to {@link Issue}s.
 * 
 */
public interface IssueCorrelativus extends HasSize {

    /**
     * Generate the {@link CorrelatedIssueDescriptor}s for the specified {@link Issue} under this
     * {@link IssueCorrelativus correlation rule}.
     * @param issue The {@link Issue} on which to perform this correlation rule evaluation.
     * @param shouldCheckRemoved whether should check if an issue has been removed; this should only be false if the
     * caller has already validated that the specified issue has NOT been removed
     * @param shouldBuildCorrelationVectorMap if true, will build correlationVectorMap for the {@link CorrelatedIssueDescriptor}
     * @return the list of {@link CorrelatedIssueDescriptor}s, or null if none can be generated.
     */
    List<CorrelatedIssueDescriptor> generate(Issue issue, boolean shouldCheckRemoved, boolean shouldBuildCorrelationVectorMap);

    String getDisplayName();

    AttributeBasedFormatter getComponentFormatter();

    AttributeBasedFormatter getNameFormatter();

    Comparator<Issue> getComparator();

    String correlationRuleDisplayName();

    String correlationRuleGUID();

    /**
     * Used to select rules by kind; the transitive correlation pass asks only for HYBRID rules.
     */
    CorrelationRuleType getCorrelationRuleType();
}
