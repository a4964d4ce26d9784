package com.obnedor.timestor;

/**
 * When the data in a day entity changes, registered day entity listeners are notified.
 */
public interface DayEntityListener {
	
	/**
	 * Called after the activity has been removed from the day.
	 */
	public void activityRemoved(Activity removedActivity);

	public void activityAdded(Activity addedActivity);

	/**
	 * Called when the whole activity list is replaced.
	 */
	public void activityListChanged(Activity[] activityArray);
	
	public void notesChanged();

}
