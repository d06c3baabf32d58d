/*
 * Orders issues and issue groups for display in several modes that share one chain of tie-breaks.
 * compare sends leaf and collapsed issues to compareIssueWrappers, which ranks by file name, then
 * line number, then category. Everything else goes to compareIssueGroups, which ranks by child
 * count, numeric tag value, priority rank and finally natural-order name. ByCount and
 * ByModifiedDate put their own key in front and fall back to these base methods on a tie.
 */
package com.renriza.ui.model.index;

import com.renriza.pub.issueparsing.PriorityValues;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.issue.CollapsedIssues;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.MultipleIssueGroup;
import com.renriza.ui.model.issue.TraceNodeCollapseGroup;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;
import com.renriza.util.NaturalOrderComparator;

import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This implements comparators of simple alphabetical, number and date order.
 */
public class IssueSortComparator implements Comparator<Issue> {

	/**
	 * True gives the normal direction for names, files and lines, A before Z. For child counts and
	 * dates it instead puts the larger count or the newer date first.
	 */
	protected final boolean ascending;

	/**
	 * Create this object with the desired sort order.
	 * @param descending
	 */
	public IssueSortComparator(boolean descending) {
		// The constructor flag is stored inverted, so new IssueSortComparator(false) sorts from A
		// to Z.
		this.ascending = !descending;
	}

	/**
	 * Create this object with the default sort order.
	 */
	public IssueSortComparator() {
		this(false);
	}

	/**
	 * When true, FILE and SOURCE_FILE group names and issue file names are compared by their short
	 * file name. It is public and mutable, so it affects every later compare on this instance.
	 */
	public boolean usingShort = false;

	public void setUsingShort(boolean usingShort) {
		this.usingShort = usingShort;
	}

	@Override
	public int compare(Issue o1, Issue o2) {
		// Only o1's type picks the path, and o2 is cast to the same kind, so both arguments must
		// be of that kind or a ClassCastException follows. A DisplayableIssue that has children
		// takes the group path.
		if ((o1 instanceof DisplayableIssue && !((DisplayableIssue) o1).hasChildren()) || o1 instanceof CollapsedIssues)
			return compareIssueWrappers((DisplayableIssue) o1, (DisplayableIssue) o2);
		else
			return compareIssueGroups((IssueGroup) o1, (IssueGroup) o2);

	}

	/**
	 * This method performs the comparing for issue groups
	 * 
	 * @param o1
	 * @param o2
	 * @return the result of the comparison
	 */
	protected int compareIssueGroups(IssueGroup o1, IssueGroup o2) {
		
		// Two multi-issue groups rank by child count, larger first when ascending: counts 5 and 3
		// give 3 - 5 = -2, so the group of 5 comes first. Equal counts skip the tag and priority
		// checks and go straight to the name.
		if (o1 instanceof MultipleIssueGroup && o2 instanceof MultipleIssueGroup) {
			int res = ascending ? o2.getChildCount() - o1.getChildCount() : o1.getChildCount() - o2.getChildCount();
			if (res != 0)
				return res;
		} else if(o1.getGroupType() != null) {
			// o1's group type decides for both groups. For tag groups, numeric values sort by
			// their int value and, when ascending, ahead of non-numeric values. If neither value
			// is numeric, the name comparison below decides.
			if(o1.getGroupType().getAttribute() instanceof CustomTag || o1.getGroupType().getAttribute() instanceof InternalTag || o1.getGroupType().getAttribute() instanceof HybridTag) {
				AttributeValue value2 = o2.getValKey();
				AttributeValue value1 = o1.getValKey();
				if(value1 instanceof NumStringAttributeValue && value2 instanceof NumStringAttributeValue) {
					// With values 2 and 10 and ascending set, 2 - 10 = -8, so 2 sorts before 10,
					// where text order would put it after.
					return ascending ? (((NumStringAttributeValue)value1).toInt() - ((NumStringAttributeValue)value2).toInt()) : 
						(((NumStringAttributeValue)value2).toInt() - ((NumStringAttributeValue)value1).toInt());
				}
				else if(value1 instanceof NumStringAttributeValue) 
					return ascending ? -1 : 1;
				else if(value2 instanceof NumStringAttributeValue)
					return ascending ? 1 : -1;
			}
			
			// Priority groups are ranked by PriorityValues declaration order. A name that matches no
			// constant name, ignoring case, ranks -1, before all known ones when ascending; equal ranks
			// fall back to the name.
			if(o1.getGroupType().getAttribute() == ImmutableAttributes.FRIORITY) {
				int o1Value = getFriorityValue(getName(o1));
				int o2Value = getFriorityValue(getName(o2));
				if(o1Value != o2Value)
					return ascending ? (o1Value - o2Value) : (o2Value - o1Value);
			} 
		}

		// Last key for every group pair: lowercased names through
		// NaturalOrderComparator.alphaNumCompare, with the arguments swapped for the reverse
		// direction.
		return ascending ? NaturalOrderComparator.alphaNumCompare(getName(o1), getName(o2)) :
			NaturalOrderComparator.alphaNumCompare(getName(o2), getName(o1));
	}

	private int getFriorityValue(String friorityGroupName) {
		for (PriorityValues value : PriorityValues.values()) {
			if (value.name().equalsIgnoreCase(friorityGroupName))
				return value.ordinal();
		}
		return -1;
	}

	private String getName(IssueGroup o) {
		// All names are lowercased, so letter case never decides the order.
		if(o.getGroupType() != null && (o.getGroupType().equals(GroupingType.FILE) || o.getGroupType().equals(GroupingType.SOURCE_FILE)) && usingShort)
			return FileUtil.getShortFileName(o.getName()).toLowerCase();
		else
			return o.getName().toLowerCase();
	}

	/**
	 * This method performs the comparing for individual issues
	 * 
	 * @param o1
	 * @param o2
	 * @return the result of the comparison
	 */
	protected int compareIssueWrappers(DisplayableIssue o1, DisplayableIssue o2) {
		// Issues compare by lowercased file name in plain String order, then line number, then
		// lowercased category. The descending direction swaps the operands at each step rather
		// than negating the result.
		int i = ascending ? getFileName(o1).compareTo(getFileName(o2)) : getFileName(o2).compareTo(getFileName(o1));
		if (i != 0)
			return i;

		i = ascending ? IssueUtil.getLineNumber(o1) - IssueUtil.getLineNumber(o2) : IssueUtil.getLineNumber(o2) - IssueUtil.getLineNumber(o1);
		if (i != 0)
			return i;

		i = ascending ? IssueUtil.getCategory(o1).toLowerCase().compareTo(IssueUtil.getCategory(o2).toLowerCase()) : IssueUtil.getCategory(o2).toLowerCase().compareTo(
				IssueUtil.getCategory(o1).toLowerCase());

		return i;
	}

	private String getFileName(DisplayableIssue o) {

		return usingShort ? IssueUtil.getShortFileName(o).toLowerCase() : IssueUtil.getFullFileName(o).toLowerCase();

	}

	public static class ByName extends IssueSortComparator {
		public ByName(boolean descending) {
			super(descending);
		}
	}

	/**
	 * This provides a comparator that orders issues by their counts
	 */
	public static class ByCount extends IssueSortComparator {
		public ByCount(boolean descending) {
			super(descending);
		}

		/**
		 * A CollapsedIssues weighs its child count and any other issue weighs 0. When ascending, a
		 * collapsed issue with 4 children sorts before a plain issue (0 - 4 = -4). Equal weights
		 * fall back to file, line and category.
		 */
		@Override
		protected int compareIssueWrappers(DisplayableIssue o1, DisplayableIssue o2) {
			int o1w = 0;
			if (o1 instanceof CollapsedIssues) {
				o1w = ((CollapsedIssues) o1).getChildCount();
			}

			int o2w = 0;
			if (o2 instanceof CollapsedIssues) {
				o2w = ((CollapsedIssues) o2).getChildCount();
			}

			int res = ascending ? (o2w - o1w) : (o1w - o2w);
			if (res == 0)
				return super.compareIssueWrappers(o1, o2);
			else
				return res;
		}

		@Override
		protected int compareIssueGroups(IssueGroup o1, IssueGroup o2) {
			// A group weighs its visible sub-issue count, read with a null argument, except a
			// TraceNodeCollapseGroup, which uses its child count. Ties go to the base group
			// comparison.
			int o1w = o1.numberOfVisibleSubIssues(null);
			if (o1 instanceof TraceNodeCollapseGroup) {
				o1w = ((TraceNodeCollapseGroup) o1).getChildCount();
			}

			int o2w = o2.numberOfVisibleSubIssues(null);
			if (o2 instanceof TraceNodeCollapseGroup) {
				o2w = ((TraceNodeCollapseGroup) o2).getChildCount();
			}

			int res = ascending ? (o2w - o1w) : (o1w - o2w);
			if (res == 0)
				return super.compareIssueGroups(o1, o2);
			else
				return res;
		}
	}

	/**
	 * This compares by last modified dates of the issues and all their descendants.
	 */
	public static class ByModifiedDate extends IssueSortComparator {
		public ByModifiedDate(boolean descending) {
			super(descending);
		}

		/**
		 * Compares the latest timestamp found in an issue's history and comments, or in those of a
		 * group and all its descendants. When ascending, newer dates come first, and a dated item
		 * sorts before an undated one. Equal dates, or two missing ones, fall back to the base
		 * compare.
		 */
		@Override
		public int compare(Issue o1, Issue o2) {
			Date o1modified = getChildrenLastModifiedDate(o1);
			Date o2modified = getChildrenLastModifiedDate(o2);

			int res = 0;
			if (o2modified == null)
				res = o1modified == null ? 0 : (ascending ? -1 : 1);
			else
				res = o1modified == null ? (ascending ? 1 : -1) : (ascending ? o2modified.compareTo(o1modified) : o1modified.compareTo(o2modified)) * 2;
			if (res == 0)
				return super.compare(o1, o2);
			else
				return res;
		}

		private Date getChildrenLastModifiedDate(Issue o1) {
			if (o1 instanceof IssueGroup) {
				Date lastModified = null;
				// Breadth-first walk: the queue starts with the group itself, and each IssueGroup
				// taken from it adds its children, so descendants at every depth contribute.
				LinkedList<Issue> allDescendants = new LinkedList<Issue>();
				allDescendants.add(o1);
				while (!allDescendants.isEmpty()) {
					Issue next = allDescendants.removeFirst();
					Date nextTimestamp = getIssueLastModifiedDate(next);

					// A null timestamp never replaces a known one, and the result stays null only
					// when no visited issue has a timestamp.
					if (lastModified == null)
						lastModified = nextTimestamp;
					else if (nextTimestamp != null) {
						if (lastModified.before(nextTimestamp))
							lastModified = nextTimestamp;
					}

					if (next instanceof IssueGroup) {
						allDescendants.addAll(((IssueGroup) next).getChildren());
					}
				}
				return lastModified;
			} else {
				return getIssueLastModifiedDate(o1);
			}
		}

		private Date getIssueLastModifiedDate(Issue o1) {
			// Scans history entries and then comments, keeping the latest non-null timestamp. The
			// result is null when both lists are absent or hold no timestamps.
			Date lastModified = null;
			List<ThreadedSubValue> history = IssueUtil.getHistory(o1);
			if (history != null) {
				for (ThreadedSubValue nextHistory : history) {
					Date nextTimestamp = nextHistory.getTimestamp();

					if (lastModified == null)
						lastModified = nextTimestamp;
					else if (nextTimestamp != null) {
						if (lastModified.before(nextTimestamp))
							lastModified = nextTimestamp;
					}
				}
			}

			List<ThreadedSubValue> comments = IssueUtil.getComments(o1);
			if (comments != null) {
				for (ThreadedSubValue nextComment : comments) {
					Date nextTimestamp = nextComment.getTimestamp();

					if (lastModified == null)
						lastModified = nextTimestamp;
					else if (nextTimestamp != null) {
						if (lastModified.before(nextTimestamp))
							lastModified = nextTimestamp;
					}
				}
			}
			return lastModified;
		}
	}
}
