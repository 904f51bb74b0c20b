/*
 * Groups the fare options returned for one search: a return, a season, a single for each direction
 * and a PlusBus add-on, any of which may be null. Gson fills the fields from JSON, and the class
 * parcels them as five nested Parcelables written and read in one fixed order.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Fares implements Parcelable {

  public static final Parcelable.Creator<Fares> CREATOR = new Parcelable.Creator<Fares>() {
    @Override
    public Fares createFromParcel(Parcel parcel) {
      return new Fares(parcel);
    }

    @Override
    public Fares[] newArray(int size) {
      return new Fares[size];
    }
  };
  /**
   * Gson maps the JSON key return here, since return is a Java keyword and cannot be a field name.
   */
  @SerializedName("return") private Fare returnFare;
  private Fare season;
  private Fare returnSingle;
  private Fare outwardSingle;
  private PlusBus plusBus;

  public Fares() {
  }

  /**
   * Reads return, season, return single, outward single, then PlusBus, matching writeToParcel;
   * reordering either side would swap fares between slots.
   */
  public Fares(Parcel parcel) {
    returnFare = parcel.readParcelable(Fare.class.getClassLoader());
    season = parcel.readParcelable(Fare.class.getClassLoader());
    returnSingle = parcel.readParcelable(Fare.class.getClassLoader());
    outwardSingle = parcel.readParcelable(Fare.class.getClassLoader());
    plusBus = parcel.readParcelable(Fare.class.getClassLoader());
  }

  public Fare getOutwardSingle() {
    return outwardSingle;
  }

  public PlusBus getPlusBus() {
    return plusBus;
  }

  public Fare getReturn() {
    return returnFare;
  }

  public Fare getReturnSingle() {
    return returnSingle;
  }

  public Fare getSeason() {
    return season;
  }

  public void setOutwardSingle(Fare outwardSingle) {
    this.outwardSingle = outwardSingle;
  }

  public void setPlusBus(PlusBus plusBus) {
    this.plusBus = plusBus;
  }

  public void setReturn(Fare returnFare) {
    this.returnFare = returnFare;
  }

  public void setReturnSingle(Fare returnSingle) {
    this.returnSingle = returnSingle;
  }

  public void setSeason(Fare season) {
    this.season = season;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeParcelable(returnFare, flags);
    parcel.writeParcelable(season, flags);
    parcel.writeParcelable(returnSingle, flags);
    parcel.writeParcelable(outwardSingle, flags);
    parcel.writeParcelable(plusBus, flags);
  }
}
