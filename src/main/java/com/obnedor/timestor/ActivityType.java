/*
 * Serializable value object for one kind of activity: a key, a display nickname, a description,
 * and active and locked flags. Constructors that take no nickname copy the key into it. Fields a
 * constructor does not set keep their empty-string or false defaults. The MiniEditable methods map
 * the editor's field to the nickname and its area to the description, so a generic editor changes
 * exactly those two.
 */
package com.obnedor.timestor;

import com.obnedor.timestor.guicomponents.MiniEditable;

import java.io.Serializable;

public class ActivityType implements Serializable, MiniEditable
{
    private String key = "";
    private String nickName = "";
    private boolean active;
    private String description = "";
    private boolean locked;

    public ActivityType()
    {
    }
    
    public ActivityType(String key,boolean active)
    {
        this.key = key;
        nickName = key;
        this.active = active;
        description = "";
    }

    /**
     * The description keeps its empty-string default.
     */
    public ActivityType(String key,boolean active,boolean locked)
    {
        this.key = key;
        nickName = key;
        this.active = active;
        this.locked  = locked;
    }

    public ActivityType(String key,String nickName,boolean active)
    {
        this.key = key;
        this.nickName = nickName;
        this.active = active;
    }

    public ActivityType(String key,boolean active,boolean locked,String description)
    {
        this.key = key;
        nickName = key;
        this.active = active;
        this.description = description;
        this.locked  = locked;
    }

    public ActivityType(String key,String nickName,boolean active,String description)
    {
        this.key = key;
        this.nickName = nickName;
        this.active = active;
        this.description = description;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return(key);
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getNickName()
    {
        return(nickName);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return(description);
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return(active);
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * Returns the nickname, so Swing lists and combo boxes of types display nicknames.
     */
    public String toString()
    {
        return(getNickName());
    }

    /**
     * True only when the other object's class name ends in ".ActivityType" and all five fields
     * match. Strings are compared by calling equals on the other object's values, so those must be
     * non-null.
     */
    public boolean equals(Object obj)
    {
        boolean retVal = false;
        if( obj!=null&&obj.getClass().toString().endsWith(".ActivityType"))
        {
            ActivityType other = (ActivityType)obj;

            if(   other.getKey().equals(this.getKey())
                && other.getNickName().equals(this.getNickName())
                && other.getDescription().equals(this.getDescription())
                && other.isActive()==this.isActive()
                && other.isLocked()==this.isLocked())
            {
                retVal = true;
            }
        }
        return(retVal);
    }

    public void setField(String field)
    {
        setNickName(field);
    }

    public String getField()
    {
        return(getNickName());
    }

    public void setArea(String area)
    {
        setDescription(area);
    }

    public String getArea()
    {
        return(getDescription());
    }
}
