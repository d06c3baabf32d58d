/*
 * Resolves and creates the per-user folders of the product. Every getter builds a path under the
 * folder named by the user-directory property, makes sure the folder exists through ensure, and
 * returns its absolute path. The product type is shared static state read by the working-folder
 * getters, so set it before asking for those folders.
 */
package com.renriza.util;

import java.io.File;

/**
 * The per-user folders of the running product. They live under
 * {@link CommonPropertyKeys#PK_USER_DIRECTORY}: config/ holds settings shared by all products,
 * and &lt;product type&gt;/ is the working folder of the product. Each getter creates its folder.
 */
public final class InstallationConfiguration
{
    private static final String DEFAULT_PRODUCT_TYPE = "Security";

    /**
     * Volatile so a product type set by one thread is seen by getters on other threads.
     */
    private static volatile String productType = DEFAULT_PRODUCT_TYPE;

    private InstallationConfiguration()
    {
    }

    /**
     * Names the running product; the name becomes a folder name, so characters not allowed in
     * file names are replaced by '_'. Null or "" restores the default.
     */
    public static void setProductType(String type)
    {
        productType = StringUtil.isEmpty(type) ? DEFAULT_PRODUCT_TYPE : FileUtil.makeFilenameSafeString(type);
    }

    /**
     * The folder of the user's settings: &lt;user directory&gt;/config.
     */
    public static String getProductConfigDir()
    {
        return ensure(new File(getUserDirectory(), "config"));
    }

    /**
     * The working folder of the product: &lt;user directory&gt;/&lt;product type&gt;.
     */
    public static String getProductWorkingDirectory()
    {
        return ensure(new File(getUserDirectory(), productType));
    }

    /**
     * The working folder of one project: &lt;product working directory&gt;/&lt;project name&gt;.
     */
    public static String getProjectWorkingDirectory(String projectName)
    {
        // Goes through getProductWorkingDirectory, so the product folder is created before the
        // project folder inside it.
        return ensure(new File(getProductWorkingDirectory(), FileUtil.makeFilenameSafeString(projectName)));
    }

    private static File getUserDirectory()
    {
        // The property must resolve to a value, as new File(null) throws NullPointerException.
        return new File(SystemUtil.getProperty(CommonPropertyKeys.PK_USER_DIRECTORY));
    }

    private static String ensure(File dir)
    {
        FileUtil.ensurePathExists(dir.getPath());
        // The path is made absolute, so a relative user directory resolves against the working
        // directory of the JVM.
        return dir.getAbsolutePath();
    }
}
