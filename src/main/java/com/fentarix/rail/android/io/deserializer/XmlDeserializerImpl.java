/*
 * Runs a namespace-aware SAX parse of a byte stream with a caller-supplied handler, then exposes
 * the object that handler built. parse must run before getResult, which otherwise dereferences a
 * null handler.
 */
package com.fentarix.rail.android.io.deserializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDeserializerImpl<T, H extends DefaultHandler & XmlHandler<T>> implements XmlDeserializer<T, H> {

  public XmlHandler<T> handler;

  @Override
  public T getResult() {
    return handler.getResult();
  }

  @Override
  public void parse(H handler, InputStream stream) throws IOException, ParserConfigurationException, SAXException {
    // Kept so getResult can ask the same handler for its result after parsing.
    this.handler = handler;

    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);

    SAXParser parser = factory.newSAXParser();
    XMLReader reader = parser.getXMLReader();
    // never resolve external entities
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setContentHandler(handler);
    // Bytes are decoded with the platform default charset, since no charset is given here.
    InputStreamReader isr = new InputStreamReader(stream);
    BufferedReader br = new BufferedReader(isr);
    InputSource is = new InputSource(br);

    // Blocks until the whole document is read; SAX errors propagate to the caller.
    reader.parse(is);
  }
}
