package com.obnedor.timestor.report;

import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
* This panel is embedded in the report selection GUI, and lists all
* the different report types available.
*<p>
*
*/

public class ReportTypePanel extends JPanel {
	
	private ButtonGroup typeGroup = new ButtonGroup();
	
	private ReportFrame manager;

	// Listeners for events which happen when a type is selected.
	
	private List reportTypeListeners = new ArrayList();
	
	
	/**
	* Public constructor, takes the report frame which created this instance,
	* and also the different report types to display.
	*/
	public ReportTypePanel(ReportFrame manager, ReportType[] reportTypes) {
		this.manager = manager;
		initComponents(reportTypes);
	}
	
	private void initComponents(ReportType[] reportTypes) {
		
		TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED),"Type of Report", TitledBorder.LEFT, TitledBorder.CENTER, ImageCan.miniFont);
		setBorder(border);
		
		setLayout(new GridLayout(0,1));
		
		// One radio button per report type, in array order, so the button index matches the index
		// into reportTypes; getSelectedIndex relies on this.
		for (int i = 0; i < reportTypes.length; i++) {
			final ReportType thisType = reportTypes[i];
			JRadioButton thisButton = new JRadioButton(thisType.getLabel(), (i == 0));
			thisButton.setToolTipText(thisType.getDescription());
			TimeStor.makeComponentConform(thisButton);
			
			thisButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only the id is passed on; listeners look the type up themselves.
					notifyListeners(thisType.getId());
				}
			});
			
			typeGroup.add(thisButton);
			add(thisButton);
			
			// set the default
			
			if (i == 0) {
				// doClick fires the action listener, but listeners are only added after
				// construction, so this first click selects the button without notifying anyone.
				thisButton.doClick();
			}
		}
	}
	
	
	public void notifyListeners(String id) {
		for (Iterator i = reportTypeListeners.iterator(); i.hasNext(); ) {
			ReportTypeListener thisListener = (ReportTypeListener) i.next();
			thisListener.typeSelected(id);
		}
	}
	
	
	/**
	* Given which button has been selected, this returns the index of the
	* most recently-selected report type.
	*/
	
	public int getSelectedIndex() {
		// Falls back to 0 when no button is selected or the group is empty.
		int toReturn = 0;
		
		// ButtonGroup returns buttons in the order they were added, which is the reportTypes
		// order.
		Enumeration en = typeGroup.getElements();
		
		int thisIndex = 0;
		
		while (en.hasMoreElements()) {
			AbstractButton thisButton = (AbstractButton) en.nextElement();
			
			if (thisButton.isSelected()) {
				toReturn = thisIndex;
				break;
			}
			
			thisIndex++;
		}
		
		return toReturn;
	}
	
	/**
	* Adds a listener which will be notified if one of the buttons is selected.
	*/
	
	public void addReportTypeListener(ReportTypeListener ll) {
		reportTypeListeners.add(ll);
	}
	
	/**
	* Removes a report listener.
	*/
	
	public void removeReportTypeListener(ReportTypeListener ll) {
		reportTypeListeners.remove(ll);
	}
}
