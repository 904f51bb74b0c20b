/*
 * Describes a journey as a list of legs plus a validity window given as ISO date-time strings. The
 * millisecond forms are parsed on first request and cached in fields where -1 means not yet
 * parsed. writeToParcel goes through the getters, so the parcel carries parsed values and the
 * receiving copy starts with them already cached.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentarix.rail.android.util.TimeUtils;

import java.util.List;

public class Journey implements Parcelable {

  public static final Parcelable.Creator<Journey> CREATOR = new Parcelable.Creator<Journey>() {
    @Override
    public Journey createFromParcel(Parcel parcel) {
      return new Journey(parcel);
    }

    @Override
    public Journey[] newArray(int size) {
      return new Journey[size];
    }
  };
  private List<Leg> legs;
  private String validFrom;
  private String validTo;
  /**
   * -1 marks a value not parsed yet; while the matching string is null or empty it stays -1.
   */
  private long validFromInMillis = -1, validToInMillis = -1;

  public Journey() {
  }

  public Journey(Parcel parcel) {
    validFrom = parcel.readString();
    validTo = parcel.readString();
    validFromInMillis = parcel.readLong();
    validToInMillis = parcel.readLong();
    // Legs are rebuilt through Leg.CREATOR, pairing with writeTypedList in writeToParcel.
    legs = parcel.createTypedArrayList(Leg.CREATOR);
  }

  public List<Leg> getLegs() {
    return legs;
  }

  public String getValidFrom() {
    return validFrom;
  }

  public long getValidFromInMillis() {
    // Parses only while the cache holds -1 and validFrom has text; a null or empty validFrom
    // returns -1.
    if (validFromInMillis == -1 && !TextUtils.isEmpty(validFrom)) {
      validFromInMillis = TimeUtils.parseIsoDateTime(validFrom);
    }
    return validFromInMillis;
  }

  public String getValidTo() {
    return validTo;
  }

  public long getValidToInMillis() {
    if (validToInMillis == -1 && !TextUtils.isEmpty(validTo)) {
      validToInMillis = TimeUtils.parseIsoDateTime(validTo);
    }
    return validToInMillis;
  }

  public void setLegs(List<Leg> legs) {
    this.legs = legs;
  }

  public void setValidFrom(String validFrom) {
    this.validFrom = validFrom;
  }

  public void setValidTo(String validTo) {
    this.validTo = validTo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(validFrom);
    parcel.writeString(validTo);
    // Uses the getters rather than the fields, so a window never requested yet is parsed before
    // being written.
    parcel.writeLong(getValidFromInMillis());
    parcel.writeLong(getValidToInMillis());
    parcel.writeTypedList(legs);
  }
}
