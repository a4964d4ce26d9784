package com.obnedor.timestor.user;

/**
 * This is notified when a user is added or deleted.
 */
public interface UserListener {

  /**
   * UserManager calls these after it changes its list and the user's directory.
   */
  public void userAdded(User newUser);
  public void userRemoved(User deadUser);
}
