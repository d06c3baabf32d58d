/*
 * Tracks the vulnerability trace, path index and selected path element for the currently selected
 * issue, and passes their changes on to PESelectionChangeListeners. It listens to a
 * ContentProvider. Loading a trace resets the path to 0 and selects the trace's primary element.
 * It then fires VULN_TRACE_UPDATE, followed by SELECTION_CHANGED when a trace is present.
 */
package com.renriza.ui.model.contentProvider;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.contentProvider.listeners.ContentProviderStateListener;
import com.renriza.ui.model.contentProvider.listeners.PESelectionChangeListener;
import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.VulnTrace;

import java.util.ArrayList;
import java.util.List;

public class SelectedPathElementContentProvider implements ContentProviderStateListener
{

    static ILogger logger = MessageManager.getLogger(SelectedPathElementContentProvider.class);
    private List<PESelectionChangeListener> listeners = new ArrayList<PESelectionChangeListener>();
    private PathElement selected;
    private VulnTrace elementList;
    private int selectedPath;

    @Override
    public void notifyEvent(ContentProvider cp, ContentProviderEventType cpet)
    {
        // Any event type other than a selected-issue change, such as FOLDER_CHANGED, clears the
        // trace.
        if (cpet == ContentProviderEventType.SELECTED_ISSUES_CHANGED)
        {
            DisplayableIssue mainIssue = cp.getSelectedIssue().getMainIssue();
            // If there is no main issue, nothing happens, so the previous trace and selection stay
            // in place.
            if (mainIssue != null)
                setVulnTrace(mainIssue.getTraceElementList());
        } else 
            setVulnTrace(null);
    }

    private void setVulnTrace(VulnTrace traceElementList)
    {
        this.elementList = traceElementList;
        this.selectedPath = 0;
        this.selected = traceElementList != null ? traceElementList.getPrimary() : null;
        notifyListeners(PathElementContentProviderEventType.VULN_TRACE_UPDATE);
        // SELECTION_CHANGED is sent only when a trace was loaded, not when it was cleared.
        if (traceElementList!=null)
        notifyListeners(PathElementContentProviderEventType.SELECTION_CHANGED);
    }

    /**
     * No range check is made, and PATH_CHANGED is fired even when the value is unchanged.
     */
    public void setSelectedPath(int path)
    {
        this.selectedPath = path;
        notifyListeners(PathElementContentProviderEventType.PATH_CHANGED);
    }

    public void setSelectedElement(PathElement pe)
    {
        // Compares by identity: it notifies when nothing was selected before or when a different
        // object is chosen. Selecting the current element again fires nothing.
        boolean shouldNotify = (this.selected == null) || (pe != this.selected);
        this.selected = pe;
        if (shouldNotify) {
            notifyListeners(PathElementContentProviderEventType.SELECTION_CHANGED);
        }
    }

    private void notifyListeners(PathElementContentProviderEventType eventType)
    {
        for (PESelectionChangeListener peSelectionChangeListener : listeners)
        {
            // A listener that throws is logged and skipped, so the listeners after it still
            // receive the event.
            try {
                peSelectionChangeListener.notifyEvent(this, eventType);
            } catch (Exception e) {
                MessageManager.logError("Error notifying PESelectionChangeListener", e);
            }
        }
    }

    public PathElement getSelectedPathElement()
    {
        return selected;
    }

    public void registerListener(PESelectionChangeListener detailedPEInfo)
    {
        listeners.add(detailedPEInfo);
        // A listener added while a trace is loaded is sent VULN_TRACE_UPDATE at once, but not
        // SELECTION_CHANGED.
        if (elementList != null)
            detailedPEInfo.notifyEvent(this, PathElementContentProviderEventType.VULN_TRACE_UPDATE);
    }

    public void removeListener(PESelectionChangeListener info)
    {
        listeners.remove(info);
    }

    public VulnTrace getVulnTrace()
    {
        return this.elementList;
    }

    public int getCurrentPath()
    {
        return selectedPath;
    }

    /**
     * Unlike setSelectedElement, this replaces the selection without notifying any listener.
     */
    public void setSelectedPathElement(PathElement selectedPathElement)
    {
        this.selected=selectedPathElement;

    }

}
