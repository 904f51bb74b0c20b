/*
 * Wraps a scheduled Timetable and a realtime Timetable and parcels both as nested Parcelables.
 * Either may be null: writeParcelable records the null and readParcelable returns it.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class TimetableInformation implements Parcelable {

    private Timetable scheduled;
    private Timetable realtime;

    public TimetableInformation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Scheduled is written first and then realtime. The Parcel constructor reads them in that
        // order, using Timetable's class loader so the nested CREATOR can be found.
        dest.writeParcelable(this.scheduled, flags);
        dest.writeParcelable(this.realtime, flags);
    }

    public static final Parcelable.Creator<TimetableInformation> CREATOR = new Parcelable.Creator<TimetableInformation>() {
        public TimetableInformation createFromParcel(Parcel source) {
            return new TimetableInformation(source);
        }

        public TimetableInformation[] newArray(int size) {
            return new TimetableInformation[size];
        }
    };

    public TimetableInformation(Parcel in) {
        this.scheduled = in.readParcelable(Timetable.class.getClassLoader());
        this.realtime = in.readParcelable(Timetable.class.getClassLoader());
    }


    public Timetable getRealtime() {
        return realtime;
    }

    public Timetable getScheduled() {
        return scheduled;
    }

    public void setRealtime(Timetable realtime) {
        this.realtime = realtime;
    }

    public void setScheduled(Timetable scheduled) {
        this.scheduled = scheduled;
    }
}
