/*
 * Records one timestamped activity of a given ActivityType and writes it as a single XML element.
 * Each setter reports the change to ActivityTypeManager, which passes it to every registered
 * listener; the constructors do not report anything.
 */
package com.obnedor.timestor;

import com.obnedor.timestor.server.LoadRequestHandler;

import java.text.DateFormat;
import java.util.Date;

public class Activity
{
    public final static String OFF_CLOCK_KEY = "Off-clock";

    /**
     * Shared active, locked Off-clock type; ActivityTypeManager seeds both of its lists with it.
     */
    public static final ActivityType offClockActivity = new ActivityType(OFF_CLOCK_KEY,true,true,"Represents an activity not associated with work");
    private Date time;
    private ActivityType type;

    public Activity(ActivityType type)
    {
        this.type = type;
        // Takes the current moment as the time.
        time = new Date();
    }

    public Activity(ActivityType type, Date time)
    {
        this.type = type;
        this.time = time;
    }

    public void setTimeAndType(final Date time,final ActivityType type)
    {
        this.time = time;
        this.type = type;
        com.obnedor.timestor.ActivityTypeManager.anActivityChanged(this);        
    }

    public void setTime(final Date time)
    {
        this.time = time;
        com.obnedor.timestor.ActivityTypeManager.anActivityChanged(this);
    }
    
    public Date getTime()
    {
        return(time);
    }
    
    /**
     * Uses the default-locale short date and time style returned by DateFormat.getInstance().
     */
    public String getTimeString()
    {
        return(DateFormat.getInstance().format(getTime()));
    }

    public void setType(final ActivityType type)
    {
        this.type = type;
        com.obnedor.timestor.ActivityTypeManager.anActivityChanged(this);
    }
    
    public ActivityType getType()
    {
        return(type);
    }
    
    public String getTypeDesc()
    {
        if (type==null) return(null);
        return(type.getDescription());
    }

    public String getTypeNickName()
    {
        if (type==null) return(null);
        return(type.getNickName());
    }

    public String getTypeKey()
    {
        if (type==null) return(null);
        return(type.getKey());
    }

    /**
     * Needs a non-null type. The key is XML-escaped, while the formatted time is appended as it
     * is.
     */
    public String toXml()
    {
        StringBuffer buffer = new StringBuffer(96);
        // <DayTime:Activity type="PHONE">18:16</DayTime:Activity>
        buffer.append("  <DayTime:Activity type=\"");
        buffer.append(LoadRequestHandler.escapeXml(getType().getKey()));
        buffer.append("\">");
        buffer.append(getTimeString());
        buffer.append("</DayTime:Activity>");
        return(buffer.toString());
    }
}
