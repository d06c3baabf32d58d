/*
 * Callback that receives a ProjectInfo; DUMMY is a shared implementation that ignores it, for
 * callers that need no handling.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.ProjectInfo;

public interface ProjectInfoHandler {

    public static final ProjectInfoHandler DUMMY = new ProjectInfoHandler() {

        @Override
        public void handleProjectInfo(ProjectInfo data) {
            // nothing
        }

    };

    public void handleProjectInfo(ProjectInfo data);
}
