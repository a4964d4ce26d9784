package com.obnedor.filesystem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A very light-weight notification mechanism. If the files/file tree is
 * changed, call notifyFilesystemChanged.
 * Any class which needs to get updated with Filesystem changes must
 * add itself as a filesystem change listener.
 */
public class FilesystemChangeNotifier
{
  /**
   * Public and unsynchronized; a listener added or removed during a notify can cause a
   * ConcurrentModificationException.
   */
  public static ArrayList changeListeners = new ArrayList(16);
  
  public static void addFilesystemChangeListener(FilesystemChangeListener ls)
  {
    changeListeners.add(ls);
  }
  
  public static void removeFilesystemChangeListener(FilesystemChangeListener ls)
  {
    // Only the first match is removed if a listener was added twice.
    if(changeListeners.contains(ls))
    {
      int loc = changeListeners.indexOf(ls);
      changeListeners.remove(loc);
    }
  }
  
  public static void notifyFilesystemChanged()
  {
    for(Iterator it = changeListeners.iterator(); it.hasNext();)
    {
      FilesystemChangeListener lsnr = (FilesystemChangeListener)it.next();
      // Null entries are skipped, since add accepts null.
      if(lsnr != null)
        lsnr.filesystemChanged();
    }
  }
}
