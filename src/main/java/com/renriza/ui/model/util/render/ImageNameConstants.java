/*
 * Holds the resource names of the UI's images as string constants, grouped by use: trace-step
 * icons, audit status icons, tree and toolbar buttons, attachment actions, diagram shapes and
 * expression symbols. Entries built from IMAGE_PATH point into the images/ folder, while the
 * others are bare file names whose folder is left to whatever code loads them. Two arrays,
 * traceIcons and statusIcons, gather the trace and status names in a fixed order.
 */
package com.renriza.ui.model.util.render;

/**
 * This class provides constant names for image resources.
 */
public class ImageNameConstants {

    /**
     * Every concatenation with this prefix is a compile-time constant, so the joined strings are
     * inlined into the classes that read them; after changing the prefix, those classes must be
     * recompiled to pick up the new value.
     */
    public static final String IMAGE_PATH = "images/";
    public static final String ASSIGNMENT_TO_GLOBAL = IMAGE_PATH + "trace/AssignGlobal.png";
    public static final String ASSIGNMENT = IMAGE_PATH + "trace/Assign.png";
    
    public static final String DATAFLOW_PASSTHROUGH = IMAGE_PATH + "trace/InOutCall.png";
    public static final String DATAFLOW_OUT = IMAGE_PATH + "trace/OutCall.png";
    public static final String DATAFLOW_IN = IMAGE_PATH + "trace/InCall.png";
    public static final String RETURN = IMAGE_PATH + "trace/Return.png";
    
    public static final String BRANCH_NOT_TAKEN = IMAGE_PATH + "trace/BranchNotTaken.png";
    public static final String BRANCH_TAKEN = IMAGE_PATH + "trace/BranchTaken.png";
    public static final String JUMP = IMAGE_PATH + "trace/Jump.png";

    public static final String COMPARE = IMAGE_PATH + "trace/Compare.png";
    public static final String DEREF = IMAGE_PATH + "trace/Deref.png";
    
    public static final String END_SCOPE = IMAGE_PATH + "trace/EndScope.png";
    public static final String READ = IMAGE_PATH + "trace/Read.png";
    public static final String READ_GLOBAL = IMAGE_PATH + "trace/ReadGlobal.png";
    public static final String REF = IMAGE_PATH + "trace/Ref.png";
    
    public static final String GENERIC = IMAGE_PATH + "trace/Generic.png";
    public static final String EXTERNAL = IMAGE_PATH + "trace/ExternalEntry.png";
    public static final String ALIAS = IMAGE_PATH + "trace/Alias.png";
    
    public static final String RUNTIME_SINK = IMAGE_PATH + "trace/RuntimeSink.png";
    public static final String RUNTIME_SOURCE = IMAGE_PATH + "trace/RuntimeSource.png";
    public static final String RUNTIME_VALIDATION = IMAGE_PATH + "trace/RuntimeValidation.png";
    /**
     * Resolves to the same file as RUNTIME_VALIDATION and is not listed in traceIcons, so wherever
     * it is used it shows the validation image.
     */
    public static final String RUNTIME_TRACE = IMAGE_PATH + "trace/RuntimeValidation.png";
    
    public static final String TAINT_CHANGE = IMAGE_PATH + "trace/TaintChange.png";
    
    /**
     * Holds 22 names in an order that differs from the declarations above, with ASSIGNMENT ahead
     * of ASSIGNMENT_TO_GLOBAL; code that reads an entry by index depends on this order, and
     * inserting a name in the middle shifts the index of every later entry.
     */
    public static final String[] traceIcons = {
        ASSIGNMENT, ASSIGNMENT_TO_GLOBAL, DATAFLOW_PASSTHROUGH, DATAFLOW_OUT, DATAFLOW_IN,
        RETURN, BRANCH_NOT_TAKEN, BRANCH_TAKEN, JUMP, COMPARE, DEREF,
        END_SCOPE, READ, READ_GLOBAL, REF, GENERIC, EXTERNAL,
        ALIAS, RUNTIME_SINK, RUNTIME_SOURCE, RUNTIME_VALIDATION, TAINT_CHANGE
    };
    
    /**
     * The digit n in ANALYSIS_n picks the file analysisN0, so ANALYSIS_2 is
     * "images/status/analysis20.png" and ANALYSIS_2_DISABLED is the same name with Gray before the
     * extension.
     */
    public static final String ANALYSIS_0 = IMAGE_PATH + "status/analysis00.png"; 
    public static final String ANALYSIS_1 = IMAGE_PATH + "status/analysis10.png";
    public static final String ANALYSIS_2 = IMAGE_PATH + "status/analysis20.png";
    public static final String ANALYSIS_3 = IMAGE_PATH + "status/analysis30.png";           
    public static final String ANALYSIS_4 = IMAGE_PATH + "status/analysis40.png";
    public static final String ANALYSIS_0_DISABLED = IMAGE_PATH + "status/analysis00Gray.png";
    public static final String ANALYSIS_1_DISABLED = IMAGE_PATH + "status/analysis10Gray.png";
    public static final String ANALYSIS_2_DISABLED = IMAGE_PATH + "status/analysis20Gray.png";
    public static final String ANALYSIS_3_DISABLED = IMAGE_PATH + "status/analysis30Gray.png";
    public static final String ANALYSIS_4_DISABLED = IMAGE_PATH + "status/analysis40Gray.png";
    /**
     * Here the Gray file goes with the unaudited state and the plain file with the audited one.
     */
    public static final String ANALYSIS_UNKNOWN_UNAUDITED = IMAGE_PATH + "status/unaudited0Gray.png";
    public static final String ANALYSIS_UNKNOWN_AUDITED = IMAGE_PATH + "status/unaudited0.png";
    public static final String SUPPRESS = IMAGE_PATH + "status/suppress0.png";
    
    /**
     * Enabled and disabled names alternate, so for n from 0 to 4 the enabled icon sits at index 2n
     * and its disabled form at 2n + 1; ANALYSIS_3 is at 6 and ANALYSIS_3_DISABLED at 7. The
     * unknown audited, unknown unaudited and suppress entries follow at indexes 10, 11 and 12.
     */
    public static final String[] statusIcons = {
        ANALYSIS_0, ANALYSIS_0_DISABLED, ANALYSIS_1, ANALYSIS_1_DISABLED, ANALYSIS_2, ANALYSIS_2_DISABLED,
        ANALYSIS_3, ANALYSIS_3_DISABLED, ANALYSIS_4, ANALYSIS_4_DISABLED, ANALYSIS_UNKNOWN_AUDITED, ANALYSIS_UNKNOWN_UNAUDITED,
        SUPPRESS
    };
    
    /**
     * From here on most names carry no IMAGE_PATH prefix, so whatever resolves them must supply
     * the folder; only the names built from IMAGE_PATH already include images/.
     */
    public static final String FOLDER = "folder-yellow.png";
    public static final String FOLDER_DISABLED = "folder-grey.png";
    public static final String HIDE = "visibility.png";
    
    public static final String FILE = "file.gif";
    public static final String FILE_DISABLED = "fileGray.gif";

    public static final String COMMENT = IMAGE_PATH + "comment.png";
    public static final String COMMENT_DISABLED = IMAGE_PATH + "comment_disabled.png";
    public static final String UP_RETURN = IMAGE_PATH + "up_return.png";
    public static final String CORRELATION_OVERLAY = IMAGE_PATH + "correlation-overlay.gif";
    public static final String COMMENTS_OVERLAY = IMAGE_PATH + "comments-overlay.gif";
    public static final String ARROW_RIGHT = IMAGE_PATH + "arrow_right.png";
    public static final String REFRESH = IMAGE_PATH + "refresh.png";
    
    public static final String FOLDER_CLASSPATH = "folderClassPath.gif";
    public static final String FOLDER_JAR_INDCATOR = "folderRedDot.png";
    public static final String FORTIFY_ICON = "favicon1.ico";
    public static final String FORTIFY_BANNER = "hpfawb_logo_85.png";
    
    /**
     * Several names use an upper-case .PNG extension; resource lookups inside a jar or on a
     * case-sensitive file system match names exactly, so the stored files must use the same case.
     */
    public static final String DELETE_BUTTON = "closeButton.PNG";
    public static final String ADD_BUTTON = "addButton.PNG";
    public static final String HEADER_MID = "groupby-mid.png";
    public static final String HEADER_LEFT = "headerLeft.PNG";
    public static final String HEADER_RIGHT = "groupby-right.png";
    public static final String DELETE_DOWN = "closeButtonHover.png";
    public static final String ADD_DOWN = "addButtonHover.png";
    public static final String FILE_BUG = "filebug2.png";
    /**
     * The suppress buttons sit under images/status/ while the matching unsuppress buttons are bare
     * names, so the two halves of each pair use different path styles.
     */
    public static final String SUPPRESS_BUTTON = IMAGE_PATH + "status/suppress.png";
    public static final String UNSUPPRESS_BUTTON = "unsuppress.png";
    
    /**
     * Each _DARK name is its light counterpart with Dark added before the extension and keeps the
     * same path style, for example SUPPRESS_BUTTON_DARK is "images/status/suppressDark.png".
     */
    public static final String FILE_BUG_DARK = "filebug2Dark.png";
    public static final String SUPPRESS_BUTTON_DARK = IMAGE_PATH + "status/suppressDark.png";
    public static final String UNSUPPRESS_BUTTON_DARK = "unsuppressDark.png";
    public static final String ADD_COMMENT_BUTTON = "add16.gif";
    public static final String ADD_COMMENT_BUTTON_DARK = "add16Dark.gif";
    public static final String DELETE_COMMENT_BUTTON = "delete16.gif";
    public static final String DELETE_COMMENT_BUTTON_DARK = "delete16Dark.gif";
    public static final String TOPVIEW_LEFT = "left.PNG";
    public static final String TOPVIEW_RIGHT = "right.PNG";
    public static final String TOPVIEW_MIDDLE = "back.PNG";
    public static final String DIVIDER_PNG = "divider.png";
    public static final String GROUPBY_LEFT_PNG = "groupby-left.png";
    public static final String FOLDERS_RIGHT_PNG = "folders-right.png";
    public static final String FOLDERS_TOP = "folders-top.png";
    /**
     * Names the same file as HIDE.
     */
    public static final String HIDE_LIST = "visibility.png";
    public static final String FPR_ICON = "fpr.png";
    public static final String JAR = "jar.gif";
    public static final String JAR_DISABLED = "jarGray.gif";
    
    public static final String RIGHT_ARROW = "rightArrow.png";
    public static final String DOWN_ARROW = "downArrow.png";
    public static final String LEFT_ARROW = "leftArrow.png";
    public static final String UP_ARROW = "upArrow.png"; 
    
    public static final String ATT_ADD = "att-add.png";
    public static final String ATT_DELETE = "att-delete.png";
    public static final String ATT_DOWNLOAD = "att-download.png";
    public static final String ATT_EDIT = "att-edit.png";
    public static final String ATT_PREVIEW = "att-preview.png";
    public static final String ATT_NA = "att-na.png";
    public static final String ATT_TYPE_SCREENSHOT = "att-type-screenshot.png";
    public static final String ATT_TYPE_OTHER = "att-type-other.png";
    
    public static final String ZOOM_OUT = "zoom-out.png";
    
    public static final String AWB_ICON = "AWB-icon-48x48.png";
    public static final String CRE_ICON = "CRE-icon-48x48.png";
    public static final String SSC_ICON = "SSC-icon-48x48.png";
    public static final String SW_ICON = "SW-icon-48x48.png";
    public static final String WIZARD_BANNER = "header.jpg";
    
    public static final String QUESTION_MARK = "question.png";
    
    public static final String STACK_TRACE = "stacktrace.png";
    
    /**
     * Oval, lifeline, arrow and rectangle pieces, with _IN, _OUT and _BOTH variants, all given as
     * bare file names.
     */
    public static final String OVAL_LT_BLUE = "oval-lt-blue.png";
    public static final String OVAL_BLUE = "oval-blue.png";
    public static final String OVAL_WHITE = "oval-white.png";
    public static final String ARROW_THROUGH = "arrow-through.png";
    public static final String LIFELINE_START = "lifeline-start.png";
    public static final String LIFELINE = "lifeline.png";
    public static final String RECT_HEADER = "rect-header.png";
    public static final String RECT_FUNC_CALL = "rect-func-call.png";
    public static final String RECT_ARROW_IN = "rect-arrow-in.png";
    public static final String OVAL_WHITE_OUT_RED = "oval-white-out-red.png";
    public static final String OVAL_WHITE_IN = "oval-white-in.png";
    public static final String OVAL_WHITE_OUT = "oval-white-out.png";
    public static final String OVAL_WHITE_BOTH = "oval-white-both.png";
    public static final String OVAL_LT_BLUE_IN = "oval-lt-blue-in.png";
    public static final String OVAL_LT_BLUE_OUT = "oval-lt-blue-out.png";
    public static final String OVAL_LT_BLUE_BOTH = "oval-lt-blue-both.png";
    public static final String OVAL_RED = "oval-red.png";
    public static final String OVAL_YELLOW = "oval-yellow.png";
    public static final String LIFELINE_ARROW_OUT = "lifeline-arrow-out.png";
    public static final String LIFELINE_ARROW_IN_RED = "lifeline-arrow-in-red.png";
    public static final String LIFELINE_ARROW_IN = "lifeline-arrow-in.png";
    
    /**
     * The expression icons live in their own images/expr/ folder and mix .png with one .gif, so
     * the extension cannot be inferred from the constant name.
     */
    public static final String EXPR_AND_IMAGE = IMAGE_PATH + "expr/ampersand.png";
    public static final String EXPR_DOC_IMAGE = IMAGE_PATH + "expr/document.gif";
    public static final String EXPR_ERROR_IMAGE = IMAGE_PATH + "expr/red_x.png";
    public static final String EXPR_NOT_IMAGE = IMAGE_PATH + "expr/bang.png";
    public static final String EXPR_OR_IMAGE = IMAGE_PATH + "expr/logical_or.png";
    public static final String EXPR_VALUR_IMAGE = IMAGE_PATH + "expr/cog.png";
    
	/**
	 * Each toggleable button has a separate file for each state, following the _enabled/_disabled
	 * file naming.
	 */
	public static final String EXPORT_ENABLED = "export_enabled.gif";
	public static final String EXPORT_DISABLED = "export_disabled.gif";
	
	public static final String PROPERTIES_ENABLED = "properties_enabled.gif";
	public static final String PROPERTIES_DISABLED = "properties_disabled.gif";
	
	public static final String WARNING_ICON = "warning_st_obj.gif";
	
	public static final String HIERARCHICAL_ICON = "hierarchical.gif";
	
	public static final String CHECK_ALL = "checkAll.png";
	public static final String UNCHECK_ALL = "uncheckAll.png";
}
