/*
 * Starts the program once in a fresh home and drives the web server through its main-window
 * toggle, its settings dialog and its three log windows. Each test first saves its own port
 * through serverSettings, so the server always uses the port saved last. The last test also starts
 * a second JVM from ts.jar in the working directory, with the same user.home, to check that saved
 * settings carry over to the next start.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.field;
import static com.obnedor.timestor.RunningProgram.freePort;
import static com.obnedor.timestor.RunningProgram.http;
import static com.obnedor.timestor.RunningProgram.menuItem;
import static com.obnedor.timestor.RunningProgram.serverSettings;
import static com.obnedor.timestor.RunningProgram.text;
import static com.obnedor.timestor.RunningProgram.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9, 13 and 14: the Start Server toggle, the server settings and the server logs.
 */
public class WebServerTest
{
   private static JFrame main;

   @BeforeClass
   public static void setUp() throws Exception
   {
      RunningProgram.freshHome();
      main = RunningProgram.start().getMasterFrame();
   }

   @Test
   public void toggleStartsAndStopsTheServerAndTheMessageLogShowsEachHit() throws Exception
   {
      int port = freePort();
      // false so that saving does not start the server; the toggle does.
      serverSettings(port, false);
      AbstractButton toggle = button(main.getContentPane(), "Start Server");

      click(toggle);
      // text joins label and text component contents in depth-first order, so the status label
      // comes first.
      assertTrue(text(main).startsWith("Server running"));
      assertEquals("Stop Server", toggle.getText().trim());
      // The request has no Authorization header, so a running server answers with the 401
      // challenge.
      assertTrue(http(port, "GET / HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 401 Unauthorized"));

      click(menuItem(new String[] {"Server", "Show Server Log", "Messages..."}));
      Window log = window("Message Log");
      // The server logs from its own thread after it replies, so the test polls for up to about
      // five seconds for the last line of the hit.
      for(int i = 0; i < 100 && text(log).indexOf("Done; closed connection.") == -1; i++)
         Thread.sleep(50);
      assertTrue(text(log).indexOf("File requested: /.") != -1);
      assertTrue(text(log).indexOf("Returning response line: HTTP/1.0 401 Unauthorized") != -1);
      click(button(log, "Clear Message"));
      assertEquals("", text(log).trim());
      click(button(log, "Close Window"));
      assertFalse(log.isShowing());

      click(toggle);
      assertTrue(text(main).startsWith("Server not running"));
      assertEquals("Start Server", toggle.getText().trim());
      // Once the server stops, the port refuses connections and http throws IOException, which is
      // the expected outcome; any answer fails the test.
      try
      {
         http(port, "GET / HTTP/1.0\r\n\r\n");
         fail("the server still answers");
      }
      catch(IOException refused)
      {
      }
   }

   @Test
   public void aPortInUseIsLoggedAsAnErrorAndTheProgramGoesOn() throws Exception
   {
      // Holding this socket open keeps the saved port busy while the server tries to bind it.
      ServerSocket taken = new ServerSocket(0);
      serverSettings(taken.getLocalPort(), false);

      click(button(main.getContentPane(), "Start Server"));
      click(menuItem(new String[] {"Server", "Show Server Log", "Errors..."}));
      String errors = text(window("Error Log"));
      // Closed only after the log is read, so the port stays taken for the whole failed start.
      taken.close();

      assertTrue(errors, errors.indexOf("Unable to start the server on port " + taken.getLocalPort()) != -1);
      assertTrue(main.isShowing());
      // The button is still found by Start Server, which shows that the failed start left the
      // toggle unflipped.
      click(button(main.getContentPane(), "Start Server"));
   }

   @Test
   public void settingsAreSavedAndTheNextStartUsesThem() throws Exception
   {
      int port = freePort();
      serverSettings(port, true);
      // Server settings are saved to storserverprefs.ser in the working directory, not under
      // user.home, and freshHome deletes that file.
      assertTrue(new File("storserverprefs.ser").exists());

      click(menuItem(new String[] {"Server", "Server Settings..."}));
      Window settings = window("Web Server");
      assertEquals(String.valueOf(port), field(settings, 0).getText());
      click(button(settings, "Cancel"));

      // the next start of the program, as a user starts it, in the same folders
      Process next = new ProcessBuilder(new String[] {
         new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-Duser.home=" + System.getProperty("user.home"), "-jar", "ts.jar"}).inheritIO().start();
      try
      {
         String reply = null;
         // The new JVM needs time to start; each refused connection waits 100 ms, for up to 200
         // tries, about twenty seconds in all.
         for(int i = 0; i < 200 && reply == null; i++)
         {
            try
            {
               reply = http(port, "GET / HTTP/1.0\r\n\r\n");
            }
            catch(IOException notYet)
            {
               Thread.sleep(100);
            }
         }
         // A 401 on the saved port shows that the server started by itself with the program.
         assertTrue(reply, reply.startsWith("HTTP/1.0 401 Unauthorized"));
      }
      finally
      {
         // The second program is ended, and the saved start choice is set back to false so the
         // settings file no longer starts the server with the program.
         next.destroy();
         serverSettings(port, false);
      }
   }
}
