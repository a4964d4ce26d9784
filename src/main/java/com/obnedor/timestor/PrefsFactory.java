/*
 * Loads and saves the preference map as one serialized HashMap in a file under
 * TimeWriter.saveToDirPath. getPrefsContainerInstance returns the cached container if there is
 * one. Otherwise it tries to read the file, and failing that it returns a new default container
 * that is not cached.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

class PrefsFactory {

  public PrefsFactory()
  {

  }

public PrefsContainer getPrefsContainerInstance()
{
if (prefsContainer != null) return prefsContainer;
// On success, buildPrefsContainer has already stored the loaded container in prefsContainer.
if (buildPrefsContainer()) return prefsContainer;
return new PrefsContainer();
}
  public boolean buildPrefsContainer()
  {
  boolean hasPrefsFile;
   try
  {
    File f = new File(prefsFileString);
    if (f.exists())
    {
        FileInputStream istream = new FileInputStream(f);
        ObjectInputStream p = new ObjectInputStream(istream);
        HashMap map = (HashMap)p.readObject();
        p.close();
        prefsContainer = new PrefsContainer(map);
        hasPrefsFile = true;
      }
      else
      {
        hasPrefsFile = false;
        }
  }
  catch (Exception ex)
  {
    // Any read, deserialization or cast failure is reported as no prefs file, so the caller falls
    // back to defaults.
    hasPrefsFile = false;

  }
   return hasPrefsFile;
  }

  public void savePrefsContainer(PrefsContainer prefs)
  {
try
	{
    File f = new File(TimeWriter.saveToDirPath);
    // Creates the directory tree first so the output stream can open the file.
    if (!f.exists())
	f.mkdirs();

	FileOutputStream ostream = new FileOutputStream(prefsFileString);
	ObjectOutputStream p = new ObjectOutputStream(ostream);

 p.writeObject(prefs.getStorageMap());

	p.close();
	ostream.close();
	}catch(Exception e){
			ExceptionManager.showException("There was an error saving your preferences", e);
	}
  }

public void savePrefsContainer()
  {
  // prefsContainer is set only by a successful buildPrefsContainer.
  savePrefsContainer(prefsContainer);
  }

  private PrefsContainer prefsContainer;

  private final String prefsFileString = TimeWriter.saveToDirPath+"tsprefs.ser";


}
