/*
 * Holds the answers of a delay repay claim and carries them across Android parcels. Most fields
 * are public and set directly, while getters turn raw values into display text, such as the
 * formatted price, date and times, and parse the photo string into a Uri. The four has flags come
 * from the property manager's delay extras string at construction and are not written to the
 * parcel, so each rebuilt copy reads them again. The parcel constructor and writeToParcel must
 * keep the same field order and types, or every later value is read into the wrong field.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.CurrencyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TimeUtils;

public class DelayRepayModel implements Parcelable {

    public String title;
    public String firstName, lastName;
    public String addressLine1, addressLine2, town, county, postcode;
    public String phone, email;
    public String ticketType, photoUri;
    public float price;
    public String from, to;
    public long date, departTime;
    public String delay;
    public String photocardId, reason;
    public String departStation, arrivalStation;
    public long arrivalTime;
    public boolean hasPhone,hasPhotocard, hasArrival, hasReason;

    public DelayRepayModel() {
        initFlags();
    }

    public final void initFlags() {
        final String enables = PropertyManagerFactory.getInstance().getDelayExtras();
        // These are plain substring checks: an extras string of "phone,reason" turns on hasPhone
        // and hasReason and leaves the other two off.
        hasPhone = enables.contains("phone");
        hasPhotocard = enables.contains("photocard");
        hasArrival = enables.contains("arrival");
        hasReason = enables.contains("reason");
    }

    public DelayRepayModel(Parcel source) {
        // Runs initFlags first, then reads the fields in exactly the order writeToParcel writes
        // them.
        this();
        title = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        addressLine1 = source.readString();
        addressLine2 = source.readString();
        town = source.readString();
        county = source.readString();
        postcode = source.readString();
        phone = source.readString();
        email = source.readString();
        price = source.readFloat();
        from = source.readString();
        to = source.readString();
        date = source.readLong();
        departTime = source.readLong();
        ticketType = source.readString();
        photoUri = source.readString();
        departStation = source.readString();
        arrivalStation = source.readString();
        arrivalTime = source.readLong();
        delay = source.readString();
        photocardId = source.readString();
        reason = source.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getTown() {
        return town;
    }

    public String getCounty() {
        return county;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPhone() {
        return hasPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getTicketType() {
        return ticketType;
    }

    public boolean isPhotocard() {
        return hasPhotocard;
    }

    public String getPhotocardId() {
        return photocardId;
    }

    public Uri getPhotoUri() {
        // A null stored string gives a null Uri without parsing.
        return photoUri != null ? Uri.parse(photoUri) : null;
    }

    public String getPriceText() {
        return CurrencyUtils.format(price);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDateText() {
        // A date of 0 means unset and gives an empty string; otherwise the text shows the day, the
        // short month name and a four-digit year.
        return date == 0 ? "" : TimeUtils.formatTime(date, "dd MMM yyyy");
    }

    public String getDepartTimeText() {
        return departTime == 0 ? "" : TimeUtils.formatTime(departTime, "HH:mm");
    }

    public boolean isReason() {
        return hasReason;
    }

    public String getReason() {
        return reason;
    }

    public String getDelay() {
        return delay;
    }

    public String getDepartStation() {
        return departStation;
    }

    public boolean isArrival() {
        return hasArrival;
    }

    public String getArrivalStation() {
        return arrivalStation;
    }

    public String getArrivalTimeText() {
        // Empty when the time is 0 or when arrival is switched off in the extras, even if a time
        // was stored.
        return arrivalTime == 0 || !hasArrival ? "" : TimeUtils.formatTime(arrivalTime, "HH:mm");
    }

    public void setPhotoUri(Uri uri) {
        // A null uri leaves any earlier photo in place.
        if (uri != null) {
            photoUri = uri.toString();
        }
    }

    public void setPrice(String priceStr) {
        // Strips the pound sign first, so "£12.50" becomes "12.50" and sets price to 12.5. Text
        // that is empty before or after stripping, such as "£" alone, leaves price unchanged. Text
        // that still fails to parse, such as "abc", sets price to 0.
        if (!TextUtils.isEmpty(priceStr)) {
            priceStr = TextUtils.replace(priceStr, new String[] {"\u00a3"}, new String[] { "" }).toString();
        }
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                price = Float.parseFloat(priceStr);
            } catch (NumberFormatException ignored) {
                price = 0;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(town);
        dest.writeString(county);
        dest.writeString(postcode);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeFloat(price);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(date);
        dest.writeLong(departTime);
        dest.writeString(ticketType);
        dest.writeString(photoUri);
        dest.writeString(departStation);
        dest.writeString(arrivalStation);
        dest.writeLong(arrivalTime);
        dest.writeString(delay);
        dest.writeString(photocardId);
        dest.writeString(reason);
    }

    /**
     * Lets Android rebuild models from a parcel through the parcel constructor.
     */
    public static final Creator<DelayRepayModel> CREATOR = new Creator<DelayRepayModel>() {

        @Override
        public DelayRepayModel createFromParcel(Parcel source) {
            return new DelayRepayModel(source);
        }

        @Override
        public DelayRepayModel[] newArray(int size) {
            return new DelayRepayModel[size];
        }
    };
}
