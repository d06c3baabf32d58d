/*
 * A read-only summary of an analysis run: engine name and version, build ID and label, project
 * name, start and end dates, and the machines it ran on.
 */
package com.renriza.ui.model.xml.interfaces;

import java.util.Date;
import java.util.List;

public interface RunInfo {

    public abstract String getEngineName();

    public abstract String getBuildID();

    public abstract String getEngineVersion();

    public abstract Date getStartDate();

    public abstract List<MachineInfoDetail> getMachineInfoDetail();

    public abstract Date getEndDate();

    public abstract String getBuildLabel();

    public abstract String getVersion();

    public abstract String getProjectName();

}
