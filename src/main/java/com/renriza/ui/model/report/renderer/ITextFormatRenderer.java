/*
 * Operations that a format-specific iText renderer supplies to CommonITextRenderer.
 * PDFReportRenderer passes itself into CommonITextRenderer.renderReport, which then calls back
 * here for writer setup, headers, tables, cells and chart images.
 */
package com.renriza.ui.model.report.renderer;

import com.renriza.ui.model.report.definition.ReportSpec;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.io.OutputStream;

import org.jfree.chart.JFreeChart;

/**
 * Abstracts the format-specific iText operations, such as creating cells and tables,
 * so that a common rendering implementation can be shared between formats.
 */
interface ITextFormatRenderer {
    
    /**
     * In the PDF implementation this creates the writer that getImageOfChart draws on, so it has
     * to be called first.
     */
    void initializeWriter(Document document, OutputStream out, ReportSpec lastSelected) throws DocumentException;

    Image getImageOfChart(float width, int height, JFreeChart chart) throws BadElementException;

    ReportTable createTable(int columns, boolean keepTogether) throws BadElementException;

    
    /**
     * Cells come back as Object and are meant for addCell on a ReportTable from the same renderer.
     * In the PDF implementation, borders of -1 keeps the default border.
     */
    Object createCell(Paragraph paragraph, int borders, Color background, int columnSpan, boolean needsBorderPadding, boolean center) throws BadElementException;

    Object createCell(Image image, int colSpan) throws BadElementException;

    float getSummaryTableSize(Rectangle pageSize);

    void setUpHeaders(ReportSpec lastSelected, Document doc) throws DocumentException;

}
