/*
 * Runs FPRSourceProcessor on the source-html example. It renders each archived source file as HTML
 * with syntax spans and cross-reference links, and copies the raw source alongside. It also checks
 * the reports produced by -fileList, -locationList and -verify. withXrefIndex makes variants of
 * the project by editing its xref index with a regular expression. Every failing run must exit
 * with 1 and end stdout with "ERROR: Source processing failed".
 */
package com.renriza.ui.model.util.render.source.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

/** FPRSourceProcessor: the FPR's source archive as HTML, and the checks of the file lists. */
public class FPRSourceProcessorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The source-html FPR with its cross-reference index rewritten by one regular expression. */
    private File withXrefIndex(String regex, String replacement) throws Exception
    {
        // Builds the full example first, then writes a copy whose src-xrefdata/index.xml has the
        // replacement applied everywhere it matches.
        File full = ExampleFprs.build("source-html", tmp.getRoot());
        String index;
        try (ZipFile in = new ZipFile(full))
        {
            index = new String(in.getInputStream(in.getEntry("src-xrefdata/index.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        return ExampleFprs.withEntry(full, "src-xrefdata/index.xml", index.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8),
                new File(tmp.getRoot(), "xref-changed.fpr"));
    }

    @Test
    public void writesEachSourceFileAsHtmlWithItsLinksAndTheRawSource() throws Exception
    {
        File fpr = ExampleFprs.build("source-html", tmp.getRoot());
        File out = tmp.newFolder("html");
        // Output paths keep the source path relative to outputDir and add .html. -copySource also
        // writes the raw file.
        Run run = Run.main(FPRSourceProcessor.class, "-fpr", fpr.getPath(), "-outputDir", out.getPath(), "-copySource");
        assertEquals(run.toString(), 0, run.exitCode);

        String login = read(new File(out, "src/com/example/Login.java.html"));
        // One <pre> per source line.
        assertEquals(login, 8, login.split("<pre>", -1).length - 1);
        assertTrue(login, login.contains("<span class='comment'>//&nbsp;Checks&nbsp;a&nbsp;user"));
        // Every space becomes &nbsp;, so the eight spaces of indentation become eight entities.
        // Identifiers link to their declaring file and line through event:file=...&lineNo=
        // anchors.
        assertTrue(login, login.contains("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<span class='language'>return</span>&nbsp;"
                + "<a href='event:file=src/com/example/Db.java&lineNo=3'>Db</a>."
                + "<a href='event:file=src/com/example/Db.java&lineNo=4'>query</a>(<span class='str'>"));
        String db = read(new File(out, "src/com/example/Db.java.html"));
        assertTrue(db, db.contains("<a href='event:file=src/com/example/Db.java&lineNo=4'>sql</a>.length();"));

        ZipFile zip = new ZipFile(fpr);
        String raw = new String(zip.getInputStream(zip.getEntry("src-archive/1")).readAllBytes(), StandardCharsets.UTF_8);
        zip.close();
        // The copied source must equal the text of archive entry src-archive/1 exactly.
        assertEquals(raw, read(new File(out, "src/com/example/Db.java")));
    }

    @Test
    public void theListChecksReportWhatTheIndexesLackAndFail() throws Exception
    {
        File fpr = ExampleFprs.build("source-html", tmp.getRoot());
        File files = tmp.newFile("files.txt");
        // Missing.java exists in neither index, so it is reported twice, once for each index.
        // Gone.java is only in the location list and is reported as extraneous.
        Files.write(files.toPath(), "src/com/example/Login.java\nsrc/com/example/Db.java\nsrc/com/example/Missing.java\n"
                .getBytes(StandardCharsets.UTF_8));
        File locations = tmp.newFile("locations.txt");
        Files.write(locations.toPath(), "src/com/example/Login.java\nsrc/com/example/Gone.java\n".getBytes(StandardCharsets.UTF_8));
        Run run = Run.main(FPRSourceProcessor.class, "-fpr", fpr.getPath(), "-outputDir", tmp.newFolder("html").getPath(),
                "-fileList", files.getPath(), "-locationList", locations.getPath());
        assertEquals(run.toString(), 1, run.exitCode);
        assertTrue(run.out, run.out.contains("Extraneous entry: src/com/example/Gone.java"));
        assertTrue(run.out, run.out.contains("Missing Source Key Entry: src/com/example/Missing.java"));
        assertTrue(run.out, run.out.contains("Missing XRef Key Entry: src/com/example/Missing.java"));
        // Login.java is in both lists and both indexes, so no report line may end with it.
        assertFalse(run.out, run.out.contains("Login.java\n"));
        assertTrue(run.out, run.out.endsWith("ERROR: Source processing failed" + System.lineSeparator()));
    }

    @Test
    public void verifyReportsSourceFilesWithoutCrossReferenceData() throws Exception
    {
        // Deletes Db.java's entry from the xref index while its source remains in the archive.
        File fpr = withXrefIndex("<entry key=\"src/com/example/Db.java\">[^<]*</entry>", "");
        File html = tmp.newFolder("html");
        Run run = Run.main(FPRSourceProcessor.class, "-fpr", fpr.getPath(), "-outputDir", html.getPath(), "-verify");
        assertEquals(run.toString(), 1, run.exitCode);
        assertTrue(run.err, run.err.contains("Error rendering file: src/com/example/Db.java"));
        assertTrue(run.out, run.out.contains("Source index has more entries"));
        assertTrue(run.out, run.out.contains("Unmatched key: src/com/example/Db.java"));
        assertTrue(run.out, run.out.contains("ERROR: Source processing failed"));
        // Login.java is still rendered after Db.java fails, so one bad file does not stop the
        // others.
        assertTrue(new File(html, "src/com/example/Login.java.html").length() > 0);
    }

    @Test
    public void verifyWithTheListsComparesTheWholeIndexes() throws Exception
    {
        // Adds an xref entry for gen/Parser.java, which has no source, so the xref index becomes
        // the larger one.
        File fpr = withXrefIndex("</properties>", "<entry key=\"gen/Parser.java\">src-xrefdata/0</entry>\n</properties>");
        File files = tmp.newFile("files.txt");
        Files.write(files.toPath(), "src/com/example/Login.java\nsrc/com/example/Db.java\nweb/Ghost.java\n".getBytes(StandardCharsets.UTF_8));
        File locations = tmp.newFile("locations.txt");
        Files.write(locations.toPath(), "src/com/example/Db.java\nvendor/Zlib.java\n".getBytes(StandardCharsets.UTF_8));
        Run run = Run.main(FPRSourceProcessor.class, "-fpr", fpr.getPath(), "-outputDir", tmp.newFolder("html").getPath(),
                "-verify", "-fileList", files.getPath(), "-locationList", locations.getPath());
        assertEquals(run.toString(), 1, run.exitCode);
        assertTrue(run.out, run.out.contains("Extraneous entry: vendor/Zlib.java"));
        assertTrue(run.out, run.out.contains("Missing Source Key Entry: web/Ghost.java"));
        assertTrue(run.out, run.out.contains("XRef index has more entries"));
        // Exactly one unmatched key is reported: the added Parser entry.
        assertEquals(run.out, 1, run.out.split("Unmatched key: ", -1).length - 1);
        assertTrue(run.out, run.out.contains("Unmatched key: gen/Parser.java"));
    }
}
