package com.renriza.ui.model.correlation;

import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.CollectionUtil;
import com.renriza.util.MultiMap;
import com.renriza.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Joins issues into groups that share a rule value under any hybrid rule, directly or through a
 * chain of other issues. Each group is a connected component of issues linked by shared sets.
 */
public abstract class TransitiveCorrelationUtil {

    protected static final String GROUP_NAME_PREFIX = "Correlation Group ";

    public abstract List<? extends Object> getHybridCorrelationRules();

    protected abstract List<Object[]> getIssueRuleValues(Object correlationRule);

    public void buildTransitiveSets() {
        // Will start assigning correlation groups at 1
        int correlationGroupNumber = 1;

        // keys are iids, values are the correlation sets that contain the iid
        HashMap<Object, ArrayList<HashSet>> unvisitedNodes = new HashMap<Object, ArrayList<HashSet>>();

        for (Object correlationRule : getHybridCorrelationRules())

        {
            int numRuleAttributes = getNumRuleAttributes(correlationRule);
            List<Object[]> issueRuleValues = getIssueRuleValues(correlationRule);
            // Sets are local to one rule, so an equal value under two different rules yields two
            // separate sets.
            HashMap<String, HashSet> localCorrelationSetMap = new HashMap<String, HashSet>();
            // Keyed by the rule value with its line attribute removed.
            MultiMap<String, Object> nullLineNumberIssues = new MultiMap<String, Object>();
            for (Object[] iidAndCorValTuple : issueRuleValues) {

                Object issueId = iidAndCorValTuple[0];
                String ruleValue = (String) iidAndCorValTuple[1];

                HashSet trialCorrelationSet = null;

                // A rule value with fewer attributes than the rule is matched without the context attributes
                boolean ignoreContextAttributes = getNumAttributes(ruleValue) < numRuleAttributes;
                // -1 when the rule has no line attribute; such values get no empty-line handling.
                int lineAttributeIndex = getAttributeNumber(correlationRule, ImmutableAttributes.LINE_NUMBER, ignoreContextAttributes);
                // Issues with an empty or zero line number are recorded under their rule value
                // without the line attribute, so that they can later be joined to every correlation
                // set whose rule value differs only in the line number.
                if (lineAttributeIndex != -1) {
                    String line = getAttributeFromRuleValue(ruleValue, lineAttributeIndex);
                    // A zero-line issue still joins its own set below; this only records it for
                    // wider matching.
                    if (isEmptyOrZero(line)) {
                        String restOfValue = removeAttributeFromRuleValue(ruleValue, lineAttributeIndex);
                        nullLineNumberIssues.putIntoList(restOfValue, issueId);
                    }
                }

                ArrayList<HashSet> parentSets = unvisitedNodes.get(issueId);
                if (parentSets == null) {
                    parentSets = new ArrayList<HashSet>();
                    unvisitedNodes.put(issueId, parentSets);
                }

                trialCorrelationSet = localCorrelationSetMap.get(ruleValue);

                if (trialCorrelationSet == null) {
                    trialCorrelationSet = new HashSet();
                    localCorrelationSetMap.put(ruleValue, trialCorrelationSet);
                }

                trialCorrelationSet.add(issueId);

                parentSets.add(trialCorrelationSet);
            }


            // Runs after every value of this rule is grouped, so a zero-line issue reaches all
            // matching sets regardless of input order.
            if (!CollectionUtil.isEmpty(nullLineNumberIssues)) {
                for (Map.Entry<String, HashSet> entry : localCorrelationSetMap.entrySet()) {
                    String ruleValue = entry.getKey();
                    HashSet iids = entry.getValue();
                    // Recomputed per value, because the line index depends on whether context
                    // attributes are present.
                    boolean ignoreContextAttributes = getNumAttributes(ruleValue) < numRuleAttributes;
                    int lineAttributeIndex = getAttributeNumber(correlationRule, ImmutableAttributes.LINE_NUMBER, ignoreContextAttributes);
                    // With an index of -1 the value comes back unchanged.
                    String ruleValueWithoutLineNumber = removeAttributeFromRuleValue(ruleValue, lineAttributeIndex);
                    List<Object> matchingNullLineNumberIssues = nullLineNumberIssues.getList(ruleValueWithoutLineNumber);
                    if (!CollectionUtil.isEmpty(matchingNullLineNumberIssues)) {
                        iids.addAll(matchingNullLineNumberIssues);
                        for (Object matchingNullLineNumberIssue : matchingNullLineNumberIssues) {
                            ArrayList<HashSet> parentSets = unvisitedNodes.get(matchingNullLineNumberIssue);
                            if (parentSets == null) {
                                parentSets = new ArrayList<HashSet>();
                                unvisitedNodes.put(matchingNullLineNumberIssue, parentSets);
                            }
                            // Skips a set already listed, such as the zero-line issue's own set,
                            // which also matches its reduced value.
                            if (!parentSets.contains(iids)) {
                                parentSets.add(iids);
                            }
                        }
                    }
                }
            }
        }


        // Pruning must happen before traversal so discarded sets cannot link issues.
        postProcessCorrelationSets(unvisitedNodes);

        // Each pass removes at least the starting node from unvisitedNodes, so the loop ends.
        while (!unvisitedNodes.isEmpty()) {
            Object issueId = unvisitedNodes.keySet().iterator().next();


            // A TreeSet keeps the IDs sorted, so IDs must be mutually comparable.
            Set<Object> result = new TreeSet<Object>();

            processTransitiveCorrelation(issueId, unvisitedNodes, result);


            // We'll only increment the correlation group number if we
            // actually persist a set
            boolean saved = saveCorrelationSet(result, correlationGroupNumber);

            if (saved) {
                correlationGroupNumber++;
            }
        }
    }

    /**
     * null or "" gives true. Numbers are truncated: "0", "0.7" and "-0.9" give true, "1.0" gives
     * false. Non-numeric text gives false.
     */
    private static boolean isEmptyOrZero(String line) {
        if (StringUtil.isEmpty(line)) {
            return true;
        }

        try {
            return (int)Float.parseFloat(line) == 0;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Counts '|' plus one, so "a|b|c" gives 3 and "" gives 1.
     */
    private int getNumAttributes(String ruleValue) {
        int numDelimiters = 0;
        for (int i = 0; i < ruleValue.length(); i++) {
            if (ruleValue.charAt(i) == '|') {
                numDelimiters++;
            }
        }

        // N delimiters means N+1 attributes
        return numDelimiters + 1;
    }

    protected abstract int getAttributeNumber(Object correlationRule, IssueAttribute attribute, boolean ignoreContextAttributes);

    protected abstract int getNumRuleAttributes(Object correlationRule);

    /**
     * Returns null when the index lies past the last part.
     */
    private String getAttributeFromRuleValue(String ruleValue, int attributeIndex) {
        String[] parts = StringUtil.splitToArray(ruleValue, '|');
        if (parts.length <= attributeIndex) {
            return null;
        }
        return parts[attributeIndex];
    }

    /**
     * "a|5|c" with index 1 gives "a|c". A negative or out-of-range index returns the value
     * unchanged.
     */
    private String removeAttributeFromRuleValue(String ruleValue, int lineAttributeIndex) {
        List<String> parts = StringUtil.split(ruleValue, '|');
        if (CollectionUtil.isEmpty(parts) || lineAttributeIndex < 0 || parts.size() <= lineAttributeIndex) {
            return ruleValue;
        }
        parts.remove(lineAttributeIndex);
        return StringUtil.join(parts, "|");
    }

    /**
     * Allow subclasses to implement different behavior
     */
    protected abstract boolean correlateWithinSameProduct();

    /**
     * These are generic so that subclasses can use their own issue types
     */
    protected abstract Object getIssueByIdentifier(final Object issueId);

    protected abstract String getProductForIssue(Object issue);

    /**
     * When correlation must span products, sets whose issues all share one product are dropped
     * from every node holding them. Nodes left with no sets are then removed entirely.
     */
    protected void postProcessCorrelationSets(HashMap<Object, ArrayList<HashSet>> unvisitedNodes) {
        Iterator<Map.Entry<Object, ArrayList<HashSet>>> iidIterator = unvisitedNodes.entrySet().iterator();
        while (iidIterator.hasNext()) {
            Map.Entry<Object, ArrayList<HashSet>> entry = iidIterator.next();
            Object iid = entry.getKey();
            ArrayList<HashSet> sets = entry.getValue();
            if (!correlateWithinSameProduct()) {
                // Only keep sets that span more than one product
                Iterator<HashSet> setsIterator = sets.iterator();
                while (setsIterator.hasNext()) {
                    HashSet set = setsIterator.next();
                    Set<String> products = new HashSet<String>();
                    Iterator<Object> setIterator = set.iterator();
                    while (setIterator.hasNext()) {
                        Object issueId = setIterator.next();
                        final Object issue = getIssueByIdentifier(issueId);
                        String product = getProductForIssue(issue);
                        products.add(product);
                        // Two products are enough to keep the set, so the scan stops early.
                        if (products.size() > 1) {
                            break;
                        }
                    }
                    if (products.size() <= 1) {
                        setsIterator.remove();
                    }
                }
            }

            // If there are no sets left, get rid of this node, it won't be used any more
            if (sets.isEmpty()) {
                // A removed node can never start a group, and since its sets were dropped
                // everywhere, no other node can reach it.
                iidIterator.remove();
            }
        }
    }

    /**
     * Saves the calculated correlation set, and returns true if this is an actual
     * hit (more than one result).
     *
     * @param result the calculated correlation set (set of issues iids that are
     *               correlated together)
     * @param correlationGroupNumber the correlation group number; will be unique for this correlation
     *                               run
     * @return true if a legitimate correlation was found
     */
    protected abstract boolean saveCorrelationSet(Set<Object> result, int correlationGroupNumber);

    /**
     * Breadth-first walk over shared sets. Each ID enters result and the queue once. Each node is
     * expanded once, and each set is read once.
     */
    private void processTransitiveCorrelation(Object issueId, HashMap<Object, ArrayList<HashSet>> unvisitedNodes, Set<Object> result) {
        // FIFO queue with no bound; only this thread uses it.
        Queue<Object> processingQueue = new LinkedBlockingQueue<Object>();

        result.add(issueId);
        processingQueue.add(issueId);

        // While we have nodes in the processingQueue whose correlation sets haven't been looked at..
        while (!processingQueue.isEmpty()) {
            Object currentIssueId = processingQueue.remove();

            // Removing the entry marks the node visited. Null means there are no sets left to
            // follow.
            ArrayList<HashSet> parentSets = unvisitedNodes.remove(currentIssueId);
            if (parentSets != null) {
                for (HashSet parentSet : parentSets) {
                    if (!parentSet.isEmpty()) {
                        Iterator<Object> iter = parentSet.iterator();
                        while (iter.hasNext()) {
                            Object correlatedId = iter.next();

                            if (!result.contains(correlatedId)) {
                                processingQueue.add(correlatedId);
                                result.add(correlatedId);
                            }
                        }
                    }
                    // Clearing means other members of this set find it empty later and skip the
                    // rescan.
                    parentSet.clear();
                }
            }
        }
    }
}
