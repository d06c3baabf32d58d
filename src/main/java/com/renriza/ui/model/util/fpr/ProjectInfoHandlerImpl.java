/*
 * Copies project name, version name and version ID from an incoming ProjectInfo onto the wrapped
 * Project. If the project already has both a name and a version name and either one differs from
 * the incoming data, the user is asked whether to keep the current values. Otherwise the incoming
 * data is applied. Only non-empty incoming strings are written, and the ID is written only
 * alongside at least one of them.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.ProjectInfo;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.integration.ChoicePrompt;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.util.StringUtil;

/**
 * prompt the user on changing project name and ID in a model.
 *
 */
public class ProjectInfoHandlerImpl implements ProjectInfoHandler {

    private Project project;

    public ProjectInfoHandlerImpl(Project project) {
        this.project = project;
    }

    public void handleProjectInfo(ProjectInfo data) {
        boolean overwrite = true;
        String oldProjectVersionName = project.getProjectVersionName();
        String oldProjectName = project.getProjectName();
        String newProjectVersionName = data.getProjectVersionName();
        String newProjectName = data.getName();
        Long newProjectId = data.getProjectVersionId();

        // The prompt runs only when both old values are set. If either is null, overwrite stays
        // true and the data is applied silently. Example: old "A"/"1" against new "A"/"2" differs
        // in version name, so the user is prompted.
        if (oldProjectVersionName != null &&
            oldProjectName != null &&
            (!oldProjectVersionName.equals(newProjectVersionName) ||
             !oldProjectName.equals(newProjectName))) {
            boolean keep = IntegrationUtil.askBooleanQuery(ChoicePrompt.PIHI_KEEP_PROJECTINFO, false);
            // Choosing to keep the current info turns off all three writes below, including the
            // ID.
            overwrite = !keep;
        }
        if (overwrite) {
            if (!StringUtil.isEmpty(newProjectVersionName))
                project.setProjectVersionName(newProjectVersionName);
            if (!StringUtil.isEmpty(newProjectName))
                project.setProjectName(newProjectName);
            // The ID follows the names: an incoming ID arrives with both name strings empty, so
            // the current ID stays as it is.
            if ((!StringUtil.isEmpty(newProjectName) || !StringUtil.isEmpty(newProjectVersionName)) &&
                newProjectId != null) {
                project.setId(newProjectId);
            }
        }
    }
}
