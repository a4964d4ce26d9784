/*
 * Drives the running program's Activity Types window through the GUI and checks what it writes:
 * the serialized preferences map under the fresh home, and the at.bak file in the data folder. The
 * three tests share one program start and its data, and the fixed name order makes each build on
 * the last: the first adds two types, the second edits them, and the third exports the resulting
 * at.bak.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.choose;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.dataDir;
import static com.obnedor.timestor.RunningProgram.field;
import static com.obnedor.timestor.RunningProgram.find;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.mouseClick;
import static com.obnedor.timestor.RunningProgram.read;
import static com.obnedor.timestor.RunningProgram.text;
import static com.obnedor.timestor.RunningProgram.type;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 2 and 3: the Activity Types window, from the first start on, and Export Types. The tests
 * go on from each other, in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivityTypesTest
{
   /**
    * Fresh home folder made once for the class; the preferences file and the export folder are
    * both found under it.
    */
   private static File home;

   @BeforeClass
   public static void setUp() throws Exception
   {
      home = RunningProgram.freshHome();
      // No menu is used in the first test, so the Activities window is expected to be open right
      // after start.
      RunningProgram.start();
   }

   /**
    * Opens the New Activity Type dialog from the given Activities window, types the key into field
    * 0 and the description into field 1, and confirms with OK.
    */
   private static void newType(Window activities, String name, String description) throws Exception
   {
      click(button(activities, "new activity type..."));
      Window creator = window("New Activity Type");
      type(field(creator, 0), name);
      type(field(creator, 1), description);
      click(button(creator, "OK"));
   }

   /**
    * Reads the preferences file back as a HashMap and returns its "activityTypes" entry; the
    * stream is closed only when reading succeeds.
    */
   private static ActivityType[] savedTypes() throws Exception
   {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(
         new File(home, "Library/Preferences/Timestor/tsprefs.ser")));
      HashMap map = (HashMap)in.readObject();
      in.close();
      return (ActivityType[])map.get("activityTypes");
   }

   @Test
   public void aNewTypeIsSavedToThePrefsAndTheBackupAndADuplicateIsRefused() throws Exception
   {
      Window activities = window("TimeStor Activities");
      // OK is expected to be disabled before any type has been added.
      assertFalse(button(activities, "OK").isEnabled());

      newType(activities, "Painting", "Walls and doors");
      // The same key a second time must be refused, and its warning has to be dismissed before the
      // next dialog can be used.
      newType(activities, "Painting", "again");
      Window warning = window("Warning...");
      assertTrue(text(warning), text(warning).indexOf("is already being used by another activity type") != -1);
      click(button(warning, "Done"));
      newType(activities, "Plumbing", "Pipes");
      click(button(activities, "OK"));

      ActivityType[] saved = savedTypes();
      // A type present from the start sits at index 0, followed by the added types in the order
      // they were added; the refused duplicate is not saved.
      assertEquals(3, saved.length);
      assertEquals("Painting", saved[1].getKey());
      assertEquals("Walls and doors", saved[1].getDescription());
      assertEquals("Plumbing", saved[2].getKey());
      // Each at.bak line is tab-separated: key, nickname (here equal to the key), two flags and
      // the description.
      assertTrue(read(new File(dataDir(), "at.bak")).indexOf("Plumbing\tPlumbing\ttrue\tfalse\tPipes") != -1);
      // Painting and Plumbing are the only active types apart from the off-clock one.
      assertEquals(2, ActivityTypeManager.getActiveTypesSansOffClock().length);
   }

   @Test
   public void editedNicknamesAndTheActiveBoxesAreSavedAndOffClockStaysLocked() throws Exception
   {
      click(menuItem(new String[] {"Time", "Activity Types..."}));
      Window activities = window("TimeStor Activities");
      // The Off-clock active box must be disabled.
      assertFalse(((JCheckBox)find(activities, "Off-clock")).isEnabled());

      // The edit link is looked up inside the row that holds the Painting label, through that
      // label's parent container.
      Container paintingRow = find(activities, "Painting").getParent();
      mouseClick(find(paintingRow, "edit..."));
      // The editor window has an empty title; field 1 holds the nickname.
      Window editor = window("");
      type(field(editor, 1), "Paint");
      click(button(editor, "OK"));
      // Clicking the Plumbing box clears its active flag.
      click(button(activities, "Plumbing"));
      click(button(activities, "OK"));

      ActivityType[] saved = savedTypes();
      assertEquals("Paint", saved[1].getNickName());
      assertFalse(saved[2].isActive());
      assertTrue(saved[0].isActive());
      assertTrue(read(new File(dataDir(), "at.bak")).indexOf("Plumbing\tPlumbing\tfalse") != -1);
      // Only Painting stays active, so the count drops from 2 to 1.
      assertEquals(1, ActivityTypeManager.getActiveTypesSansOffClock().length);
   }

   @Test
   public void exportCopiesTheBackupIntoTheChosenFolder() throws Exception
   {
      File folder = new File(home, "export");
      folder.mkdir();

      click(menuItem(new String[] {"Time", "Export Types..."}));
      choose(folder);
      // Waits for the exported file to appear before its contents are compared.
      RunningProgram.waitForFile(new File(folder, "at.bak"));

      // The export must hold the same text as the data folder's at.bak.
      assertEquals(read(new File(dataDir(), "at.bak")), read(new File(folder, "at.bak")));
   }
}
