package com.renriza.ui.model.report.renderer;

import com.renriza.ui.model.report.definition.ReportSpec;

import java.io.OutputStream;

/**
 * Interface that describes a ReportRenderer.
 * Use ReportFormatDispatcher to retrieve an appropriate renderer and render a ReportSpec.
 */
public interface ReportRenderer {

	/**
	 * Render the given ReportSpec using this Renderer.  Write to a PATH
	 * 
	 * @param spec The ReportSpec to render
	 * @param path The PATH to write to
	 */
	public void renderReport(ReportSpec spec, String path);

	
	/**
	 * Render the given ReportSpec using this Renderer.  Write to an OUTPUTSTREAM
	 * 
	 * @param spec The ReportSpec to render
	 * @param out The OUTPUTSTREAM to write to
	 */
	public void renderReport(ReportSpec spec, OutputStream out);
	
}
