/*
 * Keeps a static, sorted list of report templates and the currently selected one. The class
 * initializer loads every XML file from the product and user template directories through
 * ReportDefinitionLoader, records each file's absolute path on its spec and picks a default
 * selection. Callers read the list, change or add the selection, look a spec up by ID, and render
 * with whichever spec is currently selected.
 */
package com.renriza.ui.model.report;

import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.renderer.ReportFormatDispatcher;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A class that manages Fortify Report templates
 * 
 */
public class ReportDefinitionManager
{
	static ILogger logger = MessageManager
			.getLogger(ReportDefinitionManager.class);

	/**
	 * Shared list read by every caller; getReportTemplates returns this list itself, so changes
	 * made through it are seen here.
	 */
	private static List<ReportSpec> templates = new ArrayList<ReportSpec>();
	private static ReportSpec lastSelected;
	
	//Load the templates
	static 
	{
		//Load the Fortify provided template
		loadReportsFromDirectory(new File(ModelPathManager.getReportTemplateDirectory()));
		//Load the user provided templates
		loadReportsFromDirectory(new File(ModelPathManager.getUserReportTemplateDirectory()));

		//set the default selection
		for (ReportSpec definition : templates)
		{
			// The selection defaults to the first template with exactly this name, and otherwise
			// to the first template in sorted order.
			if ("Fortify Security Report".equals(definition.getTemplateName()))
			{
				lastSelected = definition;
				break;
			}
		}
		//set the first one in the default case where the template could not be found
		if (lastSelected == null && !templates.isEmpty())
		{
			lastSelected = templates.get(0);
		}

	}
	
	private static void loadReportsFromDirectory(File reportTemplateDirectory) 
	{
		if (reportTemplateDirectory.exists())
		{
			for (int i = 0; i < reportTemplateDirectory.listFiles().length; i++)
			{
				File file = reportTemplateDirectory.listFiles()[i];
				// The suffix test is case-sensitive, so a file ending in ".XML" is skipped.
				if (file.getName().endsWith("xml"))
				{
					try
					{
						ReportSpec def = ReportDefinitionLoader
								.loadReportDefinition(file);
						// A template that fails to load yields null and is left out instead of
						// stopping the scan.
						if (def != null)
						{
							def.setTemplateFile(file.getAbsolutePath());
							templates.add(def);
						}
					} catch (Exception ex)
					{
						logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error loading report template", ex);
					}
				}
			}
			
			// Sort by template name; templates without a name go last
			Collections.sort(templates, new Comparator<ReportSpec>()
			{

				@Override
				public int compare(ReportSpec o1, ReportSpec o2) {
					String o1Name = o1.getTemplateName();
					String o2Name = o2.getTemplateName();
					boolean o1Empty = StringUtil.isEmpty(o1Name);
					boolean o2Empty = StringUtil.isEmpty(o2Name);
					if ( !o1Empty && !o2Empty ) {
						// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
						return o1Name.compareTo(o2Name);
					}
					// A spec with a null or empty name sorts after every named one, and two such
					// specs compare equal.
					return o1Empty ? o2Empty ? 0 : 1 : -1; 
						
				}
				
			});
		}
	}

	public static void renderReport(String outputPath, Project proj,
			ContentProvider provider, String format)
	{
		// Renders whichever template is currently selected, which is null only when no template
		// was loaded and none was added.
		ReportFormatDispatcher.renderReport(lastSelected, outputPath, proj, provider,
				format);
	}

	public static List<ReportSpec> getReportTemplates()
	{
		return templates;
	}

	public static ReportSpec getLastSelectedTemplate()
	{
		return lastSelected;
	}

	public static void setLastSelected(ReportSpec selected)
	{
		lastSelected = selected;		
	}

	public static void addNewReportSpec(ReportSpec newReport)
	{
		// A new spec is appended without re-sorting and becomes the selection.
		templates.add(newReport);
		lastSelected = newReport;
	}
	
	public static ReportSpec getReportSpecById(String reportUniqueID) {
		for (ReportSpec reportSpec : templates) {
			// The first spec with a matching ID is returned; the argument must not be null,
			// because equals is called on it.
			if(reportUniqueID.equals(reportSpec.getID())){
				return reportSpec;
			}
		}
		return null;
	}
}
