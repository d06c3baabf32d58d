package com.renriza.rules;

import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.SystemUtil;

import java.io.File;

/**
 * Locates the rule folders of the installation: the core rules in &lt;core&gt;/config/rules and
 * the custom rules in &lt;core&gt;/config/customrules.
 */
public class RulepackManager {

    private RulepackManager() {
        // Static utility class; not instantiable.
    }

    /**
     * @return the core directory of the installed analyzer, or null when the core property is not
     *         set or names no existing directory
     */
    public static String getSCAInstallCoreDirectory() {
        String core = SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE);
        if (core == null || core.trim().length() == 0 || !new File(core).isDirectory()) {
            return null;
        }
        return core;
    }

    public static String getCoreRulesDirectory() {
        return getConfigDirectory() + File.separator + "rules";
    }

    public static String getCustomRulesDirectory() {
        return getConfigDirectory() + File.separator + "customrules";
    }

    private static String getConfigDirectory() {
        return SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE) + File.separator + "config";
    }
}
