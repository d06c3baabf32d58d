/*
 * Builds a FolderCountImpl for each folder key from a set of issue handles, recording each issue's
 * removed, suppressed and hidden membership and its presence in the total as bits at one shared
 * position. updateCounts replaces a key's entry, and updateDefaultCount appends more issues to the
 * stored entry, so updateCounts must have run for that key first. Issues the parse filter would
 * skip are cleared from every bit set.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.filters.ParseDepth;

import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class FolderCountsImpl implements FolderCounts {

	private Set<IssueHandle> removed;
	private Set<IssueHandle> suppressed;
	private Set<Issue> hidden;

	private HashMap<FolderKey, FolderCountImpl> counts;

	public FolderCountsImpl(Set<IssueHandle> removed,
			Set<IssueHandle> suppressed, Set<Issue> hidden) {

		counts = new HashMap<FolderKey, FolderCountImpl>();

		this.removed = removed;
		this.suppressed = suppressed;
		this.hidden = hidden;
	}

	public void updateCounts(FolderKey buck, Set<IssueHandle> issues) {
		FolderCountImpl count = updateFolderCounts(new FolderCountImpl(), buck, issues);
		counts.put(buck, count);
	}
	
	public void updateDefaultCount(FolderKey buck, Set<IssueHandle> unfiledIssues) {
		FolderCountImpl count = counts.get(buck);
		updateFolderCounts(count, buck, unfiledIssues);
	}

	/**
	 * Sets bit i when the i-th issue would be skipped; with no filter the result is empty and
	 * nothing is excluded.
	 */
	private BitSet countFilteredIssues(Set<? extends Issue> issues,
			IssueParseFilter filter) {
		BitSet result = new BitSet(issues.size());
		int i = 0;

		if (filter != null) {
			for (Issue next : issues) {
				ParseDepth parseDepth = filter.shouldParse(next);

				if (parseDepth == ParseDepth.SKIP) {
					result.set(i);
				}

				++i;
			}
		}

		return result;
	}

	/**
	 * Bit i is set when the i-th issue is in the given status set and was not filtered out.
	 */
	private BitSet countIssueVisibleStatus(Set<? extends Issue> issues,
			Set<? extends Issue> visibilities, BitSet filteredIssues) {

		BitSet result = new BitSet(issues.size());
		int i = 0;

		for (Issue issue : issues) {

			if (visibilities.contains(issue)) {
				result.set(i);
			}

			++i;
		}

		result.andNot(filteredIssues);

		return result;
	}

	private FolderCountImpl updateFolderCounts(FolderCountImpl count,
			FolderKey buck, Set<IssueHandle> issues) {
		
		if (issues == null || issues.size() == 0) {
			count.setTotal(new BitSet());
			return count;
		}

		// The copy fixes one iteration order, so bit i means the same issue in all four bit sets.
		Set<? extends Issue> ordered = new LinkedHashSet<Issue>(issues);
		IssueParseFilter issueParseFilter = IntegrationUtil.getIssueParseFilter();
		BitSet shouldNotParse = countFilteredIssues(ordered, issueParseFilter);
		
		BitSet numRemoved = countIssueVisibleStatus(ordered, removed, shouldNotParse);
		count.setRemoved(numRemoved);

		BitSet numSuppressed = countIssueVisibleStatus(ordered, suppressed, shouldNotParse);
		count.setSuppressed(numSuppressed);

		BitSet numHidden = countIssueVisibleStatus(ordered, hidden, shouldNotParse);
		count.setHidden(numHidden);

		// Total is appended last because FolderCountImpl offsets appended bits by the current
		// total length; e.g. with 3 earlier issues, these 2 land at positions 3 and 4 in every
		// set.
		int numIssues = ordered.size();
		BitSet numTotal = new BitSet(numIssues);
		numTotal.flip(0, numIssues);
		numTotal.andNot(shouldNotParse); // don't count filtered issues.
		count.setTotal(numTotal);

		return count;
	}
	
	@Override
	public FolderCount getFolderCount(FolderKey value) {
		// An unknown key yields a fresh, unstored count whose numbers are all zero.
		FolderCount fc = counts.get(value);
		return (fc == null) ? new FolderCountImpl() : fc;
	}
}
