package com.obnedor.timestor.user;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.DirectoryDeleter;
import com.obnedor.filesystem.FilesystemWriter;
import com.obnedor.timestor.StorInfo;
import com.obnedor.timestor.TimeWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keep track of Users and install/deinstall their files.
 */
public class UserManager {

  // All known users.
  private static List users = StorInfo.getUserList();

  // Notified when users are created or deleted.
  private static List userListeners = new ArrayList();

  // File name used for a user's data file.

  private static String dataFile = StorInfo.dataFile;

  // Token delimiting fields for dataFile.

  private static String dataToken = StorInfo.dataToken;

  private static UserFrame userFrame;

  ///////////////////////////////////////////////////////////////////////////
  //
  //   ---[ User to User Interaction
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Return all known users of this application.
   */
  public static List getUsers() {
    // The shared list itself is returned, so a caller's changes reach every other holder of it.
    return users;
  }

  /**
   * Add a user.
   */
  public static void addUser(User usr) {
    // Order matters: list first, then directory and data file, then listeners. Listeners therefore
    // see a user who is already stored.
    users.add(usr);

    userDirectory(usr, true);

    notifyListenersAdded(usr);
  }

  /**
   * Remove a user.
   */
  public static void removeUser(User usr) {

    if (usr == null)
      return;

    // The list removal uses User.equals, which compares id, password and full name.
    users.remove(usr);

    // This deletes the user's whole directory, all time data included.
    userDirectory(usr, false);

    notifyListenersRemoved(usr);
  }

  /**
   * Return a particular user, or null if not found.
   */
  public static User getUser(String id) {

    // The first match wins. Null is returned when no id matches.
    User u=null;

    for (Iterator i = users.iterator(); i.hasNext(); ) {
      User candidate = (User)i.next();

      if (candidate.getUserId().equals(id)) {
        u=candidate;
        break;
      }
    }

    return u;
  }

  /**
   * Return a copy of a map of all user_id's and passwords.
   */
  public static HashMap getNamesAndPasswords() {

    // A new map is built on each call. If an id appeared twice, only the last user's password
    // would be kept.
    HashMap hm = new HashMap(users.size());

    for (Iterator i = users.iterator(); i.hasNext(); ) {
      User u = (User)i.next();
      hm.put(u.getUserId(), u.getPassword());
    }

    return hm;
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //   ---[ Listener Interaction.
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Add a listener to this.  It will be notified when any change occurs.
   */
  public static void addUserListener(UserListener listener) {
    userListeners.add(listener);
  }

  /**
   * Remove a listener from this.  It will no longer be notified when any change occurs.
   */
  public static void removeUserListener(UserListener listener) {
    userListeners.remove(listener);
  }

  /**
   * Notify all listeners of a change.
   */
  private static void notifyListenersAdded(User newUser) {

    for (Iterator i = userListeners.iterator(); i.hasNext();) {
      UserListener listener = (UserListener)i.next();
      listener.userAdded(newUser);
    }
  }

  /**
   * Notify all listeners of a change.
   */
  private static void notifyListenersRemoved(User deadUser) {

    for (Iterator i = userListeners.iterator(); i.hasNext();) {
      UserListener listener = (UserListener)i.next();
      listener.userRemoved(deadUser);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //   ---[ UserFrame stuff
  //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Show the users window.
   */
  public static void showUserFrame() {

    // Only one window exists at a time; later calls just bring the existing one forward.
    if (userFrame == null) {
      userFrame = new UserFrame();
      userFrame.setVisible(true);
    }

    userFrame.requestFocus();
  }

  /**
   * Forget about a window that has been closed.
   */
  public static void nullMe(Object o) {
    // Any other object is ignored.
    if (o instanceof UserFrame)
      userFrame=null;
  }

  /**
   * Check if the id is unique.  All user id's must be unique across the entire TimeStor system.
   * Recall that the id is not the same as the full name.
   * "User" can be null, in which case this is checked against all users.
   */
  public static boolean checkForUniqueId(User usr, String id) {

    // A null id is never unique; with no list at all, any id is accepted.
    if (id == null)
      return false;

    if (users == null)
      return true;

    boolean unique = true;

    for (Iterator i=users.iterator(); i.hasNext();) {
      User other = (User)i.next();

      if (other == null)
        continue;

      // The user being changed is skipped, so keeping one's own id is allowed.
      if (usr!=null && other.equals(usr))
        continue;

      if (other.getUserId().equals(id)) {
        unique = false;
        break;
      }
    }

    return unique;
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  //   ---[ Disk stuff.
  //
  ///////////////////////////////////////////////////////////////////////////


  /**
   * Create (setup true) or delete (setup false) the user's directory and data file.
   */
  public static void userDirectory(User usr, boolean setup) {

    if (usr == null)
      return;

    // The user directory lies within the timestor base directory.
    File timeStorDir = new File(TimeWriter.baseDir);
    // The folder is named after the user id, so changing the id needs the folder renamed too.
    File userDir = new File(timeStorDir, usr.getUserId());

    if (setup) {
    // Build directory for this user.

      if (!userDir.exists())
        userDir.mkdir();

      // Build user file.

      StringBuffer userStatus = new StringBuffer();

      // The data file holds id, password and full name, in that order, joined by dataToken.
      userStatus.append(usr.getUserId());
      userStatus.append(dataToken);
      userStatus.append(usr.getPassword());
      userStatus.append(dataToken);
      userStatus.append(usr.getFullname());

      try {
        FilesystemWriter.writeToFile(new File(userDir, dataFile), userStatus.toString());

      } catch (Exception e) {
        // Write failures are ignored.
      }
    } else {

      // There is nothing to do when the directory is already gone.
      if (userDir.exists()) {
        try {
          DirectoryDeleter.deleteDirectory(userDir);
        } catch (Exception e) {
          ExceptionManager.showException(usr.getUserId()+" could not be removed.", e);
        }
      }

    }
  }

}
