/*
 * Builds the settings panel for the project percent report and answers the report's questions
 * about the chosen users and time unit. The user list is filled from UserManager at construction
 * and again whenever a user is added or removed, and every user starts selected. The layout puts
 * the report label at the top, a row of time unit radio buttons below it, and then the user list
 * beside the date widgets from ReportDetailsGuts. getSelectedUsers and getTimeIncrement read the
 * current Swing selection state each time they are called.
 */
package com.obnedor.timestor.report;

import com.obnedor.timestor.ImageCan;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.guicomponents.RowLayout;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserListener;
import com.obnedor.timestor.user.UserManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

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
 * Settings panel for the project percent report: users, date range and time unit.
 */
public class ProjectPercentGuts extends ReportDetailsGuts implements UserListener {
    private JLabel userLabel = new JLabel("For these users:");
    private List users;
    private JList userList = new JList();
    private JScrollPane userScroller = new JScrollPane();
    private JLabel dateLabel = new JLabel("Between these dates:");
    private JLabel timeLabel = new JLabel("Show time as:");
    private ButtonGroup timeGroup = new ButtonGroup();
    /**
     * Created already selected, so getTimeIncrement returns 0 until the minute button is chosen.
     */
    private JRadioButton hourButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.hours], true);
    private JRadioButton minuteButton = new JRadioButton(ReportStatics.timeLabels[ReportStatics.minutes]);

    public ProjectPercentGuts(ReportType reportType) {
        // Must be set before initComponents, which reads the report type's label for the title.
        this.reportType = reportType;
        initComponents();
    }

    /**
     * Implementation of UserListener interface
     */
    public void userAdded(User added) {
        // Reloading sets the selection back to every user, so any narrower choice is lost.
        loadUsers();
    }

    /**
     * Implementation of UserListener interface
     */
    public void userRemoved(User removed) {
        loadUsers();
    }

    /**
     * Fills the user list and selects every user.
     */
    private void loadUsers() {
        users = UserManager.getUsers();
        // The cast requires UserManager.getUsers to return a Vector. Both users and the list data
        // are set here from the same list, which keeps the list's indices valid as positions in
        // users.
        userList.setListData((Vector) users);

        // select all users to make the report easier to run (just click OK)
        int[] selected = new int[users.size()];
        // For example, three users give the selection {0, 1, 2}.
        for (int x = 0; x < selected.length; x++) {
            selected[x] = x;
        }
        userList.setSelectedIndices(selected);

    }

    private void initComponents() {
        loadUsers();

        JPanel total = new JPanel();
        JPanel settingsPanel = new JPanel();
        JPanel titlePanel = new JPanel();

        TimeStor.makeComponentConform(userLabel);
        TimeStor.makeComponentConform(userList);
        TimeStor.makeComponentConform(dateLabel);
        TimeStor.makeComponentConform(timeLabel);
        TimeStor.makeComponentConform(hourButton);
        TimeStor.makeComponentConform(minuteButton);


        JPanel userPanel = new JPanel();
        userPanel.setLayout(new RowLayout(1, false));
        userPanel.add(userLabel);
        // Only three rows show at once, and the scroller reaches the rest.
        userList.setVisibleRowCount(3);
        userScroller.setViewportView(userList);
        userPanel.add(userScroller);

        JPanel datePanel = new JPanel();
        datePanel.setLayout(new RowLayout(1, false));
        datePanel.add(dateLabel);

        datePanel.add(fromWidget);
        datePanel.add(toWidget);

        JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // The order in which buttons are added fixes the positions counted by getTimeIncrement:
        // hour is 0 and minute is 1.
        timeGroup.add(hourButton);
        timeGroup.add(minuteButton);

        timePanel.add(timeLabel);

        timePanel.add(hourButton);
        timePanel.add(minuteButton);

        total.setLayout(new BorderLayout());

        settingsPanel.setBorder(new EmptyBorder(0, 5, 0, 5));

        // users and dates side by side
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.X_AXIS));
        settingsPanel.add(userPanel);
        settingsPanel.add(Box.createHorizontalStrut(20));
        settingsPanel.add(datePanel);
        // The time unit row sits above the users and dates.
        total.add(timePanel, BorderLayout.NORTH);
        total.add(settingsPanel, BorderLayout.CENTER);

        JLabel title = new JLabel(reportType.getLabel());
        title.setFont(ImageCan.standardBoldFont);
        title.setForeground(ImageCan.darkGreyColor);
        titlePanel.add(title);

        setLayout(new BorderLayout());
        add(titlePanel, BorderLayout.NORTH);
        add(total, BorderLayout.CENTER);
    }

    /**
     * Returns the users selected in the list, in list order.
     */
    public User[] getSelectedUsers() {
        int[] selectedIndices = userList.getSelectedIndices();
        User[] selectedUsers = new User[selectedIndices.length];
        for (int x = 0; x < selectedIndices.length; x++) {
            // Each selected index is looked up in users, which loadUsers filled along with the
            // list data.
            selectedUsers[x] = (User) users.get(selectedIndices[x]);
        }
        return selectedUsers;
    }

    /**
     * @return  int index into ReportStatics.timeLabels of the unit the user wants to view time worked as
     */
    public int getTimeIncrement() {
        int result = 0;  // default

        Enumeration buttonEnu = timeGroup.getElements();
        AbstractButton button;
        // The group returns its buttons in the order they were added. For example, with minute
        // selected the loop finds it at x = 1 and returns 1. If no button is selected, the result
        // stays at 0.
        for (int x=0; buttonEnu.hasMoreElements(); x++) {
            button = (AbstractButton) buttonEnu.nextElement();
            if (button.isSelected()) {
                result = x;
                break;
            }
        }
        return result;

    }

}
