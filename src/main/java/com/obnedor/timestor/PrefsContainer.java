/*
 * Holds user preferences in a HashMap, which is the unit that gets persisted, under fixed string
 * keys; the activity-type array is mirrored in a field. The no-argument constructor seeds a fresh
 * map with the default array and an unregistered flag. The map constructor wraps a loaded map and
 * marks the container as existing. Every setter writes into the map and sets isExisting, so
 * getStorageMap returns exactly what a save should write.
 */
package com.obnedor.timestor;

import java.util.HashMap;

public class PrefsContainer  {

  public PrefsContainer()
  {
    isExisting = false;
    storageMap = new HashMap();
    storageMap.put(ACTIVITY_TYPES, activityTypes);
    storageMap.put(PROGRAM_IS_REGISTERED, new Boolean(false));
  }

  public PrefsContainer(HashMap storedMap)
  {
    isExisting = true;
    storageMap = storedMap;
    // If the loaded map lacks the key or holds null, the field keeps its default one-element
    // array.
    if (storageMap.containsKey(ACTIVITY_TYPES) && storageMap.get(ACTIVITY_TYPES) != null)
      this.activityTypes = (ActivityType[])storageMap.get(ACTIVITY_TYPES);
  }

  public HashMap getStorageMap()
  {
    return storageMap;
  }

  public void addActivityType(ActivityType type)
  {
  ActivityType[] types = getActivityTypes();
    // Copies into an array one longer and appends; a 2-element array becomes 3 elements, with the
    // new type at index 2. setActivityTypes then replaces both the field and the map entry.
    ActivityType[] newTypes = new ActivityType[types.length + 1];
    System.arraycopy(types, 0, newTypes, 0, types.length);
    newTypes[newTypes.length-1] = type;
    setActivityTypes(newTypes);
  }

  public void setActivityTypes(ActivityType[] types)
  {this.activityTypes = types;
    isExisting = true;
   storageMap.put(ACTIVITY_TYPES, types);
  }
  public ActivityType[] getActivityTypes()
  {
  return activityTypes;
  }

  public ActivityType getActivityType(int i)
  {
     ActivityType[] types = getActivityTypes();
     // A negative or out-of-range index gives null rather than an exception.
     if (types == null || i < 0 || i >= types.length)
       return null;


  return types[i];
  }

  public int getNumActivityTypes()
  {
    return getActivityTypes().length;
  }


  public void setSelectedActivityType(ActivityType type)
  {
    isExisting = true;
     storageMap.put(SELECTED_ACTIVITY_TYPE, type);
  }
  public ActivityType getSelectedActivityType()
  {
    return (ActivityType)storageMap.get(SELECTED_ACTIVITY_TYPE);
  }

  public boolean isExisting()
  {
    return isExisting;
  }

  public boolean programIsRegistered()
  {
  Boolean b = (Boolean)storageMap.get(PROGRAM_IS_REGISTERED);
  // A map without the flag reads as not registered.
  if (b == null) return false;
    return b.booleanValue();

  }

  public void setProgramIsRegistered(boolean isRegistered)
  {
    isExisting = true;
    storageMap.put(PROGRAM_IS_REGISTERED, new Boolean(isRegistered));
  }

  public String getRegisteredName()
  {
  return (String) storageMap.get(REGISTERED_NAME);
  }

  public void setRegisteredName(String name)
  {
  isExisting = true;
  storageMap.put(REGISTERED_NAME, name);
  }
  public String getRegisteredCode()
  {
  return (String)storageMap.get(REGISTERED_CODE);
  }

  public void setRegisteredCode(String code)
  {
  isExisting = true;
  storageMap.put(REGISTERED_CODE, code);
  }


   private boolean isExisting;
  private boolean programIsRegistered;
  private ActivityType selectedActivityType;
  private String registeredName;
  private String registeredInfo;
  private String registeredCode;
  /**
   * The default list holds only Activity.offClockActivity until a stored array replaces it.
   */
  private ActivityType[] activityTypes = {Activity.offClockActivity};

  private HashMap storageMap;

  private final String ACTIVITY_TYPES = "activityTypes";
  private final String SELECTED_ACTIVITY_TYPE = "selectedActivityType";
  private final String PROGRAM_IS_REGISTERED = "programIsRegistered";
  private final String REGISTERED_NAME = "registeredName";
  private final String REGISTERED_CODE = "registeredCode";
}
