/*
 * Builds a LineStatusList from a SAX stream of line-status XML. startElement creates a fresh
 * object for each opening tag it knows and fills it from the tag's attributes. endElement then
 * attaches the finished object to its parent, so a status is built up from its Line, Status and
 * BranchDisruptions children before it joins the list. The current status, disruption list,
 * disruption, line and status code live in public fields that are reused from one element to the
 * next, so children must nest inside the right parent. getResult is only complete once
 * ArrayOfLineStatus has closed.
 */
package com.fentarix.rail.android.io.deserializer.tfl;

import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.tfl.BranchDisruption;
import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.io.model.tfl.Status;
import com.fentarix.rail.android.util.Lists;
import com.fentarix.rail.android.util.TflUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LineStatusHandler
	extends DefaultHandler
	implements XmlHandler<LineStatusList> {

	/**
	 * Returned by getResult; its statuses are assigned only when the ArrayOfLineStatus end tag
	 * arrives.
	 */
	public final LineStatusList lineStatusList = new LineStatusList();

	public String lineName;

	/**
	 * Collects each completed LineStatus in document order and is handed to lineStatusList as the
	 * same list object.
	 */
	public final List<LineStatus> statuses = Lists.newArrayListWithCapacity(13);

	/**
	 * The status being built, replaced at each LineStatus start; Line, Status and
	 * BranchDisruptions tags write into it, so they must appear inside a LineStatus.
	 */
	public LineStatus status;

	/**
	 * Replaced at each BranchDisruption start; StationTo and StationFrom tags fill it, so they
	 * must appear inside a BranchDisruption.
	 */
	public BranchDisruption disruption;

	public Status code;

	public Line line;

	/**
	 * A new list is created at each BranchDisruptions start, so each status gets its own list of
	 * disruptions.
	 */
	public List<BranchDisruption> disruptions;

	/**
	 * Each constant's name holds the XML local name that the handler methods compare against
	 * localName.
	 */
	public enum Element {
		ARRAY_OF_LINE_STATUS("ArrayOfLineStatus"),
		LINE_STATUS("LineStatus"),
		BRANCH_DISRUPTIONS("BranchDisruptions"),
		BRANCH_DISRUPTION("BranchDisruption"),
		STATION_TO("StationTo"),
		STATION_FROM("StationFrom"),
		LINE("Line"),
		STATUS("Status"),
		INVALID(""),
		;

		public final String name;

		private Element(final String name) {
			this.name = name;
		}

	}

	/**
	 * Attribute names passed to Attributes.getValue, which returns null when the attribute is
	 * absent, so setters can receive null.
	 */
	public enum Attribute {
		ID("ID"),
		STATUS_DETAILS("StatusDetails"),
		NAME("Name"),
		DESCRIPTION("Description"),
		IS_ACTIVE("IsActive");

		public final String name;

		private Attribute(final String name) {
			this.name = name;
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// endElement compares names with equals() against the enum literals, so any string with
		// equal content matches, whichever instance the parser hands back.
		if (Element.BRANCH_DISRUPTION.name.equals(localName)) {
			// Runs at the end tag, so the To and From values set by the child station tags are
			// already in place.
			disruptions.add(disruption);
		} else if (Element.BRANCH_DISRUPTIONS.name.equals(localName)) {
			status.setDisruptions(disruptions);
		} else if (Element.LINE.name.equals(localName)) {
			status.setLine(line);
		} else if (Element.STATUS.name.equals(localName)) {
			status.setStatus(code);
		} else if (Element.LINE_STATUS.name.equals(localName)) {
			// A LineStatus is added only when it closes, after its Line, Status and disruptions
			// have been attached at their own end tags.
			statuses.add(status);
		} else if (Element.ARRAY_OF_LINE_STATUS.name.equals(localName)) {
			// Without this end tag the result never receives the collected statuses.
			lineStatusList.setLineStatuses(statuses);
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
		throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Every branch below is matched with equals(), the same as endElement.
		if (Element.LINE_STATUS.name.equals(localName)) {
			status = new LineStatus();
			status.setLineId(attributes.getValue(Attribute.ID.name));
			status.setStatusDetails(attributes.getValue(Attribute.STATUS_DETAILS.name));
		} else if (Element.BRANCH_DISRUPTIONS.name.equals(localName)) {
			disruptions = new ArrayList<BranchDisruption>();
		} else if (Element.BRANCH_DISRUPTION.name.equals(localName)) {
			disruption = new BranchDisruption();
		} else if (Element.STATION_TO.name.equals(localName)) {
			disruption.setTo(attributes.getValue(Attribute.NAME.name));
		} else if (Element.STATION_FROM.name.equals(localName)) {
			disruption.setFrom(attributes.getValue(Attribute.NAME.name));
		} else if (Element.LINE.name.equals(localName)) {
			lineName = attributes.getValue(Attribute.NAME.name);
			// The line's Name attribute is stored as the status reason as well as used for the
			// lookup.
			status.setReason(lineName);

			// The ID attribute is written onto whatever Line the lookup returns.
			line = TflUtils.findLineByName(lineName);
			line.setId(attributes.getValue(Attribute.ID.name));
		} else if (Element.STATUS.name.equals(localName)) {
			code = Status.init(attributes.getValue(Attribute.ID.name));
			// Boolean.parseBoolean gives true only for "true" in any case, so a missing IsActive
			// attribute gives false.
			code.setIsActive(Boolean.parseBoolean(attributes.getValue(Attribute.IS_ACTIVE.name)));
		}
	}

	@Override
	public LineStatusList getResult() {
		return lineStatusList;
	}

}
