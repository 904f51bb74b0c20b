/*
 * Writes an operator element with its code in upper case, followed by its mode's string form. Both
 * values must be set, since each is dereferenced without a null check.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.Operator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class OperatorSerializer extends BaseSerializer<Operator> {
    public OperatorSerializer(Operator operator) {
        super(operator);
    }

    @Override
    public Element compose(Operator operatorPojo, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        dom = document.createElement("jps:operator");
        child = document.createElement("com:code");
        nodeValue = document.createTextNode("com:code");
        // Upper-casing follows the default locale, so a code stored as ab is sent as AB.
        nodeValue.setNodeValue(operatorPojo.getCode().toUpperCase());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        child = document.createElement("com:mode");
        nodeValue = document.createTextNode("com:mode");
        nodeValue.setNodeValue(operatorPojo.getMode().toString());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        return dom;
    }
}
