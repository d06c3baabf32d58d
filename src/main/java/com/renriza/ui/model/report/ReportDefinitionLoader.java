/*
 * Turns a report definition XML file into a ReportSpec tree. The file is first parsed into a DOM
 * with a secure document builder, and the DOM is then unmarshalled into the JAXB ReportDefinition
 * types. processDefinition copies the definition's fields into a new spec, and each report
 * section, subsection and issue listing is converted in turn into its spec counterpart, in
 * document order. A load failure is logged and yields null rather than an exception.
 */
package com.renriza.ui.model.report;

import com.renriza.jaxb.reportdefinition.GroupingSection;
import com.renriza.jaxb.reportdefinition.IssueListing;
import com.renriza.jaxb.reportdefinition.ReportDefinition;
import com.renriza.jaxb.reportdefinition.ReportSection;
import com.renriza.jaxb.reportdefinition.SubSection;
import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.report.definition.IssueList;
import com.renriza.ui.model.report.definition.ReportSectionSpec;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.definition.ReportSubSectionSpec;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.StringUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A report definition loader is a class that can interpret a report definition
 * XML file and turn that information into a ReportSpec.
 */
public class ReportDefinitionLoader
{
	static ILogger logger = MessageManager.getLogger(ReportDefinitionLoader.class);

	/**
	 * Loads a report definition from a report template file.
	 *
	 * @param child A XML report template file.
	 * @return The {@code ReportSpec} object corresponding to the description and
	 * parameters stored in the XML report template file, or {@code null} if it
	 * could not be loaded.
	 */
	public static ReportSpec loadReportDefinition(File child) {

		// Receives the unmarshaller's validation events and also reports a JAXBException if one is
		// thrown.
		JAXBValidationReporter validationReporter = new JAXBValidationReporter();
		try {
			// Passes this class's class loader so that the generated classes in
			// com.renriza.jaxb.reportdefinition are found.
			JAXBContext jaxbContext = JAXBContext.newInstance(
					"com.renriza.jaxb.reportdefinition", ReportDefinitionLoader.class.getClassLoader());
			Unmarshaller um = jaxbContext.createUnmarshaller();
			um.setEventHandler(validationReporter);
			// Parsing to a DOM with the secure factory happens first, so the unmarshaller reads an
			// already parsed document rather than the raw file.
			DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(child);
			ReportDefinition reportDefinition = (ReportDefinition) um.unmarshal(document);
			return processDefinition(reportDefinition);
		} catch (JAXBException e) {
			validationReporter.handleJAXBException(e);
			logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error unmarshalling report definition file",e);
		} catch (ParserConfigurationException e) {
			logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error unmarshalling report definition file",e);
		} catch (SAXException e) {
			logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error unmarshalling report definition file",e);
		} catch (IOException e) {
			logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error unmarshalling report definition file",e);
		}
		// Reached only after one of the four caught exceptions, so callers must handle a null
		// spec.
		return null;
	}

	/**
	 * Copies the top-level attributes, including the definition's user name and ID, and then
	 * appends one section spec per report section in order.
	 */
	private static ReportSpec processDefinition(ReportDefinition reportDefinition)
	{
		ReportSpec spec = new ReportSpec();
		
		spec.setTemplatePath(reportDefinition.getTemplatePath());
		spec.setTemplateName(reportDefinition.getTemplateName());
		spec.setLogoPath(reportDefinition.getLogoPath());
		spec.setFootnote(reportDefinition.getFootnote());
		spec.setType(reportDefinition.getType());
		spec.setUser(reportDefinition.getUserName());
		spec.setID(reportDefinition.getID());
		for (ReportSection section : reportDefinition.getReportSection())
		{
			spec.addSection(processSection(section));
		}
		return spec;
	}

	/**
	 * Carries over the title, the enabled state and the optional-subsections setting, then
	 * converts every subsection in order.
	 */
	private static ReportSectionSpec processSection(ReportSection section)
	{
		ReportSectionSpec rss = new ReportSectionSpec();
		rss.setTitle(section.getTitle());
		rss.setEnabled(section.isEnabled());
		rss.setOptionalSubsections(section.isOptionalSubsections());
		
		for (SubSection subSection : section.getSubSection()) 
		{
			rss.addSubSection(processSubSection(subSection));
		}
		return rss;
	}

	private static ReportSubSectionSpec processSubSection(SubSection subSection)
	{
		ReportSubSectionSpec rss = new ReportSubSectionSpec();
		rss.setTitle(subSection.getTitle());
		rss.setEnabled(subSection.isEnabled());
		rss.setDescription(subSection.getDescription());
		// Text and translated text both start from the same newline-normalized source text.
		rss.setText(StringUtil.normalizeNewlines(subSection.getText()));
		rss.setTranslatedText(StringUtil.normalizeNewlines(subSection.getText()));
		// A subsection without an issue listing keeps its default issue-list settings.
		if (subSection.getIssueListing()!=null)
		{
			rss.setHasIssueList(true);
			processIssueListing(rss, subSection.getIssueListing());
		}
		return rss;
	}

	/**
	 * Copies the limit, refinement, listing type and external category type; chart data is applied
	 * only when a chart is present.
	 */
	private static void processIssueListing(ReportSubSectionSpec rss,
			IssueListing issueListing)
	{
		
		rss.setIssueLimit(issueListing.getLimit());
		rss.setRefinement(issueListing.getRefinement());
		rss.setType(issueListing.isListing());
		rss.setExternalCategoryType(issueListing.getExternalCategoryType());
		if(issueListing.getChart()!=null){
			// Each chart axis is added as a grouping type in the order it appears.
			for(String axi :issueListing.getChart().getAxis()){
				rss.addGroupingType(axi);
			}
			
			rss.setChartType(issueListing.getChart().getChartType());
			
			List<GroupingSection> list = issueListing.getChart()
					.getGroupingSection();
			// The issue list is built from the chart's grouping sections together with its major
			// attribute.
			IssueList listing = new IssueList(list, issueListing.getChart()
					.getMajorAttribute());
			
			rss.setIssueList(listing);
		}
		
		
	}
	
	
}
