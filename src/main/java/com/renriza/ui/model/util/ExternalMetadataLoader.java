/*
 * Loads external metadata definitions into the ExternalListManager of a FilterManager, or into a
 * newly built manager. The sources are file entries under ExternalMetadata/ in a project ZIP, or
 * the files found in the install metadata directory and the custom metadata directory.
 * ensureExternalMetadataIsLoaded tries the ZIP first and uses the directories only when the ZIP
 * yielded nothing or failed. It then has the FilterManager load meta grouping filters. Each source
 * is opened as an InputStream, and the whole set is handed to buildModel in one call.
 */
package com.renriza.ui.model.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.util.attribute.managers.ExternalListManager;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.CollectionUtil;
import com.renriza.util.ExternalMetadataUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ExternalMetadataLoader {
    /**
     * Logger for this class; the methods shown here log through MessageManager's static methods
     * instead.
     */
    static ILogger logger = MessageManager.getLogger(ExternalMetadataLoader.class);
    
    /**
     * Load external metadata from the specified ZIP file (if any), falling back
     * to the default install / custom dir when the ZIP file has none.
     * @param filterManager
     * @param zipFile
     */
    public static void ensureExternalMetadataIsLoaded(FilterManager filterManager, ZipFile zipFile) {
        // Starts true so that a null zipFile goes straight to the directory fallback;
        // loadMetadataFromZip returns false only after it has loaded at least one entry.
        boolean externalMetadataNotInitialized = true;
        if (zipFile != null ) {
            externalMetadataNotInitialized = loadMetadataFromZip(filterManager, zipFile);
        }
        if (externalMetadataNotInitialized) {
            loadInstallExternalMetadata(filterManager);
        }
        // Runs on both paths, after loading, whether the metadata came from the ZIP or from the
        // directories.
        filterManager.loadMetaGroupingFilters();
    }

    private static void loadInstallExternalMetadata(FilterManager filterManager) {
        // Reads both the default and the custom directory; the streams opened here are closed in
        // the finally block, even if loading throws.
        Set<InputStream> inputStreams = getInstallExternalMetadataAsStreams(true, true);

        try{
            loadExternalMetadata(filterManager, inputStreams);
            MessageManager.logTrace("Installed external metadata files loaded");
        }
        finally {
            for (InputStream inputStream : inputStreams) {
                FileUtil.close(inputStream);
            }
        }
    }


    /**
     * Collects streams in a HashSet, so buildModel receives them in no defined order; a directory
     * that is unset or holds no files adds nothing.
     */
    private static Set<InputStream> getInstallExternalMetadataAsStreams(boolean includeDetault, boolean includeCustom) {
        Set<InputStream> inputStreams = new HashSet<InputStream>();
        if(includeDetault) {
            String installDir = ModelPathManager.getExternalMetadataDirectory();
            inputStreams.addAll(getFileInputStreams(installDir));
        }
        if(includeCustom) {
            String customDir = ModelPathManager.getCustomExternalMetadataDirectory();
            inputStreams.addAll(getFileInputStreams(customDir));
        }
        return inputStreams;
    }

    private static Set<InputStream> getFileInputStreams(String dir) {
        Set<InputStream> inputStreams = new HashSet<InputStream>();
        // An empty directory setting skips the lookup, and the result is an empty set.
        if(!StringUtil.isEmpty(dir)) {
            File files[] = ExternalMetadataUtil.getExternalMetadataFiles(new File(dir));
            if (files != null && files.length > 0) {
                for(File file : files){
                    // An IOException while opening a file or resolving its path is logged, and the
                    // loop goes on to the next file, so one bad file does not stop the rest.
                    try {
                        InputStream inputStream = new FileInputStream(file);
                        inputStreams.add(inputStream);
                        MessageManager.logTrace(MessageFormat.format("Added {0} to installed external metadata files.", file.getCanonicalPath()));
                    } catch (IOException e) {
                        MessageManager.logError("Error loading external metadata file", e);
                    }
                }
            }
        }
        return inputStreams;
    }

    /**
     * Works like the two-flag overload but keeps only the files whose name equals filename.
     */
    private static Set<InputStream> getInstallExternalMetadataAsStreams(boolean includeDetault, boolean includeCustom, String filename) {
        Set<InputStream> inputStreams = new HashSet<InputStream>();
        if(includeDetault) {
            String installDir = ModelPathManager.getExternalMetadataDirectory();
            inputStreams.addAll(getFileInputStreams(installDir, filename));
        }
        if(includeCustom) {
            String customDir = ModelPathManager.getCustomExternalMetadataDirectory();
            inputStreams.addAll(getFileInputStreams(customDir, filename));
        }
        return inputStreams;
    }

    private static Set<InputStream> getFileInputStreams(String dir, String filename) {
        Set<InputStream> inputStreams = new HashSet<InputStream>();
        if(!StringUtil.isEmpty(dir)) {
            File files[] = ExternalMetadataUtil.getExternalMetadataFiles(new File(dir));
            if (files != null && files.length > 0) {
                for(File file : files){
                    try {
                        // Uses an exact, case-sensitive name match, and the first match returns at
                        // once. Each directory therefore adds at most one stream, so the default
                        // and custom directories give at most two.
                        if(file.getName().equals(filename)) {
                            InputStream inputStream = new FileInputStream(file);
                            inputStreams.add(inputStream);
                            MessageManager.logTrace(MessageFormat.format("Added {0} to installed external metadata files.", file.getCanonicalPath()));
                            return inputStreams;
                        }
                    } catch (IOException e) {
                        MessageManager.logError("Error loading external metadata file", e);
                    }
                }
            }
        }
        // Stays empty when the directory is unset or holds no file with that name.
        return inputStreams;
    }


    /**
     * Returns true when nothing was loaded, either because there were no file entries under
     * ExternalMetadata/ or because any exception was thrown while reading or loading. Returns
     * false once the found entries were passed to loadExternalMetadata.
     */
    public static boolean loadMetadataFromZip(FilterManager filterManager, ZipFile zipFile) {
        boolean externalMetadataNotInitialized = true;
         try {   
            Set<InputStream> externalMetadataStreams = new HashSet<InputStream>();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Counts only file entries whose path begins with ExternalMetadata/. For example,
                // ExternalMetadata/a.xml is taken, while the directory entry ExternalMetadata/
                // itself and other/a.xml are not.
                if (entryName.startsWith("ExternalMetadata/") && !entry.isDirectory()) {
                    externalMetadataStreams.add(zipFile.getInputStream(entry));
                }
            }
            // If the ZIP has no matching entries, nothing is loaded and the flag stays true.
            if(!CollectionUtil.isEmpty(externalMetadataStreams)) {
                loadExternalMetadata(filterManager, externalMetadataStreams);
                MessageManager.logTrace("Embedded external metadata file loaded");
                externalMetadataNotInitialized = false;
            }
        } catch (Exception e) {
            // Any failure is logged and also shown as a warning, and the flag stays true, so
            // ensureExternalMetadataIsLoaded falls back to the installed files.
            MessageManager.logError("Error loading external metadata xml", e);
            IntegrationUtil.warn(null, "Error parsing external metadata definitions found in project file");
        }
        return externalMetadataNotInitialized;
    }

    /**
     * This method loads external metadata into the FilterManager object
     * specified by the filterManager parameter using the InputStream objects
     * specified by the externalMetadataStreams parameter.  The InputStream
     * objects should correspond to a valid external metadata file.
     *
     * @param filterManager - The FilterManager object to load the external
     * metadata into.
     * @param externalMetadataStreams - The InputStream objects for external
     * metadata files that should be loaded into filterManager.
     */
    private static void loadExternalMetadata(FilterManager filterManager, Set<InputStream> externalMetadataStreams) {
        ExternalListManager externalListManager = filterManager.getExternalListManager();
        externalListManager.buildModel(externalMetadataStreams, true);
    }

    /**
     * Builds a manager from both the default and the custom directories.
     */
    public static ExternalListManager initializeNewExternalListManager() {
        return initializeNewExternalListManager(true, true);
    }
    
    public static ExternalListManager initializeNewExternalListManager(boolean includeDefault, boolean includeCustom) {
        // The manager is created standalone with a null constructor argument, unlike
        // loadExternalMetadata, which fills the manager already held by a FilterManager.
        ExternalListManager externalListManager = new ExternalListManager(null);
        Set<InputStream> externalMetadataStreams = getInstallExternalMetadataAsStreams(includeDefault, includeCustom);
        externalListManager.buildModel(externalMetadataStreams, true);
        return externalListManager;
    }
    
    /**
     * Restricts the build to files named filename, so at most one stream comes from each selected
     * directory; if none match, buildModel receives an empty set.
     */
    public static ExternalListManager initializeNewExternalListManager(boolean includeDefault, boolean includeCustom, String filename) {
        ExternalListManager externalListManager = new ExternalListManager(null);
        Set<InputStream> externalMetadataStreams = getInstallExternalMetadataAsStreams(includeDefault, includeCustom, filename);
        externalListManager.buildModel(externalMetadataStreams, true);
        return externalListManager;
    }

    /**
     * Clear (reset) the external lists held by the ExternalListManager of
     * the given FilterManager.
     *
     * @param filterManager The FilterManager object to clear.
     * @param saveFPRPath  Not used.
     */
    public static void clearMetadata(FilterManager filterManager, File saveFPRPath) {
        // Works on the manager the FilterManager already holds, so later loads into the same
        // FilterManager start from cleared lists.
        ExternalListManager externallistManager = filterManager.getExternalListManager();
        externallistManager.clearExternalLists();
    }
    
}
