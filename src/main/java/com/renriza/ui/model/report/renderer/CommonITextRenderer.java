/*
 * Renders a report specification into an iText document and writes it to a stream. Format-specific
 * work goes to an ITextFormatRenderer: writer setup, running headers, table and cell creation and
 * chart images. renderReport opens the document and adds a title page. It then adds one chapter
 * per enabled section, and each enabled subsection inside it becomes free text, a chart, a count
 * table or an issue list. Issue lists nest further into one bookmarked sub-section per group,
 * holding a bar chart and a card per issue. The A4 page size, the shared header colour and the
 * regular font are kept in fields and reused throughout.
 */
package com.renriza.ui.model.report.renderer;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.report.definition.IssueListSubValue;
import com.renriza.ui.model.report.definition.ReportComment;
import com.renriza.ui.model.report.definition.ReportIssue;
import com.renriza.ui.model.report.definition.ReportPathElement;
import com.renriza.ui.model.report.definition.ReportSectionSpec;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.definition.ReportSubSectionSpec;
import com.renriza.ui.model.report.util.FontUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.util.SystemUtil;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/** This class is used to instantiate a report in a document. It is responsible for setting up the general
 * framework and delegating to the given format renderer for format specific rendering (specifically writing out
 * the Document body)
 */
public class CommonITextRenderer {
    /**
     * Shared logger; rendering failures are reported here instead of being thrown to the caller.
     */
    static ILogger logger = MessageManager.getLogger(CommonITextRenderer.class);
    /**
     * Page size used both to build the Document and to ask the format renderer how wide chart
     * images and summary tables should be.
     */
    private Rectangle pageSize  = PageSize.A4;

    /**
     * Background of chapter headers, issue-list group headers and per-issue title rows, paired
     * with white bold text.
     */
    public static final Color greenHeaderColor = new Color(8, 74, 88);

    /**
     * Default 12pt Times body font, reused for title-page user text, count-table names, abstracts,
     * tag values and comment bodies.
     */
    private com.lowagie.text.Font regular = FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 12, Font.NORMAL, Color.BLACK);

    /**
     * Replace any occurrence of a password within the String with **** so that it
     * will not be seen in reports
     *
     * @param line  A String that may contain a password
     * @return  A String with the Password masked
     */
    public static String maskPassword(String line) {
        // Group 1 keeps the case-insensitive word "password", any spaces and the "="; the spaces
        // after it and the following run of non-space characters are replaced. For example,
        // "db.Password = secret x" becomes "db.Password =****** x".
        return line.replaceAll("(?i)(password[\\s]*=)[\\s]*[^\\s]+","$1******");
    }

    /**
     * The order matters: the writer must be bound to the document before open(), the title page
     * comes before headers are set up, and sections follow in spec order. Document and IO errors
     * are logged and swallowed, so callers get no signal of failure. The stream is flushed but not
     * closed here.
     */
    public void renderReport(ReportSpec lastSelected, OutputStream out, ITextFormatRenderer formatRenderer) {
        try {
            Document document = getDocument(lastSelected);
            formatRenderer.initializeWriter(document, out, lastSelected);
            document.open();
            setupTitlePage(lastSelected, document);
            formatRenderer.setUpHeaders(lastSelected, document);
            for (ReportSectionSpec sectionSpec : lastSelected.getSections()) {
                if (sectionSpec.isEnabled()) {
                    addSection(sectionSpec, document, formatRenderer);
                }
            }
            document.close();
            out.flush();
        } catch (DocumentException e) {
            logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error rendering report", e);
        } catch (IOException e) {
            logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "IOException rendering report", e);
        }
    }

    /** Return the iText Document object that defines this document */
    private Document getDocument(ReportSpec lastSelected) {
        // Metadata is only set when a spec is given; the creator string always carries the product
        // version.
        Document document = new Document(pageSize);
        if ( lastSelected!=null ) {
            document.addTitle(lastSelected.getTemplateName());
            document.addAuthor(lastSelected.getUser());
        }
        document.addCreator("Fortify Static Code Analysis Suite: " + Version.getVersionString(Version.Product.PROJECT));
        return document;
    }


    /** set up the title page of the report */
    private void setupTitlePage(ReportSpec lastSelected, Document document) throws DocumentException, IOException {
        Chunk c;

        com.lowagie.text.Font titleFont = FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 18, Font.BOLD, Color.BLACK);

        // Thirteen blank paragraphs, each holding a space and a newline, push the logo and title
        // down the first page.
        for (int i = 0; i < 13; i++) {
            Paragraph p = new Paragraph(new Chunk(" "));
            p.add(Chunk.NEWLINE);
            document.add(p);
        }


        // The logo is resolved against the report template directory. A missing file only logs a
        // warning and the page is built without an image.
        String logoPath = ModelPathManager.getReportTemplateDirectory() + lastSelected.getLogoPath();
        if ( lastSelected.getLogoPath()==null || !FileUtil.isExistingFile(logoPath) ) {
            logger.log(ILoggerMin.Level.WARN, ILoggerMin.Marker.DEV, "The logo file "+logoPath+" does not exist. The report will be generated without a logo.");
        } else {
            Image fortifyLogo = Image.getInstance(logoPath);
            fortifyLogo.setAlignment(com.lowagie.text.Image.MIDDLE);
            document.add(fortifyLogo);
        }

        c = new Chunk(lastSelected.getTemplateName());
        c.setFont(titleFont);
        Paragraph p = new Paragraph(c);
        p.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(p);

        // The generation date is formatted as a short date in the current locale.
        Paragraph paragraph1 = new Paragraph(SCAPrettyPrinter.printShortDateAccordingToLocale(new Date()));
        paragraph1.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph1);

        c = new Chunk(lastSelected.getUser());
        c.setFont(regular);
        Paragraph paragraph = new Paragraph(c);
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph);
    }


    /** add a ReportSectionSpec to the document */
    private void addSection(ReportSectionSpec sectionSpec, Document document, ITextFormatRenderer formatRenderer) throws DocumentException {
        // The chapter number is 1 for every section, but a number depth of 0 keeps iText from
        // printing numbers in titles or bookmarks.
        Chapter chapter = new Chapter(new Paragraph(), 1);
        chapter.setNumberDepth(0);

        // header
        com.lowagie.text.Font chapterFont = FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 16, Font.BOLD, Color.WHITE);
        com.lowagie.text.Chunk title = new Chunk(sectionSpec.getTitle(), chapterFont);
        Paragraph cTitle = new Paragraph(title);
        cTitle.setAlignment(Paragraph.ALIGN_CENTER);
        
        // The section title sits in a one-column, full-width table so it can carry the green
        // background across the page.
        ReportTable table = formatRenderer.createTable(1, true);
        table.setWidth(100f);
        table.addCell(formatRenderer.createCell(cTitle, -1, greenHeaderColor, 1,
                true, true));

        chapter.add(table.getTable());
        chapter.setBookmarkTitle(sectionSpec.getTitle());

        List<ReportSubSectionSpec> list = sectionSpec.getSubSections();
        Iterator<ReportSubSectionSpec> iterator = list.iterator();
        while (iterator.hasNext()) {
            ReportSubSectionSpec subSectionSpec = iterator.next();
            if (subSectionSpec.isEnabled()) {
                // Subsections get their own bookmarks only when the section's list, counting
                // disabled entries too, has more than one element. A spacer follows each enabled
                // subsection that is not last in the list, even if every later entry is disabled.
                addSubSection(subSectionSpec, chapter, formatRenderer, document, (list.size() != 1));
                if (iterator.hasNext()) {
                    Paragraph p = new Paragraph(new Chunk(" "));
                    p.add(Chunk.NEWLINE);
                    chapter.add(p);
                }
            }
        }

        // The chapter is added to the document only after all of its content has been built.
        document.add(chapter);
    }

    /** add a subsection to the report */
    private void addSubSection(ReportSubSectionSpec subSectionSpec, Chapter chapter, ITextFormatRenderer formatRenderer, Document document, boolean bookmarkSubSections) throws DocumentException {
        com.lowagie.text.Font sectionFont = FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 12, Font.BOLD, Color.BLACK);
        String title;
        boolean isChart = subSectionSpec.isChart();

        // Chart subsections take their title from the first axis string, e.g. axis "Category"
        // gives "Issues by Category", and ignore the configured title.
        if (isChart) {
            StringBuffer s = new StringBuffer();
            s.append("Issues by ");
            s.append(subSectionSpec.getAxisStrings().get(0));
            title = s.toString();
        } else {
            title = subSectionSpec.getTitle();
        }

        Chunk ctitle = new Chunk(title, sectionFont);
        ctitle.setBackground(Color.LIGHT_GRAY);
        Paragraph paragraph = new Paragraph(ctitle);
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        Object o;

        // o is either a new unnumbered, bookmarked Section or the chapter itself; since Chapter is
        // a Section, the later casts work in both cases.
        if (bookmarkSubSections) {
            o = chapter.addSection("");
            ((Section)o).setBookmarkTitle(title);
            ((Section)o).setNumberDepth(0);
        } else {
            o = chapter;
        }

        ReportTable table = formatRenderer.createTable(1, true);
        table.setWidth(100f);
        table.addCell(formatRenderer.createCell(paragraph, -1, Color.LIGHT_GRAY,
                1, true, true));

        // A chart with a non-blank refinement query gets an extra 10pt row under its title stating
        // the query.
        if ( isChart ) {
            String refine = subSectionSpec.getRefinementQuery();
            if ( refine!=null && refine.trim().length()>0 ) {
                Paragraph refineParagraph = new Paragraph("Refined by: "+refine, FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 10, Font.NORMAL, Color.BLACK));
                table.addCell(formatRenderer.createCell(refineParagraph, 0, Color.WHITE,
                        1, false, false));
            }
        }

        ((Section)o).add(table.getTable());

        // The null check is on the raw text, but the translated text is what gets printed. On
        // Windows, carriage returns are stripped so only newlines break lines.
        if (subSectionSpec.getText() != null) {
            String text = subSectionSpec.getTranslatedText();
            if (SystemUtil.isWindows()) {
                text = text.replaceAll("\r", "");
            }
            ((Section)o).add(new Paragraph(text, FontUtil.createFont(com.lowagie.text.Font.TIMES_ROMAN, 10, Font.NORMAL, Color.BLACK)));
        }

        // Lists take precedence over charts; a subsection that is neither gets only its title and
        // text.
        if (subSectionSpec.isList()) {
            printIssueList(subSectionSpec, (Section)o, formatRenderer, document);
        } else if (isChart) {
            printChart(subSectionSpec, (Section)o, formatRenderer, document);
        }
    }

    /**
     * Draws a subsection's group counts as a pie chart, a horizontal bar chart or a plain
     * two-column table, depending on substrings of the chart type.
     */
    private void printChart(ReportSubSectionSpec subSectionSpec, Section section, ITextFormatRenderer formatRenderer, Document document) throws BadElementException {
        Image image;
        String chartType = subSectionSpec.getChartType();
        // Any chart type containing "table" skips charting and falls through to the count table in
        // the else branch.
        if ( chartType.indexOf("table")==-1 ) {
            boolean pieChart = chartType.indexOf("pie")!=-1;
            JFreeChart chart;
            if (pieChart) {
                DefaultPieDataset dataset = new DefaultPieDataset();
                for (IssueListSubValue group : subSectionSpec.getIssueList().getSubValues()) {
                    dataset.setValue(group.getName(), group.getSize());
                }

                chart = com.renriza.ui.model.report.util.ChartFactory.createPieChart(null, dataset, true, false, false);
            } else {
                DefaultCategoryDataset dataset = new DefaultCategoryDataset();
                String axis = subSectionSpec.getAxisStrings().get(0);
                for (IssueListSubValue group : subSectionSpec.getIssueList().getSubValues()) {
                    // Bar data uses one series named after the first axis string, with one
                    // category per group name and the group size as its value.
                    dataset.setValue(group.getSize(), axis, group.getName());
                }

                chart = com.renriza.ui.model.report.util.ChartFactory.createBarChart(null, axis, "Number of Issues", dataset, PlotOrientation.HORIZONTAL, false, true, false);
            }
            // Pie images are square at the summary width. Bar images use the page height minus
            // 160; on A4 (842pt high) that gives 682.
            float summaryWidth = formatRenderer.getSummaryTableSize(pageSize);
            int height;
            if (pieChart)
                height = new Float(summaryWidth).intValue();
            else
                height = new Float(document.getPageSize().getHeight()).intValue() - 160;

            image = formatRenderer.getImageOfChart(summaryWidth, height, chart);
            image.setAlignment(com.lowagie.text.Image.MIDDLE);
            section.add(image);
        } else {
            // Count table: group names take 90% of the width and sizes 10%, one row per group.
            ReportTable table = formatRenderer.createTable(2, true);
            table.setWidth(100f);
            table.setWidths(new int[]{90, 10});
            int count = 0;
            for ( IssueListSubValue group : subSectionSpec.getIssueList().getSubValues()) {
                Color background;
                // Rows alternate colour starting with the pale yellow on the first row (count 0),
                // then white.
                if ( count%2==0 ) {
                    background = new Color(255, 255, 215);
                } else {
                    background = Color.WHITE;
                }
                count++;
                Chunk chu = new Chunk(group.getName());
                chu.setFont(regular);
                Paragraph paragraph = new Paragraph(chu);
                Object cell = formatRenderer.createCell(paragraph, -1, background, 1, false, false);
                table.addCell(cell);
                cell = formatRenderer.createCell(new Paragraph(""+group.getSize()), -1, background, 1, false, false);
                table.addCell(cell);
            }
            section.add(table.getTable());
        }
    }

    /**
     * Each group becomes its own bookmarked sub-section with a four-column table: a header row,
     * the group's bar chart, optional meta info, a spacer, then one card per issue.
     */
    private void printIssueList(ReportSubSectionSpec subSectionSpec, Section section, ITextFormatRenderer formatRenderer, Document document) throws DocumentException {
        boolean first = true;
        for ( IssueListSubValue group : subSectionSpec.getIssueList().getSubValues()) {
            Section subSection = section.addSection("");
            subSection.setBookmarkTitle(group.getName());
            subSection.setNumberDepth(0);
            // Every group after the first starts on a new page.
            if ( !first ) {
                subSection.setTriggerNewPage(true);
            } else {
                first = false;
            }

            ReportTable table = formatRenderer.createTable(4, false);
            table.setWidths(new int[]{20, 30, 15, 35});
            table.setWidth(100f);

            String groupName = group.getName();
            // Names ending in "Removed)", "Suppressed)" or "Hidden)" get the count inserted after
            // the last "(": "X (Removed)" with 3 issues becomes "X (3 Issues: Removed)". Other
            // names get a suffix, "X (3 Issues)".
            if ( groupName.endsWith("Removed)") || groupName.endsWith("Suppressed)") || groupName.endsWith("Hidden)")) {
                int leftParen = groupName.lastIndexOf("(");
                groupName = groupName.substring(0, leftParen+1)+group.getSize()+" Issues: "+groupName.substring(leftParen+1);
            } else {
                groupName += " ("+group.getSize() +" Issues)";
            }
            Chunk header = new Chunk(subSectionSpec.getAxisStrings().get(0)+": "+groupName);
            header.setFont(FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.BOLD, Color.WHITE));
            Paragraph paragraph1 = new Paragraph(header);
            Object cell = formatRenderer.createCell(paragraph1, -1, greenHeaderColor, 4,
                    true, true);
            table.addCell(cell);
            // endHeaders is called right after the header row, before any chart or body cell is
            // added.
            table.endHeaders();


            float width = formatRenderer.getSummaryTableSize(pageSize);
            // The group's bar chart is 200 high at the summary width. The list's icon setting is
            // passed as the axis argument and so names the series and axis label.
            Image image = getBarChart(group, formatRenderer, width, 200, subSectionSpec.getIssueList().getIconSetting());
            cell = formatRenderer.createCell(image, 4);
            table.addCell(cell);

            Font boldFont = FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.BOLD, Color.BLACK);
            Font smallRegularFont = FontUtil.createFont(Font.TIMES_ROMAN, 10, Font.NORMAL, Color.BLACK);

            Map<String, String> metaInfo = group.getMetaInfo();
            if ( metaInfo!=null ) {
                for(Map.Entry<String, String> entry : metaInfo.entrySet() ) {
                    Chunk name = new Chunk(entry.getKey()+":");
                    name.setFont(boldFont);
                    cell = formatRenderer.createCell(new Paragraph(name), 12, Color.WHITE,
                            4, false, false);
                    table.addCell(cell);
                    String value = entry.getValue();
                    // Each meta value is split on newlines and trimmed. Each remaining line
                    // becomes its own full-width cell under a bold key row.
                    String lines[] = value.split("\n");
                    for ( int i=0 ; i<lines.length ; i++ ) {
                        String line = lines[i].trim();
                        // Lines that start with "In this case" and end with "line>." are dropped
                        // from the meta info.
                        if ( line.startsWith("In this case") && line.endsWith("line>.") ) {
                            continue;
                        }
                        Chunk info = new Chunk(line);
                        info.setFont(smallRegularFont);
                        cell = formatRenderer.createCell(new Paragraph(info), 12, Color.WHITE,
                                4, false, false);
                        table.addCell(cell);

                    }
                }
            }
            // An empty full-width cell separates the group's header material from its issue cards.
            cell = formatRenderer.createCell(null, 14, Color.WHITE, 4, false, false);
            table.addCell(cell);

            Set<ReportIssue> issues = group.getIssues();
            if ( issues!=null ) {
                for ( ReportIssue wrapper : issues ) {
                    printIssue(wrapper, subSection, formatRenderer, table, subSectionSpec.isShowShortFileNames());
                }
            }
            subSection.add(table.getTable());
        }
    }

    /**
     * Appends one issue's card to the shared four-column table, row by row: title, priority and
     * folder, kingdom and optional external category, abstracts, source and sink snippets, tags,
     * comments, then a blank closing row. The cell spans used add up to four per row.
     */
    private void printIssue(ReportIssue wrapper, Section section, ITextFormatRenderer formatRenderer, ReportTable table, boolean showShortFilenames) throws DocumentException {
        Object cell;
        Chunk chunk;
        Chunk folder;

        Font boldFont = FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.BOLD, Color.BLACK);
        Font italicFont = FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.ITALIC, Color.BLACK);

        chunk = new Chunk(printIssueName(wrapper, showShortFilenames));
        chunk.setFont(FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.BOLD, Color.WHITE));
        Paragraph paragraph = new Paragraph(chunk);
        cell = formatRenderer.createCell(paragraph, -1, greenHeaderColor, 4,
                true, false);
        table.addCell(cell);
        // endHeaders is called again right after each issue's title row.
        table.endHeaders();

        folder = new Chunk("Fortify Priority:");
        folder.setFont(boldFont);
        cell = formatRenderer.createCell(new Paragraph(folder), 4, Color.LIGHT_GRAY,
                1, false, false);
        table.addCell(cell);
        cell = formatRenderer.createCell(new Paragraph(wrapper.getFriority()), 1, Color.LIGHT_GRAY,
                1, false, false);
        table.addCell(cell);
        folder = new Chunk("Folder");
        folder.setFont(boldFont);
        cell = formatRenderer.createCell(new Paragraph(folder), 1, Color.LIGHT_GRAY,
                1, false, false);
        table.addCell(cell);
        cell = formatRenderer.createCell(new Paragraph(wrapper.getFolder()), 9,
                Color.LIGHT_GRAY, 1, false, false);
        table.addCell(cell);

        folder = new Chunk("Kingdom:");
        folder.setFont(boldFont);
        cell = formatRenderer.createCell(new Paragraph(folder), 6, Color.LIGHT_GRAY,
                1, false, false);
        table.addCell(cell);
        // With an external category, the kingdom row holds the label, the kingdom, the category
        // type and the category. Otherwise the kingdom spans two columns and an empty cell fills
        // the fourth.
        if ( wrapper.hasExternalCategoryValue() ) {
            cell = formatRenderer.createCell(new Paragraph(wrapper.getKingdom()), 2, Color.LIGHT_GRAY,
                    1, false, false);
            table.addCell(cell);

            chunk = new Chunk(wrapper.getExternalCategoryType());
            chunk.setFont(boldFont);
            cell = formatRenderer.createCell(new Paragraph(chunk), 2, Color.LIGHT_GRAY,
                    1, false, false);
            table.addCell(cell);
            cell = formatRenderer.createCell(new Paragraph(wrapper.getExternalCategory()), 10,
                    Color.LIGHT_GRAY, 1, false, false);
            table.addCell(cell);
        } else {
            cell = formatRenderer.createCell(new Paragraph(wrapper.getKingdom()), 2,
                    Color.LIGHT_GRAY, 2, false, false);
            table.addCell(cell);
            cell = formatRenderer.createCell(new Paragraph(""), 10,
                    Color.LIGHT_GRAY, 1, false, false);
            table.addCell(cell);
        }

        String issueAbstract = wrapper.getAbstractText();
        // The standard abstract and the custom abstract each add a labelled row only when
        // non-empty, label in one column and text across three.
        if(!StringUtil.isEmpty(issueAbstract)) {
	        Chunk abstractText = new Chunk("Abstract:");
	        abstractText.setFont(boldFont);
	        cell = formatRenderer.createCell(new Paragraph(abstractText), 6,
	                Color.WHITE, 1, false, false);
	        table.addCell(cell);
	        
	        Chunk ab = new Chunk(issueAbstract);
	        ab.setFont(regular);
	        cell = formatRenderer.createCell(new Paragraph(ab), 10,
	                Color.WHITE, 3, false, false);
	        table.addCell(cell);
        }
        
        String customAbstract = wrapper.getAbstractTextCustom();
        if(!StringUtil.isEmpty(customAbstract)) {
	        Chunk abstractTextCustom = new Chunk("Custom Abstract:");
	        abstractTextCustom.setFont(boldFont);
	        cell = formatRenderer.createCell(new Paragraph(abstractTextCustom), 6,
	                Color.WHITE, 1, false, false);
	        table.addCell(cell);
	        
	        Chunk ab = new Chunk(customAbstract);
	        ab.setFont(regular);
	        cell = formatRenderer.createCell(new Paragraph(ab), 10,
	                Color.WHITE, 3, false, false);
	        table.addCell(cell);
        }

        // The source is rendered before the sink; either is skipped entirely when null.
        renderPathElement(wrapper.getSource(), formatRenderer, table, false );
        renderPathElement(wrapper.getPrimary(), formatRenderer, table, true);

        // tags are laid out as name/value pairs, two pairs per row of four columns
        Map<String, String> tags = wrapper.getTags();
        // count is the column index across tag cells: name cells at column 0 and value cells at
        // column 3 get non-zero border codes. For example, three tags fill cells 0 to 5, and the
        // padding loop below adds empty cells 6 and 7 to finish the row.
        int count = 0;
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            String key = entry.getKey();
            Chunk name = new Chunk(key + ":");
            name.setFont(boldFont);
            int border;
            if ( (count%4)==0 )  border = 4;
            else border = 0;
            cell = formatRenderer.createCell(new Paragraph(name), border, Color.WHITE, 1, false, false);
            table.addCell(cell);
            count++;
            Chunk value = new Chunk(entry.getValue());
            value.setFont(regular);
            if ( (count%4)==3 )  border = 8;
            else border = 0;
            cell = formatRenderer.createCell(new Paragraph(value), border, Color.WHITE, 1, false, false);
            table.addCell(cell);
            count++;
        }

        // Pads the last tag row with empty cells so the following comment rows start at column 0.
        for ( ; (count%4)!=0 ; count++ ) {
            int border;
            if ( (count%4)==3 )  border = 8;
            else border = 0;
            cell = formatRenderer.createCell(null, border, Color.WHITE, 1, false, false);
            table.addCell(cell);
        }

        List<ReportComment> comments = wrapper.getComments();
        if ( !comments.isEmpty() ) {
            Chunk name = new Chunk("Comments:");
            name.setFont(boldFont);
            cell = formatRenderer.createCell(new Paragraph(name), 4, Color.WHITE, 1,
                    false, false);
            table.addCell(cell);

            // Each comment takes columns 1 to 3: italic user info, then the text spanning two.
            // Between comments an empty cell fills column 0 so the next one lines up under the
            // first.
            for( Iterator<ReportComment> iterator = comments.iterator() ; iterator.hasNext() ; ) {
                ReportComment comment = iterator.next();
                Chunk info = new Chunk(comment.getUserInfo());
                info.setFont(italicFont);
                cell = formatRenderer.createCell(new Paragraph(info), 0, Color.WHITE, 1, false, false);
                table.addCell(cell);

                Chunk content = new Chunk(comment.getComment());
                content.setFont(regular);
                cell = formatRenderer.createCell(new Paragraph(content), 8, Color.WHITE,
                        2, false, false);
                table.addCell(cell);
                if ( iterator.hasNext() ) {
                    cell = formatRenderer.createCell(null, 4, Color.WHITE, 1, false, false);
                    table.addCell(cell);
                }
            }
        }

        // A blank full-width row closes the card and separates it from the next issue.
        cell = formatRenderer.createCell(null, 14, Color.WHITE, 4,
                false, false);
        table.addCell(cell);
    }

    /**
     * Adds a "Source:" or "Sink:" row showing file, line and optional target function, followed by
     * one row per snippet line with its line number.
     */
    private void renderPathElement( ReportPathElement step, ITextFormatRenderer formatRenderer, ReportTable table, boolean sink) throws BadElementException {
        Object cell;

        Chunk chunk;
        Font font = FontUtil.createFont(Font.COURIER, 8, Font.BOLD, Color.BLACK);
        Font boldFont = FontUtil.createFont(Font.TIMES_ROMAN, 12, Font.BOLD, Color.BLACK);

        if ( step!=null ) {
            chunk = new Chunk(sink?"Sink:":"Source:");
            chunk.setFont(boldFont);
            cell = formatRenderer.createCell( new Paragraph(chunk), 4, Color.WHITE, 1, false, false);
            table.addCell(cell);

            StringBuffer elementSummary = new StringBuffer();
            // Summary text is "file:line" plus the target function when non-empty, e.g. "a.c:42
            // read" becomes "a.c:42 read()"; a function already ending in ")" is left as is.
            elementSummary.append(step.getShortFileName()).append(":").append(step.getLineNumber());
            if (step.getTargetFunction() != null && !"".equals(step.getTargetFunction())) {
                elementSummary.append(" ").append(step.getTargetFunction());
                if (!step.getTargetFunction().endsWith(")")) {
                    elementSummary.append("()");
                }
            }
            Chunk file = new Chunk(elementSummary.toString());
            cell = formatRenderer.createCell( new Paragraph(file), 8, Color.WHITE, 3, false, false);
            table.addCell(cell);
            int border;
            String snippet = step.getSnippet();
            if ( snippet!=null ) {
                String lines[] = snippet.split("\n");
                // The snippet's first line is numbered lineNumber minus snipLine. For lineNumber
                // 42 and snipLine 3, lines are numbered 39, 40, 41, 42 and so on, and the row
                // numbered 42 gets the pale yellow highlight.
                int start = step.getLineNumber() - step.getSnipLine();

                for ( int i=0 ; i<lines.length ; i++ ) {
                    String line = lines[i];

                    // The line limit comes from a system property and defaults to 500 characters.
                    // A longer line is cut to the limit and ends with "...".
                    Integer reportLineLimit = SystemUtil.getIntegerProperty(ModelConstants.PK_REPORT_LINE_LIMIT);
                    if (reportLineLimit == null) {
                        reportLineLimit = 500; // Default line limit if not set
                    }

                    if (reportLineLimit != null) {
                        String truncatedLine = StringUtil.truncate(line, reportLineLimit);

                        // Add ... to the end of lines that exceed the limit
                        if (truncatedLine.length() < line.length()) {
                            line = truncatedLine + "...";
                        }
                    }

                    // Masking runs after truncation, so only a password still inside the kept text
                    // is hidden.
                    line = maskPassword(line);
                    chunk = new Chunk(""+(start+i));
                    chunk.setFont(font);
                    border = 4;
                    boolean b = (i+1)>lines.length;
                    if ( b )  border |= 2;

                    Color background;
                    if ( start+i==step.getLineNumber() ) {
                        background = new Color(255, 255, 215);
                    } else {
                        background = Color.WHITE;
                    }

                    cell = formatRenderer.createCell(new Paragraph(chunk), border, background, 1, false, false);
                    table.addCell(cell);
                    chunk = new Chunk(line);
                    chunk.setFont(font);
                    border = 8;
                    if ( b ) border |= 2;
                    Paragraph paragraph = new Paragraph(chunk);
                    cell = formatRenderer.createCell(paragraph, border, background, 3, false, false);
                    table.addCell(cell);
                }
            }
        }
    }

    /**
     * Builds "file, line N (category)" with the short or full file name. At most one status tag is
     * added, checked in the order Removed, Suppressed, Hidden, so a removed issue that is also
     * suppressed shows only "[Removed]".
     */
    private String printIssueName( ReportIssue wrapper, boolean showShortFilenames ) {
        String filename = showShortFilenames?wrapper.getShortFileName():wrapper.getFullFileName();
        String name = filename + ", line " + wrapper.getLineNumber() + " (" + wrapper.getCategory() + ")";
        if ( wrapper.isRemoved() ) {
            name = name + " [Removed]";
        } else if ( wrapper.isSuppressed() ) {
            name = name + " [Suppressed]";
        } else if ( wrapper.isHidden() ) {
            name = name + " [Hidden]";
        }
        return name;
    }

    /**
     * Values in the sorted map may be numeric strings, parsed with Integer, or Integers used
     * directly. A string that is not a number throws NumberFormatException, and any other type
     * fails the cast.
     */
    private Image getBarChart(IssueListSubValue subValue, ITextFormatRenderer formatRenderer, float width, int height, String axis) throws BadElementException {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (Map.Entry<String, ? extends Object> ent : subValue.getSorted().entrySet()) {
            Integer val;
            if ( ent.getValue() instanceof String) {
                val = new Integer((String)ent.getValue());
            } else {
                val = (Integer)ent.getValue();
            }
            dataset.setValue(val, axis, ent.getKey().toString());
        }

        // The chart is horizontal and has no title or legend. The axis argument labels the
        // category axis and names the single series.
        JFreeChart chart = com.renriza.ui.model.report.util.ChartFactory.createBarChart(null, axis, "Number of Issues", dataset, PlotOrientation.HORIZONTAL, false, true, false);
        return formatRenderer.getImageOfChart(width, height, chart);
    }
}
