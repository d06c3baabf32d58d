/*
 * Drives the model end to end from main. After process setup it loads the input FPR and audits two
 * issues through a ContentProvider's selection. It then saves to a second file and loads that file
 * to print what was stored. The setup calls come first, before any project is loaded. Issues are
 * found by category in key order, and the attribute changed is the project's first user-defined
 * attribute, with its value looked up by text. describe prints the lines that AuditExampleTest
 * searches for.
 */
package com.renriza.example;

import com.renriza.logging.log4j2.logger.Log4j2Initializer;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.ProjectLoader;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.Restrictions;
import com.renriza.ui.model.util.integration.IntegrationStubFactory;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Level;

/**
 * The model used as a library, as a desktop client uses it: open an FPR, audit two of its issues
 * through a ContentProvider, save the project to a new FPR and open that again to print the
 * audit it holds.
 * <p>
 * usage: AuditExample in.fpr out.fpr
 */
public class AuditExample
{
    public static void main(String[] args) throws Exception
    {
        // the setup that each of the model's programs does first: log file, install folder, console integration
        Log4j2Initializer.getBuilder().setLevel(Level.INFO).setLogFileName("AuditExample.log").build().initLogger();
        SystemUtil.setInstallRoot();
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null, false);

        // args[0] is the FPR to audit and args[1] is the file to save into. A missing argument
        // ends with ArrayIndexOutOfBoundsException.
        Project project = open(new File(args[0]));
        UserInfoProvider user = IntegrationStubFactory.getUserInfoProvider("auditor");
        ContentProvider cp = project.createNewContentProvider(user, new ArrayList<>(), new ArrayList<>());

        IssueHandle injection = find(project, "SQL Injection");
        IssueHandle hash = find(project, "Weak Cryptographic Hash");
        // Index 0 throws if the project defines no user-defined attributes.
        UserDefinedAttribute tag = project.getUserDefinedAttributes().get(0);

        // as a user does it: select an issue, then change it through the selection
        cp.setSelectedIssues(new ArrayList<>(List.of(injection)), injection);
        // The wrapper reflects the selection just made, so the two calls below change only the SQL
        // Injection issue.
        SelectedIssuesWrapper selected = cp.getSelectedIssue();
        // The value must be one of the tag's own values; value() throws if "Exploitable" is not
        // among them.
        selected.setAttribute(tag, value(project, tag, "Exploitable"), IssueChangeType.getUserFiredEvent(user));
        selected.addThreadedAttributeValue(ModelConstants.ISSUE_COMMENTS,
                new SubComment(user.getUserName(), new Date(), "Reachable from the login form."), IssueChangeType.getUserFiredEvent(user));

        // Setting a new list replaces the previous selection, so the suppression below touches
        // only the hash issue.
        cp.setSelectedIssues(new ArrayList<>(List.of(hash)), hash);
        cp.getSelectedIssue().setAttribute(ModelConstants.SUPPRESSED, BooleanAttributeValue.TRUE_VALUE, IssueChangeType.getUserFiredEvent(user));

        // The licence stand-in refuses, so the model treats the project as read-only: it reports
        // no unsaved changes (a client would not offer to save on close). Saving on request works.
        System.out.println("licence allows modification: " + Restrictions.canModify());
        System.out.println("save needed: " + project.isSaveNeeded());

        File out = new File(args[1]);
        // Saving as writes a new file, and the test checks that the input FPR gains no audit
        // entry.
        project.saveProjectAs(out);
        System.out.println("saved " + out);

        // Loading the saved file afresh shows what was written to disk, not what the in-memory
        // project holds.
        Project reopened = open(out);
        System.out.println("audit read back from " + out + ":");
        for (IssueHandle issue : byId(reopened).values())
            System.out.println(describe(reopened, issue));
    }

    /**
     * Loads with a progress monitor from IntegrationStubFactory and with no listeners of either
     * kind.
     */
    private static Project open(File fpr) throws Exception
    {
        return ProjectLoader.loadProject(fpr, IntegrationStubFactory.getProgressMonitor(), new ArrayList<ProjectStateListener>(),
                new ArrayList<IssueChangeListener>());
    }

    private static Map<String, IssueHandle> byId(Project project)
    {
        // Copying into a TreeMap orders the issues by their string key. This keeps the listing,
        // and the first match in find, the same on every run.
        return new TreeMap<String, IssueHandle>(project.getFilterManager().getMasterIssueList());
    }

    private static IssueHandle find(Project project, String category)
    {
        for (IssueHandle issue : byId(project).values())
        {
            // The first issue of that category in key order wins; any others of the same category
            // are ignored.
            if (category.equals(IssueUtil.getCategory(issue)))
                return issue;
        }
        throw new IllegalStateException("No issue of category " + category);
    }

    private static AttributeValue value(Project project, UserDefinedAttribute tag, String name)
    {
        // The match is on the value's exact text, case included.
        for (AttributeValue v : project.getValuesForUserDefinedTag(tag))
        {
            if (name.equals(v.getString()))
                return v;
        }
        throw new IllegalStateException("No value " + name + " in " + tag);
    }

    private static String describe(Project project, IssueHandle issue)
    {
        StringBuilder sb = new StringBuilder();
        // Produces an "<instance id> <category>" line, followed by one indented line per
        // user-defined attribute, the suppressed flag and each comment.
        sb.append(IssueUtil.getInstanceID(issue)).append(" ").append(IssueUtil.getCategory(issue));
        for (UserDefinedAttribute tag : project.getUserDefinedAttributes())
            sb.append("\n  ").append(tag).append(": ").append(IssueUtil.getStringAttribute(issue, tag));
        sb.append("\n  suppressed: ").append(IssueUtil.isSuppressed(issue));
        ThreadedValue comments = issue.getThreadedValue(ModelConstants.ISSUE_COMMENTS);
        // An issue with no comments may have no threaded value, or one without sub-values; either
        // way no comment lines are printed.
        if (comments != null && comments.getSubValues() != null)
        {
            // Every sub-value is cast to SubComment, the type that main adds.
            for (Object c : comments.getSubValues())
                sb.append("\n  comment by ").append(((SubComment) c).getUserName()).append(": ").append(((SubComment) c).getComment());
        }
        return sb.toString();
    }
}
