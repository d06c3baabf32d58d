/*
 * Static wrappers that pass every argument unchanged to JFreeChart's own ChartFactory and return
 * the chart it builds.
 */
package com.renriza.ui.model.report.util;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;

/**
 * The charts of the PDF report, made by JFreeChart's chart factory.
 */
public class ChartFactory
{
    public static JFreeChart createPieChart(String title, PieDataset dataset, boolean legend, boolean tooltips,
                                            boolean urls)
    {
        // The fully qualified name is needed because this class has the same simple name.
        return org.jfree.chart.ChartFactory.createPieChart(title, dataset, legend, tooltips, urls);
    }

    public static JFreeChart createBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
                                            CategoryDataset dataset, PlotOrientation orientation, boolean legend,
                                            boolean tooltips, boolean urls)
    {
        // The orientation chooses vertical or horizontal bars; the three flags turn on the legend,
        // tool tips and URLs.
        return org.jfree.chart.ChartFactory.createBarChart(title, categoryAxisLabel, valueAxisLabel, dataset,
                                                           orientation, legend, tooltips, urls);
    }
}
