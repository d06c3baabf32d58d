/*
 * Callback that receives a ContentProvider together with the event type describing what changed in
 * it.
 */
package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.ContentProviderEventType;

public interface ContentProviderStateListener
{
    public void notifyEvent(ContentProvider cp, ContentProviderEventType cpet); 
}
