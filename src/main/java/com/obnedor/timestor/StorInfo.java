package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;
import com.obnedor.timestor.user.IdNotUniqueException;
import com.obnedor.timestor.user.User;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Useful information and info about the system. Now contains a list of all
 * the users.
 *
 */
public class StorInfo {
	
	// Fields
	private static Date earliestDate = new Date();
	private static Date latestDate = new Date();
	private static List weekList = new Vector();
	private static List userList = new Vector();
	private static final String [] months = new String [] {"Jan", "Feb", "Mar",
		"Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	private static final String [] days = new String [] {"1", "2", "3",
		"4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
		"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
		"27", "28", "29", "30", "31"};
	/**
	 * cal is set once when the class loads, so the getCurrent* methods report the load date and
	 * not the live date.
	 */
	private static Calendar cal = new GregorianCalendar();
	private static Calendar tempCal;
	
	// Data file settings
	public static String dataFile = "info.dat";
	public static String dataToken = "\n";
	
	// Static initializer
	static
	{
		cal.setTime(new Date());
		// Get the list of week-based files.
		StorInfo.loadUsers(false);
		
		// tempCal is created after loadUsers, so getMonday must not be called during that load.
		StorInfo.tempCal = new GregorianCalendar();
	}
	
	
	private StorInfo() {
	}

	
	/**
	 * Load a list of available users.
	 */
	public static void loadUsers(boolean justUsers) {
		// List all the users.
		try {
			// The directory layout is one subdirectory per user. Each holds a newline-separated
			// info.dat and one subdirectory per valid day name.
			File [] files = new File(TimeWriter.baseDir).listFiles();
			File file;
			File dataFile;
			String buffer;
			int i, j;
			StringTokenizer st;
			User user;
			Date date1, date2;
			for(i = 0; files != null && i < files.length; i++) {
				file = files[i];
				if(file.isDirectory()) {
					// Try and get the data file.
					dataFile = new File(file, StorInfo.dataFile);
					if(dataFile.exists()) {
						// Load the data from the dataFile.
						buffer = FilesystemReader.readFromFile(dataFile);
						// StringTokenizer skips empty tokens, so blank lines in info.dat shift the
						// later fields up.
						st = new StringTokenizer(buffer, StorInfo.dataToken);
						String name = null;
						String description = null;
						String email = null;
						// TODO make this less kluged!!
						if(st.hasMoreTokens()) {
							name = st.nextToken();
						}
						if(st.hasMoreTokens()) {
							description = st.nextToken();
						}
						if(st.hasMoreTokens()) {
							email = st.nextToken();
						}
						// A user is added only when all three lines are present. Extra lines are
						// ignored.
						if(name != null && description != null && email != null) {
							try {
								user = new User(name, description, email);
								StorInfo.userList.add(user);
							} catch (IdNotUniqueException e) {
								// This user already exists. Not a big deal
							}
						}
						
						if(!justUsers) {
							// Add the name to the main list.
							File [] dataFileDirs = file.listFiles();
							File dataFileDir;
							for(j = 0; j < dataFileDirs.length; j++) {
								dataFileDir = dataFileDirs[j];
								if(dataFileDir.isDirectory() && DayEntity.isValidDirectoryName(dataFileDir.getName())) {
									// Add this date to the list of weeks.
									date1 = DayEntity.deconstructFileName(dataFileDir.getName());
									// Each Date prints in the month-abbreviation file-name form.
									// Two entries count as equal when they are less than 24 hours
									// apart, so the contains check drops near-duplicate days.
									date2 = new Date(date1.getTime()) {
										public String toString() {
											return DayEntity.convertMonthIntToMonthAbbr(DayEntity.constructFileName(this));
										}
										
										public boolean equals(Object other) {
											if(other == null) {
												return false;
											}
											// Only another instance of this same anonymous class
											// can be equal. A plain Date is never equal.
											if(!other.getClass().equals(this.getClass())) {
												return false;
											}
											Date otherDate = (Date)other;
											return Math.abs(this.getTime() - otherDate.getTime()) < 1000 * 60 * 60 * 24;
										}
									};
									if(!StorInfo.weekList.contains(date2)) {
										weekList.add(date2);
									}
								}
							}
							// Sorting uses Date ordering by time. The list is re-sorted after each
							// user directory.
							Collections.sort(StorInfo.weekList);
							// Unregistered copies stop after the first user's weeks.
							if(TimeStor.getInstance().isRegistered() || (i +1 ) < 1) {
								continue;
							} else {
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionManager.showException("Error loading users.", e);
		}
	}
	
	
	/**
	 * Get the earliest date that we have export data for.
	 * 
	 * @return Date		The earliest date
	 */
	public static Date getEarliestDate() {
		return StorInfo.earliestDate;
	}
	

	
	/**
	 * Get the latest date that we have date for.
	 * 
	 * @return Date		The latest date
	 */
	public static Date getLatestDate() {
		return StorInfo.latestDate;
	}


	/**
	 * Get a list of the weeks that we have data for.
	 * The list holds Dates whose string form is the month abbreviation
	 * followed by the date.
	 * @return List		A list of weeks - described above
	 */
	public static List getWeekList() {
		// Returns the shared mutable list itself, not a copy.
		return StorInfo.weekList;
	}
	
	
	/**
	 * Get a vector of all of the usernames for which we have data.
	 * @return List  A list of Users
	 */
	public static List getUserList() {
		return StorInfo.userList;
	}
	
	/**
	 * Return an array of the months.
	 * @return String[]	An array of the months
	 */
	public static String [] getMonths() {
		return StorInfo.months;
	}
	
	/**
	 * Return an array of the days. Does not check that a day like 30 fits
	 * into the given model.
	 * @return String[]  An array of the days
	 */
	public static String [] getDays() {
		return StorInfo.days;
	}
	
	/**
	 * Return the current year
	 * @return int   The current year
	 */
	public static int getCurrentYear() {
		return StorInfo.cal.get(Calendar.YEAR);
	}
	
	/**
	 * Return the current month as an integer.
	 * @return int   The current month
	 */
	public static int getCurrentMonth() {
		return StorInfo.cal.get(Calendar.MONTH);
	}

	/**
	 * Return the current day
	 * @return int   The current day
	 */
	public static int getCurrentDay() {
		return StorInfo.cal.get(Calendar.DATE);
	}


	/**
	 * Return a monday date given the day that is provided.
	 * @param date   The date to return the monday of
	 * @return Date  The date of the monday in question
	 */
	public static Date getMonday(Date date) {
		// Calculate the monday.
		StorInfo.tempCal.setTime(date);
		int mondayOffset = 0;
		// The offset moves to the Monday of the same week, treating Sunday as the start of that
		// week. For example Sunday the 7th gives Monday the 8th, and Wednesday the 10th gives
		// Monday the 8th.
		switch (StorInfo.tempCal.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				mondayOffset = 1;
				break;
	
			case Calendar.MONDAY:
				mondayOffset = 0;
				break;
	
			case Calendar.TUESDAY:
				mondayOffset = -1;
				break;
	
			case Calendar.WEDNESDAY:
				mondayOffset = -2;
				break;
	
			case Calendar.THURSDAY:
				mondayOffset = -3;
				break;
	
			case Calendar.FRIDAY:
				mondayOffset = -4;
				break;
	
			case Calendar.SATURDAY:
				mondayOffset = -5;
				break;
	
			default:
				break;
		}
		
		// This uses the shared tempCal, so concurrent calls can interfere with each other. The
		// time of day from the input date is kept.
		StorInfo.tempCal.add(Calendar.DATE, mondayOffset);
		return StorInfo.tempCal.getTime();
	}

}
