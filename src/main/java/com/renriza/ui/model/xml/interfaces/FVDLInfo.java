/*
 * Gives access to one loaded scan result: build and engine data, snippets, entry points, runs,
 * runtime configurations, descriptions, coverage, and the IDs of the issue instances it contains.
 * It also holds a file path and entry name that callers can set, and a way to dump its reference
 * pools.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.persistence.StringRef;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FVDLInfo {

    public BuildInfo getBuildInfo();

    public Date getScanDate();

    public Map<String, StringRef> getSnippets();

    public EngineDataInfo getEngineData();

    public List<EntryPoint> getEntryPoints();

    public void dumpReferencePools();

    public Product getProduct();

    public File getFVDLPath();

    public String getEntryName();

    public void setPath(File path);

    public void setEntryName(String entryName);

    public List<RunInfo> getRuns();

    public List<RuntimeConfigurationInfo> getRuntimeConfigurations();

    public Set<String> getInstanceIDsInScan();

    /**
     * Returns the IDs of the issues loaded for the given partial scan status.
     */
    public Set<String> getLoadedIssueIDs(UpdateStatus partialScanStatus);

    public Map<String, IssueDescription> getDescriptions();

    public String getUUID();

    public CoverageInfo getCoverageInfo();
}
