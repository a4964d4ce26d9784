package com.obnedor.timestor.server;

import com.obnedor.httpserver.ServerRequestEnvironment;

/**
* This is the base class for any request handlers that deal with
* the TimeStor server
*/
public abstract class StorRequestHandler {
	/** A constant used for parameters passed in concerning data */
	public static final String PARAM_DATA = "data";
	
	/**
	* This method does the actual work
	*/
	public abstract String performAction(ServerRequestEnvironment env, StorServerPrefsContainer prefs) throws Exception;
}
