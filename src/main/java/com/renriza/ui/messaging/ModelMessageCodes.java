package com.renriza.ui.messaging;

/**
 * Each int constant NAME here has a String partner NAME_STRING whose value is exactly
 * Integer.toString(NAME), minus sign included. For example, CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER
 * is -9001 and its partner is "-9001". Change both halves of a pair together, or the two names
 * stop resolving to the same code. Declarations run in ascending order of value, from -9003 up to
 * 7079, so a new code's place in the file follows from its number. No two int constants share a
 * number. That matters because a duplicate would be rejected as a duplicate case label if both
 * appeared in one switch.
 */
public interface ModelMessageCodes
{
    /**
     * Every interface field is implicitly public, static and final, and each one here is set from
     * a literal, so each is a compile-time constant. The compiler copies the value into every
     * class that uses it. A changed number therefore reaches a caller only once that caller is
     * recompiled.
     */
    String CONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT_STRING = "-9003";

    /**
     * The String forms do not sort like the ints. As text, "-9000" sorts before "-9003" although
     * -9003 is smaller, and "-7000" sorts before "-9003" although it is larger. Compare or order
     * codes through the int constants when numeric order matters.
     */
    int CONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT = -9003;

    /**
     * The String constants are literals and so are interned; two uses of the same constant compare
     * equal with ==. A string built at run time, such as Integer.toString(-9002), is only
     * guaranteed to match through equals().
     */
    String CONFLICT_RESOLVED_IN_FAVOR_OF_CLIENT_STRING = "-9002";

    int CONFLICT_RESOLVED_IN_FAVOR_OF_CLIENT = -9002;

    String CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER_STRING = "-9001";

    int CONFLICT_RESOLVED_IN_FAVOR_OF_MASTER = -9001;

    String CONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE_STRING = "-9000";

    int CONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE = -9000;

    /**
     * Between CONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE at -9000 and this code, -8999 through
     * -8882 are unassigned. From here the numbers run without a break to -8870.
     */
    String RES_AUD_FPR_STRING = "-8881";

    int RES_AUD_FPR = -8881;

    String RES_AUD_TYPES_STRING = "-8880";

    int RES_AUD_TYPES = -8880;

    String SAVE_PROJECT_AS_TITLE_STRING = "-8879";

    int SAVE_PROJECT_AS_TITLE = -8879;

    String RES_ALL_FILES_STRING = "-8878";

    int RES_ALL_FILES = -8878;

    String SAVE_PROJECT_AS_PROGRESS_LABEL_STRING = "-8877";

    int SAVE_PROJECT_AS_PROGRESS_LABEL = -8877;

    String SAVE_PROJECT_AS_WARNING_MESSAGE_STRING = "-8876";

    int SAVE_PROJECT_AS_WARNING_MESSAGE = -8876;

    String SAVE_PROJECT_AS_WARNING_TITLE_STRING = "-8875";

    int SAVE_PROJECT_AS_WARNING_TITLE = -8875;

    String SCAINTEGRATIONUTIL_NOT_INITIALIZED_STRING = "-8874";

    int SCAINTEGRATIONUTIL_NOT_INITIALIZED = -8874;

    String FRAMEWORKINTEGRATIONUTIL_NOT_INITIALIZED_STRING = "-8873";

    int FRAMEWORKINTEGRATIONUTIL_NOT_INITIALIZED = -8873;

    String INVALID_SCA_EXEC_ERROR_STRING = "-8872";

    int INVALID_SCA_EXEC_ERROR = -8872;

    String LOCATE_SCA_EXEC_FILTERDESC_STRING = "-8871";

    int LOCATE_SCA_EXEC_FILTERDESC = -8871;

    String LOCATE_SCA_EXEC_TITLE_STRING = "-8870";

    int LOCATE_SCA_EXEC_TITLE = -8870;

    /**
     * After LOCATE_SCA_EXEC_TITLE at -8870 the numbers jump to -8862, so -8869 through -8863 are
     * unassigned. The run starting here is unbroken up to -8850.
     */
    String INVALID_DATE_FORMAT_PATTERN_STRING = "-8862";

    int INVALID_DATE_FORMAT_PATTERN = -8862;

    String NULL_DATE_VALUE_FORMAT_ERROR_STRING = "-8861";

    int NULL_DATE_VALUE_FORMAT_ERROR = -8861;

    String INVALID_DECIMAL_VALUE_FORMAT_STRING = "-8860";

    int INVALID_DECIMAL_VALUE_FORMAT = -8860;

    String INVALID_TEXT_VALUE_FORMAT_STRING = "-8859";

    int INVALID_TEXT_VALUE_FORMAT = -8859;

    String VALUE_LENGTH_ERROR_STRING = "-8858";

    int VALUE_LENGTH_ERROR = -8858;

    String NULL_VALUE_ERROR_STRING = "-8857";

    int NULL_VALUE_ERROR = -8857;

    String INVALID_VALUE_IGNORED_STRING = "-8856";

    int INVALID_VALUE_IGNORED = -8856;

    String INVALID_DECIMAL_TAG_VALUE_STRING = "-8855";

    int INVALID_DECIMAL_TAG_VALUE = -8855;

    String INVALID_TEXT_TAG_VALUE_STRING = "-8854";

    int INVALID_TEXT_TAG_VALUE = -8854;

    String BAD_ISSUETEMPLATE_VERSION_STRING = "-8853";

    int BAD_ISSUETEMPLATE_VERSION = -8853;

    String FILTERTEMPLATE_VERSION_CANCEL_STRING = "-8852";

    int FILTERTEMPLATE_VERSION_CANCEL = -8852;

    String FILTERTEMPLATE_VERSION_OK_STRING = "-8851";

    int FILTERTEMPLATE_VERSION_OK = -8851;

    String FILTERTEMPLATE_VERSION_TITLE_STRING = "-8850";

    int FILTERTEMPLATE_VERSION_TITLE = -8850;

    /**
     * LICENSE_FEATURE_ codes are also scattered (-8791, -8464, -8449, -8405, -8401, -8400), apart
     * from the LICENSE_ codes 235 to 238. Before this line the numbering jumps from -8850 to
     * -8791, leaving -8849 through -8792 unassigned.
     */
    String LICENSE_FEATURE_DEVINSPECT_STRING = "-8791";

    int LICENSE_FEATURE_DEVINSPECT = -8791;

    String RES_LOAD_FILES_ENCODINGS_JOB_TITLE_STRING = "-8790";

    int RES_LOAD_FILES_ENCODINGS_JOB_TITLE = -8790;

    String RES_LOAD_FILES_ENCODINGS_FROM_SCAN_MESSAGE_STRING = "-8789";

    int RES_LOAD_FILES_ENCODINGS_FROM_SCAN_MESSAGE = -8789;

    String RES_LOAD_FILES_ENCODINGS_FROM_SCAN_TITLE_STRING = "-8788";

    int RES_LOAD_FILES_ENCODINGS_FROM_SCAN_TITLE = -8788;

    /**
     * -8787 to -8785 are unassigned between RES_LOAD_FILES_ENCODINGS_FROM_SCAN_TITLE (-8788) and
     * this code. From -8784 the numbers climb without a gap to -8639.
     */
    String RES_AUTO_SYNC_WITH_SERVER_MESSAGE_ALL_STRING = "-8784";

    int RES_AUTO_SYNC_WITH_SERVER_MESSAGE_ALL = -8784;

    String RES_REMEMBER_SPECIFIC_OPTION_HINT_STRING = "-8783";

    int RES_REMEMBER_SPECIFIC_OPTION_HINT = -8783;

    String RES_REMEMBER_SPECIFIC_OPTION_LABEL_STRING = "-8782";

    int RES_REMEMBER_SPECIFIC_OPTION_LABEL = -8782;

    String RES_REMEMBER_DEFAULT_OPTION_HINT_STRING = "-8781";

    int RES_REMEMBER_DEFAULT_OPTION_HINT = -8781;

    String RES_REMEMBER_DEFAULT_OPTION_LABEL_STRING = "-8780";

    int RES_REMEMBER_DEFAULT_OPTION_LABEL = -8780;

    String RELEASE_WARNING_SOL_MULTIPLE_STRING = "-8779";

    int RELEASE_WARNING_SOL_MULTIPLE = -8779;

    String RELEASE_WARNING_SOL_SINGLE_STRING = "-8778";

    int RELEASE_WARNING_SOL_SINGLE = -8778;

    String RELEASE_WARNING_TITLE_STRING = "-8777";

    int RELEASE_WARNING_TITLE = -8777;

    String RELEASE_WARNING_PRJ_STRING = "-8776";

    int RELEASE_WARNING_PRJ = -8776;

    /**
     * Names beginning with SEARCH_ are spread over several blocks, for example -8775, -8573,
     * -8461, -8416 and -7293. No single numeric range covers them all, so a range test cannot
     * stand in for the whole family.
     */
    String SEARCH_MAX_VIRT_CONF_STRING = "-8775";

    int SEARCH_MAX_VIRT_CONF = -8775;

    String SEARCH_MIN_VIRT_CONF_STRING = "-8774";

    int SEARCH_MIN_VIRT_CONF = -8774;

    String SEARCH_MIN_VIRTUAL_CALL_CONFIDENCE_STRING = "-8773";

    int SEARCH_MIN_VIRTUAL_CALL_CONFIDENCE = -8773;

    String MSG_EXPORT_AUDIT_PROJECT_STRING = "-8772";

    int MSG_EXPORT_AUDIT_PROJECT = -8772;

    String BAD_EXTERNAL_METADATA_VERSION_STRING = "-8771";

    int BAD_EXTERNAL_METADATA_VERSION = -8771;

    String SEARCH_MANUAL_STRING = "-8770";

    int SEARCH_MANUAL = -8770;

    String REMOVED_ISSUE_PROMPT_MESSAGE_STRING = "-8769";

    int REMOVED_ISSUE_PROMPT_MESSAGE = -8769;

    String REMOVED_ISSUE_PROMPT_TITLE_STRING = "-8768";

    int REMOVED_ISSUE_PROMPT_TITLE = -8768;

    String PROMPT_VERSION_UPLOAD_STRING = "-8767";

    int PROMPT_VERSION_UPLOAD = -8767;

    String SEARCH_TRACENODE_ALL_PATHS_STRING = "-8766";

    int SEARCH_TRACENODE_ALL_PATHS = -8766;

    String SEARCH_PCI20_STRING = "-8765";

    int SEARCH_PCI20 = -8765;

    /**
     * From here to EVENT_LOG_LOAD_ERROR_MSG each int is declared before its String. Both hold the
     * same number, and neither initialiser refers to the other, so the swapped order changes
     * nothing.
     */
    int BAD_FVDL_VERSION = -8764;

    String BAD_FVDL_VERSION_STRING = "-8764";

    int BAD_AUDIT_VERSION = -8763;

    String BAD_AUDIT_VERSION_STRING = "-8763";

    int SOURCE_PROJECT_TEMPLATE_CHOICE_PROMPT = -8762;

    String SOURCE_PROJECT_TEMPLATE_CHOICE_PROMPT_STRING = "-8762";

    int MSG_ERROR_LOADING_CONTACT_TECH_SUPPORT = -8761;

    String MSG_ERROR_LOADING_CONTACT_TECH_SUPPORT_STRING = "-8761";

    int SEARCH_CORRELATION_GUID = -8760;

    String SEARCH_CORRELATION_GUID_STRING = "-8760";

    int EVENT_ID = -8759;

    String EVENT_ID_STRING = "-8759";

    int ERROR_SAVING_FILE_MSG = -8758;

    String ERROR_SAVING_FILE_MSG_STRING = "-8758";

    int ERROR_SAVING_FILE_TITLE = -8757;

    String ERROR_SAVING_FILE_TITLE_STRING = "-8757";

    int EVENT_LOG_LOAD_ERROR_MSG = -8756;

    String EVENT_LOG_LOAD_ERROR_MSG_STRING = "-8756";

    /**
     * The String-first order resumes here, and the pairing rule is unchanged.
     */
    String SEARCH_CORRELATED_STRING = "-8755";

    int SEARCH_CORRELATED = -8755;

    String ENVIRONMENT_SETTINGS_STRING = "-8754";

    int ENVIRONMENT_SETTINGS = -8754;

    String UPLOAD_ON_COLLAB_SAVE_MESSAGE_STRING = "-8753";

    int UPLOAD_ON_COLLAB_SAVE_MESSAGE = -8753;

    String ADVANCED_CUSTOM_TAG_TITLE_STRING = "-8752";

    int ADVANCED_CUSTOM_TAG_TITLE = -8752;

    /**
     * The eight DESC_*_CUSTOM codes, -8751 to -8744, name the same sections in the same order as
     * DESC_REFS to DESC_ABST, -7075 to -7068. Each custom code is its plain counterpart minus
     * 1676. For example, DESC_FIX is -7071 and DESC_FIX_CUSTOM is -7071 - 1676 = -8747. The
     * relation holds only while both runs stay contiguous and in this order.
     */
    String DESC_REFERENCES_CUSTOM_STRING = "-8751";

    int DESC_REFERENCES_CUSTOM = -8751;

    String DESC_TIPS_CUSTOM_STRING = "-8750";

    int DESC_TIPS_CUSTOM = -8750;

    String DESC_DETAILS_CUSTOM_STRING = "-8749";

    int DESC_DETAILS_CUSTOM = -8749;

    String DESC_RECOMMENDATIONS_CUSTOM_STRING = "-8748";

    int DESC_RECOMMENDATIONS_CUSTOM = -8748;

    String DESC_FIX_CUSTOM_STRING = "-8747";

    int DESC_FIX_CUSTOM = -8747;

    String DESC_EXPLANATION_CUSTOM_STRING = "-8746";

    int DESC_EXPLANATION_CUSTOM = -8746;

    String DESC_MOTIVATION_CUSTOM_STRING = "-8745";

    int DESC_MOTIVATION_CUSTOM = -8745;

    String DESC_ABSTRACT_CUSTOM_STRING = "-8744";

    int DESC_ABSTRACT_CUSTOM = -8744;

    String RUNTIME_SETTINGS_STRING = "-8743";

    int RUNTIME_SETTINGS = -8743;

    String RULEPACKS_STRING = "-8742";

    int RULEPACKS = -8742;

    String DISABLED_RULE_IDS_STRING = "-8741";

    int DISABLED_RULE_IDS = -8741;

    /**
     * ID and ID_STRING are plain names that any implementing class inherits unqualified. A field
     * called ID declared in that class hides this one, and the bare name then means the class's
     * own field.
     */
    String ID_STRING = "-8740";

    int ID = -8740;

    String CUSTOM_TAG_DOWNLOAD_TOOLTIP_STRING = "-8739";

    int CUSTOM_TAG_DOWNLOAD_TOOLTIP = -8739;

    String CUSTOM_TAG_UPLOAD_TOOLTIP_STRING = "-8738";

    int CUSTOM_TAG_UPLOAD_TOOLTIP = -8738;

    String CUSTOM_TAG_PRIMARY_DESCRIPTION_STRING = "-8737";

    int CUSTOM_TAG_PRIMARY_DESCRIPTION = -8737;

    String CUSTOM_TAG_DEFAULT_VALUE_TOOLTIP_STRING = "-8736";

    int CUSTOM_TAG_DEFAULT_VALUE_TOOLTIP = -8736;

    String CUSTOM_TAG_RESTRICTED_TOOLTIP_STRING = "-8735";

    int CUSTOM_TAG_RESTRICTED_TOOLTIP = -8735;

    String CUSTOM_TAG_EXTENSIBLE_TOOLTIP_STRING = "-8734";

    int CUSTOM_TAG_EXTENSIBLE_TOOLTIP = -8734;

    String RES_PERMISSION_CUSTOM_TAGS_MSG_STRING = "-8733";

    int RES_PERMISSION_CUSTOM_TAGS_MSG = -8733;

    String RES_PERMISSION_CUSTOM_TAGS_TITLE_STRING = "-8732";

    int RES_PERMISSION_CUSTOM_TAGS_TITLE = -8732;

    String RES_PERMISSION_PROJECT_TEMPLATE_MSG_STRING = "-8731";

    int RES_PERMISSION_PROJECT_TEMPLATE_MSG = -8731;

    String RES_PERMISSION_PROJECT_TEMPLATE_TITLE_STRING = "-8730";

    int RES_PERMISSION_PROJECT_TEMPLATE_TITLE = -8730;

    String SEARCH_SECONDARY_REQUESTS_STRING = "-8729";

    int SEARCH_SECONDARY_REQUESTS = -8729;

    String SEARCH_MAPPED_CATEGORY_STRING = "-8728";

    int SEARCH_MAPPED_CATEGORY = -8728;

    String SEARCH_TRIGGER_STRING = "-8727";

    int SEARCH_TRIGGER = -8727;

    String SEARCH_RESPONSE_STRING = "-8726";

    int SEARCH_RESPONSE = -8726;

    String SEARCH_ATTACK_TYPE_STRING = "-8725";

    int SEARCH_ATTACK_TYPE = -8725;

    String SEARCH_ATTACK_PAYLOAD_STRING = "-8724";

    int SEARCH_ATTACK_PAYLOAD = -8724;

    String SEARCH_REQUEST_HTTP_VERSION_STRING = "-8723";

    int SEARCH_REQUEST_HTTP_VERSION = -8723;

    String SEARCH_REQUEST_COOKIES_STRING = "-8722";

    int SEARCH_REQUEST_COOKIES = -8722;

    String SEARCH_REQUEST_METHOD_STRING = "-8721";

    int SEARCH_REQUEST_METHOD = -8721;

    String SEARCH_REQUEST_BODY_STRING = "-8720";

    int SEARCH_REQUEST_BODY = -8720;

    String SEARCH_REQUEST_PARAMETERS_STRING = "-8719";

    int SEARCH_REQUEST_PARAMETERS = -8719;

    String SEARCH_REQUEST_HEADERS_STRING = "-8718";

    int SEARCH_REQUEST_HEADERS = -8718;

    String SEARCH_REQUEST_ID_STRING = "-8717";

    int SEARCH_REQUEST_ID = -8717;

    String SEARCH_OWASP2010_STRING = "-8716";

    int SEARCH_OWASP2010 = -8716;

    String SEARCH_FISMA_STRING = "-8715";

    int SEARCH_FISMA = -8715;

    String SEARCH_SANS2010_STRING = "-8714";

    int SEARCH_SANS2010 = -8714;

    String SEARCH_SANS2009_STRING = "-8713";

    int SEARCH_SANS2009 = -8713;

    /**
     * DOES_NOT_MATCH_REGEX, DOES_NOT_CONTAIN and IS_NOT_IN_RANGE (-8712, -8711, -8710) correspond
     * to MATCHES_REGEX (-8594), CONTAINS (-8593) and IS_IN_RANGE (-8598) by name only. The
     * distances are 118, 118 and 112, so no fixed offset turns a test into its negation. Each
     * negated form has to be named directly.
     */
    String DOES_NOT_MATCH_REGEX_STRING = "-8712";

    int DOES_NOT_MATCH_REGEX = -8712;

    String DOES_NOT_CONTAIN_STRING = "-8711";

    int DOES_NOT_CONTAIN = -8711;

    String IS_NOT_IN_RANGE_STRING = "-8710";

    int IS_NOT_IN_RANGE = -8710;

    String PROMPT_OVERWRITE_STRING = "-8709";

    int PROMPT_OVERWRITE = -8709;

    String RES_DESC_LEGACY_PRIORITY_VALUES_HEADER_STRING = "-8708";

    int RES_DESC_LEGACY_PRIORITY_VALUES_HEADER = -8708;

    String RES_DESC_PRIORITY_VALUES_HEADER_STRING = "-8707";

    int RES_DESC_PRIORITY_VALUES_HEADER = -8707;

    String RES_DESC_SEV_STRING = "-8706";

    int RES_DESC_SEV = -8706;

    String RES_DESC_LIK_STRING = "-8705";

    int RES_DESC_LIK = -8705;

    String RES_DESC_IMP_STRING = "-8704";

    int RES_DESC_IMP = -8704;

    String DOWNLOAD_AUDIT_PROJECT_STRING = "-8703";

    int DOWNLOAD_AUDIT_PROJECT = -8703;

    String SEARCH_PROBABILITY_STRING = "-8702";

    int SEARCH_PROBABILITY = -8702;

    String RES_ASSOC_PROJ_WITH_SERVER_MESSAGE_STRING = "-8701";

    int RES_ASSOC_PROJ_WITH_SERVER_MESSAGE = -8701;

    String RES_ASSOC_PROJ_WITH_SERVER_TITLE_STRING = "-8700";

    int RES_ASSOC_PROJ_WITH_SERVER_TITLE = -8700;

    String CRITICAL_STRING = "-8699";

    int CRITICAL = -8699;

    String PIHI_KEEP_PROJ_INFO_WARNING_STRING = "-8698";

    int PIHI_KEEP_PROJ_INFO_WARNING = -8698;

    String DOMAIN_TYPE_STRING = "-8697";

    int DOMAIN_TYPE = -8697;

    String SEARCH_WASC24and2_STRING = "-8696";

    int SEARCH_WASC24and2 = -8696;

    String RES_AUTO_SYNC_WITH_SERVER_MESSAGE_STRING = "-8695";

    int RES_AUTO_SYNC_WITH_SERVER_MESSAGE = -8695;

    String RES_AUTO_SYNC_WITH_SERVER_TITLE_STRING = "-8694";

    int RES_AUTO_SYNC_WITH_SERVER_TITLE = -8694;

    String SEARCH_ACCURACY_STRING = "-8693";

    int SEARCH_ACCURACY = -8693;

    String SEARCH_LIKELIHOOD_STRING = "-8692";

    int SEARCH_LIKELIHOOD = -8692;

    String SEARCH_IMPACT_STRING = "-8691";

    int SEARCH_IMPACT = -8691;

    String SEARCH_CLASS_STRING = "-8690";

    int SEARCH_CLASS = -8690;

    String NO_SERVER_URL_STRING = "-8689";

    int NO_SERVER_URL = -8689;

    String DOWNLOAD_IN_PROGRESS_STRING = "-8688";

    int DOWNLOAD_IN_PROGRESS = -8688;

    String DOWNLOAD_FPR_STRING = "-8687";

    int DOWNLOAD_FPR = -8687;

    String BUILT_IN_STRING = "-8686";

    int BUILT_IN = -8686;

    String TAINT_FLAGS_STRING = "-8685";

    int TAINT_FLAGS = -8685;

    String NO_VERSION_LABEL_STRING = "-8684";

    int NO_VERSION_LABEL = -8684;

    String NO_PROJECT_LABEL_STRING = "-8683";

    int NO_PROJECT_LABEL = -8683;

    String SEARCH_USER_STRING = "-8682";

    int SEARCH_USER = -8682;

    String EXECUTABLE_LINES_STRING = "-8681";

    int EXECUTABLE_LINES = -8681;

    String TOTAL_STRING = "-8680";

    int TOTAL = -8680;

    String NO_AUDIT_INFORMATION_MERGED_STRING = "-8679";

    int NO_AUDIT_INFORMATION_MERGED = -8679;

    String ISSUES_UPDATED_CONFLICTS_RESOLVED_STRING = "-8678";

    int ISSUES_UPDATED_CONFLICTS_RESOLVED = -8678;

    String ISSUES_UPDATED_STRING = "-8677";

    int ISSUES_UPDATED = -8677;

    String AUDIT_INFORMATION_MERGED_STRING = "-8676";

    int AUDIT_INFORMATION_MERGED = -8676;

    String UNKNOWN_DATE_STRING = "-8675";

    int UNKNOWN_DATE = -8675;

    String LINES_OF_CODE_STRING = "-8674";

    int LINES_OF_CODE = -8674;

    String FILES_STRING = "-8673";

    int FILES = -8673;

    String VALID_RULEPACKS_STRING = "-8672";

    int VALID_RULEPACKS = -8672;

    String EXPIRED_RULEPACKS_STRING = "-8671";

    int EXPIRED_RULEPACKS = -8671;

    String UNLICENSED_RULEPACKS_STRING = "-8670";

    int UNLICENSED_RULEPACKS = -8670;

    String ISSUES_STRING = "-8669";

    int ISSUES = -8669;

    String OF_STRING = "-8668";

    int OF = -8668;

    String ISSUE_REMOVED_STRING = "-8667";

    int ISSUE_REMOVED = -8667;

    String ISSUE_UPDATED_STRING = "-8666";

    int ISSUE_UPDATED = -8666;

    String ISSUE_REINTRODUCED_STRING = "-8665";

    int ISSUE_REINTRODUCED = -8665;

    String ISSUE_CREATED_STRING = "-8664";

    int ISSUE_CREATED = -8664;

    String USER_STRING = "-8663";

    int USER = -8663;

    String PLATFORM_STRING = "-8662";

    int PLATFORM = -8662;

    String HOSTNAME_STRING = "-8661";

    int HOSTNAME = -8661;

    String MACHINES_STRING = "-8660";

    int MACHINES = -8660;

    String END_DATE_STRING = "-8659";

    int END_DATE = -8659;

    String START_DATE_STRING = "-8658";

    int START_DATE = -8658;

    String ENGINE_VERSION_STRING = "-8657";

    int ENGINE_VERSION = -8657;

    String VERSION_STRING = "-8656";

    int VERSION = -8656;

    String BUILD_LABEL_STRING = "-8655";

    int BUILD_LABEL = -8655;

    String PROJECT_NAME_STRING = "-8654";

    int PROJECT_NAME = -8654;

    String BUILD_ID_STRING = "-8653";

    int BUILD_ID = -8653;

    String ENGINE_STRING = "-8652";

    int ENGINE = -8652;

    String NO_RUNTIME_ANALYSIS_PERFORMED_STRING = "-8651";

    int NO_RUNTIME_ANALYSIS_PERFORMED = -8651;

    String ARGUMENTS_STRING = "-8650";

    int ARGUMENTS = -8650;

    String VALIDATION_EVENTS_STRING = "-8649";

    int VALIDATION_EVENTS = -8649;

    String RETURN_VALUE_STRING = "-8648";

    int RETURN_VALUE = -8648;

    String INDEX_STRING = "-8647";

    int INDEX = -8647;

    String VALUE_STRING = "-8646";

    int VALUE = -8646;

    String ELEMENT_NOT_AVAILABLE_STRING = "-8645";

    int ELEMENT_NOT_AVAILABLE = -8645;

    String UNKNOWN_FILE_STRING = "-8644";

    int UNKNOWN_FILE = -8644;

    String AT_STRING = "-8643";

    int AT = -8643;

    String CALL_TO_STRING = "-8642";

    int CALL_TO = -8642;

    String RUNTIME_METHOD_ARGUMENTS_STRING = "-8641";

    int RUNTIME_METHOD_ARGUMENTS = -8641;

    String AUDIT_GUIDE_NOT_ENABLED_STRING = "-8640";

    int AUDIT_GUIDE_NOT_ENABLED = -8640;

    String FILTERS_STRING = "-8639";

    int FILTERS = -8639;

    /**
     * The numbers jump from -8639 to -8636, leaving -8638 and -8637 unassigned. Codes in this
     * stretch cannot be found by counting on from FILTERS.
     */
    String SCANNED_FILE_LISTING_NOT_AVAILABLE_STRING = "-8636";

    int SCANNED_FILE_LISTING_NOT_AVAILABLE = -8636;

    /**
     * &quot;Conflict resolved&quot;
     */
    String CONFLICT_RESOLVED_STRING = "-8635";

    /**
     * CONFLICT_RESOLVED at -8635 lies outside the -9003 to -9000 block that holds the four
     * CONFLICT_RESOLVED_IN_FAVOR_OF_ codes. A range test over that block does not include it.
     */
    int CONFLICT_RESOLVED = -8635;

    /**
     * &quot;lines&quot;
     */
    String LINES_STRING = "-8634";

    int LINES = -8634;

    /** &quot;occurred during scan&quot; */
    String OCCURED_DURING_SCAN_STRING = "-8632";

    /**
     * -8633 is unassigned; LINES is -8634 and this code is -8632.
     */
    int OCCURED_DURING_SCAN = -8632;

    /**
     * &quot;none&quot; with initial letter lower case. Similar to {@link #NONE}
     * .
     */
    String NONE_LOWER_STRING = "-8631";

    /**
     * NONE_LOWER (-8631) and NONE (-8589) are separate codes 42 apart. Picking one or the other is
     * the only place in this interface where the capitalisation is chosen.
     */
    int NONE_LOWER = -8631;

    /** &quot;No warnings occurred during translation&quot; */
    String NO_WARNINGS_OCCURRED_DURING_ANALYSIS_STRING = "-8630";

    int NO_WARNINGS_OCCURRED_DURING_ANALYSIS = -8630;

    /**
     * &quot;Results are not signed by an authority.&quot;
     */
    String RESULTS_NOT_SIGNED_STRING = "-8629";

    int RESULTS_NOT_SIGNED = -8629;

    /**
     * &quot;Results do not have a valid certification.&quot;
     */
    String RESULTS_CERTIFICATION_NOT_VALID_STRING = "-8628";

    int RESULTS_CERTIFICATION_NOT_VALID = -8628;

    /**
     * &quot;Results do not have a complete valid certification.&quot;
     */
    String RESULTS_CERTIFICATION_PARTIALLY_VALID_STRING = "-8627";

    int RESULTS_CERTIFICATION_PARTIALLY_VALID = -8627;

    /**
     * &quot;Results have a valid certification.&quot;
     */
    String RESULTS_CERTIFICATION_VALID_STRING = "-8626";

    int RESULTS_CERTIFICATION_VALID = -8626;

    /** &quot;signature&quot; */
    String SIGNATURE_STRING = "-8625";

    int SIGNATURE = -8625;

    /** &quot;invalid&quot; */
    String INVALID_STRING = "-8624";

    int INVALID = -8624;

    /** &quot;valid&quot; */
    String VALID_STRING = "-8623";

    int VALID = -8623;

    /** &quot;has&quot; */
    String HAS_STRING = "-8622";

    int HAS = -8622;

    /** &quot;is not signed&quot; */
    String IS_NOT_SIGNED_STRING = "-8621";

    int IS_NOT_SIGNED = -8621;

    /** &quot;The Rules files are not signed by an authority.&quot; */
    String RULES_FILES_NOT_SIGNED_STRING = "-8620";

    int RULES_FILES_NOT_SIGNED = -8620;

    /** &quot;There were no custom Rules used in this scan.&quot; */
    String THERE_WERE_NO_CUSTOM_RULES_USED_IN_THIS_SCAN_STRING = "-8619";

    int THERE_WERE_NO_CUSTOM_RULES_USED_IN_THIS_SCAN = -8619;

    /** &quot;Rules signature:&quot; */
    String RULES_SIGNATURE_STRING = "-8618";

    int RULES_SIGNATURE = -8618;

    /** &quot;There are no results in this project.&quot; */
    String NO_RESULTS_IN_PROJECT_STRING = "-8617";

    int NO_RESULTS_IN_PROJECT = -8617;

    /** &quot;Results signature*:&quot; */
    String RESULTS_SIGNATURE_STRING = "-8616";

    int RESULTS_SIGNATURE = -8616;

    /** &quot;Result certification was not performed during this scan.&quot; */
    String RESULTS_CERTIFICATION_NOT_PERFORMED_STRING = "-8615";

    int RESULTS_CERTIFICATION_NOT_PERFORMED = -8615;

    /**
     * &quot;There were no library directories specified during translation.&quot;
     */
    String NO_LIBDIRS_SPECIFIED_DURING_TRANSLATION_STRING = "-8614";

    int NO_LIBDIRS_SPECIFIED_DURING_TRANSLATION = -8614;

    /**
     * &quot;There were no classpath entries specified during
     * translation.&quot;
     */
    String NO_CLASSPATH_SPECIFIED_DURING_TRANSLATION_STRING = "-8613";

    int NO_CLASSPATH_SPECIFIED_DURING_TRANSLATION = -8613;

    /**
     * &quot;No recommendation is available for this issue.&quot;
     */
    String NO_RECOMMENDATION_AVAILABLE_FOR_THIS_ISSUE_STRING = "-8612";

    int NO_RECOMMENDATION_AVAILABLE_FOR_THIS_ISSUE = -8612;

    /** &quot;function call&quot; */
    String FUNCTION_CALL_STRING = "-8611";

    int FUNCTION_CALL = -8611;

    /** &quot;or&quot; */
    String OR_STRING = "-8610";

    int OR = -8610;

    /** &quot;no filters&quot; */
    String NO_FILTERS_STRING = "-8609";

    int NO_FILTERS = -8609;

    /** &quot;and&quot; */
    String AND_STRING = "-8608";

    /**
     * AND, OR, IS, TO, FROM and similar short names are ordinary words. A class that implements
     * this interface and another interface declaring the same name gets an ambiguous-reference
     * compile error when it uses the bare name. Qualifying it as ModelMessageCodes.AND avoids
     * that.
     */
    int AND = -8608;

    /** &quot;rule id&quot; */
    String RULE_ID_STRING = "-8607";

    int RULE_ID = -8607;

    /** &quot;to&quot; */
    String TO_STRING = "-8606";

    int TO = -8606;

    /** &quot;from&quot; */
    String FROM_STRING = "-8605";

    int FROM = -8605;

    /** &quot;changed&quot; */
    String CHANGED_STRING = "-8604";

    int CHANGED = -8604;

    /** &quot;visibility filters&quot; */
    String VISIBILITY_FILTERS_STRING = "-8603";

    int VISIBILITY_FILTERS = -8603;

    /** &quot;audit guide visibility filters&quot; */
    String AUDIT_GUIDE_VISIBILITY_FILTERS_STRING = "-8602";

    int AUDIT_GUIDE_VISIBILITY_FILTERS = -8602;

    /** &quot;folder filters&quot; */
    String FOLDER_FILTERS_STRING = "-8601";

    int FOLDER_FILTERS = -8601;

    /** &quot;folder definition filters&quot; */
    String FOLDER_DEFINITION_FILTERS_STRING = "-8600";

    int FOLDER_DEFINITION_FILTERS = -8600;

    /**
     * &quot;is not&quot;
     */
    String IS_NOT_STRING = "-8599";

    int IS_NOT = -8599;

    /**
     * IS (-8590) and IS_NOT (-8599) are 9 apart, while IS_IN_RANGE here and IS_NOT_IN_RANGE
     * (-8710) are 112 apart. This pair is declared with the int first; order inside a pair has no
     * effect, since each value is its own literal.
     */
    int IS_IN_RANGE = -8598;

    String IS_IN_RANGE_STRING = "-8598";

    /**
     * &quot;matches&quot;
     */
    String MATCHES_STRING = "-8597";

    int MATCHES = -8597;

    /**
     * &quot;analysis history&quot;
     */
    String ANALYSIS_HISTORY_STRING = "-8596";

    int ANALYSIS_HISTORY = -8596;

    /**
     * &quot;has TraceNode&quot;
     */
    String HAS_TRACENODE_STRING = "-8595";

    int HAS_TRACENODE = -8595;

    /**
     * &quot;matches regex&quot;
     */
    String MATCHES_REGEX_STRING = "-8594";

    int MATCHES_REGEX = -8594;

    /**
     * &quot;contains&quot;
     */
    String CONTAINS_STRING = "-8593";

    int CONTAINS = -8593;

    /**
     * &quot;has ruleID&quot;
     */
    String HAS_RULEID_STRING = "-8592";

    int HAS_RULEID = -8592;

    /**
     * &quot;is in threaded value&quot;
     */
    String IS_IN_THREADED_VALUE_STRING = "-8591";

    int IS_IN_THREADED_VALUE = -8591;

    /**
     * &quot;is&quot;
     */
    String IS_STRING = "-8590";

    int IS = -8590;

    /**
     * &quot;none&quot; with initial letter upper case.
     */
    String NONE_STRING = "-8589";

    int NONE = -8589;

    /**
     * &quot;then hide issue&quot;
     */
    String THEN_HIDE_ISSUE_STRING = "-8588";

    int THEN_HIDE_ISSUE = -8588;

    /**
     * &quot;disabled&quot;
     */
    String DISABLED_STRING = "-8587";

    int DISABLED = -8587;

    /**
     * &quot;then set folder to&quot;
     */
    String THEN_SET_FOLDER_TO_STRING = "-8586";

    int THEN_SET_FOLDER_TO = -8586;

    /** &quot;URL&quot; */
    String SEARCH_URL_STRING = "-8585";

    int SEARCH_URL = -8585;

    String SEARCH_SOURCE_LINE_NUMBER_STRING = "-8584";

    int SEARCH_SOURCE_LINE_NUMBER = -8584;

    /** &quot;Remediation&quot; */
    String SEARCH_REMEDIATION_STRING = "-8583";

    int SEARCH_REMEDIATION = -8583;

    /** &quot;Covered by defender&quot; */
    String SEARCH_COVERED_DEFENDER_STRING = "-8582";

    int SEARCH_COVERED_DEFENDER = -8582;

    /** &quot;STIG v2&quot; */
    String SEARCH_STIG2_STRING = "-8581";

    int SEARCH_STIG2 = -8581;

    /** &quot;PCI v1.2&quot; */
    String SEARCH_PCI1_2_STRING = "-8580";

    int SEARCH_PCI1_2 = -8580;

    /** &quot;PCI v1.1&quot; */
    String SEARCH_PCI1_1_STRING = "-8579";

    int SEARCH_PCI1_1 = -8579;

    /** &quot;OWASP 2007&quot; */
    String SEARCH_OWASP2007_STRING = "-8578";

    int SEARCH_OWASP2007 = -8578;

    /** &quot;OWASP 2004&quot; */
    String SEARCH_OWASP2004_STRING = "-8577";

    int SEARCH_OWASP2004 = -8577;

    /** &quot;CWE&quot; */
    String SEARCH_CWE_STRING = "-8576";

    int SEARCH_CWE = -8576;

    /** &quot;Shared sink&quot; */
    String SHARED_SINK_STRING = "-8575";

    int SHARED_SINK = -8575;

    /** &quot;Line numer&quot; */
    String SEARCH_LINE_NUMBER_STRING = "-8574";

    int SEARCH_LINE_NUMBER = -8574;

    /** &quot;Primary:&quot; */
    String SEARCH_PRIMARY_STRING = "-8573";

    int SEARCH_PRIMARY = -8573;

    /** &quot;Authentication key not set.&quot; */
    int FM_AUTHENTICATION_KEY_NOT_SET = -8472;

    /**
     * FM_AUTHENTICATION_KEY_NOT_SET at -8472 starts a new block. It follows a run of one hundred
     * unassigned numbers, -8572 through -8473, after SEARCH_PRIMARY at -8573.
     */
    String FM_AUTHENTICATION_KEY_NOT_SET_STRING = "-8472";

    /**
     * &quot;Upload check quickscan is enabled, the quickscan will not be
     * uploaded to QF. Do you want to continue uploading project to AWB.
     * &quot;
     */
    String UPLOAD_CHECK_QUICKSCAN_ENABLED_STRING = "-8471";

    int UPLOAD_CHECK_QUICKSCAN_ENABLED = -8471;

    /**
     * &quot;Failed to upload the FPR file to remote server.&quot;
     */
    String FPR_UPLOAD_FAILED_STRING = "-8470";

    int FPR_UPLOAD_FAILED = -8470;

    /** &quot;Audit Guide&quot; */
    String AUDIT_GUIDE_DIALOG_TITLE_STRING = "-8469";

    int AUDIT_GUIDE_DIALOG_TITLE = -8469;

    /** &quot;Audit guide filters&quot; */
    String AUDIT_GUIDE_FILTERS_ACTION_STRING = "-8468";

    int AUDIT_GUIDE_FILTERS_ACTION = -8468;

    /** &quot;Discard rule updates?&quot; */
    String IDV_SAVE_CHANGES_WARNING_STRING = "-8467";

    int IDV_SAVE_CHANGES_WARNING = -8467;

    /** &quot;Cancel comment&quot; */
    String TOOLTIP_CANCEL_COMMENT_STRING = "-8466";

    int TOOLTIP_CANCEL_COMMENT = -8466;

    /** &quot;Commit comment&quot; */
    String TOOLTIP_COMMIT_COMMENT_STRING = "-8465";

    int TOOLTIP_COMMIT_COMMENT = -8465;

    /** &quot;Assessor&quot; */
    String LICENSE_FEATURE_ASSESSOR_STRING = "-8464";

    int LICENSE_FEATURE_ASSESSOR = -8464;

    int RES_ANALYSIS_TYPE = -8463;

    String RES_ANALYSIS_TYPE_STRING = "-8463";

    /** &quot;Invalid XML.&quot; */
    String ERROR_PARSING_USERASSIGNMENT_STRING = "-8462";

    int ERROR_PARSING_USERASSIGNMENT = -8462;

    /** &quot;Trace&quot; */
    String SEARCH_TRACENODE_STRING = "-8461";

    int SEARCH_TRACENODE = -8461;

    /** &quot;Sink context&quot; */
    String SEARCH_SINKCONTEXT_STRING = "-8460";

    int SEARCH_SINKCONTEXT = -8460;

    /** &quot;Source context&quot; */
    String SEARCH_SOURCECONTEXT_STRING = "-8459";

    int SEARCH_SOURCECONTEXT = -8459;

    /** &quot;High&quot; */
    String HIGH_STRING = "-8458";

    /**
     * HIGH (-8458), LOW (-8451) and MEDIUM (-8450) are not ordered by level. MEDIUM is the highest
     * number and HIGH the lowest, and CRITICAL is -8699, far from all three. No severity can be
     * compared through these values.
     */
    int HIGH = -8458;

    /** &quot;Issue State&quot; */
    String ISSUE_STATE_STRING = "-8457";

    int ISSUE_STATE = -8457;

    /** &quot;Fortify priority&quot; */
    String FORTIFY_PRIORITY_STRING = "-8456";

    int FORTIFY_PRIORITY = -8456;

    /** &quot;OI&quot; */
    String OI_VALUE_STRING = "-8455";

    int OI_VALUE = -8455;

    /** &quot;NAI&quot; */
    String NAI_VALUE_STRING = "-8454";

    int NAI_VALUE = -8454;

    /** &quot;Dynamic confidence&quot; */
    String SEARCH_DYAMIC_CONF_STRING = "-8453";

    int SEARCH_DYAMIC_CONF = -8453;

    /** &quot;assignment&quot; */
    String ASSIGNMENT_STRING = "-8452";

    int ASSIGNMENT = -8452;

    /** &quot;Low&quot; */
    String LOW_STRING = "-8451";

    int LOW = -8451;

    /** &quot;Medium&quot; */
    String MEDIUM_STRING = "-8450";

    int MEDIUM = -8450;

    /** &quot;Analysis&quot; */
    String LICENSE_FEATURE_SCA_ANALYSIS_STRING = "-8449";

    int LICENSE_FEATURE_SCA_ANALYSIS = -8449;

    /** &quot;Invalid source archive&quot; */
    String ERROR_INVALID_SOURCE_ARCHIVE_STRING = "-8448";

    int ERROR_INVALID_SOURCE_ARCHIVE = -8448;

    /** &quot;Missing source&quot; */
    String ERROR_MISSING_SOURCE_STRING = "-8447";

    int ERROR_MISSING_SOURCE = -8447;

    /** &quot;How do you want to proceed?&quot; */
    String AG_QUESTION_TITLE_STRING = "-8446";

    int AG_QUESTION_TITLE = -8446;

    /**
     * &quot;The organization's audit guide has been updated. Updates will take
     * effect on your next SCA scan.&quot;
     */
    String AG_INSTRUCTIONS_STRING = "-8445";

    int AG_INSTRUCTIONS = -8445;

    /** &quot;Uploading to QF.&quot; */
    String UPLOAD_FM_AUTH_STRING = "-8444";

    int UPLOAD_FM_AUTH = -8444;

    /**
     * &quot;The remote Audit Workbench encryption key has not been
     * initialized.&quot;
     */
    String UPLOAD_INIT_REMOTE_KEY_STRING = "-8443";

    int UPLOAD_INIT_REMOTE_KEY = -8443;

    /**
     * &quot;You cannot upload a QuickScan.&quot;
     */
    String UPLOAD_ERROR_NO_PROJECT_STRING = "-8442";

    int UPLOAD_ERROR_NO_PROJECT = -8442;

    /** &quot;Uploaded to QF successfully.&quot; */
    String UPLOAD_SUCCESS_STRING = "-8441";

    int UPLOAD_SUCCESS = -8441;

    /** &quot;Uploading to the QF Server...&quot; */
    String UPLOAD_IN_PROGRESS_STRING = "-8440";

    int UPLOAD_IN_PROGRESS = -8440;

    /** &quot;Upload Translation Data Initialization&quot; */
    String UPLOAD_TS_TITLE_STRING = "-8439";

    int UPLOAD_TS_TITLE = -8439;

    /** &quot;Choose project to upload to:&quot; */
    String CHOOSE_PROJECT_STRING = "-8438";

    int CHOOSE_PROJECT = -8438;

    /** &quot;Create new project...&quot; */
    String UPLOAD_NEW_PROJECT_STRING = "-8437";

    int UPLOAD_NEW_PROJECT = -8437;

    /** &quot;Upload to QF&quot; */
    String UPLOAD_FPR_STRING = "-8436";

    int UPLOAD_FPR = -8436;

    /**
     * These lines interleave two pairs: the ints for -8435 and -8434 come first, then the Strings
     * for -8435 and -8434. Adjacent lines therefore do not belong to the same pair. When
     * renumbering, match each String to its int by name, not by position.
     */
    int LAUNCHER_ARGS = -8435;

    /** &quot;Additional options&quot; */
    int ADDITIONAL_OPTIONS = -8434;

    /**
     * This String belongs to LAUNCHER_ARGS, declared two lines above, not to ADDITIONAL_OPTIONS
     * just before it. Its value must stay equal to LAUNCHER_ARGS, -8435.
     */
    String LAUNCHER_ARGS_STRING = "-8435";

    String ADDITIONAL_OPTIONS_STRING = "-8434";

    /**
     * &quot;Bad build ID&quot;
     */
    String POOR_BUILDID_STRING = "-8433";

    int POOR_BUILDID = -8433;

    /** &quot;Remote public key not available.&quot; */
    String RPU_MISSING_KEY_STRING = "-8432";

    int RPU_MISSING_KEY = -8432;

    /** &quot;Accept key?&quot; */
    String RPU_PROMPT_ACCEPT_KEY_STRING = "-8431";

    int RPU_PROMPT_ACCEPT_KEY = -8431;

    /**
     * &quot;You have cancelled the migration process. The model will be read
     * only.&quot;
     */
    String MIGRATION_CANCELLED_STRING = "-8430";

    int MIGRATION_CANCELLED = -8430;

    /**
     * &quot;Multiple contributors to the audit project have updated this audit.
     * Please refer to the audit history to review the changes made by other
     * users during this audit session.&quot;
     */
    String MIGRATION_WARNING_STRING = "-8429";

    int MIGRATION_WARNING = -8429;

    /**
     * &quot;Audience&quot;
     */
    String SEARCH_AUDIENCE_STRING = "-8428";

    int SEARCH_AUDIENCE = -8428;

    /**
     * From TAG_IN_USE to SEARCH_SUPPRESSED the numbers run -8427 to -8416 without gaps, and most
     * pairs here are declared with the int first.
     */
    String TAG_IN_USE_STRING = "-8427";

    int TAG_IN_USE = -8427;

    int DELETE_FILTER_WARNING = -8426;

    String DELETE_FILTER_WARNING_STRING = "-8426";

    int DELETE_FILTERS = -8425;

    String DELETE_FILTERS_STRING = "-8425";

    int CONFLICT_REMOVE_TAG = -8424;

    String CONFLICT_REMOVE_TAG_STRING = "-8424";

    int DELETE_FILTERSET = -8423;

    String DELETE_FILTERSET_STRING = "-8423";

    int RESET_TEMPLATE = -8422;

    String RESET_TEMPLATE_STRING = "-8422";

    int CANT_DELETE_ALL_FILTERSETS = -8421;

    String CANT_DELETE_ALL_FILTERSETS_STRING = "-8421";

    int SEARCH_STATUS = -8420;

    String SEARCH_STATUS_STRING = "-8420";

    /**
     * The three STATUS_ codes, -8419 to -8417, follow the same order as RES_REVIEWED,
     * RES_UNDER_REV and RES_NOT_REV, -7152 to -7150. Each STATUS_ code is its RES_ counterpart
     * minus 1267; for example, -7151 - 1267 = -8418 for under review. Inserting a code into either
     * run breaks that offset.
     */
    int STATUS_REVIEWED = -8419;

    String STATUS_REVIEWED_STRING = "-8419";

    int STATUS_UNDER_REVIEW = -8418;

    String STATUS_UNDER_REVIEW_STRING = "-8418";

    int STATUS_UNREVIEWED = -8417;

    String STATUS_UNREVIEWED_STRING = "-8417";

    int SEARCH_SUPPRESSED = -8416;

    String SEARCH_SUPPRESSED_STRING = "-8416";

    /**
     * The String-first order resumes here; the values continue the same unbroken run up to -8412.
     */
    String ISSUELIST_SUBSECTION_REFINEMENT_STRING = "-8415";

    int ISSUELIST_SUBSECTION_REFINEMENT = -8415;

    String ISSUELIST_SUBSECTION_TITLE_STRING = "-8414";

    int ISSUELIST_SUBSECTION_TITLE = -8414;

    String AUDITGUIDE_HIDE_STRING = "-8413";

    int AUDITGUIDE_HIDE = -8413;

    String CANT_DELETE_ALL_FOLDERS_STRING = "-8412";

    int CANT_DELETE_ALL_FOLDERS = -8412;

    /**
     * &quot;Source File&quot;.
     */
    String SEARCH_SOURCEFILE_STRING = "-8411";

    int SEARCH_SOURCEFILE = -8411;

    /**
     * &quot;Source File&quot;.
     */
    String RES_SOURCEFILE_STRING = "-8410";

    /**
     * SEARCH_SOURCEFILE (-8411) and RES_SOURCEFILE (-8410) carry the same described text but are
     * different numbers. One cannot replace the other in a comparison or a switch.
     */
    int RES_SOURCEFILE = -8410;

    /**
     * The int-first order resumes from here to SEARCH_PRIMARY_RULE, covering the unbroken run
     * -8409 to -8389.
     */
    int NO_BUILD_LABEL = -8409;

    String NO_BUILD_LABEL_STRING = "-8409";

    int NO_BUILD_ID = -8408;

    String NO_BUILD_ID_STRING = "-8408";

    int UNSUPPORTED_FORMAT = -8407;

    String UNSUPPORTED_FORMAT_STRING = "-8407";

    int ERROR_PARSING_FILTERTEMPLATE = -8406;

    String ERROR_PARSING_FILTERTEMPLATE_STRING = "-8406";

    int LICENSE_FEATURE_VSPLUGINS = -8405;

    String LICENSE_FEATURE_VSPLUGINS_STRING = "-8405";

    int NO_RULEPACKS = -8404;

    String NO_RULEPACKS_STRING = "-8404";

    /**
     * &quot;Audit Project {0} was modified in the previous scan to a newer
     * format. Running AWB again will update this format.&quot;
     */
    int MSG_SCANUPDATE = -8403;

    String MSG_SCANUPDATE_STRING = "-8403";

    /**
     * &quot;The audit project has been updated. You must update the last
     * selected Fortify Project Template before you can create a new Fortify
     * Project Template from the new audit project.&quot;
     */
    int AUDIT_PROJECT = -8402;

    /**
     * String equivalent of {@value #AUDIT_PROJECT}.
     */
    String AUDIT_PROJECT_STRING = "-8402";

    /** &quot;Eclipse&quot; */
    int LICENSE_FEATURE_ECLIPSE = -8401;

    String LICENSE_FEATURE_ECLIPSE_STRING = "-8401";

    /** &quot;AWB&quot; */
    int LICENSE_FEATURE_AWB = -8400;

    String LICENSE_FEATURE_AWB_STRING = "-8400";

    int AUDIT_PROJ_DESC = -8399;

    String AUDIT_PROJ_DESC_STRING = "-8399";

    int SELECT_AUDIT_PROJECT = -8398;

    String SELECT_AUDIT_PROJECT_STRING = "-8398";

    int SEARCH_INSTRUCTIONS = -8397;

    String SEARCH_INSTRUCTIONS_STRING = "-8397";

    int DEFAULT_FILED = -8396;

    String DEFAULT_FILED_STRING = "-8396";

    int GENERATE_FILTER = -8395;

    String GENERATE_FILTER_STRING = "-8395";

    int WHY_HIDDEN = -8394;

    String WHY_HIDDEN_STRING = "-8394";

    int WHY = -8393;

    String WHY_STRING = "-8393";

    int SCAN_COMPLETE = -8392;

    String SCAN_COMPLETE_STRING = "-8392";

    int SCAN_FAILED = -8391;

    String SCAN_FAILED_STRING = "-8391";

    /**
     * &quot;Fortify Software&quot;
     */
    int FORTIFY_SOFTWARE = -8390;

    String FORTIFY_SOFTWARE_STRING = "-8390";

    /**
     * -8389 ends this run. The next code, SEARCH_AUDITED, is -8338, which leaves the fifty numbers
     * -8388 through -8339 unassigned.
     */
    int SEARCH_PRIMARY_RULE = -8389;

    String SEARCH_PRIMARY_RULE_STRING = "-8389";

    /**
     * &quot;Audited&quot;
     */
    String SEARCH_AUDITED_STRING = "-8338";

    int SEARCH_AUDITED = -8338;

    /** &quot;No&quot; */
    String RES_NO_STRING = "-8337";

    int RES_NO = -8337;

    /** &quot;Yes&quot; */
    String RES_YES_STRING = "-8336";

    int RES_YES = -8336;

    /** &quot;Kingdom&quot; */
    String SEARCH_KINGDOM_STRING = "-8335";

    int SEARCH_KINGDOM = -8335;

    /** &quot;Unknown custom tag&quot; */
    String UNKNOWN_CUSTOM_TAG_STRING = "-8334";

    int UNKNOWN_CUSTOM_TAG = -8334;

    /** &quot;An error ocurred reading&quot; */
    String ERROR_READING_STRING = "-8333";

    int ERROR_READING = -8333;

    /** &quot;User (comment)&quot; */
    String SEARCH_COMMENT_USER_STRING = "-8332";

    int SEARCH_COMMENT_USER = -8332;

    /** &quot;User (history)&quot; */
    String SEARCH_HISTORY_USER_STRING = "-8331";

    int SEARCH_HISTORY_USER = -8331;

    /** &quot;Error parsing XML&quot; */
    String ERROR_PARSING_XML_STRING = "-8330";

    int ERROR_PARSING_XML = -8330;

    /** &quot;Hidden&quot; */
    String RES_HIDDEN_STRING = "-8329";

    int RES_HIDDEN = -8329;

    /** &quot;Issue Status&quot; */
    String ISSUE_STATUS_STRING = "-8328";

    int ISSUE_STATUS = -8328;

    /** &quot;(Engine priority)&quot; */
    String ENGINE_PRIORITY_STRING = "-8327";

    /**
     * After -8327 the numbering jumps to -7337, leaving -8326 through -7338, 989 numbers,
     * unassigned. The ANALYZER_ codes that follow run -7337 to -7330 without a gap.
     */
    int ENGINE_PRIORITY = -8327;

    /** &quot;Analyzer&quot;: custom */
    int ANALYZER_CUSTOM = -7337;

    /** String equivalent of {@link #ANALYZER_CUSTOM}. */
    String ANALYZER_CUSTOM_STRING = "-7337";

    /** &quot;Analyzer&quot;: removed */
    int ANALYZER_REMOVED = -7336;

    /** String equivalent of {@link #ANALYZER_REMOVED}. */
    String ANALYZER_REMOVED_STRING = "-7336";

    /** &quot;Analyzer&quot;: statistical */
    int ANALYZER_STATISTICAL = -7335;

    /** String equivalent of {@link #ANALYZER_STATISTICAL}. */
    String ANALYZER_STATISTICAL_STRING = "-7335";

    /** &quot;Analyzer&quot;: pen-test */
    int ANALYZER_PENTEST = -7334;

    /** String equivalent of {@link #ANALYZER_PENTEST}. */
    String ANALYZER_PENTEST_STRING = "-7334";

    /** &quot;Analyzer&quot;: null-ptr */
    int ANALYZER_NULLPTR = -7333;

    /** String equivalent of {@link #ANALYZER_NULLPTR}. */
    String ANALYZER_NULLPTR_STRING = "-7333";

    /** &quot;Analyzer&quot;: tracer */
    int ANALYZER_TRACER_INTEGRATION = -7332;

    /** String equivalent of {@link #ANALYZER_TRACER_INTEGRATION}. */
    String ANALYZER_TRACER_INTEGRATION_STRING = "-7332";

    /** &quot;Analyzer&quot;: buffer */
    int ANALYZER_BUFFER = -7331;

    /** String equivalent of {@link #ANALYZER_BUFFER}. */
    String ANALYZER_BUFFER_STRING = "-7331";

    /** &quot;Analyzer&quot;: content */
    int ANALYZER_CONTENT = -7330;

    /** String equivalent of {@link #ANALYZER_CONTENT}. */
    String ANALYZER_CONTENT_STRING = "-7330";

    /** &quot;Manual review&quot; Header for a report */
    int RES_MANUAL_FINDINGS = -7329;

    /** String equivalent of {@link #RES_MANUAL_FINDINGS}. */
    String RES_MANUAL_FINDINGS_STRING = "-7329";

    /** &quot;Merging audit models caused further disambiguation (conflict).&quot; */
    int AUDIT_MERGE_CONFLICT = -7328;

    /**
     * String equivalent of {@link #AUDIT_MERGE_CONFLICT}.
     */
    String AUDIT_MERGE_CONFLICT_STRING = "-7328";

    /** &quot;Invalid audit project version.&quot; */
    int INVALID_AUDIT_VERSION = -7327;

    /**
     * String equivalent of {@link #INVALID_AUDIT_VERSION}.
     */
    String INVALID_AUDIT_VERSION_STRING = "-7327";

    /**
     * &quot;Initializing navigation panel...&quot;
     */
    int INITIALIZING_NAVIGATION = -7326;

    /** String equivalent of {@link #INITIALIZING_NAVIGATION}. */
    String INITIALIZING_NAVIGATION_STRING = "-7326";

    /** &quot;Loading audit project...&quot; */
    int LOADING_AUDIT_PROJECT = -7325;

    /**
     * String equivalent of {@link #LOADING_AUDIT_PROJECT}.
     */
    String LOADING_AUDIT_PROJECT_STRING = "-7325";

    /** &quot;Error loading the project: {0}&quot; */
    int ERROR_LOADING = -7324;

    /**
     * String equivalent of {@link #ERROR_LOADING}.
     */
    String ERROR_LOADING_STRING = "-7324";

    /**
     * &quot;Loading additional audit data...&quot;
     */
    int LOADING_AUDIT_INFO = -7323;

    /**
     * String equivalent of {@link #LOADING_AUDIT_INFO}.
     */
    String LOADING_AUDIT_INFO_STRING = "-7323";

    /**
     * &quot;Validating and verifying result certification...&quot;
     */
    int VERIFYING_RESULT_CERT = -7322;

    /** String equivalent of {@link #VERIFYING_RESULT_CERT}. */
    String VERIFYING_RESULT_CERT_STRING = "-7322";

    /**
     * &quot;Initializing project...&quot;
     */
    int INIT_PROJECT = -7321;

    /**
     * String equivalent of {@link #INIT_PROJECT}.
     */
    String INIT_PROJECT_STRING = "-7321";

    /** &quot;Invalid FPR file structure&quot; */
    int INVALID_FPR_STRUCTURE = -7320;

    /** String equivalent of {@link #INVALID_FPR_STRUCTURE}. */
    String INVALID_FPR_STRUCTURE_STRING = "-7320";

    /**
     * &quot;Audit Workbench&quot;
     */
    String RES_INFO_POPUP_TITLE_STRING = "-7319";

    /**
     * RES_INFO_POPUP_TITLE, RES_WARNING_POPUP_TITLE and RES_ERROR_POPUP_TITLE (-7319, -7318,
     * -7317) are three codes even though their comments give the same title. Each must be used
     * where its own kind of popup is meant.
     */
    int RES_INFO_POPUP_TITLE = -7319;

    /**
     * &quot;Audit Workbench&quot;
     */
    String RES_WARNING_POPUP_TITLE_STRING = "-7318";

    int RES_WARNING_POPUP_TITLE = -7318;

    /**
     * &quot;Audit Workbench&quot;
     */
    String RES_ERROR_POPUP_TITLE_STRING = "-7317";

    int RES_ERROR_POPUP_TITLE = -7317;

    /**
     * &quot;Cut&quot;
     */
    String RES_CONTEXTMENU_CUT_STRING = "-7316";

    int RES_CONTEXTMENU_CUT = -7316;

    /**
     * &quot;Paste&quot;
     */
    String RES_CONTEXTMENU_PASTE_STRING = "-7315";

    int RES_CONTEXTMENU_PASTE = -7315;

    String GROUP_BY_CATEGORY_ANALYZER_STRING = "-7314";

    int GROUP_BY_CATEGORY_ANALYZER = -7314;

    /**
     * &quot;Copy&quot;
     */
    String RES_CONTEXTMENU_COPY_STRING = "-7313";

    int RES_CONTEXTMENU_COPY = -7313;

    /**
     * &quot;Recent&quot;
     */
    String MENU_RECENT_STRING = "-7312";

    int MENU_RECENT = -7312;

    /**
     * &quot;Package:&quot;
     */
    String SEARCH_PACKAGE_STRING = "-7311";

    int SEARCH_PACKAGE = -7311;

    /**
     * &quot;Hide Issue&quot;
     */
    String HIDE_ISSUE_STRING = "-7310";

    int HIDE_ISSUE = -7310;

    /**
     * &quot;Set Folder&quot;
     */
    String SET_FOLDER_STRING = "-7309";

    int SET_FOLDER = -7309;

    /**
     * &quot;RuleID:&quot;
     */
    String SEARCH_RULEID_STRING = "-7308";

    int SEARCH_RULEID = -7308;

    /**
     * &quot;Min Conf:&quot;
     */
    String SEARCH_MINCONF_STRING = "-7307";

    int SEARCH_MINCONF = -7307;

    /**
     * &quot;Max Conf:&quot;
     */
    String SEARCH_MAXCONF_STRING = "-7306";

    int SEARCH_MAXCONF = -7306;

    /**
     * &quot;Max Nodes:&quot;
     */
    String SEARCH_MAXNODES_STRING = "-7305";

    int SEARCH_MAXNODES = -7305;

    /**
     * &quot;Trace:&quot;
     */
    String SEARCH_TRACE_STRING = "-7304";

    int SEARCH_TRACE = -7304;

    /**
     * &quot;Taint Flags:&quot;
     */
    String SEARCH_TAINT_STRING = "-7303";

    int SEARCH_TAINT = -7303;

    /**
     * &quot;Source:&quot;
     */
    String SEARCH_SOURCE_STRING = "-7302";

    int SEARCH_SOURCE = -7302;

    /**
     * &quot;Sink:&quot;
     */
    String SEARCH_SINK_STRING = "-7301";

    int SEARCH_SINK = -7301;

    /**
     * &quot;File:&quot;
     */
    String SEARCH_FILE_STRING = "-7300";

    int SEARCH_FILE = -7300;

    /**
     * &quot;Comments:&quot;
     */
    String SEARCH_COMMENTS_STRING = "-7299";

    int SEARCH_COMMENTS = -7299;

    /**
     * &quot;Category:&quot;
     */
    String SEARCH_CAT_STRING = "-7298";

    int SEARCH_CAT = -7298;

    /**
     * &quot;Analyzer:&quot;
     */
    String SEARCH_ANALYZER_STRING = "-7297";

    int SEARCH_ANALYZER = -7297;

    /**
     * &quot;Severity:&quot;
     */
    String SEARCH_SEVERITY_STRING = "-7296";

    int SEARCH_SEVERITY = -7296;

    /**
     * &quot;Confidence:&quot;
     */
    String SEARCH_CONFIDENCE_STRING = "-7294";

    /**
     * -7295 is unassigned; SEARCH_SEVERITY above is -7296 and this code is -7294.
     */
    int SEARCH_CONFIDENCE = -7294;

    /**
     * &quot;Analysis:&quot;
     */
    String SEARCH_ANALYSIS_STRING = "-7293";

    int SEARCH_ANALYSIS = -7293;

    /**
     * &quot;No folders available for current domain.\n\nAdd New Folder...&quot;
     */
    String RES_ERROR_NO_FOLDER_STRING = "-7289";

    /**
     * -7292 through -7290 are unassigned between SEARCH_ANALYSIS (-7293) and this code.
     */
    int RES_ERROR_NO_FOLDER = -7289;

    /**
     * &quot;Select Table Columns...&quot;
     */
    String RES_CONTEXTMENU_SELECTTABLECOLUMNS_STRING = "-7288";

    int RES_CONTEXTMENU_SELECTTABLECOLUMNS = -7288;

    /**
     * &quot;Goto XML&quot;
     */
    String RES_CONTEXTMENU_GOTOXML_STRING = "-7287";

    int RES_CONTEXTMENU_GOTOXML = -7287;

    /**
     * &quot;Custom grouping order&quot;
     */
    String CUSTOM_GROUP_ORDER_STRING = "-7286";

    int CUSTOM_GROUP_ORDER = -7286;

    /**
     * &quot;Types&quot;
     */
    String CUSTOM_GROUP_TYPES_STRING = "-7285";

    int CUSTOM_GROUP_TYPES = -7285;

    /**
     * &quot;Grouping Name:&quot;
     */
    String CUSTOM_GROUP_NAME_STRING = "-7284";

    int CUSTOM_GROUP_NAME = -7284;

    /**
     * &quot;Edit Allocation Types&quot;
     */
    String EDIT_CUSTOM_GROUPINGS_STRING = "-7283";

    int EDIT_CUSTOM_GROUPINGS = -7283;

    /**
     * &quot;Edit Suppression Direction&quot;
     */
    String DIALOG_TITLE_DIRECTION_STRING = "-7282";

    int DIALOG_TITLE_DIRECTION = -7282;

    /**
     * &quot;Enter New Value&quot;
     */
    String ENTER_NEW_VALUE_STRING = "-7281";

    int ENTER_NEW_VALUE = -7281;

    /**
     * &quot;Create new suppression direction:&quot;
     */
    String CREATE_TAG_DIRECTION_STRING = "-7280";

    int CREATE_TAG_DIRECTION = -7280;

    /**
     * &quot;Create New...&quot;
     */
    String CREATE_NEW_STRING = "-7279";

    int CREATE_NEW = -7279;

    /**
     * &quot;1 out of {0} issues selected&quot;
     */
    String RES_MULT_ISSUES_SELECTED_STRING = "-7278";

    int RES_MULT_ISSUES_SELECTED = -7278;

    /**
     * &quot;{0} groups&quot;
     */
    String RES_MULT_GROUPS_STRING = "-7277";

    int RES_MULT_GROUPS = -7277;

    /**
     * &quot;Grouping:&quot;
     */
    String DETAILS_LOC_GROUP_STRING = "-7276";

    int DETAILS_LOC_GROUP = -7276;

    /**
     * &quot;Index of&quot;
     */
    String INDEX_OF_STRING = "-7275";

    int INDEX_OF = -7275;

    /**
     * &quot;Scan Update&quot;
     */
    String SCAN_MAIN_TITLE_STRING = "-7274";

    int SCAN_MAIN_TITLE = -7274;

    /**
     * &quot;Browse to Custom Rule File&quot;
     */
    String RES_BROWSE_CUSTOM_STRING = "-7273";

    int RES_BROWSE_CUSTOM = -7273;

    /**
     * &quot;Select directory containing JAR Libraries to be included.&quot;
     */
    String SELECT_LIB_DIR_STRING = "-7272";

    int SELECT_LIB_DIR = -7272;

    /**
     * &quot;Add JARs&quot;
     */
    String ADD_JARS_STRING = "-7271";

    int ADD_JARS = -7271;

    /**
     * &quot;Manage Custom Rule Packs&quot;
     */
    String MANAGE_RULEPACKS_STRING = "-7270";

    int MANAGE_RULEPACKS = -7270;

    /**
     * &quot;Browse...&quot;
     */
    String BROWSE_STRING = "-7269";

    int BROWSE = -7269;

    /**
     * &quot;FPR Location&quot;
     */
    String FPR_LOCATION_STRING = "-7268";

    int FPR_LOCATION = -7268;

    /**
     * &quot;Locate source directory&quot;
     */
    String LOCATE_SOURCE_DIR_STRING = "-7267";

    int LOCATE_SOURCE_DIR = -7267;

    /**
     * &quot;Select a directory to search for JAR libraries&quot;
     */
    String LOCATE_JAR_DIR_STRING = "-7266";

    int LOCATE_JAR_DIR = -7266;

    /**
     * &quot;Locate JAR files&quot;
     */
    String LOCATE_JARS_STRING = "-7265";

    int LOCATE_JARS = -7265;

    /**
     * &quot;Add Jar...&quot;
     */
    String ADD_JAR_STRING = "-7264";

    int ADD_JAR = -7264;

    /**
     * &quot;Add Directory...&quot;
     */
    String ADD_DIRECTORY_STRING = "-7263";

    int ADD_DIRECTORY = -7263;

    /**
     * &quot;Specify Classpath:&quot;
     */
    String SPECIFY_CLASSPATH_STRING = "-7262";

    int SPECIFY_CLASSPATH = -7262;

    /**
     * &quot;Specify Java Version:&quot;
     */
    String SPECIFY_JAVA_STRING = "-7261";

    int SPECIFY_JAVA = -7261;

    /**
     * &quot;Output &amp;Results File:&quot;
     */
    String SPECIFY_FPR_STRING = "-7260";

    int SPECIFY_FPR = -7260;

    /**
     * &quot;&amp;Run Scan&quot;
     */
    String RUN_SCAN_STRING = "-7259";

    int RUN_SCAN = -7259;

    /**
     * &quot;Specify &amp;Source:&quot;
     */
    String SPECIFY_SOURCE_STRING = "-7258";

    int SPECIFY_SOURCE = -7258;

    /**
     * &quot;Command Line Builder&quot;
     */
    String TITLE_COMMANDLINE_BUILDER_STRING = "-7257";

    int TITLE_COMMANDLINE_BUILDER = -7257;

    /**
     * &quot;Command Line Builder&quot;
     */
    String COMMANDLINE_BUILDER_STRING = "-7256";

    int COMMANDLINE_BUILDER = -7256;

    /**
     * &quot;Custom Rules:&quot;
     */
    String CUSTOM_RULES_STRING = "-7255";

    int CUSTOM_RULES = -7255;

    /**
     * &quot;Select Fortify Rule Packs:&quot;
     */
    String FORTIFY_RULES_STRING = "-7254";

    int FORTIFY_RULES = -7254;

    /**
     * &quot;Rule Pack Selection&quot;
     */
    String RULEPACK_SELECTION_STRING = "-7253";

    int RULEPACK_SELECTION = -7253;

    /**
     * &quot;&amp;Generate&quot;
     */
    String MENU_GENERATE_STRING = "-7252";

    int MENU_GENERATE = -7252;

    /**
     * &quot;&amp;Edit&quot;
     */
    String RES_CONTEXTMENU_EDIT_STRING = "-7251";

    int RES_CONTEXTMENU_EDIT = -7251;

    /**
     * &quot;&amp;Delete&quot;
     */
    String RES_CONTEXTMENU_DELETE_STRING = "-7250";

    int RES_CONTEXTMENU_DELETE = -7250;

    /**
     * &quot;The selected source file has been linked to multiple workspace
     * files. Please select a workspace file.&quot;
     */
    String MSG_FILE_LINKED_TO_MULTIPLE_STRING = "-7248";

    /**
     * -7249 is unassigned; RES_CONTEXTMENU_DELETE above is -7250.
     */
    int MSG_FILE_LINKED_TO_MULTIPLE = -7248;

    /**
     * &quot;Please select a workspace file to associate with the source
     * file.&quot;
     */
    String MSG_SELECT_WORKSPACE_FILE_STRING = "-7247";

    int MSG_SELECT_WORKSPACE_FILE = -7247;

    /**
     * &quot;groups&quot;
     */
    String RES_US_GROUPS_STRING = "-7246";

    /**
     * RES_US_ puts groups before instances (-7246 to -7243). No fixed offset maps it onto RES_S_
     * or RES_MV_, which put instances first.
     */
    int RES_US_GROUPS = -7246;

    /**
     * &quot;group&quot;
     */
    String RES_US_GROUP_STRING = "-7245";

    int RES_US_GROUP = -7245;

    /**
     * &quot;instances&quot;
     */
    String RES_US_INSTS_STRING = "-7244";

    int RES_US_INSTS = -7244;

    /**
     * &quot;instance&quot;
     */
    String RES_US_INST_STRING = "-7243";

    int RES_US_INST = -7243;

    /**
     * &quot;Create New Value&quot;
     */
    String CREATE_NEW_VALUE_STRING = "-7242";

    int CREATE_NEW_VALUE = -7242;

    /**
     * &quot;Legacy Comments&quot;
     */
    String LEGACY_COMMENT_USERNAME_STRING = "-7241";

    int LEGACY_COMMENT_USERNAME = -7241;

    /**
     * &quot;Custom Tags&quot;
     */
    String CUSTOM_TAGS_STRING = "-7240";

    int CUSTOM_TAGS = -7240;

    /**
     * &quot;Data Flow Diagram - {0}&quot;
     */
    String DATA_FLOW_DIAGRAM_STRING = "-7239";

    int DATA_FLOW_DIAGRAM = -7239;

    /**
     * &quot;View Diagram&quot;
     */
    String VIEW_DIAGRAM_STRING = "-7238";

    int VIEW_DIAGRAM = -7238;

    /**
     * &quot;Renderbot&quot;
     */
    String RES_RB_TITLE_STRING = "-7237";

    int RES_RB_TITLE = -7237;

    /**
     * &quot;User:&quot;
     */
    String USER_NAME_STRING = "-7236";

    int USER_NAME = -7236;

    /**
     * &quot;Append Comment:&quot;
     */
    String APPEND_COMMENT_STRING = "-7235";

    int APPEND_COMMENT = -7235;

    /**
     * &quot;Enter Comment:&quot;
     */
    String ENTER_COMMENT_STRING = "-7234";

    int ENTER_COMMENT = -7234;

    /**
     * &quot;\n\n{0} - {1} comments on {2}\n&quot;
     */
    String MULTI_COMMENTS_STRING = "-7233";

    int MULTI_COMMENTS = -7233;

    /**
     * &quot;1 out of {0} issues selected&quot;
     */
    String COMBINED_ISSUE_STRING = "-7232";

    /**
     * COMBINED_ISSUE (-7232) and RES_MULT_ISSUES_SELECTED (-7278) carry the same described text
     * under different numbers. They are not interchangeable in a comparison.
     */
    int COMBINED_ISSUE = -7232;

    /**
     * &quot;group&quot;
     */
    String GROUP_STRING = "-7231";

    int GROUP = -7231;

    /**
     * &quot;Choose custom rules file...&quot;
     */
    String RES_CHOOSE_RULESFILE_STRING = "-7230";

    int RES_CHOOSE_RULESFILE = -7230;

    /**
     * &quot;Rules:&quot;
     */
    String RES_RULESFILE_STRING = "-7229";

    int RES_RULESFILE = -7229;

    /**
     * &quot;More Details&quot;
     */
    String RES_MORE_DETAILS_STRING = "-7228";

    int RES_MORE_DETAILS = -7228;

    /**
     * &quot;Copy RuleID to clipboard&quot;
     */
    String RES_COPY_RULEID_STRING = "-7227";

    int RES_COPY_RULEID = -7227;

    /**
     * &quot;d. Confidence Information:&quot;
     */
    String CONFIDENCES_INFO_STRING = "-7226";

    int CONFIDENCES_INFO = -7226;

    /**
     * &quot;Collapse All Issues&quot;
     */
    String RES_COLLAPSE_ALL_STRING = "-7225";

    int RES_COLLAPSE_ALL = -7225;

    /**
     * &quot;Expand All Issues&quot;
     */
    String RES_EXPAND_ALL_STRING = "-7224";

    int RES_EXPAND_ALL = -7224;

    /**
     * &quot;Writing Rule Masks&quot;
     */
    String WRITING_RULE_MASKS_STRING = "-7223";

    int WRITING_RULE_MASKS = -7223;

    /**
     * &quot;Appendix: Manually Identified Findings&quot;
     */
    String REPT_APPENDIX_FINDINGS_STRING = "-7222";

    int REPT_APPENDIX_FINDINGS = -7222;

    /**
     * &quot;Analyzer&quot;
     */
    String RES_ANALYZER_STRING = "-7221";

    int RES_ANALYZER = -7221;

    /**
     * &quot;Audit Analysis Information:&quot;
     */
    String RES_AUDIT_ANALYSIS_STRING = "-7220";

    int RES_AUDIT_ANALYSIS = -7220;

    /**
     * &quot;Choose Directory...&quot;
     */
    String RES_CHOOSE_DIRECTORY_STRING = "-7219";

    int RES_CHOOSE_DIRECTORY = -7219;

    /**
     * &quot;Source Base Path:&quot;
     */
    String RES_SRCBASEPATH_STRING = "-7218";

    int RES_SRCBASEPATH = -7218;

    /**
     * &quot;c. Configuration and Paths Information:&quot;
     */
    String RES_CONF_PATHS_STRING = "-7217";

    int RES_CONF_PATHS = -7217;

    /**
     * &quot;b. Issues&quot;
     */
    String RES_ISSUESTITLE_STRING = "-7216";

    int RES_ISSUESTITLE = -7216;

    /**
     * &quot;see appendix for additional manually identified findings&quot;
     */
    String SEE_APPEND_STRING = "-7215";

    int SEE_APPEND = -7215;

    /**
     * &quot;Report Format:&quot;
     */
    String RES_SEL_FORMAT_STRING = "-7214";

    int RES_SEL_FORMAT = -7214;

    /**
     * &quot;FindBugs&quot;
     */
    String ANALYZER_FINDBUGS_STRING = "-7213";

    int ANALYZER_FINDBUGS = -7213;

    /**
     * &quot;Main Trace Rule:&quot;
     */
    String RES_DESC_RULE_STRING = "-7212";

    int RES_DESC_RULE = -7212;

    /**
     * &quot;Rich Text Format (*.rtf)&quot;
     */
    String RES_RTF_STRING = "-7211";

    int RES_RTF = -7211;

    /**
     * &quot;Bucket&quot;
     */
    String BUCKET_STRING = "-7210";

    int BUCKET = -7210;

    /**
     * &quot;Unable to load audit project. Audit Project may be corrupt or was
     * created with a newer version of software.&quot;
     */
    String AUDIT_LABEL_LOAD_ERROR_STRING = "-7209";

    int AUDIT_LABEL_LOAD_ERROR = -7209;

    /**
     * &quot;An icon representing the analyzer that generated the issue.&quot;
     */
    String ANALYSIS_ICON_STRING = "-7208";

    int ANALYSIS_ICON = -7208;

    /**
     * &quot;Default&quot;
     */
    String DEFAULT_STRING = "-7207";

    int DEFAULT = -7207;

    /**
     * &quot;Analysis&quot;
     */
    String ANALYSIS_STRING = "-7206";

    int ANALYSIS = -7206;

    /**
     * &quot;{0} out of {1} issues selected&quot;
     */
    String RES_MULT_ISSUES_STRING = "-7205";

    int RES_MULT_ISSUES = -7205;

    /**
     * &quot;Manually Identify Rule&quot;
     */
    String RES_MANUAL_AUD_STRING = "-7204";

    int RES_MANUAL_AUD = -7204;

    /**
     * &quot;Custom Issue&quot;
     */
    String RES_CUST_ISSUE_STRING = "-7203";

    int RES_CUST_ISSUE = -7203;

    /**
     * &quot;Executive Summary:&quot;
     */
    String EXECUTIVE_SUMMARY_STRING = "-7202";

    int EXECUTIVE_SUMMARY = -7202;

    /**
     * &quot;Removed&quot;
     */
    String REMOVED_STRING = "-7201";

    int REMOVED = -7201;

    /**
     * &quot;New&quot;
     */
    String NEW_STRING = "-7200";

    int NEW = -7200;

    /**
     * &quot;Existing&quot;
     */
    String RES_EXISTINGISSUES_STRING = "-7199";

    int RES_EXISTINGISSUES = -7199;

    /**
     * &quot;New&quot;
     */
    String RES_NEWISSUES_STRING = "-7198";

    int RES_NEWISSUES = -7198;

    /**
     * &quot;Removed&quot;
     */
    String RES_REMOVED_STRING = "-7197";

    int RES_REMOVED = -7197;

    /**
     * &quot;What type of issue would you like to audit?&quot;
     */
    String RES_Q_TEXT_STRING = "-7196";

    int RES_Q_TEXT = -7196;

    /**
     * &quot;Custom&quot;
     */
    String RES_CUS_STRING = "-7195";

    int RES_CUS = -7195;

    /**
     * &quot;&amp;Customize...&quot;
     */
    String RES_CUSTOMIZE_CAP_STRING = "-7194";

    int RES_CUSTOMIZE_CAP = -7194;

    /**
     * &quot;Security Settings&quot;
     */
    String RES_SEC_SETTINGS_STRING = "-7193";

    int RES_SEC_SETTINGS = -7193;

    /**
     * &quot;Detect critical problems that clearly need to be fixed. Many input
     * validation and output encoding errors are classified as False Positives.&quot;
     */
    String RES_TAR_DESC_STRING = "-7192";

    int RES_TAR_DESC = -7192;

    /**
     * &quot;Target&quot;
     */
    String RES_TAR_STRING = "-7191";

    int RES_TAR = -7191;

    /**
     * &quot;Remove unlikely problems, and inconsistent error handling&quot;
     */
    String RES_MED_DESC_STRING = "-7190";

    int RES_MED_DESC = -7190;

    /**
     * &quot;Balanced&quot;
     */
    String RES_MED_STRING = "-7189";

    int RES_MED = -7189;

    /**
     * &quot;Find all reported potential security problems&quot;
     */
    String RES_BROAD_DESC_STRING = "-7188";

    int RES_BROAD_DESC = -7188;

    /**
     * &quot;Broad&quot;
     */
    String RES_DEF_STRING = "-7187";

    int RES_DEF = -7187;

    /**
     * &quot;Find all reported potential security problems&quot;
     */
    String RES_BROAD_STRING = "-7186";

    int RES_BROAD = -7186;

    /**
     * &quot;Select Rule Pack or Custom Rules File:&quot;
     */
    String RES_SEL_RULEPACK_STRING = "-7185";

    int RES_SEL_RULEPACK = -7185;

    /**
     * &quot;See trace&quot;
     */
    String REPT_TRACE_STRING = "-7184";

    int REPT_TRACE = -7184;

    /**
     * &quot;Suppress {0}.{1}&quot;
     */
    String EXCLUDE_FUNCTION_STRING = "-7183";

    int EXCLUDE_FUNCTION = -7183;

    /**
     * &quot;Suppress {0}&quot;
     */
    String EXCLUDE_CLASS_STRING = "-7182";

    int EXCLUDE_CLASS = -7182;

    /**
     * &quot;Suppress {0}&quot;
     */
    String EXCLUDE_PACKAGE_STRING = "-7181";

    int EXCLUDE_PACKAGE = -7181;

    /**
     * &quot;Suppress {0}&quot;
     */
    String EXCLUDE_RID_STRING = "-7180";

    int EXCLUDE_RID = -7180;

    /**
     * &quot;Split&quot;
     */
    String RES_SPLIT_STRING = "-7179";

    int RES_SPLIT = -7179;

    /**
     * &quot;Combine&quot;
     */
    String RES_COMBINE_STRING = "-7178";

    int RES_COMBINE = -7178;

    /**
     * &quot;Grouping Info&quot;
     */
    String RES_PACKAGE_STRING = "-7177";

    int RES_PACKAGE = -7177;

    /**
     * &quot;Analysis Confidence&quot;
     */
    String RES_DESC_CONF_STRING = "-7176";

    int RES_DESC_CONF = -7176;

    /**
     * &quot;Warning Cutoff&quot;
     */
    String RES_WARN_CUT_STRING = "-7175";

    int RES_WARN_CUT = -7175;

    /**
     * &quot;Hot Cutoff&quot;
     */
    String RES_HOT_CUT_STRING = "-7174";

    int RES_HOT_CUT = -7174;

    /**
     * &quot;Tune Rule Confidence&quot;
     */
    String RES_TUNE_CONF_STRING = "-7173";

    int RES_TUNE_CONF = -7173;

    /**
     * &quot;Engine Details:&quot;
     */
    String RES_ENGINE_DET_STRING = "-7172";

    int RES_ENGINE_DET = -7172;

    /**
     * &quot;Functions without definitions&quot;
     */
    String RES_FUNC_NODEF_STRING = "-7171";

    int RES_FUNC_NODEF = -7171;

    /**
     * &quot;Scan Complete&quot;
     */
    String RES_SCAN_DONE_STRING = "-7170";

    int RES_SCAN_DONE = -7170;

    /**
     * &quot;Command Line:&quot;
     */
    String RES_CMD_STRING = "-7169";

    int RES_CMD = -7169;

    /**
     * &quot;Working Directory:&quot;
     */
    String RES_WK_DIR_STRING = "-7168";

    int RES_WK_DIR = -7168;

    /**
     * &quot;Scanning...&quot;
     */
    String RES_RUN_SCAN_STRING = "-7167";

    int RES_RUN_SCAN = -7167;

    /**
     * &quot;Processing analysis result&quot;
     */
    String RES_LOAD_FVDL_STRING = "-7166";

    int RES_LOAD_FVDL = -7166;

    /**
     * &quot;Engine Version:&quot;
     */
    String RES_ENGINE_VER_STRING = "-7165";

    int RES_ENGINE_VER = -7165;

    /**
     * &quot;Value:&quot;
     */
    String RES_VAL_STRING = "-7164";

    int RES_VAL = -7164;

    /**
     * &quot;Property:&quot;
     */
    String RES_PROP_STRING = "-7163";

    int RES_PROP = -7163;

    /**
     * &quot;Taint Flags Found:&quot;
     */
    String RES_TOT_TAINT_STRING = "-7162";

    int RES_TOT_TAINT = -7162;

    /**
     * &quot;Categories Found:&quot;
     */
    String RES_TOT_CAT_STRING = "-7161";

    int RES_TOT_CAT = -7161;

    /**
     * &quot;Possible Problems by File:&quot;
     */
    String RES_TOP_FILES_STRING = "-7160";

    int RES_TOP_FILES = -7160;

    /**
     * &quot;Skip this Audit Guide and proceed into the manual search dialog&quot;
     */
    String AUDG_SKIP_STRING = "-7159";

    int AUDG_SKIP = -7159;

    /**
     * &quot;Project Summary:&quot;
     */
    String RES_PROJ_SUMMARY_STRING = "-7158";

    int RES_PROJ_SUMMARY = -7158;

    /**
     * &quot;Only show information relevant to my organization&quot;
     */
    String AUDG_CONT_STRING = "-7157";

    int AUDG_CONT = -7157;

    /**
     * &quot;Audit Project:&quot;
     */
    String RES_PROJ_NAME_STRING = "-7156";

    int RES_PROJ_NAME = -7156;

    /**
     * &quot;&amp;Open Audit Project&quot;
     */
    String RES_CONT_AUD_STRING = "-7155";

    int RES_CONT_AUD = -7155;

    /**
     * &quot;Specify project for new audit&quot;
     */
    String RES_NEW_AUD_STRING = "-7154";

    int RES_NEW_AUD = -7154;

    /**
     * &quot;Welcome to the Fortify Audit Workbench!&quot;
     */
    String RES_WELCOME_STRING = "-7153";

    int RES_WELCOME = -7153;

    /**
     * &quot;Reviewed&quot;
     */
    String RES_REVIEWED_STRING = "-7152";

    int RES_REVIEWED = -7152;

    /**
     * &quot;Under Review&quot;
     */
    String RES_UNDER_REV_STRING = "-7151";

    int RES_UNDER_REV = -7151;

    /**
     * &quot;Not Reviewed&quot;
     */
    String RES_NOT_REV_STRING = "-7150";

    int RES_NOT_REV = -7150;

    /**
     * &quot;Suppress Issue&quot;
     */
    String RES_SUPPRESS_ISSUE_STRING = "-7149";

    int RES_SUPPRESS_ISSUE = -7149;

    /**
     * &quot;Bucket&quot;
     */
    String DETAILS_BUCKET_STRING = "-7148";

    int DETAILS_BUCKET = -7148;

    /**
     * &quot;Impact&quot;
     */
    String DETAILS_IMP_STRING = "-7147";

    int DETAILS_IMP = -7147;

    /**
     * &quot;Abstract&quot;
     */
    String DETAILS_AB_STRING = "-7146";

    int DETAILS_AB = -7146;

    /**
     * &quot;Scan Information&quot;
     */
    String RES_SCAN_INFO_STRING = "-7145";

    int RES_SCAN_INFO = -7145;

    /**
     * &quot;Statistical&quot;
     */
    String DETAILS_STAT_STRING = "-7144";

    int DETAILS_STAT = -7144;

    /**
     * &quot;Location:&quot;
     */
    String DETAILS_LOC_STRING = "-7143";

    int DETAILS_LOC = -7143;

    /**
     * &quot;Analyzer&quot;
     */
    String DETAILS_ANALYSIS_STRING = "-7142";

    int DETAILS_ANALYSIS = -7142;

    /**
     * &quot;Category&quot;
     */
    String DETAILS_CAT_STRING = "-7141";

    int DETAILS_CAT = -7141;

    /**
     * &quot;This Audit Guide should be used to manually search through a set of
     * scan results where you do NOT have sufficient domain knowledge to assess
     * the potential impact of an issue and determine appropriate priority to
     * accurately assess risk. Results should be categorized by the new project
     * priority order application security policy, and then the total number or
     * average of issues by category must be provided.&quot;
     */
    String AUDG_INTRO_STRING = "-7140";

    int AUDG_INTRO = -7140;

    /**
     * &quot;Change Description&quot;
     */
    String RES_DESC_INST_STRING = "-7139";

    int RES_DESC_INST = -7139;

    /**
     * &quot;No description available for this rule pack.&quot;
     */
    String RES_NO_DESC_STRING = "-7138";

    int RES_NO_DESC = -7138;

    /**
     * &quot;Upload&quot;
     */
    String RES_SUBMIT_STRING = "-7137";

    int RES_SUBMIT = -7137;

    /**
     * &quot;Description:&quot;
     */
    String RES_DESCRIPTION_STRING = "-7136";

    int RES_DESCRIPTION = -7136;

    /**
     * &quot;Summary:&quot;
     */
    String RES_SUMMARY_STRING = "-7135";

    int RES_SUMMARY = -7135;

    /**
     * &quot;Source&quot;
     */
    String RES_CHOOSE_FILE_STRING = "-7134";

    int RES_CHOOSE_FILE = -7134;

    /**
     * &quot;Security Settings Bundle (*.ssb)&quot;
     */
    String RES_SSM_BUNDLE_STRING = "-7133";

    int RES_SSM_BUNDLE = -7133;

    /**
     * &quot;HTML Web Page (*.html)&quot;
     */
    String RES_HTML_STRING = "-7132";

    int RES_HTML = -7132;

    /**
     * &quot;Raw XML (*.xml)&quot;
     */
    String RES_RAW_XML_STRING = "-7131";

    int RES_RAW_XML = -7131;

    /**
     * &quot;Plain Text (*.txt)&quot;
     */
    String RES_F_TEXT_STRING = "-7130";

    int RES_F_TEXT = -7130;

    /**
     * &quot;Export File As:&quot;
     */
    String RES_EXPT_AS_STRING = "-7129";

    int RES_EXPT_AS = -7129;

    /**
     * &quot;File Name:&quot;
     */
    String RES_FILE_NAME_STRING = "-7128";

    int RES_FILE_NAME = -7128;

    String RES_BROWSE_STRING = "-7127";

    /**
     * RES_BROWSE (-7127) and BROWSE (-7269) are separate codes; the shared word in the name does
     * not make them equal.
     */
    int RES_BROWSE = -7127;

    /**
     * &quot;Max Code:&quot;
     */
    String RES_REPT_PRE_STRING = "-7126";

    int RES_REPT_PRE = -7126;

    /**
     * &quot;OK&quot;
     */
    String RES_OK_STRING = "-7125";

    int RES_OK = -7125;

    /**
     * &quot;Prefix:&quot;
     */
    String RES_REPT_EX_STRING = "-7124";

    int RES_REPT_EX = -7124;

    /**
     * &quot;Save Query&quot;
     */
    String RES_SAVE_QUERY_STRING = "-7123";

    int RES_SAVE_QUERY = -7123;

    /**
     * &quot;Advanced Query&quot;
     */
    String RES_ADV_QUERY_STRING = "-7122";

    int RES_ADV_QUERY = -7122;

    /**
     * &quot;Comments&quot;
     */
    String RES_COMMENTS_STRING = "-7121";

    int RES_COMMENTS = -7121;

    /**
     * &quot;InstanceID&quot;
     */
    String RES_INSTANCEID_STRING = "-7120";

    int RES_INSTANCEID = -7120;

    /**
     * &quot;Any Field&quot;
     */
    String RES_ANY_FIELD_STRING = "-7119";

    int RES_ANY_FIELD = -7119;

    /**
     * &quot;[none]&quot;
     */
    String RES_NONE_STRING = "-7118";

    int RES_NONE = -7118;

    /**
     * &quot;Taint Flags&quot;
     */
    String RES_TAINT_STRING = "-7117";

    int RES_TAINT = -7117;

    /**
     * &quot;Source&quot;
     */
    String RES_SRC_STRING = "-7116";

    int RES_SRC = -7116;

    /**
     * &quot;Sink&quot;
     */
    String RES_SINK_STRING = "-7115";

    int RES_SINK = -7115;

    /**
     * &quot;File&quot;
     */
    String RES_FILE_STRING = "-7114";

    int RES_FILE = -7114;

    /**
     * &quot;Category&quot;
     */
    String RES_CAT_STRING = "-7113";

    int RES_CAT = -7113;

    /**
     * &quot;Library Entry Points&quot;
     */
    String RES_ENTRY_PTS_STRING = "-7112";

    int RES_ENTRY_PTS = -7112;

    /**
     * &quot;All Issues&quot;
     */
    String RES_ALL_STRING = "-7111";

    int RES_ALL = -7111;

    /**
     * &quot;Group By:&quot;
     */
    String RES_GROUP_BY_STRING = "-7110";

    int RES_GROUP_BY = -7110;

    /**
     * &quot;unsaved&quot;
     */
    String RES_UNSAVED_STRING = "-7109";

    int RES_UNSAVED = -7109;

    /**
     * &quot;&amp;About&quot;
     */
    String MENU_ABOUT_STRING = "-7108";

    int MENU_ABOUT = -7108;

    /**
     * &quot;Help &amp;Index&quot;
     */
    String MENU_HELP_IX_STRING = "-7107";

    int MENU_HELP_IX = -7107;

    /**
     * &quot;E&amp;xit&quot;
     */
    String MENU_EXIT_STRING = "-7106";

    int MENU_EXIT = -7106;

    /**
     * &quot;&amp;Open&quot;
     */
    String MENU_OPEN_STRING = "-7105";

    int MENU_OPEN = -7105;

    /**
     * &quot;&amp;New&quot;
     */
    String MENU_NEW_STRING = "-7104";

    int MENU_NEW = -7104;

    /**
     * &quot;He&amp;lp&quot;
     */
    String MENU_HELP_STRING = "-7103";

    int MENU_HELP = -7103;

    /**
     * &quot;&amp;Views&quot;
     */
    String MENU_VIEWS_STRING = "-7102";

    int MENU_VIEWS = -7102;

    /**
     * &quot;&amp;Options&quot;
     */
    String MENU_OPTIONS_STRING = "-7101";

    int MENU_OPTIONS = -7101;

    /**
     * &quot;&amp;Tools&quot;
     */
    String MENU_TOOLS_STRING = "-7100";

    int MENU_TOOLS = -7100;

    /**
     * &quot;&amp;Edit&quot;
     */
    String MENU_EDIT_STRING = "-7099";

    int MENU_EDIT = -7099;

    /**
     * &quot;&amp;File&quot;
     */
    String MENU_FILE_STRING = "-7098";

    int MENU_FILE = -7098;

    /**
     * &quot;Suppressed&quot;
     */
    String RES_SUPPRESSED_STRING = "-7097";

    int RES_SUPPRESSED = -7097;

    /**
     * &quot;Audit Live! has no opinion on this issue and will not flag it to
     * consume your time.&quot;
     */
    String RES_INFO_STRING = "-7096";

    int RES_INFO = -7096;

    /**
     * &quot;Audit Live! fails okay... it is probably not a vulnerability but
     * Audit Live! would like you to take a cursory glance.&quot;
     */
    String RES_WARN_STRING = "-7095";

    int RES_WARN = -7095;

    /**
     * &quot;Audit Live! thinks this is something you should check!&quot;
     */
    String RES_HOT_STRING = "-7094";

    int RES_HOT = -7094;

    /**
     * &quot;N/A&quot;
     */
    String REPT_NA_STRING = "-7093";

    int REPT_NA = -7093;

    /**
     * &quot;none&quot;
     */
    String REPT_NONE_STRING = "-7092";

    int REPT_NONE = -7092;

    /**
     * &quot;Language&quot;
     */
    String REPT_LANG_STRING = "-7091";

    int REPT_LANG = -7091;

    /**
     * &quot;Name&quot;
     */
    String REPT_NAME_STRING = "-7090";

    int REPT_NAME = -7090;

    /**
     * &quot;Log of Audit Information:&quot;
     */
    String REPT_FINDINGS_STRING = "-7089";

    int REPT_FINDINGS = -7089;

    /**
     * &quot;Audited by:&quot;
     */
    String REPT_AUD_SUM_STRING = "-7088";

    int REPT_AUD_SUM = -7088;

    /**
     * &quot;Audited Project Start Date:&quot;
     */
    String REPT_PROJ_INFO_STRING = "-7087";

    int REPT_PROJ_INFO = -7087;

    /**
     * &quot;Audit Summary:&quot;
     */
    String REPT_AUD_TITLE_STRING = "-7086";

    int REPT_AUD_TITLE = -7086;

    /**
     * &quot;Special Instructions&quot;
     */
    String REPT_COMMENTS_STRING = "-7085";

    int REPT_COMMENTS = -7085;

    /**
     * &quot;Data Flow&quot;
     */
    String REPT_DFLOW_STRING = "-7084";

    int REPT_DFLOW = -7084;

    /**
     * &quot;Nodes:&quot;
     */
    String REPT_TOT_NODES_STRING = "-7083";

    int REPT_TOT_NODES = -7083;

    /**
     * &quot;Total Category Count:&quot;
     */
    String REPT_TOT_CAT_STRING = "-7082";

    int REPT_TOT_CAT = -7082;

    /**
     * &quot;Classes:&quot;
     */
    String REPT_TOT_CLASS_STRING = "-7081";

    int REPT_TOT_CLASS = -7081;

    /**
     * &quot;Lines:&quot;
     */
    String REPT_LINES_STRING = "-7080";

    int REPT_LINES = -7080;

    /**
     * &quot;Files:&quot;
     */
    String REPT_FILES_STRING = "-7079";

    int REPT_FILES = -7079;

    /**
     * &quot;Engine Version:&quot;
     */
    String REPT_VERS_STRING = "-7078";

    int REPT_VERS = -7078;

    /**
     * &quot;Time Elapsed:&quot;
     */
    String REPT_TIME_STRING = "-7077";

    int REPT_TIME = -7077;

    /**
     * &quot;Completion Date:&quot;
     */
    String REPT_DATE_STRING = "-7076";

    int REPT_DATE = -7076;

    /**
     * &quot;References&quot;
     */
    String DESC_REFS_STRING = "-7075";

    int DESC_REFS = -7075;

    /**
     * &quot;Tips&quot;
     */
    String DESC_TIPS_STRING = "-7074";

    int DESC_TIPS = -7074;

    /**
     * &quot;Details&quot;
     */
    String DESC_DETA_STRING = "-7073";

    int DESC_DETA = -7073;

    /**
     * &quot;Recommendations&quot;
     */
    String DESC_RECO_STRING = "-7072";

    int DESC_RECO = -7072;

    /**
     * &quot;Fix&quot;
     */
    String DESC_FIX_STRING = "-7071";

    int DESC_FIX = -7071;

    /**
     * &quot;Explanation&quot;
     */
    String DESC_EXPL_STRING = "-7070";

    int DESC_EXPL = -7070;

    /**
     * &quot;Motivation&quot;
     */
    String DESC_MOTI_STRING = "-7069";

    int DESC_MOTI = -7069;

    /**
     * &quot;Abstract&quot;
     */
    String DESC_ABST_STRING = "-7068";

    int DESC_ABST = -7068;

    /**
     * &quot;&lt;other&gt;&quot;
     */
    String RES_OTHER_STRING = "-7067";

    int RES_OTHER = -7067;

    /**
     * &quot;&lt;untitled&gt;&quot;
     */
    String RES_UNTITLED_STRING = "-7066";

    int RES_UNTITLED = -7066;

    /**
     * &quot;Entry&quot;
     */
    String RES_XENTRIES_STRING = "-7065";

    int RES_XENTRIES = -7065;

    /**
     * &quot;paths&quot;
     */
    String RES_MULT_PATHS_STRING = "-7064";

    int RES_MULT_PATHS = -7064;

    /**
     * &quot;Analyzer&quot;
     */
    String ANALYZER_CFLOW_STRING = "-7063";

    int ANALYZER_CFLOW = -7063;

    /**
     * &quot;Analyzer&quot;
     */
    String ANALYZER_LOCAL_STRING = "-7062";

    int ANALYZER_LOCAL = -7062;

    /**
     * &quot;Analyzer&quot;
     */
    String ANALYZER_DFLOW_STRING = "-7061";

    int ANALYZER_DFLOW = -7061;

    /**
     * &quot;Analyzer&quot;
     */
    String ANALYZER_STRUCT_STRING = "-7060";

    int ANALYZER_STRUCT = -7060;

    /**
     * &quot;Analyzer&quot;
     */
    String ANALYZER_CONF_STRING = "-7059";

    int ANALYZER_CONF = -7059;

    /**
     * &quot;No Taint Flag Rules were used during generation of the external
     * metadata for this project.&quot;
     */
    String RES_NO_TAINT_STRING = "-7058";

    int RES_NO_TAINT = -7058;

    /**
     * &quot;No Source Rules were used during generation of the external
     * metadata for this project.&quot;
     */
    String RES_NO_SRC_STRING = "-7057";

    int RES_NO_SRC = -7057;

    /**
     * &quot;No Sink Rules were used during generation of the external metadata
     * for this project.&quot;
     */
    String RES_NO_SINK_STRING = "-7056";

    /**
     * RES_NO_SINK at -7056 sits directly below ANALYSIS7 at -7055, so there is no free number
     * below the ANALYSIS run.
     */
    int RES_NO_SINK = -7056;

    /* Analyzers */
    int ANALYSIS7 = -7055;

    /**
     * This String belongs to ANALYSIS7 above. Across the eight ANALYSIS codes the value is -7048
     * minus the digit. ANALYSIS0 is -7048, and ANALYSIS5 is -7048 - 5 = -7053. Adding or moving a
     * code between -7055 and -7048 breaks that relation.
     */
    String ANALYSIS7_STRING = "-7055";

    int ANALYSIS6 = -7054;

    String ANALYSIS6_STRING = "-7054";

    int ANALYSIS5 = -7053;

    String ANALYSIS5_STRING = "-7053";

    int ANALYSIS4 = -7052;

    String ANALYSIS4_STRING = "-7052";

    int ANALYSIS3 = -7051;

    String ANALYSIS3_STRING = "-7051";

    int ANALYSIS2 = -7050;

    String ANALYSIS2_STRING = "-7050";

    int ANALYSIS1 = -7049;

    String ANALYSIS1_STRING = "-7049";

    /**
     * ANALYSIS0 is the top of the run. RES_UPDATE_DONE follows at -7047, so there is no free
     * number above it either; the eight codes are boxed in on both sides.
     */
    int ANALYSIS0 = -7048;

    String ANALYSIS0_STRING = "-7048";

    /**
     * &quot;Update done. Rescan or re-import audit data to apply
     * changes.&quot;
     */
    String RES_UPDATE_DONE_STRING = "-7047";

    int RES_UPDATE_DONE = -7047;

    /**
     * &quot;Updating SCA: {0}&quot;
     */
    String RES_UPDATE_STRING = "-7046";

    int RES_UPDATE = -7046;

    /**
     * &quot;There is a conflict between the a rule and the appendices in the
     * keys field&quot;
     */
    String RES_SUP_NODE_STRING = "-7045";

    int RES_SUP_NODE = -7045;

    /**
     * &quot;instances&quot;
     */
    String RES_S_INSTS_STRING = "-7044";

    /**
     * RES_S_ and RES_MV_ list instances, instance, groups, group in that order. Each RES_MV_ code
     * is its RES_S_ partner plus 5; for example, RES_S_INST is -7043 and RES_MV_INST is -7038.
     */
    int RES_S_INSTS = -7044;

    /**
     * &quot;instance&quot;
     */
    String RES_S_INST_STRING = "-7043";

    int RES_S_INST = -7043;

    /**
     * &quot;groups&quot;
     */
    String RES_S_GROUPS_STRING = "-7042";

    int RES_S_GROUPS = -7042;

    /**
     * &quot;group&quot;
     */
    String RES_S_GROUP_STRING = "-7041";

    int RES_S_GROUP = -7041;

    /**
     * &quot;Save &amp;As...&quot;
     */
    String RES_SAVE_AS_STRING = "-7040";

    int RES_SAVE_AS = -7040;

    /**
     * &quot;instances&quot;
     */
    String RES_MV_INSTS_STRING = "-7039";

    int RES_MV_INSTS = -7039;

    /**
     * &quot;instance&quot;
     */
    String RES_MV_INST_STRING = "-7038";

    int RES_MV_INST = -7038;

    /**
     * &quot;groups&quot;
     */
    String RES_MV_GROUPS_STRING = "-7037";

    int RES_MV_GROUPS = -7037;

    /**
     * &quot;group&quot;
     */
    String RES_MV_GROUP_STRING = "-7036";

    int RES_MV_GROUP = -7036;

    /**
     * &quot;Merge done.&quot;
     */
    String RES_MERGE_DONE_STRING = "-7035";

    int RES_MERGE_DONE = -7035;

    /**
     * &quot;Merging Audit Information&quot;
     */
    String RES_MERGE_STRING = "-7034";

    int RES_MERGE = -7034;

    /**
     * &quot;Choose Audit Project to merge&quot;
     */
    String RES_CHOOSE_AUD_STRING = "-7033";

    int RES_CHOOSE_AUD = -7033;

    /**
     * &quot;Audit Project&quot;
     */
    String RES_AUD_STRING = "-7032";

    int RES_AUD = -7032;

    /**
     * &quot;Exists:&quot;
     */
    String RES_FILE_EXISTS_STRING = "-7031";

    int RES_FILE_EXISTS = -7031;

    /**
     * &quot;Opening Audit Project&quot;
     */
    String RES_FILE_BUG_STRING = "-7030";

    int RES_FILE_BUG = -7030;

    /**
     * &quot;Exporting All Audit Information&quot;
     */
    String RES_EXP_COMP_STRING = "-7029";

    int RES_EXP_COMP = -7029;

    /**
     * &quot;Exporting Current Audit Information&quot;
     */
    String RES_EXP_STRING = "-7028";

    int RES_EXP = -7028;

    /**
     * &quot;Current Audit Information&quot;
     */
    String RES_EXP_FILT_STRING = "-7027";

    int RES_EXP_FILT = -7027;

    /**
     * &quot;Could not open Audit Project. It may be corrupt.&quot;
     */
    String RES_PLUGIN_STRING = "-7026";

    int RES_PLUGIN = -7026;

    /**
     * &quot;Custom rules defined in this file implemented similar or identical
     * functionality to standard Fortify rules. Project scan results may not
     * reflect all Fortify rule features.&quot;
     */
    String RES_BUGCONF_STRING = "-7025";

    int RES_BUGCONF = -7025;

    /**
     * &quot;(Read Only)&quot;
     */
    String RES_READONLY_STRING = "-7024";

    int RES_READONLY = -7024;

    /**
     * &quot;Audit Project Schema Version Mismatch&quot;
     */
    String RES_VERSION_STRING = "-7023";

    int RES_VERSION = -7023;

    String MSG_UNEXPECTED_EXCEPTION_GETTING_RULEPACKS_STRING = "-7022";

    int MSG_UNEXPECTED_EXCEPTION_GETTING_RULEPACKS = -7022;

    /**
     * &quot;Cl&amp;ear&quot;
     */
    String RES_CLEAR_STRING = "-7020";

    /**
     * -7021 is unassigned; MSG_UNEXPECTED_EXCEPTION_GETTING_RULEPACKS is -7022 and RES_CLEAR is
     * -7020.
     */
    int RES_CLEAR = -7020;

    /**
     * &quot;&amp;Add&quot;
     */
    String RES_ADD_STRING = "-7019";

    int RES_ADD = -7019;

    /**
     * &quot;&amp;Select&quot;
     */
    String RES_RULEID_SELECT_STRING = "-7018";

    int RES_RULEID_SELECT = -7018;

    /**
     * &quot;&amp;Method&quot;
     */
    String COLUMN_METHOD_STRING = "-7017";

    int COLUMN_METHOD = -7017;

    /**
     * &quot;&amp;Package&quot;
     */
    String COLUMN_PACKAGE_STRING = "-7016";

    int COLUMN_PACKAGE = -7016;

    /**
     * &quot;&amp;RuleID&quot;
     */
    String COLUMN_RULEID_STRING = "-7015";

    int COLUMN_RULEID = -7015;

    /**
     * &quot;&amp;Select&quot;
     */
    String RES_SECURITY_SELECT_STRING = "-7014";

    int RES_SECURITY_SELECT = -7014;

    /**
     * &quot;Re&amp;set&quot;
     */
    String RES_RESET_STRING = "-7013";

    int RES_RESET = -7013;

    /**
     * &quot;Cance&amp;l&quot;
     */
    String RES_CANCEL_STRING = "-7012";

    int RES_CANCEL = -7012;

    /**
     * &quot;&amp;Apply&quot;
     */
    String RES_APPLY_STRING = "-7011";

    int RES_APPLY = -7011;

    /**
     * &quot;This rule can exhibit false positives.&quot;
     */
    String DESC_MED_STRING = "-7010";

    int DESC_MED = -7010;

    /**
     * &quot;This rule is expected to exhibit false positives.&quot;
     */
    String DESC_LOW_STRING = "-7009";

    int DESC_LOW = -7009;

    /**
     * &quot;This rule can exhibit false positives&quot;
     */
    String DESC_HIGH_STRING = "-7008";

    int DESC_HIGH = -7008;

    /**
     * &quot;&amp;Customize&quot;
     */
    String RES_CUSTOMIZE_STRING = "-7007";

    int RES_CUSTOMIZE = -7007;

    /**
     * &quot;L&amp;ow&quot;
     */
    String RES_LOW_STRING = "-7006";

    /**
     * RES_LOW, RES_MEDIUM and RES_HIGH run -7006, -7005, -7004. That is the reverse of how HIGH,
     * MEDIUM and LOW fall in the -8458 block, so the two sets cannot be mapped onto each other by
     * ordering.
     */
    int RES_LOW = -7006;

    /**
     * &quot;&amp;Medium&quot;
     */
    String RES_MEDIUM_STRING = "-7005";

    int RES_MEDIUM = -7005;

    /**
     * &quot;&amp;High&quot;
     */
    String RES_HIGH_STRING = "-7004";

    int RES_HIGH = -7004;

    /**
     * &quot;C&amp;lass&quot;
     */
    String COLUMN_CLASS_STRING = "-7003";

    int COLUMN_CLASS = -7003;

    /**
     * &quot;Rule Pack Management&quot;
     */
    String RULEPACK_MANAGEMENT_TITLE_STRING = "-7001";

    /**
     * -7002 is unassigned between COLUMN_CLASS (-7003) and this code.
     */
    int RULEPACK_MANAGEMENT_TITLE = -7001;

    /**
     * &quot;Audit Workbench&quot;
     */
    String RES_UI_TITLE_STRING = "-7000";

    /**
     * -7000 is the highest negative code. MSG_READONLY further down is +7000, so "-7000" and
     * "7000" differ only in the minus sign. Losing the sign while copying a number turns this code
     * into that one.
     */
    int RES_UI_TITLE = -7000;

    /**
     * 235 to 238 are the only positive codes below 7000 and the only three-digit values in the
     * interface. Between 238 and 7000 no number is assigned.
     */
    String LICENSE_EXPIRED_STRING = "235";

    int LICENSE_EXPIRED = 235;

    String LICENSE_CAPABILITY_DENIED_STRING = "236";

    int LICENSE_CAPABILITY_DENIED = 236;

    String LICENSE_FILE_INVALID_STRING = "237";

    int LICENSE_FILE_INVALID = 237;

    String LICENSE_FILE_NOT_READABLE_STRING = "238";

    int LICENSE_FILE_NOT_READABLE = 238;

    /**
     * &quot;This project is read only&quot;
     */
    String MSG_READONLY_STRING = "7000";

    /**
     * From here on every code is positive and ascends from 7000 to 7079. Only these and the four
     * LICENSE_ codes just above are written without a leading '-' in their String form.
     */
    int MSG_READONLY = 7000;

    /**
     * &quot;The project has been modified since last save!&quot;;
     */
    String MSG_NEEDSAVE_STRING = "7001";

    int MSG_NEEDSAVE = 7001;

    /**
     * &quot;Cannot open &quot;
     */
    String MSG_BAD_AUD_STRING = "7002";

    int MSG_BAD_AUD = 7002;

    /**
     * In the positive range, every name ending in 2 is one more than the same name without the 2.
     * Examples are MSG_BAD_AUD 7002 and MSG_BAD_AUD2 7003, or MSG_SAVEANDBAIL 7050 and
     * MSG_SAVEANDBAIL2 7051. The same holds for MSG_OPENRULESFILE_ERROR1 7077 and
     * MSG_OPENRULESFILE_ERROR2 7078. Keep the pair adjacent if either number moves.
     */
    String MSG_BAD_AUD2_STRING = "7003";

    int MSG_BAD_AUD2 = 7003;

    /**
     * &quot;Cannot merge &quot;
     */
    String MSG_BAD_MERGE_STRING = "7004";

    int MSG_BAD_MERGE = 7004;

    String MSG_BAD_MERGE2_STRING = "7005";

    int MSG_BAD_MERGE2 = 7005;

    String MSG_MERG_CONF_STRING = "7006";

    int MSG_MERG_CONF = 7006;

    String MSG_MERG_CONF2_STRING = "7007";

    int MSG_MERG_CONF2 = 7007;

    String MSG_EXP_RULES_STRING = "7008";

    int MSG_EXP_RULES = 7008;

    String MSG_EXP_RULES2_STRING = "7009";

    int MSG_EXP_RULES2 = 7009;

    String MSG_EMPT_FVDL_STRING = "7010";

    int MSG_EMPT_FVDL = 7010;

    /**
     * &quot;Error reading scanned file from &quot;
     */
    String MSG_BAD_FVDL_STRING = "7012";

    /**
     * 7011 is unassigned; MSG_EMPT_FVDL above is 7010 and this code is 7012.
     */
    int MSG_BAD_FVDL = 7012;

    String MSG_BAD_FVDL2_STRING = "7013";

    int MSG_BAD_FVDL2 = 7013;

    String MSG_NO_DECL_STRING = "7014";

    int MSG_NO_DECL = 7014;

    /**
     * &quot;\&quot; was not found.&quot;
     */
    String MSG_NO_DECL2_STRING = "7015";

    int MSG_NO_DECL2 = 7015;

    /**
     * &quot;File exists! Rescan?&quot;;
     */
    String MSG_FILE_EXISTS_STRING = "7016";

    int MSG_FILE_EXISTS = 7016;

    /**
     * &quot;Not found.&quot;
     */
    String MSG_NOT_FOUND_STRING = "7017";

    int MSG_NOT_FOUND = 7017;

    String MSG_CANNOT_FIND_STRING = "7018";

    int MSG_CANNOT_FIND = 7018;

    /**
     * &quot;Cannot locate &quot;
     */
    String MSG_LOCATE_STRING = "7019";

    int MSG_LOCATE = 7019;

    /**
     * &quot;Choose Scan Results file to load&quot;
     */
    String MSG_CHOOSE_FVDL_STRING = "7020";

    /**
     * 7021 and 7022 are unassigned after this code, so MSG_FUNC_SYM follows at 7023.
     */
    int MSG_CHOOSE_FVDL = 7020;

    /**
     * &quot;Function available after rescan.&quot;
     */
    String MSG_FUNC_SYM_STRING = "7023";

    int MSG_FUNC_SYM = 7023;

    /**
     * &quot;No symbol selected&quot;
     */
    String MSG_NO_FUNC_SYM_STRING = "7024";

    int MSG_NO_FUNC_SYM = 7024;

    /**
     * &quot;\&quot; did not appear to be a function call.&quot;
     */
    String MSG_NO_FUNC_SYM2_STRING = "7025";

    int MSG_NO_FUNC_SYM2 = 7025;

    /**
     * &quot;Locate &quot;
     */
    String MSG_LOCATE_FILE_STRING = "7026";

    int MSG_LOCATE_FILE = 7026;

    /**
     * &quot;You must specify a name for the new project first.&quot;
     */
    String MSG_NEW_AUD_STRING = "7027";

    int MSG_NEW_AUD = 7027;

    String MSG_NEW_AUD2_STRING = "7028";

    int MSG_NEW_AUD2 = 7028;

    /**
     * &quot;Locate &quot;
     */
    String MSG_LOCATE_NOTE_STRING = "7029";

    int MSG_LOCATE_NOTE = 7029;

    /**
     * &quot;Parse Error&quot;
     */
    String MSG_PARSE_STRING = "7030";

    int MSG_PARSE = 7030;

    /**
     * &quot;Failed to load &quot;
     */
    String MSG_AUDG_STRING = "7031";

    int MSG_AUDG = 7031;

    String MSG_AUDG2_STRING = "7032";

    int MSG_AUDG2 = 7032;

    /**
     * &quot;Cannot find scanned files from this project.&quot;
     * &quot;\nPlease locate additional project files.&quot;;
     */
    String MSG_VALID_FVDL_STRING = "7033";

    int MSG_VALID_FVDL = 7033;

    /**
     * &quot;Project scanned on &quot;
     */
    String MSG_PROJ_SCANNED_STRING = "7034";

    int MSG_PROJ_SCANNED = 7034;

    String MSG_PROJ_FOUND_STRING = "7035";

    int MSG_PROJ_FOUND = 7035;

    String MSG_UNEXPECTED_EXCEPTION_SAVING_MASKS_STRING = "7036";

    int MSG_UNEXPECTED_EXCEPTION_SAVING_MASKS = 7036;

    String MSG_MISMATCH_STRING = "7037";

    int MSG_MISMATCH = 7037;

    String MSG_MISMATCH2_STRING = "7038";

    int MSG_MISMATCH2 = 7038;

    String MSG_LOADJARS_STRING = "7039";

    int MSG_LOADJARS = 7039;

    String MSG_LOADJARS2_STRING = "7040";

    int MSG_LOADJARS2 = 7040;

    String MSG_OUTOFMEM_STRING = "7041";

    int MSG_OUTOFMEM = 7041;

    String MSG_OUTOFMEM2_STRING = "7042";

    int MSG_OUTOFMEM2 = 7042;

    /**
     * &quot;Cannot save \&quot;
     */
    String MSG_CANT_SAVE_STRING = "7043";

    int MSG_CANT_SAVE = 7043;

    String MSG_CANT_SAVE2_STRING = "7044";

    int MSG_CANT_SAVE2 = 7044;

    String MSG_NOT_GEN_STRING = "7045";

    int MSG_NOT_GEN = 7045;

    String MSG_FILE_NOT_IN_PROJ_STRING = "7046";

    int MSG_FILE_NOT_IN_PROJ = 7046;

    /**
     * &quot;A java.lang.OutOfMemoryError occurred when reading a plugin from
     * disk.&quot;
     */
    String MSG_OUTOFMEM_PLUGIN_STRING = "7047";

    /**
     * MSG_OUTOFMEM_PLUGIN (7047) is not part of the MSG_OUTOFMEM pair, which is 7041 and 7042. Its
     * number sits between unrelated codes.
     */
    int MSG_OUTOFMEM_PLUGIN = 7047;

    String MSG_IS_FPR_STRING = "7048";

    int MSG_IS_FPR = 7048;

    String MSG_IS_FPR2_STRING = "7049";

    int MSG_IS_FPR2 = 7049;

    String MSG_SAVEANDBAIL_STRING = "7050";

    int MSG_SAVEANDBAIL = 7050;

    String MSG_SAVEANDBAIL2_STRING = "7051";

    int MSG_SAVEANDBAIL2 = 7051;

    /**
     * &quot;Error loading \&quot;
     */
    String MSG_ERROR_LOADING_STRING = "7052";

    int MSG_ERROR_LOADING = 7052;

    String MSG_LOADING_FVDL_STRING = "7053";

    int MSG_LOADING_FVDL = 7053;

    String MSG_SIG_BASE_STRING = "7054";

    int MSG_SIG_BASE = 7054;

    String MSG_SIG_NONE_STRING = "7055";

    int MSG_SIG_NONE = 7055;

    String MSG_INVALID_FPR_VERSION_STRING = "7056";

    int MSG_INVALID_FPR_VERSION = 7056;

    String MSG_INVALID_FPR_VERSION2_STRING = "7057";

    int MSG_INVALID_FPR_VERSION2 = 7057;

    String MSG_MODIFYSOURCEBASEPATH_STRING = "7058";

    int MSG_MODIFYSOURCEBASEPATH = 7058;

    /**
     * &quot;To use the original mappings, clear the audit and rescan, then open
     * the audit again.&quot;
     */
    String MSG_MODIFYSOURCEBASEPATH2_STRING = "7059";

    int MSG_MODIFYSOURCEBASEPATH2 = 7059;

    /**
     * &quot;Unexpected error occurred!&quot;
     */
    String MSG_ERROR_UI_STRING = "7060";

    int MSG_ERROR_UI = 7060;

    String MSG_BROWSE_DATA_NOT_LOADED_TITLE_STRING = "7061";

    int MSG_BROWSE_DATA_NOT_LOADED_TITLE = 7061;

    String MSG_BROWSE_DATA_NOT_LOADED_STRING = "7062";

    int MSG_BROWSE_DATA_NOT_LOADED = 7062;

    String MSG_PROJ_SCANNED_NO_DURATION_STRING = "7063";

    int MSG_PROJ_SCANNED_NO_DURATION = 7063;

    /**
     * 7064 is unassigned between MSG_PROJ_SCANNED_NO_DURATION (7063) and MSG_ERROR (7065).
     */
    String MSG_ERROR_STRING = "7065";

    int MSG_ERROR = 7065;

    String MSG_CONF_WARN_LESS_HOT_STRING = "7066";

    int MSG_CONF_WARN_LESS_HOT = 7066;

    String MSG_CONFIDENCE_VALUES_STRING = "7067";

    int MSG_CONFIDENCE_VALUES = 7067;

    String MSG_PROJ_SCANNED_INC_HOURS_STRING = "7068";

    int MSG_PROJ_SCANNED_INC_HOURS = 7068;

    String MSG_SIG_FVDL_STRING = "7069";

    int MSG_SIG_FVDL = 7069;

    /**
     * &quot;An error occurred while submitting the bug.&quot;
     */
    String MSG_SUBMIT_BUG_ERROR_STRING = "7070";

    int MSG_SUBMIT_BUG_ERROR = 7070;

    String MSG_SUBMIT_BUG_ERROR2_STRING = "7071";

    int MSG_SUBMIT_BUG_ERROR2 = 7071;

    String MSG_SIG_RULES_STRING = "7072";

    int MSG_SIG_RULES = 7072;

    String MSG_NO_BUILDID_STRING = "7073";

    int MSG_NO_BUILDID = 7073;

    String MSG_NO_BUILDID2_STRING = "7074";

    int MSG_NO_BUILDID2 = 7074;

    String MSG_SIG_VALID_STRING = "7075";

    int MSG_SIG_VALID = 7075;

    String MSG_SIG_INVALID_STRING = "7076";

    int MSG_SIG_INVALID = 7076;

    /**
     * &quot;Issue while loading user rules file:&quot;
     */
    String MSG_OPENRULESFILE_ERROR1_STRING = "7077";

    int MSG_OPENRULESFILE_ERROR1 = 7077;

    /**
     * &quot;There was a problem opening the selected rules file.&quot; &quot;Does the rules file path exist and is it readable?&quot;;
     */
    String MSG_OPENRULESFILE_ERROR2_STRING = "7078";

    int MSG_OPENRULESFILE_ERROR2 = 7078;

    /**
     * &quot;Rules file cannot be found at &quot; {0}
     */
    String MSG_OPENRULESFILE_NOTFOUND_STRING = "7079";

    /**
     * 7079 is the highest code in the interface. Every value lies between -9003 and 7079, which
     * also fits within the range of a Java short.
     */
    int MSG_OPENRULESFILE_NOTFOUND = 7079;
}
