package com.obnedor.httpserver;

/**
 * <code>ServerErrorStatus</code> describes why the server could not
 * be started.
 * 
 */

public class ServerErrorStatus {

    private ServerStartException exception;

    public ServerErrorStatus(ServerStartException exception) {
        this.exception = exception;
    }

    /**
     * Gives the message built in start, with the port and the cause.
     */
    public String toString() {
        return exception.getMessage();
    }
}
