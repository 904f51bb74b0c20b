/*
 * Builds a DecoratedJourney of display-ready text from a Journey, its combined Fare, the Trip
 * response and the Order. decorate rebuilds the journey from a Parcel and then runs the setters in
 * a fixed order on that one shared object. Later setters read what earlier ones wrote: the station
 * lines read the formatted times, the duration reads both time stamps, and the combined
 * duration/changes text reads the duration and change count. Strings and dimensions come from the
 * application singleton's Resources, and station names and CRS codes come from StationLruCache
 * looked up by NLC. A return-tab journey swaps the fare's origin and destination wherever stations
 * are chosen.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.otrl.Address;
import com.fentarix.rail.android.io.model.otrl.DecoratedJourney;
import com.fentarix.rail.android.io.model.otrl.Delivery;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Journey;
import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.PlusBus;
import com.fentarix.rail.android.io.model.otrl.PlusBusFares;
import com.fentarix.rail.android.io.model.otrl.Railcard;
import com.fentarix.rail.android.io.model.otrl.Seat;
import com.fentarix.rail.android.io.model.otrl.Ticket;
import com.fentarix.rail.android.io.model.otrl.TravelMode;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.fentarix.rail.android.ui.views.CustomTypefaceSpan;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Holds no fields, so each method works only on its arguments, the application singleton and the
 * station cache.
 */
public class JourneyDecorator {
	/**
	 * Adds validity information (fare name, fare quantity and origin date) for
	 * each of the plus bus fares and appends the resulting sentences to the
	 * provided spannable string builder.
	 * 
	 * @param busFares
	 *            the PlusBus fares for which to add validity information.
	 * @param outputSpan
	 *            the spannable string builder to which to append the resulting
	 *            sentences.
	 */
	public final void appendFares(PlusBusFares busFares, SpannableStringBuilder outputSpan) {
		// Origin and destination bus fares are each optional and may both be absent. Each one
		// present goes on its own new line, dated from its own outward journey's valid-from
		// string, so such a fare must carry an outward journey.
		if (busFares.getOriginFare() != null) {
			outputSpan.append('\n');
			outputSpan.append(describeFare(busFares.getOriginFare(),
					busFares.getOriginFare().getOutwardJourney().getValidFrom()));
		}

		if (busFares.getDestinationFare() != null) {
			outputSpan.append('\n');
			outputSpan.append(describeFare(busFares.getDestinationFare(),
					busFares.getDestinationFare().getOutwardJourney().getValidFrom()));
		}
	}

	/**
	 * Takes in a trip request journey and returns a decorated journey.
	 * 
	 * @param journey
	 *            the journey for which to generate a decorated journey.
	 * @param combinedFare
	 *            the fare to be read from.
	 * @param tripRequest
	 *            the response received from the trip request query, containing
	 *            the PlusBus fares.
	 * @param order
	 *            the object containing the order information.
	 * @param returnJourneyTab
	 *            {@code true} if the journey is for the return tab, {@code false}
	 *            for outbound journey information.
	 * 
	 * @return a decorated journey instance, or {@code null} if no journey was
	 *         given.
	 */
	public DecoratedJourney decorate(Journey journey, Fare combinedFare, Trip tripRequest, Order order,
			boolean returnJourneyTab) {
		if (journey == null) {
			return null;
		}
		// The journey is written into a parcel and the read position is rewound to 0 before the
		// DecoratedJourney constructor reads it. Without the rewind, reading would start at the
		// end of the written data.
		Parcel source = Parcel.obtain();
		journey.writeToParcel(source, 0);
		source.setDataPosition(0);
		DecoratedJourney decoratedJourney = new DecoratedJourney(source);
		// The return flag must be set first, because setJourneyDates and addDefaultLeg both read
		// isReturn.
		decoratedJourney.setIsReturn(returnJourneyTab);
		// combinedFare is dereferenced without a check, so a null fare or ticket type fails here.
		// setTicketType's own null check never gets the chance to help.
		decoratedJourney.setIsSeason(combinedFare.getTicketType().isSeason());
		// Runs before the time setters. formatValidTo inside it reads only the valid-from and
		// valid-to millis already held by the decorated journey.
		setJourneyDates(decoratedJourney, combinedFare);
		// Order matters from here on. Departure and arrival times must exist before the station
		// lines that prefix them, both times before setDuration, and duration plus change count
		// before setDurationAndChangesText.
		setDepartureTimes(decoratedJourney);
		setDepartureStation(decoratedJourney, combinedFare, returnJourneyTab);
		setArrivalTimes(decoratedJourney);
		setArrivalStation(decoratedJourney, combinedFare, returnJourneyTab);
		setDuration(decoratedJourney);
		setChangeCount(decoratedJourney);
		setDurationAndChangesText(decoratedJourney);
		setCollectionReference(decoratedJourney, order);
		setCollectionInfo(decoratedJourney, order);
		setPrice(decoratedJourney, combinedFare);
		setTicketType(decoratedJourney, combinedFare);
		setTravelClass(decoratedJourney, combinedFare);
		// The trip request must carry a fares object; its PlusBus part may be null.
		setPassengerInformation(decoratedJourney, combinedFare, tripRequest.getFares().getPlusBus());
		setRestrictions(decoratedJourney, combinedFare);
		// This only ever turns the flag on; a journey whose legs all lack times keeps whatever
		// value it held.
		updateLegTimeFlag(decoratedJourney);
		setSeatInformation(decoratedJourney);
		setStationCodes(decoratedJourney);

		// A journey without legs gets a default leg.
		if (decoratedJourney.getLegs().size() <= 0) {
			// The placeholder leg is added after seat, station-code and leg-time processing. Those
			// steps saw an empty list, so the "-" placeholders are never formatted into seat text.
			addDefaultLeg(decoratedJourney, combinedFare);
		}

		return decoratedJourney;
	}

	/**
	 * Populates the journey with a single leg built from the fare's origin and
	 * destination information, swapped for the return journey.
	 * 
	 * @param journey
	 *            a reference to the decorated journey for which legs are
	 *            required.
	 * @param fare
	 *            the fare information from which to extract origin/destination
	 *            information for the leg.
	 */
	public final void addDefaultLeg(DecoratedJourney journey, Fare fare) {
		// On the return tab the leg runs from the fare's destination back to its origin. For
		// example, a fare from X to Y yields a leg from Y to X.
		final Leg leg = new Leg();
		if (journey.isReturn()) {
			leg.setOrigin(fare.getDestination());
			leg.setDestination(fare.getOrigin());
		} else {
			leg.setOrigin(fare.getOrigin());
			leg.setDestination(fare.getDestination());
		}
		// Marks the leg with the INVALID travel mode name rather than a real mode.
		leg.setMode(TravelMode.INVALID.name());

		// A single placeholder seat with "-" for coach and seat number is attached so the leg
		// still has a non-empty seat list.
		final Seat seat = new Seat();
		seat.setUnitId("unitId");
		seat.setCoach("-");
		seat.setSeatNumber("-");

		final List<Seat> seatList = new ArrayList<Seat>();
		seatList.add(seat);
		leg.setSeats(seatList);

		final List<Leg> legList = new ArrayList<Leg>();
		legList.add(leg);
		journey.setLegs(legList);
	}

	/**
	 * Reads the number, type and valid date of a Fare into a readable
	 * representation.
	 * 
	 * @param fare
	 *            the fare to parse.
	 * @param outwardDate
	 *            the date from which the fare is valid.
	 * 
	 * @return a human readable sentence containing the number, type and valid
	 *         date of the provided fare.
	 */
	public final String describeFare(Fare fare, String outwardDate) {
		String date;
		// DateTime.parse expects an ISO-style string and throws on text it cannot parse.
		DateTime appDate = DateTime.parse(outwardDate);
		date = DateTimeFormat.forPattern("dd MMM").print(appDate);

		// The count is the sum of adults and children over all tickets. For example, tickets with
		// 2 adults and 1 child plus 1 adult give 4.
		int passengerCount = 0;
		for (Ticket ticket : fare.getTickets()) {
			passengerCount += ticket.getAdults() + ticket.getChildren();
		}
		String num = String.valueOf(passengerCount);
		String validOn = GAGApplication.getInstance().getResources().getString(R.string.valid_on);

		// Produces "<count> <ticket type name> (<valid-on text> <dd MMM>)".
		return num + " " + fare.getTicketType().getName() + " (" + validOn + " " + date + ")";
	}

	public final String formatValidTo(DecoratedJourney decoratedJourney) {
		long validToMillis = decoratedJourney.getValidToInMillis();
		long validFromMillis = decoratedJourney.getValidFromInMillis();

		// Only return a formatted date if the valid to date is more than 1 day
		// later
		if (validToMillis - validFromMillis > 24 * 60 * 60 * 1000) {
			return TimeUtils.formatTime(decoratedJourney.getValidToInMillis(), "d MMM");
		}

		return null;
	}

	public final void setArrivalTimes(DecoratedJourney journey) {
		List<Leg> legs = journey.getLegs();

		int accumulatedOffset = 0;
		// Walks the legs from last to first. Transfer minutes of trailing legs with no arrival
		// time are added to the last timed arrival. For example, a leg arriving 10:00 followed by
		// an untimed 15-minute transfer gives 10:15.
		for (int i = legs.size(); i > 0; i--) {
			Leg leg = legs.get(i - 1);
			if (leg.getArrivalInMillis() != 0) {
				long arrivalTimeInMillis = leg.getArrivalInMillis() + accumulatedOffset * 60 * 1000;
				journey.setArrivalTimeInMillis(arrivalTimeInMillis);
				journey.setArrivalTime(TimeUtils.formatTime(arrivalTimeInMillis, "HH:mm"));
				// Stops at the last leg that has an arrival time. If no leg has one, the arrival
				// time and millis are left unset.
				break;
			}
			accumulatedOffset += leg.getTransferTime();
		}
	}

	public final void setArrivalStation(DecoratedJourney journey, Fare fare, boolean isReturn) {
		// A return-tab journey arrives at the fare's origin; otherwise it arrives at the
		// destination.
		String arrivalStationName = StationLruCache.getInstance().getStationByNlc(
				isReturn ? fare.getOrigin() : fare.getDestination(), GAGApplication.getInstance()).getName();

		// Without an arrival time, show the arrival station alone.
		if (TextUtils.isEmpty(journey.getArrivalTime())) {
			// Without an arrival time, the line shows the station name alone.
			journey.setArrivalTimeAndStation(arrivalStationName);
		} else {
			journey.setArrivalTimeAndStation(journey.getArrivalTime() + " " + arrivalStationName);
		}
	}

	public final void setChangeCount(DecoratedJourney journey) {
		List<Leg> legs = journey.getLegs();
		if (legs != null) {
			int changeCount = legs.size();

			// Changes equal legs minus one, so 3 legs give 2 changes. With zero or one leg, or a
			// null list, the change count is left untouched.
			if (changeCount > 1) {
				journey.setChanges(changeCount - 1);
			}
		}
	}

	/**
	 * The fulfilment code comes from the order's delivery. Each recognised code sets a title
	 * string and, where data allows, a details text; any other code, or a missing delivery, sets
	 * neither.
	 */
	public final void setCollectionInfo(DecoratedJourney journey, Order order) {
		String fulfilmentCode = null;
		if (order.getDelivery() != null) {
			fulfilmentCode = order.getDelivery().getFulfilmentMethod();
		}

		Delivery delivery = order.getDelivery();
		if (delivery == null) {
			return;
		}
		if (!TextUtils.isEmpty(fulfilmentCode)) {
			final Context context = GAGApplication.getInstance();
			final Resources r = context.getResources();
			if ("00001".equals(fulfilmentCode)) {
				journey.setCollectionInformation(r.getString(R.string.fulfilment_method_one));

				String collectionFromDate = TimeUtils.formatTime(delivery.getCollectionStartDateInMillis(),
						"dd MMM yyyy");
				String collectionToDate = TimeUtils.formatTime(delivery.getCollectionEndDateInMillis(), "dd MMM yyyy");

				Spanned collectionDetails;
				// An empty or null location picks the details string without a location. It is
				// filled with the collection start and end dates as "dd MMM yyyy".
				if (TextUtils.isEmpty(delivery.getCollectionLocation())) {
					collectionDetails = Html.fromHtml(r.getString(R.string.fulfilment_method_one_details,
							collectionFromDate,
							collectionToDate));
				} else {
					collectionDetails = Html.fromHtml(r.getString(R.string.fulfilment_method_one_details_with_location,
							delivery.getCollectionLocation(),
							collectionFromDate,
							collectionToDate));
				}
				journey.setCollectionInformationDetails(collectionDetails);
			} else if ("00005".equals(fulfilmentCode)) {
				journey.setCollectionInformation(r.getString(R.string.fulfilment_method_five));

				CharSequence details;
				// Here only null chooses the not-specified text, so an empty location still takes
				// the station-specified branch.
				if (delivery.getCollectionLocation() != null) {
					details = Html.fromHtml(r.getString(R.string.fulfilment_method_five_details_station_specified,
							delivery.getCollectionLocation()));
				} else {
					// getText keeps any styling stored in the resource, unlike getString used
					// elsewhere.
					details = r.getText(R.string.fulfilment_method_five_details_station_not_specified);
				}
				journey.setCollectionInformationDetails(details);
			} else if ("00009".equals(fulfilmentCode)) {
				journey.setCollectionInformation(r.getString(R.string.fulfilment_method_nine, delivery.getName()));
				Address address = delivery.getAddressObject();
				// The title is set even without an address, but details appear only when an
				// address object exists. Missing address lines are passed as empty strings so the
				// format has no null gaps.
				if (address != null) {
					Spanned collectionDetails = Html.fromHtml(r.getString(R.string.fulfilment_method_nine_details,
							delivery.getName(),
							address.getName(),
							address.getLine1() != null ? address.getLine1() : "",
							address.getLine2() != null ? address.getLine2() : "",
							address.getLine3() != null ? address.getLine3() : "",
							address.getTown(),
							address.getPostCode(),
							address.getCountry()));
					journey.setCollectionInformationDetails(collectionDetails);
				}
			}
		}
	}

	public final void setCollectionReference(DecoratedJourney journey, Order order) {
		String collectionReference = order.getCollectionReference();
		// An empty or null reference leaves the journey's reference unchanged.
		if (!TextUtils.isEmpty(collectionReference)) {
			journey.setCollectionReference(collectionReference);
		}
	}

	public final void setDepartureTimes(DecoratedJourney journey) {
		List<Leg> legs = journey.getLegs();

		int arrivalOffset = 0;
		// Walks the legs forward. Transfer minutes of leading legs with no departure time are
		// subtracted from the first timed departure. For example, a 10-minute untimed transfer
		// before a 09:30 departure gives 09:20.
		for (Leg leg : legs) {
			if (leg.getDepartureInMillis() != 0) {
				long departureTimeInMillis = leg.getDepartureInMillis() - arrivalOffset * 60 * 1000;
				journey.setDepartureTimeInMillis(departureTimeInMillis);
				journey.setDepartureTime(TimeUtils.formatTime(departureTimeInMillis, "HH:mm"));
				break;
			}
			arrivalOffset += leg.getTransferTime();
		}
	}

	public final void setDepartureStation(DecoratedJourney journey, Fare fare, boolean isReturn) {
		// A return-tab journey departs from the fare's destination; otherwise it departs from the
		// origin.
		String departureStationName = StationLruCache.getInstance().getStationByNlc(
				isReturn ? fare.getDestination() : fare.getOrigin(), GAGApplication.getInstance()).getName();

		if (TextUtils.isEmpty(journey.getDepartureTime())) {
			journey.setDepartureTimeAndStation(departureStationName);
		} else {
			journey.setDepartureTimeAndStation(journey.getDepartureTime() + " "
					+ departureStationName);
		}
	}

	public final void setDuration(DecoratedJourney journey) {
		long startTimeInMillis = journey.getDepartureTimeInMillis();
		long endTimeInMillis = journey.getArrivalTimeInMillis();

		// Both time stamps must be positive, so a journey missing either time gets no duration.
		// Minutes are truncated, for example 09:20 to 10:15 gives 55.
		if (startTimeInMillis > 0 && endTimeInMillis > 0) {
			int minutes = (int) ((endTimeInMillis - startTimeInMillis) / 60 / 1000);
			journey.setDuration(TimeUtils.formatDuration(minutes));
		}
	}

	public final void setDurationAndChangesText(DecoratedJourney journey) {
		Context context = GAGApplication.getInstance();
		Resources resources = context.getResources();
		SpannableStringBuilder outputSpan = new SpannableStringBuilder();
		String duration = journey.getDuration();
		// Only the value after each label is bolded. The two parts are joined by a space only when
		// a duration was written, and with neither part the journey gets an empty builder.
		if (!TextUtils.isEmpty(duration)) {
			// addDuration
			outputSpan.append(resources.getString(R.string.duration));
			outputSpan.append(' ');
			int durationStart = outputSpan.length();
			outputSpan.append(duration);
			outputSpan.setSpan(new StyleSpan(Typeface.BOLD), durationStart, (durationStart + duration.length()),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (journey.getChanges() > 0) {
			if (outputSpan.length() > 0) {
				outputSpan.append(' ');
			}
			// addChanges
			outputSpan.append(resources.getString(R.string.changes));
			outputSpan.append(' ');
			int changesStart = outputSpan.length();
			String changeCount = Integer.toString(journey.getChanges());
			outputSpan.append(changeCount);
			outputSpan.setSpan(new StyleSpan(Typeface.BOLD), changesStart, (changesStart + changeCount.length()),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		journey.setDurationAndChanges(outputSpan);
	}

	public final void updateLegTimeFlag(DecoratedJourney journey) {
		for (Leg leg : journey.getLegs()) {
			if (leg.getArrivalInMillis() > 0 || leg.getDepartureInMillis() > 0) {
				journey.setHasLegTimes(true);
				break;
			}
		}
	}

	/**
	 * Extracts the date of the journey from the fare and attaches it to the
	 * journey object.
	 * 
	 * @param journey
	 *            the journey object to extract the information from.
	 * @param fare
	 *            the fare object to extract the information from.
	 */
	public final void setJourneyDates(DecoratedJourney journey, Fare fare) {
		// Singles that are not seasons show the year in the short date; returns and seasons omit
		// it, because a second date or range follows.
		String putComma = "EEE dd MMM";
		if (!fare.getTicketType().isReturn() && !fare.getTicketType().isSeason()) {
			putComma = "EEE dd MMM yyyy";
		}

		// For a season ticket, start with the validity range of the ticket.
		String bookingTxtDate = null;

		// Only season tickets start with a validity range; for other tickets both texts stay null
		// until a leg or the validity date fills them.
		if (fare.getTicketType().isSeason()) {
			bookingTxtDate = TimeUtils.formatTime(fare.getOutwardJourney().getValidFromInMillis(), putComma) + " - "
					+ TimeUtils.formatTime(fare.getOutwardJourney().getValidToInMillis(), "EEE dd MMM yyyy");
		}
		String longDate = bookingTxtDate;

		// The first outward leg with a departure time decides both dates. Untimed legs before it
		// set the dates from the valid-from millis, which a later timed leg then overrides.
		for (Leg leg : fare.getOutwardJourney().getLegs()) {
			if (leg.getDepartureInMillis() != 0) {
				bookingTxtDate = TimeUtils.formatTime(leg.getDepartureInMillis(), putComma);
				longDate = TimeUtils.formatTime(leg.getDepartureInMillis(), "EEE dd MMM yyyy");
				break;
			}
			// If the leg is missing times, those obviously can't be used. We'll
			// fall back on validity information instead
			bookingTxtDate = TimeUtils.formatTime(fare.getOutwardJourney().getValidFromInMillis(), putComma);
			longDate = TimeUtils.formatTime(fare.getOutwardJourney().getValidFromInMillis(), "EEE dd MMM yyyy");
		}

		// If the date of the return leg is different, we want to include both
		// dates.
		if (fare.getReturnJourney() != null) {
			// Only the first timed return leg is compared, using the short format. A differing
			// date is appended as " - <full date>". The long date switches to the return date only
			// on the return tab.
			for (Leg leg : fare.getReturnJourney().getLegs()) {
				if (leg.getDepartureInMillis() != 0) {
					if (!((bookingTxtDate).equals(TimeUtils.formatTime(leg.getDepartureInMillis(), putComma)))) {
						String returnDateFormat = TimeUtils.formatTime(leg.getDepartureInMillis(), "EEE dd MMM yyyy");
						if (journey.isReturn()) {
							longDate = returnDateFormat;
						}
						bookingTxtDate = bookingTxtDate + " - " + returnDateFormat;
					}
					break;
				}
			}
		}
		journey.setJourneyDates(bookingTxtDate);

		if (!fare.getTicketType().isSeason()) {
			String validTo = formatValidTo(journey);
			if (!TextUtils.isEmpty(validTo)) {
				Resources resources = GAGApplication.getInstance().getResources();
				String validToWithString = resources.getString(R.string.valid_to, validTo);
				// The valid-to text starts one character past the long date, after the joining
				// space. For a 15-character date the smaller size and regular typeface cover index
				// 16 onward.
				int validToStart = longDate.length() + 1;
				SpannableStringBuilder journeyDatesWithValidity = new SpannableStringBuilder(longDate);
				journeyDatesWithValidity.append(' ');
				journeyDatesWithValidity.append(validToWithString);
				journeyDatesWithValidity.setSpan(
						new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_micro)), validToStart, journeyDatesWithValidity.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				Typeface lightFont = TypefaceUtils.getTypeface(resources.getAssets(), AssetUtils.Asset.ROBOTO_REGULAR.getPath());
				journeyDatesWithValidity.setSpan(new CustomTypefaceSpan("", lightFont), validToStart, journeyDatesWithValidity.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				journey.setJourneyDatesWithValidity(journeyDatesWithValidity);
			} else {
				journey.setJourneyDatesWithValidity(longDate);
			}
		} else {
			// Season tickets skip the valid-to suffix, since their short text already shows the
			// range.
			journey.setJourneyDatesWithValidity(longDate);
		}
	}

	/**
	 * Extracts station codes and boarding/alighting times from the legs and
	 * adds them to each leg of the {@link DecoratedJourney} model.
	 * 
	 * @param journey
	 *            the decorated journey model to which to add the information.
	 */
	public final void setStationCodes(DecoratedJourney journey) {
		// A value of -1 marks that no leg had a time. A leg that has no time keeps -1 as both its
		// boarding and alighting time.
		long boardingTimeInMillis = -1;
		long alightingTimeInMillis = -1;
		String boardingStationNlc = null;
		String alightingStationNlc = null;

		for (Leg leg : journey.getLegs()) {
			// Boarding comes from the first leg with a departure, while alighting is overwritten
			// on each leg with an arrival. It therefore ends on the last timed arrival.
			if (leg.getDepartureInMillis() > 0 && boardingTimeInMillis == -1) {
				boardingTimeInMillis = leg.getDepartureInMillis();
				boardingStationNlc = leg.getOrigin();
			}

			if (leg.getArrivalInMillis() > 0) {
				alightingTimeInMillis = leg.getArrivalInMillis();
				alightingStationNlc = leg.getDestination();
			}
		}

		Context context = GAGApplication.getInstance().getApplicationContext();
		StationLruCache cache = StationLruCache.getInstance();
		String journeyOriginCode = null;
		String journeyDestinationCode = null;
		// CRS codes are looked up only when a boarding or alighting station was found; otherwise
		// null is stored on every leg.
		if (!TextUtils.isEmpty(boardingStationNlc)) {
			journeyOriginCode = cache.getStationByNlc(boardingStationNlc, context).getCrs();
		}

		if (!TextUtils.isEmpty(alightingStationNlc)) {
			journeyDestinationCode = cache.getStationByNlc(alightingStationNlc, context).getCrs();
		}

		// Every leg gets the same journey-wide codes and times plus the CRS codes of its own
		// origin and destination.
		for (Leg leg : journey.getLegs()) {
			leg.setJourneyOriginStationCrs(journeyOriginCode);
			leg.setJourneyDestinationStationCrs(journeyDestinationCode);
			leg.setBoardingStationCrs(cache.getStationByNlc(leg.getOrigin(), context).getCrs());
			leg.setAlightingStationCrs(cache.getStationByNlc(leg.getDestination(), context).getCrs());
			leg.setBoardingStationDeparture(boardingTimeInMillis);
			leg.setAlightingStationArrival(alightingTimeInMillis);
		}
	}

	/**
	 * Parses the seat information of each leg of the journey and formats it
	 * appropriately.
	 * 
	 * @param journey
	 *            the journey to parse.
	 */
	public final void setSeatInformation(DecoratedJourney journey) {
		for (Leg leg : journey.getLegs()) {
			// Seats are grouped by coach with their numbers comma-joined. For example, A1, A2 and
			// B5 give coach A "1, 2" and coach B "5". The HashMap makes the order of coaches
			// unspecified.
			Map<String, String> seats = new HashMap<String, String>();
			for (Seat seat : leg.getSeats()) {
				String coach = seat.getCoach();
				String number = seat.getSeatNumber();

				// If this coach has not yet been added to our list, set the
				// first seat number. Otherwise, append the seat number.
				if (TextUtils.isEmpty(seats.get(coach))) {
					seats.put(coach, number);
				} else {
					seats.put(coach, seats.get(coach) + ", " + number);
				}
			}

			Iterator<Map.Entry<String, String>> iterator = seats.entrySet().iterator();
			SpannableStringBuilder seatSpanBuilder = new SpannableStringBuilder();
			Context context = GAGApplication.getInstance();
			Resources resources = context.getResources();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();

				seatSpanBuilder.append(resources.getString(R.string.coach));
				seatSpanBuilder.append(' ');
				int coachSpanStart = seatSpanBuilder.length();
				seatSpanBuilder.append(entry.getKey());
				// The bold span covers only the first character of the coach key.
				seatSpanBuilder.setSpan(new StyleSpan(Typeface.BOLD), coachSpanStart, coachSpanStart + 1,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				seatSpanBuilder.append(' ');
				seatSpanBuilder.append(resources.getString(R.string.seat));
				seatSpanBuilder.append(' ');
				int seatSpanStart = seatSpanBuilder.length();
				String seatSpanText = entry.getValue();
				seatSpanBuilder.append(seatSpanText);
				seatSpanBuilder.setSpan(new StyleSpan(Typeface.BOLD), seatSpanStart, seatSpanStart + seatSpanText.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				// A newline separates coaches but is not added after the last one.
				if (iterator.hasNext()) {
					seatSpanBuilder.append('\n');
				}

				// The same builder is stored on each pass, so the leg ends holding the complete
				// text. A leg with no seats gets nothing set.
				leg.setSeatInformation(seatSpanBuilder);
			}
		}
	}

	public final void setPassengerInformation(DecoratedJourney decoratedJourney, Fare fare, PlusBus plusBus) {
		// Without a ticket type, no passenger text is set at all.
		if (fare.getTicketType() != null) {
			Context context = GAGApplication.getInstance();
			Resources resources = context.getResources();

			Map<String, Integer> railcardCounts = new HashMap<String, Integer>();
			int adultCount = 0;
			int childCount = 0;
			for (Ticket ticket : fare.getTickets()) {
				adultCount += ticket.getAdults();
				childCount += ticket.getChildren();

				Railcard railcard = ticket.getRailcardObj();
				// Railcards are counted per ticket, not per passenger: two tickets carrying the
				// same railcard name give 2, whatever their passenger counts.
				if (railcard != null) {
					Integer count = railcardCounts.get(railcard.getName());
					if (count == null) {
						count = new Integer(1);
					} else {
						count++;
					}
					railcardCounts.put(railcard.getName(), count);
				}
			}

			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			if (adultCount > 0) {
				int adultSpanStart = stringBuilder.length();
				stringBuilder.append(resources.getQuantityString(R.plurals.adults, adultCount, Integer.valueOf(adultCount)));
				// The bold span covers as many leading characters as the count has digits, so it
				// relies on the plural text beginning with the number.
				stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), adultSpanStart,
						adultSpanStart + String.valueOf(adultCount).length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				stringBuilder.append(' ');
			}

			if (childCount > 0) {
				int childSpanStart = stringBuilder.length();
				stringBuilder.append(resources.getQuantityString(R.plurals.children, childCount, Integer.valueOf(childCount)));
				stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), childSpanStart,
						childSpanStart + String.valueOf(childCount).length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (railcardCounts.size() > 0) {
				stringBuilder.append('\n');
				// Each railcard appears as a bold count, then its name, then a trailing space, in
				// HashMap order.
				for (Map.Entry<String, Integer> entry : railcardCounts.entrySet()) {
					int last = stringBuilder.length();
					stringBuilder.append(entry.getValue().toString());
					stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), last,
							last + entry.getValue().toString().length(),
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

					stringBuilder.append(' ');
					stringBuilder.append(entry.getKey());
					stringBuilder.append(' ');
				}
			}

			if (plusBus != null) {
				// The outward PlusBus fares go with the outbound tab and the return fares with the
				// return tab. Either may be absent.
				if (!decoratedJourney.isReturn()) {
					PlusBusFares busFares = plusBus.getOutwardFare();
					if (busFares != null) {
						appendFares(busFares, stringBuilder);
					}
				} else {
					PlusBusFares busFares = plusBus.getReturnFare();
					if (busFares != null) {
						appendFares(busFares, stringBuilder);
					}
				}
			}

			decoratedJourney.setPassengerInformation(stringBuilder);
		}
	}

	public final void setPrice(DecoratedJourney journey, Fare combinedFare) {
		// Ticket prices are summed in pence.
		int totalInPence = 0;
		for (Ticket ticket : combinedFare.getTickets()) {
			totalInPence += ticket.getPrice();
		}

		// A total of zero or less leaves the price unset.
		if (totalInPence > 0) {
			String priceString = Integer.toString(totalInPence);
			while (priceString.length() < 3) {
				priceString = "0" + priceString;
			}
			// Pence are split before the last two digits, for example 1250 becomes £12.50; a total
			// under 100 such as 50 is padded to three digits, "050", so it gives "£0.50".
			journey.setPrice("\u00A3" + priceString.substring(0, priceString.length() - 2) + "." + priceString.substring(priceString.length() - 2,
					priceString.length()));
		}
	}

	public final void setRestrictions(DecoratedJourney decoratedJourney, Fare fare) {
		// Shows the fare's route description as the restriction text.
		decoratedJourney.setRestrictions(fare.getRoute().getDescription());

	}

	public final void setTicketType(DecoratedJourney journey, Fare fare) {
		if (fare.getTicketType() != null) {
			journey.setTicketType(fare.getTicketType().getName());
		}
	}

	public final void setTravelClass(DecoratedJourney journey, Fare fare) {
		Context context = GAGApplication.getInstance();
		Resources r = context.getResources();
		// Any ticket type not marked first class is shown as standard.
		if (fare.getTicketType().isFirstClass()) {
			journey.setTravelClass(r.getString(R.string.first_class));
		} else {
			journey.setTravelClass(r.getString(R.string.standard));
		}
	}
}
