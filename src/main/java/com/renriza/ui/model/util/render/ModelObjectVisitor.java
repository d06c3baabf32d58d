/*
 * Declares a visitor over the UI model with one visit overload for each handled type: filters and
 * filter sets, search queries and their comparers, issue attribute and history values, issues and
 * issue groups, path elements, recent projects, report sections and analysis history. Each
 * overload returns a plain Object, so an implementation decides what it produces and callers cast
 * the result. Java picks among these overloads at compile time from the argument's declared type,
 * not its runtime class.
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
 * Every method is abstract with no default body, so adding an overload here forces each
 * implementing class to provide it before the code compiles again.
 */
public interface ModelObjectVisitor {

	Object visit(CommentAttributeValue commentAttribute);

    Object visit(Filter filter);

	Object visit(FolderKey folderKey);

	Object visit(CustomTag customTag);

	Object visit(NumStringAttributeValue numStringValue);

	Object visit(SearchQuery searchQuery);
    
    Object visit(SpecialCaseQuery specialCaseQuery);

	Object visit(ContainsSearchComparer containsSearchComparer);

	Object visit(FilterSetTypes filterSetTypes);

	Object visit(FilterSet filterSet);

	Object visit(SubComment subComment);

	Object visit(BooleanComparer booleanComparer);

	Object visit(IsNotSearchComparer isNotSearchComparer);

	Object visit(NumberRangeComparer numberRangeComparer);

	Object visit(ExactMatchComparer exactMatchComparer);

	Object visit(IssueGroup issueGroup);

	Object visit(CollapsedIssues collapsedIssues);

	Object visit(HistoryAttributeValue historyValue);

	Object visit(DisplayableFilterList displayableFilterList);

	Object visit(RecentFPRProject recentFPRProject);

	Object visit(DisplayableIssue displayableIssue);

	Object visit(ReportSectionSpec reportSectionSpec);

	Object visit(AuditGuideFilterSet auditGuideFilterSet);

	Object visit(RegexSearchComparer regexSearchComparer);

    Object visit(DeepRuleComparer deepRuleComparer);

    /**
     * The concrete path element types each have their own overload, but a caller holding a
     * variable declared as PathElement reaches visit(PathElement) below, not the overload for the
     * object's runtime class, because the compiler chooses by the declared type.
     */
    Object visit(AuxPathElement auxPathElement);

	Object visit(ConfigurationPathElement configurationPathElement);

	Object visit(ControlFlowPathElement controlFlowPathElement);

	Object visit(DataFlowPathElement dataFlowPathElement);

	Object visit(ExternalEntryPathElement externalEntryPathElement);

	Object visit(SemanticPathElement semanticPathElement);

	Object visit(StringPathElement stringPathElement);

	Object visit(StructuralPathElement structuralPathElement);

	/**
	 * Also chosen for a PathElement implementation that has no overload of its own, since the
	 * interface type is then the most specific match.
	 */
	Object visit(PathElement pathElement);

	Object visit(SelectedIssuesWrapper selectedIssuesWrapper);

	Object visit(HistorySubValue historySubValue);

	Object visit(EventPathElement eventPathElement);

	Object visit(DeepTraceNodeComparer exactMatchComparer);

	Object visit(DummyPathElement object);

    Object visit(AnalysisHistory analysisHistory);
    
    Object visit(AnalysisHistoryEntry analysisHistoryEntry);

    /**
     * Whatever an overload returns is handed back as Object; a caller that expects a particular
     * type has to cast it, and gets a ClassCastException at run time if the implementation
     * returned something else.
     */
    Object visit(ThreadedValueComparer threadedValueComparer);

    /**
     * InductionEntryImpl is a class rather than an interface, so only that class and its
     * subclasses reach this overload.
     */
    Object visit(InductionEntryImpl inductionEntry);

}
