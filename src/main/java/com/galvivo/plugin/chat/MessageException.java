/*
 * Checked exception that holds a message; the wrapping constructor keeps the other exception's
 * message but does not set that exception as the cause.
 */
package com.galvivo.plugin.chat;

public class MessageException extends Exception {

  public MessageException(Exception e) {
    this(e.getMessage());
  }

  public MessageException(String message) {
    super(message);
  }

}
