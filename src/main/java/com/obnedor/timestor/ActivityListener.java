/*
 * Callbacks fired when the full or active type lists change, or one activity changes.
 */
package com.obnedor.timestor;

public interface ActivityListener
{
    public void allActivityTypeListChanged(ActivityType[] allActivityTypes);
    public void activeActivityTypeListChanged(ActivityType[] activeActivityTypes);
    public void anActivityChanged(Activity activity);
}
