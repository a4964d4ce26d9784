/*
 * Owns the embedded HTTP server: it loads the saved server preferences, opens the three log
 * windows, starts the server at construction when the preferences ask for it, and routes each
 * request to a handler. The server reports back through serverIsRunning and serverStartFailed,
 * which keep the server reference and the running flag in step; startServer and stopServer check
 * both before acting. The port sits in a static field that is refreshed from the preferences at
 * construction and on each save. A new server takes that value, and new preference containers read
 * it as their fallback.
 */
package com.obnedor.timestor.server;

import com.obnedor.httpserver.Server;
import com.obnedor.httpserver.ServerErrorStatus;
import com.obnedor.httpserver.ServerHeaderManager;
import com.obnedor.httpserver.ServerLog;
import com.obnedor.httpserver.ServerManager;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.timestor.TimeStor;

public class StorServerManager implements ServerManager{
	
	private StorServerLog messageLog = new StorServerLog(StorServerLog.LOG_MESSAGE);
	private StorServerLog warningLog = new StorServerLog(StorServerLog.LOG_WARNING);
	private StorServerLog errorLog = new StorServerLog(StorServerLog.LOG_ERROR);
	
	public static final String SECURITY_REALM = "TimeStor";
	
	private StorServerPrefsContainer prefsContainer;
	private StorServerPrefsFactory prefsFactory;
	/**
	 * Built during field initialisation, before the constructor body loads the preferences, so the
	 * frame gets its container only later in showPrefsFrame.
	 */
	private StorServerPrefsFrame tsPrefsFrame = new StorServerPrefsFrame(this);
	/**
	 * Default 3672; each StorServerPrefsContainer copies the current value as its fallback port
	 * when it is created.
	 */
	static int port = 3672;
	private Server server;
	private boolean serverIsRunning;
	
	public StorServerManager(){
		super();
		
		prefsFactory = new StorServerPrefsFactory();
		prefsContainer = prefsFactory.getPrefsContainerInstance();
		
		// The logs listen before the server starts, so a failed start reaches the Error Log.
		ServerLog.addServerLogListener(messageLog);
		ServerLog.addServerLogListener(warningLog);
		ServerLog.addServerLogListener(errorLog);
		ServerHeaderManager.setServer("TimeStor/1.0");
		// Read before startServer, which opens the server on this static port.
		port = prefsContainer.getPort();
		if(prefsContainer.webserverStarts()){
			startServer();
		}
	}
	
	public void startServer(){
		// Guarded on both the reference and the flag, so a call while a server exists does
		// nothing; serverStartFailed and serverIsRunning(false) clear the reference to allow a
		// later start.
		if(server == null && !serverIsRunning){
			server = new Server(this,StorServerManager.port);
			server.start();
		}
	}
	
	public StorServerPrefsContainer getPrefsContainer(){
		return prefsContainer;
	}
	
	public void stopServer(){
		if(server != null && serverIsRunning){
			server.stopRunning();
			server = null;
		}
		// The stopped state is announced even when no server was running.
		TimeStor.getInstance().notifyServerIsRunning(false,port);
		System.gc();
	}
	
	public void showServerLog(int logType){
		if(logType == StorServerLog.LOG_MESSAGE){
			messageLog.showMe();
		}else if(logType == StorServerLog.LOG_WARNING){
			warningLog.showMe();
		}else if(logType == StorServerLog.LOG_ERROR){
			errorLog.showMe();
		}
	}
	
	public void showPrefsFrame(){
		tsPrefsFrame.setPrefsContainer(prefsContainer);
		tsPrefsFrame.showSelf();
	}
	
	public void savePrefs(){
		// Only the next server started uses the new port; a running server keeps the port it was
		// created with.
		port = prefsContainer.getPort();
		prefsFactory.savePrefsContainer(prefsContainer);
	}

	/**
	 * Callback from the server; when it reports stopping, the reference is dropped so startServer
	 * can create a new one.
	 */
	public void serverIsRunning(boolean serverIsRunning){
		this.serverIsRunning = serverIsRunning;
		TimeStor.getInstance().notifyServerIsRunning(serverIsRunning,port);
		if(!serverIsRunning && server != null){
			server = null;
		}
	}
	
	public void serverStartFailed(ServerErrorStatus serverErrorStatus){
		// Dropping the reference lets startServer try again; the running flag is left as it was.
		server = null;
	}

	/**
	 * Picks a handler by exact match on the requested file: the announce and load paths get their
	 * own handlers and every other path goes to the input handler.
	 */
	public String buildResponse(ServerRequestEnvironment environment){
		StorRequestHandler requestHandler = null;
		//Do annouce first
		if(AnnounceRequestHandler.FILE_ANNOUNCE.equals(environment.getRequestedFile())){
			requestHandler = new AnnounceRequestHandler();
		}else if(LoadRequestHandler.FILE_LOAD.equals(environment.getRequestedFile())){
			requestHandler = new LoadRequestHandler();
		}else{
			requestHandler = new InputRequestHandler();
		}
		try{
			String response = requestHandler.performAction(environment,prefsContainer);
			// A null response is treated as an internal error and answered with only a 500 header,
			// while an exception also gets an HTML page naming it.
			if(response == null){
				ServerLog.log(StorServerLog.LOG_ERROR,"Error handling request",true);
				return ServerHeaderManager.getHeader("500","");
			}
			return response;
		}catch(Exception e){
			ServerLog.log(StorServerLog.LOG_ERROR,"An error occurred: "+e,true);
			return ServerHeaderManager.getHeader("500","")
			+
			TSConstants.HEADER_HTML+"<b>An error occurred</b>:\n"
			+e
			+TSConstants.FOOTER_HTML;
		}
	}
}
