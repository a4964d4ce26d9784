/*
 * Serves a single-day time entry page. An authenticated request without a day parameter gets an
 * HTML form. A request with one has its per-activity times turned into a UserReportTime:Day XML
 * document, which is handed to a DataLoader. makeForm builds the form from month, day, year, an
 * overwrite checkbox and one text field per active activity key, so the field names it writes are
 * exactly the parameter names performAction reads back. Each time string goes through
 * makeProperMinutes, which converts hour notations to whole minutes; a value it cannot parse is
 * reported on the page and left out of the XML. After loading, either the results or a refusal
 * message is shown above a fresh form.
 */
package com.obnedor.timestor.server;

import com.obnedor.httpserver.ServerHeaderManager;
import com.obnedor.httpserver.ServerLog;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.httpserver.ServerUtil;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.ActivityTypeManager;
import com.obnedor.timestor.DataLoader;
import com.obnedor.timestor.DayEntity;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
* Provides a quick way of inputting the times of the activities for a single day
*/
public class InputRequestHandler extends StorRequestHandler {
	/**
	 * Parameter names shared by the form fields makeForm writes and the lookups in performAction;
	 * changing one side without the other breaks submission.
	 */
	private static final String PARAM_DAY = "dy";
	private static final String PARAM_MONTH = "mn";
	private static final String PARAM_YEAR = "yr";
	/**
	 * Browsers send a checked HTML checkbox as "on", which is one of the two values performAction
	 * accepts for this parameter.
	 */
	public static final String PARAM_OVERWRITE = "overwrite";

	public String performAction(ServerRequestEnvironment env, StorServerPrefsContainer prefs) {
		// Unauthenticated requests get a 401 with a Basic challenge, so nothing below runs without
		// a known user name and password.
		if (ServerUtil.isAuthenticated(UserManager.getNamesAndPasswords(), env)==false) {
			return ServerHeaderManager.getHeader("401", "WWW-Authenticate: Basic realm=\"TimeStor\"");
		}
		// The day parameter alone decides between showing the empty form and processing a
		// submission.
		if (env.getParameter(PARAM_DAY)==null) { //gimme a form
			StringBuffer buff = new StringBuffer(256);
			buff.append(ServerHeaderManager.getHeader("200"));
			buff.append("<html><head><title>TimeStor: Submit Times</title></head>");
			buff.append("<body bgcolor=\"#CCCCCC\">");
			buff.append(makeForm());
			return buff.toString();
		} else {	//do the loading
			User u = UserManager.getUser(env.getAuthorizationName());
			// check for overwrite
			String owParam = env.getParameter(PARAM_OVERWRITE);
			// Only "on" or "checked", in any case, turns overwriting on; a missing or other value
			// leaves it off.
			boolean overWrite = ((owParam!=null) && ("on".equalsIgnoreCase(owParam) || "checked".equalsIgnoreCase(owParam)));
			// set up dataLoader
			DataLoader theDataLoader = new DataLoader(u, overWrite);
			
			int day = 0;
			int month = 0;
			int year = 0;
			try {
				// new Integer throws NumberFormatException for a null or non-numeric string, so a
				// missing month or year also lands on the error page.
				day = new Integer(env.getParameter(PARAM_DAY)).intValue();
				month = new Integer(env.getParameter(PARAM_MONTH)).intValue();
				year = new Integer(env.getParameter(PARAM_YEAR)).intValue();
			} catch (NumberFormatException ne) {
					StringBuffer buff = new StringBuffer(256);
					buff.append(ServerHeaderManager.getHeader("200"));
					buff.append("<html><head><title>TimeStor: Submit Times: Error</title></head>");
					buff.append("<body bgcolor=\"#CCCCCC\">");
					buff.append("<h2>Error</h2><br><b>Please enter a correct date</b>");
					buff.append(makeForm());
					return buff.toString();
			}
			
			// Month is set zero-based, matching the form's option values 0 to 11;
			// GregorianCalendar is lenient by default, so a day past the month's end, such as day
			// 31 with month 1, moves into the following month.
			Calendar cal = new GregorianCalendar();
			cal.set(Calendar.DAY_OF_MONTH, day);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.YEAR, year);
			Date d = cal.getTime();
			DayEntity de = new DayEntity(d);
			// The loader gets the Monday of the submitted day's week as its week, while the day
			// itself is passed to loadData below.
			theDataLoader.setWeek(de.getMonday());
			try {
				StringBuffer data = new StringBuffer(256);
				StringBuffer results = new StringBuffer(256);
				results.append("<b>Results for ");
				// Adds one back to the zero-based month for display, so month 0 with day 5 shows
				// as 1-5.
				results.append(String.valueOf(month+1));
				results.append("-");
				results.append(String.valueOf(day));
				results.append("-");
				results.append(String.valueOf(year));
				results.append(":</b>");
				data.append("<?xml version=\"1.0\"?>\n");
				data.append("<!DOCTYPE UserReportTime:Day SYSTEM \"reporttimes.dtd\">\n");
				data.append("<UserReportTime:Day xmlns:UserReportTime=\"http://www.timestor.example\">\n");
				
				//process each of the values
				ActivityType[] ats = ActivityTypeManager.getActiveTypesSansOffClock();
				// Only active activity keys are read; parameters with other names are ignored, and
				// a key with no parameter adds nothing to either buffer.
				for (int i = 0; i<ats.length; i++) {
					String type = ats[i].getKey();
					String time = env.getParameter(type);
					if (time!=null) {
						try {
							// The value is converted before anything is appended, so a value that
							// throws leaves the XML untouched and only a notice goes into the
							// results.
							String minutesIn = makeProperMinutes(time);
							data.append("  <UserReportTime:Activity type=\"");
							// The key is escaped inside the XML attribute but written as-is into
							// the HTML results.
							data.append(LoadRequestHandler.escapeXml(type));
							data.append("\">");
							data.append(minutesIn);
							data.append("</UserReportTime:Activity>\n");
							results.append("<br>\n");
							results.append(type);
							results.append(" was entered as ");
							results.append(minutesIn);
							results.append(" minutes.");
						} catch (Exception e) {
							results.append("<br>\nThe time format for ");
							results.append(type);
							results.append(" was submitted incorrectly.");
						}
					}
				}
				//close the day
				data.append("</UserReportTime:Day>");
				
				// A false return replaces the per-activity results with the message below, which
				// points the user to the overwrite checkbox.
				boolean didLoad = theDataLoader.loadData(d, data.toString());
				StringBuffer msg = null;
				if (didLoad) {
					msg = results;
				} else {
					msg = new StringBuffer("No times were submitted because data already exists for that day.");
					msg.append("<br>Check the \"Overwrite this day...\" checkbox if you would like the old data to be overwritten with the new.");
				}
				
				
				StringBuffer buff = new StringBuffer(256);
				buff.append(ServerHeaderManager.getHeader("200"));
				buff.append("<html><head><title>TimeStor: Submit Times</title></head>");
				buff.append("<body bgcolor=\"#CCCCCC\">");
				buff.append(msg.toString());
				buff.append(makeForm());
				return buff.toString();
				
			} catch (Exception e) {
				ServerLog.log(StorServerLog.LOG_ERROR, "An error occurred: "+e, true);
				return ServerHeaderManager.getHeader("500", e.getMessage());
			}
		}
	}
	
	/**
	* Transforms the string passed in into a properly formatted
	* minute value
	*/
	public String makeProperMinutes(String min) throws Exception {
		// see what we have
		int colon = min.indexOf(":");
		int dot = min.indexOf(".");
		int comma = min.indexOf(",");
		int minutes = -1;
		// Separators are tried in the order colon, dot, comma, so a colon wins when several
		// appear. Colon and comma both mean hours and minutes: "8:30" and "8,30" both give 510. A
		// dot means decimal hours.
		if (colon != -1) { // 8:30
			String hours = min.substring(0, colon);
			String hminutes = min.substring(colon+1);
			int ho = new Integer(hours).intValue();
			int mi = new Integer(hminutes).intValue();
			minutes = ho*60 + mi;
		} else if (dot != -1) { // 8.5
			// Decimal hours are scaled and truncated toward zero: "8.5" gives 510, while "8.33"
			// gives 499.8 and so 499.
			float parsedMin = new Float(min).floatValue();
			parsedMin = parsedMin*60;
			minutes = (int)parsedMin;
		} else if (comma != -1) {
			String hours = min.substring(0, comma);
			String hminutes = min.substring(comma+1);
			int ho = new Integer(hours).intValue();
			int mi = new Integer(hminutes).intValue();
			minutes = ho*60 + mi;
		} else {	//whole hours
			// A plain number is whole hours, so "8" gives 480; an empty or non-numeric string
			// throws NumberFormatException to the caller.
			minutes = new Integer(min).intValue();
			minutes = minutes*60;
		}
		// Only a computed total of exactly -1, such as from "0:-1", returns the raw input instead
		// of a number.
		if (minutes!=-1) {
			return String.valueOf(minutes);
		} else {
			return min;
		}
	}
	
	/**
	* Makes the html form for the inputRequest
	*/
	public String makeForm() {
		StringBuffer buff = new StringBuffer(1024);
		// A GET form, so the fields arrive as query parameters that performAction reads with
		// getParameter.
		buff.append("<br><form method=\"get\" action=\"\\\">\n");
		buff.append("<b>Enter time for: </b>");
		buff.append("<select name=\"");
		buff.append(PARAM_MONTH);
		buff.append("\">");
		buff.append("<option value=\"0\">Jan</option>");
		buff.append("<option value=\"1\">Feb</option>");
		buff.append("<option value=\"2\">Mar</option>");
		buff.append("<option value=\"3\">Apr</option>");
		buff.append("<option value=\"4\">May</option>");
		buff.append("<option value=\"5\">Jun</option>");
		buff.append("<option value=\"6\">Jul</option>");
		buff.append("<option value=\"7\">Aug</option>");
		buff.append("<option value=\"8\">Sep</option>");
		buff.append("<option value=\"9\">Oct</option>");
		buff.append("<option value=\"10\">Nov</option>");
		buff.append("<option value=\"11\">Dec</option>");
		buff.append("</select>\n");
		buff.append("<select name=\"");
		buff.append(PARAM_DAY);
		buff.append("\">");
		buff.append("<option value=\"1\">1</option>");
		buff.append("<option value=\"2\">2</option>");
		buff.append("<option value=\"3\">3</option>");
		buff.append("<option value=\"4\">4</option>");
		buff.append("<option value=\"5\">5</option>");
		buff.append("<option value=\"6\">6</option>");
		buff.append("<option value=\"7\">7</option>");
		buff.append("<option value=\"8\">8</option>");
		buff.append("<option value=\"9\">9</option>");
		buff.append("<option value=\"10\">10</option>");
		buff.append("<option value=\"11\">11</option>");
		buff.append("<option value=\"12\">12</option>");
		buff.append("<option value=\"13\">13</option>");
		buff.append("<option value=\"14\">14</option>");
		buff.append("<option value=\"15\">15</option>");
		buff.append("<option value=\"16\">16</option>");
		buff.append("<option value=\"17\">17</option>");
		buff.append("<option value=\"18\">18</option>");
		buff.append("<option value=\"19\">19</option>");
		buff.append("<option value=\"20\">20</option>");
		buff.append("<option value=\"21\">21</option>");
		buff.append("<option value=\"22\">22</option>");
		buff.append("<option value=\"23\">23</option>");
		buff.append("<option value=\"24\">24</option>");
		buff.append("<option value=\"25\">25</option>");
		buff.append("<option value=\"26\">26</option>");
		buff.append("<option value=\"27\">27</option>");
		buff.append("<option value=\"28\">28</option>");
		buff.append("<option value=\"29\">29</option>");
		buff.append("<option value=\"30\">30</option>");
		buff.append("<option value=\"31\">31</option>");
		buff.append("</select>\n");
		buff.append("<input type=\"text\" length=\"4\" maxlength=\"4\" name=\"");
		buff.append(PARAM_YEAR);
		buff.append("\" value=\"");
		// The year field defaults to the current year, while day and month start on the first
		// option of each list.
		buff.append(getYear());
		buff.append("\">");
		buff.append("<br>&nbsp;<br>\n");
		//add the overwrite option
		buff.append("<input type=\"checkbox\" name=\"");
		buff.append(PARAM_OVERWRITE);
		buff.append("\"> Overwrite this day's if it already exists<br>&nbsp;<br>");
		buff.append("<table border=0 cellpadding=0 cellspacing=2>");
		// This is the same list performAction iterates, so each text field here is read back there
		// under its activity key.
		ActivityType[] ats = ActivityTypeManager.getActiveTypesSansOffClock();
		for (int i = 0; i<ats.length; i++) {
			String type = ats[i].getKey();
			buff.append("  <tr><td><b>");
			buff.append(type);
			buff.append(":</b> </td><td><input type=\"text\" length=\"5\" maxlength=\"5\" name=\"");
			buff.append(type);
			// Each field starts at "0", so an untouched field is submitted and recorded as 0
			// minutes.
			buff.append("\" value=\"0\"></td></tr>\n");
		}
		buff.append("</table>\n");
		buff.append("<input type=\"submit\" value=\"Submit Times\"></form>");
		return buff.toString();
	}
	
	/**
	* Gets the current year from the calendar
	*/
	public String getYear() {
		// The calendar uses the default time zone, so the year follows the server's clock.
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		int yr = cal.get(Calendar.YEAR);
		return String.valueOf(yr);
	}
	
}
