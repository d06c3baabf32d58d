package com.renriza.configuration.properties;

import com.renriza.messaging.MessageManager;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Properties read from the product's files. Those from {@link #loadUserPersitedProps} are written
 * back to their file after every change.
 */
public class FProperties extends java.util.Properties
{
    private static final long serialVersionUID = 1L;

    /** The file changes are saved to; null when changes are not saved. */
    private transient File persistFile;

    private transient boolean loading;

    protected FProperties()
    {
    }

    /**
     * The named file of the install config folder (&lt;core&gt;/config), overlaid by the file of
     * the same name in the user's config folder. Empty when neither exists; null when one cannot
     * be read. Changes are not saved.
     */
    public static FProperties loadFortifyProperties(String name)
    {
        FProperties props = new FProperties();
        try
        {
            String core = SystemUtil.getProperty(CommonPropertyKeys.PK_FORTIFY_CORE);
            if (core != null)
            {
                props.loadIfExists(new File(new File(core, "config"), name));
            }
            props.loadIfExists(new File(InstallationConfiguration.getProductConfigDir(), name));
            return props;
        }
        catch (IOException e)
        {
            MessageManager.logError("Error reading properties " + name, e);
            return null;
        }
    }

    /**
     * The named file of the user's config folder, empty when it does not exist. Every later
     * change is written back to that file.
     */
    public static FProperties loadUserPersitedProps(String name)
    {
        FProperties props = new FProperties();
        File file = new File(InstallationConfiguration.getProductConfigDir(), name);
        try
        {
            props.loadIfExists(file);
        }
        catch (IOException e)
        {
            MessageManager.logError("Error reading properties " + file, e);
        }
        props.persistFile = file;
        return props;
    }

    /**
     * True when the value, or the default when the key is absent, is "true" ignoring case.
     */
    public boolean getBooleanProperty(String key, String defaultValue)
    {
        String value = getProperty(key, defaultValue);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    private void loadIfExists(File file) throws IOException
    {
        if (!file.isFile())
        {
            return;
        }
        InputStream in = new FileInputStream(file);
        loading = true;
        try
        {
            load(in);
        }
        finally
        {
            loading = false;
            FileUtil.close(in);
        }
    }

    @Override
    public synchronized Object put(Object key, Object value)
    {
        Object old = super.put(key, value);
        save();
        return old;
    }

    @Override
    public synchronized void putAll(Map<?, ?> t)
    {
        super.putAll(t);
        save();
    }

    @Override
    public synchronized Object remove(Object key)
    {
        Object old = super.remove(key);
        save();
        return old;
    }

    @Override
    public synchronized void clear()
    {
        super.clear();
        save();
    }

    private void save()
    {
        if (persistFile == null || loading)
        {
            return;
        }
        OutputStream out = null;
        try
        {
            FileUtil.ensurePathExists(persistFile.getAbsoluteFile().getParent());
            out = new FileOutputStream(persistFile);
            store(out, null);
            out.close();
        }
        catch (IOException e)
        {
            MessageManager.logError("Error saving properties " + persistFile, e);
        }
        finally
        {
            FileUtil.closeAgain(out);
        }
    }
}
