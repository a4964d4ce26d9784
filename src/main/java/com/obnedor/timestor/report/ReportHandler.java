package com.obnedor.timestor.report;

/**
 * Receives a finished report, either as a drawing or as plain text.
 */
public interface ReportHandler {
	/** Display or save the given report canvas. */
	public void handleReport(PrintableCanvas canvas) throws Exception;
	
	/** Display or save the given report text. */
	public void handleReport(String text) throws Exception;
}
