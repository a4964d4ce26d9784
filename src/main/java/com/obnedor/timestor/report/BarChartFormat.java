/*
 * Offers the bar graph as a report format. execute draws the datums it receives into a
 * BarChartCanvas and shows it in a new 400x360 ChartFrame.
 */
package com.obnedor.timestor.report;

import java.awt.Dimension;

public class BarChartFormat implements ReportFormat
{
    private ReportDatum[] datums;

    public BarChartFormat()
    {

    }

    public void setData(final ReportDatum[] datums)
    {
        this.datums = datums;
    }

    public String getLabel()
    {
        return "Bar graph";
    }

    public String getDescription()
    {
        return "Bar graph graphic";
    }

    public void execute(final ReportDatum[] datums)
    {
        // Without a title and description, both the frame title suffix and the caption are empty.
        execute(datums, "", "");
    }

    public void execute(final ReportDatum[] datums, final String title, final String incDesc)
    {
        ChartFrame frame = new ChartFrame(title);

        frame.setCanvas(new BarChartCanvas(datums, title, incDesc), new Dimension(400, 360));
        
       frame.showFrame();
    }
    
    
}
