package com.ixmeto.rtd.enabler.types.response;

import com.ixmeto.rtd.enabler.types.MessageHeader;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The download service's answer to a RequestMessage: a header and one UpdateRequestResponse for
 * each request.
 */
@Root(name = "ResponseMessage", strict = false)
public class ResponseMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The outcome text of an UpdateRequestResponse; any text not listed reads as UNKNOWN.
     */
    public enum UpdateOutcome {
        SUCCESS, UNKNOWN
    }

    /**
     * Neither element is required, so header or responses stays null when its element is absent.
     */
    @Element(name = "MessageHeader", required = false)
    public MessageHeader header;

    /**
     * Inline: the response elements sit directly under ResponseMessage, with no wrapping list
     * element.
     */
    @ElementList(inline = true, required = false)
    public List<UpdateRequestResponse> responses;
}
