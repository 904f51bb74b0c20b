/*
 * Builds an arrival or departure board request element. It holds a fixed row count, the specified
 * station's primary code, and optionally a filter station with its direction. The constructor
 * fixes the board type and the filter; compose reads only the request's specified station.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DepartureBoardRequestSerializer extends BaseSerializer<DepartureBoardRequest> {
    public StoppingPatternType stoppingPatternType;
    public String filterCrs;

    public DepartureBoardRequestSerializer(DepartureBoardRequest request, StoppingPatternType type, String... filterStation) {
        super(request);

        // Only the first filter argument is kept. A null or empty varargs array leaves filterCrs
        // null, so no filter elements are written.
        if (filterStation != null && filterStation.length > 0) {
            filterCrs = filterStation[0];
        }

        this.stoppingPatternType = type;
    }

    @Override
    public Element compose(DepartureBoardRequest request, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        String filterType;

        if (request.getSpecifiedStation() == null) {
            throw new IllegalStateException("You must supply specified station.");
        }

        // ARRIVE selects the arrival board with filter type from; any other value, null included,
        // selects the departure board with filter type to. For example, ARRIVE plus a filter
        // station X yields filterCrs X and filterType from.
        if (stoppingPatternType == StoppingPatternType.ARRIVE) {
            dom = document.createElement("ldb:GetArrivalBoardRequest");
            filterType = "from";
        } else {
            dom = document.createElement("ldb:GetDepartureBoardRequest");
            filterType = "to";
        }

        child = document.createElement("ldb:numRows");
        nodeValue = document.createTextNode("ldb:numRows");
        // The row count is always 40, whatever the request holds.
        nodeValue.setNodeValue("40");
        child.appendChild(nodeValue);
        dom.appendChild(child);

        child = document.createElement("ldb:crs");
        nodeValue = document.createTextNode("ldb:crs");
        nodeValue.setNodeValue(request.getSpecifiedStation().getPrimaryStationCrs());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        if (filterCrs != null) {
            child = document.createElement("ldb:filterCrs");
            nodeValue = document.createTextNode("ldb:filterCrs");
            nodeValue.setNodeValue(filterCrs);
            child.appendChild(nodeValue);
            dom.appendChild(child);

            child = document.createElement("ldb:filterType");
            nodeValue = document.createTextNode("ldb:filterType");
            nodeValue.setNodeValue(filterType);
            child.appendChild(nodeValue);
            dom.appendChild(child);
        }

        return dom;
    }
}
