package com.obnedor.exception;

import java.awt.Font;
import java.awt.Image;

/**
 * A class to manage exceptions in our Gui.
 */
public class ExceptionManager
{
  /**
   * Count of frames shown and not yet closed; it sets each new frame's offset.
   */
  private static int numExceptions = 0;
  /**
   * At most four frames are open at once; any more are dropped silently, not queued.
   */
  private static int limit = 4;

  static Font exceptionFont;
  static Font exceptionBoldFont;
  /**
   * Fonts and the icon are read when a frame is built, so setters must run before the first
   * showException call.
   */
  static Font exPtFont = new Font("Dialog", Font.BOLD, 56);
  static Image exceptionFrameImage;
  
  
  public static void setExceptionFont(Font font)
  {
    ExceptionManager.exceptionFont = font;
  }

  public static void setExceptionBoldFont(Font font)
  {
    ExceptionManager.exceptionBoldFont = font;
  }
  
  public static void setExceptionFrameImage(Image img)
  {
    ExceptionManager.exceptionFrameImage = img;
  }
  
  /**
   * Will only show the given exception if the number
   * already being displayed is less than some limit. Shows the
   * message exactly as the exception, with no additional description.
   * Note: exceptions are offset so the user can see if many occurred.
   * @param e The exception to report
   */
  public static void showException(Exception e)
  {
    if(numExceptions < limit)
    {
      // The offset grows 20 pixels per open frame, so the fourth sits 60 pixels past the first.
      new ExceptionFrame(e.getMessage(), e, numExceptions * 20);
      numExceptions++;
    }
  }
  
  /**
   * Will only show the given exception if the number
   * already being displayed is less than some limit.
   * The exception will only show text (no prefix).
   * Note: exceptions are offset so the user can see if many occurred.
   * @param text The description of the exception
   */
  public static void showException(String text)
  {
    if(numExceptions < limit)
    {
      new ExceptionFrame(text, numExceptions * 20);
      numExceptions++;
    }
  }
  
  /**
   * Will only show the given exception if the number
   * already being displayed is less than some limit.
   * Note: exceptions are offset so the user can see if many occurred.
   * @param text The description of the exception
   * @param e The exception to report
   */
  public static void showException(String text, Exception e)
  {
    if(numExceptions < limit)
    {
      new ExceptionFrame(text, e, numExceptions * 20);
      numExceptions++;
    }
  }
  
  public static void reduceException()
  {
    // Never goes below zero, even with surplus calls.
    if(numExceptions > 0)
      numExceptions--;
  }
}
