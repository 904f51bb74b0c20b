package com.fentarix.rail.android.io.deserializer;

import org.xml.sax.helpers.DefaultHandler;

/**
 * DeserializerFactory is a Singleton that can be used to do XML deserialization.
 * It is thread safe.
 */
public enum DeserializerFactory {
  INSTANCE;

  /**
   * Creates a new XmlDeserializer for deserializing XML stream
   * @param <T> the object type to deserialize
   * @param <H> the object handler
   * @return the deserializer
   */
  public <T, H extends DefaultHandler & XmlHandler<T>> XmlDeserializer<T, H> newXmlDeserializer() {
    // Each call returns a new deserializer, so one instance is never shared between parses; the
    // type parameters are fixed only by the caller's assignment.
    return new XmlDeserializerImpl<T, H>();
  }

}
