/*
 * Gives access to the object a handler built while parsing.
 */
package com.fentarix.rail.android.io.deserializer;

public interface XmlHandler<T> {

  T getResult();
}
