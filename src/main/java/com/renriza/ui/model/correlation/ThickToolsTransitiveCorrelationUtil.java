/*
 * Supplies the issue-backed steps of the base class's transitive correlation run, working on a map
 * from instance IDs to issues given at construction. For each rule of type HYBRID it emits
 * (instance ID, collapse strategy GUID) pairs for issues that are not removed, and the base class
 * links these into groups. Before groups are saved, postProcessCorrelationSets clears the
 * correlation attributes on every issue in the map. saveCorrelationSet then stamps each group of
 * two or more with a group GUID and the correlated flag.
 */
package com.renriza.ui.model.correlation;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThickToolsTransitiveCorrelationUtil extends TransitiveCorrelationUtil {

    /**
     * Keyed by instance ID, the same key that appears in rule values and that saveCorrelationSet
     * looks up; values are used both as IssueHandle and as Issue.
     */
    private Map issues;

    public ThickToolsTransitiveCorrelationUtil(Map issues) {
        this.issues = issues;
    }

    public List<? extends Object> getHybridCorrelationRules() {
        return IntegrationUtil.getIssueCorrelationManager().getCorrelativusListByType(CorrelationRuleType.HYBRID);
    }

    /**
     * Removed issues are skipped here, which is why generate is told not to check removal again;
     * it is also told not to build correlation vector maps. A null result adds nothing for that
     * issue, while several descriptors add several pairs.
     */
    protected List<Object[]> getIssueRuleValues(Object correlationRule) {
        List<Object[]> ruleValues = new LinkedList<Object[]>();
        IssueCorrelativus rule = (IssueCorrelativus) correlationRule;
        for (Iterator iterator = issues.values().iterator(); iterator.hasNext();) {
            IssueHandle issue = (IssueHandle) iterator.next();
            if (IssueUtil.isRemoved(issue)) {
                continue;
            }
            List<CorrelatedIssueDescriptor> descriptors = rule.generate(issue, false, false);

            if (descriptors != null) {
                for (CorrelatedIssueDescriptor descriptor : descriptors) {
                    Object[] iidAndRuleValue = new Object[2];
                    iidAndRuleValue[0] = issue.getInstanceID();
                    iidAndRuleValue[1] = descriptor.getCollapseStrategyGUID();
                    ruleValues.add(iidAndRuleValue);
                }
            }
        }
        return ruleValues;
    }

    /**
     * A set with one member returns false, so the caller does not use up a group number; for
     * example, group 3 gets the GUID "Correlation Group 3". Each member must be a String ID
     * present in the map.
     */
    protected boolean saveCorrelationSet(Set<Object> result, int correlationGroupNumber) {
        if (result != null && result.size() > 1) {
            String guid = GROUP_NAME_PREFIX + correlationGroupNumber;

            for (Iterator iter = result.iterator(); iter.hasNext();) {
                final String iid = (String) iter.next();
                Issue issue = (Issue)issues.get(iid);
                issue.setAttribute(ModelConstants.CORRELATION_GUID, AttributeValueFactory.getStringAttributeValue(guid), IssueChangeType.SystemFiredEvent);
                issue.setAttribute(ModelConstants.CORRELATED, AttributeValueFactory.getAttributeValue(true), IssueChangeType.SystemFiredEvent);
            }

            return true;
        }
        return false;
    }

    /**
     * Clearing happens before any set is saved, so an issue that fell in a group on an earlier run
     * but is in no saved group now ends up with neither attribute.
     */
    protected void postProcessCorrelationSets(HashMap<Object, ArrayList<HashSet>> unvisitedNodes) {
        // We need to wipe out all correlation attributes before the sets are saved again
        clearAllExistingCorrelationAttributes();

        // Call into the base implementation that does the processing
        super.postProcessCorrelationSets(unvisitedNodes);
    }

    private void clearAllExistingCorrelationAttributes() {
        for (Iterator iterator = issues.values().iterator(); iterator.hasNext();) {
            IssueHandle issue = (IssueHandle) iterator.next();
            issue.setAttribute(ModelConstants.CORRELATION_GUID, null, IssueChangeType.SystemFiredEvent);
            issue.setAttribute(ModelConstants.CORRELATED, null, IssueChangeType.SystemFiredEvent);
        }
    }

    /**
     * The value is read once, when the class is initialised, and every later run reuses it.
     */
    private static final boolean CORRELATE_WITHIN_SAME_PRODUCT = IssueCorrelationManager.correlateWithinSameProduct();

    protected boolean correlateWithinSameProduct() {
        return CORRELATE_WITHIN_SAME_PRODUCT;
    }

    protected Object getIssueByIdentifier(final Object issueId) {
        return issues.get(issueId);
    }

    protected String getProductForIssue(Object issue) {
        return IssueUtil.getProduct((Issue) issue);
    }

    /**
     * The index counts only the attributes that are kept. With context attributes skipped, a chain
     * of [context, file, line] gives line the index 1. The result is -1 when the chain is empty or
     * lacks the attribute, which the base class treats as having no line attribute.
     */
    @Override
    protected int getAttributeNumber(Object correlationRule, IssueAttribute issueAttribute, boolean ignoreContextAttributes) {
        AttributeBasedIssueCorrelativus rule = (AttributeBasedIssueCorrelativus)correlationRule;

        List<IssueAttribute> attributes = rule.getAttributeChain();
        if (CollectionUtil.isEmpty(attributes)) {
            return -1;
        }
        int i = 0;
        for (IssueAttribute attribute : attributes) {
            if (ignoreContextAttributes && AttributeBasedIssueCorrelativus.isContextAttribute(attribute)) {
                continue;
            }

            if (issueAttribute.equals(attribute)) {
                return i;
            }

            i++;
        }

        return -1;
    }

    /**
     * Counts the whole chain, context attributes included, so the base class can tell that a rule
     * value with fewer parts has left its context attributes out.
     */
    @Override
    protected int getNumRuleAttributes(Object correlationRule) {
        AttributeBasedIssueCorrelativus rule = (AttributeBasedIssueCorrelativus)correlationRule;

        List<IssueAttribute> attributes = rule.getAttributeChain();

        return CollectionUtil.isEmpty(attributes) ? 0 : attributes.size();
    }

}
