/*
 * Shows report data as pie charts: execute wraps the given datums, title and subtitle in a
 * PieChartCanvas, places it in a ChartFrame sized 600 by 460, then shows the frame.
 */
package com.obnedor.timestor.report;

import java.awt.Dimension;

/**
 * Report format as pie-chart.  This report is implemented by displaying a ChartFrame.
 */
public class PieChartFormat implements ReportFormat {

    private ReportDatum[] datums;

    public PieChartFormat() {
    }

    public void setData(ReportDatum[] datums) {
        this.datums = datums;
    }

    public String getLabel() {
        return "Pie-chart";
    }

    public String getDescription() {
        return "Pie-chart graphic";
    }

    /**
     * Without a title or subtitle, both reach the canvas as empty strings.
     */
    public void execute(ReportDatum[] datums) {
        execute(datums, "", "");
    }

    public void execute(ReportDatum[] datums, String title, String subTitle) {
        ChartFrame chartFrame = new ChartFrame(title);

        chartFrame.setCanvas(new PieChartCanvas(datums, title, subTitle), new Dimension(600, 460));
        chartFrame.showFrame();
    }


}
