/*
 * Reads system properties through PropertyKey defaults and converts them to booleans, integers and
 * a locale. It also reports the host operating system, finds the install folder and checks
 * command-line properties. setInstallRoot relies on findInstallRoot, which searches upwards from
 * the code location, then from the working directory, and caches the first hit in
 * foundInstallRoot. validateProperties compares the JVM's -D arguments against the names held by
 * static PropertyKey fields.
 */
package com.renriza.util;

import com.renriza.messaging.MessageManager;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Access to the system properties through {@link PropertyKey}s, the install root and the
 * operating system.
 */
public final class SystemUtil
{
    /** Prefix of the properties that {@link #validateProperties} checks. */
    private static final String PROPERTY_PREFIX = "com.renriza.";

    private static final String INSTALL_FOLDER_NAME = "install";

    /** The JVM locale as it was when this class was loaded. */
    private static final Locale SYSTEM_DEFAULT_LOCALE = Locale.getDefault();

    /**
     * Set only after a successful search, so a miss is searched again on the next call; volatile
     * so a found path is seen by other threads.
     */
    private static volatile String foundInstallRoot;

    private SystemUtil()
    {
    }

    /**
     * The live system properties; values set here are seen by every getter.
     */
    public static Properties getProperties()
    {
        return System.getProperties();
    }

    /**
     * The property value, or the key's default when the property is not set.
     */
    public static String getProperty(PropertyKey key)
    {
        String value = System.getProperty(key.key);
        // Only an unset property falls back: a property set to "" returns "" and not the default.
        return value != null ? value : key.getDefaultValue();
    }

    /**
     * The property value, or the given default when the property is not set.
     */
    public static String getProperty(PropertyKey key, String defaultValue)
    {
        String value = System.getProperty(key.key);
        return value != null ? value : defaultValue;
    }

    /**
     * True only when the value (or the key's default) is "true", ignoring case.
     */
    public static boolean getBooleanProperty(PropertyKey key)
    {
        String value = getProperty(key);
        // Trimmed first, so " TRUE " gives true; any other value gives false.
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * The value as an Integer; null when it is not set or not a number.
     */
    public static Integer getIntegerProperty(PropertyKey key)
    {
        String value = getProperty(key);
        if (value == null || value.trim().length() == 0)
        {
            return null;
        }
        try
        {
            // Trimmed too: " 42 " gives 42, while "4.2" or a value beyond the int range logs a
            // warning and gives null.
            return Integer.valueOf(value.trim());
        }
        catch (NumberFormatException e)
        {
            MessageManager.logWarn("Property " + key.key + " is not an integer: " + value);
            return null;
        }
    }

    /**
     * The locale named by {@link CommonPropertyKeys#PK_LOCALE} ("en", "ja_JP", "zh-CN"), else the
     * JVM default locale.
     */
    public static Locale getFortifyLocale()
    {
        String value = getProperty(CommonPropertyKeys.PK_LOCALE);
        if (value == null || value.trim().length() == 0)
        {
            // This is the current default, which can differ from SYSTEM_DEFAULT_LOCALE once the
            // default has been changed.
            return Locale.getDefault();
        }
        // The limit of 3 keeps everything after the second separator as the variant: "en_US_POSIX"
        // gives language en, country US and variant POSIX, and "a_b_c_d" gives variant "c_d".
        String[] parts = value.trim().split("[_-]", 3);
        if (parts.length == 1)
        {
            return new Locale(parts[0]);
        }
        if (parts.length == 2)
        {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /**
     * The JVM locale as it was when this class was loaded.
     */
    public static Locale getSystemDefaultLocale()
    {
        return SYSTEM_DEFAULT_LOCALE;
    }

    public static boolean isWindows()
    {
        // Lower-cased with Locale.ENGLISH so the result does not depend on the default locale's
        // case rules; "Windows 10" matches, and an unset os.name gives false.
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("windows");
    }

    public static boolean isMacos()
    {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        return os.startsWith("mac") || os.startsWith("darwin");
    }

    /**
     * Sets {@link CommonPropertyKeys#PK_FORTIFY_INST_ROOT} to the install folder found from the
     * code location, unless the property is already set. Nothing is set when no folder is found.
     */
    public static void setInstallRoot()
    {
        // A root already set, on the command line or by an earlier call, is kept and no search is
        // made.
        if (System.getProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT.key) != null)
        {
            return;
        }
        String root = findInstallRoot();
        if (root != null)
        {
            System.setProperty(CommonPropertyKeys.PK_FORTIFY_INST_ROOT.key, root);
        }
        else
        {
            MessageManager.logWarn("No install folder found; set " + CommonPropertyKeys.PK_FORTIFY_INST_ROOT.key);
        }
    }

    /**
     * The folder "install" in the nearest parent of the code location (target/classes or a jar
     * under target/) that has one, else in the nearest parent of the working directory; null
     * when there is none.
     */
    static String findInstallRoot()
    {
        String root = foundInstallRoot;
        if (root == null)
        {
            File found = searchUpwards(getCodeLocation());
            if (found == null)
            {
                // Falls back to the working directory when the code location is unknown or none of
                // its parents has the folder; "." is used when user.dir is unset.
                found = searchUpwards(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
            }
            if (found != null)
            {
                root = found.getAbsolutePath();
                foundInstallRoot = root;
            }
        }
        return root;
    }

    private static File getCodeLocation()
    {
        try
        {
            CodeSource source = SystemUtil.class.getProtectionDomain().getCodeSource();
            if (source == null)
            {
                return null;
            }
            URL location = source.getLocation();
            // For a jar this is the jar file itself; new File(jar, "install") is then not a
            // directory, so searchUpwards moves on to the jar's folder.
            return location == null ? null : new File(location.toURI()).getAbsoluteFile();
        }
        catch (URISyntaxException | SecurityException | IllegalArgumentException e)
        {
            MessageManager.logDebug("Cannot read the code location", e);
            return null;
        }
    }

    private static File searchUpwards(File start)
    {
        // The start folder itself is checked first: from /p/target/classes the candidates are
        // /p/target/classes/install, /p/target/install, /p/install and so on up to the root. A
        // null start checks nothing.
        for (File dir = start; dir != null; dir = dir.getParentFile())
        {
            File candidate = new File(dir, INSTALL_FOLDER_NAME);
            if (candidate.isDirectory())
            {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Warns about each system property under "com.renriza." given on the command line (-D) that
     * none of the given PropertyKey fields names; properties that the program sets itself are not
     * checked. A name is exempt when it equals or starts with an exception.
     */
    public static void validateProperties(Collection<Field> fields, Collection<String> exceptions)
    {
        Set<String> known = new HashSet<String>();
        for (Field field : fields)
        {
            // Instance fields are skipped since get(null) can only read static ones, and a field's
            // declared type must be PropertyKey or a subclass of it.
            if (!Modifier.isStatic(field.getModifiers()) || !PropertyKey.class.isAssignableFrom(field.getType()))
            {
                continue;
            }
            try
            {
                PropertyKey key = (PropertyKey) field.get(null);
                if (key != null)
                {
                    known.add(key.key);
                }
            }
            catch (IllegalAccessException e)
            {
                // A field that cannot be accessed is left out of the known names, so its property
                // is warned about when given with -D.
                MessageManager.logDebug("Cannot read property key field " + field.getName(), e);
            }
        }
        for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments())
        {
            if (!argument.startsWith("-D"))
            {
                continue;
            }
            // The name runs up to the first '=': "-Dcom.renriza.a=1" gives "com.renriza.a", and
            // "-Dcom.renriza.flag" with no value gives the whole rest.
            String name = argument.substring(2).split("=", 2)[0];
            if (!name.startsWith(PROPERTY_PREFIX) || known.contains(name) || isException(name, exceptions))
            {
                continue;
            }
            MessageManager.logWarn("Unknown property: " + name);
        }
    }

    private static boolean isException(String name, Collection<String> exceptions)
    {
        if (exceptions == null)
        {
            return false;
        }
        for (String exception : exceptions)
        {
            // Matching is by prefix, so the exception "com.renriza.debug" also exempts
            // "com.renriza.debug.level"; a null collection exempts nothing.
            if (name.equals(exception) || name.startsWith(exception))
            {
                return true;
            }
        }
        return false;
    }
}
