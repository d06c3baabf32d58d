/*
 * Runs the FPR command line's -information -search mode against example projects and checks the
 * matched issues, counts, CSV output and exit codes. The "search" example is built once into a
 * temp directory before any test runs. The search helper puts the fixed mode and project arguments
 * in front of each test's own flags and runs the tool in that directory, so relative outputs such
 * as out.csv land beside the project. Two tests instead run the tool themselves on a rewritten
 * FVDL and on the "demo" example.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

/**
 * FPRUtility -information -search on the search example: Db.java:30 (SQL Injection), Report.java:14
 * (SQL Injection, suppressed in audit.xml), Db.java:12 (semantic), Config.java:5 (confidence 1.5)
 * and Old.java:7 (a removed SQL Injection issue of audit.xml).
 */
public class SearchTest
{
    /**
     * Run directory for every test, and where out.csv, unnamed.fpr and the demo project are
     * written.
     */
    private static File dir;
    private static String fpr;

    /**
     * BeforeClass builds the example once for all tests; tests only read it or write new files
     * beside it.
     */
    @BeforeClass
    public static void build() throws Exception
    {
        dir = Files.createTempDirectory("search").toFile();
        fpr = ExampleFprs.build("search", dir).getPath();
    }

    private static Run search(String... args) throws Exception
    {
        // Four fixed arguments come first, then the caller's arguments are copied in at offset 4;
        // for example search("-queryAll") gives a five-element array ending in -queryAll.
        String[] all = new String[args.length + 4];
        all[0] = "-information";
        all[1] = "-search";
        all[2] = "-project";
        all[3] = fpr;
        System.arraycopy(args, 0, all, 4, args.length);
        return Run.main(FPRCommandlineInterface.class, dir, "", all);
    }

    @Test
    public void orQueryLeavesOutSuppressedAndRemovedIssues() throws Exception
    {
        // Db.java:30 matches the category and Db.java:12 matches the analyzer. Report.java:14 also
        // matches the category but is suppressed, and Old.java:7 is removed, so by default 2 of 2
        // match.
        Run r = search("-query", "analyzer:semantic OR category:\"SQL Injection\"", "-listIssues");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("2 issues of 2 matched"));
        assertTrue(r.out, r.out.contains("src/Db.java:30") && r.out.contains("src/Db.java:12"));
        assertFalse(r.out, r.out.contains("Report.java") || r.out.contains("Old.java"));
    }

    @Test
    public void includeFlagsCountsAndFilterSetWithCsv() throws Exception
    {
        // With -includeSuppressed, Report.java:14 joins Db.java:30, which gives the SQL Injection
        // count of 2; the removed Old.java:7 still stays out.
        Run suppressed = search("-query", "category:\"SQL Injection\"", "-includeSuppressed", "-categoryIssueCounts",
                "-listIssues");
        assertEquals(suppressed.toString(), 0, suppressed.exitCode);
        assertTrue(suppressed.out, suppressed.out.contains("\"SQL Injection\" => 2 Issues"));
        assertTrue(suppressed.out, suppressed.out.contains("src/Report.java:14 (Data Flow)"));
        assertFalse(suppressed.out, suppressed.out.contains("Old.java"));

        // -includeRemoved alone brings back Old.java:7 under the "Removed Issue" analyzer, while
        // the suppressed Report.java:14 stays out, leaving one Data Flow issue.
        Run removed = search("-query", "category:\"SQL Injection\"", "-includeRemoved", "-analyzerIssueCounts");
        assertEquals(removed.toString(), 0, removed.exitCode);
        assertTrue(removed.out, removed.out.contains("\"Data Flow\" => 1 Issues"));
        assertTrue(removed.out, removed.out.contains("\"Removed Issue\" => 1 Issues"));

        // "Confident Only" hides confidence [0,2], so Config.java:5 goes; -queryAll keeps the rest.
        Run csv = search("-queryAll", "-filterSet", "Confident Only", "-outputFormat", "CSV", "-listIssues", "-f",
                "out.csv");
        assertEquals(csv.toString(), 0, csv.exitCode);
        // The tool ran in dir, so the relative -f out.csv path resolves there.
        String text = new String(Files.readAllBytes(new File(dir, "out.csv").toPath()), StandardCharsets.UTF_8);
        // The CSV begins with a sep=, line before its header row.
        assertTrue(text, text.startsWith("sep=,"));
        assertTrue(text, text.contains("IID,category,path,analyzer,status"));
        assertTrue(text, text.contains(
                "\"55555555555555555555555555555555\",\"SQL Injection\",\"src/Old.java:7\",\"Removed Issue\",\"removed\""));
        assertTrue(text, text.contains("\"22222222222222222222222222222222\""));
        assertTrue(text, text.contains("\"33333333333333333333333333333333\""));
        assertFalse(text, text.contains("44444444444444444444444444444444"));
    }

    @Test
    public void anIssueWhoseClassInfoNamesNoAnalyzerKeepsItsLocation() throws Exception
    {
        // This path is relative to the JVM working directory; the structural analyzer name is
        // stripped and the result is written as a new project in dir.
        String fvdl = new String(Files.readAllBytes(new File("src/test/resources/fpr/search/audit.fvdl").toPath()), StandardCharsets.UTF_8);
        File unnamed = ExampleFprs.withEntry(new File(fpr), "audit.fvdl",
                fvdl.replace("<AnalyzerName>structural</AnalyzerName>", "").getBytes(StandardCharsets.UTF_8), new File(dir, "unnamed.fpr"));
        Run r = Run.main(FPRCommandlineInterface.class, dir, "", "-information", "-search", "-project", unnamed.getPath(), "-queryAll",
                "-listIssues");
        assertEquals(r.toString(), 0, r.exitCode);
        // -queryAll with no filter set keeps Config.java:5 in the listing, so its location must
        // still print without an analyzer name.
        assertTrue(r.out, r.out.contains("src/Config.java:5"));
    }

    @Test
    public void aRuleSearchWithANegatedValueAmongSeveralLeavesOutTracesHoldingThatRule() throws Exception
    {
        // The demo's Db.java:30 trace runs from a RULE-SRC-1 node to a RULE-0001 node; Db.java:12
        // is a single RULE-0002 node.
        File demo = ExampleFprs.build("demo", dir);
        // The two ruleid terms are space-separated. Db.java:30 drops out because one of its trace
        // nodes holds RULE-SRC-1, and Db.java:12 matches RULE-0002.
        Run r = Run.main(FPRCommandlineInterface.class, dir, "", "-information", "-search", "-project", demo.getPath(), "-query",
                "ruleid:!RULE-SRC-1 ruleid:RULE-0002", "-listIssues");
        assertEquals(r.toString(), 0, r.exitCode);
        assertTrue(r.out, r.out.contains("1 issues of 1 matched") && r.out.contains("Db.java:12"));
    }

    @Test
    public void usageErrorsExitFive() throws Exception
    {
        // Rows pair by index with messages: no query at all, both -queryAll and -query, and an
        // unknown filter set.
        String[][] cases = {
            {},
            {"-queryAll", "-query", "category:x"},
            {"-queryAll", "-filterSet", "Missing"},
        };
        String[] messages = {
            "A search query must be specified",
            "Cannot have multiple -query",
            "Cannot find filter set 'Missing'",
        };
        for (int i = 0; i < cases.length; i++)
        {
            // search still adds -information -search -project, so only the listed flags differ
            // between cases.
            Run r = search(cases[i]);
            assertEquals(r.toString(), 5, r.exitCode);
            assertTrue(r.err, r.err.contains("[Error]: " + messages[i]));
        }
    }
}
