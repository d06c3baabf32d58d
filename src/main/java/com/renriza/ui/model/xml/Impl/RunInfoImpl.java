/*
 * Mutable record of one analysis run that a parser fills through the RunInfoConstructor setters
 * and that readers query through the getters. The text fields start as empty strings, so their
 * getters return "" rather than null before any setter runs, whereas the begin and end dates stay
 * null until set. Machine details accumulate through addMachineInfo in call order.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.util.internalInterfaces.RunInfoConstructor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunInfoImpl implements RunInfoConstructor {

    /**
     * Returns null before the first addMachineInfo call; afterwards it is the same list object
     * that later additions extend.
     */
    @Override
    public List<MachineInfoDetail> getMachineInfoDetail() {
    	return midList;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }
    
    @Override
    public String getBuildLabel() {
        return label;
    }
    @Override
    public String getVersion() {
        return version;
    }
    @Override
    public String getProjectName() {
    	return projectName;
    }
    
    /**
     * Created on the first addMachineInfo call; duplicates are kept, since this is a plain list.
     */
    private ArrayList<MachineInfoDetail> midList = null;
    

    private Date endDate;
    private String projectName = "";
    private String label = "";
    private String version = "";
    private String buildID = "";
    private String engineName = "";
    private String engineVersion = "";
    private Date beginDate;


	@Override
    public void setProjectName(String project) {
        this.projectName = project;
    }

    @Override
    public void setVersion(String value) {
        this.version = value;
    }

    @Override
    public void setLabel(String value) {
        this.label = value;
    }

    @Override
    public void setBuildId(String value) {
        this.buildID = value;
    }

    @Override
    public void setEngineName(String value) {
        this.engineName = value;
    }

    @Override
    public void setEngineVersion(String value) {
        this.engineVersion = value;
    }

    @Override
    public void setBeginTS(Date date) {
        this.beginDate = date;
    }

    @Override
    public void setEndTS(Date date) {
    	this.endDate = date;
    }

    
    @Override
    public void addMachineInfo(MachineInfoDetail mid) {
        if (midList == null) {
            midList = new ArrayList<MachineInfoDetail>();
        }
        midList.add(mid);
    }
    
    @Override
    public String getEngineName() {
        return engineName;
    }
    @Override
    public String getBuildID() {
        return buildID;
    }
    @Override
    public String getEngineVersion() {
        return engineVersion;
    }
    /**
     * Reports the value given to setBeginTS, which is stored under beginDate.
     */
    @Override
    public Date getStartDate() {
        return beginDate;
    }
}
