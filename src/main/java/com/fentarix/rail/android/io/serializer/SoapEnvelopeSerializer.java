/*
 * Wraps the element produced by a BaseSerializer in a SOAP envelope with a header and a body. It
 * then renders the document to a string and splices namespace declarations into the envelope's
 * start tag. The constructor creates a namespace-aware empty Document and gives it to the wrapped
 * serializer, so all nodes share one owner. toXml drives these steps, and getNamspace picks which
 * declarations are used.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.util.SerializerUtils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Serializer utility for wrapping soap body to an envelope.
 */
public class SoapEnvelopeSerializer<T> {
    /**
     * Each constant holds a ready-made attribute string, starting with a space, that declares two
     * prefixes: com and ldb for the new set, jps and com for the legacy set.
     */
    public enum RequestNamespace {
        NS_NEW_API(new StringBuilder()
            .append(' ').append("xmlns:com").append('=').append('"').append("http://thalesgroup.com/RTTI/2010-11-01/ldb/commontypes").append('"')
            .append(' ').append("xmlns:ldb").append('=').append('"').append("http://thalesgroup.com/RTTI/2012-01-13/ldb/types").append('"')
            .toString()),

        NS_LEGACY_API(new StringBuilder()
            .append(' ').append("xmlns:jps").append('=').append('"').append("http://www.thalesgroup.com/ojp/jpdlr").append('"')
            .append(' ').append("xmlns:com").append('=').append('"').append("http://www.thalesgroup.com/ojp/common").append('"')
            .toString());

        public String namespace;
        RequestNamespace(String namespace) {
            this.namespace = namespace;
        }
    }

    public BaseSerializer<T> serializer;
    public Document document;
 
    public SoapEnvelopeSerializer(BaseSerializer<T> aSerializer) throws ParserConfigurationException {
        DocumentBuilderFactory dbf;
        dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);

        document = dbf.newDocumentBuilder().newDocument();
        serializer = aSerializer;
        serializer.setDocument(document);
    }

    public final String insertNamspace(String xmlString) {
        StringBuilder stringBuilder = new StringBuilder(xmlString);
        // Finds the envelope namespace URI in the rendered text and moves past it plus one
        // character, the closing quote that follows it, so the declarations land inside the
        // Envelope start tag.
        int index = stringBuilder.indexOf("http://schemas.xmlsoap.org/soap/envelope/");
        index += "http://schemas.xmlsoap.org/soap/envelope/".length() + 1;
        stringBuilder.insert(index, getNamspace().namespace);
        return stringBuilder.toString();
    }
 
    public final Element createBody() {
        Element body = document.createElement("soapenv:Body");
        body.appendChild(serializer.serialize());
        return body;
    }
 
    public final Element createEnvelope() {
        // Only the envelope is created with a namespace URI. Other elements use plain prefixed
        // names, whose prefixes are declared only by the text spliced in afterwards.
        return document.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Envelope");
    }
 
    public final Element createHeader() {
        Element soapHeader = document.createElement("soapenv:Header");
        Element accessToken = document.createElement("com:AccessToken");
        Element token = document.createElement("com:TokenValue");
        Text tokenContent = document.createTextNode("com:TokenValue");
        // The header always carries this fixed token text rather than one supplied by the caller.
        tokenContent.setNodeValue("YOUR_ACCESS_TOKEN");
        token.appendChild(tokenContent);
        accessToken.appendChild(token);
        soapHeader.appendChild(accessToken);
        return soapHeader;
    }
 
    public String toXml() throws TransformerException {
        Element envelope = createEnvelope();
        Element header = createHeader();
        Element body = createBody();
        envelope.appendChild(header);
        envelope.appendChild(body);
        // The envelope becomes the document root, so toXml can run only once per instance; a
        // second call would add a second root, which DOM rejects.
        document.appendChild(envelope);
        String xmlString = SerializerUtils.documentToString(document);
        return insertNamspace(xmlString);
    }

    /**
     * This method determines which namespace will be used for properties in the request.
     * <p>
     * By default it is the namespace for the 'legacy' api 
     * 
     * @return Namespace to use in the request
     */
    public RequestNamespace getNamspace() {
        return RequestNamespace.NS_LEGACY_API;
    }
}
