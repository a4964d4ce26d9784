package com.obnedor.filesystem;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Class to get image and HTML resources from an external jar file.
 */
public class JarResourceGetter
{
  private Map imgSizes = new HashMap();
  private Map htmlSizes = new HashMap();
  private Map imgContents = new HashMap();
  private Map htmlContents = new HashMap();
  private String jarFileName;
  
  public JarResourceGetter(String jarName) throws Exception
  {
    this.jarFileName = jarName;
    init();
  }
  
  public boolean isImage(String resourceName)
  {
    // A null name throws here, before the null check.
    String lowerName = resourceName.toLowerCase();
    if(lowerName!=null && ((lowerName.endsWith(".gif")) ||
       (lowerName.endsWith(".jpg")) || (lowerName.endsWith(".png"))))
      return true;
    return false;
  }
  
  public boolean isHtml(String resourceName)
  {
    String lowerName = resourceName.toLowerCase();
    if(lowerName!=null && ((lowerName.endsWith(".htm")) || (lowerName.endsWith(".html"))))
      return true;
    return false;
  }
  
  public Image getImage(String imgName)
  {
    // A name not in the map gives createImage a null array.
    return Toolkit.getDefaultToolkit().createImage((byte[])
        imgContents.get(imgName));
  }
  
  public String getHtmlString(String htmlName)
  {
    byte[] data = (byte[])htmlContents.get(htmlName);
    // Decoded with the platform charset; an unknown name throws a NullPointerException.
    return new String(data);
  }
  
  // All private methods now
  private void init() throws Exception
  {
    // First read: collect the sizes of the image and html entries,
    // since the zip stream may not know them.
    ZipFile jarFile = new ZipFile(jarFileName);
    // The first pass reads the central directory, where sizes are known.
    Enumeration entries = jarFile.entries();
    while(entries.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry)entries.nextElement();
      // Only .gif, .jpg and .png images and .htm/.html pages are kept
      if(isImage(entry.getName()))
        imgSizes.put(entry.getName(), new Integer((int)entry.getSize()));
      else if(isHtml(entry.getName()))
        htmlSizes.put(entry.getName(), new Integer((int)entry.getSize()));
    }
    jarFile.close();
    
    // 2nd read
    FileInputStream fin = new FileInputStream(jarFileName);
    BufferedInputStream bis = new BufferedInputStream(fin);
    ZipInputStream zis = new ZipInputStream(bis);
    ZipEntry ze = null;
    
    while ((ze = zis.getNextEntry()) != null) {
      if (ze.isDirectory())
        continue;
      // A streamed entry that uses a data descriptor reports -1 until it is read, so the sizes
      // from the first pass are used instead.
      int size = (int)ze.getSize();
      // -1 means unknown size
      if (size == -1) {
        if(isImage(ze.getName()))
          size = ((Integer)imgSizes.get(ze.getName())).intValue();
        else if(isHtml(ze.getName()))
          size = ((Integer)htmlSizes.get(ze.getName())).intValue();
        else
          continue;
      }
      byte b[] = new byte[size];
      int rb = 0;
      int chunk = 0;
      // read may return fewer bytes than asked, so this loops until the buffer is full or the
      // stream ends.
      while ((size - rb) > 0) {
         chunk = zis.read(b,rb,size - rb);
         if (chunk == -1) {
            break;
         }
         rb += chunk;
      }
      // Store the bytes of images and html pages by entry name
      if(isImage(ze.getName()))
        imgContents.put(ze.getName(), b);
      else if(isHtml(ze.getName()))
        htmlContents.put(ze.getName(), b);
    }
    zis.close();
  }
}
