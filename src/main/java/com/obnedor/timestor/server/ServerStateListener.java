package com.obnedor.timestor.server;

/**
* This interface is used to set up anything that is interested in
* knowing when the server state is changed.
*/
public interface ServerStateListener {

	/**
	* This method is called when the server has either started or
	* stopped
	*/
	public void serverIsRunning(boolean b);
	
	/**
	* This method alerts you to a port changing
	*/
	public void setPort(int port) ;
}
