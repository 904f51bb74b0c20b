/*
 * Serialises a string list to a JSON array with Gson, and a DOM document to text through a JAXP
 * Transformer. Every transform uses one static set of output properties.
 */
package com.fentarix.rail.android.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class SerializerUtils {

	public static Properties outputProperties = new Properties();

	static {
		// Properties for transformer
		outputProperties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		outputProperties.setProperty(OutputKeys.ENCODING, "UTF-8");
	}

	public static String toJson(List<String> contextList) {
		String result = null;
		// A null list gives null rather than the JSON text null.
		if (contextList != null) {
			Gson gson = new Gson();
			result = gson.toJson(contextList);
		}
		return result;
	}

	public static String documentToString(Document doc) throws TransformerException {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer serializer = tf.newTransformer();
		serializer.setOutputProperties(outputProperties);
		// Only the document element is transformed, so nodes outside it, such as a leading
		// comment, are dropped. The bytes are decoded with the platform default charset.
		DOMSource source = new DOMSource(doc.getDocumentElement());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(os);
		serializer.transform(source, result);
		return os.toString();
	}

}
