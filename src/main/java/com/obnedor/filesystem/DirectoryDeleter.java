package com.obnedor.filesystem;

import java.io.File;

/**
 * Deletes a directory with everything in it.
 */
public class DirectoryDeleter
{
  public static void deleteDirectory(File directory) throws Exception
  {
    // listFiles returns null for a non-directory or on an I/O error; the loop guard skips that
    // case.
    File[] files = directory.listFiles();
    for(int i = 0; files != null && i < files.length; i++)
    {
      // Subdirectories are emptied and removed first, so only plain files remain for FileDeleter.
      if(files[i].isDirectory())
        deleteDirectory(files[i]);
    }
    // FileDeleter removes the files that are left, then their directory
    new FileDeleter(directory.listFiles()).deleteFiles();
    directory.delete();
  }
}
