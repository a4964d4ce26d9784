/*
 * Shared drawing settings for reports: a palette of series colours, line strokes, fonts, a cell
 * border and time-unit labels with their indexes.
 */
package com.obnedor.timestor.report;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Holds a bunch of static properties for all Report classes.
 */
public class ReportStatics { 
	
	/* Colors for reports */
	private static Color[] colorizer = {
		new Color(255,51,51),
		new Color(51,255,51),
		new Color(51,51,255),
		new Color(255,255,0),
		new Color(255,0,255),
		new Color(0,255,255),
		new Color(255,153,0),
		new Color(204,204,204),
		new Color(204,51,51),
		new Color(0,204,0),
		new Color(51,51,204),
		new Color(204,204,0),
		new Color(204,0,204),
		new Color(204,51,0),
		new Color(0,204,204),
		new Color(255,255,255),
		new Color(153,153,153),
		new Color(153, 102, 102),
		new Color(51,153,51),
		new Color(102, 102, 153),
		new Color(153, 51, 153),
		new Color(153, 153, 51),
		new Color(51, 153, 153)
	};
	/**
	 * Indexes below 23, the palette size, return the colour at that position. Higher indexes wrap
	 * with modulo and are darkened once, so index 25 gives 25 % 23 = 2, a darker blue, and index
	 * 48 gives the same. A negative index fails the bounds check of the array.
	 */
	public static Color getColor(int index) {
		if (index < colorizer.length)
			return colorizer[index];
		else {
			int realIndex = index % colorizer.length;
			return colorizer[realIndex].darker();
		}
	}

	/* Line Stuff */
	public static final Color lightGreyColor = new Color(204, 204, 204);
	public static final BasicStroke stroke = new BasicStroke(1.5f);
	public static final BasicStroke thinStroke = new BasicStroke(1.0f);
	public static final BasicStroke thickStroke = new BasicStroke(2.0f);

	/* String drawing stuff */
	public static final int subtextFontSize = 12;
	/**
	 * All report fonts use the logical "Dialog" family, so the actual typeface depends on the
	 * platform.
	 */
	public static final Font littleFont = new Font("Dialog", Font.PLAIN, 9);
	public static final Font normalFont = new Font("Dialog", Font.PLAIN, 11);
	public static final Font normalItalFont = new Font("Dialog", Font.BOLD | Font.ITALIC, 11);
	public static final Font normalBoldFont = new Font("Dialog", Font.BOLD, 11);
	public static final Font subtextFont = new Font("Dialog", Font.ITALIC, subtextFontSize);

	/* circle label table borders */
	public static final Border initialCellBorder = new EmptyBorder(1, 2, 1, 2);

	/** String array for time units */
	public static final String[] timeLabels = {"hours", "minutes"};
	/**
	 * Index constants for timeLabels: timeLabels[hours] is "hours" and timeLabels[minutes] is
	 * "minutes".
	 */
	public static final int hours = 0;
	public static final int minutes = 1;
}
