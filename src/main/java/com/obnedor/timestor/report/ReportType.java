package com.obnedor.timestor.report;

/**
* Reports have their main GUI portion (ReportDetailsGuts), which
* specifies the particulars of the report to be generated.
* ReportDatum is a class which represents all the information
* the class requires.
* The data can be displayed in many formats (graph, spreadsheet, etc.)
* by interpreting one or more ReportDatum instances differently.
*<p>
*
* ReportManager knows which report types are available, and thus the
* report details windows can be made on the fly, and an appropriate
* report-finding method can be given to the report details UI.
*
*/

public interface ReportType extends Runnable {
	
	/**
	* The label, presented to the user, for this report
	*/
	
	public String getLabel();
	
	/** A more detailed explanation of what the time value
	* represents, whether it is minutes, hours, etc.
	*/
	
	public String getIncrementDescription();
	
	/**
	* A desription, presented in the tool tip.
	*/
	
	public String getDescription();
	
	/**
	* Instructions on further editing this report, for use in the help system.
	*/
	
	public String getHelpText();
	
	/**
	* Returns the class that implements the guts of the report -- the panel that contains
	* All of the customizing bits associated with this particular report.
	*/
	
	public ReportDetailsGuts getGuts();
	
	/**
	* Returns the id used by this report.
	*/
	
	public String getId();
	
	/**
	* This is used to get data to be sent to the report formatter, when the report execution
	* is not done in separate threads.
	*/
	
	public ReportDatum[] getData();
	
}
