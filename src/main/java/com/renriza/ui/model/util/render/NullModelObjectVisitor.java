/*
 * Gives every visit overload a body that rejects its target by throwing
 * UnsupportedOperationException. A subclass then overrides only the overloads for the types it
 * handles, and any other target type raises an exception instead of returning a value. No overload
 * is final, so each can be overridden, and the class is abstract, so it is used only through
 * subclasses. There is no state and no call order to keep.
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
import com.renriza.ui.model.xml.Impl.InductionEntryImpl;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.Impl.IssueValues.HistoryAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HistorySubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.Impl.PathElement.AuxPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ConfigurationPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ControlFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.DataFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.DummyPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.EventPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ExternalEntryPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.SemanticPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StringPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StructuralPathElement;
import com.renriza.ui.model.xml.interfaces.PathElement;

/**
 * For example, a subclass that overrides only visit(FilterSet) returns its own value for a
 * FilterSet argument. A Filter, a SearchQuery or any other argument type still reaches the
 * throwing body defined here.
 */
public abstract class NullModelObjectVisitor implements ModelObjectVisitor {

	@Override
	public Object visit(CommentAttributeValue commentAttributeValue) {
		// The exception is created without a message, so the stack trace's line is the only sign
		// of which overload, and so which target type, went unhandled.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * When such a visitor sits inside a ModelObjectVisitorWrapper, this throw passes straight out
	 * of the wrapper's visit. Postprocess is skipped, because it only runs after the wrapped visit
	 * returns.
	 */
	@Override
	public Object visit(Filter filter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(FolderKey folderKey) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(SearchQuery searchQuery) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(SpecialCaseQuery searchQuery) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(
			ContainsSearchComparer containsSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(CustomTag customTag) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(
			NumStringAttributeValue attributeValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(FilterSetTypes filterSetTypes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(FilterSet filterSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(SubComment subComment) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(BooleanComparer orSearchComparer) {
		// Overriding one comparer overload does not cover the others. BooleanComparer,
		// IsNotSearchComparer, NumberRangeComparer and the rest each resolve to their own overload
		// here and keep throwing until each is overridden.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(IsNotSearchComparer isNotSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(NumberRangeComparer numberRangeComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(ExactMatchComparer exactMatchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(IssueGroup issueGroup) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(CollapsedIssues collapsedIssues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(
			HistoryAttributeValue historyAttributeValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DisplayableFilterList displayableFilterList) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(RecentFPRProject recentFPRProject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DisplayableIssue wrapper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(ReportSectionSpec reportSectionSpec) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(AuditGuideFilterSet auditGuideFilterSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(RegexSearchComparer regexSearchComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DeepRuleComparer deepRuleComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(AuxPathElement aux) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unlike PathElementVisitor, this class also gives the path-element overloads a throwing body,
	 * so a subclass is not forced to implement any of them.
	 */
	@Override
	public Object visit(ConfigurationPathElement config) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(ControlFlowPathElement controlFlow) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DataFlowPathElement dataFlow) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(ExternalEntryPathElement extEntry) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(SemanticPathElement semantic) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(StringPathElement simple) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(StructuralPathElement struct) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Overloads are chosen by static type. A subclass that overrides only the specific
	 * path-element overloads still reaches this throwing body whenever a caller passes an element
	 * typed as PathElement, so such a subclass has to override this overload as well to handle
	 * those calls.
	 */
	@Override
	public Object visit(PathElement unified) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(
			SelectedIssuesWrapper selectedIssuesWrapper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(HistorySubValue historySubValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(EventPathElement eventPathElement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DeepTraceNodeComparer deepTraceNodeComparer) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object visit(DummyPathElement dummyPathElement) {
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

	@Override
	public Object visit(ThreadedValueComparer threadedValueComparer) {
		throw new UnsupportedOperationException();
	}

	/**
	 * An overload added to ModelObjectVisitor would need a throwing body here too. Otherwise every
	 * concrete subclass would have to implement it before it compiles.
	 */
	@Override
	public Object visit(InductionEntryImpl inductionEntryImpl) {
		throw new UnsupportedOperationException();
	}
}
