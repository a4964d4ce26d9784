/*
 * Starts the program once for the class with one saved activity type, then drives the Help menu
 * through the shared RunningProgram helpers as a user would. All three tests work in that one
 * running program, so the help window, the About screen and the register dialog each open in the
 * same JVM. Each menu click is queued on the event thread and followed by a sync, so a window it
 * opens may still be showing when the test looks for it.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.field;
import static com.obnedor.timestor.RunningProgram.find;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.text;
import static com.obnedor.timestor.RunningProgram.type;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import com.obnedor.timestor.guicomponents.SplashScreen;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 18, 19 and 20: Help Topics, About and Register, unregistered.
 */
public class HelpMenuTest
{
   @BeforeClass
   public static void setUp() throws Exception
   {
      // freshHome must come first, because the program reads its data folder from user.home when
      // its classes load.
      RunningProgram.freshHome();
      // With an activity types backup present, the start does not open the Activities window that
      // a first start shows.
      RunningProgram.writeTypes(new String[] {"Design"});
      RunningProgram.start();
   }

   @Test
   public void helpTopicsShowsTheSixPagesFromTheJarAndOpensAgainAfterClosing() throws Exception
   {
      click(menuItem(new String[] {"Help", "Help Topics..."}));
      final Window help = window("TimeStor Help");
      JTabbedPane tabs = (JTabbedPane)find(help, JTabbedPane.class);

      // The titles are compared exactly as they stand and in tab order.
      String[] titles = {"General Use", "Activity Settings", "Manging Users", "Registration", "Reports", "Server Settings"};
      assertEquals(titles.length, tabs.getTabCount());
      for(int i = 0; i < titles.length; i++)
         assertEquals(titles[i], tabs.getTitleAt(i));
      // find by class returns the first editor pane in depth-first order, which is the page of the
      // first tab.
      assertTrue(((JEditorPane)find(help, JEditorPane.class)).getText().indexOf("Using TimeStor") != -1);

      // The closing event is sent on the event thread and awaited, so isShowing below sees its
      // result.
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() { help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING)); }
      });
      assertFalse(help.isShowing());
      click(menuItem(new String[] {"Help", "Help Topics..."}));
      // window returns only a showing window, so a different object here means the menu builds a
      // new help window rather than reshowing the closed one.
      assertNotSame(help, window("TimeStor Help"));
   }

   @Test
   public void aboutShowsTheVersionUnregistered() throws Exception
   {
      click(menuItem(new String[] {"Help", "About TimeStor..."}));

      // The About screen is a SplashScreen, a JWindow with no title, so window(title) cannot find
      // it and the loop scans every window instead.
      Window[] windows = Window.getWindows();
      String about = null;
      for(int i = 0; i < windows.length; i++)
      {
         if(windows[i] instanceof SplashScreen && windows[i].isShowing())
            about = text((JWindow)windows[i]);
      }
      // The screen's text is the failure message, so a miss shows what was displayed.
      assertTrue(about, about.indexOf("version 1.01, UNREGISTERED") != -1);
   }

   @Test
   public void aWrongRegistrationCodeKeepsOkDisabled() throws Exception
   {
      click(menuItem(new String[] {"Help", "Register..."}));
      Window register = window("Register TimeStor");

      // type also sends a key release, which is what makes the dialog check the code and set OK.
      type(field(register, 0), "Pat Jones");
      type(field(register, 1), "not-a-code");

      assertFalse(button(register, "ok").isEnabled());
      click(button(register, "cancel"));
      // Cancel after a refused code leaves the program unregistered.
      assertFalse(TimeStor.getInstance().isRegistered());
   }
}
