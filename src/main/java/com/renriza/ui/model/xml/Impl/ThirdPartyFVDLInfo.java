/*
 * Lightweight FVDLInfo that carries only a scan date, a product, instance IDs grouped by update
 * status, and a path and entry name set after construction. Every other accessor returns null and
 * dumpReferencePools does nothing, so callers must handle null builds, snippets, runs,
 * descriptions and the like. The two ID queries build fresh sets from the map given to the
 * constructor, which must not be null.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.CoverageInfo;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.RunInfo;
import com.renriza.ui.model.xml.interfaces.RuntimeConfigurationInfo;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThirdPartyFVDLInfo implements FVDLInfo {

    private Date scanDate;
    private Product product;
    private File fvdlPath;
    private String entryName;
    /**
     * Keyed by update status; the map is stored as passed, so later changes by its owner are seen
     * by the ID queries.
     */
    private Map<UpdateStatus, Set<String>> iids;

    public ThirdPartyFVDLInfo(Date now, Product localProduct, Map<UpdateStatus, Set<String>> iids) {
        this.scanDate = now;
        this.product = localProduct;
        this.iids = iids;
    }

    @Override
    public BuildInfo getBuildInfo() {
        return null;
    }

    @Override
    public Date getScanDate() {
        return scanDate;
    }

    @Override
    public Map<String, StringRef> getSnippets() {
        return null;
    }

    @Override
    public EngineDataInfo getEngineData() {
        return null;
    }

    @Override
    public List<EntryPoint> getEntryPoints() {
        return null;
    }

    @Override
    public void dumpReferencePools() {
        //nothing to do
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public File getFVDLPath() {
        return this.fvdlPath;
    }

    @Override
    public String getEntryName() {
        return this.entryName;
    }

    @Override
    public void setPath(File fvdlPath) {
        this.fvdlPath = fvdlPath;
    }

    @Override
    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    @Override
    public List<RunInfo> getRuns() {
        return null;
    }

    @Override
    public List<RuntimeConfigurationInfo> getRuntimeConfigurations() {
        return null;
    }

    /**
     * Unions the sets for every status into a new HashSet, so an ID listed under two statuses
     * appears once; for example, {a, b} and {b, c} give {a, b, c}.
     */
    @Override
    public Set<String> getInstanceIDsInScan() {
        Set<String> set = new HashSet<String>();
        for (Set<String> statusIIDs : iids.values()) {
            set.addAll(statusIIDs);
        }
        return set;
    }

    /**
     * Returns a copy, so callers may change it without touching the map; a status missing from the
     * map yields a new empty set rather than null.
     */
    @Override
    public Set<String> getLoadedIssueIDs(UpdateStatus updated) {
        Set<String> set = iids.get(updated);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    @Override
    public Map<String, IssueDescription> getDescriptions() {
        return null;
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public CoverageInfo getCoverageInfo() {
        return null;
    }


}
