package com.obnedor.helpfiles;

import com.obnedor.exception.ExceptionManager;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.obnedor.timestor.ImageCan;

class Hyperactive implements HyperlinkListener {
	public Hyperactive() {
	}

	public void hyperlinkUpdate(HyperlinkEvent ev) {
		// Only clicks are handled; hover enter and exit events are ignored.
		if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			System.out.println("HyperEvent!");
			// The cast assumes this listener is attached only to a JEditorPane.
			JEditorPane jep = (JEditorPane)ev.getSource();
			Component c = (Component)ev.getSource();
			System.out.println("source is "+c);
			c.setForeground(ImageCan.darkGrayColor);
			jep.repaint();
			try {
				// Failures are reported through ExceptionManager instead of propagating to Swing.
				jep.setPage(ev.getURL());
			} catch (Exception ex) {
				ExceptionManager.showException("Unable to load URL",ex);
			}
		}
	}

}
