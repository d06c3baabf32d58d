/*
 * Format-neutral table handle; addCell expects cells from the same renderer's createCell.
 */
package com.renriza.ui.model.report.renderer;

import com.lowagie.text.Element;

interface ReportTable{
    

    void addCell(Object cell);

    void setWidth(float size);
    
    void setWidths(int[] widths);
    
    void endHeaders();

    float getWidth();

    Element getTable();
    
}
