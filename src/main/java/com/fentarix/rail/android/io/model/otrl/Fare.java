/*
 * Carries one fare offer between two points: identifiers, station names, route and ticket-type
 * codes with their resolved objects, the tickets, the plain and decorated outward and return
 * journeys, and a cross-London flag. Instances pass between Android components as Parcelables. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, or every
 * field after a mismatch is read from the wrong bytes. The time and date getters prefer the
 * decorated outward journey and fall back to the decorated return one. The icon getters look only
 * at the decorated outward journey's legs.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentarix.rail.android.util.FareHelper;

import java.util.List;

public class Fare implements Parcelable {

  /**
   * Android uses this to rebuild a Fare through the Parcel constructor; newArray only allocates an
   * empty typed array of the requested size.
   */
  public static final Parcelable.Creator<Fare> CREATOR = new Parcelable.Creator<Fare>() {
    @Override
    public Fare createFromParcel(Parcel parcel) {
      return new Fare(parcel);
    }

    @Override
    public Fare[] newArray(int size) {
      return new Fare[size];
    }
  };
  private int fareId;
  private int tripId;
  private String origin;
  private String destination;
  private String routeCode;
  private String ticketTypeCode;
  private TicketType ticketType;
  private Route route;
  private String restrictionCode;
  private List<Ticket> tickets;
  private Journey outwardJourney;
  private Journey returnJourney;
  private DecoratedJourney decoratedOutwardJourney;
  private DecoratedJourney decoratedReturnJourney;
  private boolean crossLondon;

  public Fare() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a nested object written as null
   * by writeParcelable comes back null here.
   */
  public Fare(Parcel parcel) {
    fareId = parcel.readInt();
    tripId = parcel.readInt();
    origin = parcel.readString();
    destination = parcel.readString();
    routeCode = parcel.readString();
    ticketTypeCode = parcel.readString();
    ticketType = parcel.readParcelable(TicketType.class.getClassLoader());
    route = parcel.readParcelable(TicketType.class.getClassLoader());
    restrictionCode = parcel.readString();
    // Pairs with writeTypedList in writeToParcel and builds each element through Ticket.CREATOR.
    tickets = parcel.createTypedArrayList(Ticket.CREATOR);
    outwardJourney = parcel.readParcelable(Journey.class.getClassLoader());
    returnJourney = parcel.readParcelable(Journey.class.getClassLoader());
    decoratedOutwardJourney = parcel.readParcelable(DecoratedJourney.class.getClassLoader());
    decoratedReturnJourney = parcel.readParcelable(DecoratedJourney.class.getClassLoader());
    // The flag travels as an int that writeToParcel sets to 1 or 0; only 1 reads back as true.
    crossLondon = parcel.readInt() == 1;
  }

  public DecoratedJourney getDecoratedOutwardJourney() {
    return decoratedOutwardJourney;
  }

  public DecoratedJourney getDecoratedReturnJourney() {
    return decoratedReturnJourney;
  }

  public String getDestination() {
    return destination;
  }

  /**
   * Returns the icon FareHelper picks for the last leg of the decorated outward journey, so with
   * three legs it uses index 2; with zero legs it falls back to the Other mode icon. The decorated
   * outward journey must be set, as it is dereferenced without a null check.
   */
  public int getDestinationIcon() {
    if (getDecoratedOutwardJourney().getLegs().size() > 0) {
      return FareHelper.getFareIconId(
          getDecoratedOutwardJourney().getLegs().get(
              getDecoratedOutwardJourney().getLegs().size() - 1));
    }
    return TravelMode.Other.iconid;
  }

  public int getFareId() {
    return fareId;
  }

  /**
   * Uses the decorated return journey only when the outward one is null, so a fare holding only a
   * return journey still yields a time; at least one of the two must be set.
   */
  public String getJourneyArriveTime() {
    if (getDecoratedOutwardJourney() != null) {
      return getDecoratedOutwardJourney().getArrivalTime();
    }
    return getDecoratedReturnJourney().getArrivalTime();
  }

  /**
   * Same outward-then-return fallback as getJourneyArriveTime, applied to the date text.
   */
  public CharSequence getJourneyDates() {
    if (getDecoratedOutwardJourney() != null) {
      return getDecoratedOutwardJourney().getJourneyDates();
    }
    return getDecoratedReturnJourney().getJourneyDates();
  }

  public String getJourneyDepartTime() {
    if (getDecoratedOutwardJourney() != null) {
      return getDecoratedOutwardJourney().getDepartureTime();
    }

    return getDecoratedReturnJourney().getDepartureTime();
  }

  public String getOrigin() {
    return origin;
  }

  /**
   * Mirrors getDestinationIcon but takes the first outward leg, index 0; no legs gives the Other
   * icon, and the decorated outward journey must be set.
   */
  public int getOriginIcon() {
    if (getDecoratedOutwardJourney().getLegs().size() > 0) {
      return FareHelper.getFareIconId(getDecoratedOutwardJourney().getLegs().get(0));
    }
    return TravelMode.Other.iconid;
  }

  public Journey getOutwardJourney() {
    return outwardJourney;
  }

  public String getRestrictionCode() {
    return restrictionCode;
  }

  public Journey getReturnJourney() {
    return returnJourney;
  }

  public Route getRoute() {
    return route;
  }

  public String getRouteCode() {
    return routeCode;
  }

  public TicketType getTicketType() {
    return ticketType;
  }

  public String getTicketTypeCode() {
    return ticketTypeCode;
  }

  public List<Ticket> getTickets() {
    return tickets;
  }

  public int getTripId() {
    return tripId;
  }

  public boolean isCrossLondon() {
    return crossLondon;
  }

  public void setCrossLondon(boolean crossLondon) {
    this.crossLondon = crossLondon;
  }

  public void setDecoratedOutwardJourney(DecoratedJourney decoratedOutwardJourney) {
    this.decoratedOutwardJourney = decoratedOutwardJourney;
  }

  public void setDecoratedReturnJourney(DecoratedJourney decoratedReturnJourney) {
    this.decoratedReturnJourney = decoratedReturnJourney;
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

  public void setFareId(int fareId) {
    this.fareId = fareId;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  public void setOutwardJourney(Journey outwardJourney) {
    this.outwardJourney = outwardJourney;
  }

  public void setRestrictionCode(String restrictionCode) {
    this.restrictionCode = restrictionCode;
  }

  public void setReturnJourney(Journey returnJourney) {
    this.returnJourney = returnJourney;
  }

  public void setRoute(Route route) {
    this.route = route;
  }

  public void setRouteCode(String routeCode) {
    this.routeCode = routeCode;
  }

  public void setTicketType(TicketType ticketType) {
    this.ticketType = ticketType;
  }

  public void setTicketTypeCode(String ticketTypeCode) {
    this.ticketTypeCode = ticketTypeCode;
  }

  public void setTickets(List<Ticket> tickets) {
    this.tickets = tickets;
  }

  public void setTripId(int tripId) {
    this.tripId = tripId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes in the order the Parcel constructor reads; a new field has to go at the matching
   * position in both.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(fareId);
    parcel.writeInt(tripId);
    parcel.writeString(origin);
    parcel.writeString(destination);
    parcel.writeString(routeCode);
    parcel.writeString(ticketTypeCode);
    parcel.writeParcelable(ticketType, flags);
    parcel.writeParcelable(route, flags);
    parcel.writeString(restrictionCode);
    parcel.writeTypedList(tickets);
    parcel.writeParcelable(outwardJourney, flags);
    parcel.writeParcelable(returnJourney, flags);
    parcel.writeParcelable(decoratedOutwardJourney, flags);
    parcel.writeParcelable(decoratedReturnJourney, flags);
    // Stored as 1 or 0 so the constructor can restore it with readInt.
    parcel.writeInt(crossLondon ? 1 : 0);
  }
}
