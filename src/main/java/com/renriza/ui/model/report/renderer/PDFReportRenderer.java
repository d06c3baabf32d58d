/*
 * Renders a ReportSpec to PDF with iText. renderReport delegates layout to CommonITextRenderer,
 * which calls back here to create the PdfWriter, tables, cells and chart images. initializeWriter
 * stores the writer in a field that getImageOfChart later draws on, so it must run first. It also
 * registers PageEventListener, which decorates every page after the first with a header image, the
 * report name, a footer image, the footnote, a page count and a border. The total page count is
 * unknown while pages are written, so each footer places a shared template that is filled in only
 * when the document closes.
 */
package com.renriza.ui.model.report.renderer;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.util.FontUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.FileUtil;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jfree.chart.JFreeChart;

public class PDFReportRenderer implements ReportRenderer, ITextFormatRenderer {

    static ILogger logger = MessageManager.getLogger(PDFReportRenderer.class);
	
    private PdfWriter writer;
    
    /**
     * An IOException from opening or closing the file is logged, not thrown, so the caller gets no
     * signal beyond the log.
     */
    public void renderReport(ReportSpec lastSelected, String outputPath) {
	OutputStream out = null;
	try {
	    out = new FileOutputStream(outputPath);
	    renderReport(lastSelected, out);
	    out.close();
	} catch (IOException e) {
	    logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error rendering PDF Report", e);
	}finally{
		FileUtil.closeAgain(out);		
	    }
    }

    public void renderReport(ReportSpec lastSelected, OutputStream out) {
	new CommonITextRenderer().renderReport(lastSelected, out, this);
    }
    
    public void initializeWriter(Document document, OutputStream out, ReportSpec lastSelected) throws DocumentException {
	writer = PdfWriter.getInstance(document, out);
	writer.setViewerPreferences(524289);
	if (lastSelected != null) {
	    // With no ReportSpec no page listener is set, so pages get no header, footer, page count
	    // or border.
	    writer.setPageEvent(new PageEventListener(lastSelected));
	}
    }
    
    /**
     * Left empty because PDF headers are drawn on each page by PageEventListener.onEndPage.
     */
    public void setUpHeaders(ReportSpec lastSelected, Document document) {
    }

    public Object createCell(Image image, int colSpan) {
	PdfPCell pdfPCell = new PdfPCell(image);
	pdfPCell.setColspan(colSpan);
	// left and right borders only
	pdfPCell.setBorder(12);
	return pdfPCell;
    }

    public float getSummaryTableSize(Rectangle pageSize) {
	// Page width minus 72 points, one inch in iText's point units.
	return pageSize.getWidth() - 72F;
    }

    public Image getImageOfChart(float width, int height, JFreeChart chart)
	    throws BadElementException {
	// The chart is drawn as vector graphics into a PdfTemplate, which needs the writer set by
	// initializeWriter. The graphics are disposed before the template is wrapped as an Image.
	PdfTemplate tp = writer.getDirectContent().createTemplate(width, height);
	Graphics2D g2d = tp.createGraphics(width, height, FontUtil.createBaseFontMapper(FontUtil.TIMES_ROMAN, null));
	Rectangle2D r2d = new Rectangle2D.Double(0, 0, width, height);
	chart.draw(g2d, r2d);
	g2d.dispose();
	return Image.getInstance(tp);
    }
    
    public ReportTable createTable(int columns, boolean keepTogether) throws BadElementException {
	// Wrapped in an anonymous ReportTable so common code never touches PdfPTable directly.
	final PdfPTable table = new PdfPTable(columns);
	table.setKeepTogether(keepTogether);
	return new ReportTable() {

            // The value is a percentage of the available width, for example 100 for full width.
            // getWidth, by contrast, returns the table's total width in points.
            public void setWidth(float width) {
        	table.setWidthPercentage(width);
            }
            
            public void addCell(Object cell) {
        	// The cast means only PdfPCell objects, as made by this class's createCell, can be
        	// added.
        	table.addCell((PdfPCell)cell);		
            }

	    // Widths are relative, so {1, 3} gives 25% and 75%. iText rejects an array whose length
	    // differs from the column count, and that error is only logged here.
	    public void setWidths(int[] widths) {
		try {
		    table.setWidths(widths);
		} catch (DocumentException e) {
		    logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error setting column widths", e);
		}
	    }

	    public Element getTable() {
	    	return table;
	    }

	    public float getWidth() {
	    	return table.getTotalWidth();
	    }
            
            // Left empty: PdfPTable needs no marker between header and body rows here.
            public void endHeaders(){
            }
        };
    }
    
    class PageEventListener extends PdfPageEventHelper {

        public Image headerImage;
        public PdfGState gstate;
        /**
         * A shared placeholder that every footer places after "of ". onCloseDocument writes the
         * page total into it once.
         */
        public PdfTemplate tpl;
        public BaseFont helv;
        private String footer;
        private Image footerImage;
        private BaseFont chapTitleFont;
        private String reportName;

        public PageEventListener(ReportSpec lastSelected) {
            super();
            this.footer = lastSelected.getFootnote();
            this.reportName = lastSelected.getTemplateName();
        }

        /**
         * Loads header.png and footer.png from the report template directory and creates the
         * fonts. Any failure is wrapped in ExceptionConverter, a runtime exception, so it escapes
         * the event callback.
         */
        public void onOpenDocument(PdfWriter writer, Document document) {
            try {
        	headerImage = Image.getInstance(ModelPathManager.getReportTemplateDirectory()+"/header.png");
        	footerImage = Image.getInstance(ModelPathManager.getReportTemplateDirectory()+"/footer.png");
        	gstate = new PdfGState();
        	gstate.setFillOpacity(0.3f);
        	gstate.setStrokeOpacity(0.3f);
        	tpl = writer.getDirectContent().createTemplate(100, 100);
        	tpl.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        	helv = FontUtil.createBaseFont(FontUtil.HELVETICA, null);
        	chapTitleFont = FontUtil.createBaseFont(FontUtil.TIMES_BOLD, null);
            } catch (Exception e) {
        	throw new ExceptionConverter(e);
            }
        }

        public void onEndPage(PdfWriter writer, Document document) {
            // The first page gets no header, footer, page count or border.
            if(writer.getPageNumber() == 1)
                return;
            PdfContentByte cb = writer.getDirectContent();
            cb.saveState();
            
            ///header
            try{
        	// The header image is drawn at its own size, right-aligned 20 points from the page
        	// edge and 10 above the top margin. The report name is drawn at x=20 in the header
        	// color.
        	cb.addImage(headerImage, headerImage.getWidth(), 0, 0, headerImage.getHeight(), document.getPageSize().getWidth()-(headerImage.getWidth()+20), document.top()+10);
        	cb.setColorFill(CommonITextRenderer.greenHeaderColor);
        	cb.beginText();
        	cb.setFontAndSize(chapTitleFont, 16);
        	cb.setTextMatrix(20, document.top()+15);
        	cb.showText(reportName);
        	cb.endText();
            }catch(Exception e){
        	throw new ExceptionConverter(e);
            }
            
            //footer
            try {
        	cb.addImage(footerImage, footerImage.getWidth(), 0, 0, footerImage.getHeight(), 20, document.bottom()-30);
            } catch (Exception e) {
        	throw new ExceptionConverter(e);
            }
            // The page-count text ends one "0" width before the right margin. The template is
            // placed exactly there, so the total appears right after "of ".
            String text = "Page " + writer.getPageNumber() + " of ";
            float textSize = helv.getWidthPoint(text, 10);
            float textBase = document.bottom() - 25;
            cb.setColorFill(Color.LIGHT_GRAY);
            cb.beginText();
            cb.setFontAndSize(helv, 10);
            float adjust = helv.getWidthPoint("0", 10);
            cb.setTextMatrix(document.left()+10, textBase);
            cb.showText(footer);
            cb.endText();
            cb.setColorFill(Color.GRAY);
            cb.beginText();
            cb.setTextMatrix(document.right() - textSize - adjust, textBase);
            cb.showText(text);
            cb.endText();
            cb.addTemplate(tpl, document.right() - adjust, textBase);
            
            //border
            cb.setColorStroke(Color.GRAY);
            cb.setLineWidth(1f);
            // The border inset is 20 points at the sides, starting 30 points up, with its height
            // tied to the top margin.
            cb.rectangle(20, 30, document.getPageSize().getWidth() - 40, document.top() - 25 );
            cb.stroke();
            cb.restoreState();
        }

        public void onSection(PdfWriter pdfWriter, Document document,
        	float paramFloat, int paramInt, Paragraph paragraph) {
            // Flushes written content at each section start and end.
            pdfWriter.flush();
        }
        
        public void onSectionEnd(PdfWriter pdfWriter,
		Document document, float position) {
	    pdfWriter.flush();
	}

        /**
         * Fills the shared template with the writer's page number minus one, the count of written
         * pages at close, so every footer shows the same total.
         */
        public void onCloseDocument(PdfWriter writer, Document document) {
            tpl.beginText();
            tpl.setFontAndSize(helv, 10);
            tpl.setTextMatrix(0, 0);
            tpl.showText("" + (writer.getPageNumber() - 1));
            tpl.endText();
        }
    }

    /**
     * A null paragraph gives an empty cell. Padding adds 5 points below the content, and centering
     * affects only horizontal alignment.
     */
    public Object createCell(Paragraph paragraph, int borders, Color background, int columnSpan, boolean needsBorderPadding, boolean center) throws BadElementException {
	PdfPCell cell;
	if (paragraph == null) {
	    cell = new PdfPCell();
	} else {
	    cell = new PdfPCell(paragraph);
	}
	
	cell.setBackgroundColor(background);
	if (borders != -1) {
	    cell.setBorder(borders);
	}
	cell.setColspan(columnSpan);
	if (needsBorderPadding)
	    cell.setPaddingBottom(5);
	if (center){
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	}
        return cell;
    }

}
