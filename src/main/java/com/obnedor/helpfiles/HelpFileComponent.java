package com.obnedor.helpfiles;

import javax.swing.Icon;

/**
 * One page of help: a tab of the <code>HelpFrame</code>.
 */
public interface HelpFileComponent {
	/**
	 * HelpFrame builds each tab from the HTML string, title, icon and tooltip.
	 */
	public Icon getIcon();
	public String getHtmlFileName();
	public String getHtmlString();
	public int getType();
	public String getTabTitle();
	public String getToolTipText();
}
