package com.obnedor.timestor.report;

import com.obnedor.timestor.Activity;
import com.obnedor.timestor.ActivityListener;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.ActivityTypeManager;
import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.guicomponents.RowLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
* Displays a panel displays for the total time report within this frame,
* where you can specify the projects to report on, the date range, and
* whether to show it as hours or minutes.
<p>
*/

public class TotalTimeGuts extends ReportDetailsGuts implements ActivityListener {
	
	private JLabel projectLabel = new JLabel("For these projects:");
	private JList projectList = new JList();
	private JScrollPane projectScroller = new JScrollPane();
	
	private JLabel dateLabel = new JLabel("Between these dates:");
	private JLabel timeLabel = new JLabel("Show time as:");
	private ButtonGroup timeGroup = new ButtonGroup();
	private JRadioButton hourButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.hours], true);
	private JRadioButton minuteButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.minutes]);
	
	public TotalTimeGuts(ReportType reportType) {
		// reportType must be set before initComponents, which reads its label for the header.
		this.reportType = reportType;
		
		initComponents();
		
		// Keep the project list up to date when activity types change.
		
		ActivityTypeManager.addActivityListener(this);		
	}
	
	
	// The projects currently selected in the list
	
	public ActivityType[] getSelectedProjects() {
		// The array order follows the list's selection order, not the order in which items were
		// clicked.
		Object[] listVals = projectList.getSelectedValues();
		ActivityType[] toReturn = new ActivityType[listVals.length];
		
		for (int i = 0; i < listVals.length; i++) {
			toReturn[i] = (ActivityType) listVals[i];
		}
		
		return toReturn;
	}
	

	/**
	 * Returns the index of the selected button in the order it was added: 0 for hours, 1 for
	 * minutes. TotalTimeReport uses this both to divide by 60 and to index
	 * ReportStatics.timeLabels.
	 */
	public int getTimeIncrement() {
		Enumeration en = timeGroup.getElements();
		
		int i = 0;
		int toReturn = 0;
		
		while (en.hasMoreElements()) {
			AbstractButton ab = (AbstractButton) en.nextElement();
			
			if (ab.isSelected()) {
				toReturn = i;
				break;
			}
			
			i++;
		}
		
		return toReturn;
	}

		
	public void activeActivityTypeListChanged(ActivityType[] activeTypes) {
		loadActivityTypes();
	}
	
	public void allActivityTypeListChanged(ActivityType[] allTypes) {
	}
	
	public void anActivityChanged(Activity act) {
		// If an activity changes, the projects may change, and the list needs to be updated.
		loadActivityTypes();
	}
	
	
	/**
	* Loads the list of possible projects from the ActivityTypeManager
	* into the JList, selecting all of them.
	*/
	
	private void loadActivityTypes() {

		// The list holds the active types minus the off-clock one, so it has getNumActiveTypes()-1
		// entries. Every index is then selected, so new reports cover all projects by default.
		projectList.setListData(ActivityTypeManager.getActiveTypesSansOffClock());
		
		// This size assumes exactly one off-clock type among the active ones. With zero active
		// types the array length would be -1.
		int[] ary = new int[ActivityTypeManager.getNumActiveTypes()-1];
		
		for (int i = 0; i < ary.length; i++) {
			ary[i] = i;
		}
		
		projectList.setSelectedIndices(ary);
	}
	
	
	
	// GUI STUFF
	private void initComponents() {
		
		// This runs before fromWidget and toWidget are used below; those come from
		// ReportDetailsGuts.
		loadActivityTypes();
		
		JPanel layoutPanel = new JPanel();
		JPanel propertyPanel = new JPanel();
		
		// Header panel label

		JPanel labelPanel = new JPanel();
		
		TimeStor.makeComponentConform(projectLabel);
		TimeStor.makeComponentConform(projectList);
		TimeStor.makeComponentConform(dateLabel);
		TimeStor.makeComponentConform(timeLabel);
		TimeStor.makeComponentConform(hourButton);
		TimeStor.makeComponentConform(minuteButton);

		// promptPanel contains the project prompt and the project list.
		
		JPanel promptPanel = new JPanel(); 

		promptPanel.setLayout(new RowLayout(1, false));
		
		// Select the projects which will be included in the list
		
		promptPanel.add(projectLabel);
		projectList.setVisibleRowCount(3);
		projectScroller.setViewportView(projectList);

		promptPanel.add(projectScroller);
		
		// Date range panel
		
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new RowLayout(1,false));
		
		datePanel.add(dateLabel);
		
		datePanel.add(fromWidget);
		datePanel.add(toWidget);
		
		// Time panel -- select which stuff to show
		
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		timeGroup.add(hourButton);
		timeGroup.add(minuteButton);
		
		timePanel.add(timeLabel);
		timePanel.add(hourButton);
		timePanel.add(minuteButton);
		
		// Add borders to things
		
		
		layoutPanel.setLayout(new BorderLayout());
		
		propertyPanel.setBorder(new EmptyBorder(0,5,0,5));
		
		propertyPanel.setLayout(new BoxLayout(propertyPanel, BoxLayout.X_AXIS));
		
		propertyPanel.add(promptPanel);
		propertyPanel.add(Box.createHorizontalStrut(20));
		
		propertyPanel.add(datePanel);
		
		// LAYOUT PANEL
		
		layoutPanel.add(timePanel, "North");
		layoutPanel.add(propertyPanel, "Center");
		
		JComponent newLabel = new JLabel(reportType.getLabel());
		newLabel.setFont(ImageCan.standardBoldFont);
		newLabel.setForeground(ImageCan.darkGreyColor);
		
		labelPanel.add(newLabel);
		
		setLayout(new BorderLayout());
		add(labelPanel, "North");
		add(layoutPanel, "Center");
		
	}
}
