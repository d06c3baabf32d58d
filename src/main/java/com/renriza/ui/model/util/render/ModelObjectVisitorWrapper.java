/*
 * Decorates another ModelObjectVisitor so a subclass can change the value it returns without
 * reimplementing any visit overload. Each visit hands its target, under the same static type, to
 * the wrapped visitor. It then passes the target and that visitor's return value through
 * postprocess, and the caller receives postprocess's result. The only state is the wrapped
 * visitor, which is fixed at construction, and no overload does anything beyond these two steps.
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
 * Wrappers nest because a wrapper is itself a ModelObjectVisitor. For example, with subclass A
 * wrapping subclass B wrapping v, A.visit(x) returns A.postprocess(x, B.postprocess(x,
 * v.visit(x))). The innermost hook therefore runs first and the outermost one has the final say.
 */
public class ModelObjectVisitorWrapper implements ModelObjectVisitor {
	/**
	 * Assigned once in the constructor and never replaced. Because it is protected, subclasses can
	 * also reach it, for example inside an overridden postprocess.
	 */
	protected final ModelObjectVisitor wrapped;
	
	/**
	 * The argument is stored without a null check, so a null wrapped visitor is not caught here.
	 * It shows up later as a NullPointerException from whichever visit is called first.
	 */
	public ModelObjectVisitorWrapper(ModelObjectVisitor wrapped) {
		this.wrapped = wrapped;
	}
	
	// Hook for subclasses to adjust the wrapped visitor's result
	protected Object postprocess(Object target, Object result) {
		// Returning result untouched makes a wrapper that does not override this behave exactly
		// like the wrapped visitor. The target comes along so an override can decide per type, for
		// example with instanceof. Result is whatever the wrapped visitor returned, null included.
		return result;
	}

	@Override
	public Object visit(ConfigurationPathElement target) {
		// The wrapped visitor runs first and postprocess second. If the wrapped visit throws,
		// postprocess never runs and the exception reaches the caller unchanged. Every overload in
		// this class repeats this two-step form with its own parameter type.
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ControlFlowPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DataFlowPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ExternalEntryPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(SemanticPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(StringPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(StructuralPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(PathElement target) {
		// Java picks the overload from the argument's static type. Any target held in a
		// PathElement variable therefore lands here and then in the wrapped visitor's PathElement
		// overload, never in a more specific one, whatever its runtime class.
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(SelectedIssuesWrapper target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(HistorySubValue target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(EventPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DeepTraceNodeComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(CommentAttributeValue target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(Filter target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(FolderKey target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(CustomTag target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(NumStringAttributeValue attributeValue) {
		// Same forwarding as the others; only the parameter name differs. Postprocess still
		// receives the original attribute value as its target.
		return postprocess(attributeValue, wrapped.visit(attributeValue));
	}

	@Override
	public Object visit(SearchQuery target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(SpecialCaseQuery target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ContainsSearchComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(FilterSetTypes target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(FilterSet target) {
		// A FilterSet goes to the wrapped visitor's FilterSet overload, and postprocess gets the
		// same FilterSet instance that was passed in here.
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(SubComment target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(BooleanComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(IsNotSearchComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(NumberRangeComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ExactMatchComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ThreadedValueComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(IssueGroup target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(CollapsedIssues target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(HistoryAttributeValue target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DisplayableFilterList target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(RecentFPRProject target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DisplayableIssue target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(ReportSectionSpec target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(AuditGuideFilterSet target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(RegexSearchComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DeepRuleComparer target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(AuxPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(DummyPathElement target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(AnalysisHistory target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(AnalysisHistoryEntry target) {
		return postprocess(target, wrapped.visit(target));
	}

	@Override
	public Object visit(InductionEntryImpl target) {
		// An overload added to ModelObjectVisitor needs a matching forward here in the same form.
		// Otherwise this concrete class fails to compile, or, where the interface supplies a
		// default body, that default runs on the wrapper instead of being forwarded.
		return postprocess(target, wrapped.visit(target));
	}
}
