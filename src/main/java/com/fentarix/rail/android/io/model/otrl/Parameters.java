/*
 * Carries a product's attribute set as plain strings, filled by Gson from JSON and passed between
 * Android components as a Parcelable. Most fields take their JSON key from a SerializedName
 * annotation, with keys in capitalised or dotted form, while six carry no annotation. Every value
 * stays a string, including counts, amounts and dates, and nothing here parses or checks them.
 * writeToParcel and the Parcel constructor move all 29 fields in declaration order, and must stay
 * in step.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Parameters implements Parcelable {

    /**
     * Each SerializedName value is the exact JSON key Gson reads for that field, so a field with
     * an annotation can be renamed in Java without changing the JSON it reads.
     */
    @SerializedName("TYP22ValueFlags") private String typ22ValueFlags;
    /**
     * No annotation here, so this key follows Gson's naming of the field itself. The same holds
     * for routeCode, expiryDateOfPasses, originNlc, target and destinationNlc.
     */
    private String dateOfLastUsedPass;
    @SerializedName("DestinationName") private String destinationName;
    @SerializedName("IssuingLocationName") private String issuingLocationName;
    private String routeCode;
    /**
     * Refundable is held as a String, not a boolean, so callers compare its text rather than test
     * a flag.
     */
    @SerializedName("Refundable") private String refundable;
    private String expiryDateOfPasses;
    private String originNlc;
    /**
     * The dots are part of the key itself. Gson matches a member literally named
     * itso.element.TransactionType and does not descend into nested objects.
     */
    @SerializedName("itso.element.TransactionType") private String itsoElementTransactionType;
    @SerializedName("Description") private String description;
    @SerializedName("ProductType") private String productType;
    @SerializedName("RouteName") private String routeName;
    @SerializedName("IssueDate") private String issueDate;
    @SerializedName("OrderReference") private String orderReference;
    @SerializedName("IssuingLocationCode") private String issuingLocationCode;
    @SerializedName("RSPTicketID") private String rspTicketID;
    @SerializedName("OriginName") private String originName;
    /**
     * StartDate, ExpiryDate and IssueDate stay raw strings. Unlike Order, this class keeps no
     * millis cache and does no parsing.
     */
    @SerializedName("StartDate") private String startDate;
    @SerializedName("ExpiryDate") private String expiryDate;
    private String target;
    /**
     * Held as a String like every other field here, so any numeric use needs parsing by the
     * caller.
     */
    @SerializedName("NumberRemainingPasses") private String numberRemainingPasses;
    @SerializedName("Class") private String travelClass;
    private String destinationNlc;
    @SerializedName("PassDuration") private String passDuration;
    @SerializedName("PromotionCode") private String promotionCode;
    /**
     * AmountPaid stays a String, in whatever format the JSON supplies.
     */
    @SerializedName("AmountPaid") private String amountPaid;
    @SerializedName("ITSOTicketID") private String itsoTicketId;
    @SerializedName("Status") private String status;
    @SerializedName("itso.element.DateTimeStamp") private String itsoElementDateTimestamp;

    /**
     * Gson and setter-based callers start from this empty constructor, which leaves every field
     * null.
     */
    public Parameters() {
    }

    /**
     * Getters return the stored strings unchanged, so any value absent from the JSON comes back as
     * null.
     */
    public String getAmountPaid() {
        return amountPaid;
    }

    public String getDateOfLastUsedPass() {
        return dateOfLastUsedPass;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getDestinationNlc() {
        return destinationNlc;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getExpiryDateOfPasses() {
        return expiryDateOfPasses;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIssuingLocationCode() {
        return issuingLocationCode;
    }

    public String getIssuingLocationName() {
        return issuingLocationName;
    }

    public String getItsoElementDateTimestamp() {
        return itsoElementDateTimestamp;
    }

    public String getItsoElementTransactionType() {
        return itsoElementTransactionType;
    }

    public String getItsoTicketId() {
        return itsoTicketId;
    }

    public String getNumberRemainingPasses() {
        return numberRemainingPasses;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOriginNlc() {
        return originNlc;
    }

    public String getPassDuration() {
        return passDuration;
    }

    public String getProductType() {
        return productType;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getRefundable() {
        return refundable;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRspTicketID() {
        return rspTicketID;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public String getTyp22ValueFlags() {
        return typ22ValueFlags;
    }

    /**
     * Setters overwrite single fields without validation, and null or empty strings are stored as
     * given.
     */
    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setDateOfLastUsedPass(String dateOfLastUsedPass) {
        this.dateOfLastUsedPass = dateOfLastUsedPass;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDestinationNlc(String destinationNlc) {
        this.destinationNlc = destinationNlc;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setExpiryDateOfPasses(String expiryDateOfPasses) {
        this.expiryDateOfPasses = expiryDateOfPasses;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setIssuingLocationCode(String issuingLocationCode) {
        this.issuingLocationCode = issuingLocationCode;
    }

    public void setIssuingLocationName(String issuingLocationName) {
        this.issuingLocationName = issuingLocationName;
    }

    public void setItsoElementDateTimestamp(String itsoElementDateTimestamp) {
        this.itsoElementDateTimestamp = itsoElementDateTimestamp;
    }

    public void setItsoElementTransactionType(String itsoElementTransactionType) {
        this.itsoElementTransactionType = itsoElementTransactionType;
    }

    public void setItsoTicketId(String itsoTicketId) {
        this.itsoTicketId = itsoTicketId;
    }

    public void setNumberRemainingPasses(String numberRemainingPasses) {
        this.numberRemainingPasses = numberRemainingPasses;
    }

    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setOriginNlc(String originNlc) {
        this.originNlc = originNlc;
    }

    public void setPassDuration(String passDuration) {
        this.passDuration = passDuration;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setRefundable(String refundable) {
        this.refundable = refundable;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setRspTicketID(String rspTicketID) {
        this.rspTicketID = rspTicketID;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public void setTyp22ValueFlags(String typ22ValueFlags) {
        this.typ22ValueFlags = typ22ValueFlags;
    }

    /* Parcelable implementation */

    @Override public int describeContents() {
        // 0 reports no file descriptors among the parcelled contents.
        return 0;
    }

    /**
     * Writes the 29 strings in field declaration order, which the Parcel constructor reads back
     * one to one. Adding a field means adding a write here and a read at the same position there,
     * or every later value lands in the wrong field.
     */
    @Override public void writeToParcel(Parcel out, int flags) {
        // A null string is written as null and reads back as null, so absent values survive the
        // round trip.
        out.writeString(typ22ValueFlags);
        out.writeString(dateOfLastUsedPass);
        out.writeString(destinationName);
        out.writeString(issuingLocationName);
        out.writeString(routeCode);
        out.writeString(refundable);
        out.writeString(expiryDateOfPasses);
        out.writeString(originNlc);
        out.writeString(itsoElementTransactionType);
        out.writeString(description);
        out.writeString(productType);
        out.writeString(routeName);
        out.writeString(issueDate);
        out.writeString(orderReference);
        out.writeString(issuingLocationCode);
        out.writeString(rspTicketID);
        out.writeString(originName);
        out.writeString(startDate);
        out.writeString(expiryDate);
        out.writeString(target);
        out.writeString(numberRemainingPasses);
        out.writeString(travelClass);
        out.writeString(destinationNlc);
        out.writeString(passDuration);
        out.writeString(promotionCode);
        out.writeString(amountPaid);
        out.writeString(itsoTicketId);
        out.writeString(status);
        out.writeString(itsoElementDateTimestamp);
    }

    /**
     * Reads each string in the order writeToParcel wrote it. The parcel stores no names, so
     * position alone decides which field receives which value.
     */
    public Parameters(Parcel in) {
        typ22ValueFlags = in.readString();
        dateOfLastUsedPass = in.readString();
        destinationName = in.readString();
        issuingLocationName = in.readString();
        routeCode = in.readString();
        refundable = in.readString();
        expiryDateOfPasses = in.readString();
        originNlc = in.readString();
        itsoElementTransactionType = in.readString();
        description = in.readString();
        productType = in.readString();
        routeName = in.readString();
        issueDate = in.readString();
        orderReference = in.readString();
        issuingLocationCode = in.readString();
        rspTicketID = in.readString();
        originName = in.readString();
        startDate = in.readString();
        expiryDate = in.readString();
        target = in.readString();
        numberRemainingPasses = in.readString();
        travelClass = in.readString();
        destinationNlc = in.readString();
        passDuration = in.readString();
        promotionCode = in.readString();
        amountPaid = in.readString();
        itsoTicketId = in.readString();
        status = in.readString();
        // This last read pairs with the last write. Reading fewer values than were written would
        // leave the parcel position short for any data that follows this object.
        itsoElementDateTimestamp = in.readString();
    }

    /**
     * Android and Product's readParcelable use this creator to rebuild Parameters. newArray just
     * allocates a null-filled array.
     */
    public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel in) {
            return new Parameters(in);
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };
}
