/*
 * Reads, writes and inspects FPR project archives. These are zip files holding audit.xml, the
 * filter template, VERSION, property entries, one or more FVDL analysis entries with optional .mac
 * signatures, attachments and source entries. Saving builds a temporary zip from the Project and
 * the FVDL locators of a ProjectFileLocator, then moves it over the target file. Loading streams
 * FVDL XML through FVDLParser, limited to element paths whose inclusion is switched by system
 * properties. The static excludeFiles set and its compiled excludedPattern grow as saves meet new
 * entry names, and every thread shares them. Other helpers split, merge and extract source
 * entries, sniff file types and run the external iidmigrator jar in a separate JVM.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.exceptions.FortifyException;
import com.renriza.io.ByteCountingInputStream;
import com.renriza.jaxb.fvdl.RuntimeFVDL;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.util.StreamProvider;
import com.renriza.system.Exec;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessageCodes;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.ProjectLoader;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.util.PerfStats;
import com.renriza.ui.model.util.exception.CanceledException;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.util.progress.FvdlLoadProgressMonitor;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.parsers.FVDLParseUtil;
import com.renriza.ui.model.xml.parsers.FVDLParser;
import com.renriza.ui.model.xml.parsers.IssueBase;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.FileStreamProvider;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.SCARunner.FortifyProgressMonitor;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.renriza.xml.HybridJaxbParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xml.sax.SAXException;

/**
 * All methods are static, so the pattern and entry-name fields below are process-wide state seen
 * by every caller and thread.
 */
public class FPRLoadingUtil {

    static ILogger logger  = MessageManager.getLogger(FPRLoadingUtil.class);

    /**
     * Key under which performSaveExternal stores the project's source base path in
     * audit.properties; it is written only when the project reports the path as customized.
     */
    public static final String AUDITPROPERTIES_SOURCEBASEPATH = "sourceBasePath";
    /**
     * Key for the path substitutions in audit.properties; the value is each substitution followed
     * by ';', and it is written even when the list is empty.
     */
    public static final String AUDITPROPERTIES_PATHSUBSTITUTIONS = "pathSubstitutions";

    /**
     * Suffix counter for parser thread names, so successive loads with a monitor get names such as
     * "FVDL-Parser1", then "FVDL-Parser2".
     */
    private static AtomicInteger                       count              = new AtomicInteger(0);

    /**
     * Entry names that a save writes itself, so they can be kept out of the copy of an SCA
     * archive. It is a CopyOnWriteArraySet so one thread can add names while another takes an
     * array snapshot to rebuild the pattern.
     */
    private static final CopyOnWriteArraySet<String>   excludeFiles;
    /**
     * Alternation of every name in excludeFiles. An AtomicReference lets buildExcludedPattern
     * publish a rebuilt Pattern with compareAndSet, and readers go through getExcludedPattern.
     */
    private static AtomicReference<Pattern>            excludedPattern    = new AtomicReference<Pattern>();
    /**
     * Matches attachments.xml and entries under attachments/, used when a save keeps the
     * attachments of the previously saved archive.
     */
    private static Pattern                             attachmentsPattern;
    private static String[]                            ATTACHMENT_FILES;
    /**
     * Maps a Product to the entry name its previous-scan FVDL gets in a saved archive. Products
     * missing from these maps get a name built by constructEntryName.
     */
    static final Map<Product, String>                  oldEntryNames;
    /**
     * Maps a Product to the entry name of its current FVDL in a saved archive, for example
     * Product.SCA to audit.fvdl.
     */
    static final Map<Product, String>                  entryNames;
    /**
     * Single element path handed to FVDLParseUtil by getRuntimeProduct, so only the RuntimeFVDL
     * root element is delivered to its handler.
     */
    public static List<String>[]                       runtimeProductPath      = new List[] { Arrays.asList("RuntimeFVDL") };
    /**
     * Jar file name, resolved under the "exe" folder of the library directory by
     * performIIDMapping.
     */
    private static final String                        IIDMIGRATOR_EXE_JAR = "iidmigrator-exe.jar";
    private static final String                        OLD_THIRD_PARTY_SCAN_EXTENSION = ".old";

    static {
        excludeFiles = new CopyOnWriteArraySet<String>();
        // Every entry that performSaveExternal writes by name is listed here. A name missing from
        // this list could be copied a second time from an SCA archive, and ZipOutputStream refuses
        // a second entry with the same name.
        excludeFiles.addAll(Arrays.asList(new String[] { "filtertemplate.xml", "audit.xml", "attachments.xml", "attachments/", "VERSION", "audit.properties",
                "translation.properties", "iidmigration.properties", "user_code_definition.txt", "audit.fvdl", "audit.fvdl.old", "audit.fvdl.old.mac",
                "audit.fvdl.mac", "pta.fvdl", "pta.fvdl.old", "pta.fvdl.mac", "rta.fvdl", "rta.fvdl.old", "rta.fvdl.mac", "runtime.fvdl", "runtime.fvdl.old",
                "runtime.fvdl.mac" }));

        // The first pattern is compiled directly because class initialisation runs once, on one
        // thread. CopyOnWriteArraySet keeps insertion order, so the alternation starts
        // "filtertemplate.xml|audit.xml|...".
        String[] fileNames = excludeFiles.toArray(new String[excludeFiles.size()]);
        excludedPattern.set(Pattern.compile(StringUtil.join(fileNames, "|")));

        // ATTACHMENT_FILES must be assigned before buildAttachmentsPattern runs, because that
        // method joins this array.
        ATTACHMENT_FILES = new String[] { "attachments.xml", "attachments/" };
        oldEntryNames = new HashMap<Product, String>();
        entryNames = new HashMap<Product, String>();
        buildAttachmentsPattern();
        
        // These names match what performIIDMapping passes with -oe for a same-file migration, for
        // example audit.fvdl.old for SCA.
        oldEntryNames.put(Product.SCA, "audit.fvdl.old");
        oldEntryNames.put(Product.PTA, "pta.fvdl.old");
        oldEntryNames.put(Product.RTA, "rta.fvdl.old");
        oldEntryNames.put(Product.SECURITYSCOPE, "runtime.fvdl.old");
        
        entryNames.put(Product.SCA, "audit.fvdl");
        entryNames.put(Product.PTA, "pta.fvdl");
        entryNames.put(Product.RTA, "rta.fvdl");
        entryNames.put(Product.SECURITYSCOPE, "runtime.fvdl");
    }

    /**
     * Compare-and-set loop. Each pass takes a fresh snapshot of excludeFiles and publishes the new
     * Pattern only if no other thread replaced the pattern in the meantime. On a lost race it
     * retries, so names added by both threads end up in the final pattern.
     */
    private static void buildExcludedPattern() {
        boolean valIsSet = false;
        while (!valIsSet) {
            Pattern curPattern = excludedPattern.get();
            String[] fileNames = excludeFiles.toArray(new String[excludeFiles.size()]);
            String exclString = StringUtil.join(fileNames, "|");
            Pattern patternToSet = Pattern.compile(exclString);
            valIsSet = excludedPattern.compareAndSet(curPattern, patternToSet);
        }
    }

    private static void buildAttachmentsPattern() {
        // Joining with '|' gives "attachments.xml|attachments/".
        String attachmentsString = StringUtil.join(ATTACHMENT_FILES, "|");
        attachmentsPattern = Pattern.compile(attachmentsString);
    }

    /**
     * Frees memory by dropping the vulnerability traces of every IssueBase in the master issue
     * list. Issues of other Issue types are left as they are. The save path calls this after
     * running out of memory.
     */
    public static void discardDataflow(Project project) {
        for (Iterator i = project.getMasterIssueList().values().iterator(); i.hasNext();) {
            Issue issue = (Issue) i.next();
            if (issue instanceof IssueBase) {
                IssueBase issueBase = (IssueBase) issue;
                issueBase.dumpVulnTrace();
            }
        }
    }

    /**
     * Convenience save. It supplies an AuditStreamWriter that writes audit.xml from the project
     * through AuditInfoWriter, and performSaveExternal does the rest.
     */
    public static void performSave(File file, final Project project, ProjectFileLocator fileLocator, final boolean includeRemovedIssues, boolean cleanOnFailure,
            boolean use28projectTemplateFormat, boolean preserveExistingAttachments) throws FortifyException {
        performSaveExternal(file, project, fileLocator, includeRemovedIssues, cleanOnFailure, use28projectTemplateFormat, preserveExistingAttachments, new AuditStreamWriter() {

            public void write(OutputStream stream) {
                AuditInfoWriter.saveAuditXML(stream, project, includeRemovedIssues);
            }

        });
    }

    /**
     * Writes a complete archive to a temporary file, then puts it in place of file. Entries are
     * written in this order: audit.xml from auditWriter, filtertemplate.xml, VERSION,
     * audit.properties, optional translation.properties and iidmigration.properties, then the FVDL
     * entries through copyAnalysisInfo, then attachments. On success the project is marked saved
     * and fileLocator is pointed at the new file. An IOException is logged and reported only as a
     * warning.
     */
    public static void performSaveExternal(File file, Project project, ProjectFileLocator fileLocator, boolean includeRemovedIssues, boolean cleanOnFailure,
            boolean use28projectTemplateFormat, boolean preserveExistingAttachments, AuditStreamWriter auditWriter) throws FortifyException {

        PerfStats perfStats = PerfStats.getInstance(project.getProjectName());
        perfStats.startSave();

        File temp = null;
        InputStream in = null;
        ZipOutputStream zipOutputStream = null;
        ZipFile zipFile = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream src = null;

        // Saving during a load only warns and returns, before any file is created.
        if (!project.isInitialized()) {
            IntegrationUtil.warn(ModelMessages.getERROR_SAVING_FILE_TITLE(), "Save is disabled during project load");
            return;
        }

        // If the last saved or loaded archive has disappeared, the save stops before creating
        // anything. Both the analysis copy and the attachment copy would read from that file.
        File mostRecentFVDL = project.getMostRecentFvdlFile();
        if (mostRecentFVDL != null && !mostRecentFVDL.exists()) {
            IntegrationUtil.warn(ModelMessages.getERROR_SAVING_FILE_TITLE(), ModelMessages.getERROR_SAVING_FILE_MSG() + " \"" + mostRecentFVDL.getAbsolutePath() + "\"");
            return;
        }

        try {
            // initialize streams

            temp = File.createTempFile("fprSave", null, file.getParentFile());
            // The temp file was created in the target's own directory, so the later renameTo stays
            // on one file system. The target itself is not touched until every entry has been
            // written.
            zipOutputStream = new ZipOutputStream(new FileOutputStream(temp));

            // When the fast-compression property is set, Deflater.BEST_SPEED trades archive size
            // for save time.
            if (SystemUtil.getBooleanProperty(ModelConstants.PK_FAST_COMPRESSION)) {
                zipOutputStream.setLevel(Deflater.BEST_SPEED);
            }

            // write audit.xml
            zipOutputStream.putNextEntry(new ZipEntry("audit.xml"));
            // The writer writes into the open entry and must not close the stream, or every later
            // putNextEntry would fail.
            auditWriter.write(zipOutputStream);

            zipOutputStream.closeEntry();

            // write template
            zipOutputStream.putNextEntry(new ZipEntry("filtertemplate.xml"));
            project.getFilterManager().save(zipOutputStream, use28projectTemplateFormat);
            zipOutputStream.closeEntry();

            // write version
            zipOutputStream.putNextEntry(new ZipEntry("VERSION"));
            // The PrintWriter is flushed, not closed, because closing it would close the
            // underlying ZipOutputStream.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(zipOutputStream, "UTF-8"));
            pw.println(Version.getFPRVersion());
            pw.flush();
            zipOutputStream.closeEntry();

            // write audit properties
            Properties auditProperties = new Properties();
            if (project.isSourceBasePathCustomized()) {
                auditProperties.setProperty(AUDITPROPERTIES_SOURCEBASEPATH, project.getSourceBasePath());
            }
            // For example, substitutions ["a=b", "c=d"] become "a=b;c=d;", and an empty list
            // stores "".
            StringBuilder pathSubString = new StringBuilder();
            for (String pathSub : project.getPathSubstitutions()) {
                pathSubString.append(pathSub + ";");
            }
            auditProperties.setProperty(AUDITPROPERTIES_PATHSUBSTITUTIONS, pathSubString.toString());

            zipOutputStream.putNextEntry(new ZipEntry("audit.properties"));
            // Properties.store leaves the stream open, so the zip can take further entries after
            // closeEntry.
            auditProperties.store(zipOutputStream, null);
            zipOutputStream.closeEntry();

            // write translation properties
            Properties translationSpec = project.getTranslationSpec();

            // translation.properties is written only when the project has a translation spec, and
            // iidmigration.properties only when it has an IID mapping.
            if (translationSpec != null) {
                zipOutputStream.putNextEntry(new ZipEntry("translation.properties"));
                translationSpec.store(zipOutputStream, null);
                zipOutputStream.closeEntry();
            }
            // save out iid mapping
            Properties migration = project.getIIDMapping();

            if (migration != null) {
                zipOutputStream.putNextEntry(new ZipEntry("iidmigration.properties"));
                migration.store(zipOutputStream, null);
                zipOutputStream.closeEntry();
            }

            // add the fvdl
            copyAnalysisInfo(zipOutputStream, fileLocator);

            // write attachments
            if (preserveExistingAttachments) {
                // With preserveExistingAttachments set, attachments are copied byte for byte from
                // mostRecentFVDL, the archive the project was last saved to or loaded from.
                // Otherwise they are written fresh from the project. The FVDL entries copied just
                // before this come from fileLocator.
                copyExistingAttachmentData(zipOutputStream, mostRecentFVDL);
            } else {
                AttachmentDataWriter.saveAttachments(zipOutputStream, project, includeRemovedIssues);
            }

            // close input and output streams, rename file
            zipOutputStream.close();

            // The name is read before the delete so it can later set the audit project name.
            String fileName = file.getName();
            // The target is deleted first because File.renameTo can fail when the destination
            // exists, depending on the platform. If the rename still fails, the temp content is
            // copied into the target and the temp file is deleted.
            file.delete();
            if (!temp.renameTo(file)) {
                fileOutputStream = new FileOutputStream(file);
                src = new FileInputStream(temp);
                FileUtil.copy(src, fileOutputStream);
                temp.delete();
            }

            // Drops only the last extension: "scan.fpr" gives "scan", "a.b.fpr" gives "a.b", and a
            // name with no dot is used whole.
            int dotPos = fileName.lastIndexOf('.');
            project.setAuditProjectName(dotPos < 0 ? fileName : fileName.substring(0, dotPos));

            project.setSaveNeeded(false);

            // After this the new archive becomes the source for later saves, and fileLocator
            // re-points its FVDL locators at it.
            project.setMostRecentFvdlFile(file.getAbsolutePath(), false);
            fileLocator.updateFVDLPaths(file);
        } catch (IOException e) {
            // An I/O failure is logged and warned about but not rethrown. setSaveNeeded(false) was
            // not reached, so the project still counts as unsaved.
            IntegrationUtil.warn(null, ModelMessages.getMSG_CANT_SAVE2(file));
            MessageManager.logError("Error saving audit", e);
        } catch (OutOfMemoryError oome) {
            // After an OutOfMemoryError, dataflow traces are dropped and the save is tried once
            // more through performSave with cleanOnFailure false. The warning and the
            // FortifyException are then raised even if that retry succeeds.
            MessageManager.logError("Error saving project", oome);
            discardDataflow(project);
            performSave(file, project, fileLocator, includeRemovedIssues, false, use28projectTemplateFormat, preserveExistingAttachments);
            IntegrationUtil.warn(null, ModelMessages.getMSG_SAVEANDBAIL2());
            throw new FortifyException(new Message(7, "Error saving project"), oome);
        } finally {
            // closeAgain is used for the streams that may already have been closed on the success
            // path.
            FileUtil.close(in);
            FileUtil.close(zipFile);
            FileUtil.close(src);
            FileUtil.closeAgain(zipOutputStream);
            FileUtil.closeAgain(fileOutputStream);
            // The temp file is removed only when cleanOnFailure is set. After a successful rename
            // it no longer exists, so the delete does nothing.
            if (cleanOnFailure && (temp != null)) {
                temp.delete();
            }
        }

        // Reached after a normal save and after a caught IOException, but not when the
        // OutOfMemoryError path throws.
        perfStats.finishSave();
    }

    /**
     * Registers the entry names about to be written before any copying starts, so the SCA archive
     * copy in copyAnalysisInfoHelper excludes them. Previous-scan entries are written first, then
     * current ones.
     */
    private static void copyAnalysisInfo(ZipOutputStream zipOutputStream, ProjectFileLocator fileLocator) {
        Map<Product, FVDLLocator> oldAnalysisLocatorMap = fileLocator.getOldAnalaysisLocatorMap();
        Map<Product, FVDLLocator> analysisLocatorMap = fileLocator.getAnalysisLocatorMap();
        boolean addedExcludeFile = addEntryNamesToExcludeFiles(oldAnalysisLocatorMap, true);
        // The new call is placed on the left of || so it runs even when the first call already
        // returned true.
        addedExcludeFile = addEntryNamesToExcludeFiles(analysisLocatorMap, false) || addedExcludeFile;
        if (addedExcludeFile) {
            buildExcludedPattern();
        }
        // Only the current-scan pass copies the additional archive content; the previous-scan pass
        // writes just the FVDL and its signature.
        copyAnalysisInfoHelper(zipOutputStream, oldAnalysisLocatorMap, oldEntryNames, false, true);
        copyAnalysisInfoHelper(zipOutputStream, analysisLocatorMap, entryNames, true, false);
    }

    /**
     * Returns true if at least one entry name was new to excludeFiles; a null map adds nothing and
     * returns false.
     */
    private static boolean addEntryNamesToExcludeFiles(Map<Product, FVDLLocator> analysisLocatorMap, boolean isOldMapping) {
        boolean addedExcludeFile = false;
        Map<Product, String> names = null;
        if (isOldMapping)
            names = oldEntryNames;
        else
            names = entryNames;
        if (analysisLocatorMap != null) {
            for (FVDLLocator fvdlLocator : analysisLocatorMap.values()) {
                String entryName = constructEntryName(fvdlLocator, names, isOldMapping);
                if (excludeFiles.add(entryName)) {
                    addedExcludeFile = true;
                }
            }
        }
        return addedExcludeFile;
    }

    /**
     * Uses the fixed name for known products. Otherwise it builds the product's enum name, then
     * ".old" for previous scans, then "." and the extension of the locator's entry. For a product
     * named X whose entry is "scan.xml", and if getExtension yields "xml", this gives "X.old.xml"
     * or "X.xml".
     */
    private static String constructEntryName(FVDLLocator fvdlLocator, Map<Product, String> names, boolean isOldMapping) {
        Product product = fvdlLocator.getProduct();
        String name = names.get(product);
        if (name == null) {
            StringBuilder nameBuffer = new StringBuilder(product.name());
            if (isOldMapping) {
                nameBuffer.append(".old");
            }
            nameBuffer.append(".");
            nameBuffer.append(FileUtil.getExtension(fvdlLocator.getEntryName()));
            name = nameBuffer.toString();
        }
        return name;
    }

    /**
     * For each locator it writes the analysis stream under its entry name and writes the
     * signature, if any, as that name plus ".mac". An IOException on one locator is logged and the
     * loop moves on. Analysis streams are closed per locator. Archives are closed only after the
     * loop, including when it exits by an unchecked exception.
     */
    private static void copyAnalysisInfoHelper(ZipOutputStream zipOutputStream, Map<Product, FVDLLocator> fvdlLocatorMap, Map<Product, String> names,
            boolean copyAdditionalAnalysisInfo, boolean isOldMapping) {
        try {
            for (FVDLLocator fvdlLocator : fvdlLocatorMap.values()) {
                try {
                    Product product = fvdlLocator.getProduct();
                    InputStream ins = fvdlLocator.getAnalysisInputStream();
                    String name = constructEntryName(fvdlLocator, names, isOldMapping);
                    FileUtil.writeZipEntry(zipOutputStream, name, ins);
                    
                    // For example, audit.fvdl gets audit.fvdl.mac, which is already in
                    // excludeFiles.
                    String newSigName = name + ".mac";
                    InputStream sigIns = fvdlLocator.getAnalysisSignatureEntry();
                    if (sigIns != null) {
                        FileUtil.writeZipEntry(zipOutputStream, newSigName, sigIns);
                    }

                    if (copyAdditionalAnalysisInfo) {
                        // also copy over other interesting entries in the archive of this product
                        if (product == Product.SCA) {
                            if (fvdlLocator.hasArchive()) {
                                FileUtil.copyZipArchive(fvdlLocator.getArchive(), zipOutputStream, null, getExcludedPattern());
                            }
                        }
                        // copy the user code definition for SecurityScope projects
                        if (product == Product.SECURITYSCOPE && fvdlLocator.hasArchive()) {
                            ZipFile archive = fvdlLocator.getArchive();
                            ZipEntry userCodeEntry = archive.getEntry("user_code_definition.txt");
                            if (userCodeEntry != null) {
                                FileUtil.copyZipEntry(fvdlLocator.getArchive(), zipOutputStream, userCodeEntry, "user_code_definition.txt");
                            }
                        }
                    }
                } catch (IOException e) {
                    MessageManager.logError("Error copying analysis information", e);
                } finally {
                    fvdlLocator.closeAnalysisResources();
                }
            }
        } finally {
            for (FVDLLocator fvdlLocator : fvdlLocatorMap.values()) {
                fvdlLocator.closeArchiveResources();
            }
        }
    }

    /**
     * Copies the entries matching attachmentsPattern from originalFPR into the zip being written;
     * a null file copies nothing. A read failure is logged, and the save continues without
     * attachments.
     */
    public static void copyExistingAttachmentData(ZipOutputStream zipOutputStream, File originalFPR) {
        if (originalFPR == null) {
            return;
        }
        ZipFile sourceFprFile = null;
        try {
            sourceFprFile = new ZipFile(originalFPR);
            // Copy all the attachment data.
            FileUtil.copyZipArchive(sourceFprFile, zipOutputStream, attachmentsPattern, null);
        } catch (IOException ex) {
            MessageManager.logError("Error copying attachment data", ex);
        } finally {
            FileUtil.close(sourceFprFile);
        }
    }

    /*
     * gets the best fvdlentry from the zipfile
     */
    public static String getFVDLEntry(ZipFile zipFile) {
        // Picks the FVDL entry to load. audit.fvdl wins outright; otherwise the first other name
        // ending in ".fvdl" is kept, and rta.fvdl, pta.fvdl and runtime.fvdl are skipped. Entries
        // "x.fvdl" and "audit.fvdl" give audit.fvdl; "x.fvdl" and "y.fvdl" give x.fvdl. Names such
        // as audit.fvdl.old do not end in ".fvdl". With no match it logs and returns null.
        Enumeration<? extends ZipEntry> it = zipFile.entries();
        boolean found = false;
        ZipEntry bestMatch = null;
        while (it.hasMoreElements()) {
            ZipEntry entry = it.nextElement();
            if (entry.getName().endsWith(".fvdl")
                    && ((!(entry.getName().equals("rta.fvdl"))) && (!(entry.getName().equals("pta.fvdl"))) && (!(entry.getName().equals("runtime.fvdl"))))) {
                if (entry.getName().equals("audit.fvdl"))
                    bestMatch = entry;
                else if (bestMatch == null)
                    bestMatch = entry;
                found = true;
            }
        }

        if (!found) {
            MessageManager.logInfo("Could not recover audit.fvdl from FPR");
        }
        return (bestMatch == null) ? null : bestMatch.getName();
    }

    /*
     * gets the best fvdlentry from the zipfile
     */
    public static String getFVDLEntry(ZipInputStream zipIS) {
        // Same choice as the ZipFile overload, but it reads the stream to its end, so the caller
        // cannot reuse it. An IOException is logged, and the best name found so far is returned.
        ZipEntry entry;
        ZipEntry bestMatch = null;

        try {
            while ((entry = zipIS.getNextEntry()) != null) {
                if (entry.getName().endsWith(".fvdl")
                        && ((!(entry.getName().equals("rta.fvdl"))) && (!(entry.getName().equals("pta.fvdl"))) && (!(entry.getName().equals("runtime.fvdl"))))) {
                    if (entry.getName().equals("audit.fvdl"))
                        bestMatch = entry;
                    else if (bestMatch == null)
                        bestMatch = entry;
                }
            }
        } catch (IOException ioe) {
            MessageManager.logError("Exception search for fvdl zipentry from inputstream", ioe);
        }

        if (bestMatch == null) {
            MessageManager.logInfo("Could not recover audit.fvdl from FPR");
        }
        return (bestMatch == null) ? null : bestMatch.getName();
    }

    /**
     * Reads only the first line of VERSION and rejects the archive when compareVersions ranks it
     * above the version this code writes. An archive without VERSION is accepted. br is closed
     * twice, which BufferedReader tolerates.
     */
    public static void checkFPRVersion(ZipFile zipFile) throws IOException, LoadFailedException {

        ZipEntry versionEntry = zipFile.getEntry("VERSION");
        BufferedReader br = null;
        try {
            if (versionEntry != null) {
                br = new BufferedReader(new InputStreamReader(zipFile.getInputStream(versionEntry)));
                String version = br.readLine();
                br.close();
                if (Version.compareVersions(version, Version.getFPRVersion()) > 0) {
                    throw new LoadFailedException(ModelMessages.getMSG_INVALID_FPR_VERSION2(Version.getFPRVersion(), version));
                }
            }
        } finally {
            FileUtil.close(br);
        }
    }

    /**
     * Returns the whole VERSION text, which can include the line break that println wrote during
     * save, or null when the entry is absent.
     */
    public static String getFPRVersion(ZipFile zipFile) throws IOException {
        String version = null;

        ZipEntry versionEntry = zipFile.getEntry("VERSION");
        if (versionEntry != null) {
            InputStream is = zipFile.getInputStream(versionEntry);
            version = FileUtil.loadFileAsString(is);
        }
        return version;
    }

    /**
     * Moves source entries out of a project. Entries matching "src-archive.*|src/" are written to
     * outputFSA, then originalFPR is rewritten without them. Both steps read from a temp copy
     * because originalFPR is truncated while it is rewritten. An IOException is logged and false
     * is returned; a project without sources throws before anything is written.
     */
    public static boolean extractSourceArchive( File originalFPR, File outputFSA) throws IOException, FortifyException {
        assertFPRHasSources(originalFPR);
        File temp = null;
        ZipFile tempProjectZip = null;
        ZipOutputStream sourceArchiveStream = null;
        ZipOutputStream projectOutputStream = null;
        boolean success = false;

        try {
            temp = File.createTempFile("awb", null);
            temp.deleteOnExit();

            // Temp copy
            FileUtil.copy(originalFPR, temp);

            tempProjectZip = new ZipFile(temp);

            // Copy the entire src-archive into its own fsa file so it can be
            // edited directly.
            // copyZipArchive takes a Pattern, not a String pattern
            Pattern sourceEntryPattern = Pattern.compile("src-archive.*|src/");

            // Here we copy the actual entire src-archive.
            sourceArchiveStream = new ZipOutputStream(new FileOutputStream(outputFSA));
            FileUtil.copyZipArchive(tempProjectZip, sourceArchiveStream, sourceEntryPattern, null);
            sourceArchiveStream.flush();
            sourceArchiveStream.close();

            // Remove the source archive from the original project.
            projectOutputStream = new ZipOutputStream(new FileOutputStream(originalFPR));
            FileUtil.copyZipArchive(tempProjectZip, projectOutputStream, null, sourceEntryPattern);
            success = true;
        } catch (IOException ex) {
            MessageManager.logError("Error splitting source archive", ex);
        } finally {
            FileUtil.closeAgain(sourceArchiveStream);
            FileUtil.closeAgain(projectOutputStream);
            FileUtil.close(tempProjectZip);
            if (temp != null) {
                temp.delete();
            }
        }
        return success;
    }

    public static boolean extractSourceArchiveAsOriginal(File originalFPR, File toDir) throws IOException, FortifyException {
        return extractSourceArchiveAsOriginal(originalFPR, toDir, null);
    }
    
    /**
     * Recreates the source tree in toDir. src-archive/index.xml is an XML Properties map from
     * source path to zip entry. Each file is written under its path in a temp directory, then the
     * tree is copied to toDir. It returns true or throws: IOExceptions are logged and rethrown,
     * and other failures propagate.
     */
    public static boolean extractSourceArchiveAsOriginal(File originalFPR, File toDir, FortifyProgressMonitor pm) throws IOException, FortifyException {
        assertFPRHasSources(originalFPR);
        File temp = null;
        ZipFile tempProjectZip = null;
        File tempSrcRootDir = null;
        boolean success = false;
        int filesNr = 1;

        String oldProperty = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
        try {
            // The JAXP DocumentBuilderFactory system property is pinned to the JDK's built-in
            // implementation while loadFromXML runs, and restored in finally, or cleared if it was
            // unset. It is JVM-wide, so other threads see it meanwhile.
            System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
            temp = File.createTempFile("awb", null);
            temp.deleteOnExit();

            // Temp copy
            FileUtil.copy(originalFPR, temp);

            tempProjectZip = new ZipFile(temp);

            // construct the contents of the fsa from the zip
            Properties sourceMapping = new Properties();
            // make the temp directory for the deconstructed src-archive
            tempSrcRootDir = FileUtil.makeTempDirectory("awb-src-archive-tmp", null);
            tempSrcRootDir.deleteOnExit();

            ZipEntry indexEntry = tempProjectZip.getEntry("src-archive/index.xml");
            if (indexEntry == null) {
                throw new IOException("Error: Source archive does not contain an index.");
            }

            sourceMapping.loadFromXML(tempProjectZip.getInputStream(indexEntry));
            Enumeration filePaths = sourceMapping.keys();
            filesNr = sourceMapping.size();
            // Progress is sized files + files/2. Each file reports 1 and the directory copy
            // reports files/4; with 10 files the task is 15 units, and 10 + 2 are reported.
            if (pm != null) pm.beginTask(MessageFormat.format("Extracting {0} to {1}", originalFPR, toDir), filesNr + (filesNr / 2));
            while (filePaths.hasMoreElements()) {
                String filePath = (String) filePaths.nextElement();
                if (pm != null) {
                    pm.worked(1);
                    pm.subTask(filePath);
                }
                String zipPath = sourceMapping.getProperty(filePath);
                ZipEntry entry = tempProjectZip.getEntry(zipPath);
                // Index values may use backslashes, so a failed lookup is retried with forward
                // slashes.
                if (entry == null) { // try normalized path
                    ZipEntry normalizedEntry = tempProjectZip.getEntry(zipPath.replace('\\', '/'));
                    if (normalizedEntry != null) {
                        entry = normalizedEntry;
                    }
                }

                String normalizedPath = filePath.replace('\\', '/');

                // Paths with a ".." segment are refused: "a/../b", "a/.." and "../x" throw, while
                // "a..b" passes.
                if (normalizedPath.contains("/../") || normalizedPath.endsWith("/..") || normalizedPath.startsWith("../")) {
                    throw new IOException("Error: Illegal character sequence in source archive path: \"..\"");
                }

                String[] fileParts = StringUtil.splitToArray(normalizedPath, '/');
                File currentFile = tempSrcRootDir;

                // build directory path and write the file
                for (int i = 0; i < fileParts.length; i++) {
                    String filePart = fileParts[i];

                    // avoid drive designations
                    if (filePart.endsWith(":")) continue;

                    currentFile = new File(currentFile, filePart);

                    // The last part is the file. Earlier parts become directories through
                    // ensurePathExists. A failure copying one file is logged, and extraction goes
                    // on with the next.
                    if (i == (fileParts.length - 1)) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(currentFile);
                            FileUtil.copy(tempProjectZip.getInputStream(entry), fos);
                            if (fos != null) fos.close();
                        } catch (Exception e) {
                            MessageManager.logError("Error copying file", e);
                        } finally {
                            FileUtil.closeAgain(fos);
                        }
                    } else {
                        FileUtil.ensurePathExists(currentFile.getAbsolutePath());
                    }
                }
            }
            if (pm != null) pm.subTask("Copying directory structure...");
            // Everything is staged in the temp directory first, and only then copied to toDir in
            // one step.
            FileUtil.copyDirectoryStructure(tempSrcRootDir, toDir);
            if (pm != null) pm.worked(filesNr/4);

            success = true;
        } catch (IOException ex) {
            MessageManager.logError("Error getting source archive", ex);
            throw ex;
        } finally {
            if (oldProperty == null) {
                System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
            } else {
                System.setProperty("javax.xml.parsers.DocumentBuilderFactory", oldProperty);
            }

            // Cleanup runs on failure too: the temp zip, the temp copy and the staged tree are
            // removed, and the monitor gets a fresh task just for this.
            if (pm != null) pm.beginTask("Deleting temporary files...", 100);
            
            FileUtil.close(tempProjectZip);
            if (temp != null) {
                temp.delete();
            }
            FileUtil.deleteDirectoryStructure(tempSrcRootDir);
            if (pm != null) pm.done();
        }
        return success;
    }

    /**
     * Throws a FortifyException naming the file when hasSource finds no source entry.
     */
    private static void assertFPRHasSources(File project) throws IOException {
        boolean foundSource = hasSource(project);
        if (!foundSource) {
            throw new FortifyException(new Message(4, ModelMessageCodes.ERROR_MISSING_SOURCE, new Object[] { project.getName() }));
        }
    }
    
    /**
     * Check if project includes a source archive.
     */
    public static boolean hasSource(File project) throws IOException {
        // Scans entries until one matches SRC_FILE_PATTERN. Any exception while opening or reading
        // the zip is swallowed and reported as no source, so a missing or corrupt file gives
        // false.
        ZipFile projectZip = null;
        boolean foundSource = false;

        try {
            projectZip = new ZipFile(project);
            Enumeration<? extends ZipEntry> entries = projectZip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry next = entries.nextElement();
                if (next != null) {
                    String nextName = next.getName();
                    if (SRC_FILE_PATTERN.matcher(nextName).matches()) {
                        foundSource = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            FileUtil.close(projectZip);
        }
        return foundSource;
    }

    /**
     * The FSA must contain source entries and nothing outside the "src" prefix before
     * FileUtil.mergeArchives combines it with originalFPR into out.
     */
    public static void mergeSourceArchive(File originalFPR, File originalFSA, File out) throws IOException, FortifyException {
        assertFPRHasSources(originalFSA);

        checkSourceArchiveForOtherEntries(originalFSA);

        FileUtil.mergeArchives(originalFPR, originalFSA, out);
    }

    private static void checkSourceArchiveForOtherEntries(File source) throws IOException {
        ZipFile sourceZip = null;

        try {
            sourceZip = new ZipFile(source);
            for (Enumeration<? extends ZipEntry> entries = sourceZip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                // One entry whose name lacks the "src" prefix rejects the whole archive:
                // "audit.xml" throws, while "src-archive/x" and "srcfoo" pass.
                if (!entry.getName().startsWith("src")) {
                    throw new FortifyException(new Message(4, ModelMessageCodes.ERROR_INVALID_SOURCE_ARCHIVE, new Object[] { entry.getName() }));
                }
            }
        } finally {
            FileUtil.close(sourceZip);
        }
    }

    public static FVDLInfo loadFVDLInfo(StreamProvider streamProvider, FvdlLoadProgressMonitor monitor, final InternalIssueParseHandler handler, Product product,
            boolean currentScan, FVDLInfoConstructor fvdlInfo, IssueParseFilter issueParseFilter, boolean throwFMException) throws CanceledException {
        // Delegates with no scan date, so a default FVDLInfo is created when one is needed.
        return loadFVDLInfo(streamProvider, monitor, handler, product, currentScan, fvdlInfo, issueParseFilter, throwFMException, null);
    }

    /**
     * 
     * @param streamProvider
     * @param monitor
     * @param handler
     * @param product
     * @param currentScan
     * @param fvdlInfo
     * @param issueParseFilter
     * @param throwFMException
     * @param scanDate
     *            analysis date for the project
     * @throws CanceledException
     */
    public static FVDLInfo loadFVDLInfo(StreamProvider streamProvider, FvdlLoadProgressMonitor monitor, final InternalIssueParseHandler handler, Product product,
            boolean currentScan, FVDLInfoConstructor fvdlInfo, IssueParseFilter issueParseFilter, boolean throwFMException, Date scanDate) throws CanceledException {
        // persist the info first
        InputStream is = null;
        // When persistence is on and no info was given, a first pass reads only analysis and pool
        // data from its own stream. This needs streamProvider to hand out a fresh stream on every
        // getInputStream call. With fvdlInfo then set, the main pass skips pools and
        // post-processing. On an IOException fvdlInfo stays null, and the main pass loads pools
        // itself.
        if (PersistenceManager.getInstance().persisting() && fvdlInfo == null) {
            try {
                monitor.subTask("Loading Analysis and Pool Information...");
                is = streamProvider.getInputStream();
                if (product.isRuntime()) {
                    fvdlInfo = (FVDLInfoConstructor) loadRuntimeAnalysisInfo(is);
                } else {
                    fvdlInfo = (FVDLInfoConstructor) loadSCAAnalysisAndPoolInfo(is);
                }
            } catch (IOException e) {
                MessageManager.logError("Error loading analysis and pool info while persisting to disk", e);
            }
        }

        // Collects the element paths the parser should deliver; anything outside them is skipped.
        List toWant = new ArrayList();
        is = null;
        ByteCountingInputStream stream = null;
        try {
            boolean runtime = product.isRuntime();
            boolean postProcess = false;
            // Only without prior info are the pool paths requested, post-processing enabled and a
            // new FVDLInfo created, dated with scanDate when one is given.
            if (fvdlInfo == null) {
                postProcess = true;
                if (runtime)
                    toWant.addAll(Arrays.asList(getRuntimePoolInfo()));
                else
                    toWant.addAll(Arrays.asList(getScaPoolInfo()));
                if (scanDate == null) {
                    fvdlInfo = FVDLParserObjectFactory.getFVDLInfo();
                } else {
                    fvdlInfo = FVDLParserObjectFactory.getFVDLInfo(scanDate);
                }
            }
            // Vulnerability paths are requested in every case, runtime or static.
            if (runtime)
                toWant.addAll(Arrays.asList(getRuntimePaths()));
            else
                toWant.addAll(Arrays.asList(getStaticFVDLPaths()));

            List[] want = (List[]) toWant.toArray(new List[toWant.size()]);

            if (monitor != null) monitor.startFvdlLoad();
            is = streamProvider.getInputStream();

            // available() serves as the total size for progress; on a file stream it is the
            // remaining byte count.
            long totalBytes = is.available();

            stream = new ByteCountingInputStream(is);
            final ByteCountingInputStream bcinput = stream;

            // The same parser is either run on its own thread under a monitor or run on this
            // thread through loadFVDL.
            FVDLParser worker = new FVDLParser(bcinput, want, getElementCountLimit(runtime), monitor, fvdlInfo, handler, postProcess, issueParseFilter);

            if (monitor != null) {
                // runs the parser on its own thread and reports progress by bytes read
                class ProgressRunnable {
                    public boolean      wasCanceled = false;
                    private FVDLInfo                loadingFVDLInfo;
                    private FvdlLoadProgressMonitor monitor;

                    public void run() throws SAXException, IOException {
                        int worked = 0;
                        Thread t;
                        // incrementAndGet gives every thread a distinct suffix even when loads run
                        // at once.
                        int curCount = count.incrementAndGet();
                        t = new Thread(worker, "FVDL-Parser" + curCount);
                        t.start();

                        while (!worker.done) {
                            try {
                                if (monitor != null) monitor.sleep();
                                Thread.sleep(100);
                            } catch (InterruptedException ie) {

                            }
                            int lastWorked = worked;

                            worked = Math.round(((float) bcinput.getBytesRead() / (float) totalBytes) * 1000.0f);

                            if (monitor != null) monitor.worked(worked - lastWorked);
                        }

                        if (monitor != null) monitor.finishedLoading();
                        if (worker.cancelled) {
                            wasCanceled = true;
                            return;
                        }

                        // rethrow any exception raised by the parser thread
                        worker.throwIfExceptionFound();

                        loadingFVDLInfo = worker.getFVDLInfo();
                    }

                    public FVDLInfo getLoadingFVDLInfo() {
                        return loadingFVDLInfo;
                    }

                    public void setProgressMonitor(FvdlLoadProgressMonitor monitor) {
                        this.monitor = monitor;
                    }
                }
                ;

                ProgressRunnable context = new ProgressRunnable();
                context.setProgressMonitor(monitor);
                context.run();
                // A cancelled parse becomes a CanceledException for the caller instead of a null
                // result.
                if (context.wasCanceled) {
                    throw new CanceledException();
                }
                return context.getLoadingFVDLInfo();
            }

            // Without a monitor, parsing runs on the calling thread. throwFMException is used only
            // on this path.
            FVDLInfo info = worker.loadFVDL(throwFMException);
            worker.throwIfExceptionFound();
            return info;
        } catch (OutOfMemoryError oome) {
            MessageManager.logError("Error loading FVDL:" + oome.getMessage(), oome);
            IntegrationUtil.warn(null, ModelMessages.getMSG_OUTOFMEM2());
            throw oome;
        } catch (IOException e) {
            MessageManager.logError("Error querying input stream", e);
            throw new FortifyException(new Message(4, ModelMessageCodes.MSG_ERROR_LOADING, new Object[0]), e);
        } catch (SAXException e) {
            MessageManager.logError("Error parsing fvdl", e);
            throw new FortifyException(new Message(4, ModelMessageCodes.MSG_ERROR_LOADING, new Object[0]), e);
        } finally {
            FileUtil.close(is);
        }
    }

    /**
     * Get the element count limit max error property and return a map in the limit format.
     */
    private static Map<List<String>, Integer> getElementCountLimit(boolean runtime) {
        // A limit applies only to static FVDL, only when the max-errors property is set and only
        // while engine data is enabled. "100" caps FVDL/EngineData/Errors/Error at 100; "abc"
        // falls back to 2500; "-1" gives null, meaning no limit.
        if (!runtime) {
            String maxErrorProp = SystemUtil.getProperty(ModelConstants.PK_MAX_ENGINE_ERRORS_PARSED);
            if (maxErrorProp != null) {
                int MAX_NUMBER = 2500;
                try {
                    MAX_NUMBER = Integer.parseInt(maxErrorProp);
                } catch (NumberFormatException nfe) {
                }
                if (MAX_NUMBER >= 0 && !SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_ENGINE_DATA)) {
                    Map<List<String>, Integer> map = new HashMap<List<String>, Integer>();
                    map.put(Arrays.asList(new String[] { "FVDL", "EngineData", "Errors", "Error" }), MAX_NUMBER);
                    return map;
                }
            }
        }
        return null;

    }

    /**
     * Runs the parser synchronously by calling run() directly, then turns recorded failures into
     * exceptions in a fixed order: cancellation, OutOfMemoryError, SAX, IO, then load failure.
     * Only the first one found is thrown.
     */
    private static FVDLInfo runFVDLWorker(InputStream inputStream, List[] want, Map<List<String>, Integer> limitElementCount) {
        FVDLParser worker = new FVDLParser(inputStream, want, limitElementCount);
        worker.run();
        if (worker.cancelled) {
            throw new CanceledException();
        }

        if (worker.getOOME() != null) {
            throw worker.getOOME();
        }

        if (worker.getSAXE() != null) {
            MessageManager.logError("Error parsing fvdl", worker.getSAXE());
            throw new FortifyException(new Message(4, ModelMessageCodes.MSG_ERROR_LOADING, new Object[0]), worker.getSAXE());
        }

        if (worker.getIOE() != null) {
            MessageManager.logError("Error querying input stream", worker.getIOE());
            throw new FortifyException(new Message(4, ModelMessageCodes.MSG_ERROR_LOADING, new Object[0]), worker.getIOE());
        }

        if (worker.getLFE() != null) {
            throw worker.getLFE();
        }

        return worker.getFVDLInfo();
    }

    /**
     * Parses only FVDL/EngineData, with the error-count limit; a null FVDLInfo yields null.
     */
    public static EngineDataInfo loadEngineData(InputStream inputStream) {
        List<String>[] want = new List[] { Arrays.asList("FVDL", "EngineData") };

        FVDLInfo fvdlInfo = runFVDLWorker(inputStream, want, getElementCountLimit(false));

        EngineDataInfo engineDataInfo = null;
        if (fvdlInfo != null) {
            engineDataInfo = fvdlInfo.getEngineData();
        }
        return engineDataInfo;

    }

    /**
     * Combines the SCA analysis paths (EngineData when enabled, plus Build) with the pool paths in
     * one pass.
     */
    public static FVDLInfo loadSCAAnalysisAndPoolInfo(InputStream inputStream) {
        List toWant = new ArrayList();
        toWant.addAll(Arrays.asList(getScaAnalysisInfo()));
        toWant.addAll(Arrays.asList(getScaPoolInfo()));
        List<String>[] want = (List[]) toWant.toArray(new List[toWant.size()]);

        return runFVDLWorker(inputStream, want, getElementCountLimit(false));
    }

    public static FVDLInfo loadSCAAnalysisInfo(InputStream inputStream) {
        return runFVDLWorker(inputStream, getScaAnalysisInfo(), getElementCountLimit(false));
    }

    public static FVDLInfo loadRuntimeAnalysisInfo(InputStream inputStream) {
        return runFVDLWorker(inputStream, getRuntimeAnalysisInfo(), getElementCountLimit(true));
    }

    /**
     * Any IOException, including a missing file, is logged and treated as not runtime.
     */
    public static boolean isRuntimeFVDL(File file) {
        FileInputStream inputStream = null;
        boolean runtime = false;
        try {
            inputStream = new FileInputStream(file);
            runtime = isRuntimeFVDL(inputStream);
        } catch (IOException e) {
            MessageManager.logError("Error reading file", e);
        } finally {
            FileUtil.close(inputStream);
        }
        return runtime;
    }

    /**
     * Reads UTF-8 lines until the first one containing "FVDL"; that line alone decides.
     * "<RuntimeFVDL ...>" gives true and "<FVDL version=...>" gives false. A stream with no such
     * line gives false. The reader closes the given stream.
     */
    public static boolean isRuntimeFVDL(InputStream inputStream) throws IOException {
        boolean runtime = false;
        BufferedReader reader = null;
        try {
            InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(streamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf("FVDL") != -1) {
                    if (line.indexOf("RuntimeFVDL") != -1) {
                        runtime = true;
                    }
                    break;
                }
            }
        } finally {
            FileUtil.close(reader);
        }
        return runtime;
    }

    /**
     * A file counts as FVDL when getFVDLVersion finds a non-empty version on a line containing
     * "FVDL".
     */
    public static boolean isFVDL(File file) {
        FileInputStream inputStream = null;
        boolean isFvdl = false;
        try {
            inputStream = new FileInputStream(file);
            isFvdl = !StringUtil.isEmpty(getFVDLVersion(inputStream));
        } catch (IOException e) {
            MessageManager.logError("Error reading file", e);
        } finally {
            FileUtil.close(inputStream);
        }
        return isFvdl;
    }

    /**
     * Checks only lines containing "FVDL" and takes the first version="..." on such a line. A line
     * with an empty or missing version is passed over and scanning continues. It returns null when
     * nothing is found or an IOException occurs, and it closes the stream.
     */
    public static String getFVDLVersion(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf("FVDL") != -1) {

                    Matcher versionMatcher = VERSION_PATTERN.matcher(line);
                    if (versionMatcher.find()) {
                        // groupCount() is 1 for VERSION_PATTERN, so this is the quoted value.
                        String group = versionMatcher.group(versionMatcher.groupCount());
                        if (!StringUtil.isEmpty(group)) {
                            return group;
                        }
                    }
                }
            }

        } catch (IOException e) {
            MessageManager.logError("Error checking fvdl version", e);

        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }

        return null;

    }

    /**
     * Returns the current snapshot; a save running concurrently may publish a larger pattern
     * afterwards.
     */
    public static Pattern getExcludedPattern() {
        return excludedPattern.get();
    }

    public static Date extractAnalysisDate(InputStream fvdlFile, boolean runtime) {
        return FVDLParseUtil.getAnalysisDate(fvdlFile, runtime);
    }

    /**
     * The reluctant group stops at the first closing quote: version="1.10" xmlns="x" yields
     * "1.10".
     */
    private static final Pattern  VERSION_PATTERN          = Pattern.compile("version=\"(.*?)\"");
    /**
     * Matches "src" or "src-archive", then '/' or one or more backslashes, then any rest that does
     * not begin with index.xml or ScanUUID. "src-archive/a/B.java" matches;
     * "src-archive/index.xml" and "srcx/a" do not.
     */
    private static final Pattern  SRC_FILE_PATTERN         = Pattern.compile("^src(-archive)?(/|(\\\\+))(?!index.xml|ScanUUID).+");

    /**
     * Non-runtime files count as SCA. A runtime file opens the file a second time, and yields null
     * when neither runs nor runtime configurations are found.
     */
    public static Product getProduct(File fvdlFile) {
        Product product = null;
        if (isRuntimeFVDL(fvdlFile)) {
            product = getRuntimeProduct(fvdlFile);
        } else {
            product = Product.SCA;
        }
        return product;
    }

    public static Properties performIIDMapping(String oldFPRFile, String newFPRFile, Product product, boolean from45) {
        // Uses the library directory from ModelPathManager, so the migrator jar is looked up in
        // its "exe" folder.
        return performIIDMapping(oldFPRFile, newFPRFile, ModelPathManager.getFortifyLibDir().getAbsolutePath(), product, from45);
    }

    /**
     * Runs the migrator jar in a separate JVM that writes old-to-new IID pairs to a temp
     * properties file, which is loaded and returned without identity pairs. An empty output or an
     * exception gives null plus a warning. A non-zero exit also warns, but a non-empty output file
     * is still loaded and returned.
     */
    public static Properties performIIDMapping(String oldFPRFile, String newFPRFile, String libPath, Product product, boolean from45) {
        Properties iidMapping = null;
        File temp = null;
        FileInputStream stream = null;
        File exeJarDir = new File(libPath, "exe");
        String javaExec = ModelPathManager.getJavaExecutable();

        String err = "";
        boolean fail = false;
        try {
            // Call the migrater with a temp output
            temp = File.createTempFile("mapping", ".properties");
            temp.deleteOnExit();

            // The heap size comes from a property, in megabytes, defaulting to 1800, which gives
            // "-Xmx1800M".
            String mem = SystemUtil.getProperty(ModelConstants.PK_EXEC_MEMORY_SETTINGS, "1800");

            ArrayList<String> cmdList = new ArrayList<String>();

            cmdList.add(javaExec);
            cmdList.add("-Xmx" + mem + "M");

            // With the debug-launch property, the child JVM waits (suspend=y) for a debugger on
            // socket 6006 before running.
            if (SystemUtil.getBooleanProperty(ModelConstants.PK_DEBUG_LAUNCHED_UTILITIES)) {
                cmdList.add("-Xdebug");
                cmdList.add("-Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=6006");
            }

            cmdList.add("-jar");
            cmdList.add(new File(exeJarDir, IIDMIGRATOR_EXE_JAR).getPath());
            cmdList.add(oldFPRFile);
            cmdList.add(newFPRFile);

            if (from45) {
                cmdList.add("-45");
            }

            String[] genericOptions = getGenericIIDMigratorOptions();
            
            if (genericOptions != null && genericOptions.length > 0) {
                for (String genericOption : genericOptions) {
                    cmdList.add(genericOption);
                }
            } 
            
            // When old and new scans live in one archive, -oe and -ne name the two FVDL entries:
            // pta.fvdl.old and pta.fvdl for PTA, audit.fvdl.old and audit.fvdl otherwise. These
            // are the names that copyAnalysisInfo writes for those products.
            boolean sameFPRs = oldFPRFile.equals(newFPRFile);
            if (sameFPRs) {
                
                // if PTA, need to point to correct fvdl name since it is different than audit.fvdl
                if (product == Product.PTA) {
                    cmdList.add("-oe");
                    cmdList.add("pta.fvdl.old");
                    cmdList.add("-ne");
                    cmdList.add("pta.fvdl");
                }
                else {
                    cmdList.add("-oe");
                    cmdList.add("audit.fvdl.old");
                    cmdList.add("-ne");
                    cmdList.add("audit.fvdl");
                }
            }
            // if we have different fpr files and we are dealing with PTA
            else {
                // if PTA, need to point to correct fvdl name since it is different than audit.fvdl
                if (product == Product.PTA) {
                    // With two separate files, only PTA needs its entry named, since other
                    // products use the migrator's default entry.
                    cmdList.add("-e");
                    cmdList.add("pta.fvdl");
                }
            }

            boolean debugSet = SystemUtil.getBooleanProperty(CommonPropertyKeys.PK_DEBUG);

            if (debugSet) {
                cmdList.add("-g");
            }

            // The output file is passed last and is read back below once the child process has
            // finished.
            cmdList.add("-o");
            cmdList.add(temp.getAbsolutePath());

            String[] cmds = cmdList.toArray(new String[cmdList.size()]);
            MessageManager.logInfo("Invoking iidmigrator with the following arguments: " + StringUtil.join(cmds));

            Exec ex = new Exec(cmds, true);
            // run the migrator
            ex.runIt();

            // On a non-zero exit, stderr and stdout are both logged and stderr is kept for the
            // user warning.
            if (ex.getExitCode() != 0) {
                // if the migration failed (a non-zero exit code)
                fail = true;

                err = ex.getStderr();

                MessageManager.logError(err, new FortifyException(new Message(4, "Error running iid migration")));
                MessageManager.logError(ex.getStdout(), new FortifyException(new Message(4, "Error running iid migration")));
            }

            if (debugSet) {
                MessageManager.logDebug("iidmigrator debug output: " + ex.getStdout());
            }

            // An empty output file counts as failure, and null is returned.
            if (temp.length() != 0) {
                iidMapping = new Properties();
                stream = new FileInputStream(temp);
                iidMapping.load(stream);
                // delete any mappings that map an iid to itself
                Iterator i = iidMapping.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    // Identity pairs such as "A1=A1" are dropped and "A1=B2" is kept, so only IIDs
                    // that changed remain.
                    if (entry.getKey().equals(entry.getValue())) {
                        i.remove();
                    }
                }
            } else {
                fail = true;
            }
        } catch (Exception e) {
            MessageManager.logError("Error running iidmigrator: ", e);
            fail = true;
        } finally {
            // Besides the temp file, a sibling with ".sum" added to its name is deleted if the
            // migrator left one.
            FileUtil.close(stream);
            if (temp != null) {
                temp.delete();
                File tempSummary = new File(temp.getAbsolutePath() + ".sum");
                if (tempSummary != null && tempSummary.exists()) {
                    tempSummary.delete();
                }
            }
        }
        // err holds stderr only for a non-zero exit; for an exception or empty output the warning
        // has no detail appended.
        if (fail) {
            IntegrationUtil.warn("Error running SCA Migration", " Automatic migration failed.\n\n During updates of Fortify Secure Coding Rulepacks or the SCA analysis engine, there is the potential for variations in the result set.  Migration ensures that any audit information is properly persisted through this process. Failure does not necessarily indicate a loss of audit information.  It is recommended that the loaded results are inspected, if audit information was not properly persisted then migration can be run on the commandline using FPRUtility.\n\n" + err);
        }

        return iidMapping;
    }

    /**
     * An empty or unset property gives null, so no extra arguments are appended.
     */
    private static String[] getGenericIIDMigratorOptions() {
        String options = SystemUtil.getProperty(ModelConstants.PK_IIDMIGRATOR_OPTIONS);
        if (StringUtil.isEmpty(options)) {
            return null;
        } else {
            return StringUtil.split(options);
        }
    }

    /**
     * A missing file is logged as a warning and gives null.
     */
    public static Product getRuntimeProduct(File fvdlFile) {
        InputStream ins = null;
        try {
            ins = new FileInputStream(fvdlFile);
            return getRuntimeProduct(ins);
        } catch (FileNotFoundException e) {
            MessageManager.logWarn("Error parsing fvdl", e);
        } finally {
            FileUtil.close(ins);
        }
        return null;
    }

    /**
     * Parses only the RuntimeFVDL root. The handler records the product, then throws the unchecked
     * CanceledException to stop parsing early, and the outer catch returns it. The first Run's
     * engine name must match a Product constant; otherwise the valueOf exception is logged and no
     * product is recorded. Without runs but with runtime configurations, SECURITYSCOPE is used. A
     * parse that ends without cancelling gives null.
     */
    public static Product getRuntimeProduct(InputStream ins) {
        // A one-element array lets the anonymous handler write the result that the enclosing
        // method returns.
        final Product[] product = new Product[1];
        try {
            FVDLParseUtil.parseFVDL(runtimeProductPath, new HybridJaxbParser.ElementHandler() {
                public void handleElement(Object data) {
                    try {
                        // SS project or RUN project
                        if (data instanceof RuntimeFVDL) {
                            RuntimeFVDL runtimeFVDL = (RuntimeFVDL) data;
                            if (runtimeFVDL.getRuns() != null && runtimeFVDL.getRuns().getRun() != null && !runtimeFVDL.getRuns().getRun().isEmpty()) {
                                product[0] = Product.valueOf(runtimeFVDL.getRuns().getRun().get(0).getEngineName());
                                throw new CanceledException();
                            }
                            else {
                                if (runtimeFVDL.getRuntimeConfigurations() != null && runtimeFVDL.getRuntimeConfigurations().getRuntimeConfiguration() != null) {
                                    product[0] = Product.SECURITYSCOPE;
                                    throw new CanceledException();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // CanceledException must escape the handler, since it is the signal that
                        // ends parsing; every other exception is only logged.
                        if (e instanceof CanceledException)
                            throw (CanceledException) e;
                        MessageManager.logError("Exception processing element " + data.toString(), e);
                    }
                }

            }, ins);
        } catch (CanceledException e1) {
            return product[0];
        }
        return null;
    }

    /**
     * Each pool is requested unless its disable property is true, so by default all six are
     * parsed.
     */
    public static List<String>[] getScaPoolInfo() {
        ArrayList<List<String>> pools = new ArrayList<List<String>>();

        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_CONTEXT_POOL)) {
            pools.add(Arrays.asList("FVDL", "ContextPool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_DATAFLOW_POOL)) {
            pools.add(Arrays.asList("FVDL", "DataflowPool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_POOL)) {
            pools.add(Arrays.asList("FVDL", "UnifiedNodePool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_TRACE)) {
            pools.add(Arrays.asList("FVDL", "UnifiedTracePool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_INDUCTIONS)) {
            pools.add(Arrays.asList("FVDL", "UnifiedInductionPool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_ENGINE_DATA)) {
            pools.add(Arrays.asList("FVDL", "EngineData"));
        }
        return pools.toArray(new List[pools.size()]);

    }

    /**
     * Build and Vulnerability are always requested. Description, Snippets and ProgramData/Sources
     * can each be switched off by a property.
     */
    public static List<String>[] getStaticFVDLPaths() {
        ArrayList<List<String>> lists = new ArrayList<List<String>>();
        lists.add(Arrays.asList("FVDL", "Build"));
        lists.add(Arrays.asList("FVDL", "Vulnerabilities", "Vulnerability"));

        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_DESCRIPTION)) {
            lists.add(Arrays.asList("FVDL", "Description"));
        }

        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_SNIPPETS)) {
            lists.add(Arrays.asList("FVDL", "Snippets"));
        }

        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_PROGRAM_METAINFO)) {
            lists.add(Arrays.asList("FVDL", "ProgramData", "Sources"));
        }

        return lists.toArray(new List[lists.size()]);
    }

    /**
     * Fixed runtime paths: vulnerabilities and descriptions, with no property switches.
     */
    public static List<String>[] getRuntimePaths() {
        return new List[] { Arrays.asList("RuntimeFVDL", "Vulnerabilities", "Vulnerability"), Arrays.asList("RuntimeFVDL", "Descriptions", "Description") };
    }

    /**
     * EngineData is included unless disabled, and Build is included in every case.
     */
    public static List<String>[] getScaAnalysisInfo() {
        ArrayList<List<String>> list = new ArrayList<List<String>>();
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_ENGINE_DATA)) {
            list.add(Arrays.asList("FVDL", "EngineData"));
        }
        list.add(Arrays.asList("FVDL", "Build"));
        return list.toArray(new List[list.size()]);
    }

    public static List<String>[] getRuntimeAnalysisInfo() {
        return getRuntimePoolInfo();
    }

    /**
     * Runs and RuntimeConfigurations are always requested, since getRuntimeProduct relies on them.
     * Context pool, unified node pool and program points can each be switched off.
     */
    public static List<String>[] getRuntimePoolInfo() {
        ArrayList<List<String>> pools = new ArrayList<List<String>>();
        pools.add(Arrays.asList("RuntimeFVDL", "Runs", "Run"));
        pools.add(Arrays.asList("RuntimeFVDL", "RuntimeConfigurations", "RuntimeConfiguration"));
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_CONTEXT_POOL)) {
            pools.add(Arrays.asList("RuntimeFVDL", "Pool", "ContextPool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_POOL)) {
            pools.add(Arrays.asList("RuntimeFVDL", "Pool", "UnifiedNodePool"));
        }
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_PROGRAM_POINT)) {
            pools.add(Arrays.asList("RuntimeFVDL", "Coverage", "ProgramPoint"));
        }
        return pools.toArray(new List[pools.size()]);
    }

    /**
     * Logs a warning and throws LoadFailedException on every call; it never returns a file.
     */
    public static File createFprFromRuntimeEventLog(File eventLog) {
        MessageManager.logWarn("Runtime event logs are not supported anymore, please use older versions of the products.");
        throw new LoadFailedException(ModelMessages.getEVENT_LOG_LOAD_ERROR_MSG());
    }

    /**
     * The first non-blank line decides: it must start with "[" and end with "EVENT]", as in "[X
     * EVENT]". An empty or blank file, or a read error, gives false.
     */
    public static boolean isEventLogFile(File file) {
        BufferedReader inputStreamReader = null;
        try {
            inputStreamReader = new BufferedReader(createEventLogReader(file));
            String line;
            while ((line = inputStreamReader.readLine()) != null) {
                line = line.trim();
                if (StringUtil.isEmpty(line)) {
                    continue;
                }
                return line.startsWith("[") && line.endsWith("EVENT]");
            }
        } catch (IOException e) {
            MessageManager.logError("Error analyzing event log", e);
        } finally {
            FileUtil.close(inputStreamReader);
        }
        return false;
    }

    /**
     * True when ProjectLoader finds a third-party parser for the file. The stream is closed
     * whether or not that lookup succeeds.
     */
    public static boolean isThirdPartyFile(String filePath) {
        boolean isThirdPartyFile = false;
        FileStreamProvider streamProvider = null;

        try {
            File file = new File(filePath);
            streamProvider = new FileStreamProvider(file);
            isThirdPartyFile = ProjectLoader.getThirdPartyParserForEntry(streamProvider, filePath) != null;
            
        } finally {
            if (streamProvider != null) {
                streamProvider.closeStream();
            }
        }

        return isThirdPartyFile;
    }

    /**
     * Exact, case-sensitive names: "audit.xml" is known, "Audit.xml" and "dir/audit.xml" are not.
     */
    private static final Set<String> KNOWN_XMLS = new HashSet<String>(Arrays.asList("audit.xml", "filtertemplate.xml", "userassignment.xml", "attachments.xml"));

    public static boolean isKnownXml(String filename) {
        return KNOWN_XMLS.contains(filename);
    }

    /**
     * A missing or unreadable file throws FileNotFoundException. Gzip is detected by opening a
     * GZIPInputStream, which reads the header and throws an IOException for non-gzip data, and
     * then reading up to 128 bytes. The file is then reopened from the start, as gzip or plain,
     * and decoded as UTF-8.
     */
    private static Reader createEventLogReader(File file) throws IOException {
        //check access rights
        if (!file.exists() || !file.canRead()) {
            throw new FileNotFoundException("file not found: " + file.getAbsolutePath());
        }
        boolean gzipped;
        GZIPInputStream gzis = null;
        try {
            gzis = new GZIPInputStream(new FileInputStream(file));
            byte[] buffer = new byte[128];
            gzis.read(buffer);
            gzipped = true;
        } catch (IOException e) {
            gzipped = false;
        } finally {
            if (gzis != null) {
                gzis.close();
            }
        }
        if (gzipped) {
            //support gzipped files
            return new InputStreamReader(new GZIPInputStream(new FileInputStream(file)), "UTF-8");
        }
        return new InputStreamReader(new FileInputStream(file), "UTF-8");
    }

    /**
     * Callback that writes audit.xml into the entry the save has already opened; it must write
     * without closing the stream.
     */
    public interface AuditStreamWriter {
        public void write(OutputStream stream);

    }

}
