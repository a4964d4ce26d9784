package com.obnedor.httpserver;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * <code>ServerLog</code> hands each log entry to every registered
 * <code>ServerLogListener</code>. The types are 0 for a message, 1 for a
 * warning and 2 for an error.
 * 
 */

public class ServerLog {

    /**
     * Vector synchronizes each add; there is no way to remove a listener.
     */
    private static List listeners = new Vector();

    public static void addServerLogListener(ServerLogListener listener) {
        listeners.add(listener);
    }

    public static void log(int logType, String message) {
        log(logType, message, false);
    }

    /**
     * Logs the message; when toConsole is true it is printed to
     * System.err as well.
     */
    public static void log(int logType, String message, boolean toConsole) {
        Date date = new Date();
        if (toConsole) {
            System.err.println(date + ": " + message);
        }
        // Listeners run on the caller's thread in the order added; one that throws stops the rest.
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((ServerLogListener) i.next()).logMessageReceived(logType, message, date);
        }
    }
}
