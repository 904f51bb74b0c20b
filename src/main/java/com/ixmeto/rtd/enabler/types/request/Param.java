/*
 * Holds one name/value pair whose text is checked at construction, so neither part can be null or
 * contain an angle bracket.
 */
package com.ixmeto.rtd.enabler.types.request;

import java.io.Serializable;

public class Param
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public final String name;
  public final String value;

  public Param(String name, String value)
  {
    validateText(name);
    validateText(value);

    this.name = name;
    this.value = value;
  }

  /**
   * An empty string passes; the message quotes the text and the first rejected character.
   */
  public static void validateText(String text)
  {
    if (text == null) {
      throw new IllegalArgumentException("String is null");
    }

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);

      if ((c == '>') || (c == '<'))
        throw new IllegalArgumentException(new StringBuilder().append("String \"").append(text).append("\" has unsupported character '").append(c).append("'").toString());
    }
  }
}
