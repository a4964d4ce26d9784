package com.obnedor.helpfiles;

import javax.swing.JFrame;

/**
 * The program that owns a <code>HelpFrame</code>; it is told through nullMe
 * when the frame closes.
 */
public interface MasterFrame {
	public JFrame getMasterFrame();
	/**
	 * ref is the closing HelpFrame itself.
	 */
	public void nullMe(Object ref);
}
