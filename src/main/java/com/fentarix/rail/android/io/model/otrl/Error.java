package com.fentarix.rail.android.io.model.otrl;

/**
 * The body of a failed smartcard call: {"errors": {"message": "..."}}.
 */
public class Error {

  private Errors errors;

  /**
   * Can be null. The message sits one level down, in Errors.
   */
  public Errors getErrors() {
    return errors;
  }

  public static class Errors {

    private String message;

    public String getMessage() {
      return message;
    }
  }
}
