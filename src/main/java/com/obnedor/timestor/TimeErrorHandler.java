/*
 * Turns every SAX parser report into a SAXException that carries the line number and message,
 * including warnings, so any validation problem stops the parse instead of letting it go on.
 */
package com.obnedor.timestor;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TimeErrorHandler implements ErrorHandler {
    /**
     * Warnings end the parse just as errors do.
     */
    public void warning(SAXParseException e) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + e.getLineNumber() + ": " + e.getMessage());
    }
    
    public void error(SAXParseException e) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + e.getLineNumber() + ": " + e.getMessage());
    }
    
    public void fatalError(SAXParseException e) throws SAXException {
        throw new SAXException("Error parsing the XML file on line " + e.getLineNumber() + ": " + e.getMessage());
    }
}
