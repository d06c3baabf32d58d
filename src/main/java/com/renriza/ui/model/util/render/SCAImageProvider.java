/*
 * Maps model objects to relative image file names for display. Each visit overload returns a path
 * string, or null when the visited type has no image. Issue groups, issues and collapsed issues go
 * through getImageName, which reads the primary tag from the content provider's custom tag manager
 * and the enabled filter set to choose a colored or gray status icon. Trace path elements are
 * mapped by node type through the static getImageName(PathElement), which needs no instance. A
 * null content provider is accepted: there is then no primary tag, and nothing counts as hidden or
 * disabled.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.filter.AuditGuideFilterSet;
import com.renriza.ui.model.filter.DisplayableFilterList;
import com.renriza.ui.model.filter.Filter;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.filter.FilterTypes;
import com.renriza.ui.model.issue.CollapsedIssues;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.issue.Issue;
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
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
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
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.NodeType;

public class SCAImageProvider implements ModelObjectVisitor{
    /**
     * Appended to FolderKey.getColor() in visit(FolderKey), so a color string c yields c +
     * "-folder.png".
     */
    public static final String folder_extension = "-folder.png";

    /**
     * May be null; isDisabled, isHidden and getPrimaryTag each test it before use, and every other
     * method reaches it only through them.
     */
    private ContentProvider cp;
    
    public SCAImageProvider(ContentProvider contentProvider) {
        this.cp = contentProvider;
    }
    
    /**
     * Order matters: a group keyed by the primary tag gets a status icon before the disabled test,
     * so such a group never shows the grey folder.
     */
    public Object visit(IssueGroup issueGroup) {
        // Identity comparison. When getPrimaryTag() is null, this branch is taken only if the
        // group's attribute is also null.
        if(issueGroup.getGroupType().getAttribute() == getPrimaryTag()) {
            return getImageName(issueGroup);
        }
        
        // Checked before the shared-trace-node case, so a disabled group shows the grey folder
        // even if its key is a trace node.
        if(isDisabled(issueGroup)){
            return "folder-grey.png";
        }
        
        // The instanceof test also rejects a null key, and the cast below relies on it; the image
        // comes from the key's accept with this visitor.
        if (issueGroup.getGroupType().equals(GroupingType.SHARED_TRACE_NODE) && (issueGroup.getValKey() instanceof TraceNodeAttributeValue)) {
        	return ((TraceNodeAttributeValue)issueGroup.getValKey()).accept(this);
        }
        
        return "folder-yellow.png";
    }

    /**
     * True when IssueVisibilityFilter marks the group special-visible for the current user info,
     * or when the enabled filter set hides it. Always false without a content provider.
     */
    private boolean isDisabled(IssueGroup issueGroup) {
        return cp == null ? false 
            : IssueVisibilityFilter.isSpecialVisible(issueGroup, cp.getUserInfoProvider()) || cp.getEnabledFilterSet().isHidden(issueGroup);
    }

    public Object visit(DisplayableIssue issueGroup) {
        return getImageName(issueGroup);
    }
    
    public Object visit(CollapsedIssues collapsedIssues) {
        return getImageName(collapsedIssues);
    }
    
    /**
     * HIDE filters always show the visibility icon. Other filters borrow their target folder's
     * image through the folder key's accept, and return null when no target folder is set.
     */
    public Object visit(Filter filter) {
        if(filter.getType() == FilterTypes.HIDE) {
            return "visibility.png";
        }
        
        FolderKey value = filter.getTargetFolder();
        if(value != null) {
            return value.accept(this);
        }
        
        return null;
    }
    
    /**
     * The color is used as the file-name prefix as it stands, with no check.
     */
    public Object visit(FolderKey folderKey) {
        return folderKey.getColor() +folder_extension;
    }

    /**
     * Custom tags and numeric string values have no image.
     */
    public Object visit(CustomTag customTag) {
        return null;
    }

    public Object visit(NumStringAttributeValue attributeValue) {
        return null;
    }

    /**
     * Hidden state comes from the enabled filter set, so a hidden issue gets the gray variant
     * below.
     */
    private String getImageName(DisplayableIssue di) {
        return getImageName(di, isHidden(di));
    }

    /**
     * Not hidden when there is no content provider or no enabled filter set.
     */
    private boolean isHidden(DisplayableIssue di) {
        return cp == null || cp.getEnabledFilterSet() == null ? false 
             : cp.getEnabledFilterSet().isHidden(di);
    }
    
    /**
     * Rules in order of precedence. With no primary tag, only audited versus unaudited decides,
     * and hidden is ignored. A user-defined primary tag with status UNREVIEWED gives the gray
     * unaudited icon. Suppressed issues always show the suppress icon. A missing primary-tag value
     * gives the colored unaudited icon. Otherwise the tag value indexes iconKey, and the gray
     * variant is used for removed or hidden issues.
     */
    public String getImageName(Issue di, boolean hidden) {
    	if (getPrimaryTag() == null) {
    		if (IssueUtil.isAudited(di))
    			return "images/status/analysis20.png";
    		else
    			return "images/status/analysis20Gray.png";
    	} else if ((getPrimaryTag() instanceof UserDefinedAttribute) && ModelConstants.UNREVIEWED.equals(di.getAttribute(ModelConstants.STATUS)))
    		return "images/status/unaudited0Gray.png";
    	
        if(IssueUtil.isSuppressed(di)) {
            return "images/status/suppress0.png";
        } else {
            // Precondition: the primary tag's values must be NumStringAttributeValue; any other
            // type throws ClassCastException here.
            NumStringAttributeValue imageIndex = (NumStringAttributeValue)di.getAttribute(getPrimaryTag());
            
            if(imageIndex == null) {
            	return "images/status/unaudited0.png";
              }
           
            int index = imageIndex.toInt();
           
            // Clamps large values to the last entry. For example, toInt() of 7 with iconKey.length
            // 5 gives index 4, which maps to analysis40.
            if(imageIndex.toInt() >= iconKey.length) {
                index = iconKey.length-1;
            }
           
            // Removed and hidden issues share the gray set; the colored and gray switches map the
            // same indices.
            if(IssueUtil.isRemoved(di) || hidden) {
               switch(iconKey[index]) {
                   case 0: return "images/status/analysis00Gray.png";
                   case 1: return "images/status/analysis10Gray.png";
                   case 2: return "images/status/analysis20Gray.png";
                   case 3: return "images/status/analysis30Gray.png";
                   case 4: return "images/status/analysis40Gray.png";
                   // Reached only if iconKey holds a value outside 0–4. With assertions disabled,
                   // control leaves the switch and the method returns null.
                   default: assert(false);
               }
            } else {
               switch(iconKey[index]) {
                   case 0: return "images/status/analysis00.png";
                   case 1: return "images/status/analysis10.png";
                   case 2: return "images/status/analysis20.png";
                   case 3: return "images/status/analysis30.png";
                   case 4: return "images/status/analysis40.png";
                   default: assert(false);
               }
            }
        }
        // Reachable only through a switch default.
        return null;
    }
    
    //maps analysis attribute indices into display images. Gray images mark
    //issues that are removed or hidden.
    public static int[] iconKey = {0,1,2,3,4};
    
    /**
     * Looked up again on every call, so a change of primary tag in the tag manager shows up on the
     * next render. Null when there is no content provider.
     */
    private MutableAttribute getPrimaryTag() {
     return cp == null ? null : cp.getProject().getFilterManager().getCustomTagManager().getPrimaryTag();
    }

    /**
     * FOLDER lists get the yellow folder; every other list type gets the visibility icon.
     */
    public Object visit(DisplayableFilterList displayableFilterList) {
      return displayableFilterList.getType() == FilterTypes.FOLDER ? "folder-yellow.png" 
        : "visibility.png";
    }
    
  /**
   * Static, so callers can fetch trace icons without a content provider. The result depends only
   * on the node type. A null element throws at getNodeType().
   */
  public static String getImageName(PathElement element) {
    NodeType t = element.getNodeType();
    
    if (t == NodeType.ASSIGN_GLOBAL) {
        return "images/trace/AssignGlobal.png";
    }
    else if (t == NodeType.ASSIGN) {
        return "images/trace/Assign.png";
    }
    else if (t == NodeType.IN_CALL) {
          return "images/trace/InCall.png";
    }
    else if (t == NodeType.OUT_CALL) {
          return "images/trace/OutCall.png";
    }
    else if (t == NodeType.IN_OUT_CALL) {
          return "images/trace/InOutCall.png";
    }
    else if (t == NodeType.RETURN) {
          return "images/trace/Return.png";
    }
    else if (t == NodeType.BRANCH_NOT_TAKEN) {
          return "images/trace/BranchNotTaken.png";
    }
    else if (t == NodeType.BRANCH_TAKEN) {
          return "images/trace/BranchTaken.png";
    }
    else if (t == NodeType.COMPARE) {
          return "images/trace/Compare.png";
    }
    else if (t == NodeType.DEREF) {
          return "images/trace/Deref.png";
    }
    else if (t == NodeType.END_SCOPE) {
          return "images/trace/EndScope.png";
    }
    else if (t == NodeType.READ) {
          return "images/trace/Read.png";
    }
    else if (t == NodeType.READ_GLOBAL) {
          return "images/trace/ReadGlobal.png";
    }
    else if (t == NodeType.REF) {
          return "images/trace/Ref.png";
    }
    else if (t == NodeType.EXTERNAL_ENTRY) {
          return "images/trace/ExternalEntry.png";
    }
    else if (t == NodeType.ALIAS) {
          return "images/trace/Alias.png";
    }
    else if (t == NodeType.JUMP) {
          return "images/trace/Jump.png";
    }
    else if (t == NodeType.RUNTIME_SINK) {
          return "images/trace/RuntimeSink.png";
    }
    else if (t == NodeType.RUNTIME_SOURCE) {
          return "images/trace/RuntimeSource.png";
    }
    else if (t == NodeType.RUNTIME_VALIDATION) {
          return "images/trace/RuntimeValidation.png";
    }
    else if (t == NodeType.RUNTIME_TRACE) {
          // RUNTIME_TRACE uses the same image as RUNTIME_VALIDATION.
          return "images/trace/RuntimeValidation.png";
    }
    else if (t == NodeType.TAINT_CHANGE) {
          return "images/trace/TaintChange.png";
    }
    else if (t == NodeType.NONE) {
          // NONE yields null, while any node type not listed here falls through to Generic.png.
          return null;
    }
    return "images/trace/Generic.png";
  }

  /**
   * Report sections, filter sets, search queries and comparers, history values, comments and
   * recent projects all have no image in this visitor and return null.
   */
  public Object visit(ReportSectionSpec reportSectionSpec) {
    return null;
  }

  public Object visit(AuditGuideFilterSet auditGuideFilterSet) {
    return null;
  }

  public Object visit(RegexSearchComparer regexSearchComparer)
  {
      return null;
  }

  public Object visit(DeepRuleComparer deepRuleComparer)
  {
      return null;
  }

  public Object visit(ThreadedValueComparer threadedValueComparer)
  {
      return null;
  }

  /**
   * Every real path element type delegates to the static node-type lookup, so the element's class
   * plays no part in choosing its icon.
   */
  public Object visit(AuxPathElement aux)
  {
      return getImageName(aux);
  }

  public Object visit(ConfigurationPathElement config)
  {
      return getImageName(config);
  }

  public Object visit(ControlFlowPathElement controlFlow)
  {
      return getImageName(controlFlow);
  }

  public Object visit(DataFlowPathElement dataFlow)
  {
      return getImageName(dataFlow);
  }

  public Object visit(ExternalEntryPathElement extEntry)
  {
      return getImageName(extEntry);
  }

  public Object visit(SemanticPathElement semantic)
  {
      return getImageName(semantic);
  }

  public Object visit(StringPathElement simple)
  {
      return getImageName(simple);
  }

  public Object visit(StructuralPathElement struct)
  {
      return getImageName(struct);
  }

  public Object visit(PathElement unified)
  {
      return getImageName(unified);
  }

  public Object visit(EventPathElement eventPathElement)
  {
      return getImageName(eventPathElement);
  }

  public Object visit(DeepTraceNodeComparer deepTraceNodeComparer)
  {
      return null;
  }

  /**
   * Dummy elements return null whatever their node type, unlike the other path elements.
   */
  public Object visit(DummyPathElement dummyPathElement) {
      return null;
  }

  public Object visit(AnalysisHistory analysisHistory) {
      return null;
  }

  public Object visit(AnalysisHistoryEntry analysisHistoryEntry) {
      return null;
  }

  public Object visit(SelectedIssuesWrapper selectedIssuesWrapper) {
      return null;
  }

  public Object visit(HistorySubValue historySubValue) {
      return null;
  }

  public Object visit(HistoryAttributeValue historyAttributeValue) {
      return null;
  }

  public Object visit(SearchQuery searchQuery) {
      return null;
  }

  public Object visit(SpecialCaseQuery searchQuery) {
    return null;
  }

  public Object visit(ContainsSearchComparer containsSearchComparer) {
      return null;
  }

  public Object visit(FilterSetTypes filterSetTypes) {
      return null;
  }

  public Object visit(FilterSet filterSet) {
      return null;
  }

  public Object visit(SubComment subComment) {
    return null;
  }

  public Object visit(BooleanComparer orSearchComparer) {
      return null;
  }

  public Object visit(IsNotSearchComparer isNotSearchComparer) {
      return null;
  }

  public Object visit(NumberRangeComparer numberRangeComparer) {
      return null;
  }

  public Object visit(ExactMatchComparer exactMatchComparer) {
      return null;
  }

  public Object visit(RecentFPRProject recentFPRProject) {
      return null;
  }

public Object visit(CommentAttributeValue commentAttributeValue) {
	return null;
}

public Object visit(InductionEntryImpl induction) {
	return null;
}

 
}
