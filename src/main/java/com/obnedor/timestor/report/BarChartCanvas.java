/*
 * Draws a bar chart from ReportDatum values on an AWT canvas, with a colour legend, and the same
 * code serves screen, print and save. Each paint recomputes the layout in resetValues, draws the
 * axes, grid, bars and set labels in makeChart, and then draws the legend and the increment
 * caption. These steps share the layout fields, so a paint must run them in that order. colorHash
 * carries the colour of each bar key from makeChart to the legend. Print margins raise the start
 * offsets for one paint only.
 */
package com.obnedor.timestor.report;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BarChartCanvas extends Canvas implements PrintableCanvas, GraphFormatListener
{
	// Offsets used when not printing; printing adds its margins on top
	private final int nonPrintXStart = 5;
	private final int nonPrintYStart = 35;

	/**
	 * xStart and yStart are raised by setPrintMargins and set back to the non-print values at the
	 * end of paint. Margins therefore affect one paint only.
	 */
	private int xStart = nonPrintXStart;
	private int yStart = nonPrintYStart;
	/**
	 * Inset of each bar inside its horizontal slot; with 0, bars in one set touch.
	 */
	private int barBuffer = 0;
	/**
	 * Gap in pixels added after each datum's group of bars.
	 */
	private int setBuffer = 10;
	/**
	 * The bar value font starts shrinking from one point below this size.
	 */
	private int maxBarNumberFontSize = 24;

	private final int borderBuffer = 15;

	private ReportDatum[] data;
	private String title;
	private String incDesc;
	private int barHorizSpace;

	/**
	 * The logical chart size; getSize reports it, and the print handlers read it through
	 * getPrintWidth and getPrintHeight.
	 */
	private int entireWidth = 640;
	private int entireHeight = 460;

	private int currX;
	private int currY;
	private int chartHeight;
	private int chartWidth;

	private int highest;
	private int totalNums;
	private int incOffset;
	private int barHeight;
	private int tallestLabel;
	private int colorCount;
	/**
	 * Maps each bar key to its colour. A key keeps its first colour for every later set and every
	 * later paint.
	 */
	Hashtable colorHash = new Hashtable();

	public BarChartCanvas(ReportDatum[] datums, String title, String incDesc)
	{
		// Datums without data are dropped here, so data.length counts only the sets that can draw
		// bars.
		data = weedOut(datums);
		this.title = title;
		this.incDesc = incDesc;
		// Set here, not in paint: changing the background there repaints the canvas from inside
		// paint, and the two paints share the layout fields.
		setBackground(Color.white);
	}

	public void setGraphWidth(final int newWidth)
	{
		// Only the stored width changes; entireHeight stays as it was until setGraphHeight is
		// called.
		entireWidth = newWidth;
	}

	public void setGraphHeight(final int newHeight)
	{
		entireHeight = newHeight;
	}

	public int getPrintWidth()
	{
		return entireWidth;
	}

	public int getPrintHeight()
	{
		return entireHeight;
	}

	/**
	 * Reports the logical graph size instead of the component's bounds.
	 */
	public Dimension getSize()
	{
		return new Dimension(entireWidth, entireHeight);
	}

	/**
	 * Rebuilds the layout state for one paint. It finds the highest value and the total bar count
	 * over all datums, derives the slot width, and shifts currX right so the y-axis labels fit.
	 */
	private void resetValues(final Graphics g)
	{
		currX = xStart;
		currY = yStart;

		// Three quarters of the logical size minus the border. At 640x460 this gives 465 wide and
		// 330 high, and chartHeight is then used directly as the y coordinate of the x axis.
		chartHeight = (entireHeight * 3) / 4 - borderBuffer;
		chartWidth = (entireWidth * 3) / 4 - borderBuffer;

		colorCount = 0;
		highest = 0;
		totalNums = 0;
		tallestLabel = 0;

		if (g != null)
		{
			g.clearRect(0, 0, entireWidth, entireHeight);
		}

		ReportDatum datum;
		int currHigh;
		for (int i = 0; i < data.length; ++i)
		{
			if (data[i].hasData())
			{
				datum = data[i];
				currHigh = datum.getHighestNumber();
				if (currHigh > highest)
				{
					highest = currHigh;
				}

				totalNums += datum.getNumberNumbers(true);
			}
		}

		// Width left after the set gaps, split evenly among all bars. Example: 465 wide, 3 datums
		// and 10 bars gives (465 - 30) / 10 = 43 pixels per bar.
		barHorizSpace = (chartWidth - (data.length * setBuffer)) / totalNums;

		g.setFont(ReportStatics.normalFont);
		String text = String.valueOf(highest);
		char[] textArray = text.toCharArray();
		int stringWidth = g.getFontMetrics().charsWidth(textArray, 0, text.length());

		// Moves the y axis right by the pixel width of the widest tick label, which is the highest
		// value.
		currX = currX + stringWidth;
	}

	/**
	 * Margins are truncated to whole pixels and add up until paint resets them.
	 */
	public void setPrintMargins(double x, double y)
	{
		int xMargin = (int) x;
		int yMargin = (int) y;

		// Example: a margin of 36.7 adds 36 to xStart, moving it from 5 to 41 for the next paint.
		xStart += xMargin;
		yStart += yMargin;
	}

	/**
	 * Synchronized because saving and printing paint from their own threads while the screen may
	 * repaint, and every paint works in the same layout fields.
	 */
	public synchronized void paint(Graphics g)
	{
		if ( (data == null) || (data.length < 1))
		{
			return;
		}

		final int keySize = 18;

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// resetValues must run before makeChart, because makeChart reads currX, currY,
		// chartHeight, highest and barHorizSpace.
		resetValues(g2);

		g2.setColor(Color.white);
		g2.fillRect(0, 0, getPrintWidth(), getPrintHeight());

		makeChart(g2, data);

		g2.setStroke(ReportStatics.thinStroke);

		g2.setFont(new Font("Dialog", Font.PLAIN, chartHeight / 14));

		// Draw the little color boxes to the right, illustrating what each color represents
		int usableWidth = getPrintWidth();
		// The legend starts 5 pixels to the right of the x axis's end.
		int offsetX = chartWidth + currX + 5;
		int offsetY = yStart;
		int offset;
		String text;
		int secondOffset = 17;
		char[] textArray;
		int second;
		FontMetrics fm;
		int count = 0;

		String tempString = null;
		int temp;
		// Hashtable enumeration order is not insertion order, so the legend order can differ from
		// the bar order.
		Enumeration keys = colorHash.keys();
		while (keys.hasMoreElements())
		{
			tempString = (String) keys.nextElement();
			g2.setPaint( (Color) colorHash.get(tempString));
			text = tempString;
			offset = 1 + count * secondOffset;

			g2.fillRect(offsetX + 10, currY + 4, keySize, keySize);
			g2.setPaint(Color.black);
			g2.drawRect(offsetX + 10, currY + 4, keySize, keySize);
			g2.setFont(ReportStatics.normalFont);

			String text2 = " = " + tempString;
			fm = g2.getFontMetrics();
			temp = fm.getHeight() / 2;
			g2.drawString(text2, offsetX + 10 + keySize, currY + temp + keySize - 8);

			// Each legend entry moves down 20 pixels: an 18-pixel box plus 2 pixels.
			currY += keySize + 2;
			++count;
		}

		g2.setFont(ReportStatics.subtextFont);
		g2.setPaint(Color.black);
		fm = g2.getFontMetrics();
		// Placed below the tallest set label, which makeChart recorded in tallestLabel.
		g2.drawString(incDesc, currX + barBuffer, yStart + barHeight + tallestLabel + fm.getHeight() + 10);

		// Clears any margins from setPrintMargins so the next paint starts from the screen
		// offsets.
		xStart = nonPrintXStart;
		yStart = nonPrintYStart;
	}

	/**
	 * Draws the axes, nine grid lines with values, one bar per non-zero entry in each datum, and
	 * one label per set that drew bars. Along the way it fills colorHash and sets barHeight and
	 * tallestLabel.
	 */
	public void makeChart(Graphics2D g2, ReportDatum[] datums)
	{
		ReportDatum datum;

		g2.setStroke(ReportStatics.thickStroke);
		g2.drawLine(currX, currY, currX, chartHeight);
		g2.drawLine(currX, chartHeight, currX + chartWidth, chartHeight);

		g2.setStroke(ReportStatics.thinStroke);
		int yIncrement = highest / 9;
		int labelYIncrement = chartHeight / 10;
		int currLabel = highest;
		String text;
		String numText;
		char[] textArray;
		int stringWidth;
		int lineStart;
		int lineEnd;

		g2.setFont(ReportStatics.littleFont);
		FontMetrics fm = g2.getFontMetrics();

		for (int i = 0; i < 9; ++i)
		{
			// Draw a lightish horizontal line
			lineStart = currY + labelYIncrement * i;
			g2.setPaint(ReportStatics.lightGreyColor);
			g2.drawLine(currX, lineStart, currX + chartWidth, lineStart);

			// and then draw the value next to it, in black
			g2.setPaint(Color.black);
			numText = String.valueOf(currLabel - yIncrement * i);
			textArray = numText.toCharArray();
			stringWidth = fm.charsWidth(textArray, 0, numText.length());
			g2.drawString(String.valueOf(currLabel - yIncrement * i), currX - stringWidth - 2, lineStart);
		}

		Hashtable htab;
		int currVal;
		int offsetX = currX + setBuffer;
		// Pixel height of a bar with the highest value. Example: 330 - 35 = 295.
		barHeight = chartHeight - currY;
		int barPixels;
		Enumeration keys;
		String currKey;
		char[] labelArray;
		int stringLength;
		int fontSize;

		for (int i = 0; i < datums.length; ++i)
		{
			int counter = 0;
			datum = datums[i];

			htab = datum.getNumbers();

			if (htab.size() < 1)
			{
				continue;
			}
			keys = htab.keys();
			// Remembers where this set's bars begin, so its label can be drawn from there.
			int left = offsetX;
			int size = maxBarNumberFontSize;
			// Integer maths first: a 43-pixel slot gives a limit of 32.
			float maxWidth = barHorizSpace * 3 / 4;
			String highest2 = String.valueOf(highest);
			char[] array = highest2.toCharArray();

			// Shrink the bar number font until the highest value fits within a bar, down to size 1
			while (size > 1)
			{
				// The pre-decrement means 23 is the first size tried, and the loop stops at size 1
				// even if the text is still too wide.
				g2.setFont(new Font("Dialog", Font.BOLD, --size));
				FontMetrics metrics = g2.getFontMetrics();
				int width = metrics.charsWidth(array, 0, highest2.length());
				if (width < maxWidth)
				{
					break;
				}
			}

			while (keys.hasMoreElements())
			{
				currKey = (String) keys.nextElement();
				currVal = ( (Integer) htab.get(currKey)).intValue();
				// A zero entry gets no bar, no slot and no colour, so the following bars close up.
				if (currVal == 0)
				{
					continue;
				}

				// Draw the bar for this one
				barPixels = (barHeight * currVal) / highest;

				// and this is the color of the bar, whatever it is
				if ( ((Color)colorHash.get(currKey)) == null)
				{
					// The colour index is the number of bars drawn so far in this paint, so a
					// key's colour depends on where it first appears.
					colorHash.put(currKey, ReportStatics.getColor(colorCount));
				}

				g2.setPaint( (Color) colorHash.get(currKey));

				g2.fillRect(offsetX + barBuffer, currY + (barHeight - barPixels), barHorizSpace - barBuffer, barPixels);
				g2.setPaint(Color.black);
				g2.drawRect(offsetX + barBuffer, currY + (barHeight - barPixels), barHorizSpace - barBuffer, barPixels);
				text = String.valueOf(currVal);

				textArray = text.toCharArray();
				stringWidth = g2.getFontMetrics().charsWidth(textArray, 0, text.length());

				// Centred over the bar, 1 pixel above its top.
				g2.drawString(text, offsetX + barBuffer + (barHorizSpace - stringWidth) / 2, yStart + barHeight - barPixels - 1);

				offsetX += barHorizSpace;

				++colorCount;

				++counter;
			}

			offsetX += setBuffer;

			// Display label
			if (counter == 0)
			{
				continue;
			}

			g2.setPaint(Color.black);

			text = datum.getLabel();
			// Starts from 16 after the pre-decrement, and shrinks until the label fits the width
			// of the set's drawn bars.
			fontSize = 17;
			Font last = null;

			FontMetrics labelMetrics;
			do
			{
				g2.setFont(new Font("Dialog", Font.PLAIN, --fontSize));
				labelMetrics = g2.getFontMetrics();
			}
			while (labelMetrics.charsWidth(text.toCharArray(), 0, text.length()) >
			       (counter * barHorizSpace + barBuffer * 2));

			int secondOffset = labelMetrics.getHeight();

			// paint uses the tallest label height to place the increment caption below all the
			// labels.
			if (secondOffset > tallestLabel)
			{
				tallestLabel = secondOffset;
			}
			g2.drawString(text,
			              left + (barHorizSpace * 0) + (barBuffer * 1),	
			              currY + barHeight + 4 + secondOffset);
            
		}
	}

	/**
	 * Returns a new array holding only the datums whose hasData is true, in their original order.
	 */
	private ReportDatum[] weedOut(ReportDatum[] bunk)
	{
		Vector good = new Vector();
		ReportDatum current;
		int count = 0;

		for (int i = 0; i < bunk.length; ++i)
		{
			current = bunk[i];
			if (current.hasData())
			{
				good.add(current);
			}
		}

		ReportDatum[] cleancut = new ReportDatum[good.size()];

		count = 0;
		Object curr;
		for (Enumeration e = good.elements(); e.hasMoreElements(); )
		{
			curr = e.nextElement();
			cleancut[count++] = (ReportDatum) curr;
		}

		return cleancut;
	}
}
