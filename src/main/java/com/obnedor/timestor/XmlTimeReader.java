package com.obnedor.timestor;

import com.obnedor.exception.ExceptionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Time file reader. Takes filename and returns a DayEntity object
 * of a given day's timekeeping entries.
 * Methods are provided to get the activity and time array and
 * any notes set for that day.
 */
public class XmlTimeReader implements TimeArrayListener
{
    
    private String file; //filepath and xml file
    private Date[] timeArray; //The time array
    private ActivityType[] typeArray; //Activity Types array read from the file
    private String notes;//The notes read from the file
    
    /**
     * Default Constructor
     */
    public XmlTimeReader()
    {
    }
    
    /**
     * Constructor that takes the filename of the
     * xml file the timekeeping data is based on
     *
     * @param currentFile the file to set as the one we will be reading
     */
    public XmlTimeReader(String currentFile)
    {
        setFile(currentFile);
    }
    
    /**
     * Set file path and name via string
     *
     * @param currentFile path and filename
     */
    public void setFile(String currentFile)
    {
        file = currentFile;
    }
    
    /**
     * Get current file path/name
     *
     * @return the file path and filename of the current file
     */
    public String getFile()
    {
        return file;
    }
    
    /**
     * Extract time data from an XML time file that has been set
     */
    public void execute()
    {
        try
        {
            // Define SAX content and error handlers
            TimeContentHandler myContentHandler = new TimeContentHandler(this);
            TimeErrorHandler myErrorHandler = new TimeErrorHandler();
            
            // Create XMLReader and parser
            XMLReader xmlReader = new SAXParser();
            xmlReader.setContentHandler(myContentHandler);
            xmlReader.setErrorHandler(myErrorHandler);
            
            xmlReader.setFeature("http://xml.org/sax/features/validation", true);
            xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
            
            // Start the parse
            FileInputStream in = new FileInputStream(getFile());
            xmlReader.parse(new InputSource(in));
            in.close();
        }
        catch (IOException e)
        {
            //Error reading file
            ExceptionManager.showException(e);
        }
        catch (SAXException sxe)
        {
            //Error  in parsing
            ExceptionManager.showException(sxe);
        }
        catch (Exception e)
        {
            ExceptionManager.showException(e);
        }
    }
    
    /**
     * Set the time array read from the time file
     *
     * @param time Array built from time file
     */
    public void setTimeArray(Date[] time)
    {
        timeArray = time;
    }
    
    /**
     * Set activity type array from ActivityType array
     *
     * @param type ActivityType array specified from time file
     */
    public void setTypeArray(ActivityType[] type)
    {
        typeArray = type;
    }
    
    /**
     * Set the notes read from the file
     * @param aNotes notes node read in from ContentHandler
     */
    public void setNotes(String aNotes)
    {
        notes = aNotes;
    }
    
    public ActivityType[] getTypeArray()
    {
        return typeArray;
    }
    
    public Date[] getTimeArray()
    {
        return timeArray;
    }
    
    /**
     * Get the notes text that was set with setNotes
     * @return the notes string that was set
     */
    public String getNotes()
    {
        return notes;
    }
    
    /**
     * Get the current day as a DayEntity object
     *
     * @return DayEntity the current days activities and times as an object
     */
    public static DayEntity getCurrentDay()
    {
        //gets the current day as a DayEntity object
        Date today = new Date();
        DayEntity day = new DayEntity(today);
        
        //Gets the filename, for creating the full path
        String fileName = day.getFileName();
        
        //Creates a the full path of the current day
        File timeFile = new File(TimeWriter.baseDir + day.getDirectoryName() + fileName);
        
        //Read in the daytime file
        XmlTimeReader tReader = new XmlTimeReader(timeFile.getPath());
        tReader.execute();
        Date[] dayTimes = tReader.getTimeArray();
        ActivityType[] dayActivities = tReader.getTypeArray();
        
        //Load time arrays into a DayEntity object to return for the current day
        if (dayTimes != null && dayActivities != null)
        {
            // Pairs times and types by index, so the type array must be at least as long as the
            // time array or this throws.
            for (int i = 0; i < dayTimes.length; i++)
            {
                day.addActivity(new Activity(dayActivities[i], dayTimes[i]));
            }
            //Set the notes for the current day
            day.setNotes(tReader.getNotes());
        }
        else
        {
            day = null;
        }
        return day;
    }
    
    /**
     * Get a past day from the base directory
     *
     * @param dateToGet date of the day we want to reload
     * @param yearDir the directory we are going to build our path off of
     *
     * @return DayEntity the days activities and times as an object
     */
    public static DayEntity getPastDay(Date dateToGet, String yearDir)
    {
        //gets the day as a DayEntity object
        DayEntity day = new DayEntity(dateToGet);
        
        //Returns the file name for the DayEntity object which equivalent to the day
        String fileName = day.getFileName();
        
        //Creates the full path using a valid date
        File timeFile = new File(TimeWriter.baseDir + yearDir + TimeWriter.fileSep + day.getDirectoryName() + fileName);
        
        //Read in the daytime file
        XmlTimeReader tReader = new XmlTimeReader(timeFile.getPath());
        tReader.execute();
        //Get the times
        Date[] dayTimes = tReader.getTimeArray();
        ActivityType[] dayActivities = tReader.getTypeArray();
        
        //Load time arrays into a DayEntity object to return for the day
        if (dayTimes != null && dayActivities != null)
        {
            for (int i = 0; i < dayTimes.length; i++)
            {
                day.addActivity(new Activity(dayActivities[i], dayTimes[i]));
            }
            day.setNotes(tReader.getNotes());
        }
        else
        {
            day = null;
        }
        return day;
    }


}
