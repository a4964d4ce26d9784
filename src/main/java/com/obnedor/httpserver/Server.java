package com.obnedor.httpserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <code>Server</code> listens on a port and hands each connection to a
 * <code>ServerThread</code>; the responses come from its
 * <code>ServerManager</code>.
 * 
 */

public class Server extends Thread {

    private ServerManager manager;
    private int port;
    private ServerSocket serverSocket;
    private volatile boolean running;
    /**
     * numHits only grows; activeThreads goes down as each ServerThread finishes.
     */
    private int numHits;
    private int activeThreads;

    public Server(ServerManager manager, int port) {
        this.manager = manager;
        this.port = port;
    }

    /**
     * Binds the port, then starts accepting connections. When the port
     * cannot be bound, the error is logged and the manager is told.
     */
    public synchronized void start() {
        try {
            // Bound before the thread starts, so run never sees an unbound socket.
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            ServerStartException startException =
                new ServerStartException(
                    "Unable to start the server on port " + port + ": " + e.getMessage());
            ServerLog.log(2, startException.getMessage());
            manager.serverStartFailed(new ServerErrorStatus(startException));
            return;
        }
        // Set before super.start, or the loop in run would exit at once.
        running = true;
        manager.serverIsRunning(true);
        super.start();
    }

    /**
     * Runs until stopRunning; a failed accept is logged and the loop goes on.
     */
    public void run() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                synchronized (this) {
                    // Counted under the lock because serverThreadDecrement runs on other threads.
                    numHits++;
                    activeThreads++;
                }
                new ServerThread(socket, numHits, this).start();
            } catch (IOException e) {
                // closing the socket in stopRunning ends accept() this way
                if (running) {
                    ServerLog.log(2, "Unable to accept a connection: " + e);
                }
            }
        }
    }

    public String buildResponse(ServerRequestEnvironment environment) {
        return manager.buildResponse(environment);
    }

    /**
     * Called by each <code>ServerThread</code> when its connection is done.
     */
    public synchronized void serverThreadDecrement() {
        activeThreads--;
    }

    public void stopRunning() {
        // Cleared before closing, so the accept failure that follows is not logged as an error.
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            ServerLog.log(1, "Problem closing the server socket: " + e);
        }
        manager.serverIsRunning(false);
    }
}
