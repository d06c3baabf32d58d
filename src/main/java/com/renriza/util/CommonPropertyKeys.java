/*
 * Declares the shared PropertyKey constants. Each one has either a name and a fixed default, or an
 * anonymous subclass whose getDefaultValue works out the default each time it is asked for.
 */
package com.renriza.util;

import java.io.File;

/**
 * Property keys shared by the command line tools and the model.
 */
public final class CommonPropertyKeys
{
    /** "true" turns on debug output. */
    public static final PropertyKey PK_DEBUG = new PropertyKey("com.renriza.Debug", "false");

    /**
     * The install folder. When unset it is the folder named "install" found above the code
     * location (see {@link SystemUtil#setInstallRoot()}).
     */
    public static final PropertyKey PK_FORTIFY_INST_ROOT = new PropertyKey("com.renriza.InstallRoot")
    {
        @Override
        public String getDefaultValue()
        {
            // Computed by SystemUtil.findInstallRoot on every call; no result is stored.
            return SystemUtil.findInstallRoot();
        }
    };

    /** The core folder, holding config/ and lib/. Defaults to &lt;install root&gt;/Core. */
    public static final PropertyKey PK_FORTIFY_CORE = new PropertyKey("com.renriza.CoreDirectory")
    {
        @Override
        public String getDefaultValue()
        {
            // Looked up inside the method rather than in the field initializer, so the order of
            // the static fields does not matter; for example, a root of /opt/x gives /opt/x/Core
            // on Unix.
            String root = SystemUtil.getProperty(PK_FORTIFY_INST_ROOT);
            // No install root means no core folder either.
            return root == null ? null : root + File.separator + "Core";
        }
    };

    /** "false" stops log output to the console. */
    public static final PropertyKey PK_LOG_TO_CONSOLE = new PropertyKey("com.renriza.LogToConsole", "true");

    /** Locale of the tools, such as "en" or "ja_JP"; the JVM default when unset. */
    public static final PropertyKey PK_LOCALE = new PropertyKey("com.renriza.Locale");

    /** Folder for per-user settings and working files. Defaults to &lt;user home&gt;/.renriza. */
    public static final PropertyKey PK_USER_DIRECTORY = new PropertyKey("com.renriza.UserDirectory")
    {
        @Override
        public String getDefaultValue()
        {
            // For a user.home of /home/u this gives /home/u/.renriza.
            return System.getProperty("user.home") + File.separator + ".renriza";
        }
    };

    /** URL of the rule pack update server. */
    public static final PropertyKey PK_RULEPACK_SERVER_URL = new PropertyKey("com.renriza.RulepackServerURL", "http://localhost/rulepacks");

    /** URL of the application update server. */
    public static final PropertyKey PK_AUTOUPDATE_SERVER_URL = new PropertyKey("com.renriza.AutoUpdateServerURL", "http://localhost/updates");

    /**
     * No instances.
     */
    private CommonPropertyKeys()
    {
    }
}
