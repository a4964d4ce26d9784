package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.ActivityTypeManager;
import com.obnedor.timestor.DayEntity;
import com.obnedor.timestor.StorInfo;
import com.obnedor.timestor.TimeFileReader;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.TimeWriter;
import com.obnedor.timestor.guicomponents.ProgressFrame;
import com.obnedor.timestor.guicomponents.ProgressListener;
import com.obnedor.timestor.user.User;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.Hashtable;

public class ProjectPercentReport implements ReportType, ProgressListener {

    // GUI
    private ProjectPercentGuts projectPercentGuts = new ProjectPercentGuts(this);
    private ReportManager manager;
    private ReportDatum[] d;

    public ProjectPercentReport(ReportManager manager) {
        this.manager = manager;
    }

    public String getLabel() {
        return "User time broken down by project";
    }

    public String getIncrementDescription() {
        StringBuffer result = new StringBuffer("Numbers shown indicate time worked in ");
        result.append(ReportStatics.timeLabels[projectPercentGuts.getTimeIncrement()]);
        result.append(".");
        return result.toString();
    }

    public String getDescription() {
        return "Show, for each user, how much of his/her work was performed for each project.";
    }

    public String getHelpText() {
        return "";  // not implemented yet
    }

    public ReportDetailsGuts getGuts() {
        return projectPercentGuts;  // return the same object that we keep a handle on
    }

    public String getId() {
        return "REPORT_TYPE_PROJECT_PERCENT";
    }

    /**
     * Always null; results go to the manager through finishReport instead.
     */
    public ReportDatum[] getData() {
        return null;
    }

    /**
     * Volatile because cancelProgress is called from the progress window's thread while run reads
     * the flag in its loop.
     */
    private volatile boolean doExecute = true;

    /**
     * Implementation of ProgressListener interface.  Allows us to cancel out at the next iteration.
     */
    public void cancelProgress() {
        doExecute = false;
    }

    /**
     * Implementation of ProgressListener interface.  Used to cancel out this report.
     *
     * @return  boolean true if it's okay to continue, false if this report has been canceled
     */
    public boolean doExecute() {
        return doExecute;
    }

    /**
     * Reads each selected user's time files within the chosen date range, totals the time per activity type and
     * hands the results to the manager.
     */
    public void run() {
        ProgressFrame pf = new ProgressFrame(this, TimeStor.getInstance().getMasterFrame());
        pf.setVisible(true);

        final Date fromDate = projectPercentGuts.getFromDate();
        final Date toDate = projectPercentGuts.getToDate();

        // zero means we're showing hours, otherwise showing minutes
        final int timeIncrement = projectPercentGuts.getTimeIncrement();

        // don't get the off-clock activity type
        final ActivityType[] types = ActivityTypeManager.getActiveTypesSansOffClock();
        final User[] users = projectPercentGuts.getSelectedUsers();
        pf.setNumberOfIncrements(users.length);

        FilenameFilter fnf = new FilenameFilter() {
            public boolean accept(File d, String n) {
                boolean result = true;
                if (!DayEntity.isValidDirectoryName(n)) {
                    result = false;
                }

                // Runs even for names that failed the check above, so such names must still parse
                // or throw.
                Date date = DayEntity.deconstructFileName(n);
                // Week folders are compared by their Monday, so a week that is only partly in
                // range is still read.
                Date firstMonday = StorInfo.getMonday(fromDate);
                Date lastMonday = StorInfo.getMonday(toDate);
                if ((date.compareTo(firstMonday) < 0) || (date.compareTo(lastMonday) > 0)) {
                    result = false;
                }
                return result;
            }
        };

        File[] fs;
        File f;
        TimeFileReader tfr = new TimeFileReader();
        Hashtable h;
        ReportDatum datum;
        ReportDatum[] datums = new ReportDatum[users.length];

        // Cancelling stops before the next user; the current user's files are still read.
        for (int x = 0; x < users.length && doExecute; x++) {
            User user = users[x];
            datum = new ReportDatum(user.getUserId());
            datum.setKeyName("User");
            datum.setColumnsName("Project");
            // On cancel, later entries stay null; the array is only passed on when the run
            // completed.
            datums[x] = datum;

            pf.setCurrentIncrement(x);
            pf.setLabel("Gathering data for " + user.getUserId());

            f = new File(TimeWriter.baseDir + user.getUserId());
            // A user with no folder gives null here, and is left with no time.
            fs = f.listFiles(fnf);

            String[] children;

            for (int y = 0; fs != null && y < fs.length; y++) {
                File yearDir = fs[y];
                // This filter accepts every name, so hidden files are skipped by the dot check
                // below.
                children = yearDir.list(new FilenameFilter() {
                    public boolean accept(File d, String n) {
                        if (d.isDirectory()) {
                            return true;
                        }
                        return true;
                    }
                });
                for (int z = 0; z < children.length; z++) {
                    String fileName = children[z];
                    if (!(fileName.startsWith("."))) {
                        Date date = DayEntity.deconstructFileName(fileName);
                        // check to see if in the range
                        if (date.compareTo(fromDate) >= 0 && date.compareTo(toDate) <= 0) {
                            // convert back to nicer looking date for the progress display
                            String showDate = DayEntity.convertMonthIntToMonthAbbr(fileName);
                            if (showDate.endsWith(TimeStor.timeFileExt)) {
                                showDate = showDate.substring(0, showDate.indexOf("."));
                            }
                            pf.announceFile(showDate);
                            // Yields so the progress window can repaint between files.
                            Thread.yield();

                            String fileToRead = yearDir.getPath() + TimeWriter.fileSep + fileName;
                            try {
                                h = tfr.getMinutes(fileToRead);
                            } catch (NumberFormatException nfe) {
                                ExceptionManager.showException("Some data for " + user.getUserId()
                                        + " for the week of " + showDate
                                        + " appears to be in a non-numeric format. It may have become corrupted.",
                                        nfe);
                                // An unreadable file is reported and skipped, and the other files
                                // still count.
                                continue;
                            } catch (Exception e) {
                                ExceptionManager.showException(e);
                                continue;
                            }
                            // OFF_CLOCK not included
                            for (int q = 0; q < types.length; q++) {
                                String abbr = types[q].getKey();
                                // Missing and zero entries add nothing, so types the user never
                                // used get no slice or row.
                                if (h.get(abbr) != null && ((Integer) h.get(abbr)) != 0) {
                                    datum.addNumber(abbr, ((Integer) h.get(abbr)).intValue());
                                }
                            }
                        }
                    }
                }
            }
            // Hours are taken from the summed minutes, so part hours of several files add up.
            if (timeIncrement == ReportStatics.hours) {
                datum.minutesToHours();
            }

        }
        pf.closeMe();
        // A cancelled report is discarded without being shown.
        if (doExecute()) {
            manager.finishReport(datums);
        }
    }

}
