/*
 * Base for visitors that handle path elements. It rejects the other model object types by throwing
 * UnsupportedOperationException and defines no visit for the path-element types, which it leaves
 * to subclasses. Most rejecting overloads are final, so a subclass cannot make those types
 * supported. A few are left overridable for subclasses that also need them. No state is kept and
 * no call order applies.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.filter.AuditGuideFilterSet;
import com.renriza.ui.model.filter.DisplayableFilterList;
import com.renriza.ui.model.filter.Filter;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.issue.CollapsedIssues;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.report.definition.ReportSectionSpec;
import com.renriza.ui.model.search.BooleanComparer;
import com.renriza.ui.model.search.ContainsSearchComparer;
import com.renriza.ui.model.search.DeepRuleComparer;
import com.renriza.ui.model.search.DeepTraceNodeComparer;
import com.renriza.ui.model.search.ExactMatchComparer;
import com.renriza.ui.model.search.IsNotSearchComparer;
import com.renriza.ui.model.search.NumberRangeComparer;
import com.renriza.ui.model.search.RegexSearchComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SpecialCaseQuery;
import com.renriza.ui.model.search.ThreadedValueComparer;
import com.renriza.ui.model.util.RecentFPRProject;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;

/**
 * The overloads this class leaves out, such as those for PathElement, ControlFlowPathElement and
 * InductionEntryImpl, must be supplied by a concrete subclass unless ModelObjectVisitor already
 * provides them. The rejecting bodies below are identical and differ only in whether a subclass
 * may replace them.
 */
public abstract class PathElementVisitor implements ModelObjectVisitor {

	@Override
	public final Object visit(CommentAttributeValue commentAttributeValue) {
		// Final: a subclass that tries to override this or any other final overload here fails to
		// compile, so this type is always rejected by every subclass.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public final Object visit(Filter filter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(FolderKey folderKey) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(SearchQuery searchQuery) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(SpecialCaseQuery searchQuery) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(
			ContainsSearchComparer containsSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(FilterSetTypes filterSetTypes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(FilterSet filterSet) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not final, unlike most of its neighbours. A subclass may override this overload to accept a
	 * CustomTag, and without an override it throws like the rest.
	 */
	@Override
	public Object visit(CustomTag customTag) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Also left overridable, so a subclass can supply its own handling for a
	 * NumStringAttributeValue.
	 */
	@Override
	public Object visit(
			NumStringAttributeValue attributeValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(SubComment subComment) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(BooleanComparer orSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(IsNotSearchComparer isNotSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(NumberRangeComparer numberRangeComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(ExactMatchComparer exactMatchComparer) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Overridable as well, so a ThreadedValueComparer can be supported by a subclass even though
	 * the other comparer overloads are final.
	 */
	@Override
	public Object visit(ThreadedValueComparer threadedValueComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(IssueGroup issueGroup) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(CollapsedIssues collapsedIssues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(
			HistoryAttributeValue historyAttributeValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(DisplayableFilterList displayableFilterList) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(RecentFPRProject recentFPRProject) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Non-final, so a subclass may handle a DisplayableIssue. The final issue-related overloads
	 * around it, such as IssueGroup and CollapsedIssues, stay rejected.
	 */
	@Override
	public Object visit(DisplayableIssue wrapper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(ReportSectionSpec reportSectionSpec) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(AuditGuideFilterSet auditGuideFilterSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(RegexSearchComparer regexSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(DeepRuleComparer deepRuleComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(
			SelectedIssuesWrapper selectedIssuesWrapper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Object visit(HistorySubValue historySubValue) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This overload and the two history overloads that close the class are not final. A subclass
	 * can override any of them, and each one left alone throws UnsupportedOperationException.
	 */
	@Override
	public Object visit(DeepTraceNodeComparer deepTraceNodeComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(AnalysisHistory analysisHistory) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(AnalysisHistoryEntry analysisHistoryEntry) {
		throw new UnsupportedOperationException();
	}
}
