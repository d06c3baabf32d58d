/*
 * Builds a flat, report-ready copy of one issue, either from a live DisplayableIssue within a
 * project or from an issue read back from an XML report definition. The live constructor resolves
 * identifiers, location, folder, trace elements, user-defined tag values, comments and status
 * flags at once, so later changes to the issue do not show here. The XML constructor copies the
 * same fields from the stored record but leaves the rule id null and the three status flags false.
 * Every getter returns a stored value, except the short file name and the external category check.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.jaxb.reportdefinition.Issue;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportIssue {

    private String iid;
    private String ruleID;
    private String filename;
    private String lineNumber;
    private String category;
    private String folder;
    private String kingdom;
    private ReportPathElement primary;
    private ReportPathElement sourceElement;
    private String externalCategory;
    private String externalCategoryType;
    
    /**
     * Maps tag names to values, filled only for attributes that have a value on the issue.
     */
    private Map<String, String> tags = new HashMap<String, String>();
    private List<ReportComment> comments = new ArrayList<ReportComment>();
    private String abstractText;
    private String abstractTextCustom;
    private String friority;
    private boolean suppressed;
    private boolean removed;
    private boolean hidden;

    /**
     * Delegates with no external category type, so the external category stays null.
     */
    public ReportIssue(DisplayableIssue issue, ContentProvider contentProvider, Project project) {
        this(issue, contentProvider, project, null);
    }

    public ReportIssue(DisplayableIssue issue, ContentProvider contentProvider, Project project, String extCategoryType) {
        iid = IssueUtil.getInstanceID(issue);
        ruleID = IssueUtil.getClassID(issue);
        filename = IssueUtil.getFullFileName(issue);
        // The line number is stored as text, so 42 becomes "42".
        lineNumber = IssueUtil.getLineNumber(issue) + "";
        kingdom = IssueUtil.getKingdom(issue);
        friority = IssueUtil.getFriorityString(issue);
        category = IssueUtil.getCategory(issue);
        // The folder is resolved through the content provider's enabled filter set.
        folder = contentProvider.getEnabledFilterSet().getFolder(issue).getString();
        externalCategoryType = extCategoryType;
        
        // Only look up the external category when a category type was requested
        lookup: {
	        // A type that is null or only whitespace skips the search. Otherwise the first
	        // external list whose name equals the type exactly supplies the value, and the
	        // labelled break jumps past the null assignment below. With no match, the category
	        // ends up null.
	        if ( extCategoryType != null && extCategoryType.trim().length() > 0 ) {
	            Set<ExternalListAttribute> externalAttrs = project.getFilterManager().getExternalListManager().getExternalListAttributes();
	            for (Iterator iterator = externalAttrs.iterator(); iterator.hasNext();) {
	                ExternalListAttribute next = (ExternalListAttribute) iterator.next();
	                if (extCategoryType.equals(next.getName())) {
	                    externalCategory = IssueUtil.getStringAttribute(issue, next);
	                    break lookup;
	                }
	            }
	        } 
	        // If we only reach here, we've either not found the external list for the given type, or extCategoryType was null or blank
	        externalCategory=null;
        }


        
        VulnTrace trace = IssueUtil.getTraceElementList(issue);
        // Without a trace, both the primary and the source element stay null.
        primary = (trace == null ? null : new ReportPathElement(trace.getPrimary(), project));

        // The abstracts are stored with tags stripped, the same way the issue list strips its
        // group sections.
        this.abstractText = SCAPrettyPrinter.stripTags(issue.getAbstract(), true);
        this.abstractTextCustom = SCAPrettyPrinter.stripTags(issue.getAbstractCustom(), true);

        PathElement source = (trace == null ? null : trace.getSource());

        if (source != null) {
            sourceElement = new ReportPathElement(source, project);
        }

        // Each user-defined attribute with a value on this issue becomes a tag keyed by the
        // attribute's string form.
        List<UserDefinedAttribute> customTags = project.getFilterManager().getUserDefinedAttributes();
        for (IssueAttribute attribute : customTags) {
            AttributeValue value = issue.getAttribute(attribute);

            if (value != null) {
                tags.put(attribute.toString(), value.getString());
            }

        }

        CommentAttributeValue cav = (CommentAttributeValue) issue.getAttribute(ModelConstants.ISSUE_COMMENTS);

        if (cav != null) {

            // Each sub-comment's user line is its user name, a space and its printed timestamp.
            for (SubComment comment : cav.getSubValues()) {

                comments.add(new ReportComment(comment.getUserName() + " "
                        + com.renriza.ui.model.util.render.SCAPrettyPrinter.print(comment.getTimestamp()), comment
                        .getComment()));
            }

        }

        this.suppressed = issue.isSuppressed();
        this.removed = issue.isRemoved();
        // Hidden is true only when a provider is given and reports the issue hidden.
        this.hidden = (contentProvider!=null && contentProvider.isHidden(issue));
    }

    /**
     * Copies from a stored report issue; the file name and line start are read from its primary
     * element.
     */
    public ReportIssue(Issue jaxbIssue) {

        iid = jaxbIssue.getIid();

        filename = jaxbIssue.getPrimary().getFileName();
        lineNumber = jaxbIssue.getPrimary().getLineStart();
        category = jaxbIssue.getCategory();
        folder = jaxbIssue.getFolder();
        kingdom =jaxbIssue.getKingdom();
        abstractText = jaxbIssue.getAbstract();
        abstractTextCustom = jaxbIssue.getAbstractCustom();
        friority =jaxbIssue.getFriority();

        primary = new ReportPathElement(jaxbIssue.getPrimary());

        // The external category type and value are set together, and only when the stored issue
        // has one.
        Issue.ExternalCategory extCat  = jaxbIssue.getExternalCategory();
        if (extCat!=null) {
            this.externalCategoryType = extCat.getType();
            this.externalCategory = extCat.getValue();
        }
        
        com.renriza.jaxb.reportdefinition.PathElement element = jaxbIssue.getSource();
        
        if (element != null) {

            sourceElement = new ReportPathElement(element);

        }

        for (Issue.Tag tag : jaxbIssue.getTag()) {
            tags.put(tag.getName(), tag.getValue());
        }
        for (Issue.Comment comment : jaxbIssue.getComment()) {
            comments.add(new ReportComment(comment.getUserInfo(), comment.getComment()));
        }
        
    }

    public String getIid() {
        return iid;
    }

    public String getRuleID() {
        return ruleID;
    }

    public String getShortFileName() {

        String file = getFullFileName();

        String shortfilename = FileUtil.getShortFileName(file);

        if (StringUtil.isEmpty(shortfilename)) {

            shortfilename = "<none>";
        }
        return shortfilename;

    }

    public String getFullFileName() {
        return filename;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getCategory() {
        return category;
    }

    public String getFolder() {
        return folder;
    }

    public String getExternalCategoryType() {
        return externalCategoryType;
    }
    
    public String getExternalCategory() {
        return externalCategory;
    }

    public String getKingdom() {
        return kingdom;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public List<ReportComment> getComments() {
        return comments;
    }

    public ReportPathElement getPrimary() {
        return primary;
    }

    public ReportPathElement getSource() {
        return sourceElement;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public String getAbstractTextCustom() {
        return abstractTextCustom;
    }

    public String getFriority() {
        return friority;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * True only when both the category and its type are non-blank, so a set type with a
     * whitespace-only value gives false.
     */
    public boolean hasExternalCategoryValue() {
        String extCat = getExternalCategory();
        String extCatType = getExternalCategoryType();
        return extCat != null && extCat.trim().length() > 0 && extCatType != null && extCatType.trim().length()>0;
    }
}
