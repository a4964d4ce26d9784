/*
 * Gathers shared strings for the web pages the server returns: a font name list and font tag, the
 * parameter name and values for an unregistered entry, and the HTML page header and footer.
 * HEADER_HTML opens the document and body and draws a navigation bar whose links pick the switch,
 * summary or settings page through the action query parameter. FOOTER_HTML repeats the bar and
 * closes the body and document, so text placed between the two forms a whole page, as in the
 * manager's error response.
 */
package com.obnedor.timestor.server;

public class TSConstants{
	public static final String STANDARD_FONT = "helvetica,arial";
	/**
	 * Leaves the font element open, so the text that uses it must supply the closing tag.
	 */
	public static final String STANDARD_FONT_TAG = "<font face=\""+STANDARD_FONT+"\" size=2>";
	public static final String PARAM_UNREGISTERED = "unregistered";
	public static final String PARAM_UNREGISTERED_VALUE = "Unregistered TimeBox";
	/**
	 * Same words as the value, but with a tab where the value has a space.
	 */
	public static final String PARAM_UNREGISTERED_DISPLAY = "Unregistered\tTimeBox";
		
	/**
	 * The style rules sit inside an HTML comment marker, and the navigation bar is a one-row table
	 * with four cells: a title and three links.
	 */
	public static final String HEADER_HTML = "<html>\n"
	+ "<head>\n"
	+ "<title>TimeBox</title>\n"
	+ "<style type=\"text/css\">\n"
	+ "<!--\n"
	+ "a:link { text-decoration: none };\n"
	+ "a:visited { text-decoration: none };\n"
	+ ".wideleading { line-height: 20px };\n"
	+ "// -->\n"
	+ "</style>\n"
	+ "</head>\n"
	+ "<body bgcolor=\"#CCCCCC\" link=\"#3333CC\" vlink=\"#3333CC\" alink=\"#000099\">\n"
	+ "<table border=0 bgcolor=\"#333333\" cellpadding=3 cellspacing=1 width=\"100%\">\n"
	+ "  <tr align=\"center\" bgcolor=\"#CCCCCC\">\n"
	+ "    <td><font face=\"helvetica,arial\" size=4 color=\"#333333\"><b>TimeBox</b></font></td>\n"
	+ "    <td><font face=\"helvetica,arial\" size=2><b><a href=\"/?action=switch\">Switch Activities</a></b></font></td>\n"
	+ "    <td><font face=\"helvetica,arial\" size=2><b><a href=\"/?action=summary\">View Summaries</a></b></font></td>\n"
	+ "    <td><font face=\"helvetica,arial\" size=2><b><a href=\"/?action=settings\">Adjust Settings</a></b></font></td>\n"
	+ "  </tr>\n"
	+ "</table>\n";
	
	/**
	 * Starts with a newline and ends by closing body and html, so it must come last in a page.
	 */
	public static final String FOOTER_HTML = "\n <table border=0 bgcolor=\"#333333\" cellpadding=3 cellspacing=1 width=\"100%\">\n"
	+ "  <tr align=\"center\" bgcolor=\"#CCCCCC\">\n"
	+ "    <td><a href=\"/?action=switch\"><font face=\"helvetica,arial\" size=2><b>Switch Activities</b></font></a></td>\n"
	+ "    <td><a href=\"/?action=summary\"><font face=\"helvetica,arial\" size=2><b>View Summaries</b></font></a></td>\n"
	+ "    <td><a href=\"/?action=settings\"><font face=\"helvetica,arial\" size=2><b>Adjust Settings</b></font></a></td>\n"
	+ "  </tr>\n"
	+ "</table>\n"
	+ "</body>\n"
	+ "</html>";
}
