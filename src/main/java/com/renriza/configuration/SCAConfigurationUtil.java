package com.renriza.configuration;

import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Where the analyzer of the installation is, and what kind of installation holds it.
 */
public class SCAConfigurationUtil {

    private static final String ANALYZER_NAME = "sourceanalyzer";

    private static final String DEV_INSPECT_NAME = "devinspect";

    /**
     * The path of the analyzer executable: bin/sourceanalyzer under the install root (".exe" added
     * on Windows). With no install root set, the path is relative to the working directory. The
     * file need not exist.
     */
    public static String getSCAPath() {
        String executable = ANALYZER_NAME + (SystemUtil.isWindows() ? ".exe" : "");
        String installRoot = SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT);
        File bin = StringUtil.isEmpty(installRoot) ? new File("bin") : new File(installRoot, "bin");
        return new File(bin, executable).getPath();
    }

    /**
     * True when the analyzer at the given path belongs to a DevInspect installation, that is when
     * one of the path's folder or file names contains "devinspect", in any case.
     */
    public static boolean isDevInspect(String scaPath) {
        if (StringUtil.isEmpty(scaPath)) {
            return false;
        }
        Path path = Paths.get(scaPath);
        for (Path name : path) {
            if (name.toString().toLowerCase(Locale.ENGLISH).contains(DEV_INSPECT_NAME)) {
                return true;
            }
        }
        return false;
    }
}
