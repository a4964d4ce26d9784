/*
 * Builds a minutes Hashtable from a time file. getMinutes runs a validating, namespace-aware
 * Xerces SAX parse in which ReportTimeContentHandler collects the table. On any failure it reports
 * the exception through ExceptionManager and returns an empty Hashtable, so callers get a table
 * rather than an exception. getMinutesOld reads a plain-text format of key=minutes lines instead,
 * and lets its errors propagate to the caller.
 */
package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.FilesystemReader;
import com.obnedor.timestor.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TimeFileReader {
    private String filePath;
    private User user;
    
    public TimeFileReader(User u) {
        this.setUser(u);
    }
    
    public TimeFileReader() {
    }

    public void setUser(User u) {
        user = u;
    }

    public Hashtable getMinutes(String filePath) {
        try {
           // read the time file using xml
           ReportTimeContentHandler rtch = new ReportTimeContentHandler();
           ReportTimeErrorHandler rteh = new ReportTimeErrorHandler();
           XMLReader xmlReader = new SAXParser();
           xmlReader.setContentHandler(rtch);
           xmlReader.setErrorHandler(rteh);                                                 
           // Validation makes the parser check the file against its declared DTD and pass each
           // problem to the error handler.
           xmlReader.setFeature ("http://xml.org/sax/features/validation", true);
           xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
           xmlReader.parse(new InputSource(new FileInputStream(filePath)));

           // The table is read only after parse returns, once the content handler has seen the
           // whole document.
           Hashtable minutes = rtch.getMinutes();

            return minutes;
        }
        catch (IOException e) {
            ExceptionManager.showException(e);
        }
        catch (SAXException e) {
            ExceptionManager.showException(e);
        }
        catch (Exception e) {
            ExceptionManager.showException(e);
        }
        // Reached only after an exception has been shown; the empty table stands in for a file
        // that could not be read.
        return new Hashtable();

    }
    
    public Hashtable getMinutesOld(String filePath) throws NumberFormatException, Exception {
        File f = new File(filePath);

        // parse key/value pairs and add to minutes Hashtable
        Hashtable minutes = new Hashtable();
        StringTokenizer linesToken = null;
        String line;

        String content = FilesystemReader.readFromFile(f);
        linesToken = new StringTokenizer(content, "\n");
        while (linesToken.hasMoreTokens()) {
            line = linesToken.nextToken();

            // the line has this format: <key>=x, where x is # of minutes
            int i = line.lastIndexOf("=");
            // lastIndexOf splits at the final '=', so a key may itself contain '=': 'a=b=30' gives
            // key 'a=b' and value 30. Lines with no '=' are skipped.
            if (i == -1) {
                continue;
            }
            else {
                String key = line.substring(0, i);
                String value = line.substring(i + 1);
                // A value that is not a whole number, such as '30 ', makes new Integer throw
                // NumberFormatException, which ends the whole read.
                minutes.put(key, new Integer(value));
            }
        }
        return minutes;
    }
}
