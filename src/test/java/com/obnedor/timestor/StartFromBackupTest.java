/*
 * Prepares a fresh home that holds only an activity types backup and no saved prefs, then starts
 * the program and checks that it rebuilds the types from that backup. Three keys are written, one
 * with a non-ASCII letter, so the check also covers the UTF-8 round trip.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.find;
import static com.obnedor.timestor.RunningProgram.isShowing;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1: a start with no saved prefs but with an at.bak, as after losing tsprefs.ser.
 */
public class StartFromBackupTest
{
   private static File home;

   @BeforeClass
   public static void setUp() throws Exception
   {
      // Kept so the test can look for the prefs file under this home.
      home = RunningProgram.freshHome();
      RunningProgram.writeTypes(new String[] {"Design", "Coding", "Entw\u00fcrfe"});
   }

   @Test
   public void theTypesAreRebuiltFromTheBackupAndHandedOn() throws Exception
   {
      RunningProgram.start();

      // Unlike a first start, a start from the backup opens no Activities window.
      assertFalse(isShowing("TimeStor Activities"));
      assertTrue(new File(home, "Library/Preferences/Timestor/tsprefs.ser").exists());
      // The Off-clock line that writeTypes writes first is left out, so three types remain, in
      // file order. Each description is the fifth column, the key plus " work".
      ActivityType[] active = ActivityTypeManager.getActiveTypesSansOffClock();
      assertEquals(3, active.length);
      assertEquals("Design", active[0].getKey());
      assertEquals("Coding", active[1].getKey());
      assertEquals("Entw\u00fcrfe", active[2].getKey());
      assertEquals("Entw\u00fcrfe work", active[2].getDescription());
      click(menuItem(new String[] {"Time", "Activity Types..."}));
      assertNotNull(find(window("TimeStor Activities"), "Coding"));
   }
}
