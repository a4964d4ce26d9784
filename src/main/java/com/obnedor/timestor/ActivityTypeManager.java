/*
 * Keeps static, application-wide arrays of all activity types and of their active subset, and
 * broadcasts changes to registered ActivityListeners. setAllTypes replaces the full array, derives
 * the active one from it, then notifies each listener. Activity's setters call anActivityChanged
 * to pass single-activity changes on. Both arrays start as just the Off-clock type. Lookups scan
 * the full array by key or nickname, case-sensitively, returning the first match or null.
 */
package com.obnedor.timestor;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**  Maintains essential information to be shared about activity types.
  *  Allows references by Key (String), Nick Name (String), or ActivityType object.
  *  notifies all listeners when any changes about any activity occur.
  *  All static.
  */
public class ActivityTypeManager implements Serializable
{
    /**
     * Both start with only Off-clock, so before any setAllTypes call the active array has length
     * 1.
     */
    private static ActivityType[] allTypes = new ActivityType[] {Activity.offClockActivity};
    public static ActivityType[] activeTypes = new ActivityType[] {Activity.offClockActivity};

    // filter off-clock out of active resource list
    public static ActivityType[] getActiveTypesSansOffClock()
    {
        // When there is more than one active type, index 0 is treated as Off-clock and dropped:
        // [Off-clock, Phone, Mail] gives [Phone, Mail]. A single-element array is returned
        // unchanged, the same object.
        ActivityType[] sansOffClock;

        // if only one elem, then special case no off-clock act type
        if ( activeTypes.length==1) sansOffClock = activeTypes;
        else
        {        
            sansOffClock   = new ActivityType[activeTypes.length-1];
            System.arraycopy(activeTypes,1,sansOffClock,0,sansOffClock.length);
        }
        return(sansOffClock);
    }

    /**
     * Listeners in registration order; one added twice is notified twice, and remove drops one
     * occurrence.
     */
    private static Vector activityListeners = new Vector();

    public static void addActivityListener(final ActivityListener actListener)
    {
        activityListeners.add(actListener);
    }

    public static void removeActivityListener(final ActivityListener actListener)
    {
        activityListeners.remove(actListener);
    }

    /**
     * Stores the caller's array itself and recomputes activeTypes. Each listener then receives the
     * active array before the full one.
     */
    public static void setAllTypes(final ActivityType[] allTypes)
    {
        ActivityTypeManager.allTypes = allTypes;
        activeTypes = makeActiveActivityTypeArray(ActivityTypeManager.allTypes);
        Enumeration enumeration = activityListeners.elements();

        while(enumeration.hasMoreElements())
        {
            ActivityListener actListener = (ActivityListener)enumeration.nextElement();
            actListener.activeActivityTypeListChanged(activeTypes);
            actListener.allActivityTypeListChanged(ActivityTypeManager.allTypes);
        }
    }

    /**
     * Each listener runs on the caller's thread, in order, before this returns.
     */
    public static void anActivityChanged(final Activity activity)
    {
        Enumeration enumeration = activityListeners.elements();

        while(enumeration.hasMoreElements())
        {
            ActivityListener actListener = (ActivityListener)enumeration.nextElement();
            actListener.anActivityChanged(activity);
        }
    }

    public static ActivityType[] getAllTypes()
    {
        return(allTypes);
    }

    /**
     * index must lie in 0..getNumTypes()-1, or the array access throws.
     */
    public static ActivityType getType(int index)
    {
        return(allTypes[index]);
    }

    public static int getNumTypes()
    {
        return(allTypes.length);
    }
    public static int getNumActiveTypes()
    {
        return(activeTypes.length);
    }

    /**
     * Reloads the full array from PrefsManager.prefs and notifies listeners as setAllTypes does.
     */
    public static void resetTypeNames()
    {
        setAllTypes(PrefsManager.prefs.getActivityTypes());
    }

    /**
     * Two passes: copy active types into a scratch array of full size, then copy its first
     * activeCount entries. [Off-clock active, Phone inactive, Mail active] fills [Off-clock, Mail,
     * null] with activeCount 2, giving [Off-clock, Mail]; order is kept.
     */
    public static ActivityType[] makeActiveActivityTypeArray(ActivityType[] allActivityTypes)
    {
        ActivityType[] tempArray = new ActivityType[allActivityTypes.length];
        int activeCount = 0;

        for(int i=0;i<allActivityTypes.length;i++)
        {
            ActivityType actType = allActivityTypes[i];

            if( actType.isActive())
            {
                tempArray[activeCount++] = actType;
            }
        }

        ActivityType[] retArray = new ActivityType[activeCount];
        System.arraycopy(tempArray,0,retArray,0,activeCount);
        return(retArray);
    }

    public static ActivityType getActivityTypeForKey(final String key)
    {
        ActivityType retType = null;

        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getKey().equals(key))
            {
                retType = allTypes[i];
                break;
            }
        }
        return(retType);
    }

    /**
     * Nickname of the first type whose key matches, or null when none does.
     */
    public static String getActivityTypeNickNameForKey(final String key)
    {
        ActivityType retType = null;

        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getKey().equals(key))
            {
                retType = allTypes[i];
                break;
            }
        }
        if(retType!=null)return(retType.getNickName());
        return(null);
    }

    public static ActivityType getActivityTypeForNickName(final String nickName)
    {
        ActivityType retType = null;

        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getNickName().equals(nickName))
            {
                retType = allTypes[i];
                break;
            }
        }
        return(retType);
    }

    /**
     * Key of the first type whose nickname matches, or null when none does.
     */
    public static String getActivityTypeKeyForNickName(final String nickName)
    {
        ActivityType retType = null;

        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getNickName().equals(nickName))
            {
                retType = allTypes[i];
                break;
            }
        }
        if(retType!=null)return(retType.getKey());
        return(null);
    }

    /**
     * Checks the shared full array, not any dialog's working copy.
     */
    public static boolean isDuplicateKey(String key)
    {
        boolean retVal = false;
        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getKey().equals(key))
            {
                retVal = true;
                break;
            }
        }
        return(retVal);
    }

    public static boolean isDuplicateNickName(String nickName)
    {
        boolean retVal = false;
        for(int i=0;i<getNumTypes();i++)
        {
            if( allTypes[i].getNickName().equals(nickName))
            {
                retVal = true;
                break;
            }
        }
        return(retVal);
    }
}
