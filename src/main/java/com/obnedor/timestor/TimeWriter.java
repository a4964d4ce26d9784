package com.obnedor.timestor;

import com.obnedor.filesystem.FilesystemWriter;

import java.io.File;

public class TimeWriter
{
   /**
    * Built from the user's home, giving for example ~/Library/Preferences/Timestor/ on every
    * platform, not only the Mac.
    */
   public static final String fileSep = System.getProperty("file.separator", "/");
   public static final String lineSep = System.getProperty("line.separator", "\n");

   /**
      Directory where everything is saved.
   */
   public static final File saveToDir = new File(
      System.getProperty("user.home", "."), "Library"+fileSep+"Preferences"+fileSep+"Timestor");

   /**
      Ending with a file sep, shows where everything is saved.
   */
   public static final String saveToDirPath = saveToDir.getAbsolutePath()+fileSep;

   public static final String dirNameOld = "archive";
   public static final String dirName = "data";

   /*
      Path to the old base dir.
   */
   public static final String baseDirOld = saveToDirPath+dirNameOld+fileSep;

   /*
      The directory where time files are stored. It's nested inside the
      Preferences folder.
   */
   public static final String baseDir = saveToDirPath+dirName+fileSep;

   private TimeWriter timeWriter;

   public TimeWriter()
   {

   }

   public boolean existsCurrentDay(DayEntity entity)
   {
      // Assumes getDirectoryName ends with a separator, since the file name is appended to it
      // directly.
      return new File(baseDir + entity.getDirectoryName()+entity.getFileName()).exists();
   }

   /**
      This method writes the contents of this object to the appropriate file
      on disk.
   */
   public void writeToFile(DayEntity entity) throws Exception
   {
      StringBuffer mainBuffer = new StringBuffer(512);
      String fileName = entity.getFileName();
      String path = baseDir + entity.getDirectoryName();
      File file = new File(path + fileName);

      File directory = new File(path);
      if(!directory.exists())
      {
         try
         {
            FilesystemWriter.makeDirectory(directory, true);
         }
         catch(Exception e)
         {
            // Only the message of the cause is kept; its stack trace is dropped.
            throw new Exception("Unable to create directory "+directory+": "+e.getMessage());
         }
      }

      try
      {
         //save the file in XML

         //version and the DTD location (pretty static for now)
         mainBuffer.append("<?xml version=\"1.0\"?>"+lineSep);
         mainBuffer.append("<!DOCTYPE DayTime:Day SYSTEM \"timetracker.dtd\">"+lineSep);


         //append the actual day entity
         mainBuffer.append(entity.toXml());

         FilesystemWriter.writeToFile(file, mainBuffer.toString());
      }
      catch(Exception fe)
      {
         throw fe;
      }
   }

   /**
      Make sure that the base directory exists.
   */
   public static void resetBaseDir()
   {
      createBaseDir();
   }

   /**
      Make sure that the base directory and all of its parent
      directories exist, creating any that are missing.
   */
   public static void createBaseDir()
   {
      // mkdirs creates all missing parents, and its result is ignored, so a failure shows up only
      // on a later write.
      File f1 = new File(TimeWriter.baseDir);
      if(!f1.exists())f1.mkdirs();
   }
}
