package com.obnedor.httpserver;

/**
 * <code>ServerManager</code> is the owner of a <code>Server</code>: it hears
 * when the server starts, stops or fails to start, and it builds the
 * response to each request.
 * 
 */

public interface ServerManager {

    /**
     * Called when the server has started (true) or stopped (false).
     */
    public void serverIsRunning(boolean serverIsRunning);

    /**
     * Called when the server could not be started.
     */
    public void serverStartFailed(ServerErrorStatus serverErrorStatus);

    /**
     * Returns the whole response (header and content) to a request.
     */
    public String buildResponse(ServerRequestEnvironment environment);
}
