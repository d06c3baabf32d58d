/*
 * Turns a report specification, or a single issue, into JAXB report-definition objects and writes
 * them as indented XML. A report flows from the file entry point to the stream entry point, then
 * through generateReportDefinition, one generateReportSection per enabled section,
 * generateIssueListing and generateChart, and down to renderIssue and generatePathElement for each
 * listed issue. Each public entry point builds its own ObjectFactory and JAXBContext, so calls
 * share no state apart from the static logger. JAXB and I/O failures are logged rather than
 * thrown, so a caller gets no return value or exception that signals failure.
 */
package com.renriza.ui.model.report.renderer;

import com.renriza.jaxb.reportdefinition.Chart;
import com.renriza.jaxb.reportdefinition.GroupingSection;
import com.renriza.jaxb.reportdefinition.Issue;
import com.renriza.jaxb.reportdefinition.IssueListing;
import com.renriza.jaxb.reportdefinition.ObjectFactory;
import com.renriza.jaxb.reportdefinition.PathElement;
import com.renriza.jaxb.reportdefinition.ReportDefinition;
import com.renriza.jaxb.reportdefinition.ReportSection;
import com.renriza.jaxb.reportdefinition.SubSection;
import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.report.definition.IssueList;
import com.renriza.ui.model.report.definition.IssueListSubValue;
import com.renriza.ui.model.report.definition.ReportComment;
import com.renriza.ui.model.report.definition.ReportIssue;
import com.renriza.ui.model.report.definition.ReportPathElement;
import com.renriza.ui.model.report.definition.ReportSectionSpec;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.definition.ReportSubSectionSpec;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class XMLReportRenderer implements ReportRenderer {
    static ILogger logger = MessageManager.getLogger(XMLReportRenderer.class);

    /**
     * Opens the file, delegates to the stream overload, and closes the stream on success. If the
     * constructor throws, fos stays null. The finally block passes fos to FileUtil.closeAgain
     * whether or not the close above ran.
     */
    @Override
    public void renderReport(ReportSpec lastSelected,
                             String outputPath) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputPath);
            renderReport(lastSelected, fos);
            fos.close();
        } catch (IOException e) {
            logger.log(ILoggerMin.Level.ERROR,
                    ILoggerMin.Marker.DEV,
                    "Error writing to report file",
                    e);
        } finally {
            FileUtil.closeAgain(fos);
        }
    }

    /**
     * Builds the complete definition tree before marshalling. The stream is flushed but never
     * closed, so the caller keeps ownership of it.
     */
    @Override
    public void renderReport(ReportSpec lastSelected,
                             OutputStream out) {
        try {
            ObjectFactory objectFactory = new ObjectFactory();

            ReportDefinition def = generateReportDefinition(lastSelected,
                    objectFactory);

            // The context is created from the generated package name and this class's loader on
            // every call, not cached.
            JAXBContext jaxbContext = JAXBContext.newInstance(
                    "com.renriza.jaxb.reportdefinition",
                    this.getClass().getClassLoader());
            Marshaller m = jaxbContext.createMarshaller();
            m.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT,
                    Boolean.TRUE);
            m.marshal(def, out);

            out.flush();

        } catch (JAXBException e) {
            logger.log(ILoggerMin.Level.ERROR,
                    ILoggerMin.Marker.DEV,
                    "Error rendering xml report",
                    e);
        } catch (IOException e1) {
            logger.log(ILoggerMin.Level.ERROR,
                    ILoggerMin.Marker.DEV,
                    "Error writing to output stream",
                    e1);
        }
    }

    /**
     * Writes one issue as a standalone XML document, using the same conversion that issues get
     * inside a chart grouping. The writer is flushed, not closed, and errors are only logged.
     */
    public void renderIssue(ReportIssue issue,
                            Writer output) {
        try {
            ObjectFactory objectFactory = new ObjectFactory();

            Issue def = renderIssue(objectFactory,
                    issue);

            JAXBContext jaxbContext = JAXBContext.newInstance(
                    "com.renriza.jaxb.reportdefinition",
                    this.getClass().getClassLoader());
            Marshaller m = jaxbContext.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                    Boolean.TRUE);
            m.marshal(def, output);

            output.flush();

        } catch (JAXBException e) {
            logger.log(ILoggerMin.Level.ERROR,
                    ILoggerMin.Marker.DEV,
                    "Error rendering xml report",
                    e);
        } catch (IOException e1) {
            logger.log(ILoggerMin.Level.ERROR,
                    ILoggerMin.Marker.DEV,
                    "Error writing to output stream",
                    e1);
        }
    }

    /**
     * Copies the report-level metadata, then appends one ReportSection per enabled section, in
     * list order. An empty list, or one where every section is disabled, yields a definition with
     * no sections.
     */
    private ReportDefinition generateReportDefinition(ReportSpec lastSelected,
                                                      ObjectFactory objectFactory)
            throws JAXBException {

        ReportDefinition def = objectFactory.createReportDefinition();
        def.setFootnote(lastSelected.getFootnote());
        def.setLogoPath(lastSelected.getLogoPath());
        def.setUserName(lastSelected.getUser());
        def.setTemplateName(lastSelected.getTemplateName());
        def.setType(lastSelected.getType());
        def.setTemplatePath(lastSelected.getTemplatePath());

        List<ReportSectionSpec> sections = lastSelected.getSections();

        for (ReportSectionSpec sectionSpec : sections) {
            if (sectionSpec.isEnabled()) {
                ReportSection section = generateReportSection(objectFactory,
                        sectionSpec);
                def.getReportSection()
                        .add(section);
            }
        }
        return def;
    }

    private ReportSection generateReportSection(ObjectFactory objectFactory,
                                                ReportSectionSpec sectionSpec) throws JAXBException {
        ReportSection section = objectFactory.createReportSection();
        // This always receives true, because the only caller passes only enabled sections.
        section.setEnabled(sectionSpec.isEnabled());
        section.setOptionalSubsections(sectionSpec.hasOptionalSubSections());
        section.setTitle(sectionSpec.getTitle());

        for (ReportSubSectionSpec subSecSpec : sectionSpec.getSubSections()) {
            if (subSecSpec.isEnabled()) {
                SubSection subSec = objectFactory.createSubSection();
                subSec.setTitle(subSecSpec.getTitle());
                subSec.setDescription(subSecSpec.getDescription());
                subSec.setEnabled(subSecSpec.isEnabled());
                // Translated text takes precedence. The raw text is used only when no translation
                // is set.
                if (subSecSpec.getTranslatedText() != null) {
                    subSec.setText(subSecSpec.getTranslatedText());
                } else {
                    subSec.setText(subSecSpec.getText());
                }

                // Only subsections that have an issue list get an IssueListing. The others carry
                // title, description and text only.
                if (subSecSpec.hasIssueList())
                    subSec.setIssueListing(generateIssueListing(subSecSpec,
                            objectFactory));

                section.getSubSection()
                        .add(subSec);
            }
        }

        return section;
    }

    /**
     * Copies the listing settings from the subsection and always attaches a chart, even if the
     * subsection has no IssueList object.
     */
    private IssueListing generateIssueListing(ReportSubSectionSpec subSecSpec,
                                              ObjectFactory objectFactory) throws JAXBException {

        IssueListing listing = objectFactory.createIssueListing();
        listing.setLimit(subSecSpec.getLimit());
        listing.setListing(subSecSpec.isList());
        listing.setRefinement(subSecSpec.getRefinementQuery());
        listing.setExternalCategoryType(subSecSpec.getExternalCategoryType());
        listing.setChart(generateChart(subSecSpec,
                objectFactory));

        return listing;
    }

    /**
     * Sets the chart type and axis labels, then adds one GroupingSection per sub-value of the
     * issue list. When getIssueList returns null, the chart holds only its type and axes.
     */
    private Chart generateChart(ReportSubSectionSpec subSecSpec,
                                ObjectFactory objectFactory) throws JAXBException {

        Chart ct = objectFactory.createChart();

        ct.setChartType(subSecSpec.getChartType());

        for (String axi : subSecSpec.getAxisStrings())
            ct.getAxis()
                    .add(axi);

        IssueList issueList = subSecSpec.getIssueList();

        if (issueList != null) {
            ct.setMajorAttribute(issueList.getIconSetting());

            for (IssueListSubValue subValue : issueList.getSubValues()) {
                GroupingSection groupingSection = objectFactory.createGroupingSection();
                groupingSection.setGroupTitle(subValue.getName());

                // Only list-mode subsections get the attribute summary, meta-info and the issues
                // themselves. In chart-only mode a grouping carries just its title and count.
                if (subSecSpec.isList()) {
                    GroupingSection.MajorAttributeSummary summary = objectFactory.createGroupingSectionMajorAttributeSummary();
                    Map<String, ? extends Object> majorSummary = subValue.getSorted();
                    Iterator<? extends Entry<String, ? extends Object>> iterator = majorSummary
                            .entrySet()
                            .iterator();

                    while (iterator.hasNext()) {
                        Entry<String, ? extends Object> entry = iterator.next();
                        String name = entry.getKey();

                        GroupingSection.MajorAttributeSummary.AttributeValue avt = objectFactory.createGroupingSectionMajorAttributeSummaryAttributeValue();
                        avt.setName(name);
                        // The count goes through the value's string form, so each value must print
                        // as an int. For example, Integer 5 gives "5" and then 5. A non-numeric
                        // value, or one outside int range, throws NumberFormatException, which the
                        // catch blocks in renderReport do not handle.
                        avt.setCount(Integer.parseInt(String.valueOf(entry.getValue())));
                        summary.getAttributeValue()
                                .add(avt);
                    }

                    // summary.getMetaInfo() returns the list held by summary, so adding to it fills the
                    // summary directly.
                    java.util.List<GroupingSection.MajorAttributeSummary.MetaInfo> metaInfos = summary.getMetaInfo();
                    // A null meta-info map leaves the summary with no MetaInfo entries.
                    Map<String, String> info = subValue.getMetaInfo();
                    if (info != null) {
                        for (Entry<String, String> e : info.entrySet()) {
                            GroupingSection.MajorAttributeSummary.MetaInfo avt = objectFactory.createGroupingSectionMajorAttributeSummaryMetaInfo();
                            avt.setName(e.getKey());
                            avt.setValue(e.getValue());
                            metaInfos.add(avt);
                        }

                    }

                    groupingSection.setMajorAttributeSummary(summary);
                    groupingSection.getIssue()
                            .addAll(appendIssues(subValue.getIssues(),
                                    objectFactory));
                }

                // The count comes from getSize in both modes, independent of how many issues were
                // appended above.
                groupingSection.setCount(subValue.getSize());

                ct.getGroupingSection()
                        .add(groupingSection);
            }
        }

        return ct;
    }

    /**
     * Converts each issue with renderIssue and keeps the set's iteration order in the returned
     * list.
     */
    private Collection<Issue> appendIssues(Set<ReportIssue> children,
                                           ObjectFactory objectFactory) throws JAXBException {
        List<Issue> issues = new ArrayList<Issue>();

        for (ReportIssue issue : children) {
            Issue reportIssue = renderIssue(objectFactory,
                    issue);

            issues.add(reportIssue);
        }

        return issues;
    }

    /**
     * Maps the scalar fields, adds an external category only when the issue reports one, then adds
     * one Tag per tag entry and one Comment per comment, followed by the primary and optional
     * source locations. getTags and getComments are dereferenced without a null check.
     */
    private Issue renderIssue(ObjectFactory objectFactory,
                              ReportIssue issue) throws JAXBException, JAXBException {
        Issue reportIssue = objectFactory.createIssue();
        reportIssue.setCategory(issue.getCategory());
        reportIssue.setFolder(issue.getFolder());
        reportIssue.setKingdom(issue.getKingdom());
        reportIssue.setFriority(issue.getFriority());
        reportIssue.setAbstract(issue.getAbstractText());
        reportIssue.setIid(issue.getIid());
        reportIssue.setRuleID(issue.getRuleID());

        if (issue.hasExternalCategoryValue()) {
            Issue.ExternalCategory extCat = objectFactory.createIssueExternalCategory();

            extCat.setType(issue.getExternalCategoryType());

            extCat.setValue(issue.getExternalCategory());

            reportIssue.setExternalCategory(extCat);
        }

        Map<String, String> mutableAttributes = issue.getTags();

        for (Entry<String, String> entry : mutableAttributes.entrySet()) {
            String att = entry.getKey();

            Issue.Tag tag = objectFactory.createIssueTag();

            tag.setName(att);
            tag.setValue(entry.getValue());
            reportIssue.getTag()
                    .add(tag);
        }

        for (ReportComment comment : issue.getComments()) {
            Issue.Comment com1 = objectFactory.createIssueComment();

            com1.setComment(comment.getComment());
            com1.setUserInfo(comment.getUserInfo());
            reportIssue.getComment()
                    .add(com1);
        }

        // Primary is passed without a check. generatePathElement returns null for a null location,
        // which leaves primary unset.
        reportIssue.setPrimary(generatePathElement(issue.getPrimary(),
                objectFactory));

        ReportPathElement source = issue.getSource();
        if (source != null)
            reportIssue.setSource(generatePathElement(source,
                    objectFactory));

        return reportIssue;
    }

    /**
     * Returns null for a null location. Otherwise it copies the file name, full path and snippet,
     * and stores the line number as text, for example 42 becomes "42".
     */
    private PathElement generatePathElement(ReportPathElement primary,
                                            ObjectFactory objectFactory) throws JAXBException {
        if (primary == null)
            return null;

        PathElement reportPathElement = objectFactory.createPathElement();
        reportPathElement.setFileName(primary.getShortFileName());
        reportPathElement.setFilePath(primary.getFullPath());
        reportPathElement.setLineStart(Integer.toString(primary.getLineNumber()));
        String targetFunction = primary.getTargetFunction();
        // A null or empty target function leaves the element's target function unset.
        if (!StringUtil.isEmpty(targetFunction)) {
            // function names without a parameter list get "()" appended; variables are left as they are
            if (!(targetFunction.startsWith("Variable")) &&
                    !(targetFunction.endsWith(")"))) {
                // For example, "doWork" becomes "doWork()", while "doWork(int)" and "Variable
                // count" are kept as they are.
                targetFunction = targetFunction + "()";
            }
            reportPathElement.setTargetFunction(targetFunction);
        }
        reportPathElement.setSnippet(primary.getSnippet());

        return reportPathElement;
    }
}
