/*
 * Holds one open audit project: the scan results loaded per product, the issue index reached
 * through a FilterManager, the source path, save state and listeners. Scan data enters through
 * mergeFVDLInfo, which stores the new FVDLInfo, moves the previous one to the old map, and tags
 * issues missing from the scan with a history entry. Changes flow out through
 * notifyProjectListeners, and the saveNeeded flag is driven by those events, by user-fired issue
 * edits and by the source path. A nesting counter set through setLoading brackets bulk work so
 * that listeners see one UPDATE_STARTED and one UPDATED. Saving prompts for missing files, writes
 * through FPRLoadingUtil, and records the file timestamp so later saves can detect outside
 * changes.
 */
package com.renriza.ui.model;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.IssueBase;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.contentProvider.listeners.ContentProviderStateListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeListener;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterManagerChangeEvent;
import com.renriza.ui.model.filter.FilterManagerListener;
import com.renriza.ui.model.index.IndexCollections;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.IssueIndexImpl;
import com.renriza.ui.model.index.IssueSorter;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.MergeIssueInfo;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.Restrictions;
import com.renriza.ui.model.util.UpdateInfo;
import com.renriza.ui.model.util.exception.CanceledException;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.util.fpr.AuditInfoWriter;
import com.renriza.ui.model.util.fpr.FPRLoadingUtil;
import com.renriza.ui.model.util.fpr.FileSystemProjectFileLocator;
import com.renriza.ui.model.util.fpr.RemovedIssueSham;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.FrameworkIntegrationUtil;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.UserChoice;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistory;
import com.renriza.ui.model.xml.Impl.IssueValues.AnalysisHistoryEntry;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.renriza.util.signature.SignatureInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Project implements SelectedIssueChangeListener, FilterManagerListener {
    /**
     * Shared by all instances and obtained once from MessageManager for this class.
     */
    static ILogger logger = MessageManager.getLogger(Project.class);

    /**
     * Built through the private constructor, so only the name is set and no FilterManager or
     * listeners exist on this instance.
     */
    public static Project NULL_PROJECT = new Project("NULL");

    private Project(String name) {
        auditProjectName = name;
    }

    public enum ResolveStrategy {NoStrategy, DefaultToMasterValue, DefaultToImportValue;

        /**
         * Maps the merge-resolve system property to a strategy: an empty value or the master
         * constant gives DefaultToMasterValue, the import constant gives DefaultToImportValue, and
         * any other text gives NoStrategy.
         */
        public static ResolveStrategy getFromSystemProperty() {

            String resolveString = SystemUtil.getProperty(ModelConstants.PK_MERGE_RESOLVE_STRATEGY);
            if (StringUtil.isEmpty(resolveString))
                return DefaultToMasterValue;
            if (ModelConstants.MERGE_RESOLVE_STRATEGY_MASTER.equals(resolveString))
                return DefaultToMasterValue;
            else if (ModelConstants.MERGE_RESOLVE_STRATEGY_IMPORT.equals(resolveString))
                return DefaultToImportValue;
            return NoStrategy;
        }
    }

    /**
     * Target FPR file for saves; null until a path is chosen, which makes saveProject prompt for
     * one.
     */
    private File saveFPRPath;
    private File mostRecentFvdlFile = null;
    /**
     * Never null: the private setter stores an empty string instead of null, and every other
     * branch stores a non-empty path.
     */
    private String sourceBasePath = "";
    /**
     * Insertion-ordered and duplicate-free because it is a LinkedHashSet; addPathSubstitution
     * keeps it free of null.
     */
    public Set<String> pathSubstitutions = new LinkedHashSet<String>();
    /**
     * Scan info from the most recent merge of each product; setFVDLInfo moves a replaced entry
     * into oldFVDLInfos.
     */
    private HashMap<Product, FVDLInfo> fvdlInfo = new HashMap<Product, FVDLInfo>();
    private HashMap<Product, FVDLInfo> oldFVDLInfos = new HashMap<Product, FVDLInfo>();
    private SignatureInfo signature;
    private String auditProjectName = null;
    private String language = null;
    /**
     * Read through isSaveNeeded, which hides it when Restrictions forbid modification.
     */
    private boolean saveNeeded = false;
    /**
     * Set to true only at the end of a saveProject call that got past both file prompts;
     * maybeSaveProject reads it to learn whether the user canceled.
     */
    private boolean saveCompleted = false;
    /**
     * Timestamp of the saved file after the last save, compared with the file on disk before
     * overwriting.
     */
    private long lastModified;
    private boolean tagsModified = false;
    private ContentProvider contentProvider;
    private FilterManager filterManager;
    /**
     * Nesting depth of setLoading calls; zero means no bulk update is in progress.
     */
    private int loading = 0;
    private Properties translationSpec;
    /**
     * Removed issues keyed by instance id; mergeNewIssues drops an entry once the same id is back
     * in the index.
     */
    private Map<String, IssueBase> removedIssues = new HashMap<String, IssueBase>();
    /**
     * History of update summaries, newest last, read by getLatestUpdateInfo.
     */
    private LinkedList<UpdateInfo> updates = new LinkedList<UpdateInfo>();
    /**
     * While true, filter-set and user-tag events do not mark the project as needing a save.
     */
    private boolean initTemplates;
    private boolean projectInitialized = false;
    /**
     * Stays -1 for a local project; isCollabAudit treats only a positive id as collaborative.
     */
    private long id = -1;
    private String projectVersionName;
    private String projectName;
    /**
     * Instance id migration table set by setIIDMapping; its keys are old ids and its values the
     * ids they map to.
     */
    private Properties IIDMapping;
    private ResolveStrategy fResolveStrategy = ResolveStrategy.NoStrategy;

    /**
     * Declaration order is a priority order: setSourceBasePath compares ordinals, so ORIGINAL_SCAN
     * (0) is weakest and USER_DEFINED (2) strongest.
     */
    private enum SOURCE_BASE_PATH_TYPE {ORIGINAL_SCAN, AUDIT_PROPERTIES, USER_DEFINED}

    ;
    private SOURCE_BASE_PATH_TYPE sourceBasePathType = SOURCE_BASE_PATH_TYPE.ORIGINAL_SCAN;
    /**
     * Set by clearTrimmedIssues so the next save reloads the content provider and reapplies
     * filters.
     */
    private boolean modelChanged = false;
    /**
     * Listener order is the notification order: caller-supplied listeners first, then the issue
     * index, its attribute values map, the persistence manager and its block factories, and the
     * filter manager last.
     */
    public Project(List<ProjectStateListener> projectStateListeners, List<IssueChangeListener> issueListeners) {
        filterManager = new FilterManager();
        // Makes this project receive filter-set, folder and tag events, which
        // notify(FilterManagerChangeEvent) turns into project events.
        filterManager.registerFilterManagerListener(this);
        if (projectStateListeners != null)
            this.projectStateListeners.addAll(projectStateListeners);
        this.projectStateListeners.add(filterManager.getIssueIndex());
        IndexCollections attributeValuesMap = filterManager.getIssueIndex().getAttributeValuesMap();
        if (attributeValuesMap != null)
            this.projectStateListeners.add(attributeValuesMap);

        PersistenceManager persistenceManager = PersistenceManager.getInstance();
        // The contains check keeps the persistence manager from being registered twice when the
        // caller already passed it in.
        if (persistenceManager != null && persistenceManager.persisting() && !this.projectStateListeners.contains(persistenceManager)) {
            this.projectStateListeners.add(persistenceManager);
            if (persistenceManager.persisting()) {
                if (persistenceManager.getPathElementBlockFactory() != null)
                    this.projectStateListeners.add(persistenceManager.getPathElementBlockFactory());
                if (persistenceManager.getStringBlockFactory() != null)
                    this.projectStateListeners.add(persistenceManager.getStringBlockFactory());
                if (persistenceManager.getAttributeValueBlockFactory() != null)
                    this.projectStateListeners.add(persistenceManager.getAttributeValueBlockFactory());
                if (persistenceManager.getScannedFileBlockFactory() != null)
                    this.projectStateListeners.add(persistenceManager.getScannedFileBlockFactory());
                if (persistenceManager.getNVPairBlockFactory() != null)
                    this.projectStateListeners.add(persistenceManager.getNVPairBlockFactory());
            }
        }
        this.projectStateListeners.add(filterManager);
        if (issueListeners != null) {
            // Issue listeners are not stored here; each goes straight to the issue index as a
            // global listener.
            for (IssueChangeListener issueChangeListener : issueListeners) {
                filterManager.getIssueIndex().registerGlobalIssueListener(issueChangeListener);
            }
        }
    }

    /**
     * Builds a project around an existing index with no caller-supplied listeners, keeping the
     * same index-first and filter-manager-last listener order as the other constructor.
     */
    public Project(IssueIndex issueIndex, AttributeProvider dbAttrProvider, long id) {
        // The false argument is passed to the FilterManager together with the supplied index
        // instead of letting it build its own.
        filterManager = new FilterManager(issueIndex, false);
        this.id = id;
        projectStateListeners.add(filterManager.getIssueIndex());
        filterManager.registerFilterManagerListener(this);
        IndexCollections attributeValuesMap = filterManager.getIssueIndex().getAttributeValuesMap();
        if (attributeValuesMap != null)
            projectStateListeners.add(attributeValuesMap);

        PersistenceManager persistenceManager = PersistenceManager.getInstance();
        if (persistenceManager != null && persistenceManager.persisting() && !projectStateListeners.contains(persistenceManager)) {
            projectStateListeners.add(persistenceManager);
            if (persistenceManager.persisting()) {
                if (persistenceManager.getPathElementBlockFactory() != null)
                    projectStateListeners.add(persistenceManager.getPathElementBlockFactory());
                if (persistenceManager.getStringBlockFactory() != null)
                    projectStateListeners.add(persistenceManager.getStringBlockFactory());
                if (persistenceManager.getAttributeValueBlockFactory() != null)
                    projectStateListeners.add(persistenceManager.getAttributeValueBlockFactory());
                if (persistenceManager.getScannedFileBlockFactory() != null)
                    projectStateListeners.add(persistenceManager.getScannedFileBlockFactory());
                if (persistenceManager.getNVPairBlockFactory() != null)
                    projectStateListeners.add(persistenceManager.getNVPairBlockFactory());
            }
        }
        projectStateListeners.add(filterManager);
        attrProvider = dbAttrProvider;

    }

    public boolean isInitialized() {
        return projectInitialized;
    }

    public void setInitialized(boolean initialized) {
        projectInitialized = initialized;
    }

    public void enableNewFilterTemplate(String path) {
        enableFilterTemplate(null, path);
    }
    public void enableFilterTemplate(InputStream stream) {
        enableFilterTemplate(stream, null);
    }

    /**
     * The loading bracket makes the template switch one bulk update, so listeners get
     * UPDATE_STARTED before it and UPDATED after it, even if the load throws.
     */
    private void enableFilterTemplate(InputStream stream, String path) {
        setLoading(true);
        try {
            if (stream != null)
                filterManager.enableNewFilterTemplate(stream);
            else
                filterManager.enableNewFilterTemplate(path);
        } finally {
            setLoading(false);
        }
    }

    public FVDLInfo getProjectInfo(Product productType) {
        return fvdlInfo.get(productType);
    }

    /**
     * The first signature is kept as is; any later one is merged into it rather than replacing it.
     */
    void setSignature(SignatureInfo signature) {
        if (this.signature == null) {
            this.signature = signature;
        } else {
            this.signature.merge(signature);
        }
    }

    public File getMostRecentFvdlFile() {
        return mostRecentFvdlFile;
    }

    public void setMostRecentFvdlFile(String mostRecentFvdlFile, boolean userSpecified) {
        // Only the path string is used to build the File; the flag does not affect the stored
        // value.
        this.mostRecentFvdlFile = new File(mostRecentFvdlFile);
    }



    public SignatureInfo getSignature() {
        return signature;
    }

    public File getSaveFPRPath() {
        return saveFPRPath;
    }

    public void setSaveFPRPath(File saveFPRPath) {
        this.saveFPRPath = saveFPRPath;
        // Besides remembering the path, this lets the filter manager derive its name template from
        // the chosen file.
        filterManager.createNameTemplate(saveFPRPath);
    }

    /**
     * Lazily computed and cached: the language comes from the SCA build info when present,
     * otherwise the localized "other" label, and is not recomputed on later calls.
     */
    public String getLanguage() {
        if (null == language) {
            if (getProjectInfo(Product.SCA) != null) {
                BuildInfo bi = getProjectInfo(Product.SCA).getBuildInfo();
                if (bi != null) {
                    language = bi.getLanguage();
                }
            }
            if (language == null)
                language = ModelMessages.getRES_OTHER();
        }
        return language;
    }

    public boolean isSaveNeeded() {
        // A read-only session always reports false, so closeProject never prompts there.
        if (!Restrictions.canModify()) return false;
        return saveNeeded;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectVersionName() {
        return projectVersionName;
    }

    public void setProjectVersionName(String projectVersionName) {
        this.projectVersionName = projectVersionName;

    }

    /**
     * Fires SAVE_STATE_CHANGED when the value changes and also every time false is passed, even if
     * already false; setting true twice notifies only once.
     */
    public void setSaveNeeded(boolean saveNeeded) {
        if (this.saveNeeded != saveNeeded || !saveNeeded) {
            this.saveNeeded = saveNeeded;
            notifyProjectListeners(ProjectChangeEvent.SAVE_STATE_CHANGED);
        }
    }

    /**
     * When no name is stored, "App" with version "2" gives "App - 2", but a known FVDL file wins:
     * "scan.fpr" gives "scan". The derived name is cached in the field.
     */
    public String getAuditProjectName() {
        if (StringUtil.isEmpty(auditProjectName)) {
            if (!StringUtil.isEmpty(projectName)) {
                auditProjectName = projectName + (StringUtil.isEmpty(projectVersionName) ? "" : " - " + projectVersionName);
            }

            if (mostRecentFvdlFile != null) {
                String shortName = mostRecentFvdlFile.getName();
                auditProjectName = FileUtil.removeExtension(shortName);
            }
        }
        return auditProjectName;
    }

    public void setAuditProjectName(String name) {
        auditProjectName = name;
    }

    public String getSourceBasePath() {
        return sourceBasePath;
    }

    /**
     * sets the source path information based on the scan's information
     *
     * @param sourceBasePath the source path pulled from the original scan's FVDL
     */
    public void setSourceBasePath(String sourceBasePath) {
        setSourceBasePath(sourceBasePath, SOURCE_BASE_PATH_TYPE.ORIGINAL_SCAN);
    }

    /**
     * sets the source path information based on an audit properties file or
     * the path might be auto generated by the SCA engine
     *
     * @param sourceBasePath the source path pulled from the original scan's FVDL
     * @param auditPropsNotFVDL determines whether the original source information
     *                          is from the engine or from the audit properties of a project
     */
    public void setSourceBasePath(String sourceBasePath, boolean auditPropsNotFVDL) {
        if(auditPropsNotFVDL)
            setSourceBasePath(sourceBasePath, SOURCE_BASE_PATH_TYPE.AUDIT_PROPERTIES);
        else
            setSourceBasePath(sourceBasePath,SOURCE_BASE_PATH_TYPE.ORIGINAL_SCAN);
    }

    /**
     * sets a user-defined source path, which overrides scan and audit properties information
     * @param sourceBasePath from the user
     */
    public void setUserSourceBasePath(String sourceBasePath) {
        setSourceBasePath(sourceBasePath, SOURCE_BASE_PATH_TYPE.USER_DEFINED);
    }

    /**
     * An empty path clears the field and resets the origin to ORIGINAL_SCAN. A different path
     * replaces the current one only if its origin ranks the same or higher, so after a user path
     * is set, a new scan path is ignored. The same path from a weaker origin lowers the recorded
     * origin. User-defined paths mark the project as needing a save.
     */
    private void setSourceBasePath(String sourcePath, SOURCE_BASE_PATH_TYPE infoOrigin){
        if (StringUtil.isEmpty(sourcePath)) {
            sourceBasePath = "";
            sourceBasePathType = SOURCE_BASE_PATH_TYPE.ORIGINAL_SCAN;
        } else {
            if (StringUtil.isEmpty(sourceBasePath)) {
                sourceBasePathType = infoOrigin;
                // The null check cannot trigger here, since an empty sourcePath was handled by the
                // first branch.
                sourceBasePath = sourcePath == null ? "" : sourcePath;
                if (infoOrigin == SOURCE_BASE_PATH_TYPE.USER_DEFINED)
                    setSaveNeeded(true);
            } else {
                boolean changed = !sourceBasePath.equals(sourcePath);
                if (!changed) {
                    if (sourceBasePathType.ordinal() > infoOrigin.ordinal()) {
                        sourceBasePathType = infoOrigin;
                    }
                } else {
                    if (sourceBasePathType.ordinal() <= infoOrigin.ordinal()) {
                        sourceBasePath = sourcePath;
                        sourceBasePathType = infoOrigin;
                        if(infoOrigin == SOURCE_BASE_PATH_TYPE.USER_DEFINED)
                            setSaveNeeded(true);
                    }
                }
            }
        }
    }

    /**
     * True whenever the path came from audit properties or the user rather than the scan itself.
     */
    public boolean isSourceBasePathCustomized() {
        return sourceBasePathType != SOURCE_BASE_PATH_TYPE.ORIGINAL_SCAN;
    }

    /**
     * Order matters: the FVDL info must be stored first so that mergeNewIssues reads the new
     * scan's id sets, and setUpdatedAnalysisInfo records whether this merge was the current scan.
     */
    MergeIssueInfo mergeFVDLInfo(FVDLInfo newFVDLInfo, boolean currentScan) {
        setMostRecentFvdlFile(newFVDLInfo.getFVDLPath().getAbsolutePath(), false);
        setFVDLInfo(newFVDLInfo, currentScan);
        MergeIssueInfo mii = mergeNewIssues(newFVDLInfo, currentScan);
        mii.setUpdatedAnalysisInfo(currentScan);
        return mii;
    }

    public FVDLInfo getOldFVDLInfo(Product product) {
        return oldFVDLInfos.get(product);
    }

    /**
     * Ids kept by the new scan are the union of its updated, new and reintroduced ids; every
     * generated issue of that product outside this set and not already removed gets a new analysis
     * history entry.
     */
    private MergeIssueInfo mergeNewIssues(FVDLInfo newFVDLInfo, boolean currentScan) {
        int removedIssueCount = 0;
        Set<String> ids = newFVDLInfo.getLoadedIssueIDs(UpdateStatus.UPDATED);
        Set<String> newIds = newFVDLInfo.getLoadedIssueIDs(UpdateStatus.NEW);
        // Adds straight into the set returned for UPDATED, so the union is built in that set.
        ids.addAll(newIds);
        Set<String> reintroducedIds = newFVDLInfo.getLoadedIssueIDs(UpdateStatus.REINTRODUCED);
        ids.addAll(reintroducedIds);
        // Empty defaults let the set operations below run unchanged when no id mapping is loaded.
        Set idKeySet = new HashSet();
        Set idValue = new HashSet();
        if(IIDMapping != null) {
            idKeySet = new HashSet(IIDMapping.keySet());
            idValue = new HashSet(IIDMapping.values());
        }

        Set<String> ignoredIds = newFVDLInfo.getLoadedIssueIDs(UpdateStatus.IGNORED);
        Set<IssueHandle> issuesForProduct = getIssueSetForProduct(newFVDLInfo.getProduct());
        for (IssueHandle issue : issuesForProduct) {
            String instanceID = issue.getInstanceID();
            // An issue present in the index is no longer treated as removed, so its stored removed
            // copy is discarded.
            if (removedIssues != null && removedIssues.containsKey(instanceID)) {
                MessageManager.logInfo("Found an issue that's already in removedIssues, deleting it: " + instanceID);
                removedIssues.remove(instanceID);
            }
            if (!ids.contains(instanceID)) {
                if (!IssueUtil.isRemoved(issue)) {
                    AnalysisHistory his = IssueUtil.getAnalysisHistory(issue);
                    UpdateStatus updateStatus;
                    // A current scan marks missing issues REMOVED; an older scan being merged
                    // marks them UPDATED if it ignored them, otherwise NEW.
                    if (currentScan)
                        updateStatus = UpdateStatus.REMOVED;
                    else {
                        if (ignoredIds != null && ignoredIds.contains(instanceID))
                            updateStatus = UpdateStatus.UPDATED;
                        else
                            updateStatus = UpdateStatus.NEW;
                    }
                    AnalysisHistoryEntry removedEntry = new AnalysisHistoryEntry(newFVDLInfo.getScanDate(), updateStatus);
                    if (his == null)
                        his = new AnalysisHistory(removedEntry);
                    else
                        his.addEntry(removedEntry);
                    // Both attributes are set as system-fired events, so
                    // notify(SelectedIssuesWrapper...) does not mark the project as needing a save
                    // for them.
                    issue.setAttribute(ModelConstants.ISSUE_ANALYSIS_HISTORY, his, IssueChangeType.SystemFiredEvent);
                    issue.setAttribute(ModelConstants.DIFF_STATUS, removedEntry, IssueChangeType.SystemFiredEvent);
                    // Ids that are keys of the migration mapping were renamed rather than removed,
                    // so they are left out of the removed count.
                    if (currentScan && !idKeySet.contains(instanceID)) {
                        removedIssueCount++;
                    }
                }
            }
        }
        MergeIssueInfo mii = new MergeIssueInfo();
        if (currentScan) {
            mii.setRemovedIssueCount(removedIssueCount);
        } else {
            // For an older scan the count comes from that scan's own removed ids, minus any
            // migrated ones: removed {a,b} with mapping key {a} gives 1.
            Set<String> ds = newFVDLInfo.getLoadedIssueIDs(UpdateStatus.REMOVED);
            ds.removeAll(idKeySet);
            mii.setRemovedIssueCount(ds.size());
        }
        // New ids that are targets of a migration are not counted as new: new {a,b,c} with mapping
        // value {b} gives 3 - 1 = 2.
        newIds.removeAll(idValue);
        mii.setNewIssueCount(newIds.size());
        return mii;
    }

    /**
     * Returns old ids that really migrated: the two condition entries, entries mapping an id to
     * itself, and entries with an empty target are skipped.
     */
    public Collection<String> getMigrationIds() {
        if (IIDMapping == null)
            return new HashSet<String>();
        HashSet<String> ret = new HashSet<String>();
        Iterator iterator = IIDMapping.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if(entry.getKey().equals("MigrationCondition") || entry.getKey().equals("FVDLGUIDCondition"))
                continue;
            if(entry.getKey().equals(entry.getValue()) || StringUtil.isEmpty((String)entry.getValue()))
                continue;
            ret.add((String)entry.getKey());
        }

        return ret;
    }

    /**
     * Limits the search to generated issues of the given product by AND-ing the product query with
     * the generated-issue query.
     */
    public Set<IssueHandle> getIssueSetForProduct(Product product) {
        return filterManager.getIssueIndex().searchFor(SearchTree.singleton(IssueUtil.getProductSearchQuery(product)).and(IssueUtil.generatedIssueQuery));
    }

    public boolean maybeSaveProject() {
        UserChoice response = askToSaveProject();
        return maybeSaveProject(response);
    }

    /**
     * Returns true when the caller may go on closing. OK saves, first asking to overwrite if the
     * file changed on disk since the last save, and returns false if the user declines or cancels
     * a file prompt; CANCEL returns false; any other choice returns true without saving.
     */
    public boolean maybeSaveProject(UserChoice response) {
        if (!Restrictions.canModify()) return true;
        if (response.equals(UserChoice.OK)) {
            if (saveFPRPath != null && saveFPRPath.lastModified() > lastModified) {
                if (!promptToOverwriteProject()) {
                    return false;
                }
            }
            saveProject();
            if (!saveCompleted) {
                return false;
            }
        } else if (response.equals(UserChoice.CANCEL)) {
            return false;
        }
        return true;
    }

    public UserChoice askToSaveProject() {
        return IntegrationUtil.askQuery(ChoicePrompt.PROJECT_SAVEON_CLOSE, ModelMessages.getMSG_NEEDSAVE(getAuditProjectName()), false);
    }

    private boolean promptToOverwriteProject() {
        UserChoice response = IntegrationUtil.askQuery(ChoicePrompt.PROJECT_OVERWRITE, null, false);
        if (response.equals(UserChoice.OK)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Throws CanceledException when a pending save is declined or aborted, leaving the project
     * open; otherwise listeners receive CLOSED.
     */
    public void closeProject() throws CanceledException {
        if (isSaveNeeded()) {
            if (!maybeSaveProject()) {
                throw new CanceledException();
            }
        }
        resetProject();
    }

    /**
     * Called once loading ends. The scan's source path is applied at ORIGINAL_SCAN rank, so it
     * does not override an audit-properties or user path that differs, while the language is
     * overwritten directly. Listeners get OPENED only after the project is marked initialized.
     */
    void finalizeInitialLoading() throws LoadFailedException {
        // take Source Base Path and language from the SCA BuildInfo if it exists
        FVDLInfo scaScanInfo = getProjectInfo(Product.SCA);
        if (scaScanInfo != null) {
            BuildInfo buildInfo = scaScanInfo.getBuildInfo();
            if (buildInfo != null) {
                setSourceBasePath(buildInfo.getSourceBasePath(), false);
                language = buildInfo.getLanguage();
            }
        }
        projectInitialized = true;
        notifyProjectListeners(ProjectChangeEvent.OPENED);
    }

    public Map getMasterIssueList() {
        return filterManager.getMasterIssueList();
    }

    /**
     * Returns early, with saveCompleted still false, if the user cancels either file prompt;
     * saveCompleted turns true only after the write and the follow-up steps finish.
     */
    public void saveProject() {
        saveCompleted = false;
        File pathToSaveTo;
        // A missing target, or an existing target that is not a zip archive, makes the user choose
        // a new file.
        if (getSaveFPRPath() == null || (getSaveFPRPath().exists() && !FileUtil.isZipFile(getSaveFPRPath().getAbsolutePath()))) {
            String path = IntegrationUtil.promptForFile(ModelMessages.getRES_SAVE_AS(), new String[]{ModelMessages.getRES_AUD() + " (*.fpr)"},
                    new String[]{"*.fpr"}, FrameworkIntegrationUtil.OPEN);
            if (path == null)
                return;
            pathToSaveTo = new File(path);
        } else {
            pathToSaveTo = getSaveFPRPath();
        }
        // The most recent FVDL file is needed for the write; if it is unknown or gone, the user
        // must locate it.
        if (getMostRecentFvdlFile() == null || !getMostRecentFvdlFile().exists()) {
            String recentFvdlFile = IntegrationUtil.promptForFile(
                ModelMessages.getMSG_LOCATE_FILE() + " \"" + getMostRecentFvdlFile() + "\".",
                new String[]{ModelMessages.getRES_AUD() + " (*.fpr, *.fvdl, *.xml, *.log, *.gz)"},
                new String[]{"*.fpr", "*.fvdl", "*.xml", "*.log", "*.gz"}, FrameworkIntegrationUtil.OPEN);
            if (recentFvdlFile == null)
                return;
            setMostRecentFvdlFile(recentFvdlFile, true);
        }
        if (!pathToSaveTo.equals(getSaveFPRPath()))
            setSaveFPRPath(pathToSaveTo);

        boolean use28projectTemplateFormat = true;
        boolean preserveExistingAttachments = false;
        FPRLoadingUtil.performSave(pathToSaveTo, this, new FileSystemProjectFileLocator(this), true, false, use28projectTemplateFormat, preserveExistingAttachments);
        reloadContentProvider();
        // Records the written file's own timestamp so maybeSaveProject can later tell whether
        // something else changed the file.
        setLastModified(saveFPRPath.lastModified());
        saveCompleted = true;
    }

    /**
     * @return the number of master issues that are visible in the default project view
     */
    public int getMasterVisibleIssueCount() {
        return IssueSorter.countDefaultVisibleIssues(new HashSet(getMasterIssueList().values()));
    }

    /**
     * @return the number of audited issues that are visible in the default project view
     */
    public int getAuditedVisibleIssueCount() {
        Set audited = getIndex().getIssuesForAttributeAndValue(ModelConstants.AUDITED, BooleanAttributeValue.TRUE_VALUE);
        return IssueSorter.countDefaultVisibleIssues(audited);
    }

    /**
     * Unlike saveProject, this writes to the given path without prompts and leaves saveCompleted
     * untouched.
     */
    public void saveProjectAs(File path) {
        setSaveFPRPath(path);
        boolean use28projectTemplateFormat = true;
        boolean preserveExistingAttachments = false;
        FPRLoadingUtil.performSave(path, this, new FileSystemProjectFileLocator(this), true, false, use28projectTemplateFormat, preserveExistingAttachments);
        reloadContentProvider();
        setLastModified(saveFPRPath.lastModified());
    }

    /**
     * Runs only when trimmed issues were removed since the last reload; filters are reapplied
     * after the reload and the flag is cleared so the work happens once per change.
     */
    private void reloadContentProvider(){
        // reload content provider
        if (contentProvider != null && modelChanged)
        {
            contentProvider.reload();
            filterManager.massApplyFilters();
            modelChanged = false;
        }
    }

    /**
     * Errors are logged, never thrown, so closeProject always completes once it gets here.
     */
    public void resetProject() {
        try {
            notifyProjectListeners(ProjectChangeEvent.CLOSED);
        } catch (Exception e) {
            MessageManager.logError("Error reseting project", e);
        }
    }

    /**
     * Every id must be a key of the master issue list, since the lookup result is used without a
     * check; the change is system-fired, so it does not mark the project as needing a save.
     */
    public void supressIssueFromFilter(HashSet<String> iids) {
        for (String iid : iids) {
            Issue issue = (Issue) getMasterIssueList().get(iid);
            issue.setAttribute(ModelConstants.SUPPRESSED, BooleanAttributeValue.TRUE_VALUE, IssueChangeType.SystemFiredEvent);
        }
    }

    /**
     * Listeners are notified from a copy, so one may register or remove listeners during the
     * callback. UPDATED marks a save as needed only after initialization and outside a loading
     * bracket; filter-set and tag changes do so unless templates are being initialized, and also
     * set tagsModified. One failing listener is logged and the rest still run.
     */
    public void notifyProjectListeners(ProjectChangeEvent eventType) {
        try {
            List<ProjectStateListener> listeners = new ArrayList<ProjectStateListener>(projectStateListeners);
            if (eventType == ProjectChangeEvent.UPDATED && !isLoading() && projectInitialized) {
                setSaveNeeded(true);
            }
            if ((eventType == ProjectChangeEvent.FILTER_SETS_CHANGED || eventType == ProjectChangeEvent.USER_TAGS_CHANGED) && !initTemplates) {
                setSaveNeeded(true);
                setTagsModified(true);
            }
            for (ProjectStateListener openedListener : listeners) {
                try {
                    openedListener.notify(this, eventType);
                } catch (Exception e) {
                    MessageManager.logError("Error notifying project state listener", e);
                    if (e instanceof ConcurrentModificationException) {
                        MessageManager.logError("CME caused by: " + openedListener);
                    }
                }
            }
        } catch (Exception e) {
            MessageManager.logError("Error running project state notification", e);
        }
    }
    /**
     * Though declared below the constructors, it is initialized before either constructor body
     * runs, as Java runs all field initializers first.
     */
    private List<ProjectStateListener> projectStateListeners = new ArrayList<ProjectStateListener>();

    public void registerProjectStateListener(ProjectStateListener listener) {
        if (listener != null) {
            projectStateListeners.add(listener);
        }
    }

    public void removeProjectStateListener(ProjectStateListener listener) {
        projectStateListeners.remove(listener);
    }

    public void registerGlobalIssueListener(IssueChangeListener listener) {
        filterManager.getIssueIndex().registerGlobalIssueListener(listener);
    }

    public boolean isCollabAudit() {
        return id > 0;
    }

    public boolean isOnline() {
        // Online status only counts for collaborative projects, those with a positive id.
        return isCollabAudit() && isOnline;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    public IssueIndex getIndex() {
        return filterManager.getIssueIndex();
    }

    /**
     * Replaces any earlier content provider and registers this project for its selection events,
     * which reach notify(SelectedIssuesWrapper...).
     */
    public ContentProvider createNewContentProvider(UserInfoProvider userInfoProvider, List<ContentProviderStateListener> contentProviderStateListeners, List<SelectedIssueChangeListener> selectedIssueChangeListeners, boolean usingDB) {
        contentProvider = new ContentProvider(this, userInfoProvider, selectedIssueChangeListeners, contentProviderStateListeners, usingDB);
        contentProvider.registerSelectedIssueChangeListener(this);
        return contentProvider;
    }

    public ContentProvider createNewContentProvider(UserInfoProvider userInfoProvider, List<ContentProviderStateListener> contentProviderStateListeners, List<SelectedIssueChangeListener> selectedIssueChangeListeners) {
        return createNewContentProvider(userInfoProvider,contentProviderStateListeners, selectedIssueChangeListeners, false);
    }

    /**
     * Forwards every change to the filter manager; only user-fired changes mark the project as
     * needing a save.
     */
    public void notify(SelectedIssuesWrapper delta, IssueAttribute attribute, IssueChangeType eventType) {
        filterManager.notify(delta, attribute, eventType);
        if (eventType.isUserFired()) {
            setSaveNeeded(true);
        }
    }

    public FilterManager getFilterManager() {
        return filterManager;
    }

    /**
     * Cached result of isQuickScan; null means not yet computed, and setFVDLInfo resets it when
     * new SCA info arrives.
     */
    private Boolean quickScan;

    /**
     * The index is told about the new issue by instance id before the filters are reapplied, so
     * filtering sees it.
     */
    public void addCustomIssue(Issue newIssue) {
        filterManager.getIssueIndex().initNewIssue(IssueUtil.getInstanceID(newIssue));
        filterManager.massApplyFilters();
    }

    public void setTranslationProperties(Properties translationSpec) {
        this.translationSpec = translationSpec;
    }

    public Properties getTranslationSpec() {
        return translationSpec;
    }

    public Collection<IssueBase> getRemovedIssueStore() {
        return removedIssues.values();
    }

    /**
     * Entries are keyed by instance id, so a removed issue with an id already stored replaces the
     * older one.
     */
    public void addRemovedIssues(HashMap<String, RemovedIssueSham> removedIssues) {
        List<IssueBase> wrapped = AuditInfoWriter.unwrapRemovedIssues(removedIssues.values());
        for(IssueBase issueBase : wrapped) {
            this.removedIssues.put(issueBase.getInstanceId(), issueBase);
        }
    }

    /**
     * Removal happens only when the index is an IssueIndexImpl, but modelChanged is set in either
     * case so the next save reloads the content provider.
     */
    public void clearTrimmedIssues(List<IssueBase> issues) {
        if(issues == null || issues.isEmpty())
            return;
        List<String> instanceIds = new ArrayList<String>();
        for(IssueBase issue : issues) {
            instanceIds.add(issue.getInstanceId());
        }
        IssueIndex issueIndex = getIndex();
        if(issueIndex instanceof IssueIndexImpl)
            ((IssueIndexImpl)issueIndex).removeAll(instanceIds);
        modelChanged = true;
    }

    /**
     * For a current scan the new info becomes current and the previous current info moves to the
     * old map; an older scan goes straight into the old map and leaves the current one alone. SCA
     * snippets are merged before the current info is replaced, while it can still be read.
     */
    void setFVDLInfo(FVDLInfo newFVDLInfo, boolean currentScan) {
        Product pr = newFVDLInfo.getProduct();
        if (pr == Product.SCA) {
            quickScan = null;
            mergeSCAFVDLInfo(newFVDLInfo);
        }
        if (currentScan) {
            FVDLInfo temp = getProjectInfo(pr);
            fvdlInfo.put(pr, newFVDLInfo);
            if (temp != null) {
                oldFVDLInfos.put(pr, temp);
            }
        } else {
            oldFVDLInfos.put(pr, newFVDLInfo);
        }
    }

    /**
     * Adds the snippets of the current project info that are missing in newFVDLInfo.
     */
    private void mergeSCAFVDLInfo(FVDLInfo newFVDLInfo) {
        // Snippets already in the new info keep their values; only keys it lacks are copied from
        // the current info, and the new info's map is changed in place.
        Map<String, StringRef> snippets = newFVDLInfo.getSnippets();
        if (snippets != null) {
            FVDLInfo projectInfo = getProjectInfo(newFVDLInfo.getProduct());
            if (projectInfo != null) {
                Map<String, StringRef> snip = projectInfo.getSnippets();
                if (snip != null) {
                    for (Map.Entry<String, StringRef> o : snip.entrySet()) {
                        if (o != null) {
                            if (!snippets.containsKey(o.getKey()))
                                snippets.put(o.getKey(), o.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls nest: with two starts and two ends, UPDATE_STARTED fires only on the move from 0 to 1
     * and UPDATED only on the move from 1 to 0, so inner calls send nothing.
     */
    void setLoading(boolean loading) {
        boolean udpateStarted = loading && this.loading == 0;
        boolean updateEnd = !loading && this.loading == 1;
        if (loading)
            this.loading++;
        else
            this.loading--;
        if (udpateStarted)
            notifyProjectListeners(ProjectChangeEvent.UPDATE_STARTED);
        else if (updateEnd)
            notifyProjectListeners(ProjectChangeEvent.UPDATED);
    }

    public Map<Product, FVDLInfo> getOldProjectInfoMap() {
        return oldFVDLInfos;
    }

    public Map<Product, FVDLInfo> getProjectInfoMap() {
        return fvdlInfo;
    }


    public void setUpdateInfo(UpdateInfo updateSummary) {
        try {
            this.updates.add(updateSummary);
        } catch (Exception e) {
            MessageManager.logError("err", e);
        }
    }

    /**
     * Throws NoSuchElementException, as LinkedList.getLast does, when no update was recorded.
     */
    public UpdateInfo getLatestUpdateInfo() {
        return updates.getLast();
    }

    public FVDLInfo getOldProjectInfo(Product product) {
        return oldFVDLInfos.get(product);
    }

    public List<UserDefinedAttribute> getUserDefinedAttributes() {
        return getFilterManager().getUserDefinedAttributes();
    }

    public List<? extends AttributeValue> getValuesForUserDefinedTag(UserDefinedAttribute tag) {
        return getFilterManager().getValuesForUserDefinedTag(tag);
    }

    public UserDefinedAttribute getUserDefinedAttribute(String tagID) {
        return getFilterManager().getUserDefinedAttribute(tagID);
    }

    /**
     * Hands the current map itself over as the old map, discarding the previous old entries, and
     * starts an empty current map.
     */
    public void makeAllProjectInfoOld() {
        oldFVDLInfos = fvdlInfo;
        fvdlInfo = new HashMap<Product, FVDLInfo>();
    }

    /**
     * Covers only current scan info, one date per product that has one.
     */
    public Map<Product, Date> getScanDates() {
        Map<Product, Date> ret = new HashMap<Product, Date>();
        for (Map.Entry<Product, FVDLInfo> ent : fvdlInfo.entrySet()) {
            ret.put(ent.getKey(), ent.getValue().getScanDate());
        }
        return ret;
    }

    public boolean isLoading() {
        return loading != 0;
    }

    /**
     * Computed once: true if any SCA engine property with the quick-scan name has a value other
     * than "false", including a null value; otherwise false.
     */
    public boolean isQuickScan() {
        if (quickScan == null) {
            quickScan = Boolean.FALSE;
            if (getProjectInfo(Product.SCA) != null && getProjectInfo(Product.SCA).getEngineData() != null) {
                for (NVPair nv : getProjectInfo(Product.SCA).getEngineData().getProperties()) {
                    if ("com.renriza.sca.QuickScanMode".equals(nv.getName()) && !"false".equals(nv.getValue())) {
                        quickScan = Boolean.TRUE;
                    }
                }
            }
        }
        return quickScan;
    }

    private boolean isOnline = false;

    public void loadDefaultFilterTemplate() {
        filterManager.loadDefaultFilterTemplate();
        notifyProjectListeners(ProjectChangeEvent.UPDATED);
    }

    public void setInitTemplates(boolean initTemplates) {
        this.initTemplates = initTemplates;
    }

    /**
     * Only the three listed filter-manager events become project events; any other event is
     * ignored.
     */
    public void notify(FilterManagerChangeEvent fmce) {
        if (FilterManagerChangeEvent.FILTER_SETS_CHANGED.equals(fmce)) {
            notifyProjectListeners(ProjectChangeEvent.FILTER_SETS_CHANGED);

        } else if (FilterManagerChangeEvent.FOLDERS_CHANGED.equals(fmce)) {
            notifyProjectListeners(ProjectChangeEvent.FOLDERS_CHANGED);

        } else if (FilterManagerChangeEvent.USER_TAGS_CHANGED.equals(fmce)) {
            notifyProjectListeners(ProjectChangeEvent.USER_TAGS_CHANGED);
        }
    }
    /**
     * Remaps index ids using the instance ids of the current and old SCA scans, empty sets when
     * either is absent, then reapplies the enabled filter set, and only then stores the mapping
     * used by mergeNewIssues and getMigrationIds.
     */
    public void setIIDMapping(Properties IIDMapping) {
        FVDLInfo fvdlSca = fvdlInfo.get(Product.SCA);
        Set<String> instanceIDs = fvdlSca != null ? fvdlSca.getInstanceIDsInScan() : Collections.emptySet();

        FVDLInfo oldFvdlSca = oldFVDLInfos.get(Product.SCA);
        Set<String> oldInstanceIDs = oldFvdlSca != null ? oldFvdlSca.getInstanceIDsInScan() : Collections.emptySet();

        getIndex().performIIDMapping(IIDMapping,oldInstanceIDs,instanceIDs);
        if(contentProvider != null)
            contentProvider.getEnabledFilterSet().massApply(false);
        this.IIDMapping = IIDMapping;
    }

    public Properties getIIDMapping() {
        return IIDMapping;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * The filter manager receives the same timestamp so both stay in step.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
        filterManager.setTimestamp(lastModified);
    }

    public Set<String> getPathSubstitutions() {
        return pathSubstitutions;
    }

    public void clearPathSubstitutions() {
        pathSubstitutions.clear();
    }

    /**
     * Null and duplicate entries are ignored; when one is added, the save flag is set to the given
     * value, so passing false clears a pending save.
     */
    public void addPathSubstitution(String pathSubstitution, boolean causesSaveNeeded) {
        if (pathSubstitution != null && !pathSubstitutions.contains(pathSubstitution)) {
            pathSubstitutions.add(pathSubstitution);
            setSaveNeeded(causesSaveNeeded);
        }
    }
    public ResolveStrategy getResolveStrategy()
    {
        return fResolveStrategy;
    }

    public void setResolveStrategy(ResolveStrategy resolveStrategy)
    {
        fResolveStrategy = resolveStrategy;
    }

    public boolean isTagsModified() {
        return tagsModified;
    }

    public void setTagsModified(boolean tagsModified) {
        this.tagsModified = tagsModified;
    }

    private AttributeProvider attrProvider;

    public AttributeProvider getAttrProvider() {
        return attrProvider;
    }

    public void setAttrProvider(AttributeProvider attrProvider) {
        this.attrProvider = attrProvider;
    }
}
