package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.DayEntity;
import com.obnedor.timestor.StorInfo;
import com.obnedor.timestor.TimeFileReader;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.TimeWriter;
import com.obnedor.timestor.guicomponents.ProgressFrame;
import com.obnedor.timestor.guicomponents.ProgressListener;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
* Queries all the user directories to determine the total time worked on the
* selected projects. Allows you to specify the projects to report on and also
* a window with a start date and an end date.
<p>
*
* This report runs in a separate thread. The bulk of the execution work
* takes place in the run() method.
*<p>
*
*/

public class TotalTimeReport implements ReportType, ProgressListener {
	
	/**
	 * The guts are built with this instance before the constructor body runs, so it must not
	 * depend on manager.
	 */
	private TotalTimeGuts totalTimeGuts = new TotalTimeGuts(this);
	private ReportManager manager;
	
	public TotalTimeReport(ReportManager manager) {
		this.manager = manager;
	}
	
	public String getLabel() {
		return "Total time for each project";
	}
	
	public String getIncrementDescription() {
		StringBuffer toReturn = new StringBuffer();
		toReturn.append("Numbers shown indicate time worked in ");
		toReturn.append(ReportStatics.timeLabels[totalTimeGuts.getTimeIncrement()]);
		toReturn.append(".");
		
		return toReturn.toString();
	}
	
	public String getDescription() {
		return "Generate the total time spent on each project, broken down by user.";
	}
	
	public String getHelpText() {
		return "";
	}
	
	public ReportDetailsGuts getGuts() {
		return totalTimeGuts;
	}
	
	public String getId() {
		return "REPORT_TYPE_TOTAL_TIME";
	}
	
	/**
	* The data is delivered through the manager when run() finishes.
	*/
	
	public ReportDatum[] getData() {
		return null;
	}
	
	
	/**
	 * Written by the progress frame's cancel and read on the report thread; volatile makes the
	 * cancel visible across threads.
	 */
	private volatile boolean doExecute = true;
	
	public boolean doExecute() {
		return doExecute;
	}
	
	public void cancelProgress() {
		doExecute = false;
	}
	
	
	public void run() {
		// User interface elements
		
		ProgressFrame progFrame = new ProgressFrame(this, TimeStor.getInstance().getMasterFrame());
		progFrame.setVisible(true);
		
		final Date fromDate = totalTimeGuts.getFromDate();
		final Date toDate = totalTimeGuts.getToDate();
		int timeIncrement = totalTimeGuts.getTimeIncrement();
		
		ActivityType[] selectedProjects = totalTimeGuts.getSelectedProjects();
		
		List users = UserManager.getUsers();
		
		progFrame.setNumberOfIncrements(users.size());
		
		FilenameFilter allDirsFilter = new FilenameFilter() {
			public boolean accept(File parent, String fName) {
				
				// Returns true if fName can be converted to a start-of-week date, and if
				// it can be, see if it falls between the specified from and to dates.
				
				boolean toReturn = true;
				
				// Returning early is not possible here, because deconstructFileName still runs on
				// invalid names. Week directories are compared by Monday, so a week that only
				// partly overlaps the range is still scanned.
				if (!DayEntity.isValidDirectoryName(fName))
					toReturn = false;
				
				Date convertedDate = DayEntity.deconstructFileName(fName);
				
				Date fromMonday = StorInfo.getMonday(fromDate);
				Date toMonday = StorInfo.getMonday(toDate);
				
				if ((convertedDate.compareTo(fromMonday) < 0) || (convertedDate.compareTo(toMonday) > 0)) {
					toReturn = false;
				}
				
				return toReturn;
			}
		};
		
		ReportDatum tTotalTime = new ReportDatum("Total time breakdown by project");
		tTotalTime.setKeyName("Project");
		tTotalTime.setColumnsName("User");

		TimeFileReader myReader = new TimeFileReader();
		
		int userCounter = 0;
		
		for (Iterator i = users.iterator(); i.hasNext(); ) {
			User u = (User) i.next();
			
			// Progress advances before each user is processed, so the first user shows increment
			// 0.
			progFrame.setCurrentIncrement(userCounter++);
			
			progFrame.setLabel("Gathering data for " + u.getUserId());
			
			File userDirectory = new File(TimeWriter.baseDir + u.getUserId());
			
			

			/* For this user, grab all the week directories whose start-of-week dates
			* fall in this range.
			*/
			
			File[] files = userDirectory.listFiles(allDirsFilter);
			
			// listFiles returns null when the directory is missing or unreadable, so that user is
			// skipped.
			if (files == null)
				continue;
			
			// Each directory (week), in turn, will have several
			// Data files, one for each possible day. so, we need to traverse all of
			// these and read in data from the directories and files that can be
			// converted into a date which falls within the range.
			for (int j = 0; j < files.length; j++) {
				File weekDir = files[j];
				
				// doesn't matter which order the days representing this week are
				// in since we intend to count all the files therein into the report data
				
				FilenameFilter checkDate = new FilenameFilter() {
					public boolean accept(File parent, String fName) {
						// Both branches accept, so every entry in the week directory is listed.
						if (parent.isDirectory())
							return true;
						
						return true;
					}
				};
				
				String[] daysInWeek = weekDir.list(checkDate);
				
				for (int k = 0; k < daysInWeek.length; k++) {

					String fName = daysInWeek[k];
					
					// Names starting with a dot are skipped before they are parsed as dates.
					if (fName.startsWith("."))
						continue;
					
					// The end day is inclusive here.
					
					Date convertedDate = DayEntity.deconstructFileName(fName);
					// Both ends are inclusive at day level, which narrows the week-level filter
					// above.
					if ((convertedDate.compareTo(fromDate) >= 0) && (convertedDate.compareTo(toDate) <= 0)) {
						
						String properLabel = DayEntity.convertMonthIntToMonthAbbr(fName);
						
						if (properLabel.endsWith(TimeStor.timeFileExt)) {
							properLabel = properLabel.substring(0, properLabel.indexOf("."));
						}
						
						progFrame.announceFile(properLabel);
						
						// Yields so the progress frame can update while files are read.
						Thread.yield();
						
						// The path is built from the week directory, then the singular day file.
						
						String fullPath = weekDir.getPath() + TimeWriter.fileSep + fName;
						
						
						Hashtable dayTotalMins = null;
						
						try {
							dayTotalMins = myReader.getMinutes(fullPath);
						} catch (NumberFormatException nfe) {
							ExceptionManager.showException("Some data for " + 
							u.getUserId() + " for the week of " + properLabel + " appears to be in a non-numeric format. It may have become corrupted.", nfe);
							// A bad day file is reported and skipped, and the rest of the report
							// continues.
							continue;
						} catch (Exception ex) {
							ExceptionManager.showException(ex);
							continue;
						}
						
						// Iteration of the selected projects comes after reading the day's data
						
						for (int x = 0; x < selectedProjects.length; x++) {
							String projectToSearchFor = selectedProjects[x].getKey();
							
							Integer time = (Integer) dayTotalMins.get(projectToSearchFor);
							
							// Zero and missing minutes are not added, so a project with no time
							// produces no row.
							if ((time != null) && (time.intValue() != 0)) {
						
								// addNumber is called once per project per day, and the totals
								// build up under the project key.
								tTotalTime.addNumber(projectToSearchFor, time.intValue());
							}
						}
					}
				}
			}
		}
		
		// Hours are taken from the summed minutes, so part hours of several days add up.
		if (timeIncrement == ReportStatics.hours) {
			tTotalTime.minutesToHours();
		}

		// delete the progress frame.
		
		progFrame.closeMe();
		
		// A cancelled run still finishes the file loop, but it delivers nothing.
		if (doExecute()) {
			ReportDatum[] toReturn = new ReportDatum[] {tTotalTime};
			manager.finishReport(toReturn);
		}
	}
}
