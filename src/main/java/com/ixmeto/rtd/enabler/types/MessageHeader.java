/*
 * Simple XML-mapped header that holds a message version and an originator. It is written as a
 * MessageHeader element, with MessageVersion placed before Originator, and it is also
 * Java-serializable.
 */
package com.ixmeto.rtd.enabler.types;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "MessageHeader")
@Order(elements = { "MessageVersion", "Originator" })
public class MessageHeader implements Serializable {

	public MessageHeader(int messageVersion, String originator) {
		this.messageVersion = messageVersion;
		this.originator = originator;
	}

	private static final long serialVersionUID = 1L;

	@Element(name = "MessageVersion")
	public int messageVersion;

	@Element(name = "Originator")
	public String originator;
}
