/*
 * Shows one radio button per report format, all in a single button group so only one can be on,
 * and reports the chosen position so the caller can index the same format array it passed in.
 */
package com.obnedor.timestor.report;

import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The ReportFormatPanel is a panel that contains options for different report
 * Formats (types of graphs to display- Pie Chart, Bar Chart, etc.) 
 * This panel appears in the ReportFrame.
 */
public class ReportFormatPanel extends JPanel {

	private ButtonGroup formatGroup = new ButtonGroup();
	private ReportFrame manager;
	
	public ReportFormatPanel(ReportFrame manager, ReportFormat[] reportFormats) {
		this.manager = manager;
		initComponents(reportFormats);
	}
	
	private void initComponents(ReportFormat[] reportFormats) {
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "Report Format", TitledBorder.LEFT, TitledBorder.TOP, ImageCan.miniFont));
		setLayout(new GridLayout(0, 1));
		ReportFormat theFormat;
		JRadioButton theButton;

		for (int i = 0; i < reportFormats.length; i++) {
			theFormat = reportFormats[i];
			// Only the button at index 0 starts selected, so a new panel already has a choice
			// whenever at least one format is given.
			theButton = new JRadioButton(theFormat.getLabel(), i == 0);
			theButton.setToolTipText(theFormat.getDescription());
			TimeStor.makeComponentConform(theButton);
			formatGroup.add(theButton);
			add(theButton);
		}		
	}

	/**
	 * Walks the group's buttons in the order they were added, which is the order of the format
	 * array, and returns the first selected one's position; with no selection, as for an empty
	 * array, it returns 0.
	 */
	public int getSelectedIndex() {
		int found = 0;
		int testIndex = 0;
		Enumeration buttons = formatGroup.getElements();
		AbstractButton button;
		while (buttons.hasMoreElements()) {
			button = (AbstractButton)buttons.nextElement();
			if (button.isSelected()) {
				found = testIndex;
				break;
			}
			testIndex++;
		}
		return found;
	}
}
