/*
 * Runs -merge of the FPR command line on two example scans in one shared temporary directory, then
 * reads the result back through the program's loader. load reduces each issue to one string
 * (removed or suppressed state, review tag value, comments) keyed by instance id, so whole merges
 * are compared as maps. The tests cover migration on and off, a mapping file, the filter-template
 * question answered on standard input, taken by default or skipped by a flag, and bad arguments
 * with exit code 5. All runs share the directory, so each writes its own output name.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.integration.IntegrationStubFactory;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.CommentAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SubComment;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

/**
 * FPRUtility -merge on two scans of one code base (fixtures fpr/merge-scan1 and fpr/merge-scan2):
 * A is in both, B is in both under another instance ID, C only in the first and D only in the
 * second; the first audits A (tag), B (suppressed) and C (comment), the second A (comment) and D
 * (tag, suppressed).
 */
public class MergeTest
{
    /**
     * The id of the custom review tag that load reads from every issue.
     */
    private static final String TAG = "5e3c1a7d-2b4f-4c60-8e91-0a1b2c3d4e5f";
    /**
     * B1 and B2 are the same finding under the first and second scan's instance ids.
     */
    private static final String A = "A0000000000000000000000000000001";
    private static final String B1 = "B1000000000000000000000000000001";
    private static final String B2 = "B2000000000000000000000000000002";
    private static final String C = "C0000000000000000000000000000003";
    private static final String D = "D0000000000000000000000000000004";

    private static File dir;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // Both scans are built into one directory, which merge passes as the working directory, so
        // the arguments can use bare file names.
        dir = Files.createTempDirectory("merge").toFile();
        ExampleFprs.build("merge-scan1", dir);
        ExampleFprs.build("merge-scan2", dir);
        // the template question waits this many seconds for an answer
        System.setProperty(ModelConstants.PK_COMMAND_LINE_RESPONSE_TIMEOUT.key, "1");
    }

    private static Run merge(String stdin, String... args) throws Exception
    {
        String[] all = new String[args.length + 1];
        all[0] = "-merge";
        System.arraycopy(args, 0, all, 1, args.length);
        // The stdin text is fed to the program and answers the template question; an empty string
        // leaves it unanswered.
        return Run.main(FPRCommandlineInterface.class, dir, stdin, all);
    }

    @Test
    public void mergeHoldsTheIssuesAndAuditsOfBothAndMergingAgainChangesNothing() throws Exception
    {
        // -forceMigration runs instance id migration; the answer 3 keeps the existing template, as
        // the echoed choice shows.
        Run run = merge("3\n", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "merged.fpr", "-forceMigration");
        assertEquals(run.toString(), 0, run.exitCode);
        assertTrue(run.out, run.out.contains(">> Existing Template"));

        // an issue without a review tag shows the tag's default, Suspicious; B changed its
        // instance ID, and the migrator maps B1 to B2, which keeps B1's suppression
        Map<String, String> merged = load(new File(dir, "merged.fpr"));
        Map<String, String> expected = new TreeMap<String, String>();
        expected.put(A, "Exploitable [Still reachable in the second scan.]");
        expected.put(B2, "suppressed Suspicious");
        // C is only in the first scan, so the merge marks it removed but keeps its comment.
        expected.put(C, "removed Suspicious [Log lines come from trusted input only.]");
        expected.put(D, "suppressed Not an Issue");
        assertEquals(expected, merged);

        // Merging the result with the second scan again must give the same map, so merging is
        // idempotent here.
        run = merge("3\n", "-project", "merged.fpr", "-source", "merge-scan2.fpr", "-f", "again.fpr");
        assertEquals(run.toString(), 0, run.exitCode);
        assertEquals(merged, load(new File(dir, "again.fpr")));
    }

    @Test
    public void migrationRunsOnlyWhenAskedForAndTakesAGivenMappingFile() throws Exception
    {
        // Without migration B1 and B2 stay apart: B1 is removed but keeps its suppression, and B2
        // arrives new and unaudited.
        Run run = merge("", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "plain.fpr");
        assertEquals(run.toString(), 0, run.exitCode);
        Map<String, String> plain = load(new File(dir, "plain.fpr"));
        assertEquals("removed suppressed Suspicious", plain.get(B1));
        assertEquals("Suspicious", plain.get(B2));

        File mapping = new File(dir, "mapping.properties");
        // One old=new line per mapping; mapping B1 to B2 carries B1's suppression to B2 without
        // -forceMigration.
        Files.write(mapping.toPath(), (B1 + "=" + B2 + "\n").getBytes("UTF-8"));
        run = merge("", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "mapped.fpr", "-useMigrationFile", mapping.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        assertEquals("suppressed Suspicious", load(new File(dir, "mapped.fpr")).get(B2));

        // the options go to the migrator, which refuses one it doesn't know, so the merge fails
        run = merge("", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "bad.fpr", "-forceMigration", "-iidmigratorOptions", "-noSuchOption");
        // Exit code 5, with the migrator's failure reported as a warning on standard output.
        assertEquals(run.toString(), 5, run.exitCode);
        assertTrue(run.toString(), run.out.contains("[Warning]:Error running iid migration"));
    }

    @Test
    public void theTemplateQuestionIsAnsweredOnStandardInputOrTakesTheDefaultOrIsSkipped() throws Exception
    {
        // The answer 1 takes the second scan's template, whose title is Second Scan View.
        Run answered = merge("1\n", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "new.fpr");
        assertEquals(answered.toString(), 0, answered.exitCode);
        assertTrue(answered.out, answered.out.contains(">> New Template"));
        assertTrue(template("new.fpr").contains("<title>Second Scan View</title>"));

        // With no input the one-second timeout elapses and the default keeps the first scan's
        // template.
        Run unanswered = merge("", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "kept.fpr");
        assertEquals(unanswered.toString(), 0, unanswered.exitCode);
        assertTrue(unanswered.out, unanswered.out.contains("No answer, using default response: Existing Template"));
        assertTrue(template("kept.fpr").contains("<title>Security Auditor View</title>"));

        // -useSourceIssueTemplate takes the second scan's template without asking, so the question
        // never appears.
        Run flag = merge("", "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-f", "flag.fpr", "-useSourceIssueTemplate");
        assertEquals(flag.toString(), 0, flag.exitCode);
        assertFalse(flag.out, flag.out.contains("Found New Issue Template"));
        assertTrue(template("flag.fpr").contains("<title>Second Scan View</title>"));
    }

    @Test
    public void badArgumentsExitWithFive() throws Exception
    {
        // Each argument row is followed by a one-element row holding its expected message, so the
        // loop steps by two.
        String[][] cases = {
            { "-source", "merge-scan2.fpr" }, { "A project must be specified with the flag '-project'" },
            { "-project", "merge-scan1.fpr" }, { "A secondary project must be specified with the flag '-source'" },
            { "-project", "merge-scan1.fpr", "-source", "none.fpr" }, { "The project specified with the flag '-source' could not be found." },
            { "-project", "none.fpr", "-source", "merge-scan2.fpr" }, { "The project specified with the flag '-project' could not be found." },
            { "-project", "merge-scan1.fpr", "-source", "merge-scan1.fpr" }, { "Primary project and Secondary project refer to same location" },
            { "-project", "merge-scan1.fpr", "-source", "merge-scan2.fpr", "-bogus" }, { "Unrecognized argument: -bogus" },
            { "-project", "merge-scan1.fpr", "-source", ".", "-f", "dir.fpr" }, { "An error occurred while loading the project." },
        };
        for (int i = 0; i < cases.length; i += 2)
        {
            Run run = merge("", cases[i]);
            assertEquals(run.toString(), 5, run.exitCode);
            assertTrue(run.toString(), run.err.contains("[Error]: " + cases[i + 1][0]));
        }
    }

    private static String template(String fpr) throws Exception
    {
        ZipFile zip = new ZipFile(new File(dir, fpr));
        try
        {
            // Reads only the filtertemplate.xml entry; finally closes the zip even if reading
            // fails.
            return FileUtil.loadFileAsString(zip.getInputStream(zip.getEntry("filtertemplate.xml")));
        }
        finally
        {
            zip.close();
        }
    }

    /** Loads the FPR as the program does; gives each issue's removed and suppressed state, review tag and comments. */
    private static Map<String, String> load(File fpr)
    {
        // load is called from several tests, and the loader needs the install root and stub
        // integration set before each call.
        SystemUtil.setInstallRoot();
        IntegrationUtil.initializeFrameworkIntegration(IntegrationStubFactory.getFrameworkIntegrationUtil(), null, false);
        Project project = IntegrationUtil.loadProjectWithProgress(fpr);
        Map<String, String> result = new TreeMap<String, String>();
        // The entry set is iterated raw and each entry is cast, with the key used as the instance
        // id.
        for (Object o : project.getMasterIssueList().entrySet())
        {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            Issue issue = (Issue) e.getValue();
            StringBuilder s = new StringBuilder();
            if (IssueUtil.isRemoved(issue))
                s.append("removed ");
            if (IssueUtil.isSuppressed(issue))
                s.append("suppressed ");
            AttributeValue tag = issue.getAttribute(project.getFilterManager().getCustomTagManager().getCustomTag(TAG));
            if (tag != null)
                s.append(tag.getString()).append(' ');
            CommentAttributeValue comments = (CommentAttributeValue) issue.getAttribute(ModelConstants.ISSUE_COMMENTS);
            // Comments are joined in order with no separator, inside one pair of brackets.
            if (comments != null && !comments.getSubValues().isEmpty())
            {
                s.append('[');
                for (SubComment c : comments.getSubValues())
                    s.append(c.getComment());
                s.append("] ");
            }
            // trim drops the trailing space, so an issue with no state, tag or comments maps to an
            // empty string.
            result.put(String.valueOf(e.getKey()), s.toString().trim());
        }
        return result;
    }
}
