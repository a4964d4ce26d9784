package com.obnedor.filesystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover
{
  private File[] files;
  private File toDirectory;
  
  /**
   * Constructor taking no arguments. Set the information
   * (the files to be moved and the destination directory)
   * separately.
   */
  public FileMover()
  {
  }
  
  /**
   * Constructor taking and array of files to be moved;
   * destination directory must be separately defined.
   */
  public FileMover(File[] files)
  {
    this.files = files;
  }
  
  /**
   * Set the files to be moved
   */
  public void setFiles(File[] files)
  {
    this.files = files;
  }
  
  /**
   * Set the destination directory of where to move that files
   */
  public void setToDirectory(File directory)
  {
    this.toDirectory = directory;
  }
  
  /**
   * Will actually delete the old files!!!! As well as write them
   * to a different directory.
   */
  public void moveFiles() throws Exception
  {
    try
    {
      moveFiles(true);
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }
  
  /**
   * Will actually delete the old files!!!! As well as write them
   * to the new directory. Will make the files readonly depending
   * on the setting readOnly.
   */
  public void moveFiles(boolean readOnly) throws Exception
  {
    boolean successful = false;
    File current = null;
    // All these must be wrapped, so that no one attempts to 
    // read OR write while another member is writing!
    synchronized(SynchObject.getObject())
    {
      int i = 0;
      // A file that does not exist is skipped and does not count as a failure.
      while(i < files.length)
      {
        // Reset for each file, so after the loop it only reflects the last one; any write error
        // throws and leaves the loop.
        successful = true;
        current = files[i];
        if(current.exists())
        {
          try
          {
            if(!toDirectory.exists())
              toDirectory.mkdirs();
            File writeMe = new File(toDirectory, current.getName());
            // FileOutputStream replaces an existing target of the same name.
            writeMe.createNewFile();
            
            InputStream in = new FileInputStream(current);
            BufferedInputStream br = new BufferedInputStream(in);
            
            OutputStream out = new FileOutputStream(writeMe); 
            BufferedOutputStream bw = new BufferedOutputStream(out);
            int nextChar = -1;
            // Reads through the FileInputStream rather than br, so the copy runs byte by byte.
            while((nextChar=in.read())!=-1)
              bw.write(nextChar);
            bw.close();
            out.close();
            br.close();
            in.close();
            // The copy is marked read-only only after every stream is closed.
            if(readOnly)
              writeMe.setReadOnly();
            // Now delete the old one...
            current.delete();
          }
          catch (Exception e)
          {
            // If we were unable to read OR write, this exception should be passed to the user
            throw new Exception("Unable to write : " + current.getName() + 
                "; " + e.getMessage());
          }
        }
        i++;
      }
      // Delete the source directory; this only succeeds if it is now empty.
      if(successful && (current != null))
        current.getParentFile().delete();
      // VERY IMPORTANT: notify all registered FilesystemChangeListeners!!!!
      FilesystemChangeNotifier.notifyFilesystemChanged();
    }
  }
}
