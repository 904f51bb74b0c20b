/*
 * Writes a CrsCode as an origin, destination or via element, chosen by the constructor's type. The
 * element wraps one child holding the station code, or else the group code.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.CrsCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CrsCodeSerializer extends BaseSerializer<CrsCode> {

    public Type type;

    public enum Type {
        ORIGIN, DESTINATION, VIA;
    }

    public CrsCodeSerializer(CrsCode crsCode, Type crsType) {
        super(crsCode);
        type = crsType;
    }

    @Override
    public Element compose(CrsCode crsCodePojo, Document document) {

        Element dom, child;
        Text nodeValue;

        // A null type makes this switch throw NullPointerException; the default case shares the
        // ORIGIN branch.
        switch (type) {
            case DESTINATION:
                dom = document.createElement("jps:destination");
                break;
            case VIA:
                dom = document.createElement("jps:via");
                break;
            case ORIGIN:
            default:
                dom = document.createElement("jps:origin");
                break;
        }

        // A non-null station code wins even when a group code is also set.
        if (crsCodePojo.getStationCrs() != null) {
            child = document.createElement("com:stationCRS");
            // setNodeValue on the next line replaces the text given to createTextNode, so only the
            // code is written.
            nodeValue = document.createTextNode("com:stationCRS");
            nodeValue.setNodeValue(crsCodePojo.getStationCrs());
        } else {
            child = document.createElement("com:groupCRS");
            nodeValue = document.createTextNode("com:groupCRS");
            nodeValue.setNodeValue(crsCodePojo.getGroupCrs());
        }
        child.appendChild(nodeValue);

        dom.appendChild(child);

        return dom;
    }
}
