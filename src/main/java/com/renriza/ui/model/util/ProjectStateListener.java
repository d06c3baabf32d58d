package com.renriza.ui.model.util;

import com.renriza.ui.model.Project;

/**
 * Events are ProjectChangeEvent constants, since its constructor is private.
 */
public interface ProjectStateListener {
    /**
     * Called when the state of a project changes.
     * @param project the project whose state has changed.
     * @param event the kind of change that occurred.
     */
    void notify(Project project, ProjectChangeEvent event);
}
