/*
 * Holds the same request list and position-keyed response map as the plain common journey
 * container, plus a map from a string key to a list of services. Callers set the requests before
 * adding responses, because each response is filed under the index of the request with the same
 * id. Only the requests and responses go into the parcel, so an instance rebuilt from a parcel
 * starts with the empty service map from its field initializer.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.fentarix.rail.android.io.model.nre.json.Service;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonJourneySeatingData implements Parcelable {
    private ArrayList<CommonJourneyRequest> mCommonJourneyRequestList;
    private SparseArray<CommonJourneyResponse> mCommonJourneyResponseMap = new SparseArray<CommonJourneyResponse>();
    private HashMap<String, ArrayList<Service>> mServiceoutlook = new HashMap<String, ArrayList<Service>>();

    /**
     * Returns the index of the first request whose id equals the response's id, or -1 if none
     * does, so an unmatched response is stored under key -1.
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

    /**
     * Stores the list under the given key and replaces any list already held for that key.
     */
    public void addServiceoutlook(String current,
                                  ArrayList<Service> serviceslist) {
        mServiceoutlook.put(current, serviceslist);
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
     * Returns the live map itself, so changes the caller makes to it show up in this object.
     */
    public HashMap<String, ArrayList<Service>> getmServiceoutlook() {
        return mServiceoutlook;
    }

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

    /**
     * Keeps the caller's map itself, not a copy, so later changes on either side are shared.
     */
    public void setmServiceoutlook(
            HashMap<String, ArrayList<Service>> serviceoutlook) {
        this.mServiceoutlook = serviceoutlook;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(mCommonJourneyRequestList);
        // Writes the count followed by key and value pairs, which is the layout readSparseArray
        // reads in the parcel constructor.
        int size = mCommonJourneyResponseMap.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(mCommonJourneyResponseMap.keyAt(i));
            parcel.writeValue(mCommonJourneyResponseMap.valueAt(i));
        }

    }

    public static final Parcelable.Creator<CommonJourneySeatingData> CREATOR = new Parcelable.Creator<CommonJourneySeatingData>() {

        public CommonJourneySeatingData createFromParcel(Parcel parcel) {
            return new CommonJourneySeatingData(parcel);
        }

        public CommonJourneySeatingData[] newArray(int size) {
            return new CommonJourneySeatingData[size];
        }
    };

    public CommonJourneySeatingData() {

    }

    /**
     * Returns null when no list is held for the key.
     */
    public ArrayList<Service> getmServiceoutlook(String idx) {

        return mServiceoutlook.get(idx);
    }

    private CommonJourneySeatingData(Parcel parcel) {
        mCommonJourneyRequestList = parcel
                .createTypedArrayList(CommonJourneyRequest.CREATOR);
        mCommonJourneyResponseMap = parcel
                .readSparseArray(CommonJourneyResponse.class.getClassLoader());
    }

}
