package com.obnedor.timestor.report;

/**
 * A way of presenting the report data, such as a chart or a table.
 */
public interface ReportFormat {
	
	/** Runs (generates) the report in this format. */
	void execute(final ReportDatum[] data);
	/** Runs (generates) the report in this format. */
	void execute(final ReportDatum[] data, String label, String incDescription);

	/** A short human-readable label */
	String getLabel();
	
	/** A longer description suitable for tooltips */
	String getDescription();
	
	/**
	 * Stores data for a later run instead of running now.
	 */
	void setData(ReportDatum[] data);
}
