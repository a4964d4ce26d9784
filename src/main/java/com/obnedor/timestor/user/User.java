package com.obnedor.timestor.user;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a known TimeStor user.
 */
public class User {

  // String form of unique user id.
  private String userId;
  // User's password.
  private String password;
  // Full name of the user (for the user's convenience)
  private String fullname;

  // Is the user currently logged in?
  private boolean currentlyOnline;

  // Notified when the user goes offline/online.
  private List userStatusListeners = new ArrayList();

  // This thread goes off-line after a certain length of time with no action.
  private OnlineThread onlineThread;

  /**
   * Create a new User.
   */
  public User(String id, String pass, String name) throws IdNotUniqueException {

    setUserId(id);
    setPassword(pass);
    setFullname(name);
  }

  public void addUserStatusListener(UserStatusListener usl) {
    userStatusListeners.add(usl);
  }

  public void removeUserStatusListener(UserStatusListener usl) {
    userStatusListeners.remove(usl);
  }

  private void informUserStatusListeners(boolean b) {
    for (Iterator i=userStatusListeners.iterator(); i.hasNext();) {
      UserStatusListener usl = (UserStatusListener)i.next();
      usl.userOnline(b);
    }
  }

  /**
   * The id is checked against every other known user first. On a clash the old id stays, and the
   * exception names the new one.
   */
  public void setUserId(String s) throws IdNotUniqueException {
    if (UserManager.checkForUniqueId(this, s)) {
      userId = s;
    } else {
      throw new IdNotUniqueException(s+" is already being used as a user id.");
    }
  }

  public String getUserId() {
    return userId;
  }

  public void setPassword(String s) {
    password = s;
  }

  public String getPassword() {
    return password;
  }

  public void setFullname(String s) {
    fullname=s;
  }

  public String getFullname() {
    return fullname;
  }

  /**
   * Listeners hear every call, even when the state does not change. Going online replaces any
   * running timeout thread with a new one, so each call restarts the six-minute countdown.
   */
  public void setCurrentlyOnline(boolean b) {
    currentlyOnline = b;

    informUserStatusListeners(b);

    if (b == true) {

      if (onlineThread != null) {
        // Cancel the earlier countdown; it ends at its next check without taking the user offline.
        onlineThread.doRun=false;
      }

      onlineThread = new OnlineThread(this);
      onlineThread.start();
    }
  }

  public boolean isCurrentlyOnline() {
    return currentlyOnline;
  }

  /**
   * Two users are equal only when id, password and full name all match.
   */
  public boolean equals(Object o) {

    boolean equal = false;

    if (o == null) {
      return false;
    } else {

      if (o.getClass().getName().equals(this.getClass().getName()) ) {
        User him = (User)o;
        if (him == null)
          return false;
        else
          equal=
            this.getUserId().equals(him.getUserId()) &&
            this.getPassword().equals(him.getPassword()) &&
            this.getFullname().equals(him.getFullname());
      }
    }

    return equal;
  }

  public String toString() {

    StringBuffer sb = new StringBuffer(32);
    sb.append(getUserId());
    sb.append(" (");
    sb.append(getFullname());
    sb.append(")");
    return sb.toString();
  }



  /**
   * This thread goes off-line after a certain length of time with no action.
   */
  static class OnlineThread extends Thread {

    public volatile boolean doRun;

    private final User owner;

    OnlineThread(User owner) {
      this.owner = owner;
      doRun = true;
    }

    /**
     * One pass only: sleep six minutes (6*60*1000 = 360000 ms), then go offline unless doRun was
     * cleared in the meantime.
     */
    public void run() {
      while(doRun) {
        try {
          // Six minutes.
          Thread.sleep(6*60*1000);
        } catch (InterruptedException e) {
        }

        // Timeout unless canceled.
        if (doRun) {
          owner.setCurrentlyOnline(false);
        }
        doRun=false;
      }
    }
  }
}
