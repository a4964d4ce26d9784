package com.obnedor.timestor;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

/**
 * Runs the program as a user starts it (its ts.jar in the working directory, which is a
 * throwaway folder), with user.home pointed at a new throwaway folder, and works its windows.
 */
public class RunningProgram
{
   /**
    * Must run before any class of the program is loaded: the data folder is read from user.home
    * when TimeWriter loads.
    */
   public static File freshHome() throws IOException
   {
      File home = Files.createTempDirectory("timestor-home").toFile();
      System.setProperty("user.home", home.getPath());
      // Server prefs live in the working directory, not under user.home, so they are deleted here
      // too.
      new File("storserverprefs.ser").delete();
      return home;
   }

   /** The program's data folder in the current user.home. */
   public static File dataDir()
   {
      return new File(System.getProperty("user.home"), "Library/Preferences/Timestor/data");
   }

   /** Writes the activity types backup (all active), as the program writes it. */
   public static void writeTypes(String[] keys) throws IOException
   {
      // Tab-separated rows of five fields. The Off-clock row comes first, as ExitTest expects of
      // the program's own file.
      StringBuffer sb = new StringBuffer("Off-clock\tOff-clock\ttrue\ttrue\tnot work");
      for(int i = 0; i < keys.length; i++)
         sb.append(System.lineSeparator() + keys[i] + "\t" + keys[i] + "\ttrue\tfalse\t" + keys[i] + " work");
      write(new File(dataDir(), "at.bak"), sb.toString());
   }

   /** Writes a user's info.dat, as the program writes it. */
   public static void writeUser(String id, String password, String name) throws IOException
   {
      // Three lines joined by \n on every platform.
      write(new File(dataDir(), id + "/info.dat"), id + "\n" + password + "\n" + name);
   }

   public static void write(File f, String text) throws IOException
   {
      // Creates the data or user folder when it is missing.
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   public static void deleteAll(File f)
   {
      // listFiles gives null for a plain file, which ends the recursion.
      File[] kids = f.listFiles();
      for(int i = 0; kids != null && i < kids.length; i++)
         deleteAll(kids[i]);
      f.delete();
   }

   public static String read(File f) throws IOException
   {
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
   }

   public static TimeStor start() throws Exception
   {
      // main returns once the windows are queued. sync lets them show before the caller looks.
      TimeStor.main(new String[0]);
      sync();
      return TimeStor.getInstance();
   }

   /** Lets the event thread finish what is queued, modal dialogs included. */
   public static void sync() throws Exception
   {
      // invokeAndWait returns only after every event queued before it has run.
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
   }

   /** Waits up to ten seconds for a showing window with the given title. */
   public static Window window(String title) throws Exception
   {
      // 200 tries of 50 ms make the ten seconds.
      for(int i = 0; i < 200; i++)
      {
         Window[] windows = Window.getWindows();
         for(int j = 0; j < windows.length; j++)
         {
            // getWindows also lists hidden and disposed windows, so isShowing is checked too.
            if(windows[j].isShowing() && title.equals(titleOf(windows[j])))
               return windows[j];
         }
         Thread.sleep(50);
      }
      throw new AssertionError("no window " + title);
   }

   public static boolean isShowing(String title)
   {
      Window[] windows = Window.getWindows();
      for(int j = 0; j < windows.length; j++)
      {
         if(windows[j].isShowing() && title.equals(titleOf(windows[j])))
            return true;
      }
      return false;
   }

   private static String titleOf(Window w)
   {
      if(w instanceof Frame) return ((Frame)w).getTitle();
      if(w instanceof java.awt.Dialog) return ((java.awt.Dialog)w).getTitle();
      // A window without a title gives null, and null never equals a title.
      return null;
   }

   /** Finds a button, menu item, label or text component by its trimmed text. */
   public static Component find(Container c, String text)
   {
      // A JMenu's items sit in its popup, not among its own children.
      Component[] kids = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents();
      for(int i = 0; i < kids.length; i++)
      {
         String t = null;
         if(kids[i] instanceof AbstractButton) t = ((AbstractButton)kids[i]).getText();
         else if(kids[i] instanceof JLabel) t = ((JLabel)kids[i]).getText();
         // The first match wins, searching depth first in child order.
         if(t != null && t.trim().equals(text))
            return kids[i];
         if(kids[i] instanceof Container)
         {
            Component found = find((Container)kids[i], text);
            if(found != null) return found;
         }
      }
      return null;
   }

   /** The first component of the given class, depth first. */
   public static Component find(Container c, Class type)
   {
      java.util.List all = new java.util.ArrayList();
      collect(c, type, all);
      if(all.isEmpty()) throw new AssertionError("no " + type.getName());
      return (Component)all.get(0);
   }

   public static AbstractButton button(Container c, String text)
   {
      AbstractButton b = (AbstractButton)find(c, text);
      if(b == null) throw new AssertionError("no button " + text);
      return b;
   }

   /** The menu item at the given path in the main window's menu bar. */
   public static AbstractButton menuItem(String[] path)
   {
      // Each path step is looked up inside the one before, so paths into submenus work too.
      Container c = TimeStor.getInstance().getMasterFrame().getJMenuBar();
      for(int i = 0; i < path.length; i++)
         c = button(c, path[i]);
      return (AbstractButton)c;
   }

   /** Clicks as a user does; what the click opens may stay open. */
   public static void click(final AbstractButton b) throws Exception
   {
      // This uses invokeLater, not invokeAndWait, because a click that opens a modal dialog blocks
      // doClick until the dialog closes, and the test would hang. sync still returns, because the
      // modal dialog keeps events flowing.
      SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
      sync();
   }

   /** Types into a field: the text, then the key release that the program listens for. */
   public static void type(final JTextComponent field, final String text) throws Exception
   {
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run()
         {
            // setText alone fires no key event, so the program's key listeners would not see the
            // change.
            field.setText(text);
            // Any key will do; only the release event counts.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED,
               System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
         }
      });
   }

   /** Clicks on a component that listens for the mouse itself. */
   public static void mouseClick(final Component c) throws Exception
   {
      SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
            // Press, release, then click, at point (2, 2), one click.
            int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
            for(int i = 0; i < ids.length; i++)
               c.dispatchEvent(new MouseEvent(c, ids[i], System.currentTimeMillis(),
                  MouseEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
         }
      });
      sync();
   }

   /** Waits for an open AWT file dialog and picks the given file in it. */
   public static void pick(File file) throws Exception
   {
      for(int i = 0; i < 200; i++)
      {
         Window[] windows = Window.getWindows();
         for(int j = 0; j < windows.length; j++)
         {
            if(windows[j] instanceof FileDialog && windows[j].isShowing())
            {
               FileDialog dialog = (FileDialog)windows[j];
               // The trailing separator marks the path as a folder.
               dialog.setDirectory(file.getParent() + File.separator);
               dialog.setFile(file.getName());
               // Hiding the dialog ends its modal show. The program then reads the directory and
               // file set here.
               dialog.setVisible(false);
               sync();
               return;
            }
         }
         Thread.sleep(50);
      }
      throw new AssertionError("no file dialog");
   }

   public static void choose(File file) throws Exception
   {
      choose(file, null);
   }

   /**
    * Waits for an open file chooser and approves the given file in it, with the file filter of
    * the given description when there is one.
    */
   public static void choose(final File file, final String filter) throws Exception
   {
      for(int i = 0; i < 200; i++)
      {
         Window[] windows = Window.getWindows();
         for(int j = 0; j < windows.length; j++)
         {
            // findChooser returns only a JFileChooser or null, so the cast holds.
            final JFileChooser chooser = windows[j].isShowing()
               ? (JFileChooser)findChooser(windows[j]) : null;
            if(chooser != null)
            {
               SwingUtilities.invokeAndWait(new Runnable() {
                  public void run()
                  {
                     FileFilter[] filters = chooser.getChoosableFileFilters();
                     for(int k = 0; k < filters.length; k++)
                     {
                        // A null filter matches no description, so the chooser keeps its current
                        // filter.
                        if(filters[k].getDescription().equals(filter))
                           chooser.setFileFilter(filters[k]);
                     }
                     chooser.setSelectedFile(file);
                     // Approving closes the chooser as its Open or Save button would.
                     chooser.approveSelection();
                  }
               });
               sync();
               return;
            }
         }
         Thread.sleep(50);
      }
      throw new AssertionError("no file chooser");
   }

   private static Component findChooser(Container c)
   {
      Component[] kids = c.getComponents();
      for(int i = 0; i < kids.length; i++)
      {
         if(kids[i] instanceof JFileChooser) return kids[i];
         if(kids[i] instanceof Container)
         {
            Component found = findChooser((Container)kids[i]);
            if(found != null) return found;
         }
      }
      return null;
   }

   /** The index-th text field or area of a window, depth first. */
   public static JTextComponent field(Container c, int index)
   {
      java.util.List all = new java.util.ArrayList();
      collect(c, JTextComponent.class, all);
      // An index past the last field throws IndexOutOfBoundsException.
      return (JTextComponent)all.get(index);
   }

   public static int count(Container c, Class type)
   {
      java.util.List all = new java.util.ArrayList();
      collect(c, type, all);
      return all.size();
   }

   /** All the label and text component texts of a window, in order. */
   public static String text(Container c)
   {
      java.util.List all = new java.util.ArrayList();
      // Component.class gathers every component, depth first, so the texts come in tree order.
      collect(c, Component.class, all);
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < all.size(); i++)
      {
         if(all.get(i) instanceof JLabel) sb.append(((JLabel)all.get(i)).getText() + " ");
         if(all.get(i) instanceof JTextComponent) sb.append(((JTextComponent)all.get(i)).getText() + " ");
      }
      return sb.toString();
   }

   private static void collect(Container c, Class type, java.util.List all)
   {
      Component[] kids = c.getComponents();
      for(int i = 0; i < kids.length; i++)
      {
         // A matching container is still searched, so matches nested inside it are found too.
         if(type.isInstance(kids[i])) all.add(kids[i]);
         if(kids[i] instanceof Container) collect((Container)kids[i], type, all);
      }
   }

   /** Server → Server Settings...: sets the port and the start choice, then OK. */
   public static void serverSettings(int port, boolean startsWithProgram) throws Exception
   {
      click(menuItem(new String[] {"Server", "Server Settings..."}));
      Window settings = window("Web Server");
      // type is used, not setText, so the dialog sees the key release it listens for.
      type(field(settings, 0), String.valueOf(port));
      ((JCheckBox)find(settings, "Web Server starts when program starts")).setSelected(startsWithProgram);
      click(button(settings, "OK"));
   }

   /** A port on localhost that nothing listens on now. */
   public static int freePort() throws IOException
   {
      // Port 0 lets the system choose a free port. The socket is closed again so the server can
      // bind that port.
      ServerSocket s = new ServerSocket(0);
      int port = s.getLocalPort();
      s.close();
      return port;
   }

   public static String basic(String id, String password)
   {
      return "Authorization: Basic "
         + Base64.getEncoder().encodeToString((id + ":" + password).getBytes(StandardCharsets.UTF_8));
   }

   /** Sends a raw request to the web server on localhost and reads the whole reply. */
   public static String http(int port, String request) throws IOException
   {
      Socket socket = new Socket("localhost", port);
      socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
      socket.getOutputStream().flush();
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Reads until the server closes the connection. A reply left open would block here.
      for(int n = in.read(buf); n != -1; n = in.read(buf))
         out.write(buf, 0, n);
      socket.close();
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
   }

   /** Waits up to thirty seconds for a file to exist; a first save on a fresh machine is slow. */
   public static void waitForFile(File f) throws Exception
   {
      // 600 × 50 ms is thirty seconds. On timeout it returns quietly, so the caller must check the
      // file.
      for(int i = 0; i < 600 && !f.exists(); i++)
         Thread.sleep(50);
   }
}
