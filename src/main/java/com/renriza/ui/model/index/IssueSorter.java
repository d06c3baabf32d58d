/*
 * Builds the nested tree of issue groups shown to the user. getIssueGroups takes the first
 * grouping type, makes one group per attribute value with the matching issues, recurses on the
 * remaining types with each group's issues, and sorts every level with one comparator. For shared
 * trace node grouping below the root, the values and their issues come from a map built from each
 * issue's trace paths instead of the index. Groups with the same weight and the same sorted child
 * list can then be folded into collapse groups. A canceller is checked throughout, and
 * cancellation makes the method return null; countDefaultVisibleIssues counts the issues a content
 * provider does not hide.
 */
package com.renriza.ui.model.index;

import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.MultipleIssueGroup;
import com.renriza.ui.model.issue.TraceNodeCollapseGroup;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.Canceller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IssueSorter {
    /**
     * Delegates straight to the index; canceller may be null, as the two-argument overload passes
     * it.
     */
    public static List<AttributeValue> getKnownValues(IssueIndex index, IssueAttribute issueAttribute, Canceller canceller) {
        return index.getAttributeValues(issueAttribute, canceller);
    }
    
    public static List<AttributeValue> getKnownValues(IssueIndex index, IssueAttribute issueAttribute) {
        return getKnownValues(index, issueAttribute, null);
    }
    
    /**
     * Same as the next overload with no canceller.
     */
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, UserInfoProvider userInfoProvider) {
    	return getIssueGroups(index, gts, refinementSet, collapse, removeEmptyGroups, isUsingShort, userInfoProvider, null);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, UserInfoProvider userInfoProvider, Canceller canceller) {
    	// Chain of defaults: no group whitelist and collapseSharedNodes true here, then
    	// sortAllByIssueCount false, which picks alphabetical order, and rootGrouping true.
    	return getIssueGroups(index, gts, refinementSet, null, collapse, removeEmptyGroups, isUsingShort, true, userInfoProvider, canceller);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, Map<GroupingType, String> filteredGroupsWhiteList, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, UserInfoProvider userInfoProvider, Canceller canceller) {
    	return getIssueGroups(index, gts, refinementSet, filteredGroupsWhiteList, collapse, removeEmptyGroups, isUsingShort, true, userInfoProvider, canceller);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, Map<GroupingType, String> filteredGroupsWhiteList, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, boolean collapseSharedNodes, UserInfoProvider userInfoProvider, Canceller canceller) {
        return getIssueGroups(index, gts, refinementSet, filteredGroupsWhiteList, collapse, removeEmptyGroups, isUsingShort, collapseSharedNodes, userInfoProvider, false, canceller);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, boolean collapseSharedNodes, UserInfoProvider userInfoProvider, Canceller canceller) {
        return getIssueGroups(index, gts, refinementSet, null, collapse, removeEmptyGroups, isUsingShort, collapseSharedNodes, userInfoProvider, false, canceller);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, boolean collapseSharedNodes, UserInfoProvider userInfoProvider, boolean sortAllByIssueCount, Canceller canceller) {
        return getIssueGroups(index, gts, refinementSet, null, collapse, removeEmptyGroups, isUsingShort, collapseSharedNodes, userInfoProvider, sortAllByIssueCount, canceller);
    }
    
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, Map<GroupingType, String> filteredGroupsWhiteList, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, boolean collapseSharedNodes, UserInfoProvider userInfoProvider, boolean sortAllByIssueCount, Canceller canceller) {
    	// COUNT_90 is used when sortAllByIssueCount is set, otherwise ALPHABETHICALLY_AZ; the call
    	// below marks this as the root level.
    	IssueSortComparator sort = sortAllByIssueCount ? IssueSortOrder.COUNT_90.getComparator() : IssueSortOrder.ALPHABETHICALLY_AZ.getComparator();
        return getIssueGroups(index, gts, refinementSet, filteredGroupsWhiteList, collapse, removeEmptyGroups, isUsingShort, collapseSharedNodes, sort, userInfoProvider, true, canceller);
    }
    
    /**
     * Recursive core: each call handles gts.get(0) and recurses on the rest, so a list of two
     * types gives two group levels above the issues. It returns null if the canceller fired.
     */
    public static List<Issue> getIssueGroups(IssueIndex index, List<GroupingType> gts, Set<IssueHandle> refinementSet, Map<GroupingType, String> filteredGroupsWhiteList, boolean collapse, boolean removeEmptyGroups, boolean isUsingShort, boolean collapseSharedNodes, IssueSortComparator sort, UserInfoProvider userInfoProvider,  boolean rootGrouping, Canceller canceller) {
        // The same comparator is configured once here and reused for every sort at this level and
        // below.
        sort.setUsingShort(isUsingShort);
        List<Issue> result = new ArrayList<Issue>();
        // With no grouping types left, control skips to the else branch, which returns the issues
        // themselves as leaves.
        if (gts.size() >= 1) {
            // Grab first element of collection
            GroupingType currentGrouping = gts.get(0);

            boolean groupBySharedTraceNodes = currentGrouping.equals(GroupingType.SHARED_TRACE_NODE);
            // In case this is trace nodes group we have to build ad-hoc index
            Map<AttributeValue, Collection<IssueHandle>> traceNodesToIssuesMap = null;
            if (groupBySharedTraceNodes) {
                // At the root no ad-hoc map is built. Names and issues then come from the index as
                // for any grouping, but the shared trace node rules below still apply: groups need
                // two issues and become MultipleIssueGroups.
                if ( !rootGrouping ) {
	                traceNodesToIssuesMap = new HashMap<AttributeValue, Collection<IssueHandle>>();
	                // Filter all issues
	                for (IssueHandle issue : refinementSet) {
	                    // Missing or non-trace values yield no nodes for that issue.
	                    final VulnTrace trace = (VulnTrace) issue.getAttribute(ImmutableAttributes.ANALYSIS_TRACE);
	                    // The issue trace could be missing. In this case skip it
	                    if (trace == null) {
	                        continue;
	                    }
	                    // An issue is added once per path element, so it can appear several times
	                    // in one node's list, for example when two of its paths pass the same
	                    // node. The HashSet copy further down removes these repeats.
	                    for (int i=0; i < trace.getNumberOfPaths(); i++) {
	                        for (PathElement element: trace.getPath(i)) {
	                            if ( canceller != null && canceller.isCanceled() ) {
	                            	// Returning null here tells the caller to stop too.
	                            	return null;
	                            }
	                            final AttributeValue val = AttributeValueFactory.getTraceNodeAttributeValue(element);
	                            Collection<IssueHandle> issueList = traceNodesToIssuesMap.get(val);
	                            if (issueList == null) {
	                                issueList = new ArrayList<IssueHandle>();
	                                traceNodesToIssuesMap.put(val, issueList);
	                            }
	                            issueList.add(issue);
	                        }
	                    }
	                }
                }
            }
            
            // Obtain all distinct names of grouping elements'
            Collection<AttributeValue> groupNames = traceNodesToIssuesMap != null ? traceNodesToIssuesMap.keySet() : getKnownValues(index, currentGrouping.getAttribute(), canceller);

            // Tuning we collapse the trace nodes which contain the same issue list.
            // The first map is from weight - everything exactly the number of hits can be collapsed to one node.
            Map<Integer, Map<Integer, List<IssueGroup>>> mapFromWeightToTraceNodeGroups = (groupBySharedTraceNodes && collapseSharedNodes) ? new HashMap<Integer, Map<Integer, List<IssueGroup>>>() : null;
            
            // Over each distinct value, a group is built and either added to result or, for
            // collapsible shared trace nodes, held in the weight/hash map for the second pass
            // below.
            for (AttributeValue attValue: groupNames) {
                if ( canceller != null && canceller.isCanceled() ) {
                	// Leaving early is turned into a null result by the check after the loop.
                	break;
                }
                // When the whitelist has a filter string for this grouping type, only values
                // matching it are kept; a type with no entry keeps all values.
                if(filteredGroupsWhiteList != null && filteredGroupsWhiteList.get(currentGrouping) != null && !attValue.matchesString(filteredGroupsWhiteList.get(currentGrouping))) {   // Search filter, ignore
                	continue; 
                } else {
	                // Filter elements of collection, which attribute value
	                // equals attValue and expression
	            	Set<IssueHandle> groupIssues = null;
	            	if ( traceNodesToIssuesMap != null ) {
	                    if (traceNodesToIssuesMap.get(attValue) == null) {
	                        continue;
	                    }
	            		// Copying into a set removes repeats from the ad-hoc map and keeps the
	            		// map's lists untouched.
	            		groupIssues = new HashSet<IssueHandle>(traceNodesToIssuesMap.get(attValue));
	            	} else {
		                groupIssues = new HashSet<IssueHandle>(index.getIssuesForAttributeAndValue(currentGrouping
		                        .getAttribute(), attValue, canceller));
		                // A null refinementSet means no narrowing: every indexed issue with this
		                // value is kept.
		                if (refinementSet != null) {
		                    groupIssues.retainAll(refinementSet);
		                }
	            	}
	                // Empty groups are always skipped; for shared trace nodes a node reached by
	                // only one distinct issue is skipped as well. So a node with 1 issue is
	                // dropped, while a plain attribute value with 1 issue stays.
	                if ((
	                		groupBySharedTraceNodes
	                				|| groupIssues.isEmpty()
	                ) &&
	                		groupIssues.size() <= 1
	                		) {
	                	continue;
	                }
	                
	                // currentGrouping equals gts.get(0), so the first entry is what gets removed.
	                // The copy leaves the caller's list unchanged. The recursive call passes false
	                // for rootGrouping, so a deeper shared trace node level builds its nodes from
	                // groupIssues.
	                ArrayList<GroupingType> newGroupingList = new ArrayList<GroupingType>(gts);
	                newGroupingList.remove(currentGrouping);
	                // Recurrently process this element
	                List<Issue> sublist = getIssueGroups(index, newGroupingList, groupIssues, filteredGroupsWhiteList, collapse, removeEmptyGroups, isUsingShort, collapseSharedNodes, sort,
	                		userInfoProvider, false, canceller);
	                // A null sublist means the deeper call was canceled; breaking lets the check
	                // after the loop return null.
	                if ( sublist == null ) {
	                	break;
	                }
	                if (sublist.isEmpty() && removeEmptyGroups) {
	                    continue;
	                }

	                // Weight counts issues beneath this group: the children of the subgroups, or
	                // the sublist size when there are no subgroups. For example, subgroups with 2
	                // and 5 children give 7, and 3 plain issues give 3.
	                int weight = 0;
	                boolean noGroupFound = true;
	                for (Issue issue: sublist) {
	                    if (issue instanceof IssueGroup) {
	                    	weight += ((IssueGroup) issue).getChildCount();
	                    	noGroupFound = false;
	                    }
	                }
	                
	                // There were no groups. The weigth must be set to the number of issues.
	                if ( noGroupFound) {
	                	weight = sublist.size();
	                }

	                // Weight is taken before collapsing, so it still counts the uncollapsed
	                // issues.
	                if ( collapse ) {
	                    sublist = IssueUtil.collapseIssues(sublist,  isUsingShort, userInfoProvider);
	                }
                    // Sorting before hashing makes equal child lists give equal hashes regardless
                    // of the order they came in.
                    Collections.sort(sublist, sort);
                	List<IssueGroup> traceNodesWithWithTheSameIssueList = null;
                	// For Shared Trace nodes group we try to collapse nodes containing the same issues
                	if ( mapFromWeightToTraceNodeGroups != null ) {
                        Map<Integer, List<IssueGroup>> mapFromUniqueIssueListToTraceNodeGroups =
                        mapFromWeightToTraceNodeGroups.get(weight);
                        if (mapFromUniqueIssueListToTraceNodeGroups == null) {
                        	mapFromUniqueIssueListToTraceNodeGroups =
                            new HashMap<Integer, List<IssueGroup>>();
                            mapFromWeightToTraceNodeGroups.put(weight,	mapFromUniqueIssueListToTraceNodeGroups);
                        }
                        // Groups are bucketed by weight and then by the hash of their sorted child
                        // list; groups in one bucket are later shown as a single collapse group.
                        int hash = sublist.hashCode();
                        traceNodesWithWithTheSameIssueList = mapFromUniqueIssueListToTraceNodeGroups.get(hash);
                        if (traceNodesWithWithTheSameIssueList == null) {
                            traceNodesWithWithTheSameIssueList =
                                new ArrayList<IssueGroup>();
                            mapFromUniqueIssueListToTraceNodeGroups.put(hash, traceNodesWithWithTheSameIssueList);
                        }
                        
                    }

                	IssueGroup ig = null;
                	// Shared trace node values become MultipleIssueGroups; all other values become
                	// plain IssueGroups.
                	if ( groupBySharedTraceNodes ) {
                        ig = new MultipleIssueGroup(attValue, null, currentGrouping, sublist, userInfoProvider);
                    } else {
                        ig = new IssueGroup(attValue,
                                null, currentGrouping, sublist, userInfoProvider);
                    }

                	// Held-back groups are not added to result here; the pass after the loop adds
                	// them.
                	if ( traceNodesWithWithTheSameIssueList != null ) {
                		traceNodesWithWithTheSameIssueList.add(ig);
                	} else {
                		result.add(ig);
                	}
                } 
            }
        	if ( canceller != null && canceller.isCanceled() ) {
        		return null;
        	}
            // Second pass, run only for shared trace nodes with collapseSharedNodes set. It turns
            // each weight's buckets into result entries.
            if ( mapFromWeightToTraceNodeGroups != null ) {
                List<Integer> keys = new ArrayList<Integer>(mapFromWeightToTraceNodeGroups.keySet());
                for ( Integer issueCount : keys) {
                	if ( canceller != null && canceller.isCanceled() ) {
                		return null;
                	}
                    Map<Integer, List<IssueGroup>> groupedByWeight = mapFromWeightToTraceNodeGroups.get(issueCount);
                    List<IssueGroup> collapsedByTheSameIssueList = null;
                    if (groupedByWeight != null) {
                    	collapsedByTheSameIssueList = new ArrayList<IssueGroup>(groupedByWeight.size());
	                    for (List<IssueGroup> collapsedGroup : groupedByWeight.values()) {
	                        if (collapsedGroup.size() > 1) {
	                        	Collections.sort(collapsedGroup, sort);
	                        	// For example, three nodes with identical issues, sorted with A
	                        	// first, become one node named "A + 2 more".
	                        	String groupName = collapsedGroup.get(0).getName()+" + "+(collapsedGroup.size()-1)+" more";
	                            collapsedByTheSameIssueList.add(
	                            		new TraceNodeCollapseGroup(null,groupName, 
	                            				GroupingType.NONE, issueCount, collapsedGroup, userInfoProvider)
	                            );
	                        } else if (collapsedGroup.size() == 1) {
	                        	// Nothing collapsed
	                        	collapsedByTheSameIssueList.add(collapsedGroup.get (0));
	                        }
	                    }
                    }
                    if ( collapsedByTheSameIssueList != null && !collapsedByTheSameIssueList.isEmpty() ) {
	                    if ( collapsedByTheSameIssueList.size() > 1 ) {
	                    	// Several distinct buckets with the same weight are wrapped once more.
	                    	// With weight 7 the wrapper is named "Grouped by 7 issues"; a single
	                    	// entry is added as it is.
	                    	result.add(new TraceNodeCollapseGroup(null,"Grouped by " + issueCount + " issues", 
	                    			GroupingType.NONE, issueCount,  collapsedByTheSameIssueList, userInfoProvider));
	                    } else {
	                    	result.add(collapsedByTheSameIssueList.get(0));
	                    }
                    }
                }
            }
        	if ( canceller != null && canceller.isCanceled() ) {
        		return null;
        	}
            // Plain groups and collapse groups are sorted together at this level.
            Collections.sort(result, sort);
            
            return result;
        } else {
            // In case we don't have grouping element we just return RefinementSet.
            if ( refinementSet != null ) {
            	// A null refinementSet at the leaf level gives an empty list.
            	result.addAll(refinementSet);
            	if ( sort != null ) {
            		Collections.sort(result, sort);
            	}
            }
            return result;
        }
    }

    public static int countDefaultVisibleIssues(Set<DisplayableIssue> defIssues) {
    	return countDefaultVisibleIssues(defIssues,null);
    }
    
    /**
     * With cp null, every issue that is not special-visible is counted. With cp set, the condition
     * reduces to counting every issue cp does not report as hidden. For example, with cp set, a
     * hidden special-visible issue is not counted, and a visible one is.
     */
    public static int countDefaultVisibleIssues(Set<DisplayableIssue> issuesForBucket, ContentProvider cp) {
        int count = 0;
        for (DisplayableIssue issue: issuesForBucket) {
            UserInfoProvider userInfoProvider = cp == null ? null : cp.getUserInfoProvider();
            if (!(IssueVisibilityFilter.isSpecialVisible(issue, userInfoProvider) && (cp == null || cp.isHidden(issue))) && !(cp != null && cp.isHidden(issue))) {
                count++;
            }
        }
        return count;
    }
}
