/*
 * Collects the text inside XML elements during SAX parsing and hands it, trimmed, to a subclass
 * when each element ends. isCapturing decides whether text is kept at all, and handleText receives
 * it.
 */
package com.fentarix.rail.android.io.deserializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ParentHandler extends DefaultHandler {

  public final StringBuilder text = new StringBuilder();

  public final boolean isNotNewline(char[] ch, int start, int length) {
    // A chunk whose first char is a newline is dropped whole, including any text after that
    // newline.
    return length > 0 && ch[start] != '\n';
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);

    if (isCapturing() && isNotNewline(ch, start, length)) {
      for (int i=start; i<length+start; i++) {
        text.append(ch[i]);
      }
    }
  }

  @Override
  public void endElement(String uri, String localName, String name) throws SAXException {
    super.endElement(uri, localName, name);
    if (isCapturing()) {
      handleText(text.toString().trim());
    }
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, name, attributes);
    // Cleared at every start tag, so the start of a child element discards text its parent had
    // gathered.
    text.setLength(0);
  }

  public abstract void handleText(String text);

  public abstract boolean isCapturing();
}
