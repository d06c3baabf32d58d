/*
 * Resolves named UI strings from the "ModelMessages" bundle by mapping each getter to one numeric
 * message code and handing that code to MessageManager. Getters without arguments go through
 * getLocalString(int), which forwards an empty parameter array. Getters with arguments pack them,
 * in declaration order, into an array and call the two-argument overload directly. The
 * string-keyed getLocalString reaches the same getters by building the method name "get" + id and
 * invoking it reflectively, so each getter's exact name is part of how callers can find it. Every
 * method is static and the class declares no fields, so it keeps no state of its own between
 * calls.
 */
package com.renriza.ui.messaging;

import com.renriza.messaging.MessageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides access to the localized strings of the "ModelMessages" bundle.
 * It works in conjunction with {@link com.renriza.messaging.MessageManager}.
 * Each getter returns the message for one message code; getters taking
 * parameters substitute them into the message by their ordinal position.
 * <p>
 * For example, the following statements are equivalent:
 * <pre>
 *  System.out.println(ModelMessages.getLocalString("STARTING"));
 *  System.out.println(ModelMessages.getSTARTING());
 * </pre>
 * <p>
 * @see com.renriza.messaging.MessageManager
 * @see ModelMessageCodes
 **/
public class ModelMessages implements ModelMessageCodes
{

    /**
     * Gets a localized string by calling the getter named "get" + id via reflection.
     * <p>
     * @param id Unique identifier (i.e., key) for the string resource
     * @return Localized string
     * @exception NoSuchMethodException Lookup performed via reflection
     * @exception IllegalAccessException Lookup performed via reflection
     * @exception InvocationTargetException Lookup performed via reflection
     **/
    public static String getLocalString(String id) throws NoSuchMethodException,
                                                         IllegalAccessException,
                                                         InvocationTargetException {
        // getMethod with no parameter types matches only a public zero-argument method. An id
        // whose getter takes arguments, such as "SAVE_PROJECT_AS_TITLE", therefore throws
        // NoSuchMethodException instead of resolving a message. The match is exact and
        // case-sensitive: "NONE" finds getNONE (code -8589), never getNONE_LOWER or getRES_NONE. A
        // null id is concatenated into the name "getnull", which also fails the lookup. Renaming a
        // getter breaks string callers only at run time, not at compile time.
        Method m = ModelMessages.class.getMethod("get" + id);
        // Passing null as the target works only because each "get" + id method declared here is
        // static. A public zero-argument instance method inherited from Object, such as getClass
        // for the id "Class", would pass getMethod but make invoke throw NullPointerException. Any
        // exception raised inside the getter, including one from MessageManager, reaches the
        // caller wrapped in InvocationTargetException. The cast holds for the getters declared
        // here because each of them returns String.
        return (String) m.invoke(null);
    }

    /**
     * Gets the localized string for a message code without parameters.
     * <p>
     * @param id Message code of the string resource
     * @return Localized string
     **/
    public static String getLocalString(int id) {
        // An empty array is forwarded rather than null, so messages without arguments always reach
        // MessageManager with a zero-length params array. The bundle name literal must stay
        // identical to the one in the two-argument overload, or the two paths would read from
        // different bundles.
        return MessageManager.getLocalString("ModelMessages", id, new Object[] {});
    }
 
    /**
     * Gets the localized string for a message code, substituting the given parameters.
     * <p>
     * @param id Message code of the string resource
     * @param params Parameters which are substituted for ordinally keyed values in the string resource
     * @return Localized string
     **/
    public static String getLocalString(int id, Object[] params) {
        // params is passed through unchanged. Its element at index i fills the value keyed by
        // ordinal i, so getMSG_PROJ_FOUND's four arguments become indices 0 through 3 in the order
        // they are declared. Nothing here checks the array length against how many ordinals the
        // message actually uses.
        return MessageManager.getLocalString("ModelMessages", id, params);
    }
    
    /**
     * The getters below are ordered by ascending code: from -9003 here, up through the negative
     * range to -7000, then the positive codes 235 to 7079. Placing a new getter by its code keeps
     * that order.
     */
    public static String getCONFLICT_RESOLVED_IN_FAVOR_OF_MOST_RECENT()
    {
        return getLocalString(-9003);
    }

    /**
     * -9003, -9002 and -9001 are consecutive and their getters take no arguments, so they differ
     * only in the code. Swapping two of these codes would swap the displayed texts without any
     * compile error.
     */
    public static String getCONFLICT_RESOLVED_IN_FAVOR_OF_CLIENT()
    {
        return getLocalString(-9002);
    }

    public static String getCONFLICT_RESOLVED_IN_FAVOR_OF_MASTER()
    {
        return getLocalString(-9001);
    }

    /**
     * The one argument fills ordinal 0. Because the parameter is typed Object, an Object[] passed
     * here is nested as a single element rather than spread across several ordinals.
     */
    public static String getCONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE( Object messageArg )
    {
        return getLocalString(-9000, new Object[] { messageArg });
    }

    /**
     * -8881 and -8880 are adjacent codes. Each getter is bound to exactly one code, so two getters
     * never share a message unless they pass the same number.
     */
    public static String getRES_AUD_FPR()
    {
        return getLocalString(-8881);
    }

    public static String getRES_AUD_TYPES()
    {
        return getLocalString(-8880);
    }

    /**
     * Takes one argument, at ordinal 0, so getLocalString("SAVE_PROJECT_AS_TITLE") cannot reach
     * it. Callers that only know the id string must call getLocalString(-8879, params) themselves.
     */
    public static String getSAVE_PROJECT_AS_TITLE( Object messageArg )
    {
        return getLocalString(-8879, new Object[] { messageArg });
    }

    public static String getRES_ALL_FILES()
    {
        return getLocalString(-8878);
    }

    /**
     * -8877, -8876 and -8875 form a run of no-argument getters with the same prefix. Only the
     * title-suffixed one sits at the lowest magnitude in the run.
     */
    public static String getSAVE_PROJECT_AS_PROGRESS_LABEL()
    {
        return getLocalString(-8877);
    }

    public static String getSAVE_PROJECT_AS_WARNING_MESSAGE()
    {
        return getLocalString(-8876);
    }

    public static String getSAVE_PROJECT_AS_WARNING_TITLE()
    {
        return getLocalString(-8875);
    }

    /**
     * -8874 and -8873 differ by one. Both are reachable through the string lookup because they
     * take no arguments.
     */
    public static String getSCAINTEGRATIONUTIL_NOT_INITIALIZED()
    {
        return getLocalString(-8874);
    }

    public static String getFRAMEWORKINTEGRATIONUTIL_NOT_INITIALIZED()
    {
        return getLocalString(-8873);
    }

    /**
     * One argument, at ordinal 0. Unlike the neighboring LOCATE_SCA_EXEC getters, this one is not
     * reachable through the reflective lookup because it has a parameter.
     */
    public static String getINVALID_SCA_EXEC_ERROR( Object messageArg )
    {
        return getLocalString(-8872, new Object[] { messageArg });
    }

    public static String getLOCATE_SCA_EXEC_FILTERDESC()
    {
        return getLocalString(-8871);
    }

    public static String getLOCATE_SCA_EXEC_TITLE()
    {
        return getLocalString(-8870);
    }

    /**
     * Formats its one argument at ordinal 0. The code jumps from -8870 to -8862 here, so numbering
     * gives no rule for picking a new code between neighbors.
     */
    public static String getINVALID_DATE_FORMAT_PATTERN( Object messageArg )
    {
        return getLocalString(-8862, new Object[] { messageArg });
    }

    public static String getNULL_DATE_VALUE_FORMAT_ERROR()
    {
        return getLocalString(-8861);
    }

    public static String getINVALID_DECIMAL_VALUE_FORMAT()
    {
        return getLocalString(-8860);
    }

    public static String getINVALID_TEXT_VALUE_FORMAT()
    {
        return getLocalString(-8859);
    }

    /**
     * Only forwards its argument to ordinal 0 of code -8858. The getter performs no length check
     * itself.
     */
    public static String getVALUE_LENGTH_ERROR( Object messageArg )
    {
        return getLocalString(-8858, new Object[] { messageArg });
    }

    public static String getNULL_VALUE_ERROR()
    {
        return getLocalString(-8857);
    }

    /**
     * The argument is wrapped in a one-element array. A null argument therefore becomes a null
     * element, not a null array.
     */
    public static String getINVALID_VALUE_IGNORED( Object messageArg )
    {
        return getLocalString(-8856, new Object[] { messageArg });
    }

    public static String getINVALID_DECIMAL_TAG_VALUE()
    {
        return getLocalString(-8855);
    }

    public static String getINVALID_TEXT_TAG_VALUE()
    {
        return getLocalString(-8854);
    }

    /**
     * messageArg0 fills ordinal 0 and messageArg1 fills ordinal 1. Both are Object, so swapping
     * them at a call site swaps them in the text without a type error.
     */
    public static String getBAD_ISSUETEMPLATE_VERSION( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8853, new Object[] { messageArg0, messageArg1 });
    }

    /**
     * -8852, -8851 and -8850 are three consecutive codes. The names ending in CANCEL, OK and TITLE
     * must keep their own codes or the dialog labels would trade places.
     */
    public static String getFILTERTEMPLATE_VERSION_CANCEL()
    {
        return getLocalString(-8852);
    }

    public static String getFILTERTEMPLATE_VERSION_OK()
    {
        return getLocalString(-8851);
    }

    public static String getFILTERTEMPLATE_VERSION_TITLE()
    {
        return getLocalString(-8850);
    }

    /**
     * The code jumps from -8850 to -8791. New codes cannot be inferred from adjacent getters; they
     * must match whatever the bundle defines.
     */
    public static String getLICENSE_FEATURE_DEVINSPECT()
    {
        return getLocalString(-8791);
    }

    public static String getRES_LOAD_FILES_ENCODINGS_JOB_TITLE()
    {
        return getLocalString(-8790);
    }

    public static String getRES_LOAD_FILES_ENCODINGS_FROM_SCAN_MESSAGE()
    {
        return getLocalString(-8789);
    }

    public static String getRES_LOAD_FILES_ENCODINGS_FROM_SCAN_TITLE()
    {
        return getLocalString(-8788);
    }

    /**
     * -8784 follows -8788 with no getter at the codes in between. The sort order still holds,
     * because -8784 is greater than -8788.
     */
    public static String getRES_AUTO_SYNC_WITH_SERVER_MESSAGE_ALL()
    {
        return getLocalString(-8784);
    }

    /**
     * The RES_REMEMBER getters occupy -8783 to -8780. The HINT and LABEL variants alternate, with
     * the HINT one at the lower code each time.
     */
    public static String getRES_REMEMBER_SPECIFIC_OPTION_HINT()
    {
        return getLocalString(-8783);
    }

    public static String getRES_REMEMBER_SPECIFIC_OPTION_LABEL()
    {
        return getLocalString(-8782);
    }

    public static String getRES_REMEMBER_DEFAULT_OPTION_HINT()
    {
        return getLocalString(-8781);
    }

    public static String getRES_REMEMBER_DEFAULT_OPTION_LABEL()
    {
        return getLocalString(-8780);
    }

    /**
     * The RELEASE_WARNING getters run from -8779 to -8776. They are in code order, not name order,
     * so TITLE sits between SOL_SINGLE and PRJ.
     */
    public static String getRELEASE_WARNING_SOL_MULTIPLE()
    {
        return getLocalString(-8779);
    }

    public static String getRELEASE_WARNING_SOL_SINGLE()
    {
        return getLocalString(-8778);
    }

    public static String getRELEASE_WARNING_TITLE()
    {
        return getLocalString(-8777);
    }

    public static String getRELEASE_WARNING_PRJ()
    {
        return getLocalString(-8776);
    }

    public static String getSEARCH_MAX_VIRT_CONF()
    {
        return getLocalString(-8775);
    }

    public static String getSEARCH_MIN_VIRT_CONF()
    {
        return getLocalString(-8774);
    }

    /**
     * SEARCH_MIN_VIRTUAL_CALL_CONFIDENCE (-8773) and SEARCH_MIN_VIRT_CONF (-8774) are separate
     * getters with separate codes. Each string lookup returns only its own message.
     */
    public static String getSEARCH_MIN_VIRTUAL_CALL_CONFIDENCE()
    {
        return getLocalString(-8773);
    }

    public static String getMSG_EXPORT_AUDIT_PROJECT()
    {
        return getLocalString(-8772);
    }

    /**
     * Two arguments, at ordinals 0 and 1, in declaration order. Its parameters place it outside
     * the reflective lookup.
     */
    public static String getBAD_EXTERNAL_METADATA_VERSION( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8771, new Object[] { messageArg0, messageArg1 });
    }

    public static String getSEARCH_MANUAL()
    {
        return getLocalString(-8770);
    }

    /**
     * Takes one argument, while the matching REMOVED_ISSUE_PROMPT_TITLE getter at -8768 takes
     * none. Only the title can be fetched through getLocalString(String).
     */
    public static String getREMOVED_ISSUE_PROMPT_MESSAGE( Object messageArg )
    {
        return getLocalString(-8769, new Object[] { messageArg });
    }

    public static String getREMOVED_ISSUE_PROMPT_TITLE()
    {
        return getLocalString(-8768);
    }

    public static String getPROMPT_VERSION_UPLOAD()
    {
        return getLocalString(-8767);
    }

    public static String getSEARCH_TRACENODE_ALL_PATHS()
    {
        return getLocalString(-8766);
    }

    public static String getSEARCH_PCI20()
    {
        return getLocalString(-8765);
    }

    /**
     * Same two-argument shape as getBAD_AUDIT_VERSION below, but it uses code -8764 rather than
     * -8763. Calling the wrong one produces the other message with both arguments still applied.
     */
    public static String getBAD_FVDL_VERSION( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8764, new Object[] { messageArg0, messageArg1 });
    }

    /**
     * messageArg0 fills ordinal 0 and messageArg1 fills ordinal 1. This differs from
     * getINVALID_AUDIT_VERSION at -7327, which takes no arguments at all.
     */
    public static String getBAD_AUDIT_VERSION( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8763, new Object[] { messageArg0, messageArg1 });
    }

    public static String getSOURCE_PROJECT_TEMPLATE_CHOICE_PROMPT()
    {
        return getLocalString(-8762);
    }

    public static String getMSG_ERROR_LOADING_CONTACT_TECH_SUPPORT()
    {
        return getLocalString(-8761);
    }

    public static String getSEARCH_CORRELATION_GUID()
    {
        return getLocalString(-8760);
    }

    /**
     * getEVENT_ID is reached by the id "EVENT_ID". The underscore is part of the method name, so
     * "EVENTID" fails with NoSuchMethodException.
     */
    public static String getEVENT_ID()
    {
        return getLocalString(-8759);
    }

    public static String getERROR_SAVING_FILE_MSG()
    {
        return getLocalString(-8758);
    }

    public static String getERROR_SAVING_FILE_TITLE()
    {
        return getLocalString(-8757);
    }

    public static String getEVENT_LOG_LOAD_ERROR_MSG()
    {
        return getLocalString(-8756);
    }

    public static String getSEARCH_CORRELATED()
    {
        return getLocalString(-8755);
    }

    public static String getENVIRONMENT_SETTINGS()
    {
        return getLocalString(-8754);
    }

    public static String getUPLOAD_ON_COLLAB_SAVE_MESSAGE()
    {
        return getLocalString(-8753);
    }

    public static String getADVANCED_CUSTOM_TAG_TITLE()
    {
        return getLocalString(-8752);
    }

    /**
     * The eight DESC_*_CUSTOM getters use -8751 down to -8744. They are distinct from the plain
     * DESC_* getters at -7075 to -7068; for example, DESC_FIX_CUSTOM is -8747 while DESC_FIX is
     * -7071.
     */
    public static String getDESC_REFERENCES_CUSTOM()
    {
        return getLocalString(-8751);
    }

    public static String getDESC_TIPS_CUSTOM()
    {
        return getLocalString(-8750);
    }

    public static String getDESC_DETAILS_CUSTOM()
    {
        return getLocalString(-8749);
    }

    public static String getDESC_RECOMMENDATIONS_CUSTOM()
    {
        return getLocalString(-8748);
    }

    public static String getDESC_FIX_CUSTOM()
    {
        return getLocalString(-8747);
    }

    public static String getDESC_EXPLANATION_CUSTOM()
    {
        return getLocalString(-8746);
    }

    public static String getDESC_MOTIVATION_CUSTOM()
    {
        return getLocalString(-8745);
    }

    public static String getDESC_ABSTRACT_CUSTOM()
    {
        return getLocalString(-8744);
    }

    /**
     * -8743 to -8740 are consecutive, with no-argument getters whose names share no prefix. Order
     * follows the code, not the name.
     */
    public static String getRUNTIME_SETTINGS()
    {
        return getLocalString(-8743);
    }

    public static String getRULEPACKS()
    {
        return getLocalString(-8742);
    }

    public static String getDISABLED_RULE_IDS()
    {
        return getLocalString(-8741);
    }

    /**
     * Reached by the two-letter id "ID", which builds the method name "getID".
     */
    public static String getID()
    {
        return getLocalString(-8740);
    }

    /**
     * The CUSTOM_TAG tooltip and description getters run from -8739 to -8734, one code apart each.
     */
    public static String getCUSTOM_TAG_DOWNLOAD_TOOLTIP()
    {
        return getLocalString(-8739);
    }

    public static String getCUSTOM_TAG_UPLOAD_TOOLTIP()
    {
        return getLocalString(-8738);
    }

    public static String getCUSTOM_TAG_PRIMARY_DESCRIPTION()
    {
        return getLocalString(-8737);
    }

    public static String getCUSTOM_TAG_DEFAULT_VALUE_TOOLTIP()
    {
        return getLocalString(-8736);
    }

    public static String getCUSTOM_TAG_RESTRICTED_TOOLTIP()
    {
        return getLocalString(-8735);
    }

    public static String getCUSTOM_TAG_EXTENSIBLE_TOOLTIP()
    {
        return getLocalString(-8734);
    }

    /**
     * The RES_PERMISSION getters pair MSG and TITLE codes: -8733/-8732 for custom tags and
     * -8731/-8730 for project templates.
     */
    public static String getRES_PERMISSION_CUSTOM_TAGS_MSG()
    {
        return getLocalString(-8733);
    }

    public static String getRES_PERMISSION_CUSTOM_TAGS_TITLE()
    {
        return getLocalString(-8732);
    }

    public static String getRES_PERMISSION_PROJECT_TEMPLATE_MSG()
    {
        return getLocalString(-8731);
    }

    public static String getRES_PERMISSION_PROJECT_TEMPLATE_TITLE()
    {
        return getLocalString(-8730);
    }

    /**
     * The SEARCH_* getters here (-8729 to -8713) interleave with other SEARCH_* getters elsewhere
     * in the file. Getters for one prefix are not grouped together, because placement follows the
     * code.
     */
    public static String getSEARCH_SECONDARY_REQUESTS()
    {
        return getLocalString(-8729);
    }

    public static String getSEARCH_MAPPED_CATEGORY()
    {
        return getLocalString(-8728);
    }

    public static String getSEARCH_TRIGGER()
    {
        return getLocalString(-8727);
    }

    public static String getSEARCH_RESPONSE()
    {
        return getLocalString(-8726);
    }

    public static String getSEARCH_ATTACK_TYPE()
    {
        return getLocalString(-8725);
    }

    public static String getSEARCH_ATTACK_PAYLOAD()
    {
        return getLocalString(-8724);
    }

    public static String getSEARCH_REQUEST_HTTP_VERSION()
    {
        return getLocalString(-8723);
    }

    public static String getSEARCH_REQUEST_COOKIES()
    {
        return getLocalString(-8722);
    }

    public static String getSEARCH_REQUEST_METHOD()
    {
        return getLocalString(-8721);
    }

    public static String getSEARCH_REQUEST_BODY()
    {
        return getLocalString(-8720);
    }

    public static String getSEARCH_REQUEST_PARAMETERS()
    {
        return getLocalString(-8719);
    }

    public static String getSEARCH_REQUEST_HEADERS()
    {
        return getLocalString(-8718);
    }

    public static String getSEARCH_REQUEST_ID()
    {
        return getLocalString(-8717);
    }

    public static String getSEARCH_OWASP2010()
    {
        return getLocalString(-8716);
    }

    public static String getSEARCH_FISMA()
    {
        return getLocalString(-8715);
    }

    public static String getSEARCH_SANS2010()
    {
        return getLocalString(-8714);
    }

    public static String getSEARCH_SANS2009()
    {
        return getLocalString(-8713);
    }

    /**
     * DOES_NOT_MATCH_REGEX (-8712) and MATCHES_REGEX (-8594) are separate codes. A negated label
     * is not built from the positive one here.
     */
    public static String getDOES_NOT_MATCH_REGEX()
    {
        return getLocalString(-8712);
    }

    public static String getDOES_NOT_CONTAIN()
    {
        return getLocalString(-8711);
    }

    /**
     * IS_NOT_IN_RANGE (-8710) and IS_IN_RANGE (-8598) likewise have their own codes.
     */
    public static String getIS_NOT_IN_RANGE()
    {
        return getLocalString(-8710);
    }

    public static String getPROMPT_OVERWRITE()
    {
        return getLocalString(-8709);
    }

    public static String getRES_DESC_LEGACY_PRIORITY_VALUES_HEADER()
    {
        return getLocalString(-8708);
    }

    public static String getRES_DESC_PRIORITY_VALUES_HEADER()
    {
        return getLocalString(-8707);
    }

    /**
     * RES_DESC_SEV, RES_DESC_LIK and RES_DESC_IMP are three consecutive codes, -8706 to -8704.
     * Their string ids are the abbreviated names exactly as written.
     */
    public static String getRES_DESC_SEV()
    {
        return getLocalString(-8706);
    }

    public static String getRES_DESC_LIK()
    {
        return getLocalString(-8705);
    }

    public static String getRES_DESC_IMP()
    {
        return getLocalString(-8704);
    }

    public static String getDOWNLOAD_AUDIT_PROJECT()
    {
        return getLocalString(-8703);
    }

    public static String getSEARCH_PROBABILITY()
    {
        return getLocalString(-8702);
    }

    public static String getRES_ASSOC_PROJ_WITH_SERVER_MESSAGE()
    {
        return getLocalString(-8701);
    }

    public static String getRES_ASSOC_PROJ_WITH_SERVER_TITLE()
    {
        return getLocalString(-8700);
    }

    /**
     * CRITICAL (-8699), HIGH (-8458), MEDIUM (-8450) and LOW (-8451) are separate from RES_HIGH
     * (-7004), RES_MEDIUM (-7005), RES_LOW (-7006) and DESC_HIGH (-7008). The string lookup picks
     * exactly one of these by name.
     */
    public static String getCRITICAL()
    {
        return getLocalString(-8699);
    }

    public static String getPIHI_KEEP_PROJ_INFO_WARNING()
    {
        return getLocalString(-8698);
    }

    public static String getDOMAIN_TYPE()
    {
        return getLocalString(-8697);
    }

    /**
     * The id for this getter is "SEARCH_WASC24and2", including the lowercase "and". Any other
     * casing fails the exact-name lookup.
     */
    public static String getSEARCH_WASC24and2()
    {
        return getLocalString(-8696);
    }

    public static String getRES_AUTO_SYNC_WITH_SERVER_MESSAGE()
    {
        return getLocalString(-8695);
    }

    public static String getRES_AUTO_SYNC_WITH_SERVER_TITLE()
    {
        return getLocalString(-8694);
    }

    /**
     * SEARCH_ACCURACY, SEARCH_LIKELIHOOD, SEARCH_IMPACT and SEARCH_CLASS are consecutive codes,
     * -8693 to -8690.
     */
    public static String getSEARCH_ACCURACY()
    {
        return getLocalString(-8693);
    }

    public static String getSEARCH_LIKELIHOOD()
    {
        return getLocalString(-8692);
    }

    public static String getSEARCH_IMPACT()
    {
        return getLocalString(-8691);
    }

    public static String getSEARCH_CLASS()
    {
        return getLocalString(-8690);
    }

    public static String getNO_SERVER_URL()
    {
        return getLocalString(-8689);
    }

    /**
     * One argument, at ordinal 0. This sets it apart from DOWNLOAD_FPR at -8687 and
     * DOWNLOAD_AUDIT_PROJECT at -8703, which take none.
     */
    public static String getDOWNLOAD_IN_PROGRESS( Object messageArg )
    {
        return getLocalString(-8688, new Object[] { messageArg });
    }

    public static String getDOWNLOAD_FPR()
    {
        return getLocalString(-8687);
    }

    public static String getBUILT_IN()
    {
        return getLocalString(-8686);
    }

    public static String getTAINT_FLAGS()
    {
        return getLocalString(-8685);
    }

    public static String getNO_VERSION_LABEL()
    {
        return getLocalString(-8684);
    }

    public static String getNO_PROJECT_LABEL()
    {
        return getLocalString(-8683);
    }

    public static String getSEARCH_USER()
    {
        return getLocalString(-8682);
    }

    public static String getEXECUTABLE_LINES()
    {
        return getLocalString(-8681);
    }

    /**
     * TOTAL (-8680), LINES_OF_CODE (-8674) and FILES (-8673) differ from REPT_TOT_* and REPT_FILES
     * in the -70xx range. Report labels and summary labels do not share codes.
     */
    public static String getTOTAL()
    {
        return getLocalString(-8680);
    }

    public static String getNO_AUDIT_INFORMATION_MERGED()
    {
        return getLocalString(-8679);
    }

    /**
     * ISSUES_UPDATED_CONFLICTS_RESOLVED (-8678) and ISSUES_UPDATED (-8677) are adjacent but
     * separate codes. Neither message takes a count argument here.
     */
    public static String getISSUES_UPDATED_CONFLICTS_RESOLVED()
    {
        return getLocalString(-8678);
    }

    public static String getISSUES_UPDATED()
    {
        return getLocalString(-8677);
    }

    public static String getAUDIT_INFORMATION_MERGED()
    {
        return getLocalString(-8676);
    }

    public static String getUNKNOWN_DATE()
    {
        return getLocalString(-8675);
    }

    public static String getLINES_OF_CODE()
    {
        return getLocalString(-8674);
    }

    public static String getFILES()
    {
        return getLocalString(-8673);
    }

    public static String getVALID_RULEPACKS()
    {
        return getLocalString(-8672);
    }

    public static String getEXPIRED_RULEPACKS()
    {
        return getLocalString(-8671);
    }

    public static String getUNLICENSED_RULEPACKS()
    {
        return getLocalString(-8670);
    }

    public static String getISSUES()
    {
        return getLocalString(-8669);
    }

    /**
     * getOF at -8668, and the later getAT, getTO, getFROM, getOR and getAND, take no arguments.
     * Their ids are the bare words, for example "OF" for getOF.
     */
    public static String getOF()
    {
        return getLocalString(-8668);
    }

    /**
     * The ISSUE_* event getters use -8667 to -8664, in code order.
     */
    public static String getISSUE_REMOVED()
    {
        return getLocalString(-8667);
    }

    public static String getISSUE_UPDATED()
    {
        return getLocalString(-8666);
    }

    public static String getISSUE_REINTRODUCED()
    {
        return getLocalString(-8665);
    }

    public static String getISSUE_CREATED()
    {
        return getLocalString(-8664);
    }

    public static String getUSER()
    {
        return getLocalString(-8663);
    }

    public static String getPLATFORM()
    {
        return getLocalString(-8662);
    }

    public static String getHOSTNAME()
    {
        return getLocalString(-8661);
    }

    public static String getMACHINES()
    {
        return getLocalString(-8660);
    }

    public static String getEND_DATE()
    {
        return getLocalString(-8659);
    }

    public static String getSTART_DATE()
    {
        return getLocalString(-8658);
    }

    public static String getENGINE_VERSION()
    {
        return getLocalString(-8657);
    }

    /**
     * VERSION (-8656) is a separate message from RES_VERSION (-7023) and REPT_VERS (-7078).
     */
    public static String getVERSION()
    {
        return getLocalString(-8656);
    }

    public static String getBUILD_LABEL()
    {
        return getLocalString(-8655);
    }

    public static String getPROJECT_NAME()
    {
        return getLocalString(-8654);
    }

    public static String getBUILD_ID()
    {
        return getLocalString(-8653);
    }

    public static String getENGINE()
    {
        return getLocalString(-8652);
    }

    public static String getNO_RUNTIME_ANALYSIS_PERFORMED()
    {
        return getLocalString(-8651);
    }

    public static String getARGUMENTS()
    {
        return getLocalString(-8650);
    }

    public static String getVALIDATION_EVENTS()
    {
        return getLocalString(-8649);
    }

    public static String getRETURN_VALUE()
    {
        return getLocalString(-8648);
    }

    public static String getINDEX()
    {
        return getLocalString(-8647);
    }

    public static String getVALUE()
    {
        return getLocalString(-8646);
    }

    public static String getELEMENT_NOT_AVAILABLE()
    {
        return getLocalString(-8645);
    }

    public static String getUNKNOWN_FILE()
    {
        return getLocalString(-8644);
    }

    public static String getAT()
    {
        return getLocalString(-8643);
    }

    public static String getCALL_TO()
    {
        return getLocalString(-8642);
    }

    public static String getRUNTIME_METHOD_ARGUMENTS()
    {
        return getLocalString(-8641);
    }

    public static String getAUDIT_GUIDE_NOT_ENABLED()
    {
        return getLocalString(-8640);
    }

    public static String getFILTERS()
    {
        return getLocalString(-8639);
    }

    /**
     * The code goes from -8639 to -8636. The sort order is kept, and there is no getter for the
     * codes in between.
     */
    public static String getSCANNED_FILE_LISTING_NOT_AVAILABLE()
    {
        return getLocalString(-8636);
    }

    public static String getCONFLICT_RESOLVED()
    {
        return getLocalString(-8635);
    }

    public static String getLINES()
    {
        return getLocalString(-8634);
    }

    public static String getOCCURED_DURING_SCAN()
    {
        return getLocalString(-8632);
    }

    /**
     * NONE_LOWER (-8631) is distinct from NONE (-8589), RES_NONE (-7118) and REPT_NONE (-7092).
     * Each is fetched only by its own exact name.
     */
    public static String getNONE_LOWER()
    {
        return getLocalString(-8631);
    }

    public static String getNO_WARNINGS_OCCURRED_DURING_ANALYSIS()
    {
        return getLocalString(-8630);
    }

    /**
     * The RESULTS_* signing and certification getters are spread over -8629 to -8615, interleaved
     * with other labels. Look them up by name, not by position.
     */
    public static String getRESULTS_NOT_SIGNED()
    {
        return getLocalString(-8629);
    }

    public static String getRESULTS_CERTIFICATION_NOT_VALID()
    {
        return getLocalString(-8628);
    }

    public static String getRESULTS_CERTIFICATION_PARTIALLY_VALID()
    {
        return getLocalString(-8627);
    }

    public static String getRESULTS_CERTIFICATION_VALID()
    {
        return getLocalString(-8626);
    }

    public static String getSIGNATURE()
    {
        return getLocalString(-8625);
    }

    /**
     * INVALID (-8624) and VALID (-8623) are adjacent codes. Swapping them would reverse validation
     * labels with no compile-time sign.
     */
    public static String getINVALID()
    {
        return getLocalString(-8624);
    }

    public static String getVALID()
    {
        return getLocalString(-8623);
    }

    public static String getHAS()
    {
        return getLocalString(-8622);
    }

    public static String getIS_NOT_SIGNED()
    {
        return getLocalString(-8621);
    }

    public static String getRULES_FILES_NOT_SIGNED()
    {
        return getLocalString(-8620);
    }

    public static String getTHERE_WERE_NO_CUSTOM_RULES_USED_IN_THIS_SCAN()
    {
        return getLocalString(-8619);
    }

    public static String getRULES_SIGNATURE()
    {
        return getLocalString(-8618);
    }

    public static String getNO_RESULTS_IN_PROJECT()
    {
        return getLocalString(-8617);
    }

    public static String getRESULTS_SIGNATURE()
    {
        return getLocalString(-8616);
    }

    public static String getRESULTS_CERTIFICATION_NOT_PERFORMED()
    {
        return getLocalString(-8615);
    }

    public static String getNO_LIBDIRS_SPECIFIED_DURING_TRANSLATION()
    {
        return getLocalString(-8614);
    }

    public static String getNO_CLASSPATH_SPECIFIED_DURING_TRANSLATION()
    {
        return getLocalString(-8613);
    }

    public static String getNO_RECOMMENDATION_AVAILABLE_FOR_THIS_ISSUE()
    {
        return getLocalString(-8612);
    }

    public static String getFUNCTION_CALL()
    {
        return getLocalString(-8611);
    }

    /**
     * OR (-8610) and AND (-8608) are separated by NO_FILTERS at -8609. Codes for related words are
     * not necessarily adjacent.
     */
    public static String getOR()
    {
        return getLocalString(-8610);
    }

    public static String getNO_FILTERS()
    {
        return getLocalString(-8609);
    }

    public static String getAND()
    {
        return getLocalString(-8608);
    }

    public static String getRULE_ID()
    {
        return getLocalString(-8607);
    }

    public static String getTO()
    {
        return getLocalString(-8606);
    }

    public static String getFROM()
    {
        return getLocalString(-8605);
    }

    public static String getCHANGED()
    {
        return getLocalString(-8604);
    }

    public static String getVISIBILITY_FILTERS()
    {
        return getLocalString(-8603);
    }

    public static String getAUDIT_GUIDE_VISIBILITY_FILTERS()
    {
        return getLocalString(-8602);
    }

    public static String getFOLDER_FILTERS()
    {
        return getLocalString(-8601);
    }

    public static String getFOLDER_DEFINITION_FILTERS()
    {
        return getLocalString(-8600);
    }

    /**
     * IS_NOT (-8599) and IS (-8590) are separate codes. The negated label is a message of its own.
     */
    public static String getIS_NOT()
    {
        return getLocalString(-8599);
    }

    public static String getIS_IN_RANGE()
    {
        return getLocalString(-8598);
    }

    public static String getMATCHES()
    {
        return getLocalString(-8597);
    }

    public static String getANALYSIS_HISTORY()
    {
        return getLocalString(-8596);
    }

    public static String getHAS_TRACENODE()
    {
        return getLocalString(-8595);
    }

    public static String getMATCHES_REGEX()
    {
        return getLocalString(-8594);
    }

    public static String getCONTAINS()
    {
        return getLocalString(-8593);
    }

    public static String getHAS_RULEID()
    {
        return getLocalString(-8592);
    }

    public static String getIS_IN_THREADED_VALUE()
    {
        return getLocalString(-8591);
    }

    public static String getIS()
    {
        return getLocalString(-8590);
    }

    /**
     * NONE at -8589 is the message returned for the string id "NONE".
     */
    public static String getNONE()
    {
        return getLocalString(-8589);
    }

    public static String getTHEN_HIDE_ISSUE()
    {
        return getLocalString(-8588);
    }

    public static String getDISABLED()
    {
        return getLocalString(-8587);
    }

    public static String getTHEN_SET_FOLDER_TO()
    {
        return getLocalString(-8586);
    }

    public static String getSEARCH_URL()
    {
        return getLocalString(-8585);
    }

    public static String getSEARCH_SOURCE_LINE_NUMBER()
    {
        return getLocalString(-8584);
    }

    public static String getSEARCH_REMEDIATION()
    {
        return getLocalString(-8583);
    }

    public static String getSEARCH_COVERED_DEFENDER()
    {
        return getLocalString(-8582);
    }

    /**
     * SEARCH_STIG2, SEARCH_PCI1_2 and SEARCH_PCI1_1 keep their internal underscores. Their ids are
     * "SEARCH_PCI1_2" and "SEARCH_PCI1_1", and dropping an underscore fails the lookup.
     */
    public static String getSEARCH_STIG2()
    {
        return getLocalString(-8581);
    }

    public static String getSEARCH_PCI1_2()
    {
        return getLocalString(-8580);
    }

    public static String getSEARCH_PCI1_1()
    {
        return getLocalString(-8579);
    }

    public static String getSEARCH_OWASP2007()
    {
        return getLocalString(-8578);
    }

    public static String getSEARCH_OWASP2004()
    {
        return getLocalString(-8577);
    }

    public static String getSEARCH_CWE()
    {
        return getLocalString(-8576);
    }

    public static String getSHARED_SINK()
    {
        return getLocalString(-8575);
    }

    public static String getSEARCH_LINE_NUMBER()
    {
        return getLocalString(-8574);
    }

    public static String getSEARCH_PRIMARY()
    {
        return getLocalString(-8573);
    }

    /**
     * The code jumps from -8573 to -8472. Order is still ascending, so new getters between these
     * two belong here.
     */
    public static String getFM_AUTHENTICATION_KEY_NOT_SET()
    {
        return getLocalString(-8472);
    }

    public static String getUPLOAD_CHECK_QUICKSCAN_ENABLED()
    {
        return getLocalString(-8471);
    }

    public static String getFPR_UPLOAD_FAILED()
    {
        return getLocalString(-8470);
    }

    public static String getAUDIT_GUIDE_DIALOG_TITLE()
    {
        return getLocalString(-8469);
    }

    public static String getAUDIT_GUIDE_FILTERS_ACTION()
    {
        return getLocalString(-8468);
    }

    public static String getIDV_SAVE_CHANGES_WARNING()
    {
        return getLocalString(-8467);
    }

    public static String getTOOLTIP_CANCEL_COMMENT()
    {
        return getLocalString(-8466);
    }

    public static String getTOOLTIP_COMMIT_COMMENT()
    {
        return getLocalString(-8465);
    }

    public static String getLICENSE_FEATURE_ASSESSOR()
    {
        return getLocalString(-8464);
    }

    public static String getRES_ANALYSIS_TYPE()
    {
        return getLocalString(-8463);
    }

    /**
     * One argument, at ordinal 0. Getters with a parameter, like this one, return only through the
     * int path, never through the reflective string lookup.
     */
    public static String getERROR_PARSING_USERASSIGNMENT( Object messageArg )
    {
        return getLocalString(-8462, new Object[] { messageArg });
    }

    public static String getSEARCH_TRACENODE()
    {
        return getLocalString(-8461);
    }

    public static String getSEARCH_SINKCONTEXT()
    {
        return getLocalString(-8460);
    }

    public static String getSEARCH_SOURCECONTEXT()
    {
        return getLocalString(-8459);
    }

    /**
     * HIGH is -8458 while MEDIUM is -8450 and LOW is -8451. The three levels are not in level
     * order by code.
     */
    public static String getHIGH()
    {
        return getLocalString(-8458);
    }

    public static String getISSUE_STATE()
    {
        return getLocalString(-8457);
    }

    public static String getFORTIFY_PRIORITY()
    {
        return getLocalString(-8456);
    }

    public static String getOI_VALUE()
    {
        return getLocalString(-8455);
    }

    public static String getNAI_VALUE()
    {
        return getLocalString(-8454);
    }

    /**
     * The string id must be "SEARCH_DYAMIC_CONF", spelled exactly as the method name, for the
     * reflective lookup to find it.
     */
    public static String getSEARCH_DYAMIC_CONF()
    {
        return getLocalString(-8453);
    }

    public static String getASSIGNMENT()
    {
        return getLocalString(-8452);
    }

    public static String getLOW()
    {
        return getLocalString(-8451);
    }

    public static String getMEDIUM()
    {
        return getLocalString(-8450);
    }

    public static String getLICENSE_FEATURE_SCA_ANALYSIS()
    {
        return getLocalString(-8449);
    }

    /**
     * One argument, at ordinal 0. The neighboring getERROR_MISSING_SOURCE has the same shape with
     * code -8447.
     */
    public static String getERROR_INVALID_SOURCE_ARCHIVE( Object messageArg )
    {
        return getLocalString(-8448, new Object[] { messageArg });
    }

    public static String getERROR_MISSING_SOURCE( Object messageArg )
    {
        return getLocalString(-8447, new Object[] { messageArg });
    }

    public static String getAG_QUESTION_TITLE()
    {
        return getLocalString(-8446);
    }

    public static String getAG_INSTRUCTIONS()
    {
        return getLocalString(-8445);
    }

    public static String getUPLOAD_FM_AUTH()
    {
        return getLocalString(-8444);
    }

    public static String getUPLOAD_INIT_REMOTE_KEY()
    {
        return getLocalString(-8443);
    }

    public static String getUPLOAD_ERROR_NO_PROJECT()
    {
        return getLocalString(-8442);
    }

    /**
     * Four arguments fill ordinals 0 to 3 in declaration order. Calling it with values A, B, C, D
     * puts A at ordinal 0 and D at ordinal 3.
     */
    public static String getUPLOAD_SUCCESS( Object messageArg0, Object messageArg1, Object messageArg2, Object messageArg3 )
    {
        return getLocalString(-8441, new Object[] { messageArg0, messageArg1, messageArg2, messageArg3 });
    }

    /**
     * UPLOAD_IN_PROGRESS takes one argument while UPLOAD_TS_TITLE at -8439 takes none. Only the
     * latter is reachable by string id.
     */
    public static String getUPLOAD_IN_PROGRESS( Object messageArg )
    {
        return getLocalString(-8440, new Object[] { messageArg });
    }

    public static String getUPLOAD_TS_TITLE()
    {
        return getLocalString(-8439);
    }

    public static String getCHOOSE_PROJECT()
    {
        return getLocalString(-8438);
    }

    public static String getUPLOAD_NEW_PROJECT()
    {
        return getLocalString(-8437);
    }

    public static String getUPLOAD_FPR()
    {
        return getLocalString(-8436);
    }

    /**
     * One argument, at ordinal 0. It is the only parameterized getter between -8439 and -8434.
     */
    public static String getLAUNCHER_ARGS( Object messageArg )
    {
        return getLocalString(-8435, new Object[] { messageArg });
    }

    public static String getADDITIONAL_OPTIONS()
    {
        return getLocalString(-8434);
    }

    /**
     * POOR_BUILDID (-8433) and RPU_MISSING_KEY (-8432) each take one argument, at ordinal 0.
     */
    public static String getPOOR_BUILDID( Object messageArg )
    {
        return getLocalString(-8433, new Object[] { messageArg });
    }

    public static String getRPU_MISSING_KEY( Object messageArg )
    {
        return getLocalString(-8432, new Object[] { messageArg });
    }

    public static String getRPU_PROMPT_ACCEPT_KEY()
    {
        return getLocalString(-8431);
    }

    public static String getMIGRATION_CANCELLED()
    {
        return getLocalString(-8430);
    }

    public static String getMIGRATION_WARNING()
    {
        return getLocalString(-8429);
    }

    public static String getSEARCH_AUDIENCE()
    {
        return getLocalString(-8428);
    }

    /**
     * One argument, at ordinal 0. Passing an array as messageArg still yields a single ordinal
     * holding that array.
     */
    public static String getTAG_IN_USE( Object messageArg )
    {
        return getLocalString(-8427, new Object[] { messageArg });
    }

    /**
     * Two arguments, at ordinals 0 and 1. Nothing checks that the count of filters and names
     * matches what the message expects.
     */
    public static String getDELETE_FILTER_WARNING( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8426, new Object[] { messageArg0, messageArg1 });
    }

    public static String getDELETE_FILTERS()
    {
        return getLocalString(-8425);
    }

    public static String getCONFLICT_REMOVE_TAG()
    {
        return getLocalString(-8424);
    }

    public static String getDELETE_FILTERSET()
    {
        return getLocalString(-8423);
    }

    public static String getRESET_TEMPLATE()
    {
        return getLocalString(-8422);
    }

    /**
     * CANT_DELETE_ALL_FILTERSETS (-8421) and CANT_DELETE_ALL_FOLDERS (-8412) are separate codes,
     * not one message parameterized by kind.
     */
    public static String getCANT_DELETE_ALL_FILTERSETS()
    {
        return getLocalString(-8421);
    }

    public static String getSEARCH_STATUS()
    {
        return getLocalString(-8420);
    }

    /**
     * STATUS_REVIEWED, STATUS_UNDER_REVIEW and STATUS_UNREVIEWED (-8419 to -8417) are separate
     * from RES_REVIEWED, RES_UNDER_REV and RES_NOT_REV (-7152 to -7150).
     */
    public static String getSTATUS_REVIEWED()
    {
        return getLocalString(-8419);
    }

    public static String getSTATUS_UNDER_REVIEW()
    {
        return getLocalString(-8418);
    }

    public static String getSTATUS_UNREVIEWED()
    {
        return getLocalString(-8417);
    }

    public static String getSEARCH_SUPPRESSED()
    {
        return getLocalString(-8416);
    }

    /**
     * One argument, at ordinal 0. The following ISSUELIST_SUBSECTION_TITLE takes two, so the two
     * subsection getters are not interchangeable.
     */
    public static String getISSUELIST_SUBSECTION_REFINEMENT( Object messageArg )
    {
        return getLocalString(-8415, new Object[] { messageArg });
    }

    /**
     * messageArg0 fills ordinal 0 and messageArg1 fills ordinal 1.
     */
    public static String getISSUELIST_SUBSECTION_TITLE( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-8414, new Object[] { messageArg0, messageArg1 });
    }

    /**
     * One argument, at ordinal 0. The id "AUDITGUIDE_HIDE" cannot be used with
     * getLocalString(String) because the getter has a parameter.
     */
    public static String getAUDITGUIDE_HIDE( Object messageArg )
    {
        return getLocalString(-8413, new Object[] { messageArg });
    }

    public static String getCANT_DELETE_ALL_FOLDERS()
    {
        return getLocalString(-8412);
    }

    public static String getSEARCH_SOURCEFILE()
    {
        return getLocalString(-8411);
    }

    public static String getRES_SOURCEFILE()
    {
        return getLocalString(-8410);
    }

    public static String getNO_BUILD_LABEL()
    {
        return getLocalString(-8409);
    }

    public static String getNO_BUILD_ID()
    {
        return getLocalString(-8408);
    }

    /**
     * One argument, at ordinal 0, for code -8407.
     */
    public static String getUNSUPPORTED_FORMAT( Object messageArg )
    {
        return getLocalString(-8407, new Object[] { messageArg });
    }

    public static String getERROR_PARSING_FILTERTEMPLATE()
    {
        return getLocalString(-8406);
    }

    public static String getLICENSE_FEATURE_VSPLUGINS()
    {
        return getLocalString(-8405);
    }

    public static String getNO_RULEPACKS()
    {
        return getLocalString(-8404);
    }

    /**
     * One argument, at ordinal 0. The MSG_ prefix here sits in the negative range, unlike most
     * MSG_ getters, which use positive codes 7000 and up.
     */
    public static String getMSG_SCANUPDATE( Object messageArg )
    {
        return getLocalString(-8403, new Object[] { messageArg });
    }

    public static String getAUDIT_PROJECT()
    {
        return getLocalString(-8402);
    }

    public static String getLICENSE_FEATURE_ECLIPSE()
    {
        return getLocalString(-8401);
    }

    public static String getLICENSE_FEATURE_AWB()
    {
        return getLocalString(-8400);
    }

    public static String getAUDIT_PROJ_DESC()
    {
        return getLocalString(-8399);
    }

    public static String getSELECT_AUDIT_PROJECT()
    {
        return getLocalString(-8398);
    }

    public static String getSEARCH_INSTRUCTIONS()
    {
        return getLocalString(-8397);
    }

    public static String getDEFAULT_FILED()
    {
        return getLocalString(-8396);
    }

    public static String getGENERATE_FILTER()
    {
        return getLocalString(-8395);
    }

    public static String getWHY_HIDDEN()
    {
        return getLocalString(-8394);
    }

    public static String getWHY()
    {
        return getLocalString(-8393);
    }

    public static String getSCAN_COMPLETE()
    {
        return getLocalString(-8392);
    }

    public static String getSCAN_FAILED()
    {
        return getLocalString(-8391);
    }

    public static String getFORTIFY_SOFTWARE()
    {
        return getLocalString(-8390);
    }

    public static String getSEARCH_PRIMARY_RULE()
    {
        return getLocalString(-8389);
    }

    /**
     * The code jumps from -8389 to -8338. Order is preserved, so insertion position is still
     * determined by the code.
     */
    public static String getSEARCH_AUDITED()
    {
        return getLocalString(-8338);
    }

    public static String getRES_NO()
    {
        return getLocalString(-8337);
    }

    public static String getRES_YES()
    {
        return getLocalString(-8336);
    }

    public static String getSEARCH_KINGDOM()
    {
        return getLocalString(-8335);
    }

    /**
     * UNKNOWN_CUSTOM_TAG and ERROR_READING each take one argument, at ordinal 0.
     */
    public static String getUNKNOWN_CUSTOM_TAG( Object messageArg )
    {
        return getLocalString(-8334, new Object[] { messageArg });
    }

    public static String getERROR_READING( Object messageArg )
    {
        return getLocalString(-8333, new Object[] { messageArg });
    }

    public static String getSEARCH_COMMENT_USER()
    {
        return getLocalString(-8332);
    }

    public static String getSEARCH_HISTORY_USER()
    {
        return getLocalString(-8331);
    }

    public static String getERROR_PARSING_XML()
    {
        return getLocalString(-8330);
    }

    public static String getRES_HIDDEN()
    {
        return getLocalString(-8329);
    }

    public static String getISSUE_STATUS()
    {
        return getLocalString(-8328);
    }

    public static String getENGINE_PRIORITY()
    {
        return getLocalString(-8327);
    }

    /**
     * The code jumps from -8327 to -7337. The ANALYZER_* getters here (-7337 to -7330) are
     * separate from ANALYZER_FINDBUGS (-7213) and the -7063 to -7059 group.
     */
    public static String getANALYZER_CUSTOM()
    {
        return getLocalString(-7337);
    }

    public static String getANALYZER_REMOVED()
    {
        return getLocalString(-7336);
    }

    public static String getANALYZER_STATISTICAL()
    {
        return getLocalString(-7335);
    }

    public static String getANALYZER_PENTEST()
    {
        return getLocalString(-7334);
    }

    public static String getANALYZER_NULLPTR()
    {
        return getLocalString(-7333);
    }

    public static String getANALYZER_TRACER_INTEGRATION()
    {
        return getLocalString(-7332);
    }

    public static String getANALYZER_BUFFER()
    {
        return getLocalString(-7331);
    }

    public static String getANALYZER_CONTENT()
    {
        return getLocalString(-7330);
    }

    public static String getRES_MANUAL_FINDINGS()
    {
        return getLocalString(-7329);
    }

    public static String getAUDIT_MERGE_CONFLICT()
    {
        return getLocalString(-7328);
    }

    public static String getINVALID_AUDIT_VERSION()
    {
        return getLocalString(-7327);
    }

    public static String getINITIALIZING_NAVIGATION()
    {
        return getLocalString(-7326);
    }

    public static String getLOADING_AUDIT_PROJECT()
    {
        return getLocalString(-7325);
    }

    /**
     * ERROR_LOADING (-7324) is a different message from MSG_ERROR_LOADING (7052). The prefix in
     * the method name, not just the suffix, selects the code.
     */
    public static String getERROR_LOADING()
    {
        return getLocalString(-7324);
    }

    public static String getLOADING_AUDIT_INFO()
    {
        return getLocalString(-7323);
    }

    public static String getVERIFYING_RESULT_CERT()
    {
        return getLocalString(-7322);
    }

    public static String getINIT_PROJECT()
    {
        return getLocalString(-7321);
    }

    public static String getINVALID_FPR_STRUCTURE()
    {
        return getLocalString(-7320);
    }

    /**
     * The INFO, WARNING and ERROR popup titles are consecutive codes, -7319 to -7317.
     */
    public static String getRES_INFO_POPUP_TITLE()
    {
        return getLocalString(-7319);
    }

    public static String getRES_WARNING_POPUP_TITLE()
    {
        return getLocalString(-7318);
    }

    public static String getRES_ERROR_POPUP_TITLE()
    {
        return getLocalString(-7317);
    }

    /**
     * CUT (-7316), PASTE (-7315) and COPY (-7313) surround GROUP_BY_CATEGORY_ANALYZER (-7314).
     * Codes for one menu need not be contiguous.
     */
    public static String getRES_CONTEXTMENU_CUT()
    {
        return getLocalString(-7316);
    }

    public static String getRES_CONTEXTMENU_PASTE()
    {
        return getLocalString(-7315);
    }

    public static String getGROUP_BY_CATEGORY_ANALYZER()
    {
        return getLocalString(-7314);
    }

    public static String getRES_CONTEXTMENU_COPY()
    {
        return getLocalString(-7313);
    }

    public static String getMENU_RECENT()
    {
        return getLocalString(-7312);
    }

    public static String getSEARCH_PACKAGE()
    {
        return getLocalString(-7311);
    }

    public static String getHIDE_ISSUE()
    {
        return getLocalString(-7310);
    }

    public static String getSET_FOLDER()
    {
        return getLocalString(-7309);
    }

    public static String getSEARCH_RULEID()
    {
        return getLocalString(-7308);
    }

    public static String getSEARCH_MINCONF()
    {
        return getLocalString(-7307);
    }

    public static String getSEARCH_MAXCONF()
    {
        return getLocalString(-7306);
    }

    public static String getSEARCH_MAXNODES()
    {
        return getLocalString(-7305);
    }

    public static String getSEARCH_TRACE()
    {
        return getLocalString(-7304);
    }

    public static String getSEARCH_TAINT()
    {
        return getLocalString(-7303);
    }

    public static String getSEARCH_SOURCE()
    {
        return getLocalString(-7302);
    }

    public static String getSEARCH_SINK()
    {
        return getLocalString(-7301);
    }

    public static String getSEARCH_FILE()
    {
        return getLocalString(-7300);
    }

    public static String getSEARCH_COMMENTS()
    {
        return getLocalString(-7299);
    }

    public static String getSEARCH_CAT()
    {
        return getLocalString(-7298);
    }

    public static String getSEARCH_ANALYZER()
    {
        return getLocalString(-7297);
    }

    public static String getSEARCH_SEVERITY()
    {
        return getLocalString(-7296);
    }

    /**
     * SEARCH_CONFIDENCE uses -7294, after SEARCH_SEVERITY at -7296. The ascending order is kept
     * even though -7295 has no getter here.
     */
    public static String getSEARCH_CONFIDENCE()
    {
        return getLocalString(-7294);
    }

    public static String getSEARCH_ANALYSIS()
    {
        return getLocalString(-7293);
    }

    public static String getRES_ERROR_NO_FOLDER()
    {
        return getLocalString(-7289);
    }

    public static String getRES_CONTEXTMENU_SELECTTABLECOLUMNS()
    {
        return getLocalString(-7288);
    }

    public static String getRES_CONTEXTMENU_GOTOXML()
    {
        return getLocalString(-7287);
    }

    public static String getCUSTOM_GROUP_ORDER()
    {
        return getLocalString(-7286);
    }

    public static String getCUSTOM_GROUP_TYPES()
    {
        return getLocalString(-7285);
    }

    public static String getCUSTOM_GROUP_NAME()
    {
        return getLocalString(-7284);
    }

    public static String getEDIT_CUSTOM_GROUPINGS()
    {
        return getLocalString(-7283);
    }

    public static String getDIALOG_TITLE_DIRECTION()
    {
        return getLocalString(-7282);
    }

    public static String getENTER_NEW_VALUE()
    {
        return getLocalString(-7281);
    }

    public static String getCREATE_TAG_DIRECTION()
    {
        return getLocalString(-7280);
    }

    public static String getCREATE_NEW()
    {
        return getLocalString(-7279);
    }

    public static String getRES_MULT_ISSUES_SELECTED()
    {
        return getLocalString(-7278);
    }

    public static String getRES_MULT_GROUPS()
    {
        return getLocalString(-7277);
    }

    public static String getDETAILS_LOC_GROUP()
    {
        return getLocalString(-7276);
    }

    /**
     * Two arguments, at ordinals 0 and 1. Called with 3 and 10, ordinal 0 holds 3 and ordinal 1
     * holds 10.
     */
    public static String getINDEX_OF( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-7275, new Object[] { messageArg0, messageArg1 });
    }

    public static String getSCAN_MAIN_TITLE()
    {
        return getLocalString(-7274);
    }

    public static String getRES_BROWSE_CUSTOM()
    {
        return getLocalString(-7273);
    }

    public static String getSELECT_LIB_DIR()
    {
        return getLocalString(-7272);
    }

    public static String getADD_JARS()
    {
        return getLocalString(-7271);
    }

    public static String getMANAGE_RULEPACKS()
    {
        return getLocalString(-7270);
    }

    public static String getBROWSE()
    {
        return getLocalString(-7269);
    }

    public static String getFPR_LOCATION()
    {
        return getLocalString(-7268);
    }

    public static String getLOCATE_SOURCE_DIR()
    {
        return getLocalString(-7267);
    }

    public static String getLOCATE_JAR_DIR()
    {
        return getLocalString(-7266);
    }

    public static String getLOCATE_JARS()
    {
        return getLocalString(-7265);
    }

    public static String getADD_JAR()
    {
        return getLocalString(-7264);
    }

    public static String getADD_DIRECTORY()
    {
        return getLocalString(-7263);
    }

    public static String getSPECIFY_CLASSPATH()
    {
        return getLocalString(-7262);
    }

    public static String getSPECIFY_JAVA()
    {
        return getLocalString(-7261);
    }

    public static String getSPECIFY_FPR()
    {
        return getLocalString(-7260);
    }

    public static String getRUN_SCAN()
    {
        return getLocalString(-7259);
    }

    public static String getSPECIFY_SOURCE()
    {
        return getLocalString(-7258);
    }

    /**
     * One argument, at ordinal 0. COMMANDLINE_BUILDER at -7256 is its no-argument neighbor and is
     * reachable by string id.
     */
    public static String getTITLE_COMMANDLINE_BUILDER( Object messageArg )
    {
        return getLocalString(-7257, new Object[] { messageArg });
    }

    public static String getCOMMANDLINE_BUILDER()
    {
        return getLocalString(-7256);
    }

    public static String getCUSTOM_RULES()
    {
        return getLocalString(-7255);
    }

    public static String getFORTIFY_RULES()
    {
        return getLocalString(-7254);
    }

    public static String getRULEPACK_SELECTION()
    {
        return getLocalString(-7253);
    }

    public static String getMENU_GENERATE()
    {
        return getLocalString(-7252);
    }

    public static String getRES_CONTEXTMENU_EDIT()
    {
        return getLocalString(-7251);
    }

    public static String getRES_CONTEXTMENU_DELETE()
    {
        return getLocalString(-7250);
    }

    public static String getMSG_FILE_LINKED_TO_MULTIPLE()
    {
        return getLocalString(-7248);
    }

    public static String getMSG_SELECT_WORKSPACE_FILE()
    {
        return getLocalString(-7247);
    }

    /**
     * RES_US_GROUPS, RES_US_GROUP, RES_US_INSTS and RES_US_INST (-7246 to -7243) give plural and
     * singular forms separate codes. Nothing here picks between them by count.
     */
    public static String getRES_US_GROUPS()
    {
        return getLocalString(-7246);
    }

    public static String getRES_US_GROUP()
    {
        return getLocalString(-7245);
    }

    public static String getRES_US_INSTS()
    {
        return getLocalString(-7244);
    }

    public static String getRES_US_INST()
    {
        return getLocalString(-7243);
    }

    public static String getCREATE_NEW_VALUE()
    {
        return getLocalString(-7242);
    }

    public static String getLEGACY_COMMENT_USERNAME()
    {
        return getLocalString(-7241);
    }

    public static String getCUSTOM_TAGS()
    {
        return getLocalString(-7240);
    }

    public static String getDATA_FLOW_DIAGRAM()
    {
        return getLocalString(-7239);
    }

    public static String getVIEW_DIAGRAM()
    {
        return getLocalString(-7238);
    }

    public static String getRES_RB_TITLE()
    {
        return getLocalString(-7237);
    }

    public static String getUSER_NAME()
    {
        return getLocalString(-7236);
    }

    public static String getAPPEND_COMMENT()
    {
        return getLocalString(-7235);
    }

    public static String getENTER_COMMENT()
    {
        return getLocalString(-7234);
    }

    public static String getMULTI_COMMENTS()
    {
        return getLocalString(-7233);
    }

    public static String getCOMBINED_ISSUE()
    {
        return getLocalString(-7232);
    }

    public static String getGROUP()
    {
        return getLocalString(-7231);
    }

    public static String getRES_CHOOSE_RULESFILE()
    {
        return getLocalString(-7230);
    }

    public static String getRES_RULESFILE()
    {
        return getLocalString(-7229);
    }

    public static String getRES_MORE_DETAILS()
    {
        return getLocalString(-7228);
    }

    public static String getRES_COPY_RULEID()
    {
        return getLocalString(-7227);
    }

    public static String getCONFIDENCES_INFO()
    {
        return getLocalString(-7226);
    }

    public static String getRES_COLLAPSE_ALL()
    {
        return getLocalString(-7225);
    }

    public static String getRES_EXPAND_ALL()
    {
        return getLocalString(-7224);
    }

    public static String getWRITING_RULE_MASKS()
    {
        return getLocalString(-7223);
    }

    public static String getREPT_APPENDIX_FINDINGS()
    {
        return getLocalString(-7222);
    }

    public static String getRES_ANALYZER()
    {
        return getLocalString(-7221);
    }

    public static String getRES_AUDIT_ANALYSIS()
    {
        return getLocalString(-7220);
    }

    public static String getRES_CHOOSE_DIRECTORY()
    {
        return getLocalString(-7219);
    }

    public static String getRES_SRCBASEPATH()
    {
        return getLocalString(-7218);
    }

    public static String getRES_CONF_PATHS()
    {
        return getLocalString(-7217);
    }

    /**
     * Two arguments, at ordinals 0 and 1, for code -7216.
     */
    public static String getRES_ISSUESTITLE( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(-7216, new Object[] { messageArg0, messageArg1 });
    }

    public static String getSEE_APPEND()
    {
        return getLocalString(-7215);
    }

    public static String getRES_SEL_FORMAT()
    {
        return getLocalString(-7214);
    }

    public static String getANALYZER_FINDBUGS()
    {
        return getLocalString(-7213);
    }

    public static String getRES_DESC_RULE()
    {
        return getLocalString(-7212);
    }

    public static String getRES_RTF()
    {
        return getLocalString(-7211);
    }

    public static String getBUCKET()
    {
        return getLocalString(-7210);
    }

    public static String getAUDIT_LABEL_LOAD_ERROR()
    {
        return getLocalString(-7209);
    }

    public static String getANALYSIS_ICON()
    {
        return getLocalString(-7208);
    }

    public static String getDEFAULT()
    {
        return getLocalString(-7207);
    }

    public static String getANALYSIS()
    {
        return getLocalString(-7206);
    }

    public static String getRES_MULT_ISSUES()
    {
        return getLocalString(-7205);
    }

    public static String getRES_MANUAL_AUD()
    {
        return getLocalString(-7204);
    }

    public static String getRES_CUST_ISSUE()
    {
        return getLocalString(-7203);
    }

    public static String getEXECUTIVE_SUMMARY()
    {
        return getLocalString(-7202);
    }

    /**
     * REMOVED (-7201) and NEW (-7200) are distinct from RES_REMOVED (-7197) and RES_NEWISSUES
     * (-7198).
     */
    public static String getREMOVED()
    {
        return getLocalString(-7201);
    }

    public static String getNEW()
    {
        return getLocalString(-7200);
    }

    public static String getRES_EXISTINGISSUES()
    {
        return getLocalString(-7199);
    }

    public static String getRES_NEWISSUES()
    {
        return getLocalString(-7198);
    }

    public static String getRES_REMOVED()
    {
        return getLocalString(-7197);
    }

    public static String getRES_Q_TEXT()
    {
        return getLocalString(-7196);
    }

    public static String getRES_CUS()
    {
        return getLocalString(-7195);
    }

    public static String getRES_CUSTOMIZE_CAP()
    {
        return getLocalString(-7194);
    }

    public static String getRES_SEC_SETTINGS()
    {
        return getLocalString(-7193);
    }

    public static String getRES_TAR_DESC()
    {
        return getLocalString(-7192);
    }

    public static String getRES_TAR()
    {
        return getLocalString(-7191);
    }

    /**
     * RES_MED (-7189) is distinct from RES_MEDIUM (-7005) and DESC_MED (-7010). Each is fetched
     * only by its exact name.
     */
    public static String getRES_MED_DESC()
    {
        return getLocalString(-7190);
    }

    public static String getRES_MED()
    {
        return getLocalString(-7189);
    }

    public static String getRES_BROAD_DESC()
    {
        return getLocalString(-7188);
    }

    public static String getRES_DEF()
    {
        return getLocalString(-7187);
    }

    public static String getRES_BROAD()
    {
        return getLocalString(-7186);
    }

    public static String getRES_SEL_RULEPACK()
    {
        return getLocalString(-7185);
    }

    public static String getREPT_TRACE()
    {
        return getLocalString(-7184);
    }

    public static String getEXCLUDE_FUNCTION()
    {
        return getLocalString(-7183);
    }

    public static String getEXCLUDE_CLASS()
    {
        return getLocalString(-7182);
    }

    public static String getEXCLUDE_PACKAGE()
    {
        return getLocalString(-7181);
    }

    public static String getEXCLUDE_RID()
    {
        return getLocalString(-7180);
    }

    public static String getRES_SPLIT()
    {
        return getLocalString(-7179);
    }

    public static String getRES_COMBINE()
    {
        return getLocalString(-7178);
    }

    public static String getRES_PACKAGE()
    {
        return getLocalString(-7177);
    }

    public static String getRES_DESC_CONF()
    {
        return getLocalString(-7176);
    }

    public static String getRES_WARN_CUT()
    {
        return getLocalString(-7175);
    }

    public static String getRES_HOT_CUT()
    {
        return getLocalString(-7174);
    }

    public static String getRES_TUNE_CONF()
    {
        return getLocalString(-7173);
    }

    public static String getRES_ENGINE_DET()
    {
        return getLocalString(-7172);
    }

    public static String getRES_FUNC_NODEF()
    {
        return getLocalString(-7171);
    }

    public static String getRES_SCAN_DONE()
    {
        return getLocalString(-7170);
    }

    public static String getRES_CMD()
    {
        return getLocalString(-7169);
    }

    public static String getRES_WK_DIR()
    {
        return getLocalString(-7168);
    }

    public static String getRES_RUN_SCAN()
    {
        return getLocalString(-7167);
    }

    public static String getRES_LOAD_FVDL()
    {
        return getLocalString(-7166);
    }

    public static String getRES_ENGINE_VER()
    {
        return getLocalString(-7165);
    }

    public static String getRES_VAL()
    {
        return getLocalString(-7164);
    }

    public static String getRES_PROP()
    {
        return getLocalString(-7163);
    }

    public static String getRES_TOT_TAINT()
    {
        return getLocalString(-7162);
    }

    public static String getRES_TOT_CAT()
    {
        return getLocalString(-7161);
    }

    public static String getRES_TOP_FILES()
    {
        return getLocalString(-7160);
    }

    public static String getAUDG_SKIP()
    {
        return getLocalString(-7159);
    }

    public static String getRES_PROJ_SUMMARY()
    {
        return getLocalString(-7158);
    }

    public static String getAUDG_CONT()
    {
        return getLocalString(-7157);
    }

    public static String getRES_PROJ_NAME()
    {
        return getLocalString(-7156);
    }

    public static String getRES_CONT_AUD()
    {
        return getLocalString(-7155);
    }

    public static String getRES_NEW_AUD()
    {
        return getLocalString(-7154);
    }

    public static String getRES_WELCOME()
    {
        return getLocalString(-7153);
    }

    public static String getRES_REVIEWED()
    {
        return getLocalString(-7152);
    }

    public static String getRES_UNDER_REV()
    {
        return getLocalString(-7151);
    }

    public static String getRES_NOT_REV()
    {
        return getLocalString(-7150);
    }

    public static String getRES_SUPPRESS_ISSUE()
    {
        return getLocalString(-7149);
    }

    public static String getDETAILS_BUCKET()
    {
        return getLocalString(-7148);
    }

    public static String getDETAILS_IMP()
    {
        return getLocalString(-7147);
    }

    public static String getDETAILS_AB()
    {
        return getLocalString(-7146);
    }

    public static String getRES_SCAN_INFO()
    {
        return getLocalString(-7145);
    }

    public static String getDETAILS_STAT()
    {
        return getLocalString(-7144);
    }

    public static String getDETAILS_LOC()
    {
        return getLocalString(-7143);
    }

    public static String getDETAILS_ANALYSIS()
    {
        return getLocalString(-7142);
    }

    public static String getDETAILS_CAT()
    {
        return getLocalString(-7141);
    }

    public static String getAUDG_INTRO()
    {
        return getLocalString(-7140);
    }

    public static String getRES_DESC_INST()
    {
        return getLocalString(-7139);
    }

    public static String getRES_NO_DESC()
    {
        return getLocalString(-7138);
    }

    public static String getRES_SUBMIT()
    {
        return getLocalString(-7137);
    }

    public static String getRES_DESCRIPTION()
    {
        return getLocalString(-7136);
    }

    public static String getRES_SUMMARY()
    {
        return getLocalString(-7135);
    }

    public static String getRES_CHOOSE_FILE()
    {
        return getLocalString(-7134);
    }

    public static String getRES_SSM_BUNDLE()
    {
        return getLocalString(-7133);
    }

    public static String getRES_HTML()
    {
        return getLocalString(-7132);
    }

    public static String getRES_RAW_XML()
    {
        return getLocalString(-7131);
    }

    public static String getRES_F_TEXT()
    {
        return getLocalString(-7130);
    }

    public static String getRES_EXPT_AS()
    {
        return getLocalString(-7129);
    }

    public static String getRES_FILE_NAME()
    {
        return getLocalString(-7128);
    }

    public static String getRES_BROWSE()
    {
        return getLocalString(-7127);
    }

    public static String getRES_REPT_PRE()
    {
        return getLocalString(-7126);
    }

    public static String getRES_OK()
    {
        return getLocalString(-7125);
    }

    public static String getRES_REPT_EX()
    {
        return getLocalString(-7124);
    }

    public static String getRES_SAVE_QUERY()
    {
        return getLocalString(-7123);
    }

    public static String getRES_ADV_QUERY()
    {
        return getLocalString(-7122);
    }

    public static String getRES_COMMENTS()
    {
        return getLocalString(-7121);
    }

    public static String getRES_INSTANCEID()
    {
        return getLocalString(-7120);
    }

    public static String getRES_ANY_FIELD()
    {
        return getLocalString(-7119);
    }

    public static String getRES_NONE()
    {
        return getLocalString(-7118);
    }

    public static String getRES_TAINT()
    {
        return getLocalString(-7117);
    }

    public static String getRES_SRC()
    {
        return getLocalString(-7116);
    }

    public static String getRES_SINK()
    {
        return getLocalString(-7115);
    }

    public static String getRES_FILE()
    {
        return getLocalString(-7114);
    }

    public static String getRES_CAT()
    {
        return getLocalString(-7113);
    }

    public static String getRES_ENTRY_PTS()
    {
        return getLocalString(-7112);
    }

    public static String getRES_ALL()
    {
        return getLocalString(-7111);
    }

    public static String getRES_GROUP_BY()
    {
        return getLocalString(-7110);
    }

    public static String getRES_UNSAVED()
    {
        return getLocalString(-7109);
    }

    /**
     * The MENU_* getters run from -7108 to -7098. MENU_RECENT and MENU_GENERATE use codes outside
     * this run.
     */
    public static String getMENU_ABOUT()
    {
        return getLocalString(-7108);
    }

    public static String getMENU_HELP_IX()
    {
        return getLocalString(-7107);
    }

    public static String getMENU_EXIT()
    {
        return getLocalString(-7106);
    }

    public static String getMENU_OPEN()
    {
        return getLocalString(-7105);
    }

    public static String getMENU_NEW()
    {
        return getLocalString(-7104);
    }

    public static String getMENU_HELP()
    {
        return getLocalString(-7103);
    }

    public static String getMENU_VIEWS()
    {
        return getLocalString(-7102);
    }

    public static String getMENU_OPTIONS()
    {
        return getLocalString(-7101);
    }

    public static String getMENU_TOOLS()
    {
        return getLocalString(-7100);
    }

    public static String getMENU_EDIT()
    {
        return getLocalString(-7099);
    }

    public static String getMENU_FILE()
    {
        return getLocalString(-7098);
    }

    public static String getRES_SUPPRESSED()
    {
        return getLocalString(-7097);
    }

    public static String getRES_INFO()
    {
        return getLocalString(-7096);
    }

    public static String getRES_WARN()
    {
        return getLocalString(-7095);
    }

    public static String getRES_HOT()
    {
        return getLocalString(-7094);
    }

    public static String getREPT_NA()
    {
        return getLocalString(-7093);
    }

    public static String getREPT_NONE()
    {
        return getLocalString(-7092);
    }

    public static String getREPT_LANG()
    {
        return getLocalString(-7091);
    }

    public static String getREPT_NAME()
    {
        return getLocalString(-7090);
    }

    public static String getREPT_FINDINGS()
    {
        return getLocalString(-7089);
    }

    public static String getREPT_AUD_SUM()
    {
        return getLocalString(-7088);
    }

    public static String getREPT_PROJ_INFO()
    {
        return getLocalString(-7087);
    }

    public static String getREPT_AUD_TITLE()
    {
        return getLocalString(-7086);
    }

    public static String getREPT_COMMENTS()
    {
        return getLocalString(-7085);
    }

    public static String getREPT_DFLOW()
    {
        return getLocalString(-7084);
    }

    public static String getREPT_TOT_NODES()
    {
        return getLocalString(-7083);
    }

    public static String getREPT_TOT_CAT()
    {
        return getLocalString(-7082);
    }

    public static String getREPT_TOT_CLASS()
    {
        return getLocalString(-7081);
    }

    public static String getREPT_LINES()
    {
        return getLocalString(-7080);
    }

    public static String getREPT_FILES()
    {
        return getLocalString(-7079);
    }

    public static String getREPT_VERS()
    {
        return getLocalString(-7078);
    }

    public static String getREPT_TIME()
    {
        return getLocalString(-7077);
    }

    public static String getREPT_DATE()
    {
        return getLocalString(-7076);
    }

    /**
     * DESC_REFS to DESC_ABST use -7075 to -7068, one code apart each. They parallel the
     * DESC_*_CUSTOM getters at -8751 to -8744.
     */
    public static String getDESC_REFS()
    {
        return getLocalString(-7075);
    }

    public static String getDESC_TIPS()
    {
        return getLocalString(-7074);
    }

    public static String getDESC_DETA()
    {
        return getLocalString(-7073);
    }

    public static String getDESC_RECO()
    {
        return getLocalString(-7072);
    }

    public static String getDESC_FIX()
    {
        return getLocalString(-7071);
    }

    public static String getDESC_EXPL()
    {
        return getLocalString(-7070);
    }

    public static String getDESC_MOTI()
    {
        return getLocalString(-7069);
    }

    public static String getDESC_ABST()
    {
        return getLocalString(-7068);
    }

    public static String getRES_OTHER()
    {
        return getLocalString(-7067);
    }

    public static String getRES_UNTITLED()
    {
        return getLocalString(-7066);
    }

    public static String getRES_XENTRIES()
    {
        return getLocalString(-7065);
    }

    public static String getRES_MULT_PATHS()
    {
        return getLocalString(-7064);
    }

    public static String getANALYZER_CFLOW()
    {
        return getLocalString(-7063);
    }

    public static String getANALYZER_LOCAL()
    {
        return getLocalString(-7062);
    }

    public static String getANALYZER_DFLOW()
    {
        return getLocalString(-7061);
    }

    public static String getANALYZER_STRUCT()
    {
        return getLocalString(-7060);
    }

    public static String getANALYZER_CONF()
    {
        return getLocalString(-7059);
    }

    public static String getRES_NO_TAINT()
    {
        return getLocalString(-7058);
    }

    public static String getRES_NO_SRC()
    {
        return getLocalString(-7057);
    }

    public static String getRES_NO_SINK()
    {
        return getLocalString(-7056);
    }

    /**
     * The ANALYSIS getters map index n to code -7048 - n. ANALYSIS7 is -7055, and ANALYSIS3 is
     * -7048 - 3 = -7051. They are listed from 7 down to 0 because the file follows ascending code.
     */
    public static String getANALYSIS7()
    {
        return getLocalString(-7055);
    }

    public static String getANALYSIS6()
    {
        return getLocalString(-7054);
    }

    public static String getANALYSIS5()
    {
        return getLocalString(-7053);
    }

    public static String getANALYSIS4()
    {
        return getLocalString(-7052);
    }

    public static String getANALYSIS3()
    {
        return getLocalString(-7051);
    }

    public static String getANALYSIS2()
    {
        return getLocalString(-7050);
    }

    public static String getANALYSIS1()
    {
        return getLocalString(-7049);
    }

    public static String getANALYSIS0()
    {
        return getLocalString(-7048);
    }

    public static String getRES_UPDATE_DONE()
    {
        return getLocalString(-7047);
    }

    public static String getRES_UPDATE()
    {
        return getLocalString(-7046);
    }

    public static String getRES_SUP_NODE()
    {
        return getLocalString(-7045);
    }

    /**
     * RES_S_INSTS, RES_S_INST, RES_S_GROUPS and RES_S_GROUP (-7044 to -7041) follow the same
     * plural and singular split as RES_MV_* at -7039 to -7036.
     */
    public static String getRES_S_INSTS()
    {
        return getLocalString(-7044);
    }

    public static String getRES_S_INST()
    {
        return getLocalString(-7043);
    }

    public static String getRES_S_GROUPS()
    {
        return getLocalString(-7042);
    }

    public static String getRES_S_GROUP()
    {
        return getLocalString(-7041);
    }

    public static String getRES_SAVE_AS()
    {
        return getLocalString(-7040);
    }

    public static String getRES_MV_INSTS()
    {
        return getLocalString(-7039);
    }

    public static String getRES_MV_INST()
    {
        return getLocalString(-7038);
    }

    public static String getRES_MV_GROUPS()
    {
        return getLocalString(-7037);
    }

    public static String getRES_MV_GROUP()
    {
        return getLocalString(-7036);
    }

    public static String getRES_MERGE_DONE()
    {
        return getLocalString(-7035);
    }

    public static String getRES_MERGE()
    {
        return getLocalString(-7034);
    }

    public static String getRES_CHOOSE_AUD()
    {
        return getLocalString(-7033);
    }

    public static String getRES_AUD()
    {
        return getLocalString(-7032);
    }

    /**
     * RES_FILE_EXISTS (-7031) and MSG_FILE_EXISTS (7016) are separate messages. Their codes differ
     * in both sign and magnitude.
     */
    public static String getRES_FILE_EXISTS()
    {
        return getLocalString(-7031);
    }

    public static String getRES_FILE_BUG()
    {
        return getLocalString(-7030);
    }

    public static String getRES_EXP_COMP()
    {
        return getLocalString(-7029);
    }

    public static String getRES_EXP()
    {
        return getLocalString(-7028);
    }

    public static String getRES_EXP_FILT()
    {
        return getLocalString(-7027);
    }

    public static String getRES_PLUGIN()
    {
        return getLocalString(-7026);
    }

    public static String getRES_BUGCONF()
    {
        return getLocalString(-7025);
    }

    public static String getRES_READONLY()
    {
        return getLocalString(-7024);
    }

    /**
     * RES_VERSION at -7023 is separate from VERSION at -8656.
     */
    public static String getRES_VERSION()
    {
        return getLocalString(-7023);
    }

    /**
     * The code goes from -7022 to -7020. There is no getter at -7021, and the order stays
     * ascending.
     */
    public static String getMSG_UNEXPECTED_EXCEPTION_GETTING_RULEPACKS()
    {
        return getLocalString(-7022);
    }

    public static String getRES_CLEAR()
    {
        return getLocalString(-7020);
    }

    public static String getRES_ADD()
    {
        return getLocalString(-7019);
    }

    public static String getRES_RULEID_SELECT()
    {
        return getLocalString(-7018);
    }

    public static String getCOLUMN_METHOD()
    {
        return getLocalString(-7017);
    }

    public static String getCOLUMN_PACKAGE()
    {
        return getLocalString(-7016);
    }

    public static String getCOLUMN_RULEID()
    {
        return getLocalString(-7015);
    }

    public static String getRES_SECURITY_SELECT()
    {
        return getLocalString(-7014);
    }

    public static String getRES_RESET()
    {
        return getLocalString(-7013);
    }

    public static String getRES_CANCEL()
    {
        return getLocalString(-7012);
    }

    public static String getRES_APPLY()
    {
        return getLocalString(-7011);
    }

    /**
     * DESC_MED, DESC_LOW and DESC_HIGH occupy -7010 to -7008. RES_LOW, RES_MEDIUM and RES_HIGH
     * occupy -7006 to -7004, in reverse level order to the DESC set.
     */
    public static String getDESC_MED()
    {
        return getLocalString(-7010);
    }

    public static String getDESC_LOW()
    {
        return getLocalString(-7009);
    }

    public static String getDESC_HIGH()
    {
        return getLocalString(-7008);
    }

    public static String getRES_CUSTOMIZE()
    {
        return getLocalString(-7007);
    }

    public static String getRES_LOW()
    {
        return getLocalString(-7006);
    }

    public static String getRES_MEDIUM()
    {
        return getLocalString(-7005);
    }

    public static String getRES_HIGH()
    {
        return getLocalString(-7004);
    }

    /**
     * COLUMN_CLASS uses -7003. MSG_BAD_AUD2 uses +7003. Only the sign separates them, so dropping
     * the minus sign silently selects the other message.
     */
    public static String getCOLUMN_CLASS()
    {
        return getLocalString(-7003);
    }

    /**
     * RULEPACK_MANAGEMENT_TITLE (-7001) shares its magnitude with MSG_NEEDSAVE (7001). Note also
     * that MSG_NEEDSAVE takes an argument.
     */
    public static String getRULEPACK_MANAGEMENT_TITLE()
    {
        return getLocalString(-7001);
    }

    /**
     * -7000 is the highest negative code here. getMSG_READONLY uses +7000 for a different message.
     */
    public static String getRES_UI_TITLE()
    {
        return getLocalString(-7000);
    }

    /**
     * Codes turn positive here: 235 to 238 for the LICENSE getters, then 7000 upward. Two
     * arguments, at ordinals 0 and 1.
     */
    public static String getLICENSE_EXPIRED( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(235, new Object[] { messageArg0, messageArg1 });
    }

    /**
     * One argument, at ordinal 0. LICENSE_FILE_INVALID at 237 takes none and sits between two
     * one-argument LICENSE getters.
     */
    public static String getLICENSE_CAPABILITY_DENIED( Object messageArg )
    {
        return getLocalString(236, new Object[] { messageArg });
    }

    public static String getLICENSE_FILE_INVALID()
    {
        return getLocalString(237);
    }

    /**
     * One argument, at ordinal 0, for code 238.
     */
    public static String getLICENSE_FILE_NOT_READABLE( Object messageArg )
    {
        return getLocalString(238, new Object[] { messageArg });
    }

    public static String getMSG_READONLY()
    {
        return getLocalString(7000);
    }

    /**
     * One argument, at ordinal 0. It is the only getter among 7000 to 7010 that takes a parameter.
     */
    public static String getMSG_NEEDSAVE( Object messageArg )
    {
        return getLocalString(7001, new Object[] { messageArg });
    }

    public static String getMSG_BAD_AUD()
    {
        return getLocalString(7002);
    }

    /**
     * Several getters here come in pairs whose second member ends in 2 and uses the first member's
     * code + 1. For example, MSG_BAD_AUD is 7002 and MSG_BAD_AUD2 is 7003.
     */
    public static String getMSG_BAD_AUD2()
    {
        return getLocalString(7003);
    }

    public static String getMSG_BAD_MERGE()
    {
        return getLocalString(7004);
    }

    public static String getMSG_BAD_MERGE2()
    {
        return getLocalString(7005);
    }

    public static String getMSG_MERG_CONF()
    {
        return getLocalString(7006);
    }

    public static String getMSG_MERG_CONF2()
    {
        return getLocalString(7007);
    }

    public static String getMSG_EXP_RULES()
    {
        return getLocalString(7008);
    }

    public static String getMSG_EXP_RULES2()
    {
        return getLocalString(7009);
    }

    public static String getMSG_EMPT_FVDL()
    {
        return getLocalString(7010);
    }

    /**
     * MSG_BAD_FVDL at 7012 follows MSG_EMPT_FVDL at 7010. 7011 has no getter, and the order stays
     * ascending.
     */
    public static String getMSG_BAD_FVDL()
    {
        return getLocalString(7012);
    }

    public static String getMSG_BAD_FVDL2()
    {
        return getLocalString(7013);
    }

    public static String getMSG_NO_DECL()
    {
        return getLocalString(7014);
    }

    public static String getMSG_NO_DECL2()
    {
        return getLocalString(7015);
    }

    public static String getMSG_FILE_EXISTS()
    {
        return getLocalString(7016);
    }

    public static String getMSG_NOT_FOUND()
    {
        return getLocalString(7017);
    }

    public static String getMSG_CANNOT_FIND()
    {
        return getLocalString(7018);
    }

    public static String getMSG_LOCATE()
    {
        return getLocalString(7019);
    }

    public static String getMSG_CHOOSE_FVDL()
    {
        return getLocalString(7020);
    }

    /**
     * MSG_FUNC_SYM is 7023 after MSG_CHOOSE_FVDL at 7020. The MSG_NO_FUNC_SYM pair follows at 7024
     * and 7025.
     */
    public static String getMSG_FUNC_SYM()
    {
        return getLocalString(7023);
    }

    public static String getMSG_NO_FUNC_SYM()
    {
        return getLocalString(7024);
    }

    public static String getMSG_NO_FUNC_SYM2()
    {
        return getLocalString(7025);
    }

    public static String getMSG_LOCATE_FILE()
    {
        return getLocalString(7026);
    }

    public static String getMSG_NEW_AUD()
    {
        return getLocalString(7027);
    }

    public static String getMSG_NEW_AUD2()
    {
        return getLocalString(7028);
    }

    public static String getMSG_LOCATE_NOTE()
    {
        return getLocalString(7029);
    }

    /**
     * One argument, at ordinal 0. This getter cannot be fetched by the string id "MSG_PARSE".
     */
    public static String getMSG_PARSE( Object messageArg )
    {
        return getLocalString(7030, new Object[] { messageArg });
    }

    public static String getMSG_AUDG()
    {
        return getLocalString(7031);
    }

    /**
     * Unlike MSG_AUDG at 7031, this second member of the pair takes one argument. So
     * getLocalString("MSG_AUDG") works, while getLocalString("MSG_AUDG2") throws
     * NoSuchMethodException.
     */
    public static String getMSG_AUDG2( Object messageArg )
    {
        return getLocalString(7032, new Object[] { messageArg });
    }

    public static String getMSG_VALID_FVDL()
    {
        return getLocalString(7033);
    }

    /**
     * Three arguments, at ordinals 0 to 2. MSG_PROJ_SCANNED_NO_DURATION (7063) takes two and
     * MSG_PROJ_SCANNED_INC_HOURS (7068) takes three, so a caller chooses the variant by how many
     * values it can supply.
     */
    public static String getMSG_PROJ_SCANNED( Object messageArg0, Object messageArg1, Object messageArg2 )
    {
        return getLocalString(7034, new Object[] { messageArg0, messageArg1, messageArg2 });
    }

    /**
     * Four arguments, at ordinals 0 to 3 in declaration order. The same shape as UPLOAD_SUCCESS,
     * but with a positive code.
     */
    public static String getMSG_PROJ_FOUND( Object messageArg0, Object messageArg1, Object messageArg2, Object messageArg3 )
    {
        return getLocalString(7035, new Object[] { messageArg0, messageArg1, messageArg2, messageArg3 });
    }

    public static String getMSG_UNEXPECTED_EXCEPTION_SAVING_MASKS()
    {
        return getLocalString(7036);
    }

    public static String getMSG_MISMATCH()
    {
        return getLocalString(7037);
    }

    /**
     * One argument, at ordinal 0. Its partner MSG_MISMATCH at 7037 takes none.
     */
    public static String getMSG_MISMATCH2( Object messageArg )
    {
        return getLocalString(7038, new Object[] { messageArg });
    }

    public static String getMSG_LOADJARS()
    {
        return getLocalString(7039);
    }

    public static String getMSG_LOADJARS2()
    {
        return getLocalString(7040);
    }

    public static String getMSG_OUTOFMEM()
    {
        return getLocalString(7041);
    }

    public static String getMSG_OUTOFMEM2()
    {
        return getLocalString(7042);
    }

    public static String getMSG_CANT_SAVE()
    {
        return getLocalString(7043);
    }

    /**
     * One argument, at ordinal 0. MSG_CANT_SAVE at 7043 takes none, so only the second of the pair
     * can carry a value.
     */
    public static String getMSG_CANT_SAVE2( Object messageArg )
    {
        return getLocalString(7044, new Object[] { messageArg });
    }

    public static String getMSG_NOT_GEN()
    {
        return getLocalString(7045);
    }

    /**
     * One argument, at ordinal 0, for code 7046.
     */
    public static String getMSG_FILE_NOT_IN_PROJ( Object messageArg )
    {
        return getLocalString(7046, new Object[] { messageArg });
    }

    public static String getMSG_OUTOFMEM_PLUGIN()
    {
        return getLocalString(7047);
    }

    public static String getMSG_IS_FPR()
    {
        return getLocalString(7048);
    }

    public static String getMSG_IS_FPR2()
    {
        return getLocalString(7049);
    }

    public static String getMSG_SAVEANDBAIL()
    {
        return getLocalString(7050);
    }

    public static String getMSG_SAVEANDBAIL2()
    {
        return getLocalString(7051);
    }

    public static String getMSG_ERROR_LOADING()
    {
        return getLocalString(7052);
    }

    public static String getMSG_LOADING_FVDL()
    {
        return getLocalString(7053);
    }

    public static String getMSG_SIG_BASE()
    {
        return getLocalString(7054);
    }

    public static String getMSG_SIG_NONE()
    {
        return getLocalString(7055);
    }

    public static String getMSG_INVALID_FPR_VERSION()
    {
        return getLocalString(7056);
    }

    /**
     * Two arguments, at ordinals 0 and 1. Its partner MSG_INVALID_FPR_VERSION at 7056 takes none.
     */
    public static String getMSG_INVALID_FPR_VERSION2( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(7057, new Object[] { messageArg0, messageArg1 });
    }

    public static String getMSG_MODIFYSOURCEBASEPATH()
    {
        return getLocalString(7058);
    }

    public static String getMSG_MODIFYSOURCEBASEPATH2()
    {
        return getLocalString(7059);
    }

    public static String getMSG_ERROR_UI()
    {
        return getLocalString(7060);
    }

    public static String getMSG_BROWSE_DATA_NOT_LOADED_TITLE()
    {
        return getLocalString(7061);
    }

    public static String getMSG_BROWSE_DATA_NOT_LOADED()
    {
        return getLocalString(7062);
    }

    /**
     * Two arguments, at ordinals 0 and 1. This is one fewer than MSG_PROJ_SCANNED at 7034.
     */
    public static String getMSG_PROJ_SCANNED_NO_DURATION( Object messageArg0, Object messageArg1 )
    {
        return getLocalString(7063, new Object[] { messageArg0, messageArg1 });
    }

    /**
     * MSG_ERROR uses 7065 after 7063. 7064 has no getter, and the order stays ascending.
     */
    public static String getMSG_ERROR()
    {
        return getLocalString(7065);
    }

    public static String getMSG_CONF_WARN_LESS_HOT()
    {
        return getLocalString(7066);
    }

    public static String getMSG_CONFIDENCE_VALUES()
    {
        return getLocalString(7067);
    }

    /**
     * Three arguments, at ordinals 0 to 2. The arity matches MSG_PROJ_SCANNED, but the code is
     * 7068 rather than 7034.
     */
    public static String getMSG_PROJ_SCANNED_INC_HOURS( Object messageArg0, Object messageArg1, Object messageArg2 )
    {
        return getLocalString(7068, new Object[] { messageArg0, messageArg1, messageArg2 });
    }

    public static String getMSG_SIG_FVDL()
    {
        return getLocalString(7069);
    }

    public static String getMSG_SUBMIT_BUG_ERROR()
    {
        return getLocalString(7070);
    }

    public static String getMSG_SUBMIT_BUG_ERROR2()
    {
        return getLocalString(7071);
    }

    public static String getMSG_SIG_RULES()
    {
        return getLocalString(7072);
    }

    public static String getMSG_NO_BUILDID()
    {
        return getLocalString(7073);
    }

    public static String getMSG_NO_BUILDID2()
    {
        return getLocalString(7074);
    }

    public static String getMSG_SIG_VALID()
    {
        return getLocalString(7075);
    }

    public static String getMSG_SIG_INVALID()
    {
        return getLocalString(7076);
    }

    public static String getMSG_OPENRULESFILE_ERROR1()
    {
        return getLocalString(7077);
    }

    /**
     * One argument, at ordinal 0. The first member of the pair, MSG_OPENRULESFILE_ERROR1 at 7077,
     * ends in 1 rather than having no suffix.
     */
    public static String getMSG_OPENRULESFILE_ERROR2( Object messageArg )
    {
        return getLocalString(7078, new Object[] { messageArg });
    }

    public static String getMSG_OPENRULESFILE_NOTFOUND( Object messageArg )
    {
        // 7079 is the highest code here. A getter with a larger positive code belongs after this
        // one to keep the ascending order.
        return getLocalString(7079, new Object[] { messageArg });
    }
}
