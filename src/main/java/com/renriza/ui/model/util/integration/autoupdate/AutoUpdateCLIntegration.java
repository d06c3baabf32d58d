/*
 * Launches a platform-specific auto-update program as a child process and returns its exit status.
 * Both launch methods build their argument list from the same helpers: the executable name, the
 * update server URL, a digits-only project version ID, and an "installers" folder under the
 * product working directory. autoUpdate first copies the license into that folder and runs the
 * program from the install "bin" directory. checkForUpdates runs it unattended from the core lib
 * "exe" directory. Each call blocks until the child exits.
 */
package com.renriza.ui.model.util.integration.autoupdate;

import com.renriza.licensing.Licensing;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.ConfigurationManager;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutoUpdateCLIntegration {
    static ILogger logger = MessageManager.getLogger(AutoUpdateCLIntegration.class);
    public static boolean IsAutoUpdateRunning = false;

    /**
     * Windows and macOS are checked first; only then does Linux choose between the 64-bit and the
     * other build. The macOS entry is a script inside an app bundle.
     */
    private static String getAutoUpdatePlatformExe() {
        String exeName = null;
        if (SystemUtil.isWindows()) {
            exeName = "autoupdate-windows.exe";
        } else if (SystemUtil.isMacos()) {
            exeName = "autoupdate-osx.app/Contents/MacOS/installbuilder.sh";
        } else if (ModelPathManager.is64Bit()) {
            exeName = "autoupdate-linux-x64.run";
        } else {
            exeName = "autoupdate-linux.run";
        }
        return exeName;
    }

    /**
     * The dots are removed, so a version "1.2.3" becomes "123". A result that is not a valid int,
     * such as an empty string or a value too large for an int, becomes "000".
     */
    private static String getProjectVersionID() {
        String versionID = Version.getMajorMinorPatchVersion(Version.getVersion(Version.Product.PROJECT));
        versionID = versionID.replace(".", "");
        try {
            Integer.parseInt(versionID);
        } catch (NumberFormatException e) {
            versionID = "000";
        }
        return versionID;
    }

    private static String getDownloadLocation() {
        // The folder is created if absent on every call, so callers may call this more than once.
        String path = InstallationConfiguration.getProductWorkingDirectory() + File.separatorChar + "installers";
        FileUtil.ensurePathExists(path);
        return path;
    }

    /**
     * A URL ending in ".xml" in any case is kept as it is. "base/" becomes "base/update.xml", and
     * "base" becomes "base/update.xml" as well.
     */
    private static String getServerXMLFile() {
        String serverXML = ConfigurationManager.getAUServerURL();
        if (serverXML.toLowerCase().endsWith(".xml")) {
            return serverXML;
        }
        if (serverXML.endsWith("/")) {
            serverXML += "update.xml";
        } else {
            serverXML += "/update.xml";
        }
        return serverXML;
    }

    private static int checkForUpdates() {
        // Stays -1 if the process cannot be started or the wait is interrupted.
        int status = -1;
        ModelPathManager.getFortifyCoreDirectory();
        ModelPathManager.getInstallDirectory();

        File coreLibExe = new File(ModelPathManager.getFortifyLibDir(), "exe");
        String autoUpdateExe = getAutoUpdatePlatformExe();
        String serverXML = ConfigurationManager.getAUServerURL();
        serverXML += "/update.xml";
        String versionID = getProjectVersionID();
        String updateDownloadLocation = getDownloadLocation();

        List<String> cmds = new ArrayList<String>();
        // Each argument is a separate array element, so Runtime.exec does not split paths that
        // contain spaces.
        cmds.add(new File(coreLibExe, autoUpdateExe).getPath());
        cmds.add("--mode");
        cmds.add("unattended");
        cmds.add("--url");
        cmds.add(serverXML);
        cmds.add("--version_id");
        cmds.add(versionID);
        cmds.add("--check_for_updates");
        cmds.add("1");
        cmds.add("--update_download_location");
        cmds.add(updateDownloadLocation);

        try {
            Process update = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
            try {
                update.waitFor();
                // After waitFor returns, exitValue gives the same code without throwing.
                status = update.exitValue();
            } catch (InterruptedException e) {
                MessageManager.logError("InterruptedException in Check for Installation updates", e);
            }
        } catch (Exception e) {
            MessageManager.logError("Exception in Check for Installation updates", e);
        }
        return status;
    }

    public static String autoUpdateInstall() {
        String response = null;
        // The check runs to completion before the INSTALLATION_UPDATE question is asked, whatever
        // its exit status.
        checkForUpdates();
        IntegrationUtil.askQuery(ChoicePrompt.INSTALLATION_UPDATE, "There is a new version of the installer. Would you like to autoupdate?", false);
        return response;
    }

    public static int autoUpdate() {
        // Stays 0 if the launch throws or the wait is interrupted, whereas checkForUpdates reports
        // -1 in those cases.
        int status = 0;
        String autoUpdateExe = getAutoUpdatePlatformExe();
        String serverXML = getServerXMLFile();
        String versionID = getProjectVersionID();
        String updateDownloadLocation = getDownloadLocation();
        // The license is copied before the process starts, so it is already in the folder passed
        // as --update_download_location.
        copyLicenseToDownloadLocation(getDownloadLocation());

        List<String> cmds = new ArrayList<String>();
        // Unlike checkForUpdates, the executable is taken from the install "bin" directory and no
        // unattended mode is passed.
        String autoUpdateExeInstallDir = ModelPathManager.getInstallDirectory()+File.separator+"bin";
        cmds.add(new File(autoUpdateExeInstallDir, autoUpdateExe).getPath());
        cmds.add("--url");
        cmds.add(serverXML);
        cmds.add("--version_id");
        cmds.add(versionID);
        cmds.add("--check_for_updates");
        cmds.add("1");
        cmds.add("--update_download_location");
        cmds.add(updateDownloadLocation);

        MessageManager.logInfo("autoupdate command parameters:");
        // Logs each argument on its own line.
        for (String param : cmds) {
            MessageManager.logInfo(param);
        }

        try {
            Process update = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
            try {
                status = update.waitFor();
                status = update.exitValue();
            } catch (InterruptedException e) {
                MessageManager.logError("InterruptedException in Check for Installation updates", e);
            }
        } catch (Exception e) {
            MessageManager.logError("Exception in Check for Installation updates", e);
        }
        return status;
    }

    /**
     * Copy the current license file as fortify.license into the installer download folder.
     */
    private static void copyLicenseToDownloadLocation(String installerDownloadFolder) {
        // The copy happens only when a license file exists. A copy failure is logged as a warning
        // and does not stop autoUpdate from launching.
        File haveLicense = Licensing.getLicenseFile();
        if(FileUtil.isExistingFile(haveLicense)) {
            try {
                FileUtil.copy(haveLicense, new File(new File(installerDownloadFolder), "fortify.license"));
            } catch (IOException e) {
                MessageManager.logWarn("Error copying license file", e);
            }
        }
    }
}
