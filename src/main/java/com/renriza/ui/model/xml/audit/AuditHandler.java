/*
 * Callback contract for an audit-file parse, receiving one call per issue or project-info element
 * read from the file.
 */
package com.renriza.ui.model.xml.audit;

import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ProjectInfo;

import javax.xml.bind.JAXBException;

public interface AuditHandler
{
    public void handleIssue(IssueBase data) throws JAXBException;

    public void handleProjectInfo(ProjectInfo data);
}
