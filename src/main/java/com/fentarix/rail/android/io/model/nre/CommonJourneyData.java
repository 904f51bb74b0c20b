/*
 * Pairs a list of saved journey requests with the responses that come back for them, and keys each
 * response by its request's position in the list. Callers set the request list first and then add
 * each response. putCommonJourneyResponse finds the request with the same id and files the
 * response under that index. The whole structure is parcelable, so it can be kept across Android
 * component boundaries.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

public class CommonJourneyData implements Parcelable {
    private ArrayList<CommonJourneyRequest> mCommonJourneyRequestList;
    private SparseArray<CommonJourneyResponse> mCommonJourneyResponseMap = new SparseArray<CommonJourneyResponse>();

    /**
     * A linear search by id that returns the index of the first request whose id equals the
     * response's id. It returns -1 when no request matches, so an unmatched response is stored
     * under key -1.
     */
    private int getCommonJourneyRequestKey(
            CommonJourneyResponse commonjourneyresponse) {
        for (int i = 0; i < mCommonJourneyRequestList.size(); i++) {
            if (mCommonJourneyRequestList.get(i).getId()
                    .equals(commonjourneyresponse.getId())) {
                return i;
            }
        }
        return -1;
    }

    public SparseArray<CommonJourneyResponse> getCommonJourneyMap() {
        return mCommonJourneyResponseMap;
    }

    public ArrayList<CommonJourneyRequest> getCommonJourneyRequestList() {
        return mCommonJourneyRequestList;
    }

    public int getCount() {
        return mCommonJourneyRequestList.size();
    }

    /**
     * The request list must already be set, because the key lookup walks it. A second response for
     * the same request replaces the first.
     */
    public void putCommonJourneyResponse(
            CommonJourneyResponse commonjourneyresponse) {
        mCommonJourneyResponseMap.put(
                getCommonJourneyRequestKey(commonjourneyresponse),
                commonjourneyresponse);
    }

    public void setCommonJourneyRequests(
            ArrayList<CommonJourneyRequest> arraylist) {
        mCommonJourneyRequestList = arraylist;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(mCommonJourneyRequestList);
        // Writes the entry count followed by key and value pairs, which is the layout
        // readSparseArray expects when the private constructor reads it back.
        int size = mCommonJourneyResponseMap.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(mCommonJourneyResponseMap.keyAt(i));
            parcel.writeValue(mCommonJourneyResponseMap.valueAt(i));
        }

    }

    public static final Parcelable.Creator<CommonJourneyData> CREATOR = new Parcelable.Creator<CommonJourneyData>() {

        public CommonJourneyData createFromParcel(Parcel parcel) {
            return new CommonJourneyData(parcel);
        }

        public CommonJourneyData[] newArray(int size) {
            return new CommonJourneyData[size];
        }
    };

    public CommonJourneyData() {

    }

    private CommonJourneyData(Parcel parcel) {
        mCommonJourneyRequestList = parcel
                .createTypedArrayList(CommonJourneyRequest.CREATOR);
        mCommonJourneyResponseMap = parcel
                .readSparseArray(CommonJourneyResponse.class.getClassLoader());
    }

}
