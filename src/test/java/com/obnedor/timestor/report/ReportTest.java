/*
 * Drives the running program's Generate Report dialog and checks the results of the three report
 * types. The setup writes day files for one user, two inside the chosen dates and two outside. The
 * run helper fills in the dialog and returns the new report window. The tests read table cells,
 * compare screen captures with off-screen painting, check saved files' headers and sizes, and
 * count the pages of a printed PDF. The static fields hold the one running program that every test
 * shares, so each test disposes the report windows it opens.
 */
package com.obnedor.timestor.report;

import static com.obnedor.timestor.RunningProgram.button;
import static com.obnedor.timestor.RunningProgram.choose;
import static com.obnedor.timestor.RunningProgram.click;
import static com.obnedor.timestor.RunningProgram.dataDir;
import static com.obnedor.timestor.RunningProgram.find;
import static com.obnedor.timestor.RunningProgram.read;
import static com.obnedor.timestor.RunningProgram.window;
import static com.obnedor.timestor.RunningProgram.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.ScrollPane;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import com.obnedor.timestor.RunningProgram;
import com.obnedor.timestor.TimeStor;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 15, 16 and 17: reports from bob's day files between 30 Nov and 5 Dec 2026, and saving
 * and printing them.
 */
public class ReportTest
{
   /**
    * Each of these three labels names a report-type button and is also the end of the report
    * window's title, which run matches against.
    */
   private static final String BY_PROJECT = "User time broken down by project";
   private static final String BY_USER = "Project work broken down by user";
   private static final String TOTAL = "Total time for each project";
   /**
    * A fresh home folder, where the save tests put their files.
    */
   private static File home;
   /**
    * The master frame; every run starts from its Run Report button.
    */
   private static JFrame main;

   @BeforeClass
   public static void setUp() throws Exception
   {
      home = RunningProgram.freshHome();
      RunningProgram.writeTypes(new String[] {"Design", "Coding"});
      RunningProgram.writeUser("bob", "secret", "Bob Smith");
      // With zero-based months these are 23 to 29 Nov and 7 to 8 Dec, outside the 30 Nov to 5 Dec
      // range. Only the 30 Nov (90, 30) and 1 Dec (45, 120) files count, giving Design 135 and
      // Coding 150.
      day("2026-10-23", "2026-10-29", 300, 0);
      day("2026-10-30", "2026-10-30", 90, 30);
      day("2026-10-30", "2026-11-01", 45, 120);
      day("2026-11-07", "2026-11-08", 600, 0);
      // Started only after the types, the user and the day files exist.
      main = RunningProgram.start().getMasterFrame();
   }

   /** A day file as the program writes it (zero-based months). */
   private static void day(String week, String day, int design, int coding) throws Exception
   {
      // The file goes under the user's folder, then the week folder named by the first argument,
      // then the day.
      write(new File(dataDir(), "bob/" + week + "/" + day + ".tms"), "<?xml version=\"1.0\"?>\n"
         + "<!DOCTYPE UserReportTime:Day SYSTEM \"reporttimes.dtd\">\n"
         + "<UserReportTime:Day xmlns:UserReportTime=\"http://www.timestor.example\">\n"
         + "  <UserReportTime:Activity type=\"Design\">" + design + "</UserReportTime:Activity>\n"
         + "  <UserReportTime:Activity type=\"Coding\">" + coding + "</UserReportTime:Activity>\n"
         + "</UserReportTime:Day>");
   }

   /** Run Report: the type, the dates and time unit in its details, the format; returns the result. */
   private static Window run(String type, final String unit, String format) throws Exception
   {
      click(button(main.getContentPane(), "Run Report"));
      Window frame = window("Generate Report");
      click(button(frame, type));
      // The dialog may hold more than one details panel, so only the visible one is taken.
      final ReportDetailsGuts guts = visibleGuts(frame);
      // The combos and text fields are set on the event thread. Waiting for that to finish means
      // the dates are in place before the unit and format are clicked.
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run()
         {
            // The month and day indexes are zero-based: 10 and 29 pick 30 Nov, and 11 and 4 pick 5
            // Dec.
            guts.fromMonthCombo.setSelectedIndex(10);
            guts.fromDayCombo.setSelectedIndex(29);
            guts.fromYearText.setText("2026");
            guts.toMonthCombo.setSelectedIndex(11);
            guts.toDayCombo.setSelectedIndex(4);
            guts.toYearText.setText("2026");
         }
      });
      click(button(guts, unit));
      click(button(frame, format));
      // Windows from earlier runs stay in getWindows even after disposal, so this snapshot, taken
      // before the click, keeps them from being matched.
      List before = Arrays.asList(Window.getWindows());
      click(button(frame, "Run Report"));
      // Polls every 50 ms, 200 times, so a report has about 10 seconds to appear. The window must
      // also be showing and carry the type's title.
      for(int i = 0; i < 200; i++, Thread.sleep(50))
      {
         Window[] now = Window.getWindows();
         for(int j = 0; j < now.length; j++)
         {
            if(!before.contains(now[j]) && now[j].isShowing()
               && now[j] instanceof JFrame && ("TimeStor: " + type).equals(((JFrame)now[j]).getTitle()))
               return now[j];
         }
      }
      throw new AssertionError("no report " + type);
   }

   /**
    * Searches depth first and returns the first visible details panel; hidden ones are skipped,
    * and null comes back when none is found.
    */
   private static ReportDetailsGuts visibleGuts(Container c)
   {
      for(int i = 0; i < c.getComponentCount(); i++)
      {
         if(c.getComponent(i) instanceof ReportDetailsGuts && c.getComponent(i).isVisible())
            return (ReportDetailsGuts)c.getComponent(i);
         if(c.getComponent(i) instanceof Container)
         {
            ReportDetailsGuts found = visibleGuts((Container)c.getComponent(i));
            if(found != null) return found;
         }
      }
      return null;
   }

   /** A table window's cells: row name, then column name, to the number shown. */
   private static Map cells(Window table) throws Exception
   {
      // Column 0 holds each row's name, and every cell is a JLabel whose text is the number.
      TableModel model = ((JTable)find(table, JTable.class)).getModel();
      // TreeMaps sort by name, so toString lists Coding before Design and the expected strings
      // stay stable.
      Map rows = new TreeMap();
      for(int r = 0; r < model.getRowCount(); r++)
      {
         Map row = new TreeMap();
         for(int c = 1; c < model.getColumnCount(); c++)
            row.put(model.getColumnName(c), ((JLabel)model.getValueAt(r, c)).getText());
         rows.put(((JLabel)model.getValueAt(r, 0)).getText(), row);
      }
      ((JFrame)table).dispose();
      return rows;
   }

   @Test
   public void eachSpreadsheetSumsTheDayFilesInTheRange() throws Exception
   {
      // Minutes are summed over the two days in range: Coding 30 + 120 = 150 and Design 90 + 45 =
      // 135.
      assertEquals("{Coding={bob=150}, Design={bob=135}}", cells(run(BY_PROJECT, "minutes", "Spreadsheet")).toString());
      assertEquals("{bob={Coding=150, Design=135}}", cells(run(BY_USER, "minutes", "Spreadsheet")).toString());
      assertEquals("{Coding={Total time breakdown by project=150}, Design={Total time breakdown by project=135}}",
         cells(run(TOTAL, "minutes", "Spreadsheet")).toString());
      // hours are whole hours of the summed minutes, 150 and 135, not of each day's
      assertEquals("{Coding={bob=2}, Design={bob=2}}", cells(run(BY_PROJECT, "hours", "Spreadsheet")).toString());
      // Per day, Design would give 90/60 + 45/60 = 1 + 0 = 1 hour; summed, 135/60 = 2.
      assertEquals("{bob={Coding=2, Design=2}}", cells(run(BY_USER, "hours", "Spreadsheet")).toString());
      assertEquals("{Coding={Total time breakdown by project=2}, Design={Total time breakdown by project=2}}",
         cells(run(TOTAL, "hours", "Spreadsheet")).toString());
   }

   /** The chart on the screen is the one the canvas paints off the screen, for saving. */
   private static void assertShownAsPainted(Canvas canvas) throws Exception
   {
      // Gives the canvas time to paint on screen before the capture.
      Thread.sleep(500);
      // The canvas's grandparent is the ScrollPane. Only the part inside its viewport is compared,
      // so the width and height are clipped to what is visible from the canvas's position.
      Dimension view = ((ScrollPane)canvas.getParent().getParent()).getViewportSize();
      int width = Math.min(canvas.getWidth(), view.width - canvas.getX());
      int height = Math.min(canvas.getHeight(), view.height - canvas.getY());
      BufferedImage shown = new Robot().createScreenCapture(
         new Rectangle(canvas.getLocationOnScreen(), new Dimension(width, height)));
      PrintableCanvas printable = (PrintableCanvas)canvas;
      BufferedImage painted = new BufferedImage(printable.getPrintWidth(), printable.getPrintHeight(),
                                                BufferedImage.TYPE_INT_RGB);
      printable.paint(painted.getGraphics());
      int differ = 0;
      for(int x = 0; x < width; x++)
         for(int y = 0; y < height; y++)
            if(shown.getRGB(x, y) != painted.getRGB(x, y)) differ++;
      // Fewer than 1% of pixels may differ: for a visible 400 by 300 area, up to 1199.
      assertTrue(differ + " pixels differ", differ < width * height / 100);
   }

   @Test
   public void eachTypeIsShownInEachFormat() throws Exception
   {
      String[] types = {BY_PROJECT, BY_USER, TOTAL};
      // Each expected record holds Design's 135 minutes, with the row and column names in the
      // order that type's importable table lays them out.
      String[] records = {"bob|Design|135|", "Design|bob|135|", "Total time breakdown by project|Design|135|"};
      for(int i = 0; i < types.length; i++)
      {
         Window pie = run(types[i], "minutes", "Pie-chart");
         assertShownAsPainted((Canvas)find(pie, PieChartCanvas.class));
         pie.dispose();
         Window bar = run(types[i], "minutes", "Bar graph");
         assertShownAsPainted((Canvas)find(bar, BarChartCanvas.class));
         bar.dispose();
         Window importable = run(types[i], "minutes", "Importable");
         String rows = TableFrame.makeDelimited(((JTable)find(importable, JTable.class)).getModel(), "|");
         assertTrue(rows, rows.indexOf(records[i]) != -1);
         importable.dispose();
      }
   }

   /** Waits until a file written by another thread has stopped growing. */
   private static void waitForWritten(File f) throws Exception
   {
      RunningProgram.waitForFile(f);
      // Size starts at -1, so at least one 300 ms sample is taken. The loop ends when two samples
      // in a row agree, and also for a file that stays empty.
      for(long size = -1; size != f.length(); Thread.sleep(300))
         size = f.length();
   }

   /**
    * True if any pixel differs from the top-left one, so a single-colour image counts as blank.
    */
   private static boolean painted(BufferedImage image)
   {
      for(int x = 0; x < image.getWidth(); x++)
         for(int y = 0; y < image.getHeight(); y++)
            if(image.getRGB(x, y) != image.getRGB(0, 0)) return true;
      return false;
   }

   @Test
   public void aChartIsSavedInEachFormatAtItsPrintSize() throws Exception
   {
      Window chart = run(TOTAL, "minutes", "Bar graph");
      PrintableCanvas canvas = (PrintableCanvas)find(chart, BarChartCanvas.class);
      String[] filters = {"Portable Network Graphics (PNG)", "JPEG", "Bitmap (BMP)"};
      // Well-known file signatures. Reading the bytes as ISO-8859-1 maps each byte to the char of
      // the same value, so the string comparison checks the raw bytes.
      String[] magic = {"\u0089PNG", "\u00ff\u00d8\u00ff", "BM"};
      for(int i = 0; i < filters.length; i++)
      {
         // A new file each time, named by index. Its format comes from the chooser filter, not
         // from an extension.
         File saved = new File(home, "chart" + i);
         click(button(chart, "Save"));
         choose(saved, filters[i]);
         waitForWritten(saved);

         byte[] start = new byte[magic[i].length()];
         DataInputStream in = new DataInputStream(new FileInputStream(saved));
         in.readFully(start);
         in.close();
         assertEquals(magic[i], new String(start, "ISO-8859-1"));
         BufferedImage image = ImageIO.read(saved);
         // A saved image must be the canvas's print size, not its size on screen.
         assertEquals(canvas.getPrintWidth(), image.getWidth());
         assertEquals(canvas.getPrintHeight(), image.getHeight());
         assertTrue(painted(image));
      }

      File psd = new File(home, "chart.psd");
      click(button(chart, "Save"));
      choose(psd, "Adobe Photoshop (PSD)");
      waitForWritten(psd);
      // DataInputStream reads big-endian, as the PSD header is laid out: signature, version 1, six
      // reserved bytes, 3 channels, height, width, 8 bits and colour mode 3.
      DataInputStream in = new DataInputStream(new FileInputStream(psd));
      byte[] signature = new byte[4];
      in.readFully(signature);
      assertEquals("8BPS", new String(signature, "ISO-8859-1"));
      assertEquals(1, in.readShort());
      in.skipBytes(6);
      assertEquals(3, in.readShort());
      int height = in.readInt();
      int width = in.readInt();
      assertEquals(8, in.readShort());
      assertEquals(3, in.readShort());
      in.close();
      assertEquals(canvas.getPrintHeight(), height);
      assertEquals(canvas.getPrintWidth(), width);
      // The header is 26 bytes, followed by three empty 4-byte section lengths, a 2-byte
      // compression field and three uncompressed planes. For 100 by 50 that is 26 + 14 + 15000 =
      // 15040.
      assertEquals(26 + 4 + 4 + 4 + 2 + 3 * width * height, psd.length());
   }

   @Test
   public void aTableIsSavedAsTabDelimitedText() throws Exception
   {
      Window table = run(TOTAL, "minutes", "Spreadsheet");
      File saved = new File(home, "table.txt");

      click(button(table, "Save as Tab-Delimited"));
      choose(saved);

      String text = read(saved);
      assertEquals(TableFrame.makeDelimited(((JTable)find(table, JTable.class)).getModel(), "\t"), text);
      // Confirms the summed 135 minutes for Design is in the text, not only that it matches the
      // helper.
      assertTrue(text.indexOf("Design\t135\t") != -1);
   }

   /** Graphics on the image, filled white and clearing to white, as a page or the screen is. */
   private static Graphics2D white(BufferedImage image)
   {
      Graphics2D g = image.createGraphics();
      // Sets the background so clearRect also clears to white, not only the initial fill.
      g.setBackground(Color.white);
      g.setColor(Color.white);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      return g;
   }

   /**
    * Needs a print service; the README's is cups-pdf, which writes each job as a PDF file in the
    * PDF folder of the user's home.
    */
   @Test
   public void aChartOfTwoPiesPrintsOnOnePageInsideTheMargins() throws Exception
   {
      // The test is skipped, not failed, where no print service exists.
      Assume.assumeTrue(PrinterJob.lookupPrintServices().length > 0);
      Window chart = run(BY_USER, "minutes", "Pie-chart");
      PrintableCanvas canvas = (PrintableCanvas)find(chart, PieChartCanvas.class);
      File pdfs = new File(System.getenv("HOME"), "PDF");
      // Lists the PDFs already there, so only a file that appears after printing is taken as this
      // job.
      List before = pdfs.exists() ? Arrays.asList(pdfs.list()) : new ArrayList();

      ReportPrinter printer = new ReportPrinter();
      printer.handleReport(canvas);
      click(button(window("Page Setup"), "OK"));
      click(button(window("Print"), "Print"));

      File pdf = null;
      // Waits up to 300 times 100 ms, about 30 seconds, for the new PDF.
      for(int i = 0; i < 300 && pdf == null; i++, Thread.sleep(100))
      {
         String[] now = pdfs.list();
         for(int j = 0; now != null && j < now.length; j++)
            if(now[j].endsWith(".pdf") && !before.contains(now[j])) pdf = new File(pdfs, now[j]);
      }
      waitForWritten(pdf);
      String content = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
      // The lookahead skips the /Pages tree node. Split with -1 keeps trailing empty pieces, so
      // the number of pieces minus one is the page count.
      assertEquals(1, content.split("/Type\\s*/Page(?!s)", -1).length - 1);

      // 612 by 792 is the size in points of the default PageFormat's letter page.
      BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = white(page);
      assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), 0));
      assertTrue(painted(page));
      // Page index 1 must not exist, so both pies fit on the single page.
      assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, new PageFormat(), 1));

      // the default page's margins of 72 move both pies, the legend and the footnote
      BufferedImage screen = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
      canvas.paint(white(screen));
      int differ = 0;
      // The bounds stop at 612 - 72 and 792 - 72 so the page coordinates shifted by 72 stay inside
      // the image. Every pixel must match exactly.
      for(int x = 0; x < 612 - 72; x++)
         for(int y = 0; y < 792 - 72; y++)
            if(screen.getRGB(x, y) != page.getRGB(x + 72, y + 72)) differ++;
      assertEquals(0, differ);
   }
}
