/*
 * Top-level report definition holding template name, path and file, a type, footnote, logo path,
 * user, an ID and the ordered ReportSectionSpec sections. ReportFormatDispatcher loads the
 * renderer class named by getType when the format is neither xml nor pdf. PDFReportRenderer prints
 * the footnote and template name on each page. clone copies sections down to their subsections and
 * marks the copy's ID.
 */
package com.renriza.ui.model.report.definition;

import java.util.ArrayList;
import java.util.List;

public class ReportSpec implements Cloneable {

    private String templatePath;
    private String type;
    private String footnote;
    private String logoPath;
    private String templateName;
    /**
     * Order of addSection calls is the order of sections in the report.
     */
    private ArrayList<ReportSectionSpec> sections = new ArrayList<ReportSectionSpec>();
    private String templateFile;
    private String user;
    /**
     * Starts empty so that clone can tell an unset ID from a set one.
     */
    private String ID = "";

    public void setType(String type) {
	this.type = type;
    }
    
    public void setFootnote(String footnote) {
	this.footnote = footnote;
    }
    
    public void setLogoPath(String logoPath) {
	this.logoPath = logoPath;
    }
    
    public void setTemplateName(String templateName){
	this.templateName = templateName;
    }
    
    public void setTemplatePath(String templatePath){
	this.templatePath = templatePath;
    }
    
    public void addSection(ReportSectionSpec reportSection) {
	sections.add(reportSection);
    }
    
    public String getTemplateName(){
        return templateName;
    }
    
    public void setTemplateFile(String absolutePath) {
	this.templateFile = absolutePath;
    }

    /**
     * Returns the backing list, so callers' edits change this spec.
     */
    public List<ReportSectionSpec> getSections() {
	return sections;
    }
    
    public String getFootnote(){
        return footnote;
    }
    
    public String getLogoPath() {
	return logoPath;
    }
    
    public String getType() {
	return type;
    }
    
    public String getTemplatePath(){
        return templatePath;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    /**
     * Each section is replaced by its clone, and each section clone clones its subsections, so no
     * section or subsection object is shared with the copy. String fields are copied by reference.
     */
    public Object clone() throws CloneNotSupportedException{
        ReportSpec newSpec = (ReportSpec) super.clone();
        newSpec.sections = new ArrayList<ReportSectionSpec>();
	for(ReportSectionSpec reportSectionSpec : sections){
	    newSpec.addSection((ReportSectionSpec) reportSectionSpec.clone());
	}
	// For example, ID "Dev" gives the clone "DevClone", while an empty ID stays empty.
	if(!"".equals(ID)) {
	    newSpec.ID = ID + "Clone";
	}
	return newSpec;
    }

    public String getTemplateFile(){
	return templateFile;
    }
    
    public String getID() {
	return ID;
    }
    
    public void setID(String ID) {
	this.ID = ID;
    }
}
