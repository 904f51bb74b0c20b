/*
 * Holds one customer value, read only through its getter.
 */
package com.fentarix.rail.android.io.model.otrl;

public class JsonCookie {

  private CookieCustomer customer;

  public CookieCustomer getCustomer() {
    return customer;
  }
}
