package com.obnedor.filesystem;

/**
 * An object so that a single object [with (effectively) a single set of Monitor]
 * can coordinate all reads and writes to the System.
 */
public class SynchObject
{
  /**
   * Made eagerly, so every class shares one monitor from the first use.
   */
  private static SynchObject object = new SynchObject();
  
  public static SynchObject getObject()
  {
    return object;
  }
}
