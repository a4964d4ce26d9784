/*
 * Holds the server preferences in a raw HashMap so the whole map can be serialised as one object.
 * Typed getters read the map and fall back to a default when a key is missing, which covers maps
 * built without every key. Setters overwrite entries in place.
 */
package com.obnedor.timestor.server;

import java.util.HashMap;

public class StorServerPrefsContainer {
	
	/**
	 * Fallback port, copied from the manager's static port when this container is created.
	 */
	private int port = StorServerManager.port;
	private HashMap storageMap;
	
	// This is the key for storing the webserver's starts. The value is a Boolean.
	private final String WEBSERVER_STARTS = "webserverStarts";
	private final String PORT = "port";
	private final String WAPSERVER_STARTS = "wapserverStarts";
	
	public StorServerPrefsContainer(){
		super();
		storageMap = new HashMap();
		storageMap.put(PORT,new Integer(port));
		storageMap.put(WEBSERVER_STARTS,new Boolean(false));
		storageMap.put(WAPSERVER_STARTS,new Boolean(false));
	}
	
	/**
	 * Keeps the given map itself, so later setters change that same map.
	 */
	public StorServerPrefsContainer(HashMap map){
		super();
		storageMap = map;
	}
	
	public HashMap getStorageMap(){
		return storageMap;
	}
	
	public void setWebserverStarts(boolean webserverStarts){
		storageMap.put(WEBSERVER_STARTS,new Boolean(webserverStarts));
	}
	
	public boolean webserverStarts(){
		Boolean webserverStarts = (Boolean)storageMap.get(WEBSERVER_STARTS);
		// A map without this key, such as one loaded from a file, reads as not starting.
		if(webserverStarts == null){
			return false;
		}else{
			return webserverStarts.booleanValue();
		}
	}
	
	public void setPort(int port){
		storageMap.put(PORT,new Integer(port));
	}
	
	public int getPort(){
		Integer storedPort = (Integer)storageMap.get(PORT);
		// A missing key returns the fallback port captured at construction, not the manager's
		// current one.
		if(storedPort == null){
			return port;
		}else{
			return storedPort.intValue();
		}
	}
	
	public void setWapserverStarts(boolean wapserverStarts){
		storageMap.put(WAPSERVER_STARTS,new Boolean(wapserverStarts));
	}
	
	public boolean wapserverStarts(){
		Boolean wapserverStarts = (Boolean)storageMap.get(WAPSERVER_STARTS);
		if(wapserverStarts == null){
			return false;
		}else{
			return wapserverStarts.booleanValue();
		}
	}
}
