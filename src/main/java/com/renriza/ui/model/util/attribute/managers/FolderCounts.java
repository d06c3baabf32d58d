/*
 * Looks up the issue counts recorded for one folder key.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;

public interface FolderCounts {
    public FolderCount getFolderCount(FolderKey key);
}
