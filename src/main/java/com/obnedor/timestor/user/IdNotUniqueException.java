package com.obnedor.timestor.user;

/**
 * UserId is assigned by another user.
 */
public class IdNotUniqueException extends Exception {

  /**
   * The message names the rejected id; User.setUserId builds it.
   */
  public IdNotUniqueException(String s) {
    super(s);
  }
}
