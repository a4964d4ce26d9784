/*
 * Starts the program in a fresh home with no data at all and checks what a first start shows.
 */
package com.obnedor.timestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1: a first start, with no saved prefs.
 */
public class StartTest
{
   @BeforeClass
   public static void setUp() throws Exception
   {
      RunningProgram.freshHome();
   }

   @Test
   public void firstStartShowsTheMainWindowAndTheActivityTypes() throws Exception
   {
      JFrame main = RunningProgram.start().getMasterFrame();

      assertTrue(main.isShowing());
      // button throws an AssertionError when no button has this text, so these two calls are
      // themselves the checks.
      RunningProgram.button(main.getContentPane(), "Run Report");
      RunningProgram.button(main.getContentPane(), "Start Server");
      JMenuBar bar = main.getJMenuBar();
      assertEquals(3, bar.getMenuCount());
      assertEquals("Time", bar.getMenu(0).getText());
      assertEquals("Server", bar.getMenu(1).getText());
      assertEquals("Help", bar.getMenu(2).getText());
      // Only a start without an activity types backup opens this window by itself; window waits up
      // to ten seconds for it.
      assertTrue(RunningProgram.window("TimeStor Activities").isShowing());
   }
}
