/*
 * Runs the report command-line entry point end to end through Run, against one example FPR built
 * once into a class-wide temporary folder, and checks the PDF or XML it writes by searching the
 * text. PDF output is flattened by pdfText into one string, so the assertions test whether phrases
 * are present or absent, not layout. Every test writes into the same temporary root, so each
 * output file gets its own name. Usage errors are checked for exit code 1, the printed message,
 * and that no output file is left behind.
 */
package com.renriza.ui.model.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

/**
 * ReportGenerator run as a user runs it, on the example FPR "report": four scanned issues in
 * four categories (one of them hidden by the default filter set's confidence filter), an
 * audit.xml that suppresses one of them, and one removed issue.
 */
public class ReportCommandlineInterfaceTest
{
    /**
     * A class rule, so the folder and the FPR built into it live for every test of the class and
     * are deleted once at the end.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by buildFpr before any test runs and only read afterwards; kept as a path string because
     * the command line takes -source as text.
     */
    private static String fpr;

    @BeforeClass
    public static void buildFpr() throws Exception
    {
        fpr = ExampleFprs.build("report", tmp.getRoot()).getPath();
    }

    private static Run report(String... args) throws Exception
    {
        // Runs main with the temporary root as working directory and empty standard input, so
        // relative paths resolve there and any prompt gets no answer; the returned Run carries the
        // exit code and captured output.
        return Run.main(ReportCommandlineInterface.class, tmp.getRoot(), "", args);
    }

    private static String pdfText(File pdf) throws Exception
    {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from 1, so the loop runs up to getNumberOfPages inclusive; the
        // newline after each page keeps a phrase at the end of one page from running into the
        // start of the next.
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        reader.close();
        return text.toString();
    }

    @Test
    public void pdfWithTheDefaultTemplateShowsTheSectionsCountsAndIssues() throws Exception
    {
        File out = new File(tmp.getRoot(), "report.pdf");
        // -showHidden lets the issue hidden by the default set's confidence filter appear, marked
        // [Hidden]; -user puts the given name into the report.
        Run run = report("-format", "pdf", "-f", out.getPath(), "-source", fpr, "-user", "bob", "-showHidden");
        // run.toString() is the failure message, so a failing exit code shows the captured output.
        assertEquals(run.toString(), 0, run.exitCode);

        String text = pdfText(out);
        assertTrue(text, text.contains("Security Report"));
        assertTrue(text, text.contains("bob"));
        assertTrue(text, text.contains("Results Outline"));
        assertTrue(text, text.contains("Issue Details"));
        // The count is of issues shown: the SQL Injection, the hash issue and the hidden one let
        // in by -showHidden; the suppressed and removed issues stay out, as the two assertFalse
        // checks below confirm.
        assertTrue(text, text.contains("The scan found 3 issues."));
        assertTrue(text, text.contains("Issues shown with filter set Security Auditor View."));
        assertTrue(text, text.contains("Category: SQL Injection (1 Issues)"));
        assertTrue(text, text.contains("Db.java, line 30 (SQL Injection)"));
        assertTrue(text, text.contains("Exploitable"));
        assertTrue(text, text.contains("Reachable from the login form."));
        assertTrue(text, text.contains("Db.java, line 12 (Weak Cryptographic Hash)"));
        assertTrue(text, text.contains("Db.java, line 50 (Poor Error Handling: Empty Catch Block) [Hidden]"));
        assertFalse(text, text.contains("Cross-Site Scripting"));
        assertFalse(text, text.contains("Path Manipulation"));
    }

    @Test
    public void xmlHoldsTheFindingsAndTheShowFlagsAddSuppressedAndRemovedIssues() throws Exception
    {
        File out = new File(tmp.getRoot(), "report.xml");
        // Without -showHidden the low-confidence issue stays out, so the four counted are the two
        // visible issues plus the suppressed one and the removed one brought in by the two show
        // flags.
        Run run = report("-format", "xml", "-f", out.getPath(), "-source", fpr, "-showSuppressed", "-showRemoved");
        assertEquals(run.toString(), 0, run.exitCode);

        String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<Text>The scan found 4 issues.</Text>"));
        assertTrue(xml, xml.contains("<GroupTitle>Cross-Site Scripting: Reflected (1 Suppressed)</GroupTitle>"));
        assertTrue(xml, xml.contains("<GroupTitle>Path Manipulation (1 Removed)</GroupTitle>"));
        // Issue elements are matched by instance id and rule id; the last of the four is matched
        // by id alone.
        assertTrue(xml, xml.contains("<Issue iid=\"A1B2C3D4E5F60718293A4B5C6D7E8F90\" ruleID=\"RULE-0001\">"));
        assertTrue(xml, xml.contains("<Issue iid=\"0F1E2D3C4B5A69788796A5B4C3D2E1F0\" ruleID=\"RULE-0002\">"));
        assertTrue(xml, xml.contains("<Issue iid=\"B2C3D4E5F60718293A4B5C6D7E8F90A1\" ruleID=\"RULE-0003\">"));
        assertTrue(xml, xml.contains("<Issue iid=\"D4E5F60718293A4B5C6D7E8F90A1B2C3\""));
        assertTrue(xml, xml.contains("<Value>Exploitable</Value>"));
        // This instance id must not occur anywhere, so its issue is left out of the XML entirely
        // and not just out of the group titles.
        assertFalse(xml, xml.contains("C3D4E5F60718293A4B5C6D7E8F90A1B2"));
    }

    @Test
    public void aFilterSetIsChosenByTitleAndATemplateSourceRendersTheBareTemplate() throws Exception
    {
        File out = new File(tmp.getRoot(), "quick.xml");
        // -filterSet picks a set by its title instead of the default set; the title is echoed in
        // the report text.
        Run run = report("-format", "xml", "-f", out.getPath(), "-source", fpr, "-filterSet", "Quick View");
        assertEquals(run.toString(), 0, run.exitCode);
        String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<Text>Issues shown with filter set Quick View.</Text>"));
        // Quick View has no confidence filter, so the low-confidence issue is no longer hidden.
        assertTrue(xml, xml.contains("<GroupTitle>Poor Error Handling: Empty Catch Block</GroupTitle>"));

        // A minimal hand-written report definition with one section and one subsection; given as
        // -source, it is rendered on its own with no project behind it.
        File template = new File(tmp.getRoot(), "template.xml");
        Files.write(template.toPath(), ("<ReportDefinition type=\"standard\"><TemplateName>Bare</TemplateName>"
                + "<ReportSection enabled=\"true\" optionalSubsections=\"false\"><Title>Outline</Title>"
                + "<SubSection enabled=\"true\"><Title>Counts</Title><Text>Found $TOTAL_FINDINGS$.</Text></SubSection>"
                + "</ReportSection></ReportDefinition>").getBytes(StandardCharsets.UTF_8));
        File pdf = new File(tmp.getRoot(), "bare.pdf");
        run = report("-format", "pdf", "-f", pdf.getPath(), "-source", template.getPath(), "-user", "carol");
        assertEquals(run.toString(), 0, run.exitCode);
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Bare"));
        assertTrue(text, text.contains("carol"));
        assertTrue(text, text.contains("Outline"));
        // The placeholder comes out literally because the source is a definition and not a
        // project, so nothing fills it in.
        assertTrue(text, text.contains("Found $TOTAL_FINDINGS$."));

        // The shipped definition, which names no user, as source without -user.
        String shipped = new File("install/Core/config/reports/DefaultReportDefinition.xml").getAbsolutePath();
        // Overwrites bare.pdf; exit code 0 shows that a definition naming no user renders without
        // -user.
        run = report("-format", "pdf", "-f", pdf.getPath(), "-source", shipped);
        assertEquals(run.toString(), 0, run.exitCode);
        assertTrue(pdfText(pdf).contains("Results Outline"));
    }

    @Test
    public void usageErrorsPrintTheMessageExitOneAndLeaveNoOutputFile() throws Exception
    {
        // One output path is shared by all cases; since no case may create it, the check after
        // each case catches the first one that does.
        File out = new File(tmp.getRoot(), "error.pdf");
        String f = out.getPath();
        // Each row holds the expected message first and the command-line arguments after it.
        String[][] cases = {
            { "Flag '-format' was not specified", "-f", f, "-source", fpr },
            { "Format 'doc' is not supported. Supported formats: xml pdf", "-format", "doc", "-f", f, "-source", fpr },
            { "Flag '-f' was not specified", "-format", "pdf", "-source", fpr },
            { "Flag '-source' was not specified", "-format", "pdf", "-f", f },
            { "Input file nothere.fpr does not exist.", "-format", "pdf", "-f", f, "-source", "nothere.fpr" },
            { "Template file could not be located.", "-format", "pdf", "-f", f, "-source", fpr, "-template", "nothere.xml" },
            { "-filterSet dictated use of Nope which was not found. Expected one of Security Auditor View, Quick View",
                "-format", "pdf", "-f", f, "-source", fpr, "-filterSet", "Nope" },
        };
        for (String[] c : cases)
        {
            String[] args = new String[c.length - 1];
            // Drops the message at index 0, leaving only the arguments.
            System.arraycopy(c, 1, args, 0, args.length);
            Run run = report(args);
            assertEquals(run.toString(), 1, run.exitCode);
            // The message is expected on standard output, prefixed with "Error: ".
            assertTrue(run.toString(), run.out.contains("Error: " + c[0]));
            assertFalse(c[0], out.exists());
        }
    }
}
