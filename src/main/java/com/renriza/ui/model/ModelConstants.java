package com.renriza.ui.model;

import com.renriza.licensing.Capability;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.SystemDefinedAttribute;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.util.PropertyKey;
import com.renriza.util.SystemUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Central holder for the issue attributes and their review status and issue state values, plus the
 * property keys read across the model. The static block depends on declaration order: every key
 * and attribute it uses is declared above it.
 */
public class ModelConstants {
    /**
     * Names of custom attributes, kept as plain strings rather than attribute objects.
     */
    public static final String OSSA_CUSTOM_ATTRIBUTE_VULNERABILITY_ID = "ossaVulnerabilityId";
    public static final String OSSA_CUSTOM_ATTRIBUTE_COMPONENT_SIGNATURE = "ossaComponentSignature";
    public static final String OSSA_CUSTOM_ATTRIBUTE_COMPONENT_GROUP = "ossaComponentGroup";
    public static final String OSSA_CUSTOM_ATTRIBUTE_COMPONENT_ARTIFACT = "ossaComponentArtifact";
    public static final String OSSA_CUSTOM_ATTRIBUTE_COMPONENT_VERSION = "ossaComponentVersion";
    public static final String OSSA_CUSTOM_ATTRIBUTE_CWES = "ossaCwes";

    /**
     * These constants are the same instances held by SystemDefinedAttribute, not copies. The
     * setDefaultValue calls in the static block therefore change the defaults seen through
     * SystemDefinedAttribute as well.
     */
    public static final MutableAttribute HISTORY = SystemDefinedAttribute.HISTORY;
    public static final MutableAttribute AUDITED = SystemDefinedAttribute.AUDITED;
    public static final MutableAttribute STATUS = SystemDefinedAttribute.STATUS;
    public static final MutableAttribute DYNAMIC_CONFIDENCE = SystemDefinedAttribute.DYNAMIC_CONFIDENCE;
    public static final MutableAttribute ISSUE_STATE = SystemDefinedAttribute.ISSUE_STATE;
    public static final MutableAttribute BUG_ID = SystemDefinedAttribute.BUG_ID;
    /**
     * The two strings are passed to HybridTag as given. USER is included in
     * MODEL_CONSTANT_ATTRIBUTES.
     */
    public static final HybridTag USER = new HybridTag(
            "User" , "userAssignment");
    public static final InternalTag FINDING_GUID = new InternalTag(
            "FINDING_GUID", "11111111-1111-1111-1111-111111111178", StringAttributeValue.class);
    public static final InternalTag CORRELATION_GUID = new InternalTag(
            "CORRELATION_GUID", "11111111-1111-1111-1111-111111111208", StringAttributeValue.class);
    public static final InternalTag CORRELATED = new InternalTag(
            "CORRELATED", "11111111-1111-1111-1111-111111111209", BooleanAttributeValue.class);	
    public static final MutableAttribute ISSUE_ANALYSIS_HISTORY = SystemDefinedAttribute
            .createMutableAttribute("ISSUE_ANALYSIS_HISTORY", "11111111-1111-1111-1111-111111111152"); // GUID:="Issue analysis history"
    public static final MutableAttribute DIFF_STATUS = SystemDefinedAttribute
            .createMutableAttribute("DIFF_STATUS", "11111111-1111-1111-1111-111111111167"); // GUID:="Diff status"

    /**
     * Kept as a separate constant so the identifier string can be used without going through
     * ISSUE_COMMENTS.
     */
    public static final String COMMENT_GUID = "11111111-1111-1111-1111-111111111111"; // GUID:="Audit Comments"
    public static final MutableAttribute ISSUE_COMMENTS = UserDefinedAttribute.createMutableAttribute("ISSUE_COMMENTS",
            COMMENT_GUID);

    /**
     * Attachments and attachment data are two separate attributes with two separate identifiers.
     */
    public static final String ATTACHMENT_GUID = "11111111-1111-1111-1111-111111111500"; // GUID:="Audit Attachments"
    public static final MutableAttribute ISSUE_ATTACHMENTS = UserDefinedAttribute.createMutableAttribute(
            "ISSUE_ATTACHMENTS", ATTACHMENT_GUID);

    public static final String ATTACHMENT_DATA_GUID = "11111111-1111-1111-1111-111111111501"; // GUID:="Audit Attachments Data"
    public static final MutableAttribute ISSUE_ATTACHMENTS_DATA = UserDefinedAttribute.createMutableAttribute(
            "ISSUE_ATTACHMENTS_DATA", ATTACHMENT_DATA_GUID);

    /**
     * The default value for this attribute is set in the static block, not here.
     */
    public static final String SUPPRESSED_GUID = "22222222-2222-2222-2222-222222222222"; // GUID:="Suppressed"
    public static final MutableAttribute SUPPRESSED = UserDefinedAttribute.createMutableAttribute("SUPPRESSED",
            SUPPRESSED_GUID);

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException, while set is allowed. BUG_ID, FINDING_GUID and
     * ISSUE_ATTACHMENTS_DATA are not in this list.
     */
    public static final List<IssueAttribute> MODEL_CONSTANT_ATTRIBUTES = Arrays.asList(
            HISTORY, AUDITED, STATUS, DYNAMIC_CONFIDENCE, ISSUE_STATE, ISSUE_COMMENTS,
            ISSUE_ATTACHMENTS, SUPPRESSED, USER, DIFF_STATUS, ISSUE_ANALYSIS_HISTORY,CORRELATED, CORRELATION_GUID);

    // Issue states and review statuses
    public static AttributeValue NOT_AN_SECURITY_ISSUE;
    /**
     * These fields are not final. They are assigned in the static block and can be reassigned
     * later, while the maps and arrays keep whatever instances were stored at initialization.
     */
    public static AttributeValue OPEN_ISSUE;
    public static AttributeValue UNREVIEWED;
    public static AttributeValue UNDER_REVIEW;
    public static AttributeValue REVIEWED;

    /**
     * Only the references are final. The maps are plain HashMaps whose contents can still be
     * changed, and they are not synchronized.
     */
    public final static HashMap<String, AttributeValue> STATUS_MAP;
    public final static HashMap<String, AttributeValue> ISSUE_STATE_MAP;

    public static AttributeValue[] ISSUE_STATE_VALUES;
    public static AttributeValue[] STATUS_VALUES;

    /**
     * This property indicates whether memory optimization is used when loading
     * the model into memory. It is read once, when this class is initialized.
     */
    public static final PropertyKey PK_OPTMIZE_MEMORY = new PropertyKey("com.renriza.model.MinimalLoad");
    public static final PropertyKey PK_DISABLE_PROGRAM_METAINFO = new PropertyKey("com.renriza.model.DisableProgramInfo");
    public static final PropertyKey PK_DISABLE_REPLACEMENT_PARSE = new PropertyKey("com.renriza.model.DisableReplacementParsing");
    public static final PropertyKey PK_DISABLE_CONTEXT_POOL = new PropertyKey("com.renriza.model.DisableContextPool");
    public static final PropertyKey PK_DISABLE_UNIFIED_POOL = new PropertyKey("com.renriza.model.DisableUnifiedPool");
    public static final PropertyKey PK_DISABLE_DATAFLOW_POOL = new PropertyKey("com.renriza.model.DisableUnifiedPool");
    public static final PropertyKey PK_DISABLE_UNIFIED_TRACE = new PropertyKey("com.renriza.model.DisableUnifiedTrace");
    public static final PropertyKey PK_DISABLE_UNIFIED_INDUCTIONS = new PropertyKey("com.renriza.model.DisableUnifiedInductions");
    public static final PropertyKey PK_DISABLE_PROGRAM_POINT = new PropertyKey("com.renriza.model.DisableProgramPoint");
    public static final PropertyKey PK_DISABLE_ENGINE_DATA = new PropertyKey("com.renriza.model.DisableEngineData");
    public static final PropertyKey PK_DISABLE_DESCRIPTION = new PropertyKey("com.renriza.model.DisableDescription");
    public static final PropertyKey PK_DISABLE_SNIPPETS = new PropertyKey("com.renriza.model.DisableSnippets");
    /**
     * Read only once, during class initialization, and final afterwards. It has to stay above the
     * static block so the block sees the parsed value and not the default false.
     */
    public static final boolean MEMORY_OPTIMIZATION = SystemUtil.getBooleanProperty(PK_OPTMIZE_MEMORY);

    public static final PropertyKey PK_STORE_ORIGINAL_DESCRIPTION = new PropertyKey("com.renriza.StoreOriginalDescriptions");
    public static final PropertyKey PK_DISABLE_EXTERNAL_ENTRY_CORRELATION = new PropertyKey("com.renriza.DisableExternalEntryCorrelation");
    
    
    public static final PropertyKey DISABLE_CATEGORY_RENDERING = new PropertyKey("com.renriza.DisableReportCategoryRendering");
    /**
     * The removed issues can be persisted at each commit. If this property is set, the persisting will not happen.
     */
    public static final PropertyKey PK_DISABLE_REMOVED_ISSUE_PERSISTANCE = new PropertyKey("com.renriza.DisableRemovedIssuePersistance");
    /**
     * If no limit is set, the default limit will be set to 1000
     */
    public static final PropertyKey PK_REMOVED_ISSUE_LIMIT = new PropertyKey("com.renriza.RemovedIssuePersistanceLimit");
 	/**
 	 * Separate from PK_REMOVED_ISSUE_LIMIT. getRemovedIssueLimit reads only the persistence limit,
 	 * not this one.
 	 */
 	public static final PropertyKey PK_REMOVED_ISSUE_READ_LIMIT = new PropertyKey("com.renriza.RemovedIssueReadLimit");    

    /**
     * Protected, unlike most keys here. It is the key whose value the static block overrides to
     * "false".
     */
    protected static final PropertyKey PK_PERFORM_SIGNATURE_VALIDATION = new PropertyKey("com.renriza.model.CheckSig");
    /**
     * used to disable handling of WebSphere (IBM) applications
     */
    protected static final PropertyKey PK_DISABLE_IBM = new PropertyKey("com.renriza.model.DisableIBM");
    /**
     * used to enable filtering while parsing issues
     */
    public static final PropertyKey PK_USE_ISSUE_FILTER = new PropertyKey("com.renriza.model.UseIssueParseFilters");
    /**
     * memory settings for integration
     */
    public static final PropertyKey PK_EXEC_MEMORY_SETTINGS = new PropertyKey("com.renriza.model.ExecMemorySetting");
    /**
     * Disables the escaping and unescaping of utf-8 non-ascii values in
     * descriptions.
     */
    public static final PropertyKey PK_DISABLE_DESCRIPTION_ESCAPING = new PropertyKey(
            "com.renriza.DisableDescriptionXMLEscaping");

    /**
     * Max number of Engine Errors to parse
     */
    public static final PropertyKey PK_MAX_ENGINE_ERRORS_PARSED = new PropertyKey(
            "com.renriza.model.MaxEngineErrorCount");

    /**
     * The minimum virtual call confidence computation can be disabled using
     * this property.
     */
    public static final PropertyKey PK_DISABLE_MIN_VIRT_CONF_COMPUTATION = new PropertyKey(
            "com.renriza.DisableMinVirtCallConfidenceComputation");
    /**
     * When true, the model will be persisted to disk in pages upon loading.
     */
    public static final PropertyKey PK_PERSIST_DATA_TO_DISK = new PropertyKey("com.renriza.model.PersistDataToDisk");
    /**
     * When using disk persistence, this specifies the maximum amount of pages
     * that can be loaded into memory at one time.
     */
    public static final PropertyKey PK_PERSISTENCE_QUEUE_CAPACITY = new PropertyKey("com.renriza.model.PersistenceQueueCapacity");
    /**
     * When using disk persistence, this specifies the maximum number of 
     * issues a page can contain.
     */
    public static final PropertyKey PK_PERSISTENCE_BLOCK_SIZE = new PropertyKey("com.renriza.model.PersistenceBlockSize");
    /**
     * Caching strategy used by disk persistence.
     */
    public static final PropertyKey PK_PERSISTENCE_STRATEGY = new PropertyKey("com.renriza.model.PersistenceStrategy");
    /**
     * Sets the maximum in-memory heap cache in megabytes.
     */
    public static final PropertyKey PK_PERSISTENCE_HEAP_CACHE_SIZE_MB = new PropertyKey("com.renriza.model.PersistenceHeapCacheSizeMb");
    /**
     * Sets the maximum disk cache size in megabytes that the persistence layer
     * can use.
     */
    public static final PropertyKey PK_PERSISTENCE_DISK_CACHE_SIZE_MB = new PropertyKey("com.renriza.model.PersistenceDiskCacheSizeMb");
    /**
     * Enables the audit workbench performance meter
     */
    public static final PropertyKey PK_PERF_METER_ENABLE = new PropertyKey("com.renriza.model.EnablePerformanceMeter");
    public static final PropertyKey PK_PRIORITY_IMPACT_THRESHOLD = new PropertyKey(
            "com.renriza.model.PriorityImpactThreshold");
    public static final PropertyKey PK_PRIORITY_LIKELIHOOD_THRESHOLD = new PropertyKey(
            "com.renriza.model.PriorityLikelihoodThreshold");
    /**
     * used to force iid migration
     */
    public static final PropertyKey PK_FORCE_IID_MIGRATION = new PropertyKey("com.renriza.model.ForceIIDMigration");
    /**
     * used to cause model loading to use an IID migration file
     */
    public static final PropertyKey PK_USE_IID_MIGRATION_FILE = new PropertyKey(
            "com.renriza.model.UseIIDMigrationFile");

    /*
     * used to cause IIDs and old ISSs to be migrated but leave original ISS as the 
     * instance id.
     */
    public static final PropertyKey PK_USE_OLD_IID_MIGRATION_ATTRIBUTES = new PropertyKey(
            "com.renriza.model.UseOldIIDMigrationAttributes");

    /*
     * used to configure the IID migrator
     */
    public static final PropertyKey PK_IIDMIGRATOR_OPTIONS = new PropertyKey(
            "com.renriza.model.IIDmigratorOptions");
    /**
     * when present, this property will cause PathElement base index to be
     * shifted by 1 if the first line is 0.
     */
    public static final PropertyKey PK_ENABLE_PATH_ELEMENT_BASE_SHIFT = new PropertyKey(
            "com.renriza.model.EnablePathElementBaseIndexShift");
    /**
     * When present, will disable the interning of attribute values which ensures identity comparability.
     */
    public static final PropertyKey PK_DISABLE_ATTRIBUTE_VALUE_INTERN = new PropertyKey(
            "com.renriza.model.DisableAttributeValueIntern");

    /*
     * Disable incremental rebuild normalization at runtime
     */
    public static final PropertyKey PK_DISABLE_RUNTIME_NORMALIZATION = new PropertyKey(
            "com.renriza.DisableRuntimeNormalization");

    /*
     * Used to enable source correlation by default 
     */
    public static final PropertyKey PK_ENABLE_SOURCE_CORRELATION = new PropertyKey(
            "com.renriza.model.EnableSourceCorrelation");
    
    /*
     * Used to enable full paths in report file names/strings
     */
    public static final PropertyKey PK_FULL_REPORT_FILENAMES = new PropertyKey(
            "com.renriza.model.FullReportFilenames");
    
    public static final PropertyKey PK_DISPLAY_EVENT_ID = new PropertyKey(
    		"com.renriza.DisplayEventID");
    
    public static final PropertyKey PK_USE_SOURCE_PROJECT_TEMPLATE = new PropertyKey("com.renriza.UseSourceProjectTemplate");

    
    public static final PropertyKey PK_MERGE_RESOLVE_STRATEGY = new PropertyKey("com.renriza.model.MergeResolveStrategy");
    
    public static final PropertyKey PK_IGNORE_ANALYSIS_DATES = new PropertyKey("com.renriza.IgnoreAnalysisDates");
    
    /**
     * Used to load issues at given indexes, start (inclusive) is the index of an issue in the model
     */
    public static final PropertyKey PK_ISSUE_CUTOFF_START_INDEX = new PropertyKey(
    		"com.renriza.model.IssueCutoffStartIndex");
    
    /**
     * Used to load issues at given indexes, end (exclusive) is the index of an issue in the model
     */
    public static final PropertyKey PK_ISSUE_CUTOFF_END_INDEX = new PropertyKey(
    		"com.renriza.model.IssueCutoffEndIndex");
    
    /**
     * Used to load issues at given indexes by category, start (inclusive) is the index of an issue within its
     * category in the model
     */
    public static final PropertyKey PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX = new PropertyKey(
    		"com.renriza.model.IssueCutoffByCategoryStartIndex");
    
    /**
     * Used to load issues at given indexes by category, end (exclusive) is the index of an issue within its
     * category in the model
     */
    public static final PropertyKey PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX = new PropertyKey(
    		"com.renriza.model.IssueCutoffByCategoryEndIndex");
    
    /**
     * Sets timeout value for response from command line utilities.
     */
    public static final PropertyKey PK_COMMAND_LINE_RESPONSE_TIMEOUT = new PropertyKey(
    		"com.renriza.model.CommandLineResponseTimeout");
    
    /**
     * When this property is set, the zip compression used is at the lowest compression level possible
     * (and thus fastest).
     */
    public static final PropertyKey PK_FAST_COMPRESSION = new PropertyKey(
    		"com.renriza.model.FastCompression");
    
    /**
     * Sets the number of threads used to process output from pipes.
     */
    public static final PropertyKey PK_N_PROCESSING_THREADS = new PropertyKey(
    		"com.renriza.model.NProcessingThreads");
    
    /**
     * Sets the number of lines used around tracebar snippets
     */
    public static final PropertyKey PK_NUM_REPORT_SNIPPET_LINES = new PropertyKey("com.renriza.sca.SnippetContextLines");
    
    public static final PropertyKey PK_MAX_CP_PER_SESSION = new PropertyKey("com.renriza.server.cm.MAX_CP_PER_SESSION");
    
    public static final PropertyKey PK_TAINT_FLAG_BLACKLIST = new PropertyKey("com.renriza.taintFlagBlacklist");
    
    /**
     * Report target environment
     */
    public static final PropertyKey PK_REPORT_TARGET_ENV = new PropertyKey("com.renriza.model.report.targetEnv");
    
    /**
     * A key to determine if the application is running in a server environment.
     */
    public static final PropertyKey PK_IS_SERVER = new PropertyKey("com.renriza.model.isServer");
    
    public static final PropertyKey PK_AWB_JAVA_EXTENSIONS = new PropertyKey("com.renriza.awb.javaExtensions");
    
    public static final PropertyKey PK_AWB_SEARCH_IN_JARS = new PropertyKey("com.renriza.awb.SearchInJars");
    
    public static final PropertyKey PK_AWB_MAC_FONT_ADJUST = new PropertyKey("com.renriza.awb.MacFontAdjust");
    
    public static final PropertyKey PK_AWB_LINUX_FONT_ADJUST = new PropertyKey("com.renriza.awb.LinuxFontAdjust");
    
    public static final PropertyKey PK_AWB_WINDOWS_FONT_ADJUST = new PropertyKey("com.renriza.awb.WindowsFontAdjust");
    
    public static final PropertyKey PK_AWB_DISPLAY_HIDDEN_ATTRIBUTE_VALUES= new PropertyKey("com.renriza.awb.displayHiddenValues");
    
    public static final PropertyKey PK_POOL_DESCRIPTIONS = new PropertyKey("com.renriza.model.PoolDescriptions");
    
    /**
     * Meta-data property keys
     */
    public static final PropertyKey JAVA_VENDOR = new PropertyKey("java.vendor");
    public static final PropertyKey JAVA_VERSION = new PropertyKey("java.version");
    public static final PropertyKey JAVA_HOME = new PropertyKey("java.home");
    
    public static final PropertyKey PK_RAD6_DISABLED = new PropertyKey("com.renriza.rad6Disabled");
    
    /**
     * The report can use the system locale.
     */
    public static final PropertyKey PK_REPORT_USE_SYSTEM_LOCALE = new PropertyKey("com.renriza.model.report.useSystemLocale");
    
    /**
     * When transforming additional taint flags/descriptions into executive summary, 
     * and not using the system locale, use these fields as the heading into a table.
     */
    public static final PropertyKey PK_CUSTOM_DESCRIPTIONS_HEADER = new PropertyKey("com.renriza.model.CustomDescriptionsHeader");
    
    /** 
     * When transforming additional taint flags/descriptions into executive summary, 
     * and not using the system locale, use these fields as the last field in a table.
     */
    public static final PropertyKey PK_CUSTOM_DESCRIPTIONS_LAST = new PropertyKey("com.renriza.model.CustomDescriptionsLast");
    
    public static final PropertyKey PK_IGNORE_ALL_WARNINGS_ABOUT_PERFORMANCE = new PropertyKey("com.renriza.IgnoreAllWarningsAboutPerformance");

    
    /**
     * Controls whether transaction resources are cleaned.
     */
    public static final PropertyKey PK_ENABLE_CLEAN_TRANSACTION_RESOURCE = new PropertyKey("enable.clean.transaction.resource");
   
    public static final PropertyKey PK_ISSUE_TREE_DONT_SETHASHLOOKUP = new PropertyKey("com.renriza.model.IssueTreeDontSetHashLookup");
    
    /**
     * Temp space location for loaded files
     */
    public static final PropertyKey PK_FORTIFY_TEMP_LOAD = new PropertyKey("com.renriza.temp.loadDir");
    
    /**
     * Specifies which version of the search syntax is used by default.
     */
    public static final PropertyKey PK_SEARCH_DEFAULT_SYNTAX_VER = new PropertyKey("com.renriza.search.defaultSyntaxVer");
    
    /**
     * When property is set, this will limit the number of line contained by 
     * each report file
     */
    public static final PropertyKey PK_REPORT_LINE_LIMIT = new PropertyKey("com.renriza.model.ReportLineLimit");
    
    /**
     * Disables chopping of the BuildID during IID migration.
     */
    public static final PropertyKey PK_DISABLE_CHOP_BUILD_ID = new PropertyKey("com.renriza.model.DisableChopBuildID");
    
    /**
     * A PropertyKey that wraps a literal separator string rather than a property name.
     */
    public static final PropertyKey LOCATION_LINK_SEPARATOR = new PropertyKey("###");
    
    /**
     * This is the key value used to contain sessionIDs from the web
     */
    public static final PropertyKey COOKIE_HEADER = new PropertyKey("cookie");
    
    public static final PropertyKey PK_AWB_DEBUG = new PropertyKey("com.renriza.awb.Debug");
    
    public static final PropertyKey PK_ECLIPSE_DEBUG = new PropertyKey("com.renriza.eclipse.Debug");
    
    public static final PropertyKey PK_DEBUG_LAUNCHED_UTILITIES = new PropertyKey("com.renriza.model.DebugLaunchedUtilities");
    
    public static final PropertyKey PK_AWB_FORCE_GC_ON_PROJECT_CLOSE = new PropertyKey("com.renriza.awb.forceGCOnProjectClose");
    
     /**
     * Merge Resolve Strategy
     *   
     *   Options:
     *          MASTER (read from master)
     *          IMPORT (read from imported model)
     *          THE_LATEST (read from most recent analysis time)
     *          AUTO (no strategy)
     */
    public static final PropertyKey MERGE_RESOLVE_STRATEGY_MASTER = new PropertyKey("DefaultToMasterValue");
    
    /**
     * Together with the MASTER and AUTO keys, these are the option values listed in the Merge
     * Resolve Strategy comment above.
     */
    public static final PropertyKey MERGE_RESOLVE_STRATEGY_IMPORT = new PropertyKey("DefaultToImportValue");
    
    public static final PropertyKey MERGE_RESOLVE_STRATEGY_THE_LATEST = new PropertyKey("DefaultToTheLatestValue");
    
    public static final PropertyKey MERGE_RESOLVE_STRATEGY_AUTO = new PropertyKey("NoStrategy");
    
    public static final PropertyKey PK_DISABLE_BUGTRACKERS = new PropertyKey("com.renriza.audit.ui.DisableBugtrackers");
    
    public static final PropertyKey PK_DISABLE_SUPPRESS = new PropertyKey("com.renriza.audit.ui.DisableSuppress");
    /**
     * Turns off all capability of editing Custom Tags
     */
    public static final PropertyKey PK_DISABLE_EDIT_CUSTOM_TAGS = new PropertyKey("com.renriza.audit.ui.DisableEditingCustomTags");
    
    public static final PropertyKey PK_DISABLE_ADD_FOLDERS = new PropertyKey("com.renriza.audit.ui.DisableAddingFolders");
    
    public static final PropertyKey PK_IGNORE_CASE_INTERNALCATEGORY = new PropertyKey("com.renriza.IgnoreCaseInternalCategoryInExternalMetadata");
    
    public static final PropertyKey PK_STARTUP_OVERRIDE = new PropertyKey("com.renriza.OverrideStartupFilter");
    
    public static final PropertyKey PK_STARTUP_FILTER_ID = new PropertyKey("com.renriza.StartupFilterId");
    
    public static final PropertyKey PK_STARTUP_OVERRIDE_GROUPBY = new PropertyKey("com.renriza.OverrideStartupGroupBy");
    
    public static final PropertyKey PK_STARTUP_GROUPBY = new PropertyKey("com.renriza.StartupGroupBy");

    /**
     * A licensing Capability built from a fixed id and a description.
     */
    public static final Capability READ_ONLY_CAPABILITY = new Capability("AuditWorkbench-AuditRestricted", "Auditing Restriction for SCA Tools");

    static {
        // If memory optimization is being used, turn on each of the
        // memory-saving properties as well
        if (MEMORY_OPTIMIZATION) {
            // Loading this class has side effects. Before any attribute value is built, the static
            // block may rewrite several system properties: the memory-saving switches,
            // PK_PERFORM_SIGNATURE_VALIDATION (forced to "false" when issue filters, any issue
            // cutoff index, memory optimization or disk persistence is in use) and
            // PK_DISABLE_PROGRAM_METAINFO (forced to "true" when persisting). This all runs once,
            // at class initialization. Setting those inputs after the class has loaded does not
            // redo the decisions. The persistence check runs after this call, so when persisting
            // it leaves program metainfo disabled even if memory optimization wrote the same value
            // first.
            initializeMemoryOptimization(true);
        }
        
        /*
         * Signature validation is turned off when issue filters, issue cutoffs,
         * memory optimization or persistence are in use. It is set as a System
         * property so that all handlers reflect this setting.
         */
        if (SystemUtil.getBooleanProperty(PK_USE_ISSUE_FILTER) || MEMORY_OPTIMIZATION
                || SystemUtil.getProperty(PK_ISSUE_CUTOFF_START_INDEX) != null
                || SystemUtil.getProperty(PK_ISSUE_CUTOFF_END_INDEX) != null
                || SystemUtil.getProperty(PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX) != null
                || SystemUtil.getProperty(PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX) != null
                || PersistenceManager.getInstance().persisting())
            SystemUtil.getProperties().setProperty(PK_PERFORM_SIGNATURE_VALIDATION.key, "false");
        
        /*
         * If we are persisting to disk, disable program metadata.
         */
        if((PersistenceManager.getInstance().persisting()))
            SystemUtil.getProperties().setProperty(PK_DISABLE_PROGRAM_METAINFO.key, "true");

        // Created Attributes
        UNREVIEWED = AttributeValueFactory.getNumStringAttributeValue(0,
                ModelMessages.getSTATUS_UNREVIEWED());
        // Status codes count up from 0 in review order. The display text comes from ModelMessages.
        UNDER_REVIEW = AttributeValueFactory.getNumStringAttributeValue(
                1, ModelMessages.getSTATUS_UNDER_REVIEW());
        REVIEWED = AttributeValueFactory.getNumStringAttributeValue(
                2, ModelMessages.getSTATUS_REVIEWED());

        // The maps are keyed by the localized display text from ModelMessages, taken once at class
        // initialization. A lookup must use the same text in the same locale. If two messages were
        // identical, the later put would replace the earlier entry.
        STATUS_MAP = new HashMap<>();
        STATUS_MAP.put(ModelConstants.UNDER_REVIEW.getString(),
                ModelConstants.UNDER_REVIEW);
        STATUS_MAP.put(ModelConstants.UNREVIEWED.getString(),
                ModelConstants.UNREVIEWED);
        STATUS_MAP.put(ModelConstants.REVIEWED.getString(), ModelConstants.REVIEWED);
        // Array order matches the numeric codes, so STATUS_VALUES[n] has code n: UNREVIEWED=0,
        // UNDER_REVIEW=1, REVIEWED=2. Inserting or reordering values breaks that correspondence.
        STATUS_VALUES = new AttributeValue[] {UNREVIEWED, UNDER_REVIEW, REVIEWED};

        NOT_AN_SECURITY_ISSUE = AttributeValueFactory.getNumStringAttributeValue(0,
                ModelMessages.getNAI_VALUE());
        OPEN_ISSUE = AttributeValueFactory.getNumStringAttributeValue(1,
                ModelMessages.getOI_VALUE());
        // Same index-equals-code rule: NOT_AN_SECURITY_ISSUE=0, OPEN_ISSUE=1. These codes overlap
        // with the review status codes, so a bare number only has meaning together with its
        // attribute.
        ISSUE_STATE_VALUES = new AttributeValue[] {NOT_AN_SECURITY_ISSUE, OPEN_ISSUE};
        ISSUE_STATE_MAP = new HashMap<>();
        ISSUE_STATE_MAP.put(ModelConstants.NOT_AN_SECURITY_ISSUE.getString(),
                ModelConstants.NOT_AN_SECURITY_ISSUE);
        ISSUE_STATE_MAP.put(ModelConstants.OPEN_ISSUE.getString(),
                ModelConstants.OPEN_ISSUE);
        // SUPPRESSED and CORRELATED default to boolean false.
        SUPPRESSED.setDefaultValue(AttributeValueFactory.getAttributeValue(false));
        CORRELATED.setDefaultValue(AttributeValueFactory.getAttributeValue(false));
      
        // Dynamic confidence defaults to 0. Unlike the other defaults, this value is built with
        // the DONT_PERSIST type.
        AttributeValue zeroFloat = AttributeValueFactory.getAttributeValue(0f, AttributeValueFactory.AttributeValueType.DONT_PERSIST);
        DYNAMIC_CONFIDENCE.setDefaultValue(zeroFloat);
        // These defaults must be set after the values above are created. Before that point
        // UNREVIEWED and OPEN_ISSUE are still null.
        STATUS.setDefaultValue(UNREVIEWED);
        ISSUE_STATE.setDefaultValue(OPEN_ISSUE);

    }
    
    /**
     * Writes "true" or "false" explicitly to each listed key. Passing false does not remove the
     * properties. It also does not change MEMORY_OPTIMIZATION, which stays at the value read when
     * the class loaded. PK_DISABLE_PROGRAM_POINT, PK_DISABLE_ENGINE_DATA and PK_DISABLE_SNIPPETS
     * are not touched here.
     */
    public static void initializeMemoryOptimization(boolean enabled) {
        String memOptEnablement = enabled ? "true" : "false";
        
        SystemUtil.getProperties().setProperty(PK_DISABLE_PROGRAM_METAINFO.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_REPLACEMENT_PARSE.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_CONTEXT_POOL.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_DATAFLOW_POOL.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_UNIFIED_POOL.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_UNIFIED_TRACE.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_UNIFIED_INDUCTIONS.key, memOptEnablement);
        SystemUtil.getProperties().setProperty(PK_DISABLE_DESCRIPTION.key, memOptEnablement);
    }

    /**
     * Get the value of max removed issues that are persisted. This is by
     * default 1000, but can be set to another value by the
     * PK_REMOVED_ISSUE_LIMIT property. A non-number will result in the
     * default limit being returned.
     * 
     * @return int value represented the limit of removed issues persisted to the audit file
     * @see #PK_REMOVED_ISSUE_LIMIT
     */
    public static int getRemovedIssueLimit() {
        // Returns 1000 when the property is absent or when Integer.parseInt rejects it. Rejected
        // inputs include text, surrounding whitespace and values beyond the int range, e.g.
        // "3000000000". Zero and negative numbers parse and are returned unchanged. The property
        // is read again on every call, not cached.
        int defaultLimit = 1000;
        // Passing the default as a string means an absent property yields "1000", which then goes
        // through the same parse path.
        String value = SystemUtil.getProperty(ModelConstants.PK_REMOVED_ISSUE_LIMIT, String.valueOf(defaultLimit));
        int removedIssueLimit;
        try {
            removedIssueLimit = Integer.parseInt(value);
        }catch(NumberFormatException e){
            removedIssueLimit = defaultLimit;
        }
        return removedIssueLimit;
    }
}
