/*
 * Models one leg of a journey, with endpoints, times, operator data, seats and the boarding and
 * alighting details LegDetail asks for. Departure and arrival come in as ISO date-time strings and
 * are turned into milliseconds on demand, cached in fields where -1 means not yet parsed. The
 * whole state is parcelled field by field, so the Parcel constructor and writeToParcel form one
 * ordered format that must change together.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.io.model.nre.LegDetail;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.List;

public class Leg implements Parcelable, LegDetail {

  /**
   * Lets Android rebuild legs from a Parcel; Journey also passes it to createTypedArrayList when
   * unparcelling its leg list.
   */
  public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
    @Override
    public Leg createFromParcel(Parcel parcel) {
      return new Leg(parcel);
    }

    @Override
    public Leg[] newArray(int size) {
      return new Leg[size];
    }
  };
  private int id;
  private String origin;
  private String destination;
  private String departure;
  private String arrival;
  /**
   * -1 means the matching time string has not been parsed yet; the millis setters replace the
   * cached value directly.
   */
  private long departureInMillis = -1, arrivalInMillis = -1;
  private int transferTime;
  private String mode;
  private String toc;
  private String tuid;
  private String rsid;
  private String facilities;
  private Toc tocObject;
  private List<Seat> seats;
  private boolean isTemporaryTrain;
  private String operator;
  private CharSequence seatInformation;
  private String boardingStationCrs;
  private String alightingStationCrs;
  private String journeyOriginStationCrs;
  private String journeyDestinationStationCrs;
  /**
   * Both stay 0 unless set through their setters or read from a Parcel; nothing here derives them
   * from departure or arrival.
   */
  private long boardingStationDeparture, alightingStationArrival;

  public Leg() {
  }

  /**
   * Reads in exactly the order writeToParcel writes. The millis values here come from the writer's
   * getters, so a leg with an empty time string arrives with 0 cached rather than -1.
   */
  public Leg(Parcel parcel) {
    id = parcel.readInt();
    origin = parcel.readString();
    destination = parcel.readString();
    departure = parcel.readString();
    arrival = parcel.readString();
    transferTime = parcel.readInt();
    mode = parcel.readString();
    toc = parcel.readString();
    tocObject = parcel.readParcelable(Toc.class.getClassLoader());
    facilities = parcel.readString();
    rsid = parcel.readString();
    tuid = parcel.readString();
    seats = parcel.createTypedArrayList(Seat.CREATOR);
    departureInMillis = parcel.readLong();
    arrivalInMillis = parcel.readLong();
    isTemporaryTrain = parcel.readInt() == 1;
    // Read with TextUtils' CharSequence creator to pair with TextUtils.writeToParcel, so
    // parcelable spans on the text are carried along instead of being flattened to a String.
    seatInformation = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    operator = parcel.readString();
    boardingStationCrs = parcel.readString();
    alightingStationCrs = parcel.readString();
    journeyOriginStationCrs = parcel.readString();
    journeyDestinationStationCrs = parcel.readString();
    boardingStationDeparture = parcel.readLong();
    alightingStationArrival = parcel.readLong();
  }

  @Override public long getAlightingStationArrival() {
    return alightingStationArrival;
  }

  @Override public String getAlightingStationCrs() {
    return alightingStationCrs;
  }

  public String getArrival() {
    return arrival;
  }

  public long getArrivalInMillis() {
    // A null or empty arrival returns 0 before the cache is consulted, so callers get 0, not the
    // -1 sentinel, when there is no arrival.
    if (TextUtils.isEmpty(arrival)) {
      return 0;
    }

    if (arrivalInMillis == -1 && !TextUtils.isEmpty(arrival)) {
      arrivalInMillis = TimeUtils.parseIsoDateTime(arrival);
    }
    return arrivalInMillis;
  }

  @Override public String getBoardingStationCrs() {
    return boardingStationCrs;
  }

  @Override public long getBoardingStationDeparture() {
    return boardingStationDeparture;
  }

  public String getDeparture() {
    return departure;
  }

  /**
   * Same rules as getArrivalInMillis: 0 for an empty departure, otherwise parse while the cache is
   * -1 and keep the result.
   */
  public long getDepartureInMillis() {
    if (TextUtils.isEmpty(departure)) {
      return 0;
    }

    if (departureInMillis == -1 && !TextUtils.isEmpty(departure)) {
      departureInMillis = TimeUtils.parseIsoDateTime(departure);
    }
    return departureInMillis;
  }

  public String getDestination() {
    return destination;
  }

  public String getFacilities() {
    return facilities;
  }

  public int getId() {
    return id;
  }

  @Override public String getJourneyDestinationStationCrs() {
    return this.journeyDestinationStationCrs;
  }

  @Override public String getJourneyOriginStationCrs() {
    return this.journeyOriginStationCrs;
  }

  public String getMode() {
    return mode;
  }

  /**
   * Takes the name from tocObject and returns null when tocObject is absent.
   */
  @Override public String getOperator() {
    return tocObject != null ? getTocObject().getName() : null;
  }

  public String getOrigin() {
    return origin;
  }

  public String getRsid() {
    return rsid;
  }

  public CharSequence getSeatInformation() {
    return seatInformation;
  }

  public List<Seat> getSeats() {
    return seats;
  }

  public String getToc() {
    return toc;
  }

  public Toc getTocObject() {
    return tocObject;
  }

  public int getTransferTime() {
    return transferTime;
  }

  public String getTuid() {
    return tuid;
  }

  public boolean isTemporaryTrain() {
    return isTemporaryTrain;
  }

  public void setAlightingStationArrival(long alightingStationArrival) {
    this.alightingStationArrival = alightingStationArrival;
  }

  public void setAlightingStationCrs(String alightingStationCrs) {
    this.alightingStationCrs = alightingStationCrs;
  }

  public void setArrival(String arrival) {
    this.arrival = arrival;
  }

  /**
   * Overrides the cached value, which only shows while arrival is non-empty, because the getter
   * returns 0 first otherwise; setting -1 makes the next read parse the string again.
   */
  public void setArrivalInMillis(long arrivalInMillis) {
    this.arrivalInMillis = arrivalInMillis;
  }

  public void setBoardingStationCrs(String boardingStationCrs) {
    this.boardingStationCrs = boardingStationCrs;
  }

  public void setBoardingStationDeparture(long boardingStationDeparture) {
    this.boardingStationDeparture = boardingStationDeparture;
  }

  public void setDeparture(String departure) {
    this.departure = departure;
  }

  /**
   * Same behaviour as setArrivalInMillis, applied to the departure cache.
   */
  public void setDepartureInMillis(long departureInMillis) {
    this.departureInMillis = departureInMillis;
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

  public void setFacilities(String facilities) {
    this.facilities = facilities;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIsTemporaryTrain(boolean isTemporaryTrain) {
    this.isTemporaryTrain = isTemporaryTrain;
  }

  public void setJourneyDestinationStationCrs(String journeyDestinationStationCrs) {
    this.journeyDestinationStationCrs = journeyDestinationStationCrs;
  }

  public void setJourneyOriginStationCrs(String journeyOriginStationCrs) {
    this.journeyOriginStationCrs = journeyOriginStationCrs;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  public void setRsid(String rsid) {
    this.rsid = rsid;
  }

  public void setSeatInformation(CharSequence seatInformation) {
    this.seatInformation = seatInformation;
  }

  public void setSeats(List<Seat> seats) {
    this.seats = seats;
  }

  public void setToc(String toc) {
    this.toc = toc;
  }

  public void setTocObject(Toc tocObject) {
    this.tocObject = tocObject;
  }

  public void setTransferTime(int transferTime) {
    this.transferTime = transferTime;
  }

  public void setTuid(String tuid) {
    this.tuid = tuid;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Must mirror the Parcel constructor field for field; a string and a long swapped in one place
   * would corrupt every later read.
   */
  @Override public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(id);
    parcel.writeString(origin);
    parcel.writeString(destination);
    parcel.writeString(departure);
    parcel.writeString(arrival);
    parcel.writeInt(transferTime);
    parcel.writeString(mode);
    parcel.writeString(toc);
    parcel.writeParcelable(tocObject, flags);
    parcel.writeString(facilities);
    parcel.writeString(rsid);
    parcel.writeString(tuid);
    parcel.writeTypedList(seats);
    // The getters force parsing before writing, so the copy gets millis even if they were never
    // requested here; an empty time string writes 0.
    parcel.writeLong(getDepartureInMillis());
    parcel.writeLong(getArrivalInMillis());
    // Written as 1 or 0; the constructor treats only 1 as true.
    parcel.writeInt(isTemporaryTrain ? 1 : 0);
    TextUtils.writeToParcel(seatInformation, parcel, flags);
    parcel.writeString(operator);
    parcel.writeString(boardingStationCrs);
    parcel.writeString(alightingStationCrs);
    parcel.writeString(journeyOriginStationCrs);
    parcel.writeString(journeyDestinationStationCrs);
    parcel.writeLong(boardingStationDeparture);
    parcel.writeLong(alightingStationArrival);
  }
}
