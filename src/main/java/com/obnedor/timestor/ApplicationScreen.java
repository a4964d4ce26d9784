/*
 * Main-screen contract: supplies its JFrame and reacts to server-running and registration state.
 */
package com.obnedor.timestor;

import com.obnedor.timestor.server.ServerStateListener;

import javax.swing.JFrame;

public interface ApplicationScreen extends ServerStateListener
{
    JFrame getFrame();
    void serverIsRunning(boolean state);    
    void handleProgramIsRegistered();

}
