/*
 * Holds one recently opened project entry as JAXB binds it. It carries names and paths, the
 * last-opened time, audit counts, a collaboration flag and the last view state: filter set,
 * folder, grouping, selected instance and search. Fields are bound directly and written in
 * propOrder sequence, so changing that list changes the element order in the saved XML. There is
 * no logic beyond plain getters and setters.
 */
package com.renriza.jaxb.recentProjects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "projectName",
    "projectPath",
    "lastOpened",
    "issuesAudited",
    "totalIssues",
    "collabAudit",
    "currentFilterSet",
    "currentFolder",
    "currentGrouping",
    "currentInstanceID",
    "currentSearch"
})
@XmlRootElement(name = "RecentFPR")
public class RecentFPR {
    @XmlElement(name = "ProjectName", required = true)
    protected String projectName;
    @XmlElement(name = "ProjectPath", required = true)
    protected String projectPath;
    // Declared as xs:dateTime, so the calendar is written and read in that lexical form.
    @XmlElement(name = "LastOpened", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastOpened;
    // A primitive int, so an absent IssuesAudited element leaves it at 0, and it is always emitted
    // on marshal because it cannot be null; totalIssues behaves the same way.
    @XmlElement(name = "IssuesAudited")
    protected int issuesAudited;
    @XmlElement(name = "TotalIssues")
    protected int totalIssues;
    // A primitive boolean, so a missing CollabAudit element reads as false rather than as unknown.
    @XmlElement(name = "CollabAudit")
    protected boolean collabAudit;
    // The Current* strings stay null when their elements are absent, and null fields are left out
    // when marshalling.
    @XmlElement(name = "CurrentFilterSet")
    protected String currentFilterSet;
    @XmlElement(name = "CurrentFolder")
    protected String currentFolder;
    @XmlElement(name = "CurrentGrouping")
    protected String currentGrouping;
    @XmlElement(name = "CurrentInstanceID")
    protected String currentInstanceID;
    @XmlElement(name = "CurrentSearch")
    protected String currentSearch;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String value) {
        this.projectName = value;
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String value) {
        this.projectPath = value;
    }

    public XMLGregorianCalendar getLastOpened() {
        return lastOpened;
    }

    public void setLastOpened(XMLGregorianCalendar value) {
        this.lastOpened = value;
    }

    public int getIssuesAudited() {
        return issuesAudited;
    }

    public void setIssuesAudited(int value) {
        this.issuesAudited = value;
    }

    public int getTotalIssues() {
        return totalIssues;
    }

    public void setTotalIssues(int value) {
        this.totalIssues = value;
    }

    public boolean isCollabAudit() {
        return collabAudit;
    }

    public void setCollabAudit(boolean value) {
        this.collabAudit = value;
    }

    public String getCurrentFilterSet() {
        return currentFilterSet;
    }

    public void setCurrentFilterSet(String value) {
        this.currentFilterSet = value;
    }

    public String getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(String value) {
        this.currentFolder = value;
    }

    public String getCurrentGrouping() {
        return currentGrouping;
    }

    public void setCurrentGrouping(String value) {
        this.currentGrouping = value;
    }

    public String getCurrentInstanceID() {
        return currentInstanceID;
    }

    public void setCurrentInstanceID(String value) {
        this.currentInstanceID = value;
    }

    public String getCurrentSearch() {
        return currentSearch;
    }

    public void setCurrentSearch(String value) {
        this.currentSearch = value;
    }

}
