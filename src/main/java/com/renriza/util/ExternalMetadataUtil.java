/*
 * Lists the XML files of one folder without descending into subfolders.
 */
package com.renriza.util;

import java.io.File;
import java.util.Arrays;

/**
 * Finds external metadata files.
 */
public final class ExternalMetadataUtil
{
    private ExternalMetadataUtil()
    {
    }

    /**
     * The regular files with the extension "xml" (any case) directly in the folder, sorted by
     * name; null when the folder does not exist or cannot be read.
     */
    public static File[] getExternalMetadataFiles(File dir)
    {
        if (dir == null || !dir.isDirectory())
        {
            return null;
        }
        // listFiles returns null on an I/O error, and that null is passed on to the caller.
        File[] files = dir.listFiles(f -> f.isFile() && "xml".equalsIgnoreCase(FileUtil.getExtension(f)));
        if (files != null)
        {
            // File compares pathnames by the platform's rules, including its rules for case.
            Arrays.sort(files);
        }
        return files;
    }
}
