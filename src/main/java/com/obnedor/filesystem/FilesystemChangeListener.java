package com.obnedor.filesystem;

/**
 * Simple interface that certain classes implements. This allows
 * the FilesystemChangeNotifier to call these methods even though
 * it has no access to the object.
 */
public interface FilesystemChangeListener
{
  /**
   * Called when the filesystem has changed.
   */
  public void filesystemChanged();
}
