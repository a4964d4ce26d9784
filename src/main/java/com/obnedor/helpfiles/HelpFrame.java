/*
 * Builds a window with one tab per help page, each showing that page's HTML in a read-only,
 * scrollable editor pane that handles hyperlinks. Closing the window, by its close button or
 * through closeMe, hides and disposes it and then passes it to the MasterFrame's nullMe, so the
 * master can drop its reference and build a new frame next time.
 */
package com.obnedor.helpfiles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows each help page in a tab of its own. Closing the frame tells the
 * master, so the next request builds a new one.
 */
public class HelpFrame extends JFrame {
	private JTabbedPane tabbedPane = new JTabbedPane();
	private MasterFrame master;

	public HelpFrame(HelpFileComponent[] components, Image image, String title, MasterFrame master) {
		super(title);
		this.master = master;
		for (int i = 0; i < components.length; i++) {
			// The page text comes from getHtmlString; getHtmlFileName is not used here.
			JEditorPane page = new JEditorPane("text/html", components[i].getHtmlString());
			page.setEditable(false);
			page.addHyperlinkListener(new Hyperactive());
			JScrollPane scroller = new JScrollPane(page);
			scroller.setPreferredSize(new Dimension(500, 400));
			tabbedPane.addTab(components[i].getTabTitle(), components[i].getIcon(), scroller, components[i].getToolTipText());
		}
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeMe();
			}
		});
		setIconImage(image);
		pack();
	}

	public void closeMe() {
		setVisible(false);
		dispose();
		// The master is told last, only once the frame is already hidden and disposed.
		master.nullMe(this);
	}
}
