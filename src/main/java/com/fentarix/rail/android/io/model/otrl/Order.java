/*
 * Holds one order as a plain data object that Gson can fill from JSON and that Android can pass
 * between components as a Parcelable. Four timestamps arrive as ISO date-time strings. Each has a
 * paired long field that its getter fills on first use by parsing the string with TimeUtils, so
 * later calls reuse the stored number. writeToParcel and the Parcel constructor carry every field,
 * the cached numbers included, in one fixed order, so the two must be edited together.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order implements Parcelable {

    private int id;
    private String deviceToken;
    private String customerName;
    private String nlc;
    private String brand;
    private String channel;
    private String referrer;
    private String campaign;
    private String collectionReference;
    private int totalPrice;
    private String state;

    private String creationDate;
    private String purchaseDate;
    private String lastUpdated;
    private String expiry;

    /**
     * -1 means "not parsed yet". Each millis getter parses its string only while its field still
     * holds -1 and the string is non-empty, so a null or empty date string leaves the getter
     * returning -1.
     */
    private long creationDateInMillis = -1;
    private long purchaseDateInMillis = -1;
    private long lastUpdateDateInMillis = -1;
    private long expiryInMillis = -1;

    /**
     * Gson fills this id list from the JSON key "trips", while tripList below carries no such
     * mapping.
     */
    @SerializedName("trips")
    private List<String> tripIdList;
    private List<Trip> tripList;
    private Delivery delivery;

    /**
     * Gson and callers that build an order through setters start from this empty constructor, with
     * the four millis fields at -1.
     */
    public Order() {
    }

    public String getBrand() {
        return brand;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getChannel() {
        return channel;
    }

    public String getCollectionReference() {
        return collectionReference;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Lazily converts creationDate. When creationDate is set and the field still holds -1, the
     * first call stores the parsed value and returns it, and a second call skips parsing. If the
     * parse itself yields -1, the check stays true and parsing repeats on each call.
     */
    public long getCreationDateInMillis() {
        if(creationDateInMillis == -1 && !TextUtils.isEmpty(creationDate)) {
            creationDateInMillis = TimeUtils.parseIsoDateTime(creationDate);
        }
        return creationDateInMillis;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * Same lazy parse and -1 rule as getCreationDateInMillis, applied to expiry.
     */
    public long getExpiryInMillis() {
        if(expiryInMillis == -1 && !TextUtils.isEmpty(expiry)) {
            expiryInMillis = TimeUtils.parseIsoDateTime(expiry);
        }
        return expiryInMillis;
    }

    public int getId() {
        return id;
    }

    /**
     * Same lazy parse and -1 rule, applied to lastUpdated.
     */
    public long getLastUpdateDateInMillis() {
        if(lastUpdateDateInMillis == -1 && !TextUtils.isEmpty(lastUpdated)) {
            lastUpdateDateInMillis = TimeUtils.parseIsoDateTime(lastUpdated);
        }
        return lastUpdateDateInMillis;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getNlc() {
        return nlc;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * Same lazy parse and -1 rule, applied to purchaseDate.
     */
    public long getPurchaseDateInMillis() {
        if(purchaseDateInMillis == -1 && !TextUtils.isEmpty(purchaseDate)) {
            purchaseDateInMillis = TimeUtils.parseIsoDateTime(purchaseDate);
        }
        return purchaseDateInMillis;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getState() {
        return state;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this order.
     */
    public List<String> getTripIdList() {
        return tripIdList;
    }

    public List<Trip> getTripList() {
        return tripList;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCollectionReference(String collectionReference) {
        this.collectionReference = collectionReference;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setNlc(String nlc) {
        this.nlc = nlc;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTripIdList(List<String> tripIdList) {
        this.tripIdList = tripIdList;
    }

    public void setTripList(List<Trip> tripList) {
        this.tripList = tripList;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Inserting, removing or
     * reordering a write without mirroring it there shifts every later read onto the wrong value.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(deviceToken);
        out.writeString(customerName);
        out.writeString(nlc);
        out.writeString(brand);
        out.writeString(channel);
        out.writeString(referrer);
        out.writeString(campaign);
        out.writeString(collectionReference);
        out.writeInt(totalPrice);
        out.writeString(state);
        out.writeString(creationDate);
        out.writeString(purchaseDate);
        out.writeString(lastUpdated);
        out.writeString(expiry);
        // tripList is written as a typed list, so each Trip element is written by its own
        // writeToParcel.
        out.writeStringList(tripIdList);
        out.writeTypedList(tripList);
        // The cached millis values travel too, so an order that was already parsed arrives with
        // its numbers and does not parse again, while -1 arrives as -1.
        out.writeLong(creationDateInMillis);
        out.writeLong(purchaseDateInMillis);
        out.writeLong(lastUpdateDateInMillis);
        out.writeLong(expiryInMillis);
        // Delivery goes last as a nested Parcelable, written with its class name so readParcelable
        // can rebuild it.
        out.writeParcelable(delivery, flags);
    }

    /**
     * Rebuilds an order by reading back each value in writeToParcel's order. The ints, strings,
     * lists, longs and the nested Delivery must line up one for one.
     */
    public Order(Parcel in) {
        this.id = in.readInt();
        this.deviceToken = in.readString();
        this.customerName = in.readString();
        this.nlc = in.readString();
        this.brand = in.readString();
        this.channel = in.readString();
        this.referrer = in.readString();
        this.campaign = in.readString();
        this.collectionReference = in.readString();
        this.totalPrice = in.readInt();
        this.state = in.readString();
        this.creationDate = in.readString();
        this.purchaseDate = in.readString();
        this.lastUpdated = in.readString();
        this.expiry = in.readString();
        this.tripIdList = in.createStringArrayList();
        // Trip.CREATOR builds each element, matching writeTypedList on the writing side.
        this.tripList = in.createTypedArrayList(Trip.CREATOR);
        this.creationDateInMillis = in.readLong();
        this.purchaseDateInMillis = in.readLong();
        this.lastUpdateDateInMillis = in.readLong();
        this.expiryInMillis = in.readLong();
        // Delivery's class loader is passed so the nested object's class can be found when it is
        // recreated.
        this.delivery = in.readParcelable(Delivery.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild orders and arrays of orders from a Parcel. newArray
     * only allocates, leaving each slot null.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
