/*
 * Restores a zip backup into the directory at TimeWriter.saveToDirPath. verifyBackup is a dry run
 * that reports whether a restore would overwrite none, some or all files that already exist, so
 * the caller can decide on overwriteAll before calling importBackup. importBackup extracts each
 * entry and either overwrites or skips existing files, but any entry whose name ends with
 * TimeStor.atBakFileName is parsed as activity-type definitions and merged into TimeStor instead
 * of being written out. Each method opens and closes its own ZipFile, and the only state they
 * share is the backup file.
 */
package com.obnedor.timestor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Title: BackupImporter
 * Description: Handles the importing of backup files (imports them into the file system).
 */

public class BackupImporter {
	
	public static final int OVERWRITE_NONE=0;
	public static final int OVERWRITE_SOME=1;
	public static final int OVERWRITE_ALL=2;
	
	public BackupImporter(File file) {
		this.file=file;
	}
	
	/**
	 * determines whether any of the contents of the backup file already exist
	 * in the save directory (therefore whether overwriting will occur)
	 */
	public int verifyBackup() throws Exception {
		// The loop stops as soon as both an existing and a missing target are seen, because the
		// result can no longer change. For example, entries a (present) and b (absent) give
		// OVERWRITE_SOME, and an empty zip gives OVERWRITE_NONE.
		boolean anyExisting=false, anyNew=false;
		ZipFile zipFile=new ZipFile(file);
		Enumeration entries=zipFile.entries();
	
		
		while(entries.hasMoreElements()) {
			ZipEntry currEntry=(ZipEntry) entries.nextElement();
			// The entry name is appended straight to saveToDirPath with no separator in between.
			File currFile=new File(TimeWriter.saveToDirPath+currEntry.getName());
			if(currFile.exists())
				anyExisting=true;
			else
				anyNew=true;
			if(anyExisting&&anyNew) break;
		}
		zipFile.close();
		int out=0;
		if(!anyExisting) out=OVERWRITE_NONE;
		else if(anyExisting&&!anyNew) out=OVERWRITE_ALL;
		else if(anyExisting&&anyNew) out=OVERWRITE_SOME;
		else throw new Exception("Unexpected error trying to restore backup.");
		
		return out;
	}
	
	/**
	 * Activity-type entries are merged whatever overwriteAll says; only plain files are skipped
	 * when they already exist.
	 */
	public void importBackup(boolean overwriteAll) throws Exception {
		ZipFile zipFile=new ZipFile(file);
		Enumeration entries=zipFile.entries();
		
		while(entries.hasMoreElements()) {
			ZipEntry currEntry=(ZipEntry) entries.nextElement();
			String entryName=currEntry.getName();
			// Matching with endsWith also finds the activity-type entry when it sits inside a
			// folder of the zip.
			if(entryName!=null&&entryName.endsWith(TimeStor.atBakFileName)) {
				InputStream in=zipFile.getInputStream(currEntry);
				// Read in the platform charset, the one at.bak is written in.
				BufferedReader bin=new BufferedReader(new InputStreamReader(in));
				int currChar;
				StringBuffer buff=new StringBuffer();
				while((currChar=bin.read())>=0) {
					buff.append((char) currChar);
				}
				bin.close();
				reconstructActivityTypes(buff.toString());
			} else {
				File file=new File(TimeWriter.saveToDirPath+currEntry.getName());
				// An entry such as ../x resolves outside the save directory and stops the import
				// with an exception; files extracted before it stay on disk.
				if(!isInsideSaveDir(file))
					throw new Exception("Backup entry lies outside the save directory: "+currEntry.getName());
				// if not overriding and this file exists, skip it
				if(!overwriteAll&&file.exists()) continue;
				// otherwise write it
				File parent=file.getParentFile();
				// Missing parent folders are created so nested entries can be written.
				if(!parent.exists())
					parent.mkdirs();
				InputStream in=zipFile.getInputStream(currEntry);
				BufferedInputStream bin=new BufferedInputStream(in);
				FileOutputStream fos=new FileOutputStream(file);
				BufferedOutputStream bos=new BufferedOutputStream(fos);
				int currChar;
				while((currChar=bin.read())>=0) {
					bos.write(currChar);
				}
				bos.flush();
				bos.close();
				fos.close();
				bin.close();
				in.close();
			}
		}
		zipFile.close();
	}
	
	/**
	 * Both paths are made canonical, and a separator is added to the base, so a base of /data/save
	 * does not accept /data/saveX/f.
	 */
	private static boolean isInsideSaveDir(File target) throws IOException {
		String base=new File(TimeWriter.saveToDirPath).getCanonicalPath();
		String path=target.getCanonicalPath();
		String prefix=base.endsWith(File.separator)?base:base+File.separator;
		return path.startsWith(prefix);
	}
	
	/**
	 * Each line holds tab-separated fields: key, nickname, active flag, locked flag and
	 * description. Fields after the fifth are ignored, and any missing trailing fields keep
	 * ActivityType's defaults.
	 */
	private void reconstructActivityTypes(String in) {
		StringTokenizer lineTokens=new StringTokenizer(in, TimeWriter.lineSep);
		ActivityType[] types=new ActivityType[lineTokens.countTokens()];
		int x=0;
		while(lineTokens.hasMoreTokens()) {
			String currToken=lineTokens.nextToken();
			StringTokenizer fieldTokens=new StringTokenizer(currToken, "\t");
			ActivityType currType=new ActivityType();
			int y=0;
			while(fieldTokens.hasMoreTokens()) {
				String currField=fieldTokens.nextToken();
				if(currField==null) currField="";
				switch(y) {
					case 0:
						currType.setKey(currField);
						break;
					case 1:
						currType.setNickName(currField);
						break;
					case 2:
						// new Boolean(String) is true only for "true" in any case; any other text
						// gives false.
						currType.setActive(new Boolean(currField));
						break;
					case 3:
						currType.setLocked(new Boolean(currField));
						break;
					case 4:
						currType.setDescription(currField);
						break;
				}
				y++;
			}
			types[x++]=currType;
		}
		
		for(int x2=0; x2<types.length; x2++) {
			ActivityType currType=types[x2];
			// A type whose key already exists is skipped, so the existing type keeps its settings.
			if(ActivityTypeManager.isDuplicateKey(currType.getKey())) continue;
			TimeStor.getInstance().addActivityType(currType);
		}
		
		// Names are reset and the preferences are saved so the merged types persist.
		ActivityTypeManager.resetTypeNames();
		TimeStor.getInstance().savePrefs();
		
	}
	
	private File file;
	

}
