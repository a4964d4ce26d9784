/*
 * Reads platform facts once at class load; isMac, and so useControlClick, is true whenever the
 * mrj.version system property is set.
 */
package com.obnedor.timestor;

import java.awt.Toolkit;

/**
 * A container for various system-related static objects.
 *
 */
public class StaticProperties {


	public static final String OS = System.getProperty("os.name");
	public static final String mrjVersion = System.getProperty("mrj.version");
	public static final boolean isMac = mrjVersion != null;

	public static final boolean useControlClick = isMac;
	
	public static final int menuKeyMask = Toolkit.getDefaultToolkit()
								.getMenuShortcutKeyMask();
	
}
