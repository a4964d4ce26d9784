package com.obnedor.filesystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class to correctly write!
 */
public class FilesystemWriter
{
  /**
   * Will do a write to the designated file, synchronized with other
   * filesystem reads and writes.
   * @param file The file to write to
   * @param text The written text
   */
  public static void writeToFile(File file, String text)
    throws Exception
  {
    synchronized(SynchObject.getObject())
    {
      try
      {
        // A file with no parent directory gives null here and is written where it stands.
        File parent = file.getParentFile();
        if(parent != null && !parent.exists())
          parent.mkdirs();
        // createNewFile returns true only if the file did not already exist; it is noted before
        // FileWriter makes the file.
        boolean fileWritten = file.createNewFile();
        OutputStreamWriter out = new FileWriter(file); 
        PrintWriter pw = new PrintWriter(out);
        // Closing bw flushes through pw down to out; the later closes do no harm.
        BufferedWriter bw = new BufferedWriter(pw);
        bw.write(text);
        bw.close();
        out.close();
        pw.close();
        // Only notify when a new file was created.
        if(fileWritten)
          FilesystemChangeNotifier.notifyFilesystemChanged();
      }
      catch (Exception e)
      {
        throw e;
      }
    }
  }
  
  /**
   * Will copy one file to another.
   */
  public static void copyFile(File src, File dest)
    throws Exception
  {
    synchronized(SynchObject.getObject())
    {
      // The source is checked inside the lock so it cannot vanish between the check and the copy.
      if(!src.exists())
        throw new Exception("The original file could not be found.");
      // Else, will clobber!
      try
      {
        File parent = dest.getParentFile();
        if(parent != null && !parent.exists())
          parent.mkdirs();
        // Any existing dest is overwritten; no listeners are notified.
        dest.createNewFile();
        InputStream in = new FileInputStream(src);
        BufferedInputStream br = new BufferedInputStream(in);
        OutputStream out = new FileOutputStream(dest); 
        BufferedOutputStream bw = new BufferedOutputStream(out);
        int nextChar = -1;
        while((nextChar=in.read())!=-1)
          bw.write(nextChar);
        bw.close();
        out.close();
        br.close();
        in.close();
      }
      catch (Exception e)
      {
        throw new Exception("Unable to copy file: " + e.getMessage());
      }
    }
  }
  
  /**
   * Makes sure the appropriate directories exist with the
   * given filepath.
   */
  public static void makeDirectory(File file, boolean recursive)
    throws Exception
  {
    // Only act and notify if there is an actual change!
    if((file != null) && !file.exists())
    {
      synchronized(SynchObject.getObject())
      {
        try
        {
          if(recursive)
            file.mkdirs();
          else
            file.mkdir();
          FilesystemChangeNotifier.notifyFilesystemChanged();
        }
        catch (Exception e)
        {
          throw e;
        }
      }
    }
  }
}
