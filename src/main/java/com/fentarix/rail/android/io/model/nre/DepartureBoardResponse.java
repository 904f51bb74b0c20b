/*
 * Holds one departure board result: a response string, an omitted-services count, a generation
 * time, a set of messages, and the calls at a station kept in three lists. Each call passed to
 * addStationJourneyDetails goes into the full list and, according to its arrival and departure
 * flags, into the arrival list, the departure list, or both. The arrival and departure getters
 * sort their own list in place by scheduled time text before returning it, so callers get the
 * internal list and not a copy.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class DepartureBoardResponse implements Parcelable, NreBaseResponse {

	/**
	 * Initial capacity given to each of the three lists when the first call is added.
	 */
	private static final int NB_STATION = 20;

	public static final Parcelable.Creator<DepartureBoardResponse> CREATOR = new Parcelable.Creator<DepartureBoardResponse>() {
		@Override
		public DepartureBoardResponse createFromParcel(Parcel in) {
			return new DepartureBoardResponse( in );
		}

		@Override
		public DepartureBoardResponse[] newArray(int size) {
			return new DepartureBoardResponse[size];
		}
	};

	private String response;
	private int servicesOmitted;
	private long generatedTime;
	private List<StationJourneyDetail> stationJourneyDetails;
	private List<StationJourneyDetail> stationArrivalDetails;
	private List<StationJourneyDetail> stationDepartureDetails;
	private LinkedHashSet<String> nrccMessages;

	public DepartureBoardResponse() {
	}

	/**
	 * Until a call has been added the full list is null, so the arrival and departure getters
	 * return null and callers must handle it. Otherwise ARRIVE and DEPART compare the scheduled
	 * time strings with String.compareTo. If any call lacks a scheduled time the
	 * NullPointerException is swallowed and the list comes back in an unspecified order. A board
	 * whose calls are all departures returns an empty arrival list here.
	 */
	private List<StationJourneyDetail> getStationJourneyDetailsFiltered(StoppingPatternType stoppingPatternType) {
		if (stationJourneyDetails==null || stationJourneyDetails.isEmpty()) return stationJourneyDetails;

		switch (stoppingPatternType) {
			case ARRIVE:
				try {
					Collections.sort(stationArrivalDetails, (o1, o2) ->
							o1.getTimetable().getScheduled().getArrivalString()
									.compareTo(o2.getTimetable().getScheduled().getArrivalString()));
				} catch (NullPointerException ex) {
					//a sort may fail in cases where the scheduled arrival time/departure hasn't been set
				}

				return stationArrivalDetails;

			case DEPART:
				try {
					Collections.sort(stationDepartureDetails, (o1, o2) ->
							o1.getTimetable().getScheduled().getDepartureString()
									.compareTo(o2.getTimetable().getScheduled().getDepartureString()));
				} catch (NullPointerException ex) {
					//a sort may fail in cases where the scheduled arrival time/departure hasn't been set
				}

				return stationDepartureDetails;

			case BOTH:
				return stationJourneyDetails;

			default:
				throw new IllegalArgumentException( "StoppingPatternType parameter not supported: " + stoppingPatternType );
		}
	}

	/**
	 * All three lists are created together on the first add, so they are either all null or all
	 * present. A call flagged as both arrival and departure lands in both sub-lists. One flagged
	 * as neither appears only in the full list.
	 */
	public void addStationJourneyDetails( StationJourneyDetail stationJourneyDetails ) {
		if (this.stationJourneyDetails==null) {
			this.stationJourneyDetails = new ArrayList<>( NB_STATION );
			this.stationArrivalDetails = new ArrayList<>( NB_STATION );
			this.stationDepartureDetails = new ArrayList<>( NB_STATION );
		}

		this.stationJourneyDetails.add( stationJourneyDetails );
		if (stationJourneyDetails.isArrival())
			stationArrivalDetails.add(stationJourneyDetails);

		if (stationJourneyDetails.isDeparture())
			stationDepartureDetails.add(stationJourneyDetails);
	}

	/**
	 * Sorts the stored arrival list in place on every call.
	 */
	public List<StationJourneyDetail> getArrivalStationJourneyDetails() { return getStationJourneyDetailsFiltered( StoppingPatternType.ARRIVE); }

	public List<StationJourneyDetail> getDepartureStationJourneyDetails() { return getStationJourneyDetailsFiltered( StoppingPatternType.DEPART); }

	public long getGeneratedTime() {
		return generatedTime;
	}

	public LinkedHashSet<String> getNrccMessages() {
		return nrccMessages;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public String getResponseDetails() {
		return null;
	}

	public List<StationJourneyDetail> getStationJourneyDetails() {
		return stationJourneyDetails;
	}

	public void setGeneratedTime( long generatedTime ) {
		this.generatedTime = generatedTime;
	}

	public void setNrccMessages( LinkedHashSet<String> nrccMessages ) { this.nrccMessages = nrccMessages; }

	@Override
	public void setResponse( String response ) {
		this.response = response;
	}

	@Override
	public void setResponseDetails( String responseDetails ) {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Response, servicesOmitted, generated time, messages and the full call list cross the parcel.
	 * The arrival and departure lists are rebuilt by adding each call again when unparcelling.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// The write order here must match the read order in the Parcel constructor exactly.
		dest.writeString( response );
		dest.writeInt( servicesOmitted );
		dest.writeTypedList( stationJourneyDetails );
		dest.writeLong( generatedTime );
		dest.writeSerializable( nrccMessages );
	}

	/**
	 * When a null list was written, createTypedArrayList gives null and the three lists stay null.
	 * Otherwise each call is replayed through addStationJourneyDetails.
	 */
	public DepartureBoardResponse( Parcel in ) {
		response = in.readString();
		servicesOmitted = in.readInt();
		final List<StationJourneyDetail> details = in.createTypedArrayList( StationJourneyDetail.CREATOR );
		if (details != null) {
			for (StationJourneyDetail detail : details) {
				addStationJourneyDetails( detail );
			}
		}
		generatedTime = in.readLong();
		// readSerializable returns a plain Serializable, hence the unchecked cast.
		@SuppressWarnings("unchecked")
		LinkedHashSet<String> messages = (LinkedHashSet<String>) in.readSerializable();
		nrccMessages = messages;
	}

}
