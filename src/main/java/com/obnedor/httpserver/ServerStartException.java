package com.obnedor.httpserver;

/**
 * <code>ServerStartException</code> encapsulates any exception thrown
 * if problems arise while attempting to start the server.
 * 
 */

public class ServerStartException extends Exception {

    /**
     * Constructor for ServerStartException.
     * @param message The message to return when this exception is printed.
     */

    public ServerStartException(String message) {
        // The message is what is shown when the exception is printed or logged.
        super(message);
    }
}
