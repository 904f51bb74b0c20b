/*
 * Holds one supplement charge as a code and an integer price, parcelled as code then price.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class Supplement implements Parcelable {
    private String code;
    /**
     * Integer price, carried through parcels unchanged.
     */
    private int price;

    public Supplement() {
        
    }
    

    public String getCode() {
        return code;
    }
    public int getPrice() {
        return price;
    }
    

    public void setCode(String code) {
        this.code = code;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads code then price; both sides must keep this order.
        out.writeString(code);
        out.writeInt(price);
    }

    /**
     * Used by Ticket to rebuild its supplement list through createTypedArrayList.
     */
    public static final Creator<Supplement> CREATOR = new Creator<Supplement>() {
        public Supplement createFromParcel(Parcel in) {
            return new Supplement(in);
        }

        public Supplement[] newArray(int size) {
            return new Supplement[size];
        }
    };
    
    
    public Supplement(Parcel in) {
        code = in.readString();
        price = in.readInt();
    }
}
