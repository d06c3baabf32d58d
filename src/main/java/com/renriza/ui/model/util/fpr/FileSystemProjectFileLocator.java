package com.renriza.ui.model.util.fpr;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.Product;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileSystemProjectFileLocator implements ProjectFileLocator {

    static ILogger logger = MessageManager.getLogger(FileSystemProjectFileLocator.class);
    private Project project;

    public FileSystemProjectFileLocator(Project project) {
        this.project = project;
    }

    /**
     * Produces a map representing the old FVDL analysis resources pertinent to
     * this particular FPR/Project. Products without FVDL info, or whose locator
     * could not be created, are left out.
     *
     * @return map where the keys are the products and the value is the
     *         corresponding locator
     */
    @Override
    public Map<Product, FVDLLocator> getOldAnalaysisLocatorMap() {

        Map<Product, FVDLInfo> fvdlInfos = project.getOldProjectInfoMap();
        return buildLocatorMap(fvdlInfos);


    }

    /**
     * Produces a map representing the current FVDL analysis resources pertinent to
     * this particular FPR/Project. Products without FVDL info, or whose locator
     * could not be created, are left out.
     *
     * @return map where the keys are the products and the value is the
     *         corresponding locator
     */
    @Override
    public Map<Product, FVDLLocator> getAnalysisLocatorMap() {
        // Raw map type, passed on unchecked to buildLocatorMap.
        Map fvdlInfos = project.getProjectInfoMap();
        return buildLocatorMap(fvdlInfos);
    }

    @Override
    public void updateFVDLPaths(File absolutePath) {
        updateFVDLStorageInfoHelper(
                absolutePath,
                project.getOldProjectInfoMap(),
                FPRLoadingUtil.oldEntryNames
        );
        updateFVDLStorageInfoHelper(
                absolutePath,
                project.getProjectInfoMap(),
                FPRLoadingUtil.entryNames
        );
    }

    private static void updateFVDLStorageInfoHelper(File absolutePath, Map<Product, FVDLInfo> projectInfoMap, Map<Product, String> entryNameMap) {
        for (FVDLInfo fvdlInfo : projectInfoMap.values()) {
            String name = entryNameMap.get(fvdlInfo.getProduct());
            // Products absent from the name table keep their entry name. A plain-file info takes
            // its file name as the entry name instead.
            if (name == null) {
                if (fvdlInfo.getEntryName() != null) {
                    name = fvdlInfo.getEntryName();
                } else {
                    name = fvdlInfo.getFVDLPath().getName();
                }
            }
            // Path and entry name are both always set, so no info stays a plain file after this.
            fvdlInfo.setPath(absolutePath);
            fvdlInfo.setEntryName(name);
        }
    }

    private Map<Product, FVDLLocator> buildLocatorMap(Map<Product, FVDLInfo> fvdlInfos) {
        Map<Product, FVDLLocator> locatorMap = new HashMap<Product, FVDLLocator>();

        for (Map.Entry<Product, FVDLInfo> entry : fvdlInfos.entrySet()) {
            // Null infos give no key, so callers must expect products to be absent from the map.
            if (entry.getValue() == null) {
                continue;
            }
            FVDLInfoFVDLLocator fvdlLocator = null;
            try {
                fvdlLocator = new FVDLInfoFVDLLocator(entry.getKey(), entry.getValue());
                locatorMap.put(entry.getKey(), fvdlLocator);
            } catch (IOException e) {
                MessageManager.logError("Error creating FVDLInfoLocator", e);

            }
        }
        return locatorMap;
    }
}
