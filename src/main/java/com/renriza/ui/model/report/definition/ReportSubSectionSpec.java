/*
 * Describes one subsection of a report section: title, text and its translated form, description,
 * issue limit, refinement query, grouping axes, chart type, external category type and an attached
 * IssueList. A subsection with an issue list is shown either as a listing or as a chart. isChart
 * is true when hasIssueList is set and the listing flag given to setType is false. The
 * short-file-name flag is read from a system property when each instance is created.
 */
package com.renriza.ui.model.report.definition;

import com.renriza.ui.model.ModelConstants;
import com.renriza.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportSubSectionSpec implements Cloneable {

	private String title;
	private boolean enabled;
    // display a text field
    private String text = null;
    private String description;
    private int limit;
    private String refinementQuery;
    private boolean listing;
    private List<String> groupingTypeStrings = new ArrayList<String>();
	private boolean hasIssueList;
	private String translatedText;
	private IssueList issues;
	private String chartType;
	private String externalCategoryType;
    
    
    /**
     * A fresh grouping list keeps the copy's axes apart from the original's. The attached
     * IssueList reference is still shared by both.
     */
    protected Object clone() throws CloneNotSupportedException {
	ReportSubSectionSpec newSS = (ReportSubSectionSpec)super.clone();
	newSS.groupingTypeStrings = new ArrayList<String>();
	for(String s : groupingTypeStrings) {
		newSS.addGroupingType(s);
	}
	newSS.setExternalCategoryType(externalCategoryType);
	return newSS;
    }
    
    /**
     * Defaults to true unless the full-report-filenames property is set to true. It is read once
     * per constructed instance, and clones keep the original's value instead of rereading it.
     */
    private boolean showShortFileNames = !SystemUtil.getBooleanProperty(ModelConstants.PK_FULL_REPORT_FILENAMES);
    
    public static final String FOLDER_CONST = "Folder";
	
    public void setTitle(String title){
	this.title = title;
    }
    
    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }
    
    public void setText(String text) {
	this.text = text;
    }
    
    public void setDescription(String description) {
	this.description = description;
    }
    
    public void setIssueLimit(int limit) {
	this.limit = limit;
    }
    
    public void setRefinement (String refinement) {
	this.refinementQuery = refinement;
    }
    
    /**
     * Takes the listing flag, not a type name. true makes isList true and isChart false.
     */
    public void setType(boolean listing) {
	this.listing = listing;
    }
    
    public void addGroupingType(String axis) {
	groupingTypeStrings.add(axis);
    }
    
    public String getText() {
	return text;
    }
    
    public void setTranslatedText(String text) {
	this.translatedText = text;
    }

	public boolean hasIssueList() {
		return hasIssueList;
	}
	
	public void setIssueList (IssueList issueSet) {
		this.issues = issueSet;
	}

	public String getRefinementQuery() {
		return refinementQuery;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getTranslatedText() {
		return translatedText;
	}

	public String getTitle() {
		return title;
	}
	
	public int getLimit() {
		return limit;
	}

	public boolean isList() {
		return listing;
	}
	
	public String getChartType() {
		return chartType;
	}

	/**
	 * Returns the live list that addGroupingType appends to, in the order axes were added.
	 */
	public List<String> getAxisStrings() {
		return groupingTypeStrings;
	}
	
    public IssueList getIssueList() {
	return issues;
    }
    
    public void setHasIssueList (boolean hasIssueList) {
    	this.hasIssueList = hasIssueList;
    }
    
    public void setChartType(String chartType) {
    	this.chartType = chartType;
    }

	/**
	 * For example, hasIssueList true with listing false gives a chart. With listing true it is a
	 * list, and without an issue list it is neither.
	 */
	public boolean isChart() {
		return hasIssueList() && !isList();
	}
	
	public String getExternalCategoryType() {
		return externalCategoryType;
	}

	public void setExternalCategoryType(String externalCategoryType) {
		this.externalCategoryType = externalCategoryType;
	}

	public boolean isShowShortFileNames() {
		return showShortFileNames;
	}

	public void setShowShortFileNames(boolean showShortFileNames) {
		this.showShortFileNames = showShortFileNames;
	}
}
