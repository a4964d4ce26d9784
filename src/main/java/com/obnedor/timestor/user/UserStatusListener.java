/*
 * Callback that a User invokes with true or false whenever its online status changes.
 */
package com.obnedor.timestor.user;

public interface UserStatusListener {

  public void userOnline(boolean b);

}
