package com.obnedor.timestor.report;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * The ReportDetailsPanel is a panel where the user can set more detailed
 * options for their report like which users, teams, projects, or date ranges
 * should be included. Listens for type changes from the rest of the Reports environment
 * and adjusts its guts accordingly. Completely handles everything after that.
 */
public class ReportDetailsPanel extends JPanel implements ReportTypeListener {
	
	/* component things */
	private CardLayout clayout = new CardLayout(1, 1);
	static final String GUTS_PROJECT_PERCENT = "gpp";
	static final String GUTS_USER_PERCENT = "gup";
	static final String GUTS_TOTAL_TIME = "gtt";
	
	private ReportFrame manager;
	
	public ReportDetailsPanel(ReportFrame manager, ReportType[] reportTypes) {
		this.manager = manager;
		setLayout(clayout);
		ReportType theType;
		for (int i = 0; i < reportTypes.length; i++) {
			theType = reportTypes[i];
			// Each type's id names its card, and typeSelected shows the card whose id matches.
			add(theType.getGuts(), theType.getId());
		}
	}
	
	public void typeSelected(String id) {
		// A null id leaves the current card showing; an id with no card shows nothing new.
		if (id == null) return;
		clayout.show(this, id);
	}
}
