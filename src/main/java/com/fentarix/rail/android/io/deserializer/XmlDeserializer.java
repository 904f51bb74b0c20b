package com.fentarix.rail.android.io.deserializer;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XmlDeserializer is used to deserialize the XML stream to an object
 * @param <T> type of object to deserialize
 * @param <H> the object handler
 */
public interface XmlDeserializer<T, H extends DefaultHandler & XmlHandler<T>> {

  /**
   * Returns the model object from deserialization
   * @return the model object
   */
  T getResult();

  /**
   * Parses the InputStream using the given handler
   * @param handler the handler that builds the model object
   * @param stream the InputStream
   * @throws IOException error occurs
   * @throws ParserConfigurationException XML configuration error occurs
   * @throws SAXException SAX error occurs
   */
  void parse(H handler, InputStream stream) throws IOException, ParserConfigurationException, SAXException;

}
