/*
 * Keeps a links object as a raw Gson JsonObject, left unparsed for callers.
 */
package com.fentarix.rail.android.io.model.otrl;

import com.google.gson.JsonObject;

public class Links {

  private JsonObject links;

  public JsonObject getLinks() {
    return links;
  }

  public void setLinks(JsonObject links) {
    this.links = links;
  }
}
