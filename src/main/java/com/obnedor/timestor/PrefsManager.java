/*
 * Sets up preferences for the main program: it loads the container through PrefsFactory and
 * publishes it in the static prefs field. When no stored preferences exist, it first tries to
 * rebuild the activity types from the backup file and save them. If that fails, it opens an
 * ActivitiesFrame so the user can set them up. savePrefs writes the container and asks the main
 * program to refresh its activity-type backup. ActivityTypeManager's type names are reset after
 * loads and on change notices.
 */
package com.obnedor.timestor;

import com.obnedor.filesystem.FilesystemReader;

import java.io.File;
import java.util.StringTokenizer;

public class PrefsManager {

  public PrefsManager(TimeStor mainProgram)
  {
    this.manager = mainProgram;
    prefsFactory = new PrefsFactory();
    prefsContainer = prefsFactory.getPrefsContainerInstance();
    prefs = prefsContainer;


    // isExisting is false only for a freshly built default container.
    if (!prefsContainer.isExisting())
    {
      ActivityType[] types = reconstructActivityTypes();
      if (types != null)
      {
        prefsContainer.setActivityTypes(types);
        // Saving here sets havePrefs and refreshes the backup before returning without opening a
        // frame.
        this.savePrefs();
        ActivityTypeManager.resetTypeNames();
        return;
      }

      actsFrame = new ActivitiesFrame(mainProgram.getMasterFrame(),
                                      false, this, this.prefsContainer);
      actsFrame.setPrefsContainer(prefsContainer);
      actsFrame.setVisible(true);
    }
    else
    {
      havePrefs = true;
      ActivityTypeManager.resetTypeNames();
    }
  }

  public boolean hasPrefs()
  {return havePrefs;
  }


  public void notifyPrefsHaveChanged()
  {
    ActivityTypeManager.resetTypeNames();
  }

  public void savePrefs()
  {
    havePrefs = true;
    prefsFactory.savePrefsContainer(prefsContainer);
    manager.saveActivityTypesBackup();
  }

  public void cancelFrame()
  {
    actsFrame = null;
    System.gc();
  }

  public void addActivityType(ActivityType type)
  {
    if (prefsContainer != null)
    prefsContainer.addActivityType(type);
  }


  public void showActivitiesFrame()
  {
    // Creates a frame only when none exists yet or cancelFrame has cleared it; otherwise the
    // existing frame refreshes its values.
    if (actsFrame == null)
    {actsFrame = new ActivitiesFrame(manager.getMasterFrame(), false, this, this.prefsContainer);

    }
    else
    {
      actsFrame.setValues();
    }
      actsFrame.setVisible(true);
    actsFrame.requestFocus();
  }


// Rebuilds the types from the backup file: one type per line, tab-separated
// key, nick name, active, locked and description
private ActivityType[] reconstructActivityTypes()
{
File backupFile = TimeStor.ActivityTypeBackupFile;
if (!backupFile.exists()) return null;

String backupString = FilesystemReader.readFromFile(backupFile);


// StringTokenizer skips empty tokens, so blank lines produce no entry and countTokens matches the
// number of loop passes.
StringTokenizer lineTokens = new StringTokenizer(backupString, TimeWriter.lineSep);
ActivityType[] types = new ActivityType[lineTokens.countTokens()];

int i = 0;
while (lineTokens.hasMoreTokens())
{
  String line = lineTokens.nextToken();
  StringTokenizer tabTokens = new StringTokenizer(line, "\t");

  ActivityType type = new ActivityType();
  int j = 0;
  // For example, "k1\tWork\ttrue\tfalse\tDesk work" sets key k1, nick name Work, active true,
  // locked false and that description. Fields after the fifth are ignored, and empty fields
  // between tabs are skipped, which shifts later values left.
  while (tabTokens.hasMoreTokens())
  {
    String elem = tabTokens.nextToken();
    if (elem == null) elem = "";
    switch (j)
    {
      case 0: type.setKey(elem); break;
      case 1: type.setNickName(elem); break;
      // new Boolean(String) is true only for "true", ignoring case; any other text gives false.
      case 2: type.setActive((new Boolean(elem)).booleanValue()); break;
      case 3: type.setLocked((new Boolean(elem)).booleanValue()); break;
      case 4: type.setDescription(elem); break;
    }
    j++;
  }
  types[i++] = type;
}
return types;
}


  private ActivitiesFrame actsFrame;
  private boolean havePrefs;
  private PrefsContainer prefsContainer;
  private PrefsFactory prefsFactory;

  private TimeStor manager;

  /**
   * Static handle to the container loaded in the constructor.
   */
  public static PrefsContainer prefs = null;

}
