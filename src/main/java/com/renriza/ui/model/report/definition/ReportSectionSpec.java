/*
 * Describes one report section: its title, an enabled flag, whether its subsections are optional,
 * and an ordered list of ReportSubSectionSpec children. clone gives the copy its own list filled
 * with clones of each subsection, so editing the copy's subsections leaves the original alone.
 * accept hands the section to a ModelObjectVisitor and returns what the visitor returns.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.util.ArrayList;
import java.util.List;

public class ReportSectionSpec implements Displayable, Cloneable{

    private String title;
    private boolean optionalSubsections;
    private boolean enabled;
    
    protected Object clone() throws CloneNotSupportedException{
	ReportSectionSpec sectionSpec = (ReportSectionSpec)super.clone();
	
	// super.clone copies only the list reference, so the list must be replaced first. Otherwise
	// the loop would add to the very list it is iterating, and both sections would share it.
	sectionSpec.subSections = new ArrayList<ReportSubSectionSpec>();
	for(ReportSubSectionSpec reportSubSectionSpec : subSections){
	    sectionSpec.addSubSection((ReportSubSectionSpec)reportSubSectionSpec.clone());
	}
	return sectionSpec;
    }
    
    private List<ReportSubSectionSpec> subSections = new ArrayList<ReportSubSectionSpec>();
    
    public void setTitle(String title) {
	this.title = title;
    }
    
    public void setOptionalSubsections (boolean optionalSubsections) {
	this.optionalSubsections = optionalSubsections;
    }
    
    public void setEnabled(boolean enabled){
	this.enabled = enabled;
    }
    
    public void addSubSection(ReportSubSectionSpec reportSubSectionSpec) {
	subSections.add(reportSubSectionSpec);
    }

    /**
     * Returns the backing list itself, so changes made by callers alter this section.
     */
    public List<ReportSubSectionSpec> getSubSections () {
	return subSections;
    }
    
    public boolean isEnabled(){
	return enabled;
    }
    
    public boolean hasOptionalSubSections() {
	return optionalSubsections;
    }
    
    public String getTitle(){
	return title;
    }
    
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
}
