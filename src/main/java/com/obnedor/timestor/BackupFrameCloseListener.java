package com.obnedor.timestor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Title: BackupFrameCloseListener
 * Description: Handles window closings for the frame used to
 * create backup files.  Delegates all behavior to the
 * BackupFrame corresponding to this instance.
 */

class BackupFrameCloseListener extends WindowAdapter {
	
	BackupFrameCloseListener(BackupFrame frame) {
		this.frame=frame;
	}

	/**
	 * Same effect as Cancel: the manager is notified and the frame is disposed.
	 */
	public void windowClosing(WindowEvent event) {
		frame.closeSelf();
	}
	
	private final BackupFrame frame;
}
