/*
 * Collects per-activity minute values from a report XML document as a SAX handler: each Activity
 * element's type attribute becomes a key, and its text, parsed as an integer, becomes the value. A
 * parse must begin with startDocument, which creates the table; getMinutes is read after parsing
 * ends and returns null before any parse. currentType links the callbacks: startElement sets it,
 * characters collect text only while it is set, and endElement stores the value and clears it.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ReportTimeContentHandler implements ContentHandler {

	private Locator			locator;
	/**
	 * Maps each type string to Integer minutes; a repeated type keeps the last value read.
	 */
	private Hashtable		dayTimesMap;
	private String  		currentType;
	private StringBuffer 	sb;
	
	/**
	 * Create a new ReportTimeContentHandler.
	 *
	 */
	public ReportTimeContentHandler() {
		// Makes sure the DTD file exists first; a failure is reported, but the handler is still
		// built.
		try {
			ReportDtdWriter.writeDtdIfNotExist("");
		} catch (Exception e) {
			ExceptionManager.showException("There was an error creating the DTD file.", e);
		} 
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		this.dayTimesMap = new Hashtable();
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("Activity")) {
			// A fresh buffer for each Activity keeps text from an earlier element out of this
			// value.
			sb = new StringBuffer(2);
			for(int i = 0; i < atts.getLength(); i++) {
				// An Activity without a type attribute leaves currentType null, so its text is
				// ignored.
				if(atts.getLocalName(i).equalsIgnoreCase("type")) {
					this.currentType = atts.getValue(i);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(currentType != null) {
			String time = new String(ch, start, length);
			this.sb.append(time);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(currentType != null) {
			String timeValue = this.sb.toString();
			Integer minutes = null;
			try {
				// For example, type="Coding" with text "45" stores Coding -> 45. Surrounding
				// whitespace or a decimal such as "1.5" makes Integer throw, and the SAXException
				// stops the parse.
				minutes = new Integer(timeValue);
				this.dayTimesMap.put(this.currentType, minutes);
			} catch (Exception e) {
				throw new SAXException("One of the time formats seems to be incorrect: ", e);
			}
		}
		// Cleared at every end tag so text between elements is never collected.
		currentType = null;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		// Do nothing
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		// Do nothing
	}

	public Hashtable getMinutes() {
		return this.dayTimesMap;
	}

}
