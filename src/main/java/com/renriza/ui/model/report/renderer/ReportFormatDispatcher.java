package com.renriza.ui.model.report.renderer;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.logging.ILoggerMin;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.report.definition.ReportSpec;
import com.renriza.ui.model.report.util.ReportProcessor;

import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * Class that determines the report format to use, then dispatches to
 * the correct implementation based on the selected format.  Formats
 * other than the built-in ones are loaded by class name.
 */
public class ReportFormatDispatcher {

	static ILogger logger = MessageManager.getLogger(ReportFormatDispatcher.class);
	
	/** XML Report format **/
	public static final String XML = "xml";

	/** PDF format **/
	public static final String PDF = "pdf";

	/**
	 * Render a Report using the default renderer
	 * 
	 * @param definition The ReportSpec to run
	 * @param outputPath The PATH to write the resulting report to
	 * @param proj The Project to run the report on
	 * @param provider The ContentProvider used
	 * @param format The Format to render in
	 */
        public static void renderReport(ReportSpec definition,
                String outputPath, Project proj, ContentProvider provider,
                String format) {
            // Renders without template preprocessing.
            renderReport(definition, outputPath, proj, provider, format, false);
        }

        /**
         * Render a Report using the default renderer, without a Project
         * 
         * @param definition The ReportSpec to run
         * @param outputPath The PATH to write the resulting report to
         * @param format The Format to render in
         */
        public static void renderReport(ReportSpec definition,
                String outputPath, String format) {
            // With no project or provider, preprocessing is skipped.
            renderReport(definition, outputPath, null, null, format, false);
        }

	/**
	 * Render a Report using the default renderer
	 * 
	 * @param definition The ReportSpec to run
	 * @param outputPath The PATH to write the resulting report to
	 * @param proj The Project to run the report on
	 * @param provider The ContentProvider used
	 * @param format The Format to render in
	 */
	public static void renderReport(ReportSpec definition,
			String outputPath, Project proj, ContentProvider provider,
			String format, boolean template) {
	        // Preprocessing runs only when both project and provider are given. A failure is
	        // logged and the spec is rendered as it is.
	        if(proj != null && provider != null) {
	            try{
	        	ReportProcessor.preProcess(definition, proj, provider, template);
	            }catch(Exception e){
	        	logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error preprocessing report specification ", e);
	            }
	        }
		ReportRenderer renderer = getReportRenderer(format, definition.getType());
		renderer.renderReport(definition, outputPath);
		// Runs after rendering even when proj is null, but not if the renderer throws.
		ReportProcessor.postProcess(definition, proj);
	}
	
	/**
	 * Render a Report using the default renderer
	 * 
	 * @param definition The ReportSpec to run
	 * @param output The OUTPUTSTREAM to write the resulting report to
	 * @param proj The Project to run the report on
	 * @param provider The ContentProvider used
	 * @param format The Format to render in
	 */
	public static void renderReport(ReportSpec definition,
			OutputStream output, Project proj, ContentProvider provider,
			String format) {
		// Unlike the path overload, preprocessing is unguarded here: null arguments and
		// preprocessing errors propagate to the caller.
		ReportProcessor.preProcess(definition, proj, provider, false);
		ReportRenderer renderer = getReportRenderer(format, definition.getType());
		renderer.renderReport(definition, output);
		ReportProcessor.postProcess(definition, proj);
	}

	/**
	 * Return the <code>ReportRenderer</code> associated with the
	 * specified format, and the specified Class type;
	 * 
	 * @param format, the requested report format - xml, pdf or other
	 * @param type, Class [jar/class path] that contains the requested ReportRenderer
	 * @return ReportRenderer, a reporter that uses string defn to specify type of ReportRenderer
	 */
	public static ReportRenderer getReportRenderer(String format, String type) {
		// built-in formats first, otherwise load the renderer class named by type
		if (format.equals(XML)){
			return new XMLReportRenderer();
		}else if (format.equals(PDF)){
			return new PDFReportRenderer();
		}else{
		    
		    try{
			
			// The named class must itself list ReportRenderer among its interfaces, since
			// interfaces inherited from a superclass are not checked. It also needs a public
			// no-argument constructor.
			Class rendererClass= Class.forName(type);
			Class interfaces[] = rendererClass.getInterfaces(); 
			for(int i=0;i<interfaces.length;i++){
				if(interfaces[i].getName().equals("com.renriza.ui.model.report.renderer.ReportRenderer")){
					Constructor rendererConstructor = rendererClass.getConstructor();
					return (ReportRenderer)rendererConstructor.newInstance();
				}
			}
			
		    }catch(Exception ex){
			// Load or construction failures are logged, then reported through the exception below.
			logger.log(ILoggerMin.Level.ERROR, ILoggerMin.Marker.DEV, "Error loading report renderer",ex);
		    }
		    
		    // Reached when the class is missing, does not implement ReportRenderer directly, or
		    // cannot be constructed.
		    throw new FortifyException(new Message(4, "Unknown report renderer"));
		}
	}

}
