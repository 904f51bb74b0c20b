/*
 * Builds a DOM element for a Time value, named jps:inwardTime or jps:outwardTime by the type
 * field. It holds one child element for the first set field among departBy, arriveBy,
 * firstTrainOfDay and lastTrainOfDay. Depart-by and arrive-by values are written as London
 * date-times, and first or last train values as London dates.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.util.TimeUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TimeSerializer extends BaseSerializer<Time> {
    public enum Type {
        INWARD,
        OUTWARD
    }

    /**
     * Chooses the wrapper tag in compose; any value other than INWARD, including null, gives
     * jps:outwardTime.
     */
    public Type type;

    public TimeSerializer(Time object, Type type) {
        super(object);
        this.type = type;
    }

    @Override
    public Element compose(Time t, Document document) {
        Element timeElement;
        if (type == Type.INWARD) {
            timeElement = document.createElement("jps:inwardTime");
        } else {
            timeElement = document.createElement("jps:outwardTime");
        }
        Element timeValue;
        Text text;
        // Fields are tested in a fixed priority and only values above zero count, so when both
        // departBy and arriveBy are set only departBy is written.
        if (t.getDepartBy() > 0) {
            timeValue = document.createElement("jps:departBy");
            // The text passed here is replaced by setNodeValue below, so only the formatted time
            // ends up in the element.
            text = document.createTextNode("jps:departBy");
            String departBy = TimeUtils.formatLondonDateTime(t.getDepartBy());
            text.setNodeValue(departBy);
        } else if (t.getArriveBy() > 0) {
            timeValue = document.createElement("jps:arriveBy");
            text = document.createTextNode("jps:arriveBy");
            String arriveBy = TimeUtils.formatLondonDateTime(t.getArriveBy());
            text.setNodeValue(arriveBy);
        } else if (t.getFirstTrainOfDay() > 0) {
            timeValue = document.createElement("jps:firstTrainOfDay");
            text = document.createTextNode("jps:firstTrainOfDay");
            String firstTrain = TimeUtils.formatLondonDate(t.getFirstTrainOfDay());
            text.setNodeValue(firstTrain);
        } else if (t.getLastTrainOfDay() > 0) {
            timeValue = document.createElement("jps:lastTrainOfDay");
            text = document.createTextNode("jps:lastTrainOfDay");
            String lastTrain = TimeUtils.formatLondonDate(t.getLastTrainOfDay());
            text.setNodeValue(lastTrain);
        } else {
            // Reached when all four fields are zero or negative, so a Time needs one of them set
            // before it is serialized.
            throw new IllegalStateException("You haven't supplied a type of time, e.g. arriveBy, departBy, etc.");
        }
        timeValue.appendChild(text);
        timeElement.appendChild(timeValue);
        return timeElement;
    }
}
