/*
 * Wraps a calling-points request's service ID in a single service details request element. Origin,
 * destination and times on the same request type are ignored here.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeCallingPointsDepartureRequestSerializer extends BaseSerializer<RealTimeCallingPointsRequest> {
    public RealTimeCallingPointsDepartureRequestSerializer(RealTimeCallingPointsRequest action) {
        super(action);
    }

    @Override
    public Element compose(RealTimeCallingPointsRequest actionPojo, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        dom = document.createElement("ldb:GetServiceDetailsRequest");

        child = document.createElement("ldb:serviceID");
        nodeValue = document.createTextNode("ldb:serviceID");
        // Only this serializer reads the service ID; the other calling-points serializer builds
        // its request from stations and times instead.
        nodeValue.setNodeValue(actionPojo.getServiceId());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        return dom;
    }
}
