/*
 * Calls RPUpdateCLIntegration.updateRulepacks against a local rule pack update site, once directly
 * from test resources and once through an HTTP proxy started in the test. It checks that the rule
 * pack lands in the Core rules folder. Each test works on its own copy of Core, pointed to by the
 * com.renriza.CoreDirectory system property, which is restored afterwards. A Feedback object
 * records key-prompt hosts, the command lines of child processes and the return code into fields
 * that the tests assert.
 */
package com.renriza.ui.model.util.integration.rulepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;
import com.sun.net.httpserver.HttpServer;

public class RPUpdateCLIntegrationTest
{
    /**
     * Per-test copy, so downloaded rule packs never touch the installed Core.
     */
    private File core;
    /**
     * Earlier property value, or null when it was unset; restoreCore treats null by clearing the
     * property.
     */
    private String oldCore;
    private final StringBuilder keyHosts = new StringBuilder();
    private final StringBuilder commandLines = new StringBuilder();
    /**
     * A one-element array lets the anonymous Feedback write to it; -1 remains when setReturnCode
     * is never called.
     */
    private final int[] returnCode = { -1 };

    @Before
    public void copyCore() throws Exception
    {
        core = new File(Files.createTempDirectory("core").toFile(), "Core");
        FileUtils.copyDirectory(new File(SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT), "Core"), core);
        oldCore = System.setProperty("com.renriza.CoreDirectory", core.getPath());
    }

    @After
    public void restoreCore()
    {
        // System.setProperty rejects a null value, so an unset property is cleared instead.
        if (oldCore == null)
            System.clearProperty("com.renriza.CoreDirectory");
        else
            System.setProperty("com.renriza.CoreDirectory", oldCore);
    }

    /**
     * Accepts every key, noting the host and the command line of the tool, which waits for the
     * answer; a password prompt cancels the run.
     */
    private final RPUpdateCLIntegration.Feedback feedback = new RPUpdateCLIntegration.Feedback()
    {
        public boolean promptForKey(Object host)
        {
            keyHosts.append('[').append(host).append(']');
            // Snapshots every child process of this JVM while the tool waits on the prompt; an
            // empty string is used when the OS reports no command line.
            ProcessHandle.current().children().forEach(p -> commandLines.append(p.info().commandLine().orElse("")));
            return true;
        }
        // Returning null answers the prompt with no password.
        public String promtForPassword(String question) { return null; }
        public void setReturnCode(int code) { returnCode[0] = code; }
        public void cancelOperation() { }
        public boolean isCanceled() { return false; }
        public void setInterruptor(Runnable runnable) { }
    };

    @Test(timeout = 60000)
    public void updateFetchesTheSiteRulepacksIntoTheCoreRulesFolderAfterTheKeyIsAccepted() throws Exception
    {
        AtomicInteger notified = new AtomicInteger();
        // Counts listener calls; one update is expected to notify exactly once.
        Runnable listener = notified::incrementAndGet;
        RPUpdateCLIntegration.addListener(listener);
        try
        {
            String site = getClass().getResource("/update-site/rulepacks").toString();

            String out = RPUpdateCLIntegration.updateRulepacks(feedback, ModelPathManager.getFortifyLibExeDir(), site);

            assertTrue(out, new File(core, "config/rules/demo_rules.xml").isFile());
            assertTrue(out, out.startsWith("Updated rule pack demo_rules.xml\n"));
            assertEquals(out, 0, returnCode[0]);
            // Exactly one key prompt took place, and its host printed as an empty string.
            assertEquals("[]", keyHosts.toString());
            assertEquals(1, notified.get());
        }
        finally
        {
            // Listeners are registered statically, so this one is removed in finally to keep it
            // out of other tests.
            RPUpdateCLIntegration.removeListener(listener);
        }
    }

    @Test(timeout = 60000)
    public void aProxyPasswordReachesTheProxyButNotTheToolsCommandLine() throws Exception
    {
        // A proxy on localhost that asks for Basic credentials and then serves the update site.
        File siteDir = new File(getClass().getResource("/update-site").toURI());
        // The header value the client must send: the Basic scheme followed by Base64 of
        // user:password, matching the credentials passed to updateRulepacks below.
        String expected = "Basic " + Base64.getEncoder().encodeToString("alice:s3cret-pw".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the OS choose a free port, which is read back below.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        proxy.createContext("/", exchange -> {
            // The request path is resolved under siteDir, so a /rulepacks/... request maps to
            // update-site/rulepacks.
            File file = new File(siteDir, exchange.getRequestURI().getPath());
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                // A 407 response with a challenge and no body (-1) makes the client retry with
                // credentials.
                exchange.sendResponseHeaders(407, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        proxy.start();
        try
        {
            String port = String.valueOf(proxy.getAddress().getPort());
            // The site URL points at the proxy itself, followed by the proxy host, port, user name
            // and password.
            String out = RPUpdateCLIntegration.updateRulepacks(feedback, ModelPathManager.getFortifyLibExeDir(),
                    "http://localhost:" + port + "/rulepacks", "localhost", port, "alice", "s3cret-pw");

            // commandLines is only filled inside promptForKey, so this check also needs a key
            // prompt to have happened.
            assertTrue(commandLines.toString(), commandLines.toString().contains("-proxyUsername alice"));
            // The user name must reach the captured command line, but the password must not.
            assertFalse(commandLines.toString(), commandLines.toString().contains("s3cret-pw"));
            assertEquals(out, 0, returnCode[0]);
            assertTrue(out, new File(core, "config/rules/demo_rules.xml").isFile());
        }
        finally
        {
            // stop(0) shuts down without waiting for open exchanges.
            proxy.stop(0);
        }
    }
}
