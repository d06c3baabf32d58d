/*
 * Points the user directory at a new temporary folder and the auto-update server at a
 * test-resource site, then installs a proxy integration that records the first argument of every
 * askUser call. It checks that autoUpdateInstall downloads installer-1.1.0.run after exactly one
 * INSTALLATION_UPDATE prompt. It also checks that autoUpdate returns 1 and downloads the installer
 * again without placing fortify.license beside it. The finally block clears the integration and
 * restores both properties.
 */
package com.renriza.ui.model.util.integration.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.FrameworkIntegrationUtil;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.UserChoice;
import com.renriza.util.InstallationConfiguration;

public class AutoUpdateCLIntegrationTest
{
    @Test(timeout = 60000)
    public void theInstallerUpdaterFindsAndDownloadsTheNewerVersionOfTheSite() throws Exception
    {
        String[] keys = { "com.renriza.UserDirectory", "com.renriza.AutoUpdateServerURL" };
        // setProperty returns the previous values, which are kept for the restore in finally.
        String[] old = { System.setProperty(keys[0], Files.createTempDirectory("user").toString()),
                System.setProperty(keys[1], getClass().getResource("/update-site/installer").toString()) };
        List<Object> asked = new ArrayList<>();
        IntegrationUtil.initializeFrameworkIntegration((FrameworkIntegrationUtil) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { FrameworkIntegrationUtil.class },
                (proxy, method, args) -> method.getName().equals("askUser") && asked.add(args[0]) ? UserChoice.OK : null),
                null, false);
        try
        {
            File installer = new File(InstallationConfiguration.getProductWorkingDirectory(), "installers/installer-1.1.0.run");

            AutoUpdateCLIntegration.autoUpdateInstall();
            assertTrue(installer.isFile());
            assertEquals(List.of(ChoicePrompt.INSTALLATION_UPDATE), asked);

            // Deleting the installer first means the next isFile check proves that autoUpdate
            // downloaded it again.
            assertTrue(installer.delete());
            assertEquals(1, AutoUpdateCLIntegration.autoUpdate());
            assertTrue(installer.isFile());
            assertFalse(new File(installer.getParentFile(), "fortify.license").exists());
        }
        finally
        {
            // Clears the proxy so later tests do not answer prompts through it.
            IntegrationUtil.initializeFrameworkIntegration(null, null, false);
            for (int i = 0; i < keys.length; i++)
            {
                // A property that was unset is cleared instead of restored, since
                // System.setProperty rejects a null value.
                if (old[i] == null)
                    System.clearProperty(keys[i]);
                else
                    System.setProperty(keys[i], old[i]);
            }
        }
    }
}
