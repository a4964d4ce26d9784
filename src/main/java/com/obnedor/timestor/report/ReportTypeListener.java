package com.obnedor.timestor.report;

/**
* This allows listeners to be notified when the radio button for a particular
* report type is selected. They may want to set up their panel with new details
* according to the type. Note that the ID of the selected type is included with
* the event.
*/
public interface ReportTypeListener {

	/**
	* Fires when the radio button for a particular report type is selected.
	*/
	
	public void typeSelected(String typeId);
}
