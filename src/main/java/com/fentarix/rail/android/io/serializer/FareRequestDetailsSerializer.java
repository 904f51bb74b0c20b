/*
 * Writes fare request details as a passengers element holding adult and child counts, followed by
 * a fareClass element, all as text values.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.FareRequestDetails;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class FareRequestDetailsSerializer extends BaseSerializer<FareRequestDetails> {

    public FareRequestDetailsSerializer(FareRequestDetails fareRequestDetails) {
        super(fareRequestDetails);
    }

    @Override
    public Element compose(FareRequestDetails frdPojo, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        dom = document.createElement("jps:fareRequestDetails");

        child = document.createElement("jps:passengers");
        Element grandChild;
        grandChild = document.createElement("com:adult");
        nodeValue = document.createTextNode("com:adult");
        // Counts become decimal strings, so 2 adults and 1 child produce adult text 2 and child
        // text 1. A count of zero is written, not omitted.
        nodeValue.setNodeValue(Integer.toString(frdPojo.getAdultCount()));
        grandChild.appendChild(nodeValue);
        child.appendChild(grandChild);

        grandChild = document.createElement("com:child");
        nodeValue = document.createTextNode("com:child");
        nodeValue.setNodeValue(Integer.toString(frdPojo.getChildCount()));
        grandChild.appendChild(nodeValue);
        child.appendChild(grandChild);
        // The passengers element is attached only after both counts are added, and it comes before
        // fareClass in the output.
        dom.appendChild(child);

        child = document.createElement("jps:fareClass");
        nodeValue = document.createTextNode("jps:fareClass");
        // Fare class text is its toString; a null fare class throws NullPointerException.
        nodeValue.setNodeValue(frdPojo.getFareClass().toString());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        return dom;
    }

}
