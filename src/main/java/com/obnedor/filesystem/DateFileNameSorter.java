package com.obnedor.filesystem;

import java.io.File;

public class DateFileNameSorter {

  /**
   * The body is empty, so the array is left in the order it was passed.
   */
  public static void sort(File[] files) {
  }
}
