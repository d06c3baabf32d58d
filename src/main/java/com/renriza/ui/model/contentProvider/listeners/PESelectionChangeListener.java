/*
 * Callback that SelectedPathElementContentProvider invokes with itself and the event kind when its
 * trace, path or selection changes.
 */
package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.contentProvider.PathElementContentProviderEventType;
import com.renriza.ui.model.contentProvider.SelectedPathElementContentProvider;

public interface PESelectionChangeListener
{
    void notifyEvent(SelectedPathElementContentProvider cp, PathElementContentProviderEventType cpet);
}
