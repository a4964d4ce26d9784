/*
 * Accepts a batch of time submissions as an XML request parameter, parses it with a validating SAX
 * parser and stores each day through a DataLoader. The class is its own content and error handler,
 * so parsing state lives in instance fields. startDocument opens the response buffer, a Week
 * element sets the loader's week, and a Day element starts a fresh per-day document. Each Time
 * element adds an activity, and the end of a Day passes that document to the loader. performAction
 * then appends each activity key that matched no active type and returns the URL-encoded result
 * document listing stored days and unknown projects.
 */
package com.obnedor.timestor.server;

import com.obnedor.httpserver.ServerHeaderManager;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.httpserver.ServerUtil;
import com.obnedor.httpserver.URLUTF8Encoder;
import com.obnedor.timestor.ActivityType;
import com.obnedor.timestor.ActivityTypeManager;
import com.obnedor.timestor.DataLoader;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserManager;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
* Handles requests to load data
*/
public class LoadRequestHandler extends StorRequestHandler implements ContentHandler, ErrorHandler { 
	public static final String PARAM_OVERWRITE="overwrite";
	public static final String PARAM_DATA="data"; //the data param
	public static final String TOKEN_WEEK="week=";
	public static final String TOKEN_DAY="day="; 
	public static final String TOKEN_DONEDAY="doneday=";
	public static final String TOKEN_DATUM="@";
	public static final String FILE_LOAD="/load";
	/**
	 * Response fragments wrapped around an escaped value by addDate and addProject, giving
	 * self-closing elements such as a Submit:Day with a date attribute.
	 */
	public static final String startDayTag="  <Submit:Day date=\"";
	public static final String startBadProjectTag="  <Submit:BadProject name=\"";
	public static final String endTag="\" />\n";
	/**
	 * Unknown activity keys already seen during this request; reset in performAction and consulted
	 * by uniqueUnrecognizedProject.
	 */
	private List globalBadProjectList;
	
	/**
	 * Per-request parse state shared by performAction and the SAX callbacks: date is the current
	 * Day's attribute, dataBuff the day document being built, respBuff the response created in
	 * startDocument, and projSet the unknown keys to report.
	 */
	String date; String week; DataLoader dataLoader;
	Set projSet; boolean overwrite;
	StringBuffer dataBuff; StringBuffer respBuff;
	
	/**
	* Handle a request
	*/
	public String performAction(ServerRequestEnvironment env, StorServerPrefsContainer prefs) throws Exception {
		if (ServerUtil.isAuthenticated(UserManager.getNamesAndPasswords(), env)==false) {
			return ServerHeaderManager.getHeader("401", "WWW-Authenticate: Basic realm=\"TimeStor\"");
		}
		// get user
		User u = UserManager.getUser(env.getAuthorizationName());		
		String data = env.getParameter(PARAM_DATA);
		// Boolean parsing yields true only for "true" in any case; a missing parameter gives
		// false.
		overwrite = (new Boolean(env.getParameter(PARAM_OVERWRITE))).booleanValue();
		// set up dataLoader
		dataLoader = new DataLoader(u, true);
		// do the work
		projSet = new HashSet();
		globalBadProjectList = new ArrayList();
		// respBuff is created by startDocument during this call, so it must run before the appends
		// below; a parse or validation error propagates out and no response body is built.
		parseData(data);
		Iterator itr = projSet.iterator();
		String elem = null;
		// Each unrecognized key is listed once, since both the set and uniqueUnrecognizedProject
		// discard repeats.
		while (itr.hasNext()==true) {
			elem = (String)itr.next();
			addProject(elem, respBuff);
		}
		respBuff.append("</Submit:Results>");
		// The whole XML response is URL-encoded before being placed after the 200 header.
		String resp = URLUTF8Encoder.encode(respBuff.toString());
		StringBuffer retBuffer = new StringBuffer();
		retBuffer.append(ServerHeaderManager.getHeader("200"));
		retBuffer.append(resp);
		return retBuffer.toString();
	}
	
	/**
	* Write the date to the buffer
	*/
	public void addDate(String d, StringBuffer buff) {
		buff.append(startDayTag);
		buff.append(escapeXml(d));
		buff.append(endTag);
	}
	
	/**
	* Write the project name to the buffer
	*/
	public void addProject(String p, StringBuffer buff) {
		buff.append(startBadProjectTag);
		buff.append(escapeXml(p));
		buff.append(endTag);
	}
	
	/**
	* Escapes the XML special characters of a value
	*/
	public static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		// Escapes the five XML special characters one by one, so a<b becomes a&lt;b; null passes
		// through as null.
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	* Returns true if the unrecognizedProject is unique, false
	* otherwise
	*/
	public boolean uniqueUnrecognizedProject(String proj) {
		// Returns true only the first time this request sees a key that matches no active type;
		// known keys and repeats of an unknown key both return false.
		boolean unrecognized = true;
		ActivityType[] ats = ActivityTypeManager.activeTypes; 
		for (int i = 0; i < ats.length; i++) {
			String projk = ats[i].getKey();
			if (proj.equals(projk)) {
				unrecognized = false;
				break;
			}
		}
		if (unrecognized) { 
			if (globalBadProjectList.contains(proj)==true) {
				unrecognized = false;
			} else {
				globalBadProjectList.add(proj);
			}
		}
		return unrecognized;
	}
	
	/**
	* Parses the data passed in, and loads it
	*/
	public void parseData(String data) throws Exception {
		// The parameter is decoded before parsing, then read from memory as characters.
		data = ServerUtil.decodeQuery(data);
		try {
			XMLReader xmlProcessor = new SAXParser();
		
			//set the properties on the parser
			xmlProcessor.setContentHandler(this);
			xmlProcessor.setErrorHandler(this);
			// Validation against the document's DTD is on and external entities are off; namespace
			// processing is what gives startElement the unprefixed local names it compares.
			xmlProcessor.setFeature("http://xml.org/sax/features/validation", true);
			xmlProcessor.setFeature("http://xml.org/sax/features/namespaces", true);
			xmlProcessor.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlProcessor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlProcessor.parse(new InputSource(new BufferedReader(new CharArrayReader(data.toCharArray()))));
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	* Set the DocumentLocator.  This is unused.
	*/
	public void setDocumentLocator(org.xml.sax.Locator locator) {
	}
	
	/**
	* Called at the start of the document.  We'll start the
	* response here.
	*/
	public void startDocument() throws SAXException {
		// Created anew for each parse, so each response starts with the XML header and the opening
		// Submit:Results element that performAction later closes.
		respBuff = new StringBuffer("");
		respBuff.append("<?xml version=\"1.0\"?>\n");
		respBuff.append("<!DOCTYPE Submit:Results SYSTEM \"submitresults.dtd\">\n");
		respBuff.append("<Submit:Results xmlns:Submit=\"http://www.timestor.example/submit\">\n");
		try {
			// Any failure writing the DTD file is ignored, so parsing continues.
			RequestDtdWriter.writeDtdIfNotExist("", RequestDtdWriter.DTD_SUBMIT);
		}catch(Exception e) {
		}
	}
	
	public void processingInstruction(String temp, String temp1) throws SAXException{
	}
	
	public void startPrefixMapping(String pref, String uri) throws SAXException {
	}
	
	public void endPrefixMapping(String pref) throws SAXException {
	}
	
	/**
	* Called upon the start of an element.  We'll know
	* when a new day/week is started, and when a new submit
	* is added.
	*/
	public void startElement(java.lang.String nameSpaceURI, java.lang.String localName, java.lang.String rawName, org.xml.sax.Attributes atts) throws SAXException {
		// Elements are matched on local name only, so any prefix is accepted; attribute names are
		// matched ignoring case.
		if (localName.equals("Week")) {
			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getLocalName(i);
				if (name.equalsIgnoreCase("week")) {
					dataLoader.setWeek(atts.getValue(i));
				}
			}
			return;
		} else if (localName.equals("Day")) {
			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getLocalName(i);
				if (name.equalsIgnoreCase("day")) {
					date = atts.getValue(i);
				}
			}
			//flush the dataBuff
			dataBuff = new StringBuffer(256);
			dataBuff.append("<?xml version=\"1.0\"?>\n");
			dataBuff.append("<!DOCTYPE UserReportTime:Day SYSTEM \"reporttimes.dtd\">\n");
			dataBuff.append("<UserReportTime:Day xmlns:UserReportTime=\"http://www.timestor.example\">\n");
			return;
		} else if (localName.equals("Time")) {
			String type=null; String mins = null;
			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getLocalName(i);
				if (name.equalsIgnoreCase("type")) {
					type = atts.getValue(i);
				} else if (name.equalsIgnoreCase("mins")) {
					mins = atts.getValue(i);
				}
			}
			// The activity is added to the day document even when its key is unrecognized; the key
			// is only noted in addition for the response.
			dataBuff.append("  <UserReportTime:Activity type=\"");
			dataBuff.append(escapeXml(type));
			dataBuff.append("\">");
			dataBuff.append(escapeXml(mins));
			dataBuff.append("</UserReportTime:Activity>\n");
			if (uniqueUnrecognizedProject(type)==true) {
				projSet.add(type);
			}
			return;
		}
	}
	
	public void characters(char[] buff, int off, int ln) throws SAXException {
	}
	
	/**
	* Called when an element ends.  This is here
	* so we know when to save our data
	*/
	public void endElement(java.lang.String nameSpaceURI, java.lang.String localName, java.lang.String rawName) throws SAXException {
		if (localName.equals("Day")) { 
			dataBuff.append("</UserReportTime:Day>");
			// Only a day that was stored is reported back as submitted.
			try {
				// When loadData throws, that day's entry is left out of the response and parsing
				// carries on with later days.
				dataLoader.loadData(date, dataBuff.toString());
				addDate(date, respBuff);
			}catch(Exception e) {
			}
			return;
		}
	}
	
	/**
	* Called when ignorable whitespace encountered:
	* We don't care
	*/
	public void ignorableWhitespace(char[] buff, int off, int ln) throws SAXException {
	}
	
	public void skippedEntity(String name) throws SAXException {
	}
	
	public void endDocument() throws SAXException {
	}
	
	/**
	* This handles warnings from the parser
	*/
	public void warning(SAXParseException ex) throws SAXException {
		// Warnings, errors and fatal errors all abort the parse with the line number; days already
		// stored in endElement stay stored.
		throw new SAXException("Error parsing the XML file on line "+ex.getLineNumber()+": "+ex.getMessage());
	}
	
	public void error(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line "+ex.getLineNumber()+": "+ex.getMessage());
	}
	
	public void fatalError(SAXParseException ex) throws SAXException {
		throw new SAXException("Error parsing the XML file on line "+ex.getLineNumber()+": "+ex.getMessage());
	}
	
}
