/*
 * Copies the install's Core folder into a temporary folder and points com.renriza.CoreDirectory at
 * the copy, so the update writes there rather than into the install. It registers a listener that
 * counts notifications and runs updateRulepacks against a test-resource site. It then checks that
 * demo_rules.xml lands in config/rules, and checks the output's first line, a return code of 0,
 * one key prompt and one notification. The finally block removes the listener and restores the
 * property.
 */
package com.renriza.ui.model.util.integration.rulepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

public class RPUpdateCLIntegrationTest
{
    @Test(timeout = 60000)
    public void updateFetchesTheSiteRulepacksIntoTheCoreRulesFolderAfterTheKeyIsAccepted() throws Exception
    {
        File core = new File(Files.createTempDirectory("core").toFile(), "Core");
        FileUtils.copyDirectory(new File(SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT), "Core"), core);
        String oldCore = System.setProperty("com.renriza.CoreDirectory", core.getPath());
        AtomicInteger notified = new AtomicInteger();
        // The count must reach exactly 1, so a second notification for one update fails the test.
        Runnable listener = notified::incrementAndGet;
        RPUpdateCLIntegration.addListener(listener);
        try
        {
            String site = getClass().getResource("/update-site/rulepacks").toString();
            StringBuilder keyHosts = new StringBuilder();
            // Starts at -1 so that the later check against 0 proves setReturnCode was actually
            // called. The array lets the anonymous class write to it.
            int[] returnCode = { -1 };
            RPUpdateCLIntegration.Feedback feedback = new RPUpdateCLIntegration.Feedback()
            {
                public boolean promptForKey(Object host) { keyHosts.append('[').append(host).append(']'); return true; }
                public String promtForPassword(String question) { return null; }
                public void setReturnCode(int code) { returnCode[0] = code; }
                public void cancelOperation() { }
                public boolean isCanceled() { return false; }
                public void setInterruptor(Runnable runnable) { }
            };

            String out = RPUpdateCLIntegration.updateRulepacks(feedback, ModelPathManager.getFortifyLibExeDir(), site);

            assertTrue(out, new File(core, "config/rules/demo_rules.xml").isFile());
            assertTrue(out, out.startsWith("Updated rule pack demo_rules.xml\n"));
            assertEquals(out, 0, returnCode[0]);
            // "[]" means exactly one key prompt whose host prints as nothing. No prompt at all
            // would leave the builder empty.
            assertEquals("[]", keyHosts.toString());
            assertEquals(1, notified.get());
        }
        finally
        {
            RPUpdateCLIntegration.removeListener(listener);
            if (oldCore == null)
                System.clearProperty("com.renriza.CoreDirectory");
            else
                System.setProperty("com.renriza.CoreDirectory", oldCore);
        }
    }
}
