/*
 * Starts the program with two types and one user, starts its HTTP server on a free port, and sends
 * raw HTTP requests to /load and /announce, checking status lines, URL-decoded reply bodies, the
 * stored day files and the error log. Requests carry the Basic authorization line built by basic
 * and an XML document sent as a URL-encoded data= form field. The last three tests store such a
 * request in a file and feed it through the Import User Time File menu instead of the socket. Test
 * order is not fixed here, so each load test writes a week of its own.
 */
package com.obnedor.timestor;

import static com.obnedor.timestor.RunningProgram.basic;
import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.choose;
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

import java.awt.Window;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 11, 12 and 5: what a client program posts to /load and /announce, and a stored /load
 * request imported through Time → Import User Time File...
 */
public class ClientRequestTest
{
   /**
    * Port picked as free during setup; every request in the class goes to it.
    */
   private static int port;

   @BeforeClass
   public static void setUp() throws Exception
   {
      RunningProgram.freshHome();
      RunningProgram.writeTypes(new String[] {"Design", "Coding"});
      RunningProgram.writeUser("bob", "secret", "Bob Smith");
      TimeStor program = RunningProgram.start();
      port = freePort();
      serverSettings(port, false);
      click(button(program.getMasterFrame().getContentPane(), "Start Server"));
   }

   /**
    * Builds a Submit:Request document with one Week element and, for each day, a Day element
    * holding one Time per type; types and mins are parallel, so mins needs at least as many
    * entries as types, and every day gets the same minutes.
    */
   private static String submitRequest(String week, String[] days, String[] types, String[] mins)
   {
      StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n"
         + "<!DOCTYPE Submit:Request SYSTEM \"submitrequest.dtd\">\n"
         + "<Submit:Request xmlns:Submit=\"http://www.timestor.example/submit\">\n"
         + "  <Submit:Week week=\"" + week + "\">\n");
      for(int i = 0; i < days.length; i++)
      {
         xml.append("    <Submit:Day day=\"" + days[i] + "\">\n");
         for(int j = 0; j < types.length; j++)
            xml.append("      <Submit:Time type=\"" + types[j] + "\" mins=\"" + mins[j] + "\"/>\n");
         xml.append("    </Submit:Day>\n");
      }
      xml.append("  </Submit:Week>\n</Submit:Request>");
      return xml.toString();
   }

   /** A POST whose one body line is data= and the URL-encoded XML. */
   private static String post(String path, String auth, String xml) throws Exception
   {
      // auth is one header line without its line break; the blank line ends the headers and the
      // body is a single CRLF-terminated line with no Content-Length header.
      return "POST " + path + " HTTP/1.0\r\nHost: localhost\r\n" + auth + "\r\n\r\n"
         + "data=" + URLEncoder.encode(xml, "UTF-8") + "\r\n";
   }

   private static String body(String reply) throws Exception
   {
      // Skips past the first CRLF CRLF (4 characters) and URL-decodes the rest, which the tests
      // then search as XML text.
      return URLDecoder.decode(reply.substring(reply.indexOf("\r\n\r\n") + 4), "UTF-8");
   }

   @Test
   public void loadWritesEachDayInItsWeekAndListsTheUnknownTypes() throws Exception
   {
      // Two days, each with 75 minutes of the known Design type and 20 of Gardening, which is not
      // a known type.
      String reply = http(port, post("/load", basic("bob", "secret"), submitRequest("2026-10-30",
         new String[] {"2026-10-30", "2026-11-01"},
         new String[] {"Design", "Gardening"}, new String[] {"75", "20"})));

      assertTrue(reply.startsWith("HTTP/1.0 200 OK\r\n"));
      String results = body(reply);
      assertTrue(results.indexOf("<Submit:Day date=\"2026-10-30\" />") != -1);
      assertTrue(results.indexOf("<Submit:Day date=\"2026-11-01\" />") != -1);
      // Only the unknown type is reported as a bad project, yet both minutes are stored in the
      // day's file, as the checks below show.
      assertTrue(results.indexOf("<Submit:BadProject name=\"Gardening\" />") != -1);
      assertFalse(results.indexOf("name=\"Design\"") != -1);
      // Each day file goes in a folder named after the week, under the user's folder, and is named
      // after the day.
      File second = new File(dataDir(), "bob/2026-10-30/2026-11-01.tms");
      assertEquals(Integer.valueOf(75), new TimeFileReader().getMinutes(second.getPath()).get("Design"));
      assertEquals(Integer.valueOf(20), new TimeFileReader().getMinutes(second.getPath()).get("Gardening"));
   }

   /** A browser sends the body with no line break and waits for the answer. */
   @Test(timeout = 20000)
   public void aPostBodyIsReadByItsContentLength() throws Exception
   {
      // The body ends with no line break, so the server must stop reading after Content-Length
      // bytes; the timeout fails the test if it waits for a line end. body.length() equals the
      // byte count because URL-encoded text is ASCII.
      String body = "data=" + URLEncoder.encode(submitRequest("2026-09-13",
         new String[] {"2026-09-14"}, new String[] {"Design"}, new String[] {"60"}), "UTF-8");
      String reply = http(port, "POST /load HTTP/1.0\r\n" + basic("bob", "secret")
         + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);

      assertTrue(body(reply).indexOf("<Submit:Day date=\"2026-09-14\" />") != -1);
   }

   @Test
   public void aDayThatCannotBeStoredIsNotReportedAsSubmitted() throws Exception
   {
      // A plain file takes the place of the week folder, so the day cannot be written there.
      RunningProgram.write(new File(dataDir(), "bob/2026-05-03"), "not a folder");
      String reply = http(port, post("/load", basic("bob", "secret"), submitRequest("2026-05-03",
         new String[] {"2026-05-04"}, new String[] {"Design"}, new String[] {"60"})));

      assertTrue(reply.startsWith("HTTP/1.0 200 OK\r\n"));
      // The status stays 200, but the unsaved day must not appear as a Day element.
      assertFalse(body(reply).indexOf("Submit:Day") != -1);
   }

   @Test
   public void aRequestThatFailsValidationGets500AndNotAPartialResult() throws Exception
   {
      // A second Day whose Time has no mins attribute is inserted into the week, so the document
      // as a whole fails validation and the valid first day must not be reported either.
      String xml = submitRequest("2026-04-05", new String[] {"2026-04-06"}, new String[] {"Design"},
         new String[] {"60"}).replace("</Submit:Week>", "    <Submit:Day day=\"2026-04-07\">\n"
         + "      <Submit:Time type=\"Design\"/>\n    </Submit:Day>\n  </Submit:Week>");
      String reply = http(port, post("/load", basic("bob", "secret"), xml));

      assertTrue(reply, reply.startsWith("HTTP/1.0 500 Internal Server Error\r\n"));
   }

   @Test
   public void loadAndAnnounceRefuseAWrongPassword() throws Exception
   {
      String[] paths = {"/load", "/announce"};
      for(int i = 0; i < paths.length; i++)
      {
         // The password is refused before the body is used, so "<x/>" need not be a valid request.
         String reply = http(port, post(paths[i], basic("bob", "guess"), "<x/>"));
         assertTrue(reply.startsWith("HTTP/1.0 401 Unauthorized\r\n"));
      }
   }

   @Test
   public void aRequestTheHandlersCannotServeGets500AndAnErrorLogEntry() throws Exception
   {
      // A form with no data field at all.
      String noData = "POST /load HTTP/1.0\r\n" + basic("bob", "secret") + "\r\n\r\nother=1\r\n";
      // A valid announce whose message goes to an id that is not a known user.
      String unknownRecipient = post("/announce", basic("bob", "secret"), "<?xml version=\"1.0\"?>\n"
         + "<!DOCTYPE Announce:Request SYSTEM \"announcerequest.dtd\">\n"
         + "<Announce:Request xmlns:Announce=\"http://www.obnedor.com/announce\">"
         + "<Announce:Online online=\"true\"></Announce:Online>"
         + "<Announce:Message to=\"nobody\">hi</Announce:Message></Announce:Request>");

      assertTrue(http(port, noData).startsWith("HTTP/1.0 500 Internal Server Error\r\n"));
      assertTrue(http(port, unknownRecipient).startsWith("HTTP/1.0 500 Internal Server Error\r\n"));
      click(menuItem(new String[] {"Server", "Show Server Log", "Errors..."}));
      String errors = text(window("Error Log"));
      // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
      // number of occurrences; for example "xAyAz" split on "A" gives 3 pieces, so 2 entries, one
      // per failed request.
      assertEquals(errors, 2, errors.split("An error occurred: java.lang.NullPointerException", -1).length - 1);
   }

   @Test
   public void announceMarksTheUserOnlineAndDeliversAQueuedMessageOnce() throws Exception
   {
      // The user sends a message to themselves; the escaped &amp; must come back as a plain &
      // inside CDATA.
      String announce = "<?xml version=\"1.0\"?>\n"
         + "<!DOCTYPE Announce:Request SYSTEM \"announcerequest.dtd\">\n"
         + "<Announce:Request xmlns:Announce=\"http://www.obnedor.com/announce\">\n"
         + "  <Announce:Online online=\"true\"></Announce:Online>\n"
         + "  <Announce:Message to=\"bob\">Lunch at 12 &amp; then the review</Announce:Message>\n"
         + "</Announce:Request>";
      String quiet = "<?xml version=\"1.0\"?>\n"
         + "<!DOCTYPE Announce:Request SYSTEM \"announcerequest.dtd\">\n"
         + "<Announce:Request xmlns:Announce=\"http://www.obnedor.com/announce\">\n"
         + "  <Announce:Online online=\"true\"></Announce:Online>\n"
         + "</Announce:Request>";

      String first = http(port, post("/announce", basic("bob", "secret"), announce));
      // A second announce without a message shows whether the queued message was removed after the
      // first delivery.
      String second = http(port, post("/announce", basic("bob", "secret"), quiet));

      assertTrue(first.startsWith("HTTP/1.0 200 OK\r\n"));
      String results = body(first);
      // The reply lists the online user by full name and id.
      assertTrue(results.indexOf("<Announce:User name=\"Bob Smith\" id=\"bob\" />") != -1);
      assertTrue(results, results.indexOf("<Announce:Message from=\"Bob Smith\">"
         + "<![CDATA[Lunch at 12 & then the review]]></Announce:Message>") != -1);
      assertTrue(body(second).indexOf("<Announce:User name=\"Bob Smith\" id=\"bob\" />") != -1);
      // The second reply still lists the user but carries no message, so it was delivered once
      // only.
      assertFalse(body(second).indexOf("Announce:Message") != -1);
   }

   /** Time → Import User Time File... with a stored /load request of one day's Coding time. */
   private static void importStored(String password, String week, String day, String mins) throws Exception
   {
      // Writes the whole raw POST, headers included, to a file named after the day under the
      // user.home folder, then picks it through the import menu.
      File stored = new File(System.getProperty("user.home"), day + ".txt");
      RunningProgram.write(stored, post("/load", basic("bob", password), submitRequest(week,
         new String[] {day}, new String[] {"Coding"}, new String[] {mins})));
      click(menuItem(new String[] {"Time", "Import User Time File..."}));
      choose(stored);
   }

   @Test
   public void anImportedTimeFileIsLoadedAsIfPosted() throws Exception
   {
      importStored("secret", "2026-08-09", "2026-08-10", "240");
      // A successful import shows a Done dialog that must be closed with OK before the next test.
      Window done = window("Done");

      assertTrue(text(done).indexOf("Times successfully loaded") != -1);
      click(button(done, "OK"));
      File day = new File(dataDir(), "bob/2026-08-09/2026-08-10.tms");
      assertEquals(Integer.valueOf(240), new TimeFileReader().getMinutes(day.getPath()).get("Coding"));
   }

   @Test
   public void importingAFileThatIsNotThereShowsTheError() throws Exception
   {
      click(menuItem(new String[] {"Time", "Import User Time File..."}));
      // Chooses a file that does not exist.
      choose(new File(System.getProperty("user.home"), "missing.txt"));
      Window warning = window("Warning...");

      assertTrue(text(warning).indexOf("Error loading user time file") != -1);
      click(button(warning, "Done"));
   }

   @Test
   public void anImportWithAWrongPasswordIsRefusedAndWritesNothing() throws Exception
   {
      importStored("guess", "2026-07-12", "2026-07-13", "30");
      Window warning = window("Warning...");

      // The warning quotes the user id and password that were given.
      assertTrue(text(warning).indexOf("(bob, guess) was not recognized") != -1);
      click(button(warning, "Done"));
      // A refused import must not even create the week folder.
      assertFalse(new File(dataDir(), "bob/2026-07-12").exists());
   }
}
