/*
 * Describes a smartcard with its status, dates, flags and the products loaded on it, and carries
 * it across Android parcels. getStatusMessage turns the textual card status into a string resource
 * id for display. The layout written by writeToParcel is read back field by field, in the same
 * order, by the Parcel constructor, and product entries are rebuilt through Product.CREATOR.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public class Smartcard implements Parcelable {
    private int reference;
    private String dateIssued;
    private String cardType;
    private String cardStatus;
    private String expiryDate;
    private String isrn;
    private String cardDescription;
    private boolean isCurrentCard;
    private boolean availableForMoreProducts;
    private int productAvailability;
    private boolean keyGoEnabled;
    private List<Product> products;

    public Smartcard() {
        
    }

    public String getCardDescription() {
        return cardDescription;
    }
    public String getCardStatus() {
        return cardStatus;
    }
    public String getCardType() {
        return cardType;
    }
    public String getDateIssued() {
        return dateIssued;
    }
    public String getExpiryDate() {
        return expiryDate;
    }
    public String getIsrn() {
        return isrn;
    }
    public int getProductAvailability() {
        return productAvailability;
    }
    public List<Product> getProducts() {
        return products;
    }
    public int getReference() {
        return reference;
    }
    /**
     * Returns a string resource id, not text. The match is exact and case-sensitive: "EXPIRED"
     * gives the expired message, while "Expired", "ACTIVE" or any other value falls through to the
     * pending message. cardStatus must be non-null, because switching on a null String throws
     * NullPointerException.
     */
    public int getStatusMessage() {

        switch (cardStatus) {
            case "PENDING":
                return R.string.smartcard_status_pending;

            case "AWAITING COMPLETION":
                return R.string.smartcard_status_awaiting_completion;

            case "EXPIRED":
                return R.string.smartcard_status_expired;

            case "HOTLISTED":
                return R.string.smartcard_status_hotlisted;
        }

        // Same resource as the PENDING case, so any unrecognised status displays as pending.
        return R.string.smartcard_status_pending;
    }
    public boolean isAvailableForMoreProducts() {
        return availableForMoreProducts;
    }

    public boolean isCurrentCard() {
        return isCurrentCard;
    }

    public boolean isKeyGoEnabled() {
        return keyGoEnabled;
    }

    public void setAvailableForMoreProducts(boolean availableForMoreProducts) {
        this.availableForMoreProducts = availableForMoreProducts;
    }
    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public void setDateIssued(String dateIssued) {
        this.dateIssued = dateIssued;
    }
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
    public void setIsCurrentCard(boolean isCurrentCard) {
        this.isCurrentCard = isCurrentCard;
    }
    public void setIsrn(String isrn) {
        this.isrn = isrn;
    }
    public void setKeyGoEnabled(boolean keyGoEnabled) {
        this.keyGoEnabled = keyGoEnabled;
    }
    public void setProductAvailability(int productAvailability) {
        this.productAvailability = productAvailability;
    }
    public void setProducts(List<Product> products) {
        this.products = products;
    }
    public void setReference(int reference) {
        this.reference = reference;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(reference);
        out.writeString(dateIssued);
        out.writeString(cardType);
        out.writeString(cardStatus);
        out.writeString(expiryDate);
        out.writeString(isrn);
        out.writeString(cardDescription);
        // Booleans travel as ints, 1 for true and 0 for false; the constructor treats only 1 as
        // true.
        out.writeInt(isCurrentCard ? 1 : 0);
        out.writeInt(availableForMoreProducts ? 1 : 0);
        out.writeInt(productAvailability);
        out.writeInt(keyGoEnabled ? 1 : 0);
        // Products are written as a typed list, so each Product writes its own fields; the
        // constructor must rebuild them with Product.CREATOR at the same position.
        out.writeTypedList(products);
    }

    public static final Creator<Smartcard> CREATOR = new Creator<Smartcard>() {
        public Smartcard createFromParcel(Parcel in) {
            return new Smartcard(in);
        }

        public Smartcard[] newArray(int size) {
            return new Smartcard[size];
        }
    };


    /**
     * Mirrors writeToParcel: any field added, removed or reordered there must change here at the
     * same place, or every later value is read from the wrong slot.
     */
    public Smartcard(Parcel in) {
        reference = in.readInt();
        dateIssued = in.readString();
        cardType = in.readString();
        cardStatus = in.readString();
        expiryDate = in.readString();
        isrn = in.readString();
        cardDescription = in.readString();
        isCurrentCard = in.readInt() == 1;
        availableForMoreProducts = in.readInt() == 1;
        productAvailability = in.readInt();
        keyGoEnabled = in.readInt() == 1;
        // The restored list is a fresh ArrayList of new Product objects built from the parcel.
        products = in.createTypedArrayList(Product.CREATOR);
    }

}
