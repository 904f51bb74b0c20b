/*
 * Holds an updated time for a service as a long and as text, together with overdue and delayed
 * flags and an UpdatedTimeType tag, and carries them across Parcels. The enum is written with
 * writeSerializable, so Java serialization restores it by constant name rather than by ordinal.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatedTime implements Parcelable {

    private long time;
    private String timeAsString;
    private boolean overdue;
    /**
     * Set to false explicitly. The other fields keep the Java defaults: 0, null, false and null.
     */
    private boolean delayed = false;
    private UpdatedTimeType updatedTimeType;

    public UpdatedTime() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeString(this.timeAsString);
        dest.writeByte(this.overdue ? (byte) 1 : (byte) 0);
        dest.writeInt(this.delayed ? 1 : 0);
        dest.writeSerializable(this.updatedTimeType);
    }

    public static final Parcelable.Creator<UpdatedTime> CREATOR = new Parcelable.Creator<UpdatedTime>() {
        public UpdatedTime createFromParcel(Parcel source) {
            return new UpdatedTime(source);
        }

        public UpdatedTime[] newArray(int size) {
            return new UpdatedTime[size];
        }
    };

    private UpdatedTime(Parcel in) {
        this.time = in.readLong();
        this.timeAsString = in.readString();
        // A boolean is decoded as true only when the stored byte is exactly 1.
        this.overdue = in.readByte() == 1;
        this.delayed = in.readByte() == 1;
        this.updatedTimeType = (UpdatedTimeType) in.readSerializable();
    }

    public long getTime() {
        return time;
    }

    public String getTimeAsString() {
        return timeAsString;
    }

    public UpdatedTimeType getUpdatedTimeType() {
        return updatedTimeType;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public void setOverdue(final boolean overdue) {
        this.overdue = overdue;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public void setTimeAsString(final String timeAsString) {
        this.timeAsString = timeAsString;
    }

    public void setUpdatedTimeType(final UpdatedTimeType updatedTimeType) {
        this.updatedTimeType = updatedTimeType;
    }
}
