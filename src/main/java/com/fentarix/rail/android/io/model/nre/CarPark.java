/*
 * Describes one car park: its capacity, its operator, and whether a driver can pay by SMS, phone
 * or web. Gson fills it from JSON, and it is passed between Android components as a Parcelable. It
 * also acts as a non-section SectionItem that sorts by name among other items in a sectioned list.
 * The parcel writer and the private parcel constructor must keep the same field order, because the
 * parcel holds no field names.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarPark implements Parcelable, SectionItem {

    /**
     * Gson maps the JSON key named in each SerializedName to the field below it. Fields without
     * the annotation, such as crs, operator, phone and url, use their own field names as keys.
     */
    @SerializedName("car_park_code")
    private String code;
    private String crs;
    @SerializedName("free")
    private boolean isFree;
    @SerializedName("car_park_name")
    private String name;
    private String operator;
    @SerializedName("can_pay_by_sms")
    private boolean payBySms;
    @SerializedName("sms_number")
    private String smsNumber;
    @SerializedName("can_pay_by_phone")
    private boolean payByPhone;
    private String phone;
    @SerializedName("can_pay_by_web")
    private boolean payByWeb;
    @SerializedName("url_with_id")
    private String urlWithId;
    private String url;
    @SerializedName("total_capacity")
    private int totalCapacity;
    @SerializedName("disabled_total_capacity")
    private int disabledTotalCapacity;

    public CarPark() {
    }

    public String getCode() {
        return code;
    }

    public String getCrs() {
        return crs;
    }

    public int getDisabledTotalCapacity() {
        return disabledTotalCapacity;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public boolean getPayByPhone() {
        return payByPhone;
    }

    public boolean getPayBySms() {
        return payBySms;
    }

    public boolean getPayByWeb() {
        return payByWeb;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public int getTotalCapacity() {
        return totalCapacity;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlWithId() {
        return urlWithId;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Always false, which marks this item as an ordinary row and not a section header.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCrs(String crs) {
        this.crs = crs;
    }

    public void setDisabledTotalCapacity(int disabledTotalCapacity) {
        this.disabledTotalCapacity = disabledTotalCapacity;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPayByPhone(boolean payByPhone) {
        this.payByPhone = payByPhone;
    }

    public void setPayBySms(boolean payBySms) {
        this.payBySms = payBySms;
    }

    public void setPayByWeb(boolean payByWeb) {
        this.payByWeb = payByWeb;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public void setTotalCapacity(int totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlWithId(String urlWithId) {
        this.urlWithId = urlWithId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values are written in a fixed order, and each boolean becomes an int, 1 for
        // true and 0 for false.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(payBySms ? 1 : 0);
        dest.writeString(smsNumber);
        dest.writeInt(payByPhone ? 1 : 0);
        dest.writeString(phone);
        dest.writeInt(payByWeb ? 1 : 0);
        dest.writeString(urlWithId);
        dest.writeString(url);
        dest.writeString(operator);
        dest.writeString(crs);
        dest.writeInt(isFree ? 1 : 0);
        dest.writeInt(totalCapacity);
        dest.writeInt(disabledTotalCapacity);
    }

    public static final Creator<CarPark> CREATOR = new Creator<CarPark>() {
        @Override
        public CarPark createFromParcel(Parcel source) {
            return new CarPark(source);
        }

        @Override
        public CarPark[] newArray(int size) {
            return new CarPark[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each boolean is true
     * only when its int is 1.
     */
    private CarPark(Parcel source) {
        code = source.readString();
        name = source.readString();
        payBySms = source.readInt() == 1;
        smsNumber = source.readString();
        payByPhone = source.readInt() == 1;
        phone = source.readString();
        payByWeb = source.readInt() == 1;
        urlWithId = source.readString();
        url = source.readString();
        operator = source.readString();
        crs = source.readString();
        isFree = source.readInt() == 1;
        totalCapacity = source.readInt();
        disabledTotalCapacity = source.readInt();
    }

    @Override
    public int compareTo(SectionItem another) {
        // Orders car parks by name with String.compareTo, so the order is case-sensitive and
        // uppercase letters sort before lowercase ones.
        return this.name.compareTo(another.getName());
    }

}
