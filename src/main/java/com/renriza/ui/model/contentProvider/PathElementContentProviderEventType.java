/*
 * Event kinds that SelectedPathElementContentProvider sends to its listeners, as fixed constants
 * that are compared by identity.
 */
package com.renriza.ui.model.contentProvider;

public class PathElementContentProviderEventType
{
    
    public final static PathElementContentProviderEventType VULN_TRACE_UPDATE= new PathElementContentProviderEventType("VULN_TRACE_UPDATE");
    public final static PathElementContentProviderEventType PATH_CHANGED= new PathElementContentProviderEventType("PATH_CHANGED");
    public final static PathElementContentProviderEventType SELECTION_CHANGED = new PathElementContentProviderEventType("SELECTION_CHANGED");
    private final String myName;
    
    /**
     * The private constructor keeps these three constants the only instances, so listeners can
     * test events with ==.
     */
    private PathElementContentProviderEventType(String name)
    {
        myName = name;
    }

    @Override
    public String toString()
    {
        return myName;
    }

}
