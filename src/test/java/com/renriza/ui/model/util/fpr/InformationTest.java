/*
 * Runs the FPR command line with -information and each of its sub-options against two example
 * FPRs, checking exit codes and phrases on standard output, on standard error, or in a written CSV
 * file. Before the FPRs are built, the install's core folder is copied without its keys into the
 * temporary folder and the core property is pointed at the copy; the property is cleared after the
 * class. info puts -information in front of every argument list and runs in the temporary root
 * with empty input. withEntry makes altered copies for the signature checks.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

/**
 * FPRUtility -information on the info-scan example (signed, five issues, two rule packs, engine
 * errors, a migration report) and the older info-old scan.
 */
public class InformationTest
{
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File scan;
    private static File old;

    @BeforeClass
    public static void makeFprs() throws IOException
    {
        // The signing key of info-scan goes into a copy of the install's core folder, which the
        // program then reads through the property that Run hands on.
        Path core = Paths.get(SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE));
        Path copy = tmp.newFolder("Core").toPath();
        try (Stream<Path> files = Files.walk(core))
        {
            // The walk stream is turned into an Iterable with a method reference so a for-each
            // loop can use it; try-with-resources closes the walk.
            for (Path f : (Iterable<Path>) files::iterator)
            {
                // Files.walk lists a directory before its contents, so each folder is created
                // before the files copied into it; every path whose text contains "keys" is
                // skipped.
                if (!f.toString().contains("keys"))
                    Files.copy(f, copy.resolve(core.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Set after the copy and before the builds, so the builder and the later runs both see the
        // copied folder.
        System.setProperty(CommonPropertyKeys.PK_FORTIFY_CORE.key, copy.toString());
        scan = ExampleFprs.build("info-scan", tmp.getRoot());
        old = ExampleFprs.build("info-old", tmp.getRoot());
    }

    @AfterClass
    public static void dropCore()
    {
        System.clearProperty(CommonPropertyKeys.PK_FORTIFY_CORE.key);
    }

    private static Run info(String... args) throws Exception
    {
        String[] all = new String[args.length + 1];
        all[0] = "-information";
        System.arraycopy(args, 0, all, 1, args.length);
        // The temporary root is the working directory, and standard input is empty.
        return Run.main(FPRCommandlineInterface.class, tmp.getRoot(), "", all);
    }

    /** A copy of the FPR with one entry's content replaced. */
    private static File withEntry(File fpr, String name, byte[] content) throws IOException
    {
        // A fresh temporary file on each call, so altered copies never overwrite one another.
        return ExampleFprs.withEntry(fpr, name, content, tmp.newFile());
    }

    @Test
    public void signatureExitCodeTellsHowFarTheFprIsSigned() throws Exception
    {
        // Exit code 0 when both the results signature and the rules signature are valid.
        Run full = info("-signature", "-project", scan.getPath());
        assertEquals(full.toString(), 0, full.exitCode);
        assertTrue(full.out, full.out.contains("Results signature: valid") && full.out.contains("Rules signature: valid"));

        // Replacing the results MAC entry with other bytes breaks only the results signature,
        // which gives exit code 1.
        File badMac = withEntry(scan, "audit.fvdl.mac", Base64.getEncoder().encode(new byte[256]));
        Run partly = info("-signature", "-project", badMac.getPath());
        assertEquals(partly.toString(), 1, partly.exitCode);
        assertTrue(partly.out, partly.out.contains("Results signature: invalid") && partly.out.contains("Rules signature: valid"));

        String fvdl;
        try (ZipFile zip = new ZipFile(scan))
        {
            fvdl = new String(zip.getInputStream(zip.getEntry("audit.fvdl")).readAllBytes(), StandardCharsets.UTF_8);
        }
        // Changing the rule pack version text inside audit.fvdl breaks the rules signature, which
        // gives exit code 2; together with 0, 1 and 3 for an unsigned file, the exit code tells
        // how far the FPR is signed.
        File changedRules = withEntry(scan, "audit.fvdl", fvdl.replace("2023.4.0.0007", "2023.4.0.0008").getBytes(StandardCharsets.UTF_8));
        Run none = info("-signature", "-project", changedRules.getPath());
        assertEquals(none.toString(), 2, none.exitCode);
        assertTrue(none.out, none.out.contains("Rules signature: invalid"));

        Run unsigned = info("-signature", "-project", old.getPath());
        // The older scan carries no signature at all.
        assertEquals(unsigned.toString(), 3, unsigned.exitCode);
        assertTrue(unsigned.out, unsigned.out.contains("Results signature: not signed"));
    }

    @Test
    public void mappingsPrintTheMigrationReportOrSayThereIsNone() throws Exception
    {
        Run report = info("-mappings", "-project", scan.getPath());
        assertEquals(report.toString(), 0, report.exitCode);
        assertTrue(report.out, report.out.contains("Matched 0F01 -> 22BB (SQL Injection, src/shop/Report.java)"));

        Run none = info("-mappings", "-project", old.getPath());
        assertEquals(none.toString(), 0, none.exitCode);
        // A missing migration report is not an error: the exit code is still 0 and a note is
        // printed.
        assertTrue(none.out, none.out.contains("does not contain mapping report"));
    }

    @Test
    public void errorsAreTheEngineErrorsOfTheLoadedProject() throws Exception
    {
        Run run = info("-errors", "-project", scan.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        assertTrue(run.out, run.out.contains("[1101] Could not resolve type shop.Missing"));
        assertTrue(run.out, run.out.contains("[12004] Translated file web/view.jsp with errors"));
    }

    @Test
    public void versionsAreTheEngineAndEachRulePack() throws Exception
    {
        Run run = info("-versions", "-project", scan.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        assertTrue(run.out, run.out.contains("Engine Version: 23.1.0.0140"));
        assertTrue(run.out, run.out.contains("Secure Coding Rules, Java; version: 2023.4.0.0007"));
        assertTrue(run.out, run.out.contains("Secure Coding Rules, JSP; version: 2023.3.1.0002"));
    }

    @Test
    public void issueCountsPerCategoryOrAnalyzerWithTheirTotal() throws Exception
    {
        Run category = info("-categoryIssueCounts", "-listIssues", "-project", scan.getPath());
        assertEquals(category.toString(), 0, category.exitCode);
        // With -listIssues, each category count is followed by its issues' file:line and analyzer,
        // indented under it.
        assertTrue(category.out, category.out.contains(" \"SQL Injection\" => 3 Issues\n"
                + "     src/shop/Login.java:21 (dataflow)\n"
                + "     src/shop/Login.java:64 (dataflow)\n"
                + "     src/shop/Report.java:9 (semantic)\n"));
        assertTrue(category.out, category.out.contains(" \"Cross-Site Scripting: Reflected\" => 1 Issues"));
        assertTrue(category.out, category.out.contains("Total for all categories => 5 Issues"));

        Run analyzer = info("-analyzerIssueCounts", "-project", scan.getPath());
        assertEquals(analyzer.toString(), 0, analyzer.exitCode);
        // The analyzer counts, 3 + 1 + 1, add up to the total of 5 checked below.
        assertTrue(analyzer.out, analyzer.out.contains(" \"dataflow\" => 3 Issues\n \"semantic\" => 1 Issues\n \"structural\" => 1 Issues\n"));
        assertTrue(analyzer.out, analyzer.out.contains("Total for all analyzers => 5 Issues"));
    }

    @Test
    public void listIssuesAsTextOrAsCsvFile() throws Exception
    {
        Run text = info("-listIssues", "-project", scan.getPath());
        assertEquals(text.toString(), 0, text.exitCode);
        // The text list is sorted by path and then line, followed by a blank line and the total.
        assertTrue(text.out, text.out.contains("  src/shop/Config.java:5\n  src/shop/Login.java:21\n  src/shop/Login.java:64\n"
                + "  src/shop/Report.java:9\n  web/view.jsp:8\n\nTotal 5 issues"));

        File csv = new File(tmp.getRoot(), "issues.csv");
        // The format value is upper-case CSV; lower-case csv is rejected in the usage-error test.
        Run run = info("-listIssues", "-outputFormat", "CSV", "-project", scan.getPath(), "-f", csv.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        String out = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // The file starts with a "sep=," line and a header, and every value is quoted.
        assertTrue(out, out.startsWith("sep=,\nIID,category,path,analyzer\n\"11AA\",\"SQL Injection\",\"src/shop/Login.java:21\",\"dataflow\"\n"));
        assertTrue(out, out.contains("\"44DD\",\"Password Management: Hardcoded Password\",\"src/shop/Config.java:5\",\"structural\""));
    }

    @Test
    public void locComparedToAnOlderScanMarksNewRemovedAndChangedFiles() throws Exception
    {
        Run run = info("-loc", "-project", scan.getPath(), "-compareTo", old.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        // A leading space marks an unchanged file, - a file found only in the older scan, + a new
        // file, and * a changed file with its delta; the number in parentheses is analyzed LOC.
        assertTrue(run.out, run.out.contains("    src/shop/Config.java: 35 (30)\n"
                + "  - src/shop/Legacy.java: 18 (15)\n"
                + "  * src/shop/Login.java: 120 +8 (110 +10)\n"
                + "    src/shop/Report.java: 80 (70)\n"
                + "  + web/view.jsp: 25 (20)\n"));
        // Java worked through: 35 + 120 + 80 = 235 now, against 35 + 18 + 112 + 80 = 245 before,
        // hence -10; analyzed 210 against 215, hence -5; the file count is 3, down one.
        assertTrue(run.out, run.out.contains("  * java: 3 -1 files; 235 -10 LOC; (210 -5 analyzed LOC)\n"
                + "  + jsp: 1 files; 25 LOC; (20 analyzed LOC)\n"));
    }

    @Test
    public void usageErrorsExitFiveWithAnErrorLine() throws Exception
    {
        // Cases and messages are paired by index.
        String[][] cases = {
                { "-project", scan.getPath() },
                { "-categoryIssueCounts", "-analyzerIssueCounts", "-project", scan.getPath() },
                { "-listIssues", "-outputFormat", "csv", "-project", scan.getPath() },
                { "-versions" } };
        String[] messages = { "One of -signature", "Cannot use both -categoryIssueCounts and -analyzerIssueCounts",
                "Not a valid output format", "A project must be specified" };
        for (int i = 0; i < cases.length; i++)
        {
            Run run = info(cases[i]);
            // Usage errors exit with 5 and print their message on standard error, not standard
            // output.
            assertEquals(run.toString(), 5, run.exitCode);
            assertTrue(run.err, run.err.contains("[Error]: " + messages[i]));
        }
    }
}
