/*
 * Starts the program once with one saved activity type and works the Users window through its id,
 * password and name fields, in that depth-first order. A single test walks the whole life of a
 * user: save, a refused second user, a rename of the id, and delete. Each step depends on the
 * files the step before it left in the data folder.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.dataDir;
import static com.obnedor.timestor.RunningProgram.field;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.mouseClick;
import static com.obnedor.timestor.RunningProgram.read;
import static com.obnedor.timestor.RunningProgram.text;
import static com.obnedor.timestor.RunningProgram.type;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import com.obnedor.timestor.user.UserManager;
import com.obnedor.timestor.user.UserWidget;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 4: Time → Users..., unregistered.
 */
public class UsersTest
{
   @BeforeClass
   public static void setUp() throws Exception
   {
      RunningProgram.freshHome();
      RunningProgram.writeTypes(new String[] {"Design"});
      RunningProgram.start();
   }

   @Test
   public void aUserIsAddedASecondIsRefusedANewIdTakesTheFolderAndDeleteRemovesIt() throws Exception
   {
      click(menuItem(new String[] {"Time", "Users..."}));
      Window users = window("Users");
      // Fields 0, 1 and 2 are id, password and name; type fires the key release that the widget
      // listens for.
      type(field(users, 0), "bob");
      type(field(users, 1), "secret");
      type(field(users, 2), "Bob Smith");
      click(button(users, "Save"));

      File folder = new File(dataDir(), "bob");
      // info.dat holds the id, password and name on three lines joined by \n.
      assertEquals("bob\nsecret\nBob Smith", read(new File(folder, "info.dat")));
      assertEquals(1, UserManager.getUsers().size());

      click(button(users, "Add User"));
      // While unregistered, Add User only shows this message, and the count confirms that no
      // second widget appeared.
      assertTrue(text(users).indexOf("You must register before you can add any more users.") != -1);
      assertEquals(1, RunningProgram.count(users, UserWidget.class));

      // A day file in the old folder checks that renaming the id moves all of the user's data, not
      // just info.dat.
      RunningProgram.write(new File(folder, "2026-10-30/2026-10-30.tms"), "<x/>");
      type(field(users, 0), "robert");
      click(button(users, "Save"));
      assertFalse(folder.exists());
      folder = new File(dataDir(), "robert");
      assertEquals("robert\nsecret\nBob Smith", read(new File(folder, "info.dat")));
      assertEquals("<x/>", read(new File(folder, "2026-10-30/2026-10-30.tms")));

      // The user widget listens for the mouse itself, so this click on the fields' container
      // selects the user before Delete acts on it.
      mouseClick(field(users, 0).getParent());
      click(button(users, "Delete..."));
      click(button(window("Confirm Delete"), "Yes"));

      assertFalse(folder.exists());
      assertEquals(0, UserManager.getUsers().size());
   }
}
