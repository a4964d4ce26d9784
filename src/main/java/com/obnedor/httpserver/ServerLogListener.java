package com.obnedor.httpserver;

import java.util.Date;

/**
 * Implemented by anything that wants to hear what the server logs.
 * 
 */

public interface ServerLogListener {

    /**
     * Called for every log entry; logType is 0 for a message, 1 for a
     * warning and 2 for an error.
     */
    public void logMessageReceived(int logType, String message, Date date);
}
