package com.obnedor.filesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Class to correctly read!
 */
public class FilesystemReader
{
  /**
   * Will do a read off the designated file, synchronized with other
   * filesystem reads and writes.
   * @param file The file to read
   * @return The read string
   */
  public static String readFromFile(File file)
  {
    StringBuffer sb = new StringBuffer();
    // The shared lock keeps the read from overlapping writes made through FileMover and
    // FilesystemWriter.
    synchronized(SynchObject.getObject())
    {
      try
      {
        // Read in the platform charset, the one FilesystemWriter writes in.
        BufferedReader in = 
          new BufferedReader(new FileReader(file));
        long fileSize = file.length();
        // The cast to int may truncate the initial capacity for very large files
        sb = new StringBuffer((int)fileSize);
        int nextChar = -1;
        while((nextChar = in.read()) >= 0)
          sb.append((char)nextChar);
        in.close();
      }
      catch (IOException e)
      {
        // Ignore; a file that cannot be read gives what was read of it, or an empty string.
      }
    }
    return sb.toString();
  }
}
