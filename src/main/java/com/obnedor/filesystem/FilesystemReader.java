package com.obnedor.filesystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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
    StringBuffer sb = null;
    // The shared lock keeps the read from overlapping writes made through FileMover and
    // FilesystemWriter.
    synchronized(SynchObject.getObject())
    {
      try
      {
        BufferedInputStream in = 
          new BufferedInputStream(new FileInputStream(file));
        long fileSize = file.length();
        // The cast to int may truncate the initial capacity for very large files
        sb = new StringBuffer((int)fileSize);
        int nextChar = -1;
        // Each byte becomes one char, so multi-byte text is not decoded.
        while((nextChar = in.read()) >= 0)
          sb.append((char)nextChar);
        in.close();
      }
      catch (IOException e)
      {
        // Ignore.
      }
    }
    // The StringBuffer is made before the read loop, so a missing file hits an IOException first,
    // leaves sb null, and this line then throws a NullPointerException.
    return sb.toString();
  }
}
