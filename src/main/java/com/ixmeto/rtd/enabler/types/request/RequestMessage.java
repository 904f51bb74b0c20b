/*
 * Wraps a message header and a list of requests into one XML document. toXml binds Param to
 * ProductParamsConverter in the shared static registry, then writes a new message through the
 * serializer built on that registry, turning any failure into a RuntimeException. toString writes
 * with a plain Persister instead.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.MessageHeader;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;

@Namespace(reference="http://www.vendor.example/2011/10/rtds/thirdpartytoisas")
@Root(name="RequestMessage")
public class RequestMessage
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public static final Registry registry = new Registry();

  public static final Serializer serializer = new Persister(new RegistryStrategy(registry));
  @Element
  public MessageHeader header;

  /**
   * Only LoadProductRequest has an entry here, written inline as LoadProduct elements; a request
   * of another class has no matching entry.
   */
  @ElementListUnion({@ElementList(entry="LoadProduct", inline=true, type=LoadProductRequest.class)})
  public List<Request> requests;

  public RequestMessage(int messageVersion, String originator, Request... requests)
  {
    this.header = new MessageHeader(messageVersion, originator);
    // The list is fixed-size and backed by the varargs array.
    this.requests = Arrays.asList(requests);
  }

  public static String toXml(int messageVersion, String originator, Request... requests)
  {
    try {
      // product params are written through the custom converter
      registry.bind(Param.class, ProductParamsConverter.class);

      StringWriter writer = new StringWriter();
      serializer.write(new RequestMessage(messageVersion, originator, requests), writer);

      return writer.toString();
    } catch (Exception e) {
      throw new RuntimeException("Exception while generating XML for request", e);
    }
  }

  @Override
  public String toString()
  {
    StringWriter writer = new StringWriter();
    try {
      // A plain Persister ignores the registry, so Params skip ProductParamsConverter and the text
      // can differ from toXml; on failure the stack trace is printed and whatever was written is
      // returned.
      new Persister().write(this, writer);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return writer.toString();
  }
}
