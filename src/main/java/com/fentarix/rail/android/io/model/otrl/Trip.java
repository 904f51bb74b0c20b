/*
 * Describes a booked trip (id, booking status and reference, an itso flag and a Fares object) and
 * passes it between Android components as a Parcelable. getFareType inspects which Fares entries
 * are non-null to classify the trip, and getAllFares uses that classification to pick the fares to
 * return. Both call methods on getFares() without a null check, so fares must be set first.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Trip implements Parcelable
{
    private String id;
    private String bookingStatus;
    private String bookingReference;
    private boolean itso;
    private Fares fares;
    private String originStationName;
    private String destinationStationName;

    // Parcelable
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>()
    {
        @Override
        public Trip createFromParcel(Parcel source)
        {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size)
        {
            return new Trip[size];
        }
    };

    /**
     * Builds a fresh list on each call: one fare for single, return and season trips, and two
     * (outward single, then return single) for a pair of singles. In the single case the outward
     * single is added even when it is null, because SINGLE_TICKET is also the fallback when no
     * fare is present.
     */
    public List<Fare> getAllFares()
    {
        List<Fare> fares = new ArrayList<>();
        switch (getFareType())
        {
            case SINGLE_TICKET:
                fares.add(getFares().getOutwardSingle());
                break;
            case RETURN_OF_TWO_SINGLE_TICKETS:
                fares.add(getFares().getOutwardSingle());
                fares.add(getFares().getReturnSingle());
                break;
            case RETURN_TICKET:
                fares.add(getFares().getReturn());
                break;
            case SEASON_TICKET:
                fares.add(getFares().getSeason());
                break;
        }
        return fares;
    }

    public String getBookingReference()
    {
        return bookingReference;
    }

    public String getBookingStatus()
    {
        return bookingStatus;
    }

    /**
     * The checks are ordered, so the first match wins: a trip with both singles counts as a pair
     * of singles even if a return fare also exists, while a trip with only an outward single and a
     * return fare gives RETURN_TICKET.
     */
    public FareType getFareType()
    {
        if (getFares().getOutwardSingle() != null && getFares().getReturnSingle() != null)
        {
            return FareType.RETURN_OF_TWO_SINGLE_TICKETS;
        }
        else if (getFares().getReturn() != null)
        {
            return FareType.RETURN_TICKET;
        }
        else if (getFares().getSeason() != null)
        {
            return FareType.SEASON_TICKET;
        }
        else
        {
            return FareType.SINGLE_TICKET;
        }
    }

    public Fares getFares()
    {
        return fares;
    }

    public String getId()
    {
        return id;
    }

    public boolean isItso()
    {
        return itso;
    }

    public void setBookingReference(String bookingReference)
    {
        this.bookingReference = bookingReference;
    }

    public void setBookingStatus(String bookingStatus)
    {
        this.bookingStatus = bookingStatus;
    }

    public void setFares(Fares fares)
    {
        this.fares = fares;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setItso(boolean itso)
    {
        this.itso = itso;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor mirrors this field order; the nested Fares goes through
        // writeParcelable, so its class name is written along with it.
        dest.writeString(this.id);
        dest.writeString(this.bookingStatus);
        dest.writeString(this.bookingReference);
        dest.writeInt(this.itso ? 1 : 0);
        dest.writeParcelable(this.fares, flags);
        dest.writeString(this.originStationName);
        dest.writeString(this.destinationStationName);
    }

    public Trip(Parcel in)
    {
        this.id = in.readString();
        this.bookingStatus = in.readString();
        this.bookingReference = in.readString();
        this.itso = in.readInt() == 1;
        // Passing Fares' class loader lets the nested Parcelable be found when unmarshalling; a
        // null Fares written earlier comes back as null.
        this.fares = in.readParcelable(Fares.class.getClassLoader());
        this.originStationName = in.readString();
        this.destinationStationName = in.readString();
    }

    public Trip()
    {
    }
}
