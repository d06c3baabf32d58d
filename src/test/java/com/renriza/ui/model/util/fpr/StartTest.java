/*
 * Checks the two starts without an action: with no arguments at all the usage text is printed, and
 * with only -project the "must be specified" notice is printed on stdout. Both exit with code 0.
 */
package com.renriza.ui.model.util.fpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.renriza.testutil.Run;

public class StartTest
{
    @Test
    public void noActionIsAUsageErrorAndNoArgumentsPrintTheUsage() throws Exception
    {
        Run usage = Run.main(FPRCommandlineInterface.class);
        assertEquals(usage.toString(), 0, usage.exitCode);
        assertTrue(usage.out, usage.out.contains("-merge -project"));

        Run noAction = Run.main(FPRCommandlineInterface.class, "-project", "x.fpr");
        assertEquals(noAction.toString(), 0, noAction.exitCode);
        assertTrue(noAction.out, noAction.out.contains("must be specified"));
    }
}
