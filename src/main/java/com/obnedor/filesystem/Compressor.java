package com.obnedor.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compresses files into a zip file. A leading prefix can be given,
 * which is stripped from each file's parent path before the entry
 * name is built.
 */
public class Compressor
{
  // A java file separator. Easy to forget, so included in this
  // class to make sure it is consistent!
  final protected static String fileSep = 
      System.getProperty("file.separator","/");
  
  /**
   * Compress a list of files to the destination (zipped) file.
   * Will compress only the external part of the File path, as given
   * in the parts parameter.
   * @param files An array of Files to compress
   * @param toFile The zipped file to write
   * @param parts The leading part of the file path to strip.
   */
  public static void compress(File[] files, File toFile, String parts) 
      throws Exception
  {
    // Set up the file output
    FileOutputStream outFile = new FileOutputStream(toFile);
    
    // Set up the zip output
    ZipOutputStream zipFile =
        new ZipOutputStream(outFile);
    // Entries are written in array order; a duplicate path gives a duplicate entry name, which
    // ZipOutputStream rejects with an exception.
    for(int i=0; i<files.length; i++)
    {
      File file = files[i];
      // Strip the given prefix from the parent path
      String fileLoc = file.getParent();
      // getParent is null for a bare file name, so such a file fails here.
      String diff = fileLoc;
      // The prefix is stripped by length only, not matched; e.g. parts "/home/a" with parent
      // "/home/a/docs" gives "/docs", and the name becomes "/docs/x.txt". A prefix as long as the
      // path or longer keeps the whole path.
      if(parts!=null && (parts.length() < diff.length()))
        diff = fileLoc.substring(parts.length(),
            diff.length());
      
      // Create a writing entry
      zipFile.putNextEntry(new ZipEntry(diff + fileSep + file.getName()));
      // Read the original
      FileInputStream srcFile = new FileInputStream(file);
      // The buffer is sized from the file's length, and a single read fills it; files over 2 GB
      // overflow the int cast.
      byte[] readMe = new byte[(int)file.length()];
      // Then write it.
      srcFile.read(readMe);
      srcFile.close();
      zipFile.write(readMe);
    }
    // Closing the zip stream writes the central directory; without it the archive is unreadable.
    zipFile.close();
    outFile.close();
  }

  /**
   * Compress a list of files to the destination (zipped) file.
   * Will throw exception if one of the objects in the list is NOT a file.
   * Will compress only the external part of the File path, as given
   * in the parts parameter.
   * @param files A list of Files to compress
   * @param toFile The zipped file to write
   * @param parts The leading part of the file path to strip.
   */
  public static void compress(List files, File toFile, String parts) 
      throws Exception
  {
    // Files are copied into an array first so the list can hold only File objects; anything else
    // fails the cast and is rethrown with a message.
    File[] array = new File[files.size()];
    try
    {
      int i = 0;
      for(java.util.Iterator it = files.iterator(); it.hasNext();)
        array[i++] = (File)it.next();
      compress(array, toFile, parts);
    }
    catch(ClassCastException cce)
    {
      throw new Exception("Error attempting to compress something that is not " +
          "a file:" + cce.getMessage());
    }
  }
}
