package com.renriza.ui.model.report.renderer;

/**
 * Marker interface for report cells, hiding the differences between the underlying iText cell types.
 */
public interface ReportCell {

}
