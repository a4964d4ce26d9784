/*
 * Loads and saves the server preferences as a serialised HashMap in a file named
 * storserverprefs.ser, resolved against the working directory. getPrefsContainerInstance returns
 * the cached container and loads it from disk the first time. If the file is missing or
 * unreadable, it returns a fresh default container without caching it, so each later call tries
 * the disk again.
 */
package com.obnedor.timestor.server;

import com.obnedor.exception.ExceptionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

class StorServerPrefsFactory {
	
	private StorServerPrefsContainer prefsContainer;
	private final String prefsFileString = "storserverprefs.ser";
	
	public StorServerPrefsFactory(){
		super();
	}
	
	public StorServerPrefsContainer getPrefsContainerInstance(){
		if(prefsContainer != null){
			return prefsContainer;
		}else if(buildPrefsContainer()){			
			return prefsContainer;
		}else{
			return new StorServerPrefsContainer();
		}
	}

	public boolean buildPrefsContainer(){
		// A read, class or cast failure is caught and reported only as false, giving the same
		// result as a missing file.
		try{
			// Get the preferences saved from the disk
			File f = new File(prefsFileString);
			if(f.exists()){
				FileInputStream fis = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fis);
				HashMap prefs = (HashMap)ois.readObject();
				ois.close();
				prefsContainer = new StorServerPrefsContainer(prefs);
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Writes only the map, so loading rebuilds a container around it; failures are shown to the
	 * user rather than thrown.
	 */
	public void savePrefsContainer(StorServerPrefsContainer container){
		try{
			FileOutputStream fos = new FileOutputStream(prefsFileString);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(container.getStorageMap());
			oos.close();
		}catch(Exception e){
			ExceptionManager.showException("There was an error saving your preferences",e);
		}
	}
	
	/**
	 * Saves the container cached by a successful load.
	 */
	public void savePrefsContainer(){
		savePrefsContainer(prefsContainer);
	}
}
