/*
 * Runs the FPR command line with -information -functionsMeta on example FPRs and compares the
 * function list it prints or writes, line by line. The constants are the expected rows, fully
 * quoted: namespace, type, function, source available, rule covering, language. The tests cover
 * the full sorted list with its total, each exclude flag alone, both flags together with -f
 * output, and FPRs whose metatable is missing or unreadable.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

/** -information -functionsMeta: the function inventory read from the FPR's metatable entry. */
public class FunctionsMetaTest
{
    /**
     * Source available and rule covering are the fourth and fifth fields; the four rows cover all
     * four true/false combinations, so each exclude flag drops exactly two of them.
     */
    private static final String LOGIN = "\"com.example.app\",\"LoginController\",\"login(java.lang.String, java.lang.String)\",\"true\",\"false\",\"JAVA\"";
    private static final String VALIDATE = "\"com.example.app\",\"LoginController\",\"validate(java.lang.String)\",\"true\",\"true\",\"JAVA\"";
    private static final String CLOSE = "\"com.example.db\",\"Database\",\"close()\",\"false\",\"false\",\"JAVA\"";
    private static final String QUERY = "\"com.example.db\",\"Database\",\"executeQuery(java.lang.String)\",\"false\",\"true\",\"JAVA\"";
    private static final String HEADER = "\"Namespace\",\"Type Name\",\"Function Name\",\"Source Available\",\"Rule Covering\",\"Source Language\"";

    /**
     * A per-test rule, so each test gets a fresh folder and builds its own copy of the FPR.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String[] lines(Run run)
    {
        // Carriage returns are stripped first, so the split on newlines gives the same lines
        // whatever the platform's line separator.
        return run.out.replace("\r", "").split("\n");
    }

    @Test
    public void listsTheFunctionsOfTheMetatableSortedWithATotal() throws Exception
    {
        File fpr = ExampleFprs.build("functions-meta", tmp.getRoot());
        Run run = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project", fpr.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        // Synthetic "<static>" and the unused function without source are left out.
        String[] lines = lines(run);
        // Rows are sorted by namespace, then type, then function: com.example.app before
        // com.example.db, login before validate, and close before executeQuery.
        assertEquals(run.out, HEADER, lines[0]);
        assertEquals(run.out, LOGIN, lines[1]);
        assertEquals(run.out, VALIDATE, lines[2]);
        assertEquals(run.out, CLOSE, lines[3]);
        assertEquals(run.out, QUERY, lines[4]);
        // The total is on the seventh line; the line between the last row and the total is not
        // checked.
        assertEquals(run.out, "Total \"4\" functions", lines[6]);
    }

    @Test
    public void eachExcludeFlagDropsWhatItNamesAndAFileGetsTheSeparatorLine() throws Exception
    {
        File fpr = ExampleFprs.build("functions-meta", tmp.getRoot());
        Run covered = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project", fpr.getPath(),
                "-excludeCoveredByRules");
        // -excludeCoveredByRules drops the rows whose rule-covering field is true, which are
        // VALIDATE and QUERY.
        assertTrue(covered.out, covered.out.contains(LOGIN) && covered.out.contains(CLOSE));
        assertFalse(covered.out, covered.out.contains(VALIDATE) || covered.out.contains(QUERY));
        assertTrue(covered.out, covered.out.contains("Total \"2\" functions"));

        Run withSource = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project",
                fpr.getPath(), "-excludeFunctionsWithSource");
        // -excludeFunctionsWithSource drops the rows whose source-available field is true, which
        // are LOGIN and VALIDATE.
        assertTrue(withSource.out, withSource.out.contains(CLOSE) && withSource.out.contains(QUERY));
        assertFalse(withSource.out, withSource.out.contains(LOGIN) || withSource.out.contains(VALIDATE));

        // The out directory does not exist yet, so writing the file also has to create it.
        File csv = new File(tmp.getRoot(), "out/functions.csv");
        Run both = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project", fpr.getPath(),
                "-excludeCoveredByRules", "-excludeFunctionsWithSource", "-f", csv.getPath());
        assertEquals(both.toString(), 0, both.exitCode);
        String written = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).replace("\r", "");
        // With both flags only CLOSE remains; the file starts with a "sep=," line, which standard
        // output does not have, since there the header was the first line.
        assertEquals("sep=,\n" + HEADER + "\n" + CLOSE + "\n", written);
    }

    @Test
    public void anFprWithoutAReadableMetatablePrintsTheErrorLine() throws Exception
    {
        // The demo example has no metatable entry, so only the error line is printed and no
        // header.
        File demo = ExampleFprs.build("demo", tmp.getRoot());
        Run none = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project", demo.getPath());
        assertTrue(none.out, none.out.contains("[Error]: metatable cannot be loaded from a project file " + demo.getPath()));
        assertFalse(none.out, none.out.contains("Namespace"));

        File broken = tmp.newFile("broken.fpr");
        // A zip whose metatable entry exists but holds plain text, so reading it fails instead of
        // finding nothing; the same error line is expected.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken));
        zip.putNextEntry(new ZipEntry("metatable"));
        zip.write("not an object stream".getBytes(StandardCharsets.UTF_8));
        zip.close();
        Run bad = Run.main(FPRCommandlineInterface.class, "-information", "-functionsMeta", "-project", broken.getPath());
        assertTrue(bad.out, bad.out.contains("[Error]: metatable cannot be loaded from a project file " + broken.getPath()));
    }
}
