/*
 * Receives arrays of dates and activity types, plus notes text.
 */
package com.obnedor.timestor;

import java.util.Date;

public interface TimeArrayListener {
	public void setTimeArray(Date[] arr);
	public void setTypeArray(ActivityType[] arr);
	public void setNotes(String notes);
}
