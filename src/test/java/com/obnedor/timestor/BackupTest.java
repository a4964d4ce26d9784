/*
 * Exercises creating and importing backup zips through the Time → Backup menus, against a data
 * folder seeded with one type, one user and two day files. The tests run in name order and share
 * state: a creates the zip, b to d import it under different conflicts, and e imports a second zip
 * built by hand. The day files' contents ("monday", "sunday") are markers that show whether an
 * import overwrote or restored them.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.choose;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.dataDir;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.pick;
import static com.obnedor.timestor.RunningProgram.read;
import static com.obnedor.timestor.RunningProgram.window;
import static com.obnedor.timestor.RunningProgram.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;

import com.obnedor.timestor.user.UserManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 6 and 7: Time → Backup → Create Backup... and Import Backup... The first test makes the
 * backup that the others import.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackupTest
{
   /**
    * Zip made by the first test and reused by every later import.
    */
   private static File backup;
   /**
    * Both day files sit in the same week folder of the user, so one backup covers both.
    */
   private static File monday;
   private static File sunday;

   @BeforeClass
   public static void setUp() throws Exception
   {
      File home = RunningProgram.freshHome();
      backup = new File(home, "shop.zip");
      RunningProgram.writeTypes(new String[] {"Design"});
      RunningProgram.writeUser("bob", "secret", "Bob Smith");
      monday = new File(dataDir(), "bob/2026-10-30/2026-10-30.tms");
      sunday = new File(dataDir(), "bob/2026-10-30/2026-11-06.tms");
      write(monday, "monday");
      write(sunday, "sunday");
      RunningProgram.start();
   }

   private static void importBackup(File zip) throws Exception
   {
      click(menuItem(new String[] {"Time", "Backup", "Import Backup..."}));
      choose(zip);
   }

   /** Answers the question asked when some of the backup is already here. */
   private static void answerSome(int choice) throws Exception
   {
      // The partial-conflict question offers its answers in a combo box; choice is the index to
      // select, which the test of each choice maps to an outcome.
      Window question = window("Confirm Overwrite Data");
      JComboBox choices = (JComboBox)RunningProgram.find(question, JComboBox.class);
      choices.setSelectedIndex(choice);
      click(button(question, "OK"));
   }

   @Test
   public void aCreatedBackupHoldsEveryDataFileAndTheTypes() throws Exception
   {
      click(menuItem(new String[] {"Time", "Backup", "Create Backup..."}));
      Window frame = window("Create Backup");
      click(button(frame, "Backup File:"));
      pick(backup);
      click(button(frame, "OK"));

      ZipFile zip = new ZipFile(backup);
      List names = new ArrayList();
      for(Enumeration e = zip.entries(); e.hasMoreElements();)
         names.add(((ZipEntry)e.nextElement()).getName());
      zip.close();
      Collections.sort(names);
      // Entry names are sorted before comparing, so the order inside the zip does not matter;
      // every entry sits under data/ and the user's info.dat is included.
      assertEquals("[data/at.bak, data/bob/2026-10-30/2026-10-30.tms, data/bob/2026-10-30/2026-11-06.tms, "
         + "data/bob/info.dat]", names.toString());
   }

   @Test
   public void bImportIntoAnEmptyDataFolderRestoresIt() throws Exception
   {
      // With the data folder empty, nothing of the backup is present and the import runs without a
      // question.
      RunningProgram.deleteAll(dataDir());

      importBackup(backup);

      assertEquals("monday", read(monday));
      assertEquals("sunday", read(sunday));
      // info.dat holds the user id, password and full name, one per line.
      assertEquals("bob\nsecret\nBob Smith", read(new File(dataDir(), "bob/info.dat")));
      assertTrue(read(new File(dataDir(), "at.bak")).indexOf("Design") != -1);
   }

   @Test
   public void cWhenSomeIsHereEachChoiceDoesWhatItSays() throws Exception
   {
      // Expected outcome by choice: 0 keeps the changed file and leaves the deleted one missing, 1
      // keeps the changed file but restores the missing one, 2 overwrites and restores both; for
      // choice 1, monday reads "changed" and sunday exists.
      String[] mondayAfter = {"changed", "changed", "monday"};
      boolean[] sundayBack = {false, true, true};
      for(int choice = 0; choice < 3; choice++)
      {
         // Each pass changes one file and deletes the other, so part of the backup is present and
         // part missing, which brings up the three-way question.
         write(monday, "changed");
         sunday.delete();

         importBackup(backup);
         answerSome(choice);

         assertEquals(mondayAfter[choice], read(monday));
         assertEquals(sundayBack[choice], sunday.exists());
      }
   }

   @Test
   public void dWhenAllIsHereOnlyYesOverwrites() throws Exception
   {
      // With every backed-up file present, the question is answered with Yes or No buttons instead
      // of the combo box.
      write(monday, "changed");

      importBackup(backup);
      click(button(window("Confirm Overwrite Data"), "No"));
      assertEquals("changed", read(monday));

      importBackup(backup);
      click(button(window("Confirm Overwrite Data"), "Yes"));
      assertEquals("monday", read(monday));
   }

   @Test
   public void eTypesAreMergedAndUsersReloadedFromAnotherShopsBackup() throws Exception
   {
      // A second zip is built by hand next to the first, holding its own at.bak and a second
      // user's info.dat.
      File other = new File(backup.getParentFile(), "other.zip");
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(other));
      out.putNextEntry(new ZipEntry("data/at.bak"));
      // Design comes with a different nickname, and Survey's description has a non-ASCII character
      // that must survive the import unchanged.
      out.write(("Off-clock\tOff-clock\ttrue\ttrue\tnot work" + System.lineSeparator()
         + "Design\tDrawing\ttrue\tfalse\tother" + System.lineSeparator()
         + "Survey\tSurvey\ttrue\tfalse\tVermessung f\u00fcr Kunden").getBytes("UTF-8"));
      out.putNextEntry(new ZipEntry("data/carol/info.dat"));
      out.write("carol\npw\nCarol Jones".getBytes("UTF-8"));
      out.close();

      importBackup(other);
      // at.bak is already present and the new user is not, so the partial-conflict question
      // appears; choice 2 overwrites.
      answerSome(2);

      ActivityType[] types = ActivityTypeManager.getAllTypes();
      // Merging keeps three types: the one already at index 0, Design with its local nickname
      // rather than the imported one, and the new Survey.
      assertEquals(3, types.length);
      assertEquals("Design", types[1].getNickName());
      assertEquals("Survey", types[2].getKey());
      assertTrue(read(new File(dataDir(), "at.bak")).indexOf("Survey\tSurvey\ttrue\tfalse\tVermessung f\u00fcr Kunden") != -1);
      // The user from the imported zip must be known right away, without a restart.
      assertNotNull(UserManager.getUser("carol"));
   }
}
