/*
 * Runs the TimeStor time tracker's desktop side and coordinates its windows, preferences, backups,
 * imports and HTTP server. `main` builds the single instance, and the constructor shows a splash
 * screen, creates the main frame, configures `ExceptionManager` and loads preferences.
 * `completeSetup` must follow, because it creates the server and report managers that the server,
 * import and report methods rely on. Secondary windows are created on first request and then only
 * refocused while their field is non-null, and `nullMe` clears a field so the next request builds
 * a fresh window. Server state changes reach registered `ServerStateListener` objects through
 * `notifyServerIsRunning`.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.Compressor;
import com.obnedor.filesystem.FilesystemReader;
import com.obnedor.filesystem.FilesystemWriter;
import com.obnedor.helpfiles.HelpFileComponent;
import com.obnedor.helpfiles.HelpFrame;
import com.obnedor.helpfiles.MasterFrame;
import com.obnedor.httpserver.ServerHeaderManager;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.timestor.guicomponents.SplashScreen;
import com.obnedor.timestor.osspecific.StorFrameMac;
import com.obnedor.timestor.report.ReportManager;
import com.obnedor.timestor.server.LoadRequestHandler;
import com.obnedor.timestor.server.ServerStateListener;
import com.obnedor.timestor.server.StorRequestHandler;
import com.obnedor.timestor.server.StorServerManager;
import com.obnedor.timestor.user.UserManager;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
    Main class for the TimeStor application, a time tracking application.
    <p>
    This class is the central management class for the application - it
    manages the main frame, the preferences, reports, backups, the help
    frame and the HTTP server.

    @see #getInstance
    @see com.obnedor.httpserver
*/
public class TimeStor implements MasterFrame
{
   /**
    * Created in the constructor, as `StorFrameMac` on the Mac; its `getFrame()` is the parent
    * window for most dialogs shown by this class.
    */
   private StorFrame storFrame;
   private ReportManager reportManager;
   /**
    * Null until first shown; while it is non-null, `showRegisterFrame` only refocuses it, and
    * `nullMe` resets it.
    */
   private RegisterFrame regFrame;

   /**
    * Same pattern as `regFrame`: built by `createBackup`, refocused while non-null, and cleared by
    * `nullMe`.
    */
   private BackupFrame backupFrame;

   /**
    * Built during field initialisation so it can be shown first thing in the constructor. It is
    * set to null at the end of `completeSetup` and reused by `showAbout`, so null means no splash
    * or about window is currently open.
    */
   private SplashScreen splash = new SplashScreen(ImageCan.splashImage, null,
                                                  "  version " + appVersion,
                                                  ImageCan.miniFont);

   /**
    * Built lazily by `showHelpFrame` and cleared by `nullMe` when the help window passes itself
    * back.
    */
   private HelpFrame helpFrame;

   /**
       The manager of the preferences for this application.
   */
   PrefsManager prefsManager;

   /**
       A list of server state objects (implementations of the {@link ServerStateListener}
       interface). These objects should be notified when the state of the server
       has changed.
   */
   private List serverStateListeners = new ArrayList();

   /**
       Manages the HTTP server.
   */
   private StorServerManager serverManager;

   public static final String appName = "TimeStor";
   public static final String appVersion = "1.01";
   public static final String theCode = "TimeStor1";
   public static final int maxUnregisteredUsers = 1;

   /**
    * File name of the activity type backup, which sits directly in `TimeWriter.baseDir` (see
    * `ActivityTypeBackupFile`).
    */
   public static final String atBakFileName = "at.bak";

   /**
    * The order matters: the splash is shown first so each later step can report progress on it.
    * `serverManager` and `reportManager` stay null here, so `completeSetup` must run before any
    * server, import or report method is called.
    */
   public TimeStor()
   {
      splash.setVisible(true);

      splash.say(" Creating main window...");

      // requires classes that are only on the Mac
      if(StaticProperties.isMac)
         storFrame = new StorFrameMac(this);
      else
         storFrame = new StorFrame(this);

      // pass some images to the ExceptionManager so it can use them
      ExceptionManager.setExceptionFont(ImageCan.standardFont);
      ExceptionManager.setExceptionBoldFont(ImageCan.standardBoldFont);
      ExceptionManager.setExceptionFrameImage(ImageCan.warningImage);

      // `PrefsManager` receives this instance, and other methods read its static `prefs`
      // afterwards.
      splash.say(" Reading preferences...");
      prefsManager = new PrefsManager(this);

   }

   /**
    * Must be called once, right after the constructor, as `main` does. The registered front screen
    * is shown only when stored preferences exist and carry the registration flag.
    */
   public void completeSetup()
   {
      splash.say(" Initializing server...");
      serverManager = new StorServerManager();
      reportManager = new ReportManager(this);

      // show the front screen of the program
      if(prefsManager.hasPrefs() && PrefsManager.prefs.programIsRegistered())
         storFrame.handleProgramIsRegistered();
      storFrame.getFrame().setVisible(true);

      // After the goodbye the field is nulled, so a later `showAbout` builds a new about screen
      // instead of refocusing this one.
      splash.sayGoodbye();
      splash = null;
   }


////////// basic loading/reading of files stuff:

   /**
       Lets the user pick a user time file and reads it in a
       separate thread.
   */
   public void importTimeFile()
   {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setDialogTitle("Import user time file...");
      int returnVal = chooser.showOpenDialog(storFrame.getFrame());
      // A cancelled or failed dialog leaves everything unchanged.
      if(returnVal != JFileChooser.APPROVE_OPTION)
         return;

      // get the user-selected file to load
      File importFile = chooser.getSelectedFile();

      FilesystemReader.readFromFile(importFile);

      // The file is handed to a `TimeFileReaderThread`, so this method returns before the import
      // has finished.
      TimeFileReaderThread thread = new TimeFileReaderThread(importFile, this);
      thread.start();
   }

   /**
    * Runs a `LoadRequestHandler` against the server manager's preferences container and classifies
    * the reply by its status line prefix. A null reply or a 500 shows an error, a 401 reports the
    * rejected credentials, and a 200 shows a success dialog. Any other reply shows nothing, and a
    * thrown exception is reported instead. This needs `completeSetup` to have created
    * `serverManager`.
    */
   public void loadImportedFiles(ServerRequestEnvironment env)
   {
      StorRequestHandler handler = new LoadRequestHandler();
      try
      {
         String response = handler.performAction(env,
                                                 serverManager.getPrefsContainer());

         if(response == null ||
            response.startsWith(ServerHeaderManager.getSampleHeaderLine("500")))
         {
            ExceptionManager.showException("Error importing the user time file.");
         }
         else if(response.startsWith(ServerHeaderManager.getSampleHeaderLine("401")))
         {
            StringBuffer s = new StringBuffer();
            s.append("The username/password combination (");
            s.append(env.getAuthorizationName());
            s.append(", ");
            s.append(env.getAuthorizationPassword());
            s.append(") was not recognized as valid by this server. ");
            s.append("The times could not be loaded.");
            ExceptionManager.showException(s.toString());
         }
         // else login was successful!
         else if(response.startsWith(ServerHeaderManager.getSampleHeaderLine("200")))
         {
            JOptionPane.showMessageDialog(storFrame.getFrame(),
                                          "Times successfully loaded",
                                          "Done",
                                          JOptionPane.INFORMATION_MESSAGE);
         }
      }
      catch(Exception e)
      {
         ExceptionManager.showException("Error importing the user time file.", e);
      }
   }

   public void addActivityType(ActivityType type)
   {
      prefsManager.addActivityType(type);
   }


//////////// BACKUP METHODS


   /**
       Backup the data files and the activity type backup file into backupFile.
       @see com.obnedor.filesystem.Compressor
   */
   public void performBackup(File backupFile)
   {
      // the files we want to compress
      List compressList = new ArrayList();

      // Collects files from the data directory two levels deep. For each year directory it takes
      // `yearDir/monthDir/file` entries and also the plain files directly inside `yearDir`. It
      // then adds any top-level file whose name ends with the activity backup name.
      File timeWriterDir = new File(TimeWriter.baseDir);

      // folders (directories) in the "data" folder are years
      File yearArray[] = timeWriterDir.listFiles(new FileFilter(){
         public boolean accept(File pathname){
            if(pathname.isDirectory())
               return true;
            return false;}});
      // `listFiles` returns null when the data directory is missing or is not a directory. An
      // existing but empty directory gives an empty array instead, so the backup still goes ahead.
      if(yearArray == null)
      {
         ExceptionManager.showException("Cannot perform backup; no data exists yet.");
         return;
      }

      // folders inside "year" folders are "months"
      for(int i = 0; i < yearArray.length; i++)
      {
         File yearDir = yearArray[i];
         File monthArray[] = yearDir.listFiles(new FileFilter(){
            public boolean accept(File pathname){
               if(pathname.isDirectory())
                  return true;
               return false;}});
         // for each month folder, get the files out and
         // add them to the compressList
         for(int j = 0; j < monthArray.length; j++)
         {
            File fileArray[] = monthArray[j].listFiles(new FileFilter(){
               public boolean accept(File pathname){
                  if(pathname.isFile())
                     return true;
                  return false;}});
            for(int k = 0; k < fileArray.length; k++)
            {
               compressList.add(fileArray[k]);
            }
         }
         // add files in the "year" directory as well
         File fileArray[] = yearDir.listFiles(new FileFilter(){
            public boolean accept(File pathname){
               if(!pathname.isDirectory())
                  return true;
               return false;}});
         for(int j = 0; j < fileArray.length; j++)
         {
            compressList.add(fileArray[j]);
         }
      }

      // add the activity type backup file to the backup
      File activityBackupFileArray[] = timeWriterDir.listFiles(new FileFilter(){
         public boolean accept(File pathname){
            if(pathname.getName().endsWith(ActivityTypeBackupFile.getName()))
               return true;
            return false;}});
      for(int i = 0; i < activityBackupFileArray.length; i++)
      {
         compressList.add(activityBackupFileArray[i]);
      }

      // go ahead and compress the files
      try
      {
         // A compression failure is only shown to the user, so the caller receives no sign that
         // the backup failed.
         Compressor.compress(compressList, backupFile, TimeWriter.saveToDirPath);
      }
      catch(Exception e)
      {
         ExceptionManager.showException("Compression error", e);
      }
   }

   /**
    * Opens the backup window on the first call and only refocuses it while it stays open.
    */
   protected void createBackup()
   {
      if(backupFrame==null)
      {
         backupFrame = new BackupFrame(this);
         backupFrame.showSelf();
      }
      else
      {
         backupFrame.requestFocus();
      }
   }

   /**
    * Restoring is off until a dialog or the verification result turns it on. Overwriting is on
    * unless the user picks the keep-existing option.
    */
   protected void importBackup()
   {
      boolean doRestore = false;
      boolean overwriteExisting = true;

      // The chooser starts in the process's working directory, and only files can be selected.
      JFileChooser chooser = new JFileChooser(".");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setDialogTitle("Select Backup File to Import");

      chooser.setApproveButtonText("Select");

      int choice = chooser.showOpenDialog(storFrame);
      if (choice != JFileChooser.APPROVE_OPTION)
         return;

      File backupFile = chooser.getSelectedFile();

      BackupImporter importer = new BackupImporter(backupFile);

      int confirm;
      try
      {
         // `verifyBackup` reports how much of the backup already exists here. If it throws,
         // nothing is imported.
         confirm = importer.verifyBackup();
      }
      catch(Exception e)
      {
         ExceptionManager.showException("Error trying restore file "+backupFile, e);
         return;
      }

      // all of the data in the backup file already exists on this machine
      if(confirm==BackupImporter.OVERWRITE_ALL)
      {
         JOptionPane optionPane = new JOptionPane(
            "All of data contained within the backup file\n" +
            "already exists on your system.\n" +
            "If you continue restoring the backup,\n" +
            "all of your existing data will be overwritten.\n" +
            "Is this what you want to do?",
            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            JDialog dialog = optionPane.createDialog(storFrame, "Confirm Overwrite Data");
            dialog.show();
            // `getValue` is null when the dialog is closed without a button press, and that case
            // aborts the restore.
            Object resultObject = optionPane.getValue();
            if(resultObject == null)
            {
               return;
            }
            try
            {
               // A value that is not an `Integer` makes the cast throw; the catch reports it and
               // `doRestore` stays false.
               int resultInt = ((Integer)resultObject).intValue();
               if(resultInt == JOptionPane.YES_OPTION)
               {
                  doRestore = true;
               }
            }
            catch(Exception e)
            {
               ExceptionManager.showException(
                  "Unable to restore backup file "+backupFile.getName(), e);
            }
      }
      // some of the data in the backup file needs to be overwritten
      else if(confirm==BackupImporter.OVERWRITE_SOME)
      {
         // The three strings serve as selection values, so the dialog presents them as a choice
         // list. Their array positions are what the branches below test.
         final Object[] options = {"Cancel this operation altogether",
                                   "Don't overwrite existing data; restore other backed-up data",
                                   "Overwrite all existing data"};
         JOptionPane optionPane = new JOptionPane(
            "Some of the data contained within the backup file already\n" +
            "exists on your system. If you continue restoring the backup,\n" +
            "some of your existing data will be overwritten.\n" +
            "What would you like to do?",
            JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            optionPane.setSelectionValues(options);
            JDialog dialog = optionPane.createDialog(storFrame, "Confirm Overwrite Data");
            dialog.show();
            // `getInputValue` returns the chosen element itself, so the `==` tests against
            // `options` rely on object identity. Picking "Don't overwrite" gives `doRestore` true
            // and `overwriteExisting` false.
            Object resultObject = optionPane.getInputValue();

            if(resultObject == null)
            {
               return;
            }
            else if(resultObject == options[2])
            {
               doRestore = true;
            }
            else if(resultObject == options[1])
            {
               doRestore = true;
               overwriteExisting = false;
            }
            else if(resultObject == options[0])
            {
               doRestore = false;
            }
      }
      // backup file is <em>new</em> to this machine; no overwriting necessary
      else if(confirm==BackupImporter.OVERWRITE_NONE)
      {
         // With nothing to clash, the default `overwriteExisting` of true has no effect. A
         // `confirm` value matching none of the three constants leaves `doRestore` false, so
         // nothing is imported.
         doRestore = true;
      }

      if(doRestore)
      {
         try
         {
            importer.importBackup(overwriteExisting);
            // Users are reloaded right after a successful import so the restored data takes
            // effect; if the import throws, this reload is skipped.
            StorInfo.loadUsers(true);
         }
         catch(Exception e)
         {
            ExceptionManager.showException(
               "Unable to import backup file: "+backupFile.getName(), e);
         }
      }
   }


////////// accessing other windows/frames:

   public void showReportFrame()
   {
      reportManager.showReportFrame();
   }

   public void showActivitiesFrame()
   {
      prefsManager.showActivitiesFrame();
   }

   public void showUsersFrame()
   {
       UserManager.showUserFrame();
   }

   /**
    * `typeOfLog` is passed through unchanged to the server manager, which must exist first.
    */
   public void showWebServerLog(int typeOfLog)
   {
      serverManager.showServerLog(typeOfLog);
   }

   public void showServerPrefsFrame()
   {
      serverManager.showPrefsFrame();
   }

   /**
    * A non-null `splash` means an about or splash window is already open, so it is refocused
    * instead of duplicated. The version line gets a suffix: when registered to N it reads "
    * version 1.01, registered to N", otherwise "  version 1.01, UNREGISTERED".
    */
   public void showAbout()
   {
      if(splash==null)
      {
         String s = "";
         if(PrefsManager.prefs.programIsRegistered())
         {
            s=", registered to "+PrefsManager.prefs.getRegisteredName();
         }
         else
         {
            s=", UNREGISTERED";
         }

         splash = new SplashScreen(ImageCan.splashImage, null,
                                                  "  version " + appVersion+s,
                                                  ImageCan.miniFont,
                                                  -1, -1, -1, -1, true);
         splash.setVisible(true);
         // After this the screen has a reference to this manager. `nullMe` clears `splash` when
         // handed a `SplashScreen`, and the next call then builds a fresh one.
         splash.setManager(this);
      }
      else
      {
         splash.requestFocus();
      }
   }

   public void showRegisterFrame()
   {
      if(regFrame==null)
      {
         regFrame = new RegisterFrame(this);
         regFrame.setVisible(true);
      }
      else
      {
         regFrame.requestFocus();
      }
   }

   /**
    * Builds the help frame once and shows a wait cursor on the main frame while it is being built.
    */
   public void showHelpFrame()
   {
      if(helpFrame==null)
      {
         storFrame.getFrame().setCursor(Cursor.WAIT_CURSOR);

         // Six tabs, each naming an HTML resource under `help/`. The HTML is fetched through
         // `ImageCan.resGetter` whenever `getHtmlString` is called.
         HelpFileComponent[] c =
         {
            new HelpFileComponent()
            {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/generaluse.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "General Use";
               }
               public String getToolTipText()
               {
                  return "About this program, and how to use it";
               }
             },new HelpFileComponent()
             {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/clientproject.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "Activity Settings";
               }
               public String getToolTipText()
               {
                  return "How to set information about the current client or project";
               }
             },new HelpFileComponent()
             {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/users.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "Manging Users";
               }
               public String getToolTipText()
               {
                  return "How to create and manage user accouts";
               }
             },new HelpFileComponent()
             {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/register.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "Registration";
               }
               public String getToolTipText()
               {
                  return "How to register this program";
               }
             },new HelpFileComponent()
             {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/reports.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "Reports";
               }
               public String getToolTipText()
               {
                  return "How to run reports";
               }
             },new HelpFileComponent()
             {
               public Icon getIcon() { return null; }
               public String getHtmlFileName(){ return "help/server.html"; }
               public String getHtmlString() { return ImageCan.resGetter.getHtmlString(getHtmlFileName()); }
               public int getType(){return 1;}
               public String getTabTitle()
               {
                  return "Server Settings";
               }
               public String getToolTipText()
               {
                  return "How to configure and run the Web server";
               }
             }
         };

         helpFrame = new HelpFrame(c, ImageCan.helpImage, appName+" Help", this);
         helpFrame.setVisible(true);

         // The cursor is restored only on this normal path; an exception while building the tabs
         // would leave the wait cursor showing.
         storFrame.getFrame().setCursor(Cursor.DEFAULT_CURSOR);

      }
      else
      {
         helpFrame.requestFocus();
      }
   }


////////// server methods, to be called by other classes or UI components

   /**
       Starts or stops the operation of the TimeStor HTTP server.
   */
   public void runServer(boolean go)
   {
      // `true` starts the server and `false` stops it; `serverManager` must already exist.
      if(go)
         serverManager.startServer();
      else
         serverManager.stopServer();
   }

   /**
       Notify listeners that the state of the server has
       changed between running/not running.
   */
   public void notifyServerIsRunning(boolean isRunning, int thePort)
   {
      // Listeners are notified in the order they were registered.
      Iterator it = serverStateListeners.iterator();
      while(it.hasNext())
      {
         ServerStateListener current = (ServerStateListener)it.next();

         // The port is set before the running flag, so a listener reacting to "running" already
         // sees the new port. On a stop the last port is left untouched.
         if(isRunning) current.setPort(thePort);
         current.serverIsRunning(isRunning);
      }
   }

   /**
       Add a listener that will get notified when the state
       of the server changes.
   */
   public void addServerStateListener(ServerStateListener listener)
   {
      // The list accepts duplicates, and a listener added twice is notified twice.
      serverStateListeners.add(listener);
   }

   /**
       Remove a server state listener.
   */
   public void removeServerStateListener(ServerStateListener listener)
   {
      // `remove` drops only the first matching entry.
      serverStateListeners.remove(listener);
   }

   /**
    * Lets the help framework, which receives this object as a `MasterFrame`, parent its windows on
    * the main frame.
    */
   public JFrame getMasterFrame()
   {
      return storFrame.getFrame();
   }


///////// handling of registration, prefs, etc:

   public void handleProgramIsRegistered(String name, String code)
   {
      // Updates the main frame first, then records the flag, name and code in the shared
      // preferences, and saves them at once so the registration persists.
      storFrame.handleProgramIsRegistered();
      PrefsManager.prefs.setProgramIsRegistered(true);
      PrefsManager.prefs.setRegisteredName(name);
      PrefsManager.prefs.setRegisteredCode(code);
      savePrefs();
   }

   public void savePrefs()
   {
      prefsManager.savePrefs();
   }

   public boolean isRegistered()
   {
      return PrefsManager.prefs.programIsRegistered();
   }


//////// saving/printing/exporting methods:


   /**
       Export the activity types by copying their backup file
       into the chosen directory.
   */
   public void exportActivities()
   {
      // Copies the activity backup file, under its own name, into the directory the user picks. A
      // cancelled dialog does nothing.
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = chooser.showSaveDialog(storFrame.getFrame());
      if(returnVal != JFileChooser.APPROVE_OPTION) return;
      File file = chooser.getSelectedFile();
      try
      {
         FilesystemWriter.copyFile(ActivityTypeBackupFile,
                                   new File(file, ActivityTypeBackupFile.getName()));
      }
      catch(Exception e)
      {
         ExceptionManager.showException("Unable to export activities", e);
      }
   }

   /**
       Save spare copy of activity types.
   */
   public void saveActivityTypesBackup()
   {
       // grab the activity types; these will be written out below
       ActivityType[] typesArray = PrefsManager.prefs.getActivityTypes();

       // one tab-separated line per activity type
       StringBuffer sb = new StringBuffer(256);
       for(int i = 0; i < typesArray.length; i++)
       {
          ActivityType type = typesArray[i];
          // Each line holds key, nickname, active, locked and description in that order. For
          // example, a type with key K, nickname N, active true, locked false and description D
          // becomes "K\tN\ttrue\tfalse\tD".
          sb.append(type.getKey()+"\t"+type.getNickName());
          sb.append("\t"+type.isActive()+"\t"+type.isLocked());
          sb.append("\t"+type.getDescription());
          // The separator goes between lines only, so the last line has no trailing line break and
          // an empty type array writes an empty file.
          if(i!=typesArray.length-1)
             sb.append(TimeWriter.lineSep);
       }

       // write the actual file
       try
       {
         // Write failures are shown to the user and not rethrown.
         FilesystemWriter.writeToFile(ActivityTypeBackupFile, sb.toString());
       }
       catch(Exception e)
       {
          ExceptionManager.showException("There was a problem writing a backup file", e);
       }
   }

///////// others :

   public void nullMe(Object ref)
   {
      // Clears whichever cached window field matches the runtime type of `ref`, so the matching
      // show method builds that window again next time. References of any other type change
      // nothing.
      if( ref instanceof RegisterFrame)
      {
         regFrame = null;
      }
      else if(ref instanceof SplashScreen)
      {
         splash = null;
      }
      else if(ref instanceof HelpFrame)
      {
         helpFrame = null;
      }
      else if(ref instanceof RegisterFrame)
      {
         regFrame = null;
      }
      else if(ref instanceof BackupFrame)
      {
         backupFrame = null;
      }
      // Asks the JVM to collect garbage once the window reference has been dropped.
      System.gc();
   }

////////// constants:

   public static final File ActivityTypeBackupFile =
      new File(TimeWriter.baseDir, atBakFileName);

////////// main() stuff; static stuff

   /**
       A single reference is kept to this application. The object
       can be gotten through the getInstance() method.
       @see #getInstance()
   */
   private static TimeStor instance;

   /**
       The time file extension for this program.
   */
   public static final String timeFileExt = ".tms";

   /**
       Starts the application. Doesn't take any command-line arguments.
   */
   public static void main(String[] args)
   {
      // `instance` is assigned only after the constructor returns, so `getInstance` yields null
      // during construction but already works while `completeSetup` runs.
      instance = new TimeStor();
      instance.completeSetup();
   }

    /**
        Return the single instance that this class has created.
    */
    public static TimeStor getInstance()
    {
        // Null until `main` has run the constructor.
        return instance;
    }

    public static void makeComponentConform(Component comp)
    {
        // Gives a component the application's small font and dark grey text colour.
        comp.setFont(ImageCan.miniFont);
        comp.setForeground(ImageCan.darkGreyColor);
    }

}
