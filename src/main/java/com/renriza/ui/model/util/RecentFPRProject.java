/*
 * Wraps a RecentFPR record for display, copying its fields once in the constructor and checking
 * then whether the project file exists. It takes part in the visitor scheme through accept. It
 * formats the project name and audit percentage as display strings.
 */
package com.renriza.ui.model.util;

import com.renriza.jaxb.recentProjects.RecentFPR;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.util.FileUtil;

import java.io.File;

import javax.xml.datatype.XMLGregorianCalendar;

public class RecentFPRProject implements Displayable {

    private String path;
    private String name;
    private int totalIssues;
    private int auditedIssues;
    private XMLGregorianCalendar lastOpened;
    private boolean collabAudit;
    private String shortFileName;
    private boolean canFind ;

    public RecentFPRProject(RecentFPR fpr) {
        this.path = fpr.getProjectPath();
        // Checked only here, so canFind does not follow later changes to the file.
        this.canFind = new File(path).exists();
        this.shortFileName = FileUtil.getShortFileName(path);
        this.name = fpr.getProjectName();
        this.totalIssues = fpr.getTotalIssues();
        this.auditedIssues = fpr.getIssuesAudited();
        this.lastOpened = fpr.getLastOpened();
        this.collabAudit = fpr.isCollabAudit();
    }

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }

    public String getProjectName() {
        // Appends the file name when it differs from the project name plus .fpr: name App with
        // file app_v2.fpr shows as App (app_v2.fpr).
        if (!shortFileName.equals(name + ".fpr")) {
            return name + " (" + shortFileName + ")";
        } else {
            return name;
        }
    }

    public String getPercentAudited() {
        double aI = auditedIssues;
        double tI = totalIssues;
        // Truncates: 3 audited of 7 gives 42. With no issues, 0/0 is NaN and casts to 0. A nonzero
        // count over zero total casts to the largest int and is clamped to 100.
        int percent = (int)((aI/tI) * 100);
        if (percent > 100) {
            percent = 100;
        }
        return String.valueOf(percent);
    }

    public XMLGregorianCalendar getLastOpened() {
        return lastOpened;
    }

    public boolean isCollab() {
        return collabAudit;
    }

    public String getPath() {
        return path;
    }

    public int getTotalIssues() {
        return totalIssues;
    }

    public boolean getCanFind() {
        return canFind;
    }



}
