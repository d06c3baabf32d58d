package com.renriza.ui.model.contentProvider;

/**
 * This is a typesafe enum. With a private constructor, the constants below are the only instances,
 * so listeners compare them with == and equals is not overridden.
 */
public class ContentProviderEventType
{

    /** type which indicates that the selected folder has changed */
    public final static ContentProviderEventType FOLDER_CHANGED = new ContentProviderEventType("FOLDER_CHANGED");

    /** type indicating that the issue selected by the user has changed */
    public final static ContentProviderEventType SELECTED_ISSUES_CHANGED = new ContentProviderEventType("SELECTED_ISSUE_CHANGED");

    /** type indicating the filter set by the user has changed */
    public final static ContentProviderEventType FILTERSET_CHANGED = new ContentProviderEventType("FILTERSET_CHANGED");

    /** type indicating the user selected a new sort order */
    public final static ContentProviderEventType SORT_ORDER_CHANGED = new ContentProviderEventType("SORT_ORDER_CHANGED");

    /** data provider has been disposed */
    public static final ContentProviderEventType DISPOSE = new ContentProviderEventType("DISPOSE");

    /** the enabled filter set has been modified */
    public static final ContentProviderEventType ENABLED_FILTERSET_MODIFIED = new ContentProviderEventType("ENABLED_FILTERSET_MODIFIED");

    /**
     * toString returns the string passed to the constructor, which need not match the field name.
     * This one gives "PRE_SELECTED_ISSUE_CHANGE", so do not match events by field name through
     * toString.
     */
    public static final ContentProviderEventType PRE_SELECTED_ISSUES_CHANGED= new ContentProviderEventType(
        "PRE_SELECTED_ISSUE_CHANGE");

    /** this event is sent before the FOLDER_CHANGED event */
    public static final ContentProviderEventType PRE_FOLDER_CHANGED = new ContentProviderEventType("PRE_FOLDER_CHANGED");

    /** this event is sent before the FILTERSET_CHANGED event */
    public static final ContentProviderEventType PRE_FILTERSET_CHANGED = new ContentProviderEventType("PRE_FILTERSET_CHANGED");

    /** this event is sent before the search query has been changes */
    public static final ContentProviderEventType PRE_SEARCH_CHANGED = new ContentProviderEventType("PRE_SEARCH_CHANGED");

    /** this event type is sent when we start to update the issue list */
    public static final ContentProviderEventType ISSUE_LIST_UPDATE_STARTED = new ContentProviderEventType("ISSUE_LIST_UPDATE_STARTED");

    /** this event type is sent when we finished to update the issue list */
    public static final ContentProviderEventType ISSUE_LIST_UPDATE_FINISHED = new ContentProviderEventType("ISSUE_LIST_UPDATE_FINISHED");

    /** this event type is fired so that clients can highlight the contens of a search string as a Smart View */
    public static final ContentProviderEventType HIGHLIGH_SEARCH_STRING_AS_SMART_VIEW = new ContentProviderEventType("HIGHLIGH_SEARCH_STRING_AS_SMART_VIEW");
    
    /**
     * This name is used only for toString. Identity, not this string, tells the types apart.
     */
    private final String myName;

    
    /**
     * The constructor is private, so no code outside this class can add event types.
     */
    private ContentProviderEventType(String name)
    {
        myName = name;
    }
    
    
    @Override
    public String toString()
    {
        return myName;
    }
    

}
