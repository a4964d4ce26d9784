/*
 * Builds the Swing panel where the user picks projects, a date range and hour or minute units for
 * the per-user project report, and gives those choices back to the report. The constructor stores
 * the owning report and lays out the components. It then registers for activity-type events, so
 * the project list is reloaded and reselected whenever the active types or an activity change. The
 * report reads the choices through getSelectedProjects, getTimeIncrement and the inherited date
 * widgets.
 */
package com.obnedor.timestor.report;

import com.obnedor.timestor.Activity;
import com.obnedor.timestor.ActivityListener;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.ActivityTypeManager;
import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class UserPercentGuts extends ReportDetailsGuts implements ActivityListener {
    private JLabel projectLabel = new JLabel("For these projects:");
    private JList projectList = new JList();
    private JScrollPane projectScroller = new JScrollPane();

    private JLabel dateLabel = new JLabel("Between these dates:");

    private JLabel timeLabel = new JLabel("Show time as:");
    private ButtonGroup timeGroup = new ButtonGroup();
    private JRadioButton hourButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.hours],true);
    private JRadioButton minuteButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.minutes]);

    /**
     * reportType must be assigned before initComponents runs, because the title label is built
     * from reportType.getLabel().
     */
    public UserPercentGuts(ReportType parentReport) {
        super();
        reportType = parentReport;
        initComponents();
        ActivityTypeManager.addActivityListener(this);
    }

    /**
     * Every list value was set by loadActivityTypes from ActivityTypeManager, so each cast to
     * ActivityType holds; an empty selection yields an empty array.
     */
    public ActivityType[] getSelectedProjects() {
        Object[] list = projectList.getSelectedValues();
        ActivityType[] selectedProjects = new ActivityType[list.length];
        for (int i = 0; i < list.length; i++) {
            selectedProjects[i] = (ActivityType)list[i];
        }
        return selectedProjects;
    }

    /**
     * Returns the position of the selected button in the order the buttons were added to the
     * group, hour then minute, so hour gives 0 and minute 1; it returns 0 if none is selected. The
     * report uses this value as an index into ReportStatics.timeLabels and compares it with
     * ReportStatics.hours, so the add order in initComponents must match those constants.
     */
    public int getTimeIncrement() {
        Enumeration radios = timeGroup.getElements();
        int i = 0;
        while (radios.hasMoreElements()) {
            if (((AbstractButton)radios.nextElement()).isSelected()) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public void activeActivityTypeListChanged(ActivityType[] newActivityTypes) {
        loadActivityTypes();
    }
    /**
     * Changes to the full type list are ignored; only the active types are shown.
     */
    public void allActivityTypeListChanged(ActivityType[] allActivityTypes) {
    }
    public void anActivityChanged(Activity a) {
        loadActivityTypes();
    }

    /**
     * Replaces the list contents, then selects indices 0 up to one fewer than getNumActiveTypes();
     * for example, with 5 active types, indices 0 to 3 are selected.
     */
    private void loadActivityTypes() {
        projectList.setListData(ActivityTypeManager.getActiveTypesSansOffClock());
        int[] selAll = new int[ActivityTypeManager.getNumActiveTypes() - 1];
        for (int i = 0; i < selAll.length; i++) {
            selAll[i] = i;
        }
        projectList.setSelectedIndices(selAll);
    }

    private void initComponents(){
        // Runs before the listener is registered, so the list is filled once here at construction
        // and afterwards only on activity events.
        loadActivityTypes();

        JPanel detailsPanel = new JPanel();

        //This will host the "Choose project" and "Choose dates" sections
        JPanel colsPanel = new JPanel();

        //This will contain the "Choose dates" section
        JPanel dMiddlePanel = new JPanel();

        //This will contain the "Choose project" section
        JPanel middlePanel = new JPanel();

        TimeStor.makeComponentConform(projectLabel);
        TimeStor.makeComponentConform(projectList);
        TimeStor.makeComponentConform(dateLabel);
        TimeStor.makeComponentConform(timeLabel);
        TimeStor.makeComponentConform(hourButton);
        TimeStor.makeComponentConform(minuteButton);

        middlePanel.setLayout(new com.obnedor.timestor.guicomponents.RowLayout(1,false));
        middlePanel.add(projectLabel);
        projectList.setVisibleRowCount(3);
        projectScroller.setViewportView(projectList);
        middlePanel.add(projectScroller);

        dMiddlePanel.setLayout(new com.obnedor.timestor.guicomponents.RowLayout(1,false));
        dMiddlePanel.add(dateLabel);
        // fromWidget and toWidget are not declared in this class; they come from
        // ReportDetailsGuts, which also supplies the dates the report reads.
        dMiddlePanel.add(fromWidget);
        dMiddlePanel.add(toWidget);

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Grouping makes the two buttons mutually exclusive; hourButton was created selected, so
        // hours is the default unit.
        timeGroup.add(hourButton);
        timeGroup.add(minuteButton);
        leftPanel.add(timeLabel);
        leftPanel.add(hourButton);
        leftPanel.add(minuteButton);

        detailsPanel.setLayout(new BorderLayout());
        // The project and date columns sit side by side with a 20-pixel gap, below the time-unit
        // row placed at NORTH.
        colsPanel.setLayout(new BoxLayout(colsPanel, BoxLayout.X_AXIS));
        colsPanel.add(middlePanel);
        colsPanel.add(Box.createHorizontalStrut(20));
        colsPanel.add(dMiddlePanel);

        detailsPanel.add(leftPanel, BorderLayout.NORTH);
        detailsPanel.add(colsPanel, BorderLayout.CENTER);

        JPanel titlePanel = new JPanel();
        JLabel titleLabel = new JLabel(reportType.getLabel());
        titleLabel.setFont(ImageCan.standardBoldFont);
        titleLabel.setForeground(ImageCan.darkGreyColor);
        titlePanel.add(titleLabel);


        setLayout(new BorderLayout());
        this.add(titlePanel, BorderLayout.NORTH);
        this.add(detailsPanel, BorderLayout.CENTER);
    }

}
