/*
 * Runs AuditExample in its own JVM on a freshly built example FPR. It checks the printout and
 * checks that the input file is left unchanged.
 */
package com.renriza.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renriza.testutil.ExampleFprs;
import com.renriza.testutil.Run;

public class AuditExampleTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theAuditMadeThroughTheContentProviderIsReadBackFromTheSavedFpr() throws Exception
    {
        File dir = tmp.getRoot();
        File in = ExampleFprs.build("library", dir);
        // The temporary folder is the working folder, so the bare file names given as arguments
        // resolve there and out.fpr is written beside the input.
        Run run = Run.main(AuditExample.class, dir, "", in.getName(), "out.fpr");
        assertEquals(run.toString(), 0, run.exitCode);

        // the licence stand-in refuses, so the model reports no unsaved changes
        assertTrue(run.out, run.out.contains("save needed: false"));
        // Searching only after the read-back heading keeps the checks on what came out of the
        // saved file. If the heading is missing, indexOf gives -1 and substring throws.
        String readBack = run.out.substring(run.out.indexOf("audit read back"));
        assertTrue(readBack, readBack.contains("SQL Injection\n  Review Outcome: Exploitable\n  suppressed: false\n"
                + "  comment by auditor: Reachable from the login form.\n"));
        assertTrue(readBack, readBack.contains("Weak Cryptographic Hash\n  Review Outcome: Suspicious\n  suppressed: true\n"));

        try (ZipFile original = new ZipFile(in))
        {
            assertNull("save as leaves the opened FPR as it was", original.getEntry("audit.xml"));
        }
    }
}
