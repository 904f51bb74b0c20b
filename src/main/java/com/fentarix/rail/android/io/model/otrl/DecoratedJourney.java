/*
 * Extends Journey with display-ready values that callers compute and set: preformatted strings,
 * CharSequences that may carry styling, a change count, several flags and two millisecond times.
 * The class derives nothing itself and only stores these values. It is parcelled by first letting
 * Journey write its own fields, then appending these in a fixed order that the Parcel constructor
 * reads back in exactly the same sequence. Adding or reordering a field needs the same change on
 * both sides, or every later value is read from the wrong position.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Journey with strings to be displayed in the UI
 */
public class DecoratedJourney extends Journey {
    /**
     * Parcel readers that look up this class's CREATOR get a DecoratedJourney built through the
     * Parcel constructor, so both the parent's fields and these fields are restored.
     */
    public static final Parcelable.Creator<DecoratedJourney> CREATOR = new Parcelable.Creator<DecoratedJourney>() {
        @Override
        public DecoratedJourney createFromParcel(final Parcel source) {
            return new DecoratedJourney(source);
        }

        @Override
        public DecoratedJourney[] newArray(final int size) {
            return new DecoratedJourney[size];
        }
    };

    /**
     * CharSequence fields can hold spanned, styled text. They go through TextUtils when parcelled
     * so parcelable spans survive, whereas the String fields carry plain text only.
     */
    private CharSequence journeyDates;

    private CharSequence journeyDatesWithValidity;

    private String departureTime;

    private String departureTimeAndStation;

    private String arrivalTime;

    private String arrivalTimeAndStation;

    private String duration;

    /**
     * Kept separately from the durationAndChanges text; the setters update each one independently
     * and nothing here keeps the two consistent.
     */
    private int changes;

    private CharSequence durationAndChanges;

    private String collectionReference;

    private String price;

    private String collectionInformation;

    private CharSequence collectionInformationDetails;

    private String ticketType;

    private String travelClass;

    private CharSequence passengerInformation;

    private String restrictions;

    /**
     * These boolean flags default to false until set.
     */
    private boolean isReturn;

    private boolean isSeason;

    private boolean hasLegTimes;

    private boolean areCollectionDetailsDisplayed;

    /**
     * Raw millisecond times stored beside the formatted departure and arrival strings. Nothing
     * here converts between them, and both stay 0 until set.
     */
    private long departureTimeInMillis;
    private long arrivalTimeInMillis;

    /**
     * Leaves every field declared here null, 0 or false; values are filled in through the setters.
     */
    public DecoratedJourney() {
        // default constructor
    }

    public boolean areCollectionDetailsDisplayed() {
        return areCollectionDetailsDisplayed;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getArrivalTimeAndStation() {
        return arrivalTimeAndStation;
    }

    public long getArrivalTimeInMillis() {
        return arrivalTimeInMillis;
    }

    public int getChanges() {
        return changes;
    }

    public String getCollectionInformation() {
        return collectionInformation;
    }

    public CharSequence getCollectionInformationDetails() {
        return collectionInformationDetails;
    }

    public String getCollectionReference() {
        return collectionReference;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getDepartureTimeAndStation() {
        return departureTimeAndStation;
    }

    public long getDepartureTimeInMillis() {
        return departureTimeInMillis;
    }

    public String getDuration() {
        return duration;
    }

    public CharSequence getDurationAndChanges() {
        return durationAndChanges;
    }

    public CharSequence getJourneyDates() {
        return journeyDates;
    }

    public CharSequence getJourneyDatesWithValidity() {
        return journeyDatesWithValidity;
    }

    public CharSequence getPassengerInformation() {
        return passengerInformation;
    }

    public String getPrice() {
        return price;
    }

    public String getRestrictions() {
        return restrictions;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public boolean hasLegTimes() {
        return hasLegTimes;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public boolean isSeason() {
        return isSeason;
    }

    public void setAreCollectionDetailsDisplayed(final boolean areCollectionDetailsDisplayed) {
        this.areCollectionDetailsDisplayed = areCollectionDetailsDisplayed;
    }

    public void setArrivalTime(final String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setArrivalTimeAndStation(final String arrivalTimeAndStation) {
        this.arrivalTimeAndStation = arrivalTimeAndStation;
    }

    public void setArrivalTimeInMillis(final long arrivalTimeInMillis) {
        this.arrivalTimeInMillis = arrivalTimeInMillis;
    }

    public void setChanges(final int changes) {
        this.changes = changes;
    }

    public void setCollectionInformation(final String collectionInformation) {
        this.collectionInformation = collectionInformation;
    }

    public void setCollectionInformationDetails(final CharSequence collectionInformationDetails) {
        this.collectionInformationDetails = collectionInformationDetails;
    }

    public void setCollectionReference(final String collectionReference) {
        this.collectionReference = collectionReference;
    }

    public void setDepartureTime(final String departureTime) {
        this.departureTime = departureTime;
    }

    public void setDepartureTimeAndStation(final String departureTimeAndStation) {
        this.departureTimeAndStation = departureTimeAndStation;
    }

    public void setDepartureTimeInMillis(final long departureTimeInMillis) {
        this.departureTimeInMillis = departureTimeInMillis;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public void setDurationAndChanges(final CharSequence durationAndChanges) {
        this.durationAndChanges = durationAndChanges;
    }

    public void setHasLegTimes(final boolean hasLegTimes) {
        this.hasLegTimes = hasLegTimes;
    }

    public void setIsReturn(final boolean isReturn) {
        this.isReturn = isReturn;
    }

    public void setIsSeason(final boolean isSeason) {
        this.isSeason = isSeason;
    }

    public void setJourneyDates(final CharSequence journeyDates) {
        this.journeyDates = journeyDates;
    }

    public void setJourneyDatesWithValidity(final CharSequence journeyDatesWithValidity) {
        this.journeyDatesWithValidity = journeyDatesWithValidity;
    }

    public void setPassengerInformation(final CharSequence passengerInformation) {
        this.passengerInformation = passengerInformation;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public void setRestrictions(final String restrictions) {
        this.restrictions = restrictions;
    }

    public void setTicketType(final String ticketType) {
        this.ticketType = ticketType;
    }

    public void setTravelClass(final String travelClass) {
        this.travelClass = travelClass;
    }

    /**
     * super.writeToParcel runs first so Journey's fields lead the parcel; the constructor's
     * super(in) consumes them before reading the fields below.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // TextUtils.writeToParcel accepts a null CharSequence, and CHAR_SEQUENCE_CREATOR reads it
        // back as null.
        TextUtils.writeToParcel(this.journeyDates, dest, flags);
        TextUtils.writeToParcel(this.journeyDatesWithValidity, dest, flags);
        // writeString also accepts null, and readString returns null at the matching position.
        dest.writeString(this.departureTime);
        dest.writeString(this.departureTimeAndStation);
        dest.writeString(this.arrivalTime);
        dest.writeString(this.arrivalTimeAndStation);
        dest.writeString(this.duration);
        dest.writeInt(this.changes);
        TextUtils.writeToParcel(this.durationAndChanges, dest, flags);
        dest.writeString(this.collectionReference);
        dest.writeString(this.price);
        dest.writeString(this.collectionInformation);
        TextUtils.writeToParcel(this.collectionInformationDetails, dest, flags);
        dest.writeString(this.ticketType);
        dest.writeString(this.travelClass);
        TextUtils.writeToParcel(this.passengerInformation, dest, flags);
        dest.writeString(this.restrictions);
        // Booleans are written as ints, 1 for true and 0 for false.
        dest.writeInt(this.isReturn ? 1 : 0);
        dest.writeInt(this.isSeason ? 1 : 0);
        dest.writeInt(this.hasLegTimes ? 1 : 0);
        // The two millisecond times are the last values written and must also stay last in the
        // constructor.
        dest.writeLong(this.departureTimeInMillis);
        dest.writeLong(this.arrivalTimeInMillis);
    }

    /**
     * Reads in the exact order writeToParcel wrote, starting with super(in) so the parent's values
     * are consumed before this class's values.
     */
    public DecoratedJourney(final Parcel in) {
        super(in);
        // CHAR_SEQUENCE_CREATOR is the reading counterpart of TextUtils.writeToParcel and restores
        // any parcelled spans.
        this.journeyDates = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.journeyDatesWithValidity = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.departureTime = in.readString();
        this.departureTimeAndStation = in.readString();
        this.arrivalTime = in.readString();
        this.arrivalTimeAndStation = in.readString();
        this.duration = in.readString();
        // changes is read as a plain int between the duration string and the durationAndChanges
        // text, matching its write position.
        this.changes = in.readInt();
        this.durationAndChanges = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.collectionReference = in.readString();
        this.price = in.readString();
        this.collectionInformation = in.readString();
        this.collectionInformationDetails = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.ticketType = in.readString();
        this.travelClass = in.readString();
        this.passengerInformation = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.restrictions = in.readString();
        // Only an int equal to 1 gives true; 0 or any other value gives false.
        this.isReturn = in.readInt() == 1;
        this.isSeason = in.readInt() == 1;
        this.hasLegTimes = in.readInt() == 1;
        this.departureTimeInMillis = in.readLong();
        this.arrivalTimeInMillis = in.readLong();
    }
}
