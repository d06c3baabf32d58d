/*
 * Checks that result files stored beside the FVDL in an FPR add their findings. It runs the
 * command-line interface over the "thirdparty" example and searches its printout.
 */
package com.renriza.manager.thirdparty.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;
import com.renriza.ui.model.util.fpr.FPRCommandlineInterface;

public class ThirdPartyResultsTest
{
    /**
     * The web scan and pen test result files at the top of an FPR are read beside its FVDL by their
     * own parsers; an XML file of another kind is left alone.
     */
    @Test
    public void resultFilesOfEachKindAddTheirFindings() throws Exception
    {
        File fpr = ExampleFprs.build("thirdparty", Files.createTempDirectory("thirdparty").toFile());
        // A single run asks for the project information, a search over all issues, the issue list
        // and the per-category counts.
        Run run = Run.main(FPRCommandlineInterface.class, "-information", "-search", "-queryAll", "-listIssues",
                           "-categoryIssueCounts", "-project", fpr.getPath());
        assertEquals(run.toString(), 0, run.exitCode);
        assertTrue(run.out, run.out.contains("\"Cross-Site Scripting: Reflected\" => 1 Issues"));
        assertTrue(run.out, run.out.contains("http://localhost/app/search (Penetration Test)"));
        assertTrue(run.out, run.out.contains("http://localhost/app/login (Penetration Test)"));
        // The total across all categories pins the exact number of findings, so a result file read
        // twice or skipped would change it.
        assertTrue(run.out, run.out.contains("Total for all categories => 4 Issues"));
        // According to the test's own description, the XML file of another kind adds nothing, so
        // this text must not appear in the output.
        assertFalse(run.out, run.out.contains("Not a result file"));
    }
}
