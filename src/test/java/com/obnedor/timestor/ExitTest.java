package com.obnedor.timestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job 8: Time → Exit ends the program, so the program runs in a JVM of its own, started by main.
 */
public class ExitTest
{
   /** The program's JVM: a first start, then Time → Exit. */
   public static void main(String[] args) throws Exception
   {
      RunningProgram.start();
      RunningProgram.click(RunningProgram.menuItem(new String[] {"Time", "Exit"}));
   }

   @Test
   public void exitSavesTheActivityTypesBackupAndEndsTheProgram() throws Exception
   {
      RunningProgram.freshHome();
      File atBak = new File(RunningProgram.dataDir(), "at.bak");

      // The child gets the fresh user.home by flag, since freshHome set it only in this JVM.
      Process program = new ProcessBuilder(new String[] {
         new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-Duser.home=" + System.getProperty("user.home"),
         "-cp", System.getProperty("java.class.path"), ExitTest.class.getName()}).inheritIO().start();
      // Checked at once, before the child can reach Exit, so a backup found later is the one Exit
      // wrote.
      assertFalse(atBak.exists());

      boolean ended = program.waitFor(60, TimeUnit.SECONDS);
      // Ends a child still running after the wait; the assertions come after it.
      program.destroy();
      assertTrue(ended);
      assertEquals(0, program.exitValue());
      assertTrue(RunningProgram.read(atBak).startsWith("Off-clock\tOff-clock\ttrue\ttrue\t"));
   }
}
