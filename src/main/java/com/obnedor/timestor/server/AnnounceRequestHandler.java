/*
 * Serves an authenticated announce exchange. The client posts XML giving its online state and
 * messages for other users, and gets back XML listing the online users and any messages queued for
 * it. performAction checks credentials, then parseData runs a validating SAX parse whose callbacks
 * fill the online flag, messagesMap, currMsgTo and msgSb on this instance. The parsed messages are
 * added to the static userMessages queues keyed by recipient user id, and the caller's own queue
 * is drained into the reply under a lock shared by every handler.
 */
package com.obnedor.timestor.server;

import com.obnedor.httpserver.ServerHeaderManager;
import com.obnedor.httpserver.ServerLog;
import com.obnedor.httpserver.ServerRequestEnvironment;
import com.obnedor.httpserver.ServerUtil;
import com.obnedor.httpserver.URLUTF8Encoder;
import com.obnedor.timestor.user.User;
import com.obnedor.timestor.user.UserManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class AnnounceRequestHandler extends StorRequestHandler implements ContentHandler, ErrorHandler {
	
	public static final String FILE_ANNOUNCE = "/announce";
	
	public static final String FILE_LOAD = "/load";

    /**
     * Pieces of an Announce:User element carrying a name and an id, joined in addUserOnline.
     */
    private static final String startUserTag = "  <Announce:User name=\"";
    private static final String midUserTag1 = "\" id=\"";
    private static final String endTag = "\" />\n";

    /**
     * Pieces of an Announce:Message element, whose body addMessage wraps in CDATA.
     */
    private static final String startMessageTag = "  <Announce:Message from=\"";
    private static final String midMessageTag1 = "\">";
    private static final String endMessageTag = "</Announce:Message>\n";

	// Persists across requests
	static java.util.Hashtable userMessages = new java.util.Hashtable();
	
	/**
	 * Set only by an Online element's online attribute; Boolean parsing gives true only for "true"
	 * in any letter case and false for anything else.
	 */
	private boolean online;

	/**
	 * Maps each Message element's to attribute to its text; startDocument recreates it empty, so
	 * it stays null if parsing never starts.
	 */
	private Map messagesMap;
	/**
	 * Hold the Message element being read, from startElement until endElement stores it.
	 */
	private String currMsgTo;
	private StringBuffer msgSb;
	
	public AnnounceRequestHandler() {
		super();
	}
	
	/**
	 * Credentials are checked before any parsing or state change; a failure returns a 401 header
	 * with a Basic challenge for the TimeStor realm.
	 */
	public String performAction(ServerRequestEnvironment sre, StorServerPrefsContainer prefsBag) {
        // SECURITY

		if (!ServerUtil.isAuthenticated(UserManager.getNamesAndPasswords(), sre)) {
			return ServerHeaderManager.getHeader("401","WWW-Authenticate: Basic realm=\"TimeStor\"");
		}
		User user = UserManager.getUser(sre.getAuthorizationName());
		
		String xmlPost = sre.getParameter(PARAM_DATA);
		parseData(xmlPost);
		
        // Set after parseData, so it reflects the flag parsed from this request's XML.
        user.setCurrentlyOnline(online);
		if (messagesMap != null) {
			Iterator iter = messagesMap.keySet().iterator();
			while (iter.hasNext()) {
				String sendName = (String)iter.next();
				// Names are resolved to user ids, so queues are keyed the same way the caller's
				// queue is later looked up with getUserId().
				sendName = UserManager.getUser(sendName).getUserId();
				// Get, create and put happen under one lock, so two senders to the same user can't
				// each create a queue and lose the other's message.
				synchronized (userMessages) {
					Vector tempVector = (Vector)userMessages.get(sendName);
					if (tempVector == null) {
						tempVector = new Vector();
					}
					// Stored as the sender's full name, a colon, then the text; addMessage splits
					// on the first colon.
					tempVector.add(user.getFullname() + ":"  + messagesMap.get(sendName));
					userMessages.put(sendName,tempVector);
				}
			}
		}
		
				
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\"?>\n");
			sb.append("<!DOCTYPE Announce:Results SYSTEM \"announceresults.dtd\">\n");
			sb.append("<Announce:Results xmlns:Announce=\"http://www.obnedor.com/announce\">\n");
            Iterator iter = UserManager.getUsers().iterator();
            while (iter.hasNext()) {
                User onlineUser = (User)iter.next();
                // Only users currently flagged online are listed, including the caller if its own
                // flag was just set to true.
                if (onlineUser.isCurrentlyOnline()) {
                    addUserOnline(onlineUser, sb);
                }
            }
			// Fetching and removing the queue delivers each message only once. The lock is on
			// userMessages, shared by every request's handler.
			synchronized (userMessages) {
				Vector myMessages = (Vector)userMessages.get(user.getUserId());
				if (myMessages != null) {
					userMessages.remove(user.getUserId());
					Iterator msgIter = myMessages.iterator();
					while (msgIter.hasNext()) {
						String msgIndiv = (String)msgIter.next();
						addMessage(msgIndiv, sb);
					}
				}
			}
			sb.append("</Announce:Results>");
			String post = sb.toString();
			// The whole XML body is URL-encoded as UTF-8 and appended after the 200 header.
			post = URLUTF8Encoder.encode(post);
			return ServerHeaderManager.getHeader("200") + post;
		} catch (Exception e) {
			ServerLog.log(StorServerLog.LOG_ERROR, "An error occurred: " + e, true);
			return ServerHeaderManager.getHeader("500", e.getMessage());
		}
	}

    public void addUserOnline(User user, StringBuffer sb) {
        sb.append(startUserTag);
        sb.append(user.getFullname());
        sb.append(midUserTag1);
        sb.append(user.getUserId());
        sb.append(endTag);
    }

    public void addMessage(String message, StringBuffer sb) {
        // For "Pat Roe:see you: 5pm" the sender is "Pat Roe" and the text "see you: 5pm", since
        // only the first colon splits.
        String from = message.substring(0,message.indexOf(":"));
        String theMessage = message.substring(message.indexOf(":") + 1);
        // keep a "]]>" inside the text from closing the CDATA section
        theMessage = theMessage.replace("]]>", "]]]]><![CDATA[>");

        sb.append(startMessageTag);
        sb.append(from);
        sb.append(midMessageTag1);
        // For example, "a]]>b" becomes "a]]]]><![CDATA[>b": one CDATA section ends after "]]" and
        // a new one holds ">", so a reader gets "a]]>b" back.
        sb.append("<![CDATA[");
        sb.append(theMessage);
        sb.append("]]>");
        sb.append(endMessageTag);
    }

	/**
	 * Decodes the query-encoded parameter, then parses it with validation and namespaces on and
	 * external entities off. Any exception, including those thrown by the error handlers below, is
	 * printed and swallowed, which leaves whatever state the callbacks set before the failure.
	 */
	public void parseData(String data) {
		data = ServerUtil.decodeQuery(data);
	    try {
    	    XMLReader reader = new SAXParser();
				
    	    reader.setContentHandler(this);
    	    reader.setErrorHandler(this);
    	    
    	    // Validation checks the document against the DTD named in its DOCTYPE, which
    	    // startDocument asks RequestDtdWriter to create when it is absent.
    	    reader.setFeature("http://xml.org/sax/features/validation", true);
    	  	reader.setFeature("http://xml.org/sax/features/namespaces", true);
    	  	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	  	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
    		char[] validData = data.toCharArray();
    		java.io.BufferedReader br = new java.io.BufferedReader(new java.io.CharArrayReader(validData));
		    InputSource is = new InputSource(br);
		    
		    reader.parse(is);  
	   	} catch (Exception e) {
	   		e.printStackTrace();
	   	}
    }
    
    public void setDocumentLocator(Locator locator) {
    }
    
    /**
     * SAX calls this before reading the DOCTYPE, so the announce DTD exists before validation
     * needs it; a failure to write it is ignored.
     */
    public void startDocument() throws SAXException {
        try {
            // create a DTD if it doesn't exist
            RequestDtdWriter.writeDtdIfNotExist("",RequestDtdWriter.DTD_ANNOUNCE);

        } catch (Exception e) {

        }

        // A new map on each parse, so messages from an earlier parse on this instance aren't sent
        // again.
        messagesMap = new java.util.HashMap();
    }
   
    public void processingInstruction(String target, String data)
        throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) 
     throws SAXException {
    }

    public void endPrefixMapping(String prefix) 
     throws SAXException {
    }

    public void startElement(
        String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {
           
        // Matched on the local name, so any namespace prefix works; all other elements are
        // ignored.
        if (localName.equals("Online")) {
            for (int i = 0; i < atts.getLength(); i++) {
                String attName = atts.getLocalName(i);
                if (attName.equalsIgnoreCase("online")) {
                    online = new Boolean(atts.getValue(i)).booleanValue();
                }
            }
            return;
        }
        // Prepares a fresh text buffer and takes the recipient from the to attribute; if the
        // element has no to attribute, endElement stores nothing.
        if (localName.equals("Message")) {
            for (int i = 0; i < atts.getLength(); i++) {
                msgSb = new StringBuffer();
                String attName = atts.getLocalName(i);
                if (attName.equalsIgnoreCase("to")) {
                    currMsgTo = atts.getValue(i);
                }
            }
            return;
        }
    }
    
    /**
     * SAX may split an element's text across several calls, so the pieces are appended.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
         msgSb.append(ch, start, length);
    }
    
    /**
     * Any end tag stores a pending message; two messages to the same recipient leave only the
     * later one in the map.
     */
    public void endElement(String namespaceURI, String localName, String qName) 
        throws SAXException {

        if (currMsgTo != null && msgSb != null) {
            messagesMap.put(currMsgTo, msgSb.toString());
            currMsgTo = null;
            msgSb = null;
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {
    }

    public void skippedEntity (
        String name)
        throws SAXException {
    }
	
    public void endDocument() throws SAXException {
    }
    
    //////////////////////////////////////////////////////////////////////
    // Error handling
    //////////////////////////////////////////////////////////////////////
    
    public void warning(SAXParseException exception) throws SAXException {
        // Warnings, like errors, stop the parse by throwing; parseData catches the exception.
        throw new SAXException("Error parsing the XML file on line " + 
            exception.getLineNumber() + ": " + exception.getMessage());
    }
    public void error(SAXParseException exception) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + 
            exception.getLineNumber() + ": " + exception.getMessage());
    }
    
    public void fatalError(SAXParseException exception) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + 
            exception.getLineNumber() + ": " + exception.getMessage());
    }
	
}
