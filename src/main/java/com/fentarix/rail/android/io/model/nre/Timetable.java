/*
 * Pairs an arrival and a departure, each held as a long and as a display string, and moves them
 * across Parcels. The string getters turn null into "", so callers never see null from them.
 * equals and hashCode compare the raw fields, so a null string and an empty string count as
 * different timetables.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class Timetable implements Parcelable {

    private long arrival;
    private long departure;
    private String arrivalString;
    private String departureString;

    public Timetable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.arrival);
        dest.writeLong(this.departure);
        dest.writeString(this.arrivalString);
        dest.writeString(this.departureString);
    }

    public static final Parcelable.Creator<Timetable> CREATOR = new Parcelable.Creator<Timetable>() {
        public Timetable createFromParcel(Parcel source) {
            return new Timetable(source);
        }

        public Timetable[] newArray(int size) {
            return new Timetable[size];
        }
    };

    private Timetable(Parcel in) {
        this.arrival = in.readLong();
        this.departure = in.readLong();
        this.arrivalString = in.readString();
        this.departureString = in.readString();
    }


    public long getArrival() {
        return arrival;
    }

    public void setArrival(long arrival) {
        this.arrival = arrival;
    }

    public long getDeparture() {
        return departure;
    }

    public void setDeparture(long departure) {
        this.departure = departure;
    }

    public String getArrivalString() {
        return arrivalString != null ? arrivalString : "";
    }

    public void setArrivalString(String arrivalString) {
        this.arrivalString = arrivalString;
    }

    public String getDepartureString() {
        return departureString != null ? departureString : "";
    }

    public void setDepartureString(String departureString) {
        this.departureString = departureString;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o instanceof Timetable == false) return false;

        final Timetable timetable = (Timetable) o;

        if (arrival != timetable.arrival) return false;
        if (departure != timetable.departure) return false;
        if (arrivalString != null ? !arrivalString.equals(timetable.arrivalString) : timetable.arrivalString != null)
            return false;
        if (departureString != null ? !departureString.equals(timetable.departureString) : timetable.departureString != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int by XORing its high 32 bits into the low 32, then combines the
        // four fields with the usual 31 multiplier. These are the same fields equals compares, so
        // equal timetables hash alike.
        int result = (int) (arrival ^ (arrival >>> 32));
        result = 31 * result + (int) (departure ^ (departure >>> 32));
        result = 31 * result + (arrivalString != null ? arrivalString.hashCode() : 0);
        result = 31 * result + (departureString != null ? departureString.hashCode() : 0);
        return result;
    }
}
