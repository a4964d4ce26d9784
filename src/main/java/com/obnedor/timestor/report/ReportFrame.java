package com.obnedor.timestor.report;

import com.obnedor.timestor.ImageCan;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Report Frame is the interface where the user selects report various options
 * such as type and format. Ak a: the Generate Report window.
 */
public class ReportFrame extends JFrame {
	
	/* components */
	private JTabbedPane tabbedPane = new JTabbedPane();
	private ReportType[] reportTypes;
	private ReportFormat[] reportFormats;
	private ReportTypePanel reportTypePanel;
	private ReportDetailsPanel reportDetailsPanel;
	private ReportFormatPanel reportFormatPanel;
	
	/* other things */
	private ReportManager manager;
	private JButton cancelButton = new JButton("  Cancel  ");
	private JButton runButton = new JButton("Run Report");
	private JPanel cancelPanel = new JPanel();
	private JPanel runPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	
	/** Constructor */
	public ReportFrame(ReportType[] reportTypes, ReportFormat[] reportFormats, ReportManager manager) {
		super("Generate Report");
		this.reportTypes = reportTypes;
		this.reportFormats = reportFormats;
		// Each panel gets the same arrays, so a selected index from a panel points to the matching
		// entry here.
		this.reportTypePanel = new ReportTypePanel(this, this.reportTypes);
		this.reportFormatPanel = new ReportFormatPanel(this, this.reportFormats);
		this.reportDetailsPanel = new ReportDetailsPanel(this, this.reportTypes);
		this.manager = manager;
		
		initComponents();
		setIconImage(ImageCan.reportImage);
	}
	
	private void initComponents() {
		tabbedPane.add("Report Type", reportTypePanel);
		tabbedPane.add("Report Details", reportDetailsPanel);
		tabbedPane.add("Report Format", reportFormatPanel);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		
		// We also have to register the details panel as a listener
		// for changes in the selected report type so it can keep its guts up to date
		// with the proper details options for the user to choose.
		reportTypePanel.addReportTypeListener(reportDetailsPanel);
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeMe();
			}
		});
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runReport();
			}
		});
		cancelPanel.add(cancelButton);
		runPanel.add(runButton);
		buttonPanel.add(cancelPanel);
		buttonPanel.add(runPanel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		setSize(360, 245);
	}
	
	/**
	 * Asks the ReportManager to run the appropriate type of report with the
	 * appropriate type of format. Closes me after that.
	 */
	public void runReport() {
		// The type and format panels must list entries in the same order as these arrays.
		ReportType reportType = reportTypes[reportTypePanel.getSelectedIndex()];
		ReportFormat reportFormat = reportFormats[reportFormatPanel.getSelectedIndex()];
		// runReport on the manager closes this frame as well, so closeMe runs twice; nullMe and
		// dispose must tolerate a second call.
		manager.runReport(reportType, reportFormat);
		closeMe();
	}
	
	/** Sets the manager's reference to me to null and closes up */
	public void closeMe() {
		manager.nullMe(this);
		setVisible(false);
		dispose();
	}
}
