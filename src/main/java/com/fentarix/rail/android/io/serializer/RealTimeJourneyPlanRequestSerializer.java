/*
 * Builds a realtime journey plan request by first validating the request, then appending children
 * in a fixed order: origin, destination, enquiry type, outward and inward times, via, the
 * direct-trains flag, fare details, operator and the any-time-today flag. Nested parts are
 * delegated to other BaseSerializer subclasses. Each is given this same Document before serialize,
 * so its elements can be appended here. Optional parts are skipped when null or false.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class RealTimeJourneyPlanRequestSerializer extends BaseSerializer<RealTimeJourneyPlanRequest> {

    public RealTimeJourneyPlanRequestSerializer(RealTimeJourneyPlanRequest action) {
        super(action);
    }

    @Override
    public Element compose(RealTimeJourneyPlanRequest actionPojo, Document document) {

        Element dom;
        Element child;
        Text nodeValue;

        final CrsCode originCrs = actionPojo.getOriginCrsCode();
        final CrsCode destinationCrs = actionPojo.getDestinationCrsCode();
        final RealTimeEnquiryType rtejType = actionPojo.getRealTimeEnquiryType();
        final Time outwardTime = actionPojo.getOutwardTime();
        final Time inwardTime = actionPojo.getInwardTime();

        if (originCrs == null) {
            throw new IllegalStateException("You must supply origin crs.");
        }

        if (destinationCrs == null) {
            throw new IllegalStateException("You must supply destination crs.");
        }

        if (rtejType == null) {
            throw new IllegalStateException("You must specify real time enquiry type.");
        }

        // Either time alone is enough; only the case where both are missing is rejected.
        if (outwardTime == null && inwardTime == null) {
            throw new IllegalStateException("You must supply at least outward or inward time, or both.");
        }

        dom = document.createElement("jps:RealtimeJourneyPlanRequest");

        BaseSerializer<CrsCode> serializer;

        serializer = new CrsCodeSerializer(originCrs, CrsCodeSerializer.Type.ORIGIN);
        // Without setDocument the child's serialize throws IllegalArgumentException, and elements
        // owned by a different Document could not be appended to dom.
        serializer.setDocument(document);
        dom.appendChild(serializer.serialize());

        serializer = new CrsCodeSerializer(destinationCrs, CrsCodeSerializer.Type.DESTINATION);
        serializer.setDocument(document);
        dom.appendChild(serializer.serialize());

        child = document.createElement("jps:realtimeEnquiry");
        nodeValue = document.createTextNode("jps:realtimeEnquiry");
        // The enquiry type is read again from the request, so it is the same value checked for
        // null above.
        nodeValue.setNodeValue(actionPojo.getRealTimeEnquiryType().toString());
        child.appendChild(nodeValue);
        dom.appendChild(child);

        // Outward and inward times each get their own TimeSerializer, marked OUTWARD or INWARD,
        // and an absent one is simply omitted; outward always precedes inward.
        if (outwardTime != null) {
            BaseSerializer<Time> timeSerializer;
            timeSerializer = new TimeSerializer(outwardTime, TimeSerializer.Type.OUTWARD);
            timeSerializer.setDocument(document);
            dom.appendChild(timeSerializer.serialize());
        }

        if (inwardTime != null) {
            BaseSerializer<Time> timeSerializer;
            timeSerializer = new TimeSerializer(inwardTime, TimeSerializer.Type.INWARD);
            timeSerializer.setDocument(document);
            dom.appendChild(timeSerializer.serialize());
        }

        // The via code is optional. When present, it is written after the times rather than next
        // to origin and destination, using the VIA element type.
        if (actionPojo.getViaCrsCode() != null) {
            BaseSerializer<CrsCode> viaSerializer = new CrsCodeSerializer(actionPojo.getViaCrsCode(), CrsCodeSerializer.Type.VIA);
            viaSerializer.setDocument(document);
            dom.appendChild(viaSerializer.serialize());
        }

        // directTrains is always written, as true or false, unlike the other boolean flag.
        child = document.createElement("jps:directTrains");
        nodeValue = document.createTextNode("jps:directTrains");
        nodeValue.setNodeValue(Boolean.toString(actionPojo.isDirectTrainsOnly()));
        child.appendChild(nodeValue);
        dom.appendChild(child);

        // Fare details and operator are each optional and appended only when non-null, fare
        // details first.
        if(actionPojo.getFareRequestDetails() != null) {
            BaseSerializer<FareRequestDetails> frdSerializer;
            frdSerializer = new FareRequestDetailsSerializer(actionPojo.getFareRequestDetails());
            frdSerializer.setDocument(document);
            dom.appendChild(frdSerializer.serialize());
        }

        if(actionPojo.getOperator() != null) {
            BaseSerializer<Operator> operatorSerializer;
            operatorSerializer = new OperatorSerializer(actionPojo.getOperator());
            operatorSerializer.setDocument(document);
            dom.appendChild(operatorSerializer.serialize());
        }

        // Written only when true, so its text is always true.
        if (actionPojo.isPlanAnytimeToday()) {
            child = document.createElement("jps:planAnytimeToday");
            nodeValue = document.createTextNode("jps:planAnytimeToday");
            nodeValue.setNodeValue(Boolean.toString(actionPojo.isPlanAnytimeToday()));
            child.appendChild(nodeValue);
            dom.appendChild(child);
        }

        return dom;
    }
}
