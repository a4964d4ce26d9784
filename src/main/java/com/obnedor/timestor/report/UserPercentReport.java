/*
 * Produces a report of the time spent on each selected project, split by user, by scanning every
 * user's stored time files between the chosen dates. run() reads the choices from UserPercentGuts
 * and walks each user's directory under TimeWriter.baseDir, keeping only the directories and files
 * in range. It adds each file's nonzero per-project minutes into one ReportDatum per project, with
 * user ids as columns. Totals become hours when that unit is chosen, and the array goes to
 * ReportManager.finishReport unless cancelProgress was called.
 */
package com.obnedor.timestor.report;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.DayEntity;
import com.obnedor.timestor.StorInfo;
import com.obnedor.timestor.TimeStor;
import com.obnedor.timestor.TimeWriter;
import com.obnedor.timestor.guicomponents.ProgressFrame;
import com.obnedor.timestor.guicomponents.ProgressListener;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class UserPercentReport implements ReportType , ProgressListener{

    /**
     * Built during field initialisation, before the constructor body runs; the guts constructor
     * calls getLabel() on this object, which only returns a constant.
     */
    private UserPercentGuts userPercentGuts = new UserPercentGuts(this);
    private ReportManager manager;
    public UserPercentReport(ReportManager manager) {

        this.manager = manager;
    }


    public String getLabel() {
        return "Project work broken down by user";
    }

    public String getIncrementDescription() {
        StringBuffer sb = new StringBuffer("Numbers shown indicate time worked in ");
        // The selected radio position doubles as the index into ReportStatics.timeLabels.
        sb.append(ReportStatics.timeLabels[userPercentGuts.getTimeIncrement()]);
        sb.append(".");
        return sb.toString();
    }

    public String getDescription() {
        return "Show, for each project, how much work was performed by each user.";
    }

    public String getHelpText() {
        return "";
    }

    public ReportDetailsGuts getGuts() {
        return userPercentGuts;
    }

    /**
     *      Returns the string ID of this report type
     */
    public java.lang.String getId() {
        return "REPORT_TYPE_USER_PERCENT";
    }

    public ReportDatum[] getData() {
        //Not used; the data is handed to the manager in run()
        return null;
    }

    /**
     * volatile so that a cancel set by another thread is seen by run(); run() reads it once, after
     * all files are read, so a cancel suppresses the result rather than ending the scan early.
     */
    private volatile boolean doExecute = true;
    public boolean doExecute() {
        return doExecute;
    }

    public void cancelProgress() {
        doExecute = false;
    }

    public void run() {
        //Need a progress bar to do this work.
        ProgressFrame pf = new ProgressFrame(this,TimeStor.getInstance().getMasterFrame());
        pf.setVisible(true);

        // The selections are read once into finals so the anonymous directory filter below can use
        // them.
        final java.util.Date fromDate = userPercentGuts.getFromDate();
        final java.util.Date toDate = userPercentGuts.getToDate();
        final int timeIncrement = userPercentGuts.getTimeIncrement();
        final ActivityType[] selectedActivities = userPercentGuts.getSelectedProjects();
        final java.util.List users = UserManager.getUsers();
        // One progress step per user; setCurrentIncrement is called with 0 for the first user.
        pf.setNumberOfIncrements(users.size());


        // Keeps only names that DayEntity accepts as directory names and whose date lies,
        // inclusively, between StorInfo.getMonday of the from and to dates; the files inside are
        // checked against the exact dates later.
        FilenameFilter monthFilter = new FilenameFilter() {
            public boolean accept(java.io.File dir, String name) {
                boolean returnBool = true;
                if (!DayEntity.isValidDirectoryName(name)) {
                    returnBool = false;
                }
                java.util.Date date = DayEntity.deconstructFileName(name);
                java.util.Date realFromDate = StorInfo.getMonday(fromDate);
                java.util.Date realToDate = StorInfo.getMonday(toDate);
                if (date.compareTo(realFromDate) < 0 || date.compareTo(realToDate) > 0) {
                    returnBool = false;
                }
                return returnBool;
            }
        };
        Hashtable dataTable = new Hashtable();

        // One datum per selected project key, so the lookup that adds minutes finds an entry for
        // every selected key; a repeated key would replace the earlier datum.
        for (int i = 0; i < selectedActivities.length; i++) {
            String key = selectedActivities[i].getKey();
            ReportDatum datum = new ReportDatum(key);
            datum.setKeyName("Project");
            datum.setColumnsName("User");
            dataTable.put(key, datum);
        }

        com.obnedor.timestor.TimeFileReader fileReader = new com.obnedor.timestor.TimeFileReader();
        Iterator userIter = users.iterator();
        int z = 0;
        while (userIter.hasNext()) {
            User user = (User)userIter.next();
            fileReader.setUser(user);
            pf.setCurrentIncrement(z++);
            pf.setLabel("Gathering data for " + user.getUserId());
            File userDir = new File(TimeWriter.baseDir + user.getUserId());
            // listFiles returns null when the user directory is missing or can't be listed, so
            // that user contributes nothing.
            java.io.File[] monthDirs = userDir.listFiles(monthFilter);
            if (monthDirs == null) {
                continue;
            }

            for (int i = 0; i < monthDirs.length; i++) {
                java.io.File monthDir = monthDirs[i];
                String[] timeFiles = monthDir.list(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        boolean isTimeFile = true;
                        if (dir.isDirectory()) {
                            isTimeFile = true;
                        }
                        return isTimeFile;
                    }
                });
                for (int b = 0; b < timeFiles.length; b++) {
                    String monthFile = timeFiles[b];
                    if (monthFile.startsWith(".")) {//IMPORTANT - this might be a control file, ignore it
                        continue;
                    }
                    java.util.Date thisDate = DayEntity.deconstructFileName(monthFile);
                    // Inclusive on both ends against the exact chosen dates, narrowing what the
                    // directory filter let through.
                    if (thisDate.compareTo(fromDate) >= 0 && thisDate.compareTo(toDate) <= 0) {
                        // monthName is used only for the progress label and the corrupt-data
                        // message; when it ends with the time file extension, everything from its
                        // first dot on is dropped.
                        String monthName = DayEntity.convertMonthIntToMonthAbbr(monthFile);
                        if (monthName.endsWith(TimeStor.timeFileExt)) {
                            monthName = monthName.substring(0, monthName.indexOf("."));
                        }
                        pf.announceFile(monthName);
                        // Gives other threads, such as the one painting the progress frame, a
                        // chance to run between files.
                        Thread.yield();
                        String fileToRead = monthDir.getPath() + com.obnedor.timestor.TimeWriter.fileSep + monthFile;
                        Hashtable fromFile = null;
                        // A failed read is reported and only that file is skipped; the remaining
                        // files and users are still processed.
                        try {
                            fromFile = fileReader.getMinutes(fileToRead);
                        } catch (NumberFormatException nfe) {
                            ExceptionManager.showException("Some data for " + user.getUserId() + " for the week of "  + monthName + " appears to be in a non-numeric format. It may have become corrupted.", nfe);
                            continue;
                        } catch (Exception e) {
                            ExceptionManager.showException(e);
                            continue;
                        }
                        for (int f = 0; f < selectedActivities.length; f++) {
                            String pKey = selectedActivities[f].getKey();
                            // Missing and zero entries are skipped, so a user is added to a
                            // project's datum only when they logged time on it.
                            Integer mins = (Integer)fromFile.get(pKey);
                            if (mins == null) {
                                continue;
                            }
                            int minutes = mins.intValue();
                            if (minutes == 0) {
                                continue;
                            }
                            ((ReportDatum)dataTable.get(pKey)).addNumber(user.getUserId(), minutes);
                        }
                    }
                }
            }
        }
        // Hours are taken from the summed minutes, so part hours of several files add up.
        Enumeration sums = dataTable.elements();
        // The unit check sits in the loop condition, so in minutes mode the loop body never runs.
        while (timeIncrement == ReportStatics.hours && sums.hasMoreElements()) {
            ((ReportDatum)sums.nextElement()).minutesToHours();
        }
        // The frame is closed whether or not the run was cancelled.
        pf.closeMe();
        if (doExecute()) {
            // Hashtable enumeration order is unspecified, so the data reaches finishReport in no
            // fixed order, not in list selection order.
            ReportDatum[] datums = new ReportDatum[dataTable.size()];
            int q = 0;
            Enumeration data = dataTable.elements();
            while (data.hasMoreElements()) {
                datums[q++] = (ReportDatum)data.nextElement();
            }
            manager.finishReport(datums);
        }
    }
}
