/*
 * Counts of total and covered source and sink points, plus the program points themselves.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.Impl.ProgramPoint;

import java.util.List;

/**
 * Coverage Information
 */
public interface CoverageInfo {
    public int getTotalSinkPoints();
    public int getTotalSourcePoints();
    public int getCoveredSinkPoints();
    public int getCoveredSourcePoints();
    public List<ProgramPoint> getProgramPoints();
}
