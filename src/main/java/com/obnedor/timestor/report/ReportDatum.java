package com.obnedor.timestor.report;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a single set of data to display in a Report, including the name of the
 * set and the column on the x-axis where this dataset should be placed.
 * Report Data is usually put in an array of ReportData.
 */
public class ReportDatum {
	/** The name that will be drawn on the Report (and listed in the key)
	 * for this set of data. */
	protected String label;
	
	/** Any parameters that should be displayed along with the above label.
	 * This could be dates or times or some other information that's helpful
	 * in distinguishing this datum from others. */
	protected String parameters;
	
	/** The integer values to be displayed in this dataset. 
	 * Each value is stored in a hashtable under a String key which describes
	 * the value and will appear on the X axis. */
	protected Hashtable numbers;
	
	/** The name of the keys in the hashtable. This can be displayed
	 * wherever the keys appear to describe what they represent */
	protected String keyName;
	
	/** The name of column under which all the values appear. This can
	 * be displayed wherever the column header is to describe what
	 * the values represent */
	protected String columnsName;
	
	/** Constructor. Parameters may be added later. */
	public ReportDatum() {
		// Starts empty so hasData, getHighestNumber and the counting methods see no entries rather
		// than failing on a null table.
		numbers = new Hashtable();
		keyName = "Column";
		columnsName = "Values";
	}
	
	/** Constructor. */
	public ReportDatum(String label) {
		// Chaining to this() first installs the default table and names, so a label-only datum
		// still has an empty table.
		this();
		setLabel(label);
	}
	
	/** Constructor. Parameters may be added later. */
	public ReportDatum(String label, Hashtable numbers) {
		this();
		setLabel(label);
		// Replaces the default table with the caller's table itself, so later putNumber or
		// addNumber calls change the caller's table too.
		setNumbers(numbers);
	}
	
	/** Constructor. Each parameter has its own member and its own accessors.*/
	public ReportDatum(String label, Hashtable numbers, String parameters) {
		this();
		setLabel(label);
		setNumbers(numbers);
		setParameters(parameters);
	}
	
	/** Constructor. Each parameter has its own member and its own accessors.*/
	public ReportDatum(String label, Hashtable numbers, String parameters, String keyName) {
		this();
		setLabel(label);
		setNumbers(numbers);
		setParameters(parameters);
		setKeyName(keyName);
	}
	
	/** Whether this datum has any numerical data to report */
	public boolean hasData() {
		// Every value must be an Integer, or the cast below throws ClassCastException.
		Enumeration keys = numbers.keys();
		String key;
		int count = 0;
		int number = 0;
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			number = ((Integer)numbers.get(key)).intValue();
			count += number;
		}
		// True only when the sum is positive: values {3, -3} sum to 0 and report no data, as does
		// an empty table.
		return (count > 0);
	}
	
	/** Sets the name for all of the keys used in this datum. ("Column" by default) */
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	/** Sets the name for all of the displayed values used in this datum. ("Values" by default) */
	public void setColumnsName(String columnsName) {
		this.columnsName = columnsName;
	}
	
	/** Sets the label to be displayed with this set of data. */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/** Sets the parameters to be displayed with this set of data. */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	
	/** Sets the hashtable of numbers used in this datum. 
	 * The keys are strings which describe a position on the x axis. */
	public void setNumbers(Hashtable numbers) {
		// A null table here makes every later read or write throw NullPointerException.
		this.numbers = numbers;
	}
	
	/** Gets the name for all of the keys used in this datum. ("Column" by default) */
	public String getKeyName() {
		return keyName;
	}
	
	/** Gets the name for all of the displayed values used in this datum. ("Values" by default) */
	public String getColumnsName() {
		return columnsName;
	}
	
	/** Gets the label to be displayed with this set of data. */
	public String getLabel() {
		return label;
	}
	
	/** Gets the parameters to be displayed with this set of data. */
	public String getParameters() {
		return parameters;
	}
	
	/** Gets the hashtable of numbers used in this datum. 
	 * The keys are strings which describe a position on the x axis. */
	public Hashtable getNumbers() {
		return numbers;
	}
	
	/** Gets a number with a specific key (for example: a date). */
	public Integer getNumber(String key) {
		// Returns null for a key that was never put.
		return (Integer)numbers.get(key);
	}
	
	/** Adds a number with a specific key (for example: a date). */
	public void putNumber(String key, int number) {
		putNumber(key, new Integer(number));
	}
	
	/** Adds a number with a specific key (for example: a date). */
	public void putNumber(String key, Integer number) {
		numbers.put(key, number);
	}
	
	/** Adds a number to the existing number at a specific key (for example: a date). */
	public void addNumber(String aKey, int aNumber) {
		// A value that is not an Integer, or a null key or table, is printed as a stack trace and
		// the update is dropped.
		try {
			Integer lastNumber = (Integer)numbers.get(aKey);
			int newNumber = aNumber;
			if (lastNumber != null) {
				// Accumulates per key, e.g. 5 already stored plus 3 stores 8; a missing key starts
				// from 0.
				newNumber += lastNumber.intValue();
			}
			numbers.put(aKey, new Integer(newNumber));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** Turns each number, a sum of minutes, into whole hours. */
	public void minutesToHours() {
		Enumeration keys = numbers.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			putNumber(key, getNumber(key).intValue() / 60);
		}
	}

	/** Gets the number of numbers in this datum. "Numbers" are the dates on the
	 * X axis, not this number itself. We might even ignore any numbers
	 * which are 0 if the onlyNonzeroes flag is true. */
	public int getNumberNumbers(boolean onlyNonZeroes) {
		// Counts keys, not values: {a=0, b=4} gives 1 when only non-zero values count and 2
		// otherwise.
		int count = 0;
		int value = 0;
		if (onlyNonZeroes) {
			Enumeration keys = numbers.keys();
			Object key;
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				value = ((Integer)numbers.get(key)).intValue();
				if (value != 0) {
					count++;
				}
			}
		} else {
			count = numbers.size();
		}
		return count;
	}
	
	/** Gets the largest number found in any column of this datum. */
	public int getHighestNumber() {
		Enumeration keys = numbers.keys();
		int value = 0;
		// Starting at 0 means an empty table or one with only negative values returns 0.
		int largest = 0;
		while (keys.hasMoreElements()) {
			value = ((Integer)numbers.get(keys.nextElement())).intValue();
			if (value > largest) {
				largest = value;
			}
		}
		return largest;
	}
}
