/*
 * Turns every SAX warning, error and fatal error into a SAXException naming the line, so any
 * parser complaint aborts the parse.
 */
package com.obnedor.timestor;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ReportTimeErrorHandler implements ErrorHandler {

	/**
	 * Warnings stop the parse just as errors do.
	 */
	public void warning(SAXParseException exception) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + exception.getLineNumber() + ": " + exception.getMessage());
	}

	public void error(SAXParseException exception) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + exception.getLineNumber() + ": " + exception.getMessage());
		
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		throw new SAXException("Error parsing the XML file on line " + exception.getLineNumber() + ": " + exception.getMessage());
		
	}
}
