/*
 * Builds a realtime calling points request from origin and destination codes plus at least one of
 * a departure or arrival time. It checks these before writing anything. Times are written through
 * TimeUtils.formatIsoDateTime, and a flag element is added only when planning for any time today.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.util.TimeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeCallingPointsRequestSerializer extends BaseSerializer<RealTimeCallingPointsRequest> {

    public RealTimeCallingPointsRequestSerializer(RealTimeCallingPointsRequest action) {
        super(action);
    }

    @Override
    public Element compose(RealTimeCallingPointsRequest actionPojo, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        final String origin = actionPojo.getOrigin();
        final String destination = actionPojo.getDestination();
        final long departure = actionPojo.getDeparture();
        final long arrival = actionPojo.getArrival();

        if(origin == null) {
            throw new IllegalStateException("You must supply origin crs.");
        }

        if(destination == null) {
            throw new IllegalStateException("You must supply destination crs.");
        }

        // Zero marks a time as unset, so both being zero is rejected. A request with only a
        // departure of, say, 1000 passes and writes just the departure element.
        if(departure == 0L && arrival == 0L) {
            throw new IllegalStateException("You must specify either departure or arrival times.");
        }

        // Child order is origin, destination, departure, arrival, then the flag.
        dom = document.createElement("jps:RealtimeCallingPointsRequest");
        child = document.createElement("jps:origin");
        nodeValue = document.createTextNode("jps:origin");
        nodeValue.setNodeValue(origin);
        child.appendChild(nodeValue);
        dom.appendChild(child);

        child = document.createElement("jps:destination");
        nodeValue = document.createTextNode("jps:destination");
        nodeValue.setNodeValue(destination);
        child.appendChild(nodeValue);
        dom.appendChild(child);

        // Only positive times are written, so a zero arrival alongside a set departure produces no
        // arrival element.
        if (departure > 0) {
            child = document.createElement("jps:departure");
            nodeValue = document.createTextNode("jps:departure");
            nodeValue.setNodeValue(TimeUtils.formatIsoDateTime(departure));
            child.appendChild(nodeValue);
            dom.appendChild(child);
        }

        if (arrival > 0) {
            child = document.createElement("jps:arrival");
            nodeValue = document.createTextNode("jps:arrival");
            nodeValue.setNodeValue(TimeUtils.formatIsoDateTime(arrival));
            child.appendChild(nodeValue);
            dom.appendChild(child);
        }

        // The flag is written as the text true only when set; when false, the element is left out
        // entirely rather than written as false.
        if (actionPojo.planAnytimeToday()) {
            child = document.createElement("jps:planAnytimeToday");
            nodeValue = document.createTextNode("jps:planAnytimeToday");
            nodeValue.setNodeValue(Boolean.TRUE.toString());
            child.appendChild(nodeValue);
            dom.appendChild(child);
        }

        return dom;
    }
}
