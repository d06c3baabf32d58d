/*
 * Declares access to per-product FVDLLocator maps, current and old, and an update of FVDL paths
 * from a root location.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.xml.interfaces.Product;

import java.io.File;
import java.util.Map;

public interface ProjectFileLocator {
    public Map<Product, FVDLLocator> getOldAnalaysisLocatorMap();

    public Map<Product, FVDLLocator> getAnalysisLocatorMap();

    public void updateFVDLPaths(File rootLocation);

}
