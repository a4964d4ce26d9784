package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.StorInfo;
import com.obnedor.timestor.TimeStor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This is the base class for all whatever-it-is-the-user-can-select 
 * panels that appear in the ReportDetailsPanel based on the type of 
 * report the user has selected.
 */
public abstract class ReportDetailsGuts extends JPanel {
	
	/**
	 * Never assigned in this class.
	 */
	protected ReportType reportType;
	
	public ReportDetailsGuts() {
		// The combos, text fields and panels below are field initializers, which Java runs before
		// this constructor body, so they already exist here.
		TimeStor.makeComponentConform(fromMonthCombo);
		TimeStor.makeComponentConform(fromDayCombo);
		TimeStor.makeComponentConform(fromYearText);
		TimeStor.makeComponentConform(toMonthCombo);
		TimeStor.makeComponentConform(toDayCombo);
		TimeStor.makeComponentConform(toYearText);

		/** Build the real From Widget */
		fromWidget.setLayout(new BoxLayout(fromWidget, BoxLayout.X_AXIS));
		fromWidget.add(fromMonthCombo);
		fromWidget.add(fromDayCombo);
		fromWidget.add(fromYearText);
		fromYearText.addKeyListener(yearListener);
		fromMonthCombo.setSelectedIndex(0);
		fromDayCombo.setSelectedIndex(0);
		// The From date starts at the first entry of each combo in the current year.
		fromYearText.setText(String.valueOf(StorInfo.getCurrentYear()));
		
		/** And the real To Widget */
		toWidget.setLayout(new BoxLayout(toWidget, BoxLayout.X_AXIS));
		toWidget.add(toMonthCombo);
		toWidget.add(toDayCombo);
		toWidget.add(toYearText);
		toYearText.addKeyListener(yearListener);

		// start the "to" date at today
		toMonthCombo.setSelectedIndex(StorInfo.getCurrentMonth());
		// Day indexes are zero-based, so day 1 is index 0; the month index is passed as is, so it
		// must count from 0 like Calendar.MONTH.
		toDayCombo.setSelectedIndex(StorInfo.getCurrentDay() - 1);
		toYearText.setText(String.valueOf(StorInfo.getCurrentYear()));
	}
	
	/**
	 * Blocks non-digit characters in the year fields and keeps them
	 * from growing past four characters.
	 */
	protected KeyListener yearListener = new KeyAdapter() {
		public void keyTyped(KeyEvent ke) {
			char theChar = ke.getKeyChar();
			String theString = ((JTextComponent) ke.getSource()).getText();
			// Control keys such as backspace and delete are never blocked, so a full
			// four-character year can still be edited.
			if (this.isHardNonDigitChar(theChar))
				ke.consume();
			else
				if (theString.length() >= 4 && this.isHardChar(theChar))
					ke.consume();
		}
		public boolean isHardNonDigitChar(char theChar) {
			return ((('a' <= theChar) && (theChar <= 'z')) ||
				(('A' <= theChar) && (theChar <= 'Z')) ||
				(('!' <= theChar) && (theChar <= '/')) ||
				(('[' <= theChar) && (theChar <= '`')) ||
				(('{' <= theChar) && (theChar <= '~')) ||
				((':' <= theChar) && (theChar <= '@')));
		}
		public boolean isHardChar(char theChar) {
			return (this.isHardNonDigitChar(theChar) ||
				(('0' <= theChar) && (theChar <= '9')));
		}
	};

	/** Components required for building a from date */
	protected JTextField fromYearText = new JTextField(4);
	protected JComboBox fromMonthCombo = new JComboBox(StorInfo.getMonths());
	protected JComboBox fromDayCombo = new JComboBox(StorInfo.getDays());

	/** Components required for building a to date */
	protected JTextField toYearText = new JTextField(4);
	protected JComboBox toMonthCombo = new JComboBox(StorInfo.getMonths());
	protected JComboBox toDayCombo = new JComboBox(StorInfo.getDays());

	/* UI Components */
	protected JPanel fromWidget = new JPanel();
	protected JPanel toWidget = new JPanel();

	protected Calendar cal = new GregorianCalendar();

	/**
	 * Gets a Date object based on the content of the from text fields
	 */
	protected final synchronized Date getFromDate() {
		// The calendar is shared by both date getters, so each clears it first and both are
		// synchronized to stop calls from interleaving.
		cal.clear();

		/** Day */
		int theDay = this.fromDayCombo.getSelectedIndex();
		// An index of -1 means nothing is selected and falls back to day 1.
		cal.set(Calendar.DATE, ((theDay == -1) ? 1 : theDay + 1));

		/** Month */
		int theMonth = this.fromMonthCombo.getSelectedIndex();
		cal.set(Calendar.MONTH, ((theMonth == -1) ? 0 : theMonth));

		/** Year */
		int theYear = -1;
		try {
			theYear = Integer.parseInt(this.fromYearText.getText());
		} catch(NumberFormatException nfe) {
			ExceptionManager.showException("No correct 'From' year was entered. The current year will be substituted.");
		}
		// A year that is blank, not a number or earlier than 1900 becomes the current year.
		if ((theYear == -1) || (theYear < 1900)) theYear = StorInfo.getCurrentYear();
		cal.set(Calendar.YEAR, theYear);

		return cal.getTime();
	}

	/**
	 * Gets a Date object based on the content of the to text fields
	 */
	protected final synchronized Date getToDate() {
		cal.clear();

		/** Day */
		int theDay = this.toDayCombo.getSelectedIndex();
		cal.set(Calendar.DATE, ((theDay == -1) ? 1 : theDay + 1));

		/** Month */
		int theMonth = this.toMonthCombo.getSelectedIndex();
		cal.set(Calendar.MONTH, ((theMonth == -1) ? 0 : theMonth));

		/** Year */
		int theYear = -1;
		try {
			theYear = Integer.parseInt(this.toYearText.getText());
		} catch(NumberFormatException nfe) {
			ExceptionManager.showException("No correct 'To' year was entered. The current year will be substituted.");
		}
		if ((theYear == -1) || (theYear < 1900)) theYear = StorInfo.getCurrentYear();
		cal.set(Calendar.YEAR, theYear);

		return cal.getTime();
	}	
}
