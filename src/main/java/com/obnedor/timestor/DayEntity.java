package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.server.LoadRequestHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * DayEntity stores and provides methods to operate upon, the day. It sports a list 
 * of registered activities, as well as notes.
 * 
 * It also provides various static helper methods related to dates.
 */
public class DayEntity  {
	//instance data
	private Date date;
	private Date monday;
	private Vector activities;
	private String notes;
	private Vector dayEntityListeners = new Vector(); 

	
	/**
	 * Reuses the stored current day when one already exists, so today's log is not started over as
	 * empty.
	 */
	public static DayEntity newInstance(){
		if(!DayEntity.existsCurrentDay()){
			return new DayEntity(); //use today
		}else{
			return (XmlTimeReader.getCurrentDay());
		}
	}

	/**
	 * The date is set before makeMonday runs, because makeMonday reads this.date.
	 */
	public DayEntity (){
		this.date = new Date();
		this.monday = makeMonday();
		this.activities = new Vector(16);
	}
	
	public DayEntity(Date date){
		this.date = date;
		this.monday = makeMonday();
		this.activities = new Vector(16);
	}	
	
	/**
	 * Listeners get a snapshot array taken after the vector is replaced, so later changes to the
	 * vector do not show in it.
	 */
	public void setActivities(Vector value){
		this.activities = value;
		Activity[] activityArray = new Activity[activities.size()];
		Enumeration activityEnum = activities.elements();
		int counter = 0;
		while(activityEnum.hasMoreElements()){
			activityArray[counter++] = (Activity)activityEnum.nextElement();
		}
		Enumeration dayEntityEnum = this.dayEntityListeners.elements();
		while(dayEntityEnum.hasMoreElements()){
			((DayEntityListener)(dayEntityEnum.nextElement())).activityListChanged(activityArray);
		}
	}

	public boolean containsActivity(Activity aAct){
		return this.activities.contains(aAct);
	}
	
	public boolean containsActivityType(ActivityType aType){
		boolean rv = false;
		Enumeration activityEnum = this.activities.elements();
		while(activityEnum.hasMoreElements() && aType != null){
			ActivityType thisType = ((Activity)(activityEnum.nextElement())).getType();
			if(aType.equals(thisType)){
				rv = true;
				break;
			}
		}
		return rv;
	}
	
	/**
	 * Given the DayEntity's date field, return a Date that is the
	 * Monday of that week (a Sunday maps to the following Monday).
	 * This is used to determine which subdirectory a file is stored in.
	 */
	private Date makeMonday(){
		// Monday leaves delta at 0; for example a Wednesday moves back 2 days, and a Sunday moves
		// forward 1 day to the next Monday.
		int delta = 0;
		Calendar tempCal = new GregorianCalendar();
		tempCal.setTime(this.date);
		switch(tempCal.get(Calendar.DAY_OF_WEEK)){
		case Calendar.SUNDAY:
			delta = 1;
			break;
		case Calendar.TUESDAY:
			delta = -1;
			break;
		case Calendar.WEDNESDAY:
			delta = -2;
			break;
		case Calendar.THURSDAY:
			delta = -3;
			break;
		case Calendar.FRIDAY:
			delta = -4;
			break;
		case Calendar.SATURDAY:
			delta = -5;		
			break;
		}
		// Only the day changes, so the time of day from this.date carries over to the returned
		// Monday.
		tempCal.add(Calendar.DATE,delta);
		return tempCal.getTime();
	}
	
	public String getFileName(){
		return constructFileName(this.getDate()) + ".xml";
	}

	public String getReadableDate(){
		return convertMonthIntToMonthAbbr(constructFileName(this.getDate()));
	}
	
	public String getDirectoryName(){
		// The directory is named after the week's Monday, so all days of one week share a
		// directory.
		return constructFileName(this.getMonday()) + TimeWriter.fileSep;
	}
	
	public Date getDate(){
		return this.date;
	}
	
	public Date getMonday(){
		return this.monday;
	}

	public String getNotes(){
		// A day with no notes set reads as an empty string, so toXml never writes "null".
		if(this.notes == null){
			return "";
		}else{
			return this.notes;
		}
	}

	public void setNotes(String value){
		this.notes = value;
		Enumeration dayEntityEnum = this.dayEntityListeners.elements();
		while(dayEntityEnum.hasMoreElements()){
			((DayEntityListener)(dayEntityEnum.nextElement())).notesChanged();
		}
	}

	/**
	 * Add to the data model of the day entity an Activity and notify the listeners.
	 */
	public void addActivity(Activity aActivity){

		this.activities.add(aActivity);
	
		Enumeration dayEntityEnum = this.dayEntityListeners.elements();
		while(dayEntityEnum.hasMoreElements()){
			((DayEntityListener)(dayEntityEnum.nextElement())).activityAdded(aActivity);
		}
		
	}

	public void addActivity(String typeNickName){
		short typeIndex = 0;
		ActivityType goodType = null;
		for(typeIndex = 0; typeIndex < ActivityTypeManager.getNumActiveTypes(); typeIndex++){
			// With no match goodType stays null and the Activity is built with a null type.
			if(ActivityTypeManager.activeTypes[typeIndex].getNickName().equals(typeNickName)){
				goodType = ActivityTypeManager.activeTypes[typeIndex];
				break;
			}
		
		}
		this.addActivity(new Activity(goodType));
	}
	
	public void removeActivity(Activity aActivity){
		this.activities.remove(aActivity);
	
		Enumeration dayEntityEnum = this.dayEntityListeners.elements();
		while(dayEntityEnum.hasMoreElements()){
			((DayEntityListener)(dayEntityEnum.nextElement())).activityRemoved(aActivity);
		}		
	}

	public int getNumberOfActivities(){
		return this.activities.size();
	}
	
	/**
	 * Returns an array of logged activities.
	 */
	public Activity[] getActivities(){
		Activity [] rv = new Activity[this.activities.size()];
		Enumeration it = this.activities.elements();
		short index = 0;
		while(it.hasMoreElements()){
			rv[index] = (Activity)(it.nextElement()); 
			index++;
		}
		return rv; 
	}
	
	/**
	 * Given an index of a valid type, returns the total minutes of work
	 * logged on the day of a particular activity type. "Off clock" 
	 * is never included.
	 */
	public int getTotalMinutes(int whichIndex){
		// An index outside the active types gives 0 instead of throwing.
		if(whichIndex >= ActivityTypeManager.getNumActiveTypes() || whichIndex < 0){
			return 0;
		}else{
			return this.getTotalMinutes(ActivityTypeManager.getType(whichIndex).getKey());
		}
	}

	/**
	 * Returns the total minutes logged on the day for the activity type with the given key.
	 */
	public int getTotalMinutes(String whichKey){
		Activity[] logList = this.getActivities();
		if(logList.length == 0){
			//can't total minutes until log is read in
			return 0;
		}else{
			//start every known type at zero
			HashMap timeMap = new HashMap(ActivityTypeManager.getNumTypes());
			for(short counter = 0; counter < ActivityTypeManager.getNumTypes(); counter ++){
				Object key = (ActivityTypeManager.getType(counter).getKey());
				timeMap.put(key,new Long(0));
			}
			/*
			 * If the last activity is not off clock, append one that
			 * closes out the day so the last entry is counted too.
			 */
			if(!Activity.OFF_CLOCK_KEY.equals(logList[logList.length - 1].getTypeKey())){
				Activity tempLogList[] = new Activity[logList.length + 1];
				for(short counter = 0; counter < logList.length; counter++){
					tempLogList[counter] = logList[counter];
				}
				tempLogList[logList.length] = this.getFinalActivity();
				logList = tempLogList;
			}
			//only the first activity with an unrecognized type is reported
			boolean exceptionHasBeenReported = false;
			// Each entry is credited with the gap up to the next one, for example 09:00 to 10:30
			// adds 5,400,000 ms to that entry's type.
			for(short counter = 0; counter < logList.length - 1; counter++){
				long log1 = logList[counter].getTime().getTime();
				long log2 = logList[counter+1].getTime().getTime();
				ActivityType activityType = logList[counter].getType();
				if(activityType == null){
					if(!exceptionHasBeenReported){
						ExceptionManager.showException(new Exception("When reading in times, the application found an activity with an unrecognized name. This may indicate data corruption. \n\nTo try to rectify this problem, first make sure that there are no times recorded in the main window whose activity type is unknown (indicated by question marks.) If there are any, fix them all. If the problem persists, you can do the following:\n1. Open the 'Settings' window.\n2. Open the 'Edit Days' window.\n3. Open one at a time each of days for the the week that you just tried to view. Try to locate an activity type that is not listed in the 'Settings' window.\n4. If you find one or more such activity types, add them--exactly as spelled and capitalized--to the 'Settings'.  This should solve the problem."));
						exceptionHasBeenReported = true;
					}
				}else{ 
					Object key = activityType.getKey();
					// This compares references with !=, so an equal but separate "Off-clock"
					// string is still totalled.
					if(key != Activity.OFF_CLOCK_KEY){
						// Assumes every non-null type's key was seeded above; a key not among the
						// seeded types makes get return null and unboxing throws.
						Long newTime = new Long(((Long)timeMap.get(key)).longValue() + (log2-log1));
						timeMap.put(key,newTime);
					}
				}
			}
			// A whichKey that is not a seeded type also makes get return null here; the division
			// truncates, for example 5,459,999 ms gives 90 minutes.
			long keyTime = ((Long)timeMap.get(whichKey)).longValue()/60000;
			return (int)keyTime; // 60,000 milliseconds per minute
		}
	}

	/**
	 * Returns the number of minutes recorded on the day for each of the given activity types.
	 * Does not include "Off clock" time.
	 * 
	 * @param ArrayList activityList An ArrayList of ActivityTypes.
	 * @return HashMap hashed activity type keys to Integer total minutes logged
	 */
	public HashMap getTotalMinutes(ArrayList activityList) throws Exception {
		Activity[] logList = this.getActivities();
		// Returns null, not an empty map, when no activities are logged.
		if(logList.length == 0){
			//can't total minutes until log is read in
			return null;
		}					

		HashMap activityMap = new HashMap(ActivityTypeManager.getNumTypes());

		//init the map to track the total minutes for each activity type
		for (Iterator i = activityList.iterator(); i.hasNext();) {
			activityMap.put(((ActivityType) i.next()).getKey(), new Integer(0));
		}

		//fudge an arbitrary ending entry if one does not exist
		if(!Activity.OFF_CLOCK_KEY.equals(logList[logList.length - 1].getTypeKey())){
			Activity tempLogList[] = new Activity[logList.length + 1];
			for(short counter = 0; counter < logList.length; counter++){
				tempLogList[counter] = logList[counter];
			}
			tempLogList[logList.length] = this.getFinalActivity();
			logList = tempLogList;
		}

		//iterate over activities and calculate minutes
		for(short counter = 0; counter < logList.length - 1; counter++){
			long log1 = logList[counter].getTime().getTime();
			long log2 = logList[counter+1].getTime().getTime();
			// Minutes are truncated per timestamp before subtracting, so 09:00:59 to 09:01:00
			// counts as 1 minute.
			int m1 = (int) (log1 / 60000);	//60,000 milliseconds per minute
			int m2 = (int) (log2 / 60000);
			Activity activity; 
			if ((activity = logList[counter]) == null || activity.getType() == null) {
				throw new Exception("Activity type is not recognizable");
			}
			String key = activity.getType().getKey();
			// Types not in activityList are skipped; the "Off-clock" test compares references, as
			// in the method above.
			if(key != Activity.OFF_CLOCK_KEY && activityMap.containsKey(key)){
				Integer totalMinutesForAct = new Integer(
					((Integer) activityMap.get(key)).intValue() + (m2 - m1)
				);
				activityMap.put(key, totalMinutesForAct);
			}
		}
		return activityMap;

	}	

	public Activity getLastActivityLogged(){
		if(this.activities.size() < 1){
			return null;
		}else{
			return(Activity)this.activities.elementAt(this.activities.size()-1);
		}
	}
	
	/**
	 * Returns an off clock Activity that closes out the day log.
	 * 
	 * If this day is today, just use an off clock field at the current time;
	 * otherwise the activity is placed at 23:59 of the day.
	 */
	private Activity getFinalActivity(){
		Activity rv = null;
		// Days are compared through their file names, so any time on the same calendar day counts
		// as today.
		if(DayEntity.constructFileName(new Date()).equals(DayEntity.constructFileName(this.date))){
			//the current day
			rv = new Activity(Activity.offClockActivity);
		}else{
			//not the current time--its the end of the day
			Calendar theCal = new GregorianCalendar();
			theCal.setTime(date);
			// Seconds and milliseconds from date are kept, so the closing time is 23:59 plus
			// whatever seconds date carried.
			theCal.set(Calendar.HOUR_OF_DAY,23);
			theCal.set(Calendar.MINUTE,59);
			Date lateDate = theCal.getTime();
			rv = new Activity(Activity.offClockActivity,lateDate);
		}
		return rv;
	}

	public void addDayEntityListener(DayEntityListener aListener){
		this.dayEntityListeners.add(aListener);
	}

	public void removeDayEntityListener(DayEntityListener aListener){
		this.dayEntityListeners.remove(aListener);
	}
	
	/**
	 * Replaces the listener vector itself; a later add or remove changes the caller's vector as
	 * well.
	 */
	public void setDayEntityListeners(Vector value){
		this.dayEntityListeners = value;
	}
	
	public Vector getDayEntityListeners(){
		return this.dayEntityListeners;
	}
	
	
	//xml i/o related metods
	
	/**
	 * Returns the day entity as a string of XML markup.
	 */
	public String toXml(){
		StringBuffer rv = new StringBuffer(512);

		Activity[] logList = this.getActivities();
		
		//initial tag
		String lineSep = TimeWriter.lineSep;
		rv.append("<DayTime:Day xmlns:DayTime=\"http://daytime.example\">" + lineSep);
		
		//every <DayTime:Activity /> tag
		for(int counter = 0; counter < logList.length; counter ++){
			rv.append(logList[counter].toXml() + lineSep);
		}
		
		//notes tag
		rv.append("  <DayTime:Notes>" + 
				LoadRequestHandler.escapeXml(this.getNotes()) + 
				"</DayTime:Notes>" + lineSep);
				
		//final tag
		rv.append("</DayTime:Day>");
		return rv.toString();
	}

	public static boolean existsCurrentDay(){
		TimeWriter tw = new TimeWriter();
		// Builds a DayEntity for now, so the check always concerns today's date.
		return tw.existsCurrentDay(new DayEntity());
	}

	//=========== date helper functions ============
	
	/**
	 * Takes a date in yyyy-mm-dd form (zero-based month) and substitutes an
	 * abbreviation of the month, like 1999-Jan-01.
	 * 
	 * If what is passed does not match the expected convention of yyyy-mm-dd,
	 * the original value passed in is returned 
	 */
	public static String convertMonthIntToMonthAbbr(String whichDate){
		String rv = whichDate;
		StringTokenizer formatHelper = new StringTokenizer(whichDate,"-");
		// Anything not split into exactly three dash-separated tokens comes back unchanged.
		if(!(formatHelper.countTokens() == 3)){
			return rv;
		}else{
			String yearToken = null;
			String monthToken = null;
			String dayToken = null;
			int index = 0;
			while(formatHelper.hasMoreTokens()){
				try{
					switch(index++){
						case 0: 
							yearToken = formatHelper.nextToken();
							break;
						case 1: 
							int monthTokenInt = Integer.parseInt(formatHelper.nextToken());
							// The month is zero-based, so "00" maps to "Jan"; a non-number or a
							// month outside 0 to 11 leaves monthToken null and the input comes
							// back unchanged.
							monthToken = DayEntity.monthNames[monthTokenInt];
							break;
						case 2: 
							dayToken = formatHelper.nextToken();
							break;
					}
				}catch(Exception fileNameException){
					//that specific token accomplishes nothing towards readable date
				}
			}
			if(yearToken == null || monthToken == null || dayToken == null){
				return rv;
			}else{
				rv = yearToken + "-" + monthToken + "-" + dayToken;
				return rv;
			}
		}
	}

	/**
	 * Takes a date with an abbreviated month, like 1999-Jan-01, and converts
	 * it back into yyyy-mm-dd form with a zero-based month.
	 * 
	 * If what is passed does not match the expected convention,
	 * the original value passed in is returned 
	 */
	public static String convertMonthAbbrToMonthInt(String whichDate){
		String rv = whichDate;
		StringTokenizer formatHelper = new StringTokenizer(whichDate,"-");
		if(!(formatHelper.countTokens() == 3)){
			return rv;
		}else{
			String yearToken = null;
			String monthToken = null;
			String dayToken = null;
			int index = 0;
			while(formatHelper.hasMoreTokens()){
				try{
					switch(index++){
						case 0: 
							yearToken = formatHelper.nextToken();
							break;
						case 1: 
							String monthTokenStr = formatHelper.nextToken();
							for(int j = 0; j < DayEntity.monthNames.length; j++){
								if(DayEntity.monthNames[j].equals(monthTokenStr)){
									// Pads to two digits, for example "Mar" becomes "02", to match
									// constructFileName.
									monthToken = (j>9?"":"0") + j;
									break;
								}
							}
							break;
						case 2: 
							dayToken = formatHelper.nextToken();
							break;
					}
				}catch(Exception fileNameException){
					//that specific token accomplishes nothing towards readable date
				}
			}
			if(yearToken == null || monthToken == null || dayToken == null){
				return rv;
			}else{
				rv = yearToken + "-" + monthToken + "-" + dayToken;
				return rv;
			}
		}
	}

	/**
	 * Given a date, returns the filename that represents it
	 * (yyyy-mm-dd, with a zero-based month).
	 */
	public static String constructFileName(Date passedInDate) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(passedInDate);
		StringBuffer rv = new StringBuffer();
		rv.append(cal.get(Calendar.YEAR));
		rv.append("-");
		int monthInt = cal.get(Calendar.MONTH);
		// The month stays zero-based, so 5 March 1999 gives "1999-02-05".
		rv.append(monthInt<10?"0":"");
		rv.append(monthInt);
		rv.append("-");
		int dayInt = cal.get(Calendar.DATE);
		rv.append(dayInt<10?"0":"");
		rv.append(Integer.toString(cal.get(Calendar.DATE)));
		return rv.toString();
	}

	/**
	 * Converts the file name into a java.util.Date
	 */
	public static Date deconstructFileName(String fileName) {
		//cut out .xml
		String listOfTokens = null;
		// Everything from the first dot on is dropped, for example "1999-02-05.xml" becomes
		// "1999-02-05".
		int firstDotAt = fileName.indexOf('.');
		if(firstDotAt != -1){
			listOfTokens = fileName.substring(0,firstDotAt);
		}else{
			listOfTokens = fileName;
		}
	
		StringTokenizer formatHelper = new StringTokenizer(listOfTokens,"-");
		int year=0,month=0,day=0;
		int index = 0;
		// A token that fails to parse leaves its field at 0, and tokens after the third are
		// ignored.
		while(formatHelper.hasMoreTokens()){
			try{
				switch(index++){
					case 0: 
						year=Integer.parseInt(formatHelper.nextToken());
						break;
					case 1: 
						month=Integer.parseInt(formatHelper.nextToken());
						break;
					case 2: 
						day=Integer.parseInt(formatHelper.nextToken());
						break;
				}
			}catch(Exception fileNameException){
				//that specific token accomplishes nothing towards readable date
			}
		}
		Calendar tempCal = new GregorianCalendar();
		// Clearing first sets the time of day to midnight, so two parses of the same name give
		// equal Dates.
		tempCal.clear();
		tempCal.set(year,month,day); //month is zero-based, as in constructFileName
		return tempCal.getTime();
	}


	/**
	 * Returns true iff the given direactory name matches the pattern for
	 * directories housing timestor data.
	 */
	public static boolean isValidDirectoryName(String directoryName){
		boolean rv = false;
		StringTokenizer dateTokens = new StringTokenizer(directoryName,"-");
		// Only the count of dash-separated tokens is checked, so "a-b-c" also passes.
		if(dateTokens != null && dateTokens.countTokens() == 3){
			rv = true;
		}
		return rv;
	}
	
	/**
	 * The index is the zero-based Calendar month; both month conversions depend on this order.
	 */
	public static final String monthNames[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };

}
