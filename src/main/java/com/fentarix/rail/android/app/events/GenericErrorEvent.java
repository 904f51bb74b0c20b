/*
 * Event holding one error message string, readable by field or getter.
 */
package com.fentarix.rail.android.app.events;

public class GenericErrorEvent {

  public String message;

  public GenericErrorEvent(String message) {
    this.message = message;
  }

  public String getMessage(){ return message; }

}
