/*
 * Holds one saved journey's settings as a mutable bean behind the CommonJourney interface: origin,
 * destination and via station codes, a direct-trains flag, an operator, fare request details, an
 * id and a list position. Setters fill it one field at a time. writeToParcel and the Parcel
 * constructor move it across Android parcels, and copy reuses that same pair to make a separate
 * duplicate.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class NewCommonJourney implements Parcelable, CommonJourney {
    private String id;
    private CrsCode originCrsCode;
    private CrsCode destinationCrsCode;
    private CrsCode viaCrsCode;
    private boolean isDirectTrainsOnly;
    private Operator operator;
    private FareRequestDetails fareRequestDetails;
    private int position;

    public static final Creator<NewCommonJourney> CREATOR = new Creator<NewCommonJourney>() {
        @Override
        public NewCommonJourney createFromParcel(Parcel in) {
            return new NewCommonJourney(in);
        }

        @Override
        public NewCommonJourney[] newArray(int size) {
            return new NewCommonJourney[size];
        }
    };

    public NewCommonJourney() { }

    /**
     * Makes a deep copy by a round trip through a pooled Parcel: it writes every field, rewinds,
     * and reads them back through CREATOR, so nested parcelable fields come back as newly created
     * objects rather than shared references.
     */
    public NewCommonJourney copy() {
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without this rewind the read
        // would start past everything just written.
        parcel.setDataPosition(0);
        NewCommonJourney journey = CREATOR.createFromParcel(parcel);
        // The parcel returns to the pool here, so it must not be used after this call; the
        // returned copy holds no reference to it.
        parcel.recycle();
        return journey;
    }

    @Override
    public CrsCode getDestinationCrsCode() {
        return destinationCrsCode;
    }

    @Override
    public FareRequestDetails getFareRequestDetails() {
        return fareRequestDetails;
    }

    public String getId() {
        return id;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public CrsCode getOriginCrsCode() {
        return originCrsCode;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public CrsCode getViaCrsCode() {
        return viaCrsCode;
    }

    @Override
    public boolean isDirectTrainsOnly() {
        return isDirectTrainsOnly;
    }

    public void setDestinationCrsCode(CrsCode destinationCrsCode) {
        this.destinationCrsCode = destinationCrsCode;
    }

    public void setDirectTrainsOnly(final boolean directTrainsOnly) {
        isDirectTrainsOnly = directTrainsOnly;
    }

    public void setFareRequestDetails(FareRequestDetails fareRequestDetails) {
        this.fareRequestDetails = fareRequestDetails;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setOriginCrsCode(CrsCode originCrsCode) {
        this.originCrsCode = originCrsCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setViaCrsCode(CrsCode viaCrsCode) {
        this.viaCrsCode = viaCrsCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(originCrsCode, 0);
        dest.writeParcelable(destinationCrsCode, 0);
        dest.writeParcelable(viaCrsCode, 0);
        // The boolean travels as an int, 1 for true and 0 for false, and is read back with == 1.
        dest.writeInt(isDirectTrainsOnly ? 1 : 0);
        dest.writeParcelable(operator, 0);
        dest.writeParcelable(fareRequestDetails, 0);
        dest.writeInt(position);
    }

    public NewCommonJourney(Parcel in) {
        id = in.readString();
        originCrsCode = in.readParcelable(CrsCode.class.getClassLoader());
        destinationCrsCode = in.readParcelable(CrsCode.class.getClassLoader());
        viaCrsCode = in.readParcelable(CrsCode.class.getClassLoader());
        isDirectTrainsOnly = in.readInt() == 1;
        operator = in.readParcelable(Operator.class.getClassLoader());
        fareRequestDetails = in.readParcelable(FareRequestDetails.class.getClassLoader());
        position = in.readInt();
    }
}
