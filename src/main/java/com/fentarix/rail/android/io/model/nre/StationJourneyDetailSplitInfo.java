/*
 * Records where, if anywhere, a journey's origin and destination split, each as a calling point
 * index, with -1 meaning no split. Both indices start at -1, so a new instance is regular; the has
 * and isRegular queries compare against that sentinel, and the setRegular methods restore it. Both
 * indices travel through a Parcel as two ints.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class StationJourneyDetailSplitInfo implements Parcelable {

    /**
     * Sentinel for an end that does not split; any other value, even another negative, counts as a
     * split.
     */
    public static final int REGULAR_ORIGIN_OR_DESTINATION_INDEX = -1;

    /**
     * Calling point index at which the origin splits, or REGULAR_ORIGIN_OR_DESTINATION_INDEX if it doesn't.
     */
    private int splittedOriginCallingPointsIndex = REGULAR_ORIGIN_OR_DESTINATION_INDEX;

    /**
     * Calling point index at which the destination splits, or REGULAR_ORIGIN_OR_DESTINATION_INDEX if it doesn't.
     */
    private int splittedDestinationCallingPointsIndex = REGULAR_ORIGIN_OR_DESTINATION_INDEX;

    public StationJourneyDetailSplitInfo() {
    }

    @Override
    public boolean equals(Object o) {
    	if (this == o) return true;
        if (o == null || !(o instanceof StationJourneyDetailSplitInfo)) return false;

        StationJourneyDetailSplitInfo that = (StationJourneyDetailSplitInfo) o;

        if (splittedDestinationCallingPointsIndex != that.splittedDestinationCallingPointsIndex) return false;
        return splittedOriginCallingPointsIndex == that.splittedOriginCallingPointsIndex;

    }

    public int getSplittedDestinationCallingPointsIndex() {
        return splittedDestinationCallingPointsIndex;
    }

    public int getSplittedOriginCallingPointsIndex() {
        return splittedOriginCallingPointsIndex;
    }

    /**
     * True for any index other than -1, including 0.
     */
    public boolean hasSplittedDestination() {
        return splittedDestinationCallingPointsIndex != REGULAR_ORIGIN_OR_DESTINATION_INDEX;
    }

    public boolean hasSplittedOrigin() {
        return splittedOriginCallingPointsIndex != REGULAR_ORIGIN_OR_DESTINATION_INDEX;
    }

    @Override
    public int hashCode() {
        // With both indices at -1 the hash is 31 * -1 + -1 = -32; with origin 2 and destination -1
        // it is 31 * 2 - 1 = 61.
        int result = splittedOriginCallingPointsIndex;
        result = 31 * result + splittedDestinationCallingPointsIndex;
        return result;
    }

    /**
     * Regular only when neither end splits; one split end is enough to make this false.
     */
    public boolean isRegular () {
        return !hasSplittedOrigin() && !hasSplittedDestination();
    }

    public void setRegularDestination() {
        setSplittedDestinationCallingPointsIndex(REGULAR_ORIGIN_OR_DESTINATION_INDEX);
    }

    public void setRegularOrigin() {
        setSplittedOriginCallingPointsIndex(REGULAR_ORIGIN_OR_DESTINATION_INDEX);
    }

    public void setSplittedDestinationCallingPointsIndex(int splittedDestinationCallingPointsIndex) {
        this.splittedDestinationCallingPointsIndex = splittedDestinationCallingPointsIndex;
    }

    public void setSplittedOriginCallingPointsIndex(int splittedOriginCallingPointsIndex) {
        this.splittedOriginCallingPointsIndex = splittedOriginCallingPointsIndex;
    }

    /*
        * Parcelable implementation
        * 
        */

    public StationJourneyDetailSplitInfo(Parcel in) {

        // Origin first, then destination, matching writeToParcel; reordering only one side would
        // swap the two indices.
        splittedOriginCallingPointsIndex = in.readInt();
        splittedDestinationCallingPointsIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(splittedOriginCallingPointsIndex);
        dest.writeInt(splittedDestinationCallingPointsIndex);
    }

    public static final Parcelable.Creator<StationJourneyDetailSplitInfo> CREATOR = new Creator<StationJourneyDetailSplitInfo>() {

        @Override
        public StationJourneyDetailSplitInfo createFromParcel(Parcel source) {
            return new StationJourneyDetailSplitInfo(source);
        }

        @Override
        public StationJourneyDetailSplitInfo[] newArray(int size) {
            return new StationJourneyDetailSplitInfo[size];
        }

    };
	
}
