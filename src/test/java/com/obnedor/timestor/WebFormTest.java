/*
 * Starts the program with three activity types and the user bob, sets the web server to a free
 * port and starts it, then talks raw HTTP/1.0 to it. Each test sends a GET whose query string
 * carries the date as mn, dy and yr, plus one field per activity type. It then reads the reply
 * page and the day file written under bob's data folder. All tests share one running server, and
 * each submits to a different day, so their files do not overlap.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.basic;
import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.dataDir;
import static com.obnedor.timestor.RunningProgram.freePort;
import static com.obnedor.timestor.RunningProgram.http;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.serverSettings;
import static com.obnedor.timestor.RunningProgram.text;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: the web time-entry form, for a user with the activity types Design, Coding and
 * "Site visit".
 */
public class WebFormTest
{
   private static int port;
   /**
    * A ready-made Authorization header line for bob's saved password.
    */
   private static final String BOB = basic("bob", "secret");

   @BeforeClass
   public static void setUp() throws Exception
   {
      RunningProgram.freshHome();
      RunningProgram.writeTypes(new String[] {"Design", "Coding", "Site visit"});
      // Written before start so the program loads bob as a user.
      RunningProgram.writeUser("bob", "secret", "Bob Smith");
      TimeStor program = RunningProgram.start();
      port = freePort();
      // false keeps the saved choice from starting the server with the program; the button click
      // below starts it instead.
      serverSettings(port, false);
      click(button(program.getMasterFrame().getContentPane(), "Start Server"));
   }

   private static String get(String path, String auth) throws Exception
   {
      // An empty auth sends no Authorization header. HTTP/1.0 lets the server close the connection
      // after replying, and http reads until that close.
      return http(port, "GET " + path + " HTTP/1.0\r\nHost: localhost\r\n" + auth + "\r\n\r\n");
   }

   @Test
   public void theFormOffersEveryActiveTypeButOffClock() throws Exception
   {
      String form = get("/", BOB);

      assertTrue(form.startsWith("HTTP/1.0 200 OK\r\n"));
      assertTrue(form.indexOf("name=\"Design\"") != -1);
      assertTrue(form.indexOf("name=\"Coding\"") != -1);
      assertTrue(form.indexOf("name=\"Site visit\"") != -1);
      // Off-clock is in every backup but is never offered on the form.
      assertFalse(form.indexOf("Off-clock") != -1);
   }

   @Test
   public void withoutTheRightCredentialsTheServerAsksForThem() throws Exception
   {
      // The five cases are no header, a wrong password, an unknown user, a value that is not
      // Base64, and a Base64 value without the saved credentials. Each must get the same 401
      // challenge.
      String[] auths = {"", basic("bob", "wrong"), basic("alice", "secret"),
                        "Authorization: Basic !!not-base64!!", "Authorization: Basic " + "Ym9i"};
      for(int i = 0; i < auths.length; i++)
      {
         String reply = get("/", auths[i]);
         assertTrue(reply, reply.startsWith("HTTP/1.0 401 Unauthorized\r\n"));
         assertTrue(reply.indexOf("\r\nWWW-Authenticate: Basic realm=\"TimeStor\"\r\n") != -1);
      }
      // The undecodable value is expected to leave this warning in the server's log.
      click(menuItem(new String[] {"Server", "Show Server Log", "Warnings..."}));
      assertTrue(text(window("Warning Log")).indexOf("Can't decode incoming password") != -1);
   }

   @Test
   public void aSubmittedDayIsWrittenInItsWeekAndReportsReadIt() throws Exception
   {
      // Times parse as hours:minutes, decimal hours or hours,minutes. So 2:30 is 150 and 1.5 is
      // 90. %2C decodes to a comma, so 2,15 is 2*60+15 = 135, and + decodes to the space in Site
      // visit.
      String reply = get("/?mn=11&dy=7&yr=2026&Design=2:30&Coding=1.5&Site+visit=2%2C15", BOB);

      assertTrue(reply.indexOf("Design was entered as 150 minutes.") != -1);
      // The folder and file names take the numbers as submitted; here the week folder is named for
      // the submitted day itself.
      File day = new File(dataDir(), "bob/2026-11-07/2026-11-07.tms");
      assertTrue(day.exists());
      Hashtable minutes = new TimeFileReader().getMinutes(day.getPath());
      assertEquals(Integer.valueOf(150), minutes.get("Design"));
      assertEquals(Integer.valueOf(90), minutes.get("Coding"));
      assertEquals(Integer.valueOf(135), minutes.get("Site visit"));
      assertEquals(3, minutes.size());
   }

   @Test
   public void theSameDayAgainIsRefusedUnlessOverwriteIsChecked() throws Exception
   {
      get("/?mn=0&dy=14&yr=2026&Design=3", BOB);
      // Month 0 is used as given, and day 14 is filed in the week folder named for day 12.
      File day = new File(dataDir(), "bob/2026-00-12/2026-00-14.tms");

      // A second submission for a day that already has data is refused and keeps the first value,
      // 3 hours = 180 minutes.
      String again = get("/?mn=0&dy=14&yr=2026&Design=1", BOB);
      assertTrue(again.indexOf("No times were submitted because data already exists for that day.") != -1);
      assertEquals(Integer.valueOf(180), new TimeFileReader().getMinutes(day.getPath()).get("Design"));

      // With overwrite=on the new value replaces the old one: 1 hour is 60 minutes.
      String overwritten = get("/?mn=0&dy=14&yr=2026&Design=1&overwrite=on", BOB);
      assertTrue(overwritten.indexOf("Design was entered as 60 minutes.") != -1);
      assertEquals(Integer.valueOf(60), new TimeFileReader().getMinutes(day.getPath()).get("Design"));
   }

   @Test
   public void aBadDateOrTimeIsReportedAndNothingIsWrittenForIt() throws Exception
   {
      String badDate = get("/?mn=1&dy=x&yr=2026&Design=1", BOB);
      assertTrue(badDate.indexOf("Please enter a correct date") != -1);

      // A bad time drops only that type: Coding=1 is still written as 60, and the file holds just
      // that one entry.
      String badTime = get("/?mn=1&dy=3&yr=2026&Design=soon&Coding=1", BOB);
      assertTrue(badTime.indexOf("The time format for Design was submitted incorrectly.") != -1);
      Hashtable minutes = new TimeFileReader().getMinutes(
         new File(dataDir(), "bob/2026-01-02/2026-01-03.tms").getPath());
      assertEquals(1, minutes.size());
      assertEquals(Integer.valueOf(60), minutes.get("Coding"));
   }
}
