package com.obnedor.timestor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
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
      new File("storserverprefs.ser").delete();
      return home;
   }

   public static TimeStor start() throws Exception
   {
      TimeStor.main(new String[0]);
      sync();
      return TimeStor.getInstance();
   }

   /** Lets the event thread finish what is queued, modal dialogs included. */
   public static void sync() throws Exception
   {
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
   }

   /** Waits up to ten seconds for a showing window with the given title. */
   public static Window window(String title) throws Exception
   {
      for(int i = 0; i < 200; i++)
      {
         Window[] windows = Window.getWindows();
         for(int j = 0; j < windows.length; j++)
         {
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
      return null;
   }

   /** Finds a button, menu item, label or text component by its trimmed text. */
   public static Component find(Container c, String text)
   {
      Component[] kids = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents();
      for(int i = 0; i < kids.length; i++)
      {
         String t = null;
         if(kids[i] instanceof AbstractButton) t = ((AbstractButton)kids[i]).getText();
         else if(kids[i] instanceof JLabel) t = ((JLabel)kids[i]).getText();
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

   public static AbstractButton button(Container c, String text)
   {
      AbstractButton b = (AbstractButton)find(c, text);
      if(b == null) throw new AssertionError("no button " + text);
      return b;
   }

   /** The menu item at the given path in the main window's menu bar. */
   public static AbstractButton menuItem(String[] path)
   {
      Container c = TimeStor.getInstance().getMasterFrame().getJMenuBar();
      for(int i = 0; i < path.length; i++)
         c = button(c, path[i]);
      return (AbstractButton)c;
   }

   /** Clicks as a user does; what the click opens may stay open. */
   public static void click(final AbstractButton b) throws Exception
   {
      SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
      sync();
   }

   /** Types into a field: the text, then the key release that the program listens for. */
   public static void type(final JTextComponent field, final String text) throws Exception
   {
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run()
         {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED,
               System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
         }
      });
   }

   /** Waits for an open file chooser and approves the given file in it. */
   public static void choose(final File file) throws Exception
   {
      for(int i = 0; i < 200; i++)
      {
         Window[] windows = Window.getWindows();
         for(int j = 0; j < windows.length; j++)
         {
            final JFileChooser chooser = windows[j].isShowing()
               ? (JFileChooser)findChooser(windows[j]) : null;
            if(chooser != null)
            {
               SwingUtilities.invokeAndWait(new Runnable() {
                  public void run()
                  {
                     chooser.setSelectedFile(file);
                     chooser.approveSelection();
                  }
               });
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

   /** Waits up to ten seconds for a file to exist. */
   public static void waitForFile(File f) throws Exception
   {
      for(int i = 0; i < 200 && !f.exists(); i++)
         Thread.sleep(50);
   }
}
