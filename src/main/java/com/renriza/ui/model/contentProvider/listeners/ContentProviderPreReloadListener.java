/*
 * Asked before a ContentProvider reloads; the boolean answer says whether to reload.
 */
package com.renriza.ui.model.contentProvider.listeners;

import com.renriza.ui.model.contentProvider.ContentProvider;

public interface ContentProviderPreReloadListener
{
    /**
     * ask whether we should reload
     */
    public boolean shouldReload(ContentProvider cp);
}
