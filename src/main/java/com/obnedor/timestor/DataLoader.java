package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemWriter;
import com.obnedor.timestor.user.User;

import java.io.File;
import java.util.Date;

public class DataLoader {
	
	public DataLoader(User user, boolean overwriteExisting) {
		this.user=user;
		this.overwrite=overwriteExisting;
	}
	
	public void setWeek(Date weekStart) {
		setWeek(DayEntity.constructFileName(weekStart));
	}

	public void setWeek(String newWeek) {
		// Path layout is baseDir + userId + separator + week name.
		currWeekDir=new File(baseDir+user.getUserId()+fs+newWeek);
	
		try {
			FilesystemWriter.makeDirectory(currWeekDir,true);
		} catch(Exception existEx) {
			// A failure is only reported; currWeekDir is still set and later writes may fail.
			ExceptionManager.showException("Could not create data directory for user "+user.getUserId());
		}
	}

	/**
	 * Loads the data into the file for the given date.
	 * @param dataIsFor the date that the data is intended for
	 * @param data the data
	 */
	public boolean loadData(Date dataIsFor, String data) throws Exception {
		// The name comes from DayEntity.constructFileName of the date.
		return loadData(DayEntity.constructFileName(dataIsFor)+TimeStor.timeFileExt,data);
	}
	
	/**
	 * setWeek must be called first, since currWeekDir is null until then.
	 */
	public boolean loadData(String fileName, String data) throws Exception {
		if(!fileName.endsWith(TimeStor.timeFileExt))
			fileName+=TimeStor.timeFileExt;
		File currFile=new File(currWeekDir, fileName);
		
		// if overwriting is off and this file already exists, return false now
		if(!overwrite&&currFile.exists()) {
			// Returns false when an existing file is left unchanged, and true when data was
			// written.
			return false;
		}
			
		 FilesystemWriter.writeToFile(currFile,data);
		 return true;
	}

	 private User user;
	 private final String baseDir=TimeWriter.baseDir;
	 private final String fs=TimeWriter.fileSep;
	 private File currWeekDir;
	 private boolean overwrite;

}
