/*
 * Builds the display text for model objects (comments, filters, search queries, issue groups,
 * issues, trace path elements, history entries) through double dispatch: each object's
 * accept(this) calls back into the matching visit overload, which returns a String. Composite
 * objects recurse through the same visitor: comment values visit their sub comments, search
 * queries visit their comparers, and a selection visits each child issue and compares the labels.
 * The ContentProvider supplies project state such as custom tags, the default folder and filter
 * set, hidden status and user display preferences. When it is null, each helper that reads it
 * returns a fixed default instead. The doShowMergeAutocomments flag is read during each comment
 * rendering, so it must be set before visiting.
 */
package com.renriza.ui.model.util.render;

import com.renriza.exceptions.FortifyException;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.filter.AuditGuideFilterSet;
import com.renriza.ui.model.filter.DisplayableFilterList;
import com.renriza.ui.model.filter.Filter;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.filter.FilterTypes;
import com.renriza.ui.model.issue.CollapsedIssues;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.GroupDisplayableIssue;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.IssueGroup;
import com.renriza.ui.model.issue.IssueUtil;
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
import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SpecialCaseQuery;
import com.renriza.ui.model.search.ThreadedValueComparer;
import com.renriza.ui.model.util.RecentFPRProject;
import com.renriza.ui.model.util.global.IssueVisibilityFilter;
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
import com.renriza.ui.model.xml.Impl.IssueValues.TraceNodeAttributeValue;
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
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every visit method returns a String through the Object return type, so callers can cast the
 * result, as visit(IssueGroup) and visit(SelectedIssuesWrapper) do.
 */
public class DisplayLabelVisitor implements ModelObjectVisitor {


    /**
     * May be null; getCustomTags, isDefaultFolder, isDefaultFilterSet, isHidden,
     * isUsingShortFilenames, getDisplayableGroupCount and isShowingCategory all check it first and
     * return an empty list, false, true or "" instead.
     */
    private ContentProvider contentProvider;
    /**
     * Resolved once per visitor and returned by visit(SelectedIssuesWrapper) when the selected
     * children render to different labels.
     */
    private String multipleIssuesSelected = ModelMessages.getRES_MULT_ISSUES_SELECTED();
    private String multipleGroupsSelected = ModelMessages.getRES_MULT_GROUPS();
    private static final String MultipleIssues = ModelMessages.getRES_MULT_ISSUES();

    /**
     * Localized phrases resolved once when the class is initialized; getSearchType and the
     * fixed-phrase visits choose among them.
     */
    private static final String THEN_SET_FOLDER_TO = ModelMessages
        .getTHEN_SET_FOLDER_TO();
    private static final String DISABLED = ModelMessages.getDISABLED();
    private static final String THEN_HIDE_ISSUE = ModelMessages
        .getTHEN_HIDE_ISSUE();
    private static final String NONE = ModelMessages.getNONE();
    private static final String IS = ModelMessages.getIS();
    private static final String IS_IN_THREADED_VALUE = ModelMessages.getIS_IN_THREADED_VALUE();
    private static final String HAS_RULEID = ModelMessages.getHAS_RULEID();
    private static final String CONTAINS = ModelMessages.getCONTAINS();
    private static final String MATCHES_REGEX = ModelMessages
        .getMATCHES_REGEX();
    private static final String HAS_TRACENODE = ModelMessages.getHAS_TRACENODE();
    private static final String ANALYSIS_HISTORY = ModelMessages.getANALYSIS_HISTORY();
    private static final String MATCHES = ModelMessages.getMATCHES();
    private static final String IS_IN_RANGE = ModelMessages.getIS_IN_RANGE();
    private static final String IS_NOT = ModelMessages.getIS_NOT();
    private static final String FOLDER_DEFINITION_FILTERS = ModelMessages
        .getFOLDER_DEFINITION_FILTERS();
    private static final String FOLDER_FILTERS = ModelMessages
        .getFOLDER_FILTERS();
    private static final String AUDIT_GUIDE_VISIBILITY_FILTERS = ModelMessages
        .getAUDIT_GUIDE_VISIBILITY_FILTERS();
    private static final String VISIBILITY_FILTERS = ModelMessages
        .getVISIBILITY_FILTERS();
    private static final String IS_NOT_IN_RANGE = ModelMessages
        .getIS_NOT_IN_RANGE();
    private static final String DOES_NOT_CONTAIN = ModelMessages
        .getDOES_NOT_CONTAIN();
    private static final String DOES_NOT_MATCH_REGEX = ModelMessages
        .getDOES_NOT_MATCH_REGEX();
    
    /**
     * Starts true, so conflict-resolution comments are shown unless
     * setShowMergeAutocomments(false) is called before rendering.
     */
    private boolean doShowMergeAutocomments = true;
    
    public DisplayLabelVisitor(ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(CommentAttributeValue value) {
        StringBuffer buf = new StringBuffer();
        boolean notFirst = false;
        // notFirst is set only after a sub comment is actually written, so skipped comments never
        // cause a leading separator.
        Iterator<SubComment> iterator = value.getSubValues().iterator();
        while(iterator.hasNext()) {
            SubComment comment = iterator.next();
            // A sub comment whose user name starts with the conflict-resolved message is dropped
            // only while the flag is false; getUserName must return non-null here.
            if(comment.getUserName().startsWith(ModelMessages.getCONFLICT_RESOLVED()) && !doShowMergeAutocomments) {
                continue;
            }
            if (notFirst) {
                // An empty HTML list element serves as the visual separator between consecutive
                // sub comments.
                buf.append("<ul>                                                                  </ul>\n");
            }
            // Dispatches to visit(SubComment), which writes the bold header and the comment text.
            buf.append(comment.accept(this));
            notFirst = true;
        }
        // For merged values the multi-comment notice goes last; the separator check uses the whole
        // sub-value list, not whether anything was written above.
        if(value.isMerged()) {
            if (!value.getSubValues().isEmpty()) {
                buf.append("<ul>                                                                  </ul>\n");
            }
            buf.append(ModelMessages.getMULTI_COMMENTS());
        }
        return buf.toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(Filter)
     */
    @Override
    public Object visit(Filter filter) {
        // Only FOLDER and HIDE filters get a condition clause; any other type leaves just "If ".
        FilterTypes filterType = filter.getType();
        StringBuffer buf = new StringBuffer();
        buf.append("If ");
        if (filterType == FilterTypes.FOLDER) {
            FolderKey folder = filter.getTargetFolder();
            String bucketTarget;
            // A filter with no target folder shows NONE wrapped in braces as its destination.
            if (folder == null)
                bucketTarget = "{" + NONE + "}";
            else
                bucketTarget = folder.getString();
            // Passes this visitor along so the query chain is rendered with the same labels, then
            // appends the folder action, giving "If <queries> THEN_SET_FOLDER_TO <folder>".
            buf.append(SCAPrettyPrinter.printSearchChain(filter.getQueries(), this)).append(" ").append(
                THEN_SET_FOLDER_TO).append(" ").append(bucketTarget);
        } else if (filterType == FilterTypes.HIDE) {
            buf.append(SCAPrettyPrinter.printSearchChain(filter.getQueries(), this)).append(" ").append(THEN_HIDE_ISSUE);
        }
        // The disabled marker is inserted at index 0 after the sentence is complete, giving
        // "(DISABLED) If ...".
        if (!filter.getEnablement()) {
            buf.insert(0, "(" + DISABLED + ") ");
        }
        return buf.toString();
    }

    /**
     * Visitor pattern
     */
    @Override
    public Object visit(CustomTag customTag) {
        StringBuilder sb = new StringBuilder();
        sb.append(customTag.toString());

        String restriction = customTag.getRestriction();

        // The literal "NONE" and null both mean no restriction; any other value is appended
        // lowercased, so "ABC" yields " (abc)".
        if (restriction != null && !"NONE".equals(restriction)) {

            sb.append(" (" + restriction.toLowerCase() + ")");
        }

        return sb.toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(NumStringAttributeValue)
     */
    @Override
    public Object visit(NumStringAttributeValue attributeValue) {
        StringBuilder sb = new StringBuilder();
        sb.append(attributeValue.getString());

        // With no content provider this list is empty and the default marker is never added.
        List<CustomTag> allCustomTags = getCustomTags();
        boolean isDefault = false;

        for (CustomTag customTag : allCustomTags) {
            // Reference comparison: only the exact object a tag holds as its default counts, not
            // an equal copy.
            if (attributeValue == customTag.getDefault()) {
                isDefault = true;
                break;
            }
        }

        if (isDefault) {

            sb.append(" (" + SCAPrettyPrinter.DEFAULT + ")");
        }

        return sb.toString();
    }

    /**
     * @return the list of <code>{@link CustomTag}</code> objects in this
     * project
     */
    @SuppressWarnings("unchecked")
    private List<CustomTag> getCustomTags() {
        // The empty list lets the caller's loop run zero times; with a provider the project's
        // filter manager, tag manager and tag list must all be available.
        return (contentProvider == null) ? Collections.emptyList() : contentProvider.getProject().getFilterManager()
            .getCustomTagManager().getCustomTags();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(FolderKey folderKey) {
        boolean defaultBucket = isDefaultFolder(folderKey);

        return SCAPrettyPrinter.printFolderName(defaultBucket, folderKey);
    }

    /**
     * Check to see if the given key is for the default folder for the currently enabled filter set.
     *
     * @param key The key for a folder
     * @return true if it is the default for the current filter set.
     */
    private boolean isDefaultFolder(FolderKey key) {
        // False when there is no provider or no enabled filter set; otherwise compares by
        // reference with that set's default folder.
        return (contentProvider != null && contentProvider.getEnabledFilterSet() != null) ? contentProvider.getEnabledFilterSet().getDefaultFolder() == key
            : false;
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(SearchQuery searchQuery) {

        // Attribute label, a space, then the comparer's own label through dispatch, e.g.
        // "<attribute> IS term".
        return new StringBuffer().append(SCAPrettyPrinter.print(searchQuery.getAttribute())).append(" ").append(
            searchQuery.getSearchComparer().accept(this)).toString();
    }

    @Override
    public Object visit(SpecialCaseQuery searchQuery) {
        // Uses the query's original modifier and original comparer rather than an attribute, so
        // the label shows what the user first entered.
        return new StringBuffer().append(searchQuery.getOriginalModifier()).append(" ").append(
            searchQuery.getOriginalSearchComparer().accept(this)).toString();
    }

    /**
     * Checks run in order and the first instanceof match wins; for IsNotSearchComparer the wrapped
     * comparer picks the negated phrase, an unrecognized wrapped type falls back to IS_NOT, and
     * any other comparer falls back to IS.
     */
    private String getSearchType(SearchComparer searchComparer) {
        if (searchComparer instanceof ExactMatchComparer) {
            return IS;
        } else if (searchComparer instanceof NumberRangeComparer) {
            return IS_IN_RANGE;
        } else if (searchComparer instanceof ContainsSearchComparer) {
            return CONTAINS;
        } else if (searchComparer instanceof RegexSearchComparer) {
            return MATCHES_REGEX;
        } else if (searchComparer instanceof IsNotSearchComparer) {
            IsNotSearchComparer isNotSearchComparer = (IsNotSearchComparer) searchComparer;
            SearchComparer negatedSearchComparer = isNotSearchComparer.getSearchComparer();
            if (negatedSearchComparer instanceof ExactMatchComparer) {
                return IS_NOT;
            } else if (negatedSearchComparer instanceof NumberRangeComparer) {
                return IS_NOT_IN_RANGE;
            } else if (negatedSearchComparer instanceof ContainsSearchComparer) {
                return DOES_NOT_CONTAIN;
            } else if (negatedSearchComparer instanceof RegexSearchComparer) {
                return DOES_NOT_MATCH_REGEX;
            } else {
                return IS_NOT;
            }
        } else {
            return IS;
        }
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(ExactMatchComparer)
     */
    @Override
    public Object visit(ExactMatchComparer searchComparer) {
        return new StringBuffer().append(getSearchType(searchComparer)).append(" ").append(
            searchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(NumberRangeComparer searchComparer) {
        return new StringBuffer().append(getSearchType(searchComparer)).append(" ").append(
            searchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(IsNotSearchComparer searchComparer) {
        // The search term comes from the wrapped comparer, while the phrase comes from the wrapper
        // so that it is negated.
        SearchComparer negatedSearchComparer = searchComparer.getSearchComparer();

        return new StringBuffer().append(getSearchType(searchComparer)).append(" ").append(
            negatedSearchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(ContainsSearchComparer)
     */
    @Override
    public Object visit(ContainsSearchComparer searchComparer) {
        return new StringBuffer().append(getSearchType(searchComparer)).append(" ").append(
            searchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(RegexSearchComparer)
     */
    @Override
    public Object visit(RegexSearchComparer searchComparer) {
        return new StringBuffer().append(getSearchType(searchComparer)).append(" ").append(
            searchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(BooleanComparer)
     */
    @Override
    public Object visit(BooleanComparer orSearchComparer) {
        // The phrase is taken from the first child comparer only, so children [Regex, Exact]
        // render as MATCHES_REGEX; an empty child list falls back to CONTAINS.
        String searchType = CONTAINS;
        if (!CollectionUtil.isEmpty(orSearchComparer.getComparers())) {
            searchType = getSearchType(orSearchComparer.getComparers().get(0));
        }
        return new StringBuffer().append(searchType).append(" ").append(
            orSearchComparer.getSearchTerm()).toString();
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(DeepRuleComparer)
     */
    @Override
    public Object visit(DeepRuleComparer deepRuleComparer) {
        // Deep rule and trace-node comparers skip getSearchType and always use their own fixed
        // phrase.
        return new StringBuffer().append(HAS_RULEID).append(" ").append(deepRuleComparer.getSearchTerm()).toString();
    }
    
    /**
     * Vistor pattern
     * @see com.renriza.ui.model.util.render.ModelObjectVisitor#visit(com.renriza.ui.model.search.ThreadedValueComparer)
     */
    @Override
    public Object visit(ThreadedValueComparer threadedValueComparer) {
        return IS_IN_THREADED_VALUE + " " + threadedValueComparer.getSearchTerm(); 
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(FilterSetTypes type) {
        // Only USER filter sets get a type label; every other type renders as an empty string.
        if (type == FilterSetTypes.USER)
            return FOLDER_DEFINITION_FILTERS;
        else
            return "";
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(FilterSet filterSet) {
        // Marks the filter set as default when it matches the project's default user filter set.
        boolean isDefault = isDefaultFilterSet(filterSet);
        return printFilterSet(filterSet, isDefault);
    }

    /**
     * Check to see if the given filter set is the project's default user filter set.
     *
     * @param fs The filter set
     * @return true if it is the default user filter set.
     */
    private boolean isDefaultFilterSet(FilterSet fs) {
        // Compares by ID with equals; with a provider present, the project must have a default
        // user filter set.
        return contentProvider == null ? false : contentProvider.getProject().getFilterManager().getDefaultUserFilterSet().getID().equals(
            fs.getID());
    }

    private Object printFilterSet(FilterSet filterSet, boolean isDefault) {
        // The default marker always comes before the built-in marker, e.g. "Title (DEFAULT)
        // (BUILT_IN)".
        String title = filterSet.getTitle() + (isDefault ? " (" + SCAPrettyPrinter.DEFAULT + ")" : "");
        return title + (filterSet.isBuiltIn() ? " (" + SCAPrettyPrinter.BUILT_IN + ")" : "");
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(SubComment comment) {
        StringBuffer buf = new StringBuffer();
        // Bold header with the user and formatted timestamp, the fixed "Added comment:" text, then
        // the body; each part ends with a newline so consecutive comments stack.
        buf.append("<b>").append(comment.getUserName()).append(" (").append(SCAPrettyPrinter.print(comment.getTimestamp())).append("):</b>  ").append(
            "Added comment:").append(" \n");

        buf.append(comment.getComment()).append("\n");

        return buf.toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(IssueGroup issueGroup) {
        // SOURCE_FILE and FILE groups use the short file name only when short names are on;
        // shared-trace-node groups render their trace value through this visitor; all others use
        // the stored name.
        String name = null;
        if ((issueGroup.getGroupType().equals(GroupingType.SOURCE_FILE) || issueGroup.getGroupType().equals(
            GroupingType.FILE))
            && isUsingShortFilenames()) {
            name = FileUtil.getShortFileName(issueGroup.getName());
        } else {
            if (issueGroup.getGroupType().equals(GroupingType.SHARED_TRACE_NODE)
                && issueGroup.getValKey() instanceof TraceNodeAttributeValue) {
                Object result = ((TraceNodeAttributeValue) issueGroup.getValKey()).accept(this);
                if(result instanceof String) {                        
                    name = (String)result;
                }
            } else {
                name = issueGroup.getName();
            }
        }
        if(StringUtil.isEmpty(name)) {
            name = "<none>";
        }
        // Name, count suffix, then visibility marker, e.g. "Foo.java - [3 / 10]" followed by
        // whatever the printer adds for the hidden state.
        return new StringBuffer().append(name).append(getDisplayableGroupCount(issueGroup)).append(
            SCAPrettyPrinter.specialVisibilityString(issueGroup, isHidden(issueGroup))).toString();
    }

    private boolean isHidden(DisplayableIssue wrapper) {
        // Without a provider nothing is treated as hidden.
        return contentProvider == null ? false : contentProvider.isHidden(wrapper);
    }


    private boolean isUsingShortFilenames() {
        // Without a provider short file names are assumed.
        return contentProvider == null ? true : contentProvider.getUserInfoProvider().isUsingShortFilenames();
    }

    /**
     * Builds the " - [audited / visible]" count suffix shown after a group label.
     */
    private String getDisplayableGroupCount(GroupDisplayableIssue groupDisplayableIssue) {
        // Without a provider the whole suffix is omitted, so visit(SelectedIssuesWrapper) finds no
        // " - [" to trim.
        if (contentProvider == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" - [");
        // Specially visible groups show their total child count; others show audited over visible,
        // so 3 audited of 10 visible gives " - [3 / 10]".
        if (IssueVisibilityFilter.isSpecialVisible(groupDisplayableIssue,
            contentProvider.getUserInfoProvider())) {
            stringBuffer.append(groupDisplayableIssue.getChildCount());
        } else {
            stringBuffer.append(groupDisplayableIssue.numberOfAuditedSubIssues(contentProvider
                .getUserInfoProvider()));
            stringBuffer.append(" / ");
            stringBuffer.append(groupDisplayableIssue.numberOfVisibleSubIssues(contentProvider
                .getUserInfoProvider()));
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(CollapsedIssues collapsedIssues) {
        DisplayableIssue issue = collapsedIssues.getVisibleIssue();
        StringBuffer stringBuffer = new StringBuffer();
        // The descriptor's name formatter labels the collapsed set by its visible issue, then the
        // collapse strategy name is added in parentheses before the count and visibility marker.
        stringBuffer.append(collapsedIssues.getDescriptor().getNameFormatter().print(
            issue, isUsingShortFilenames()));
        stringBuffer.append(" (").append(collapsedIssues.getDescriptor().getCollapseStrategyDisplayName()).append(
            ")");
        return stringBuffer.append(getDisplayableGroupCount(collapsedIssues)).append(
            SCAPrettyPrinter.specialVisibilityString(collapsedIssues, isHidden(collapsedIssues))).toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(HistoryAttributeValue historyAttributeValue) {
        StringBuffer sb = new StringBuffer();
        // Sub values are concatenated with no separator; each visit(HistorySubValue) result starts
        // with its own bold header.
        for (HistorySubValue historySubValue : historyAttributeValue.getSubValues()) {
            try {
                sb.append(historySubValue.accept(this));
            } catch (FortifyException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(DisplayableFilterList displayableFilterList) {
        // FOLDER and AUDIT_GUIDE lists get their own headings; every other type is labeled as
        // visibility filters.
        if (displayableFilterList.getType() == FilterTypes.FOLDER) {
            return FOLDER_FILTERS;
        } else if (displayableFilterList.getType() == FilterTypes.AUDIT_GUIDE) {
            return AUDIT_GUIDE_VISIBILITY_FILTERS;
        } else {
            return VISIBILITY_FILTERS;
        }
    }

    @Override
    public Object visit(RecentFPRProject recentFPRProject) {
        // Name, percent audited and last-opened date, separated by spaces; the date goes through
        // toGregorianCalendar().getTime() before formatting.
        return new StringBuffer().append(recentFPRProject.getProjectName()).append(" ").append(
            recentFPRProject.getPercentAudited()).append(" ").append(
            SCAPrettyPrinter.print(recentFPRProject.getLastOpened().toGregorianCalendar().getTime())).toString();
    }


    @Override
    public Object visit(DisplayableIssue wrapper) {
        return printIssue(wrapper);
    }

    /**
     * An issue label is its location label followed by the visibility marker for its hidden state.
     */
    private Object printIssue(DisplayableIssue wrapper) {
        StringBuffer stringBuffer = new StringBuffer();
        printLabel(stringBuffer, wrapper);
        return stringBuffer.append(
            SCAPrettyPrinter.specialVisibilityString(wrapper, isHidden(wrapper))).toString();
    }

    @Override
    public Object visit(ReportSectionSpec reportSectionSpec) {
        return reportSectionSpec.getTitle();
    }
    
    @Override
    public Object visit(AuditGuideFilterSet auditGuideFilterSet) {
        return auditGuideFilterSet.getTitle();
    }


    private void printLabel(StringBuffer stringBuffer,
                            DisplayableIssue wrapper) {
        // Issues inside a collapsed set are labeled by that set's component formatter instead of
        // by file and line.
        if (wrapper.getParent() instanceof CollapsedIssues) {
            AttributeBasedFormatter basedFormatter = ((CollapsedIssues) wrapper.getParent())
                .getDescriptor().getComponentFormatter();
            stringBuffer.append(basedFormatter.print(wrapper,
                isUsingShortFilenames()));
        } else {
            if (isUsingShortFilenames()) {
                stringBuffer.append(IssueUtil.getShortFileName(wrapper));
            } else {
                stringBuffer.append(IssueUtil.getFullFileName(wrapper));
            }
            int lineNumber = IssueUtil.getLineNumber(wrapper);
            if (lineNumber > 0) {
                stringBuffer.append(":").append(lineNumber);
            }
        }
        // The category is appended in parentheses when the user shows categories, or always when
        // there is no provider.
        if(isShowingCategory())
        {  
          stringBuffer.append(" (").append(
            IssueUtil.getCategoryString(wrapper)).append(")");
        }
    }

    private boolean isShowingCategory() {
        return this.contentProvider == null ? true : contentProvider
                .getUserInfoProvider().isShowingCategory();
    }

    /**
     * Master function for laying out each PathElement.
     */
    private String decoratePathElement(PathElement pathElement) {

        // May return null; the two-argument overload checks for that before appending.
        return SCAPrettyPrinter.getFileInfo(pathElement);
    }

    /**
     * Combines file info and label as "<fileInfo> - <label>"; a null label adds no dash, and both
     * null yield "".
     */
    private String decoratePathElement(PathElement pathElement, String displayLabel) {
        String str = decoratePathElement(pathElement);
        StringBuffer buffer = new StringBuffer();
        if(str != null) {
            buffer.append(str);
        }
        if (displayLabel != null) {
            buffer.append(" - ").append(displayLabel);
        }
        // Removes every occurrence of "ftfy_frameworkVisibleObjects" and one dot right after it,
        // so "ftfy_frameworkVisibleObjects.foo" becomes "foo".
        return buffer.toString().replaceAll("ftfy_frameworkVisibleObjects[.]?", "");
    }
    
    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(AuxPathElement aux) {
        return decoratePathElement(aux, aux.getAdditionalInfo());
    }

    @Override
    public Object visit(ConfigurationPathElement config) {
        return config.getFullPath() + ":" + config.getLineNumber();
    }


    @Override
    public Object visit(ControlFlowPathElement controlFlow) {
        // Additional info takes priority; otherwise the function type string from the printer is
        // used as the label.
        if(controlFlow.getAdditionalInfo() != null) {
            return decoratePathElement(controlFlow, controlFlow.getAdditionalInfo());
        } else {
            return decoratePathElement(controlFlow, SCAPrettyPrinter.buildFunctionTypeString(controlFlow));
        }
    }

    @Override
    public Object visit(DataFlowPathElement dataFlow) {
        return decoratePathElement(dataFlow, dataFlow.getAdditionalInfo());
    }

    @Override
    public Object visit(ExternalEntryPathElement extEntry) {
        return decoratePathElement(extEntry, extEntry.getAdditionalInfo());
    }

    @Override
    public Object visit(SemanticPathElement semantic) {
        // Additional info wins; otherwise the target function name is used, with "()" added unless
        // it starts with "http", so "getData" shows as "getData()".
        String ret = semantic.getAdditionalInfo();
        if(ret == null) {
            String functionName = semantic.getTargetFunctionName();
            if(functionName == null || !functionName.startsWith("http")) {
                functionName += "()";
            }
            return decoratePathElement(semantic, functionName);
        } else {
            return decoratePathElement(semantic, ret);
        }
    }

    @Override
    public Object visit(StringPathElement simple) {
        // Returns the raw additional info with no file info and no prefix stripping.
        return simple.getAdditionalInfo();
    }

    @Override
    public Object visit(StructuralPathElement struct) {
        // Label priority is additional info, then a non-empty context, then file info alone with
        // no dash.
        if( struct.getAdditionalInfo() != null ) {

            return decoratePathElement(struct, struct.getAdditionalInfo());
        } else if(struct.getContext() != null && ! struct.getContext().equals("")) {
            return decoratePathElement(struct, struct.getContext());
        }
        return decoratePathElement(struct);
    }

    @Override
    public Object visit(PathElement unified) {
        // Generic path elements use file info plus additional info.
        return decoratePathElement(unified, unified.getAdditionalInfo());
    }


    @Override
    public Object visit(SelectedIssuesWrapper selectedIssuesWrapper) {
        // An empty selection renders as an empty string before any children are visited.
        if (selectedIssuesWrapper.isEmpty()) {
            return "";
        }
        String ret = null;
        for (Iterator iterator = selectedIssuesWrapper.getChildren().iterator(); iterator.hasNext();) {
            DisplayableIssue issue = (DisplayableIssue) iterator.next();
            // The cast assumes every child's visit returns a String, which holds for the issue and
            // group visits here.
            String temp = (String) issue.accept(this);
            if (ret == null)
                ret = temp;
            // The first child whose label differs from the first label ends the loop; a selection
            // of only groups reports multiple groups, any other selection reports multiple issues.
            if (!ret.equals(temp)) {
                if (selectedIssuesWrapper.isOnlyGroups()) {
                    return multipleGroupsSelected;
                }
                return multipleIssuesSelected;
            }
        }
        if (ret != null) {
            // Replace the group count suffix with the visibility marker of the described issue
            int index = ret.indexOf(" - [");
            // Cuts at the first " - [", dropping the count and the old visibility marker, so
            // "Foo.java - [3 / 10]" becomes "Foo.java " plus the described issue's marker.
            if (index != -1) {
                DisplayableIssue issue = selectedIssuesWrapper.getDescriptableIssue();
                if (issue != null) {
                    ret = ret.substring(0, index)
                        + " "
                        + SCAPrettyPrinter.specialVisibilityString(issue,
                            isHidden(issue));
                }
            }
        }
        // ret can still be null only if the child iterator was empty despite the isEmpty check.
        return ret == null ? "" : ret;
    }

    @Override
    public Object visit(HistorySubValue historySubValue) {
        // Same bold user and timestamp header as visit(SubComment); the body comes from the
        // printer and no trailing newline is added here.
        StringBuilder buf = new StringBuilder();
        buf.append("<b>").append(historySubValue.getUserName());
        buf.append(" (").append(SCAPrettyPrinter.print(historySubValue.getTimestamp()));
        buf.append("):</b>  ");
        buf.append(SCAPrettyPrinter.printHistorySubcomment(historySubValue));
        return buf.toString();
    }

    @Override
    public Object visit(EventPathElement eventPathElement) {
        return decoratePathElement(eventPathElement, eventPathElement.getAdditionalInfo());
    }

    @Override
    public Object visit(DeepTraceNodeComparer comparer) {
        // Fixed phrase followed by the search term, with no getSearchType lookup.
        return HAS_TRACENODE + " " + comparer.getSearchTerm();
    }

    @Override
    public Object visit(DummyPathElement dummyPathElement) {
        // Dummy elements show file info only, with no label.
        return decoratePathElement(dummyPathElement, null);
    }

    /**
     * Visitor pattern.
     *
     * @see DisplayLabelVisitor#visit(AnalysisHistory)
     */
    @Override
    public Object visit(AnalysisHistory analysisHistory) {
        StringBuffer buf = new StringBuffer();
        // A bold heading line, then each entry's rendering appended in list order with no
        // separator added here.
        buf.append("<b>").append(ANALYSIS_HISTORY).append(":").append("</b>\n");
        for (AnalysisHistoryEntry analysisHistoryEntry : analysisHistory.getEntries()) {
            buf.append(analysisHistoryEntry.accept(this));
        }
        return buf.toString();
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(AnalysisHistoryEntry analysisHistoryEntry) {
        return SCAPrettyPrinter.printAnalysisHistoryEntry(analysisHistoryEntry);
    }

    /**
     * Visitor pattern.
     */
    @Override
    public Object visit(InductionEntryImpl induction) {
        // Induction entries show their text unchanged.
        return induction.getText();
    }

    /**
     * @return the doShowMergeAutocomments
     */
    public boolean doShowMergeAutocomments() {
        // Reports the flag that visit(CommentAttributeValue) checks before skipping
        // conflict-resolved sub comments.
        return doShowMergeAutocomments;
    }

    /**
     * @param doShowMergeAutocomments the doShowMergeAutocomments to set
     */
    public void setShowMergeAutocomments(boolean doShowMergeAutocomments) {
        // Takes effect on the next comment rendering; labels already built are not recomputed.
        this.doShowMergeAutocomments = doShowMergeAutocomments;
    }
}
