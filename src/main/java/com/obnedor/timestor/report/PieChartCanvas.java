package com.obnedor.timestor.report;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Pie chart canvas--will draw one pie chart per ReportDatum that has data, keeping three pies across a row.
 */
public class PieChartCanvas extends Canvas implements PrintableCanvas, GraphFormatListener {
    /**
     * Used nowhere in the drawing code here.
     */
    private final int buffer = 5;
    private final int nonPrintXStart = 5;
    private final int nonPrintYStart = 5;
    private final int gap = 20;
    private final int chartsPerRow = 3;
    /**
     * xStart and yStart are shifted by setPrintMargins and set back to the non-print origin at the
     * end of each paint.
     */
    private int xStart = nonPrintXStart;
    private int yStart = nonPrintYStart;
    private int numPies = 0;
    private String incDesc;
    private String title;
    private ReportDatum[] d;
    private int howManyPrinted;
    private int entireWidth;
    private int entireHeight;
    private int currX;
    private int currY;
    private int chartWidth;
    private int chartHeight;
    private int radius;
    private int chartLabelTop;
    private int lowestLabelPoint;
    private int colorCount;
    private Font percentFont;
    private final int nameLabelFontSize = 12;
    private final Font nameLabelFont = new Font("Dialog", Font.PLAIN, nameLabelFontSize);
    private Hashtable colorHash = new Hashtable();

    public PieChartCanvas(ReportDatum[] d, String title, String incDesc) {
        this.d = d;
        this.title = title;
        this.incDesc = incDesc;
        // count up how many pies we'll make
        for (int x = 0; x < d.length; x++) {
            if (d[x].hasData()) {
                numPies++;
            }
        }
        init();
        makeHeight();
        // Set here, not in paint: changing the background there repaints the canvas from inside
        // paint, and the two paints share the layout fields.
        setBackground(Color.white);
    }

    /**
     * Calculates height the image needs to be given number of pies
     */
    public void makeHeight() {
        // For example, 4 pies at 3 per row need ceil(4/3) = 2 rows.
        int rowsNeeded = (int) Math.ceil((double) numPies / chartsPerRow);
        // Per row: the chart, the 4-pixel gap to its label, the label font height and the gap
        // between rows.
        entireHeight = (chartHeight + 4 + nameLabelFontSize + gap) * rowsNeeded;
        entireHeight += 24;  // for title and date range
        entireHeight += nonPrintYStart;
    }

    public void setGraphWidth(int width) {
        entireWidth = width;
    }

    public void setGraphHeight(int height) {
        entireHeight = height;
    }

    /**
     * From the PrintableCanvas interface.  Gets width of printed canvas.
     */
    public int getPrintWidth() {
        return entireWidth + xStart;
    }

    /**
     * From the PrintableCanvas interface.  Gets height of printed canvas.
     */
    public int getPrintHeight() {
        return entireHeight + yStart;
    }

    private int getLowestLabelPoint() {
        return lowestLabelPoint;
    }

    /**
     * Size of the whole drawing.
     */
    public Dimension getSize() {
        return new Dimension(entireWidth, entireHeight);

    }

    /**
     * Sets up the initial layout values.
     */
    public void init() {
        resetValues(null);
    }

    /**
     * Reset the canvas at each iteration of the paint() method
     */
    public void resetValues(Graphics g) {
        // Width goes back to 620 on every paint, overriding any setGraphWidth value.
        entireWidth = 620;
        howManyPrinted = 0;
        lowestLabelPoint = 0;
        colorCount = 0;
        if (g != null) {
            // clear the old stuff
            g.clearRect(0, 0, entireWidth, entireHeight);
        }

        // A quarter of the width less the gap: (620 / 4) - 20 = 135 pixels, leaving room for the
        // legend beside three pies.
        chartWidth = (entireWidth / 4) - gap;
        if (numPies < chartsPerRow) {
            // fewer pies than a full row: narrow the drawing, and enlarge a single pie
            entireWidth -= chartWidth;
            if (numPies == 1) {
                chartWidth *= 2;
            }
        }

        chartHeight = chartWidth;
        radius = chartWidth / 2;
        currX = xStart;
        currY = yStart;
        chartLabelTop = currY + chartHeight + 4;
        // The percent font scales with pie size: 135 / 10 = 13 point.
        percentFont = new Font("Dialog", Font.BOLD, (chartWidth / 10));
    }

    /**
     * Begin a new row, or, has no effect if we're still on first row.
     */
    public void checkForNewRow() {
        // if current chart will be at far right, make a new row
        if (((++howManyPrinted % chartsPerRow) == 0)) {
            // start again in far left position of next row
            currX = xStart;
            // The row step here uses twice the gap, while makeHeight allows only one gap plus
            // label height per row.
            currY += chartHeight + (gap * 2);
            lowestLabelPoint += chartHeight + (gap * 2);
        } else {
            // otherwise increment by width of chart and gap
            currX += chartWidth + gap;
        }
        chartLabelTop = currY + chartHeight + 4;

    }

    /**
     * From interface PrintableCanvas:  shifts the drawing start by the given margins.
     */
    public void setPrintMargins(double x, double y) {
        int xint = (int) x;
        int yint = (int) y;
        // Margins add to the current start, so repeated calls add up until paint resets them.
        xStart += xint;
        yStart += yint;
    }

    /**
     * Draws all pie charts, the color legend and the footnote.
     * Synchronized because saving and printing paint from their own threads while the screen may
     * repaint, and every paint works in the same layout fields.
     */
    public synchronized void paint(Graphics g) {
        // nothing to draw without data
        if (d == null || d.length < 1) {
            return;
        }

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Layout and counters must be reset first, or each repaint would carry on from the last
        // one's positions.
        resetValues(g2);

        g2.setColor(Color.white);
        g2.fillRect(0, 0, getPrintWidth(), getPrintHeight());

        for (int x = 0; x < d.length; x++) {
            if (d[x].hasData()) {
                makeChart(g2, d[x]);
                // The last datum skips the row advance but still counts, so howManyPrinted equals
                // the number of pies drawn.
                if (x != d.length - 1) {
                    checkForNewRow();
                } else {
                    this.howManyPrinted++;
                }
            }
        }

        // Without any nonzero slice there is no legend and no footnote.
        if (colorHash.size() == 0) {
            xStart = nonPrintXStart;
            yStart = nonPrintYStart;
            return;
        }

        g2.setStroke(ReportStatics.thinStroke);
        int keyHeight = 18;
        int keyRight = 10;  // left margin of the legend
        g2.setFont(ReportStatics.normalFont);

        Enumeration keys = colorHash.keys();

        int keyWidthWidest = 0;

        // start the legend to the right of the first row of charts
        int start = (howManyPrinted > chartsPerRow) ? chartsPerRow : howManyPrinted;
        currX = xStart + (start * (chartWidth + gap));
        currY = yStart;
        // colorHash is kept across paints and datums, so the legend lists every key seen, in
        // Hashtable order.
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Color color = (Color) colorHash.get(key);
            g2.setPaint(color);

            g2.fillRect(currX + keyRight, currY + 4, keyHeight, keyHeight - 4);
            g2.setPaint(Color.black);
            g2.drawRect(currX + keyRight, currY + 4, keyHeight, keyHeight - 4);

            String legend = " = " + key;
            int chars = legend.length();
            // The widest entry is tracked but not used afterwards.
            int keyWidth = g2.getFontMetrics().charsWidth(legend.toCharArray(), 0, chars);
            if (keyWidth > keyWidthWidest) {
                keyWidthWidest = keyWidth;
            }
            g2.drawString(legend, currX + keyRight + keyHeight, currY + keyHeight);
            currY += keyHeight;

        }

        g2.setFont(ReportStatics.subtextFont);
        g2.setPaint(Color.black);
        FontMetrics fm = g2.getFontMetrics();
        // The footnote goes under the lowest chart label seen.
        g2.drawString("Numbers represent percentages of time worked", xStart, lowestLabelPoint + fm.getHeight() + 10);
        // for the next paint
        xStart = nonPrintXStart;
        yStart = nonPrintYStart;

    }

    /**
     * Draws the chart. Compares keys to those previously entered in colorHash. If the same key is seen,
     * it'll be drawn with the same color.
     */
    public void makeChart(Graphics2D g2, ReportDatum d) {

        Hashtable h = d.getNumbers();
        Enumeration enu = h.keys();

        // center of the pie
        int xCent = currX + chartWidth / 2;
        int yCent = currY + chartHeight / 2;

        List numbers = new ArrayList();
        List keys = new ArrayList();  // keys for each index in numbers list
        int total = 0;
        // gather and tally numbers
        while (enu.hasMoreElements()) {
            String s = (String) enu.nextElement();
            Integer i = (Integer) h.get(s);
            int mins = i.intValue();
            // Zero values get no slice, no color and no legend entry; a value of null would throw
            // here.
            if (mins == 0) {
                // zero entries are left out of the pie chart
                continue;
            }
            // if color already exists, keep this one
            if (colorHash.get(s) == null) {
                // A key's color is fixed the first time it is seen, so one project keeps one color
                // across all pies.
                colorHash.put(s, ReportStatics.getColor(colorCount));
            }
            keys.add(s);
            numbers.add(i);
            total += mins;
            // Counts every nonzero value, even when its key already had a color.
            colorCount++;

        }
        // Slices start at 90 degrees, the 12 o'clock position, and run clockwise.
        int lastStart = 90;
        int curve;
        int curSum = 0;
        int absCurve;

        g2.setStroke(ReportStatics.stroke);

        int distance;
        List percents = new ArrayList();

        //--
        // draw the slices
        //--
        int z = 0;

        for (Iterator iter = numbers.iterator(); iter.hasNext(); z++) {
            String thisKey = (String) keys.get(z);
            g2.setPaint((Color) colorHash.get(thisKey));

            int mins = ((Integer) iter.next()).intValue();
            // Integer division truncates before rounding, so slices may come up short; 1 of 3
            // gives 120, 1 of 7 gives 51.
            absCurve = Math.round((360 * mins) / total);

            // The slice's middle angle measured clockwise from the top, used to place its label.
            distance = curSum + (absCurve / 2);

            // adjust numbers so whole has exactly 360 degrees
            if (z + 1 == numbers.size()) {
                // The last slice takes up the shortfall: after 51 + 51 it gets 360 - 102 = 258.
                absCurve = absCurve + (360 - (absCurve + curSum));
            }

            curSum += absCurve;
            // negative extent draws clockwise; 0 degrees is 3 o'clock
            curve = -absCurve;

            g2.fillArc(currX, currY, chartWidth, chartHeight, lastStart, curve);

            // Truncated whole percents, so the labels need not add up to 100.
            int percent = (100 * mins) / total;
            // put the label two thirds of the way from center to edge
            int rad2 = (radius * 2) / 3;
            // Subtracting about 1.57 radians turns the clockwise-from-top angle into screen
            // coordinates, where y grows downward.
            int pieX = (int) (xCent + ((rad2) * Math.cos(distance * 3.14F / 180.0F - 1.57F)));
            int pieY = (int) (yCent + ((rad2) * Math.sin(distance * 3.14F / 180.0F - 1.57F)));

            // Shifted left a little so the number sits about centered on its point.
            percents.add(new PercentPoint(pieX - 2 - (chartWidth / 48),
                    pieY,
                    String.valueOf(percent)));
            lastStart += curve;

        }

        // Labels are drawn after every slice so no later slice paints over them.
        g2.setPaint(Color.black);
        g2.setFont(percentFont);
        Iterator myIter = percents.iterator();
        while (myIter.hasNext()) {
            PercentPoint percentPt = (PercentPoint) myIter.next();
            g2.drawString(percentPt.getLabel(), percentPt.getX(), percentPt.getY());
        }
        //--
        // done drawing the slices and percentage labels
        //--

        // outline of the pie
        Ellipse2D c = new Ellipse2D.Double(currX,
                currY,
                chartWidth,
                chartHeight);
        g2.draw(c);

        //--
        // name of ReportDatum goes on bottom
        //--
        String chartLabel = d.getLabel();
        // Neither value is used in the drawing below.
        int labelBuffer = 17;
        int chartLabelCurveHeight = 1;

        g2.setFont(nameLabelFont);
        FontMetrics fm = g2.getFontMetrics();
        g2.drawString(chartLabel, currX, chartLabelTop + nameLabelFontSize);

        // check to see whether we have a new lowest point
        int lowestPoint = chartLabelTop + fm.getHeight();
        if (lowestPoint > lowestLabelPoint) {
            lowestLabelPoint = lowestPoint;

        }

    }// end makeChart()


    /**
     * Gets label to display near each slice of pie. Just a container for three pieces of info.
     */
    class PercentPoint {
        int x, y;
        String label;

        public PercentPoint(int x, int y, String label) {
            this.x = x;
            this.y = y;
            this.label = label;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public String getLabel() {
            return label;
        }
    }


}
