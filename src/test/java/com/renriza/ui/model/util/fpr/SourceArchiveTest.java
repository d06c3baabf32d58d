/*
 * Tests the source-archive actions and -trimToLastScan of the FPR command-line tool against
 * example projects built into a fresh temporary folder for each test. Each test builds its
 * projects, runs the tool with that folder as the working directory, and then inspects the
 * resulting zip files. It checks their sorted entry names and src-archive/index.xml, a Properties
 * XML file that maps original source paths to archive entry names. The helpers ok and error wrap
 * the exit-code checks, and zip writes small hand-made archives for the rejection cases.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

public class SourceArchiveTest
{
    /**
     * Index keys as they appear in src-archive/index.xml: absolute paths from the scanned machine.
     */
    private static final String DB = "/work/demo/src/com/example/Db.java";
    private static final String UTIL = "/work/demo/src/com/example/Util.java";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractMovesTheSourcesOutAndMergeArchiveBringsThemBack() throws Exception
    {
        // The folder is new for each test, so one test's in-place rewrites of archive.fpr never
        // reach another test.
        File dir = tmp.getRoot();
        ExampleFprs.build("archive", dir);
        // Extracting moves the sources out: out.fsa receives the src-archive entries, and
        // archive.fpr itself is left with only the FVDL and the xref index.
        ok(run(dir, "-sourceArchive", "-extract", "-project", "archive.fpr", "-f", "out.fsa"));
        assertEquals(List.of("src-archive/0", "src-archive/1", "src-archive/index.xml"), names(new File(dir, "out.fsa")));
        assertEquals(List.of("audit.fvdl", "src-xrefdata/index.xml"), names(new File(dir, "archive.fpr")));

        // Merging the archive restores the same entry names, so Db.java maps to src-archive/1
        // again.
        ok(run(dir, "-sourceArchive", "-mergeArchive", "-project", "archive.fpr", "-source", "out.fsa", "-f", "merged.fpr"));
        assertEquals(List.of("audit.fvdl", "src-archive/0", "src-archive/1", "src-archive/index.xml", "src-xrefdata/index.xml"),
                names(new File(dir, "merged.fpr")));
        assertEquals("src-archive/1", index(new File(dir, "merged.fpr")).getProperty(DB));
    }

    @Test
    public void recoverSourceDirectoryRebuildsTheOriginalTree() throws Exception
    {
        File dir = tmp.getRoot();
        ExampleFprs.build("archive", dir);
        // The tree is rebuilt from the index keys, so DB's absolute path is recreated under tree,
        // giving tree/work/demo/src/com/example/Db.java.
        ok(run(dir, "-sourceArchive", "-extract", "-recoverSourceDirectory", "-project", "archive.fpr", "-f", "tree"));
        String db = new String(Files.readAllBytes(new File(dir, "tree" + DB).toPath()), StandardCharsets.UTF_8);
        assertTrue(db, db.contains("class Db"));
        assertTrue(new File(dir, "tree/work/demo/src/com/example/Login.java").isFile());
    }

    @Test
    public void fixSecondaryFileSourcesAddsTheMissingFileFromThePayload() throws Exception
    {
        File dir = tmp.getRoot();
        ExampleFprs.build("archive", dir);
        ExampleFprs.build("archive-payload", dir);
        // Util.java is missing from the project's index. It is found in the payload and added as
        // the next free entry, src-archive/2, which brings the index from 2 keys to 3.
        ok(run(dir, "-sourceArchive", "-fixSecondaryFileSources", "-project", "archive.fpr", "-payload", "archive-payload.fpr",
                "-f", "fixed.fpr"));
        File fixed = new File(dir, "fixed.fpr");
        Properties index = index(fixed);
        assertEquals(3, index.size());
        assertEquals("src-archive/2", index.getProperty(UTIL));
        // two payload files are named Util.java: the one whose folders match the listed path wins
        try (ZipFile zip = new ZipFile(fixed))
        {
            String util = new String(zip.getInputStream(zip.getEntry("src-archive/2")).readAllBytes(), StandardCharsets.UTF_8);
            // The package line identifies the copy whose folders match com/example in the listed
            // path.
            assertTrue(util, util.startsWith("package com.example;"));
        }

        // without -f the project itself is rewritten
        ok(run(dir, "-sourceArchive", "-fixSecondaryFileSources", "-project", "archive.fpr", "-payload", "archive-payload.fpr"));
        assertEquals("src-archive/2", index(new File(dir, "archive.fpr")).getProperty(UTIL));
    }

    @Test
    public void trimToLastScanDropsTheEarlierScan() throws Exception
    {
        File dir = tmp.getRoot();
        File fpr = ExampleFprs.build("archive-trim", dir);
        // With -f, the trimmed copy keeps only the last scan, and the project's own audit.fvdl.old
        // entry survives untouched.
        ok(run(dir, "-trimToLastScan", "-project", "archive-trim.fpr", "-f", "trimmed.fpr"));
        assertEquals(List.of("audit.fvdl"), names(new File(dir, "trimmed.fpr")));
        assertEquals(List.of("audit.fvdl", "audit.fvdl.old"), names(fpr));

        // without -f the project itself is rewritten
        ok(run(dir, "-trimToLastScan", "-project", "archive-trim.fpr"));
        assertEquals(List.of("audit.fvdl"), names(fpr));
    }

    @Test
    public void errorsExitWithFive() throws Exception
    {
        File dir = tmp.getRoot();
        ExampleFprs.build("archive", dir);
        // Each missing requirement has its own message: a sub-action, the project, an output file
        // for the extract, and a payload for the fix.
        error(run(dir, "-sourceArchive", "-project", "archive.fpr"), "One of '-extract'");
        error(run(dir, "-sourceArchive", "-extract", "-f", "out.fsa"), "A project must be specified");
        error(run(dir, "-trimToLastScan", "-f", "out.fpr"), "A project must be specified");
        error(run(dir, "-sourceArchive", "-extract", "-project", "archive.fpr"), "An output file for the source archive");
        error(run(dir, "-sourceArchive", "-fixSecondaryFileSources", "-project", "archive.fpr"), "A payload archive must be specified");

        // The names and texts alternate. The audit.xml entry lies outside src-archive, so the
        // merge must be refused and must not create m.fpr.
        zip(new File(dir, "outside.fsa"), "src-archive/0", "x", "audit.xml", "<Audit/>");
        error(run(dir, "-sourceArchive", "-mergeArchive", "-project", "archive.fpr", "-source", "outside.fsa", "-f", "m.fpr"),
                "outside the source folders: audit.xml");
        assertTrue(!new File(dir, "m.fpr").exists());

        // A crafted index whose key climbs above the tree with ".." segments.
        zip(new File(dir, "dotdot.fpr"), "src-archive/0", "x", "src-archive/index.xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
                        + "<properties><entry key=\"/work/../../x.java\">src-archive/0</entry></properties>");
        error(run(dir, "-sourceArchive", "-extract", "-recoverSourceDirectory", "-project", "dotdot.fpr", "-f", "tree"), "\"..\"");
        // The tree folder exists but is empty, which shows the refusal happens before any file is
        // written.
        assertEquals(0, new File(dir, "tree").list().length);
    }

    private static Run run(File dir, String... args) throws Exception
    {
        return Run.main(FPRCommandlineInterface.class, dir, "", args);
    }

    private static void ok(Run run)
    {
        assertEquals(run.toString(), 0, run.exitCode);
    }

    private static void error(Run run, String message)
    {
        assertEquals(run.toString(), 5, run.exitCode);
        // Checks for both the generic prefix and the specific text, because stderr may carry more
        // than the one message.
        assertTrue(run.toString(), run.err.contains("[Error]: ") && run.err.contains(message));
    }

    /**
     * Sorts the names so the assertions compare against alphabetical lists whatever order the
     * entries have in the zip.
     */
    private static List<String> names(File zipFile) throws IOException
    {
        List<String> names = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(zipFile))
        {
            for (ZipEntry e : Collections.list(zip.entries()))
                names.add(e.getName());
        }
        Collections.sort(names);
        return names;
    }

    private static Properties index(File fpr) throws IOException
    {
        Properties index = new Properties();
        try (ZipFile zip = new ZipFile(fpr))
        {
            ZipEntry entry = zip.getEntry("src-archive/index.xml");
            // Fails the test outright when the archive has no index, instead of loading an empty
            // Properties.
            assertNotNull(entry);
            index.loadFromXML(zip.getInputStream(entry));
        }
        return index;
    }

    /**
     * The arguments alternate entry name and text. An odd count fails at index i + 1 after the
     * earlier entries are written.
     */
    private static void zip(File file, String... namesAndTexts) throws IOException
    {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)))
        {
            for (int i = 0; i < namesAndTexts.length; i += 2)
            {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }
}
