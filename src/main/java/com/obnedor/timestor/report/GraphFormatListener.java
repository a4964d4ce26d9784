/*
 * Lets a chart frame set a graph's size and ask it to repaint.
 */
package com.obnedor.timestor.report;

public interface GraphFormatListener
{
    void setGraphWidth(int width);
    void setGraphHeight(int height);
    void repaint();
}
