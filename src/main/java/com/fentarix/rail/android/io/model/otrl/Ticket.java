/*
 * Holds one ticket line: passenger counts, price, status, discount, a railcard both as a String
 * and as a Railcard object, supplements and a passenger, and carries it all across Android
 * parcels. Nested Supplement, Passenger and Railcard values are parcelled with their own layouts
 * inside this one.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Ticket implements Parcelable {
    private int adults;
    private int children;
    private int price;
    private int statusCode;
    private String discountCode;
    private int discountAmount;
    /**
     * railcard and railcardObj are separate fields; setting one does not update the other.
     */
    private String railcard;
    private List<Supplement> supplements;
    private Passenger passenger;
    private Railcard railcardObj;

    public Ticket() {
        
    }
    

    public int getAdults() {
        return adults;
    }
    public int getChildren() {
        return children;
    }
    public int getDiscountAmount() {
        return discountAmount;
    }
    public String getDiscountCode() {
        return discountCode;
    }
    public Passenger getPassenger() {
        return passenger;
    }
    public int getPrice() {
        return price;
    }
    public String getRailcard() {
        return railcard;
    }
    public Railcard getRailcardObj() {
        return railcardObj;
    }
    public int getStatusCode() {
        return statusCode;
    }
    public List<Supplement> getSupplements() {
        return supplements;
    }
    

    public void setAdults(int adults) {
        this.adults = adults;
    }
    public void setChildren(int children) {
        this.children = children;
    }
    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }
    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }
    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setRailcard(String railcard) {
        this.railcard = railcard;
    }
    public void setRailcardObj(Railcard railcardObj) {
        this.railcardObj = railcardObj;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public void setSupplements(List<Supplement> supplements) {
        this.supplements = supplements;
    }
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(adults);
        out.writeInt(children);
        out.writeInt(price);
        out.writeInt(statusCode);
        out.writeString(discountCode);
        out.writeInt(discountAmount);
        out.writeString(railcard);
        // Supplements go as a typed list and are read with Supplement.CREATOR, with no class name
        // stored, while passenger and railcardObj go through writeParcelable, which stores the
        // class name, so readParcelable needs a class loader that can load it.
        out.writeTypedList(supplements);
        // The flags are passed on so nested objects see the same write context.
        out.writeParcelable(passenger, flags);
        out.writeParcelable(railcardObj, flags);
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
    
    
    /**
     * Reads in the same sequence as writeToParcel: seven scalar fields, then supplements,
     * passenger and railcardObj; a mismatch shifts every following read.
     */
    public Ticket(Parcel in) {
        adults = in.readInt();
        children = in.readInt();
        price = in.readInt();
        statusCode = in.readInt();
        discountCode = in.readString();
        discountAmount = in.readInt();
        railcard = in.readString();
        supplements = in.createTypedArrayList(Supplement.CREATOR);
        // Using the model class's own class loader lets readParcelable find Passenger and Railcard
        // when the parcel was created in another component.
        passenger = in.readParcelable(Passenger.class.getClassLoader());
        railcardObj = in.readParcelable(Railcard.class.getClassLoader());
    }
}
