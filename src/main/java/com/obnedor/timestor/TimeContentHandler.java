package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This object is used by the <code>SAXParser</code> object during
 * time file loading operations in the program.
 */
public class TimeContentHandler implements ContentHandler {
    private Locator locator;
    /**
     * This <code>ArrayList</code> stores each day's time information
     * while the time file is read and parsed.
     */
    private ArrayList dayTimesList;
    private ArrayList typesList;
    private StringBuffer sb;
    private StringBuffer sbNotes;
    private TimeArrayListener timeArrayListener;
    private boolean isTime = false;
    private boolean isNotes = false;
    private long lastTime;
    
    /**
     * Constructor. This object needs to have the TimeArrayListener
     * object reference so it can report each day's activity information
     * to the program when the reading of the time file is complete.
     */
    public TimeContentHandler(TimeArrayListener listener) {
        super();
        timeArrayListener = listener;
        try {
            DtdWriter.writeDtdIfNotExist("");
        }
        catch (Exception e) {
            ExceptionManager.showException("There was an error creating the DTD file.", e);
        }
    }
    
    /**
     * Constructor.
     */
    public TimeContentHandler() {
        this(null);
    }
    
    /**
     * Standard accessor. This receives the locator object from the
     * <code>SAXParser</code>.
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    
    /**
     * Standard accessor.
     */    
    public void setTimeArrayListener(TimeArrayListener listener) {
        this.timeArrayListener = listener;
    }
    
    public void startDocument() throws SAXException {
        dayTimesList = new ArrayList();
        typesList = new ArrayList();
        sbNotes = null;
        lastTime = 0L;
    }
    
    public void processingInstruction(String target, String data) throws SAXException {
    }
    
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }
    
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(
            String namespaceURI, 
            String localName,
            String rawName, 
            Attributes atts)
            throws SAXException {
        // Activity text is collected only for the element whose local name is exactly "Activity",
        // so the reader must have namespace support turned on or localName may arrive empty.
        if (localName.equals("Activity")) {
            sb = new StringBuffer(20);
            isTime = true;
            // Each "type" attribute found is appended in document order, so typesList lines up
            // with dayTimesList only when every Activity carries exactly one type attribute.
            for (int i=0; i < atts.getLength(); i++) {
                if ( atts.getLocalName(i).equalsIgnoreCase("type") ) {
                    typesList.add ( atts.getValue(i) );
                }
            }
        }
        else if (localName.equals("Notes")) {
            sbNotes = new StringBuffer(256);
            isNotes = true;
        }
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        // The parser may deliver one element's text in several chunks, so the pieces are appended
        // rather than assigned.
        if (isTime) {
            String s = new String(ch, start, length);
            sb.append(s);
        }
        else if (isNotes) {
            String s = new String(ch, start, length);
            sbNotes.append(s);
        }
    }    
    
    public void endElement(
            String namespaceURI, 
            String localName,
            String rawName
            ) throws SAXException {
        // This runs on the end of any element while an Activity is open, and Activity text is
        // expected to hold one date string.
        if (isTime) {
            String timeString = sb.toString();
            dayTimesList.add ( timeString );
            long thisTime = 0L;
            
            // Parsing uses the default locale's short date-time format, so a file written under
            // another locale may fail here.
            DateFormat df = DateFormat.getInstance();
            try {
                Date thisTimeDate = df.parse(timeString);
                thisTime = thisTimeDate.getTime();
            }
            catch (Exception e) {
                throw new SAXException ( "One of the time formats seems to be incorrect: ", e );
            }

            // Equal times are accepted; only a time earlier than the previous one stops the parse.
            if (thisTime < lastTime) {
                throw new SAXException ( "The date " + df.format(new Date(lastTime)) + " is listed out of order. Times must occur in ascending order." );
            }

            lastTime = thisTime;
        }
        // Both flags are cleared on every end tag, so text after a nested child element's end is
        // not collected.
        isTime = false;
        isNotes = false;
    }
    
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }
    
    public void skippedEntity(String name) throws SAXException {
    }
    
    /**
     * Reaching this point means every time already parsed and was in ascending order within
     * endElement.
     */
    public void endDocument() throws SAXException {
        // parse the String items in dayTimesList into Date <data>, and
        // then place these into an Array for sending back to the listener
        Date[] dayTimes = new Date[dayTimesList.size()];
        try {
            ListIterator li = dayTimesList.listIterator();
            int i = 0;
            String timeString;
            while (li.hasNext()) {
                timeString = (String)li.next();
                // The strings were checked in endElement, so a failure here would only come from
                // the format behaving differently on a second parse.
                Date d = DateFormat.getInstance().parse(timeString);
                dayTimes[i] = d;
                i++;
            }
        }
        catch (Exception e) {
            dayTimes = null;
            throw new SAXException ( "A data error was found; probably one or more dates were entered incorrectly.", e );
        }

        // now do the same thing for the typesList, except rather than dates, these are activity types
        ActivityType[] activityTypes = new ActivityType[typesList.size()];
        ListIterator typesListIterator = typesList.listIterator();
        int i = 0;
        String typeKey;
        while (typesListIterator.hasNext()) {
            typeKey = (String)typesListIterator.next();
            activityTypes[i] = ActivityTypeManager.getActivityTypeForKey(typeKey);
            i++;
        }
        
        // The listener must be set before parsing ends; the no-argument constructor leaves it
        // null.
        timeArrayListener.setTimeArray(dayTimes);
        timeArrayListener.setTypeArray(activityTypes);
        // A file without a Notes element reports empty notes rather than null.
        if ( sbNotes == null ) {
            timeArrayListener.setNotes ( "" );
        }
        else {
            timeArrayListener.setNotes ( sbNotes.toString() );
        }
    }
}
